package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Playback speed picker. It reports through dialogActionListener with code 1105: sub-code 1 with a
 * data map on OK, and 2 with null on cancel.
 */
public class DialogSpeed extends DialogLibBase {
    /**
     * The value is stored as a boxed Float in the data map.
     */
    public static final String DATA_KEY_SPEED = "DATA_KEY_SPEED";//播放速度值，float类型
    public static final String DATA_KEY_SHORTCUT_WINDOW = "DATA_KEY_SHORTCUT_WINDOW";//显示挂件窗口，值，boolean类型

    /**
     * The speed reported on OK. Preset buttons, the seek bar and restore all overwrite it.
     */
    float playSpeed = 1.0f;
    boolean isShowShortcutWindow = false;
    SpeedSeekBar player_speed_seekbar;
    TextView player_speed_seekbar_text;
    TextView speed_restore, speed_cancel, speed_ok;
    Button speed_default, speed_up_1p2, speed_up_1p5, speed_up_2p0, speed_up_4p0;
    Button speed_down_0p5, speed_down_0p7, speed_down_0p8, speed_down_0p9;
    LinearLayout dialogLayout;
    CheckBox speed_quick_switch;
    CheckBox speed_apply_to_all_video;
    DataGlobalSetting dataGlobalSetting;
    float seekValue = 1.0f;

    public DialogSpeed(Context ctx, float playSpeed, boolean isShowShortcutWindow) {
        this.context = ctx;
        this.playSpeed = playSpeed;
        this.isShowShortcutWindow = isShowShortcutWindow;
        LocalDataManager localDataManager = LocalDataManager.getInstance(ctx);
        dataGlobalSetting = localDataManager.getDataGlobalSetting();
    }

    void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        dialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_speed, null);
        speed_default = (Button) dialogLayout.findViewById(R.id.speed_default);
        speed_up_1p2 = (Button) dialogLayout.findViewById(R.id.speed_up_1p2);
        speed_up_1p5 = (Button) dialogLayout.findViewById(R.id.speed_up_1p5);
        speed_up_2p0 = (Button) dialogLayout.findViewById(R.id.speed_up_2p0);
        speed_up_4p0 = (Button) dialogLayout.findViewById(R.id.speed_up_4p0);
        speed_down_0p5 = (Button) dialogLayout.findViewById(R.id.speed_down_0p5);
        speed_down_0p7 = (Button) dialogLayout.findViewById(R.id.speed_down_0p7);
        speed_down_0p8 = (Button) dialogLayout.findViewById(R.id.speed_down_0p8);
        speed_down_0p9 = (Button) dialogLayout.findViewById(R.id.speed_down_0p9);

        speed_quick_switch = (CheckBox) dialogLayout.findViewById(R.id.speed_quick_switch);
        speed_apply_to_all_video = (CheckBox) dialogLayout.findViewById(R.id.speed_apply_to_all_video);
        player_speed_seekbar = (SpeedSeekBar) dialogLayout.findViewById(R.id.player_speed_seekbar);
        // The seek bar spans up to 8.0x speed.
        player_speed_seekbar.setProgressMax(8.0f);
        player_speed_seekbar.setProgress(playSpeed);
        player_speed_seekbar.setOnSeekBarChangeListener(new mOnSeekBarChangeListener());
        player_speed_seekbar_text = (TextView) dialogLayout.findViewById(R.id.player_speed_seekbar_text);
        // The initial label always shows two decimals, so 1.5 becomes "Cur speed 1.50x" style
        // text.
        String curSpeed = context.getResources().getString(R.string.dialog_title_cur_speed) + new DecimalFormat("0.00").format(playSpeed) + "x";
        player_speed_seekbar_text.setText(curSpeed);
        speed_restore = (TextView) dialogLayout.findViewById(R.id.speed_restore);
        speed_cancel = (TextView) dialogLayout.findViewById(R.id.speed_cancel);
        speed_ok = (TextView) dialogLayout.findViewById(R.id.speed_ok);

        // Holds exactly the nine preset buttons that changeBackground() toggles. Keep it in step
        // with the else branch of the click handler.
        butArray = new Button[9];
        butArray[0] = speed_default;
        butArray[1] = speed_up_1p2;
        butArray[2] = speed_up_1p5;
        butArray[3] = speed_up_2p0;
        butArray[4] = speed_up_4p0;
        butArray[5] = speed_down_0p5;
        butArray[6] = speed_down_0p7;
        butArray[7] = speed_down_0p8;
        butArray[8] = speed_down_0p9;
        speed_default.setOnClickListener(onClickListener);
        speed_up_1p2.setOnClickListener(onClickListener);
        speed_up_1p5.setOnClickListener(onClickListener);
        speed_up_2p0.setOnClickListener(onClickListener);
        speed_up_4p0.setOnClickListener(onClickListener);
        speed_down_0p5.setOnClickListener(onClickListener);
        speed_down_0p7.setOnClickListener(onClickListener);
        speed_down_0p8.setOnClickListener(onClickListener);
        speed_down_0p9.setOnClickListener(onClickListener);
        speed_restore.setOnClickListener(onClickListener);
        speed_cancel.setOnClickListener(onClickListener);
        speed_ok.setOnClickListener(onClickListener);
        speed_quick_switch.setOnCheckedChangeListener(onCheckedChangeListener);
        // The listener is attached before setChecked() so the initial state also applies the text
        // colour.
        speed_quick_switch.setChecked(isShowShortcutWindow);
        speed_apply_to_all_video.setOnCheckedChangeListener(onCheckedChangeListener);
        speed_apply_to_all_video.setChecked(dataGlobalSetting.isUseSameSpeed());
    }

    Button[] butArray = null;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == speed_cancel) {
                cancelDialog();
            } else if (v == speed_ok) {
                // The apply-to-all choice is stored only on OK. Cancel leaves the setting
                // unchanged.
                dataGlobalSetting.setUseSameSpeed(speed_apply_to_all_video.isChecked());
                if (speed_apply_to_all_video.isChecked())
                    dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                HashMap<String, Object> data = new HashMap<>();
                data.put(DATA_KEY_SPEED, playSpeed);
                data.put(DATA_KEY_SHORTCUT_WINDOW, speed_quick_switch.isChecked());
                if (dialogActionListener != null)
                    dialogActionListener.onAction(DIALOG_ID_SPEED, ACTION_ID_OK, data);
                dialog.dismiss();
            } else if (v == speed_restore) {
                // Restore moves the seek bar and label back to 1.0x but leaves the preset button
                // highlight as it was.
                playSpeed = 1.0f;
                player_speed_seekbar.setProgress(playSpeed);
                String curSpeed = context.getResources().getString(R.string.dialog_title_cur_speed) + playSpeed + "x";
                player_speed_seekbar_text.setText(curSpeed);
            } else {
                changeBackground(v);
                // Choosing a preset updates neither the seek bar nor the label.
                playSpeed = GlobalUtils.parseFloat(v.getTag().toString());
            }
        }
    };

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null)
                dialogActionListener.onAction(DIALOG_ID_SPEED, ACTION_ID_CANCEL, null);
        }
    };

    @Override
    public void showDialog() {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        setDialogSize();
        dialog.show();
    }

    void changeBackground(View targetView) {
        for (Button button : butArray) {
            if (button == targetView) {
                button.setBackgroundResource(R.drawable.speed_btn_border_s);
                button.setTextColor(context.getResources().getColor(R.color.main_color));
            } else {
                button.setBackgroundResource(R.drawable.speed_btn_border_n);
                button.setTextColor(context.getResources().getColor(R.color.player_seekbar_bg_color));
            }
        }
    }

    private class mOnSeekBarChangeListener implements SpeedSeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(float progress) {
            String curSpeed = context.getResources().getString(R.string.dialog_title_cur_speed) + progress + "x";
            Log.d("seekTo", playSpeed + "");
            player_speed_seekbar_text.setText(curSpeed);
            playSpeed = progress;
            // The global play speed is written only on OK, when apply-to-all is checked.
        }

        @Override
        public void onStartTrackingTouch() {
        }

        @Override
        public void onStopTrackingTouch() {
        }
    }

    /**
     * A checked box shows its text in the main colour, an unchecked one in white.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean b) {
            if (button == speed_quick_switch) {
                if (b)
                    speed_quick_switch.setTextColor(context.getResources().getColor(R.color.main_color));
                else
                    speed_quick_switch.setTextColor(context.getResources().getColor(R.color.white));
            } else if (button == speed_apply_to_all_video) {
                if (b)
                    speed_apply_to_all_video.setTextColor(context.getResources().getColor(R.color.main_color));
                else
                    speed_apply_to_all_video.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    };
}
