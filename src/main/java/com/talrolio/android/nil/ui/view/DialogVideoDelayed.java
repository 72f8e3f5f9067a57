package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogVideoDelayed extends DialogLibBase implements
        View.OnClickListener {

    RelativeLayout dialogLayout;
    TextView dialog_video_delayed_msg;
    TextView dialog_video_delayed_but1;
    TextView dialog_video_delayed_but2;
    CheckBox dialog_video_delayed_checked;
    /**
     * Put into the action data, with value true, only when the first button is clicked.
     */
    public static final String button_return_normal_speed_clicked = "button_return_normal_speed_clicked";


    public DialogVideoDelayed(Context context) {
        this.context = context;
    }

    /**
     * When cancelable, back or an outside touch reports 1133 with 2 and no data. The listener can
     * tell this apart from the first button only by the missing key.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (dialogActionListener != null)
                dialogActionListener.onAction(DIALOG_ID_VIDEO_DELAYED, ACTION_ID_CANCEL, null);
        }
    };

    void initViews() {
        dialogLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_video_delayed, null);
        dialog_video_delayed_but1 = (TextView) dialogLayout
                .findViewById(R.id.dialog_video_delayed_but1);
        dialog_video_delayed_but2 = (TextView) dialogLayout
                .findViewById(R.id.dialog_video_delayed_but2);
        dialog_video_delayed_msg = (TextView) dialogLayout
                .findViewById(R.id.dialog_video_delayed_msg);
        dialog_video_delayed_checked = (CheckBox) dialogLayout
                .findViewById(R.id.dialog_video_delayed_checked);

        dialog_video_delayed_but1.setOnClickListener(this);
        dialog_video_delayed_but2.setOnClickListener(this);

        // The box starts unchecked on every build. This is set before the listener is attached, so
        // no stored time is written here.
        dialog_video_delayed_checked.setChecked(false);

        dialog_video_delayed_checked
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton button,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // Stores the current time in whole seconds as an int. Unchecking
                            // stores 0 instead.
                            LocalDataManager.getInstance(context).getDataGlobalSetting().setLastVideoDialogShowedTime((int) (System.currentTimeMillis() / 1000));
                        } else {
                            LocalDataManager.getInstance(context).getDataGlobalSetting().setLastVideoDialogShowedTime(0);
                        }
                    }
                });
    }

    @Override
    public void showDialog() {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        if (GlobalUtils.screenSize >= 7) {
            // Both dimensions come from screen height. For example, a height of 1080 gives 756x360
            // on large screens and 972x648 otherwise.
            setDialogSize(GlobalUtils.screenHeight * 7 / 10, GlobalUtils.screenHeight / 3);
        } else {
            setDialogSize(GlobalUtils.screenHeight * 9 / 10,
                    GlobalUtils.screenHeight * 3 / 5);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == dialog_video_delayed_but1) {
            // The first button dismisses before notifying, and the second notifies before
            // dismissing. Both use action 1133: the first with 2 and the key, the second with 1.
            dialog.dismiss();
            if (dialogActionListener != null) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(button_return_normal_speed_clicked, true);
                dialogActionListener.onAction(DIALOG_ID_VIDEO_DELAYED, ACTION_ID_CANCEL, data);
            }
        } else if (v == dialog_video_delayed_but2) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_VIDEO_DELAYED, ACTION_ID_OK, null);
            }
            dialog.dismiss();
        }
    }

}
