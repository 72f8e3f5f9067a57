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

/**
 * 用户账号被占用提示框
 */
public class DialogUserAccountUsed extends DialogLibBase implements
        View.OnClickListener {
    TextView dialog_ok;
    TextView dialog_cancel;
    LinearLayout dialogLayout;
    TextView dialog_message;
    String message;

    public DialogUserAccountUsed(Context context) {
        this.context = context;
    }

    /**
     * Reports a cancel with the same code pair as the cancel button: action 1132, result 2, no
     * data.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (dialogActionListener != null)
                dialogActionListener.onAction(DIALOG_ID_USER_ACCOUNT_USED, ACTION_ID_CANCEL, null);
        }
    };

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_user_account_used, null);
        dialog_cancel = (TextView) dialogLayout
                .findViewById(R.id.dialog_cancel);
        dialog_ok = (TextView) dialogLayout
                .findViewById(R.id.dialog_ok);
        dialog_message = (TextView) dialogLayout
                .findViewById(R.id.dialog_message);
        // The message must be set before showDialog, because the views are built there. With a
        // null message the layout's own text stays.
        if (message != null) {
            dialog_message.setText(message);
        }
        dialog_cancel.setOnClickListener(this);
        dialog_ok.setOnClickListener(this);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void showDialog() {
        // Views are inflated again on every showDialog, so the fields always point at the latest
        // dialog.
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        dialog.setOnCancelListener(onCancelListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // ***调节dialog的大小
        if (GlobalUtils.screenSize >= 7) {
            // On screens of 7 or more the dialog is narrower and shorter. For example, 1280x720
            // gives 400x140 here, against 600x340 on smaller screens.
            setDialogSize(GlobalUtils.screenWidth * 20 / 64,
                    GlobalUtils.screenHeight * 7 / 36);
        } else {
            setDialogSize(GlobalUtils.screenWidth * 30 / 64, GlobalUtils.screenHeight * 17 / 36);
        }
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Both buttons notify the listener before dismissing: cancel sends 2, ok sends 1.
        if (view == dialog_cancel) {
            if (dialogActionListener != null)
                dialogActionListener.onAction(DIALOG_ID_USER_ACCOUNT_USED, ACTION_ID_CANCEL, null);
            dialog.dismiss();
        } else if (view == dialog_ok) {
            if (dialogActionListener != null)
                dialogActionListener.onAction(DIALOG_ID_USER_ACCOUNT_USED, ACTION_ID_OK, null);
            dialog.dismiss();
        }
    }
}
