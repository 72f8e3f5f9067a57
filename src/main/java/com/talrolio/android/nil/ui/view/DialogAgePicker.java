package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wheel picker over the R.array.age_group entries. OK reports action 11507 with code 1 and a
 * "select_index" entry; a cancel by back key or outside touch reports 11507 with code 2.
 */
public class DialogAgePicker extends DialogLibBase {
    WheelView age_picker;
    TextView dialog_age_picker_cancel;
    TextView dialog_age_picker_ok;
    LinearLayout dialogLayout;

    /**
     * Value 9 stands for the last entry. Any other value is shifted down by one before it reaches
     * the wheel, so 3 lands on wheel position 2.
     */
    public DialogAgePicker(Context context, int selectIndex) {
        this.context = context;
        this.selectIndex = selectIndex;
    }

    int selectIndex = 0;

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_age_picker, null);
        age_picker = (WheelView) dialogLayout.findViewById(R.id.age_picker);
        dialog_age_picker_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_age_picker_cancel);
        dialog_age_picker_ok = (TextView) dialogLayout.findViewById(R.id.dialog_age_picker_ok);

        ArrayList<String> dataArray = new ArrayList<>();
        itemArray = context.getResources().getStringArray(R.array.age_group);
        for (String item : itemArray) {
            dataArray.add(item);
        }
        // index 9 selects the last item
        if (selectIndex == 9) {
            // The last position is length - 1, so a 6-entry array puts the wheel on 5.
            age_picker.setSeletion(itemArray.length - 1);
        } else {
            age_picker.setSeletion(selectIndex - 1);
        }
        age_picker.setItems(dataArray);
        age_picker.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // A position at or past the end maps back to 9, the same value the constructor
                // treats as "last". Other positions are stored as given, without the one-step
                // shift the constructor applies.
                if (selectedIndex >= itemArray.length) {
                    selectIndex = 9;
                } else {
                    DialogAgePicker.this.selectIndex = selectedIndex;
                }
            }
        });
        GlobalUtils.dynamicAddImageViewToActivity(context, dialog_age_picker_ok, "textColor", R.color.main_color);
        dialog_age_picker_cancel.setOnClickListener(onClickListener);
        dialog_age_picker_ok.setOnClickListener(onClickListener);
    }

    String itemArray[] = null;
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_PICKER_AGE, ACTION_ID_CANCEL, null);
            }
        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == dialog_age_picker_cancel) {
                // Dismissing does not fire the cancel listener, so this button reports nothing to
                // dialogActionListener.
                dialog.dismiss();
            } else if (v == dialog_age_picker_ok) {
                HashMap<String, Object> data = new HashMap<>();
                // If the wheel never fired onSelected, this is still the constructor value.
                data.put("select_index", selectIndex);
                if (dialogActionListener != null) {
                    dialogActionListener.onAction(DIALOG_ID_PICKER_AGE, ACTION_ID_OK, data);
                }
                dialog.dismiss();
            }
        }
    };

    @Override
    public void showDialog() {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        if (cancelable) {
            dialog.setCancelable(true);
        }
        // An outside touch cancels and so reports code 2 through onCancelListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);

        // 28/36 of the screen height, e.g. 1080 gives 840. At screenSize 7 or more it becomes 560,
        // and a 1920 width gives 510; otherwise 840 and 750.
        int dialogHeight = GlobalUtils.screenHeight * 28 / 36;
        if (GlobalUtils.screenSize >= 7) {
            setDialogSize(dialogHeight * 2 / 3, GlobalUtils.screenWidth * 17 / 64);
        } else {
            setDialogSize(dialogHeight, GlobalUtils.screenWidth * 25 / 64);
        }
        dialog.show();
    }
}
