/*
 * Prompts the user about an available app update described by a DataUpdate. It shows the
 * changelog, a "later" toggle row, an OK button that opens a download link in another app, and a
 * cancel button. The toggle keeps isUpdateLater in step with its checkbox, and that flag is sent
 * under DATA_KEY_UPDATE_LATER whenever the Dialog is cancelled. When cancelable is false, the
 * cancel button is hidden, back and outside touches cannot cancel, and OK leaves the Dialog open.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.DataUpdate;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogNewVersion extends DialogLibBase implements View.OnClickListener {
    /**
     * Key in the cancel action's data map. Its value is isUpdateLater, boxed as a Boolean.
     */
    public static final String DATA_KEY_UPDATE_LATER = "DATA_KEY_UPDATE_LATER";
    DataUpdate dataUpdate;
    LinearLayout dialogLayout;

    TextView dialog_new_version_ok;
    TextView dialog_new_version_cancel;
    TextView dialog_new_version_changelog;

    CheckBox dialog_new_version_later_check;
    TextView dialog_new_version_later_text;
    LinearLayout dialog_new_version_later_layout;
    /**
     * Mirrors the checkbox state. onClick sets it each time the later row toggles the checkbox.
     */
    boolean isUpdateLater = false;

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                // A new map is built on each cancel, so the listener receives the flag as it stood
                // at cancel time.
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(DATA_KEY_UPDATE_LATER, isUpdateLater);
                dialogActionListener.onAction(
                        DIALOG_ID_NEW_VERSION,
                        ACTION_ID_CANCEL,
                        data);
            }
        }
    };

    public DialogNewVersion(Context context, DataUpdate dataUpdate) {
        this.context = context;
        this.dataUpdate = dataUpdate;
    }

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_new_version, null);
        dialog_new_version_changelog = (TextView) dialogLayout
                .findViewById(R.id.dialog_new_version_changelog);
        dialog_new_version_later_layout = (LinearLayout) dialogLayout
                .findViewById(R.id.dialog_new_version_later_layout);
        dialog_new_version_later_check = (CheckBox) dialogLayout
                .findViewById(R.id.dialog_new_version_later_check);
        dialog_new_version_later_text = (TextView) dialogLayout
                .findViewById(R.id.dialog_new_version_later_text);
        dialog_new_version_ok = (TextView) dialogLayout
                .findViewById(R.id.dialog_new_version_ok);
        dialog_new_version_cancel = (TextView) dialogLayout
                .findViewById(R.id.dialog_new_version_cancel);

        dialog_new_version_later_layout.setOnClickListener(this);
        dialog_new_version_ok.setOnClickListener(this);
        dialog_new_version_cancel.setOnClickListener(this);

        dialog_new_version_changelog.setText(dataUpdate.appChangeLog);

        GlobalUtils.dynamicAddImageViewToActivity(context, dialogLayout
                .findViewById(R.id.dialog_new_version_msg), "textColor",
                R.color.main_color);
        GlobalUtils.dynamicAddImageViewToActivity(context,
                dialog_new_version_ok, "background",
                R.drawable.btn_rectangle_solid_green);

        // cancelable is read here and in showDialog, so it must be set before showDialog is
        // called. A non-cancelable dialog offers no cancel button.
        if (!cancelable) {
            dialog_new_version_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDialog() {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);

        // Tablets use half the screen height and phones 26/36 of it. Both use 35/64 of the screen
        // width, for example 590 px on a 1080 px wide screen.
        if (GlobalUtils.screenSize >= 7) { // 俩种尺寸，平板尺寸与手机尺寸
            setDialogSize(GlobalUtils.screenHeight * 18 / 36,
                    GlobalUtils.screenWidth * 35 / 64);
        } else {
            setDialogSize(GlobalUtils.screenHeight * 26 / 36,
                    GlobalUtils.screenWidth * 35 / 64);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == dialog_new_version_later_layout) {
            // The row flips the checkbox itself. It then colours the label with the main colour
            // when checked or gray when not, and sets isUpdateLater to the new checked state.
            dialog_new_version_later_check.setChecked(!dialog_new_version_later_check
                    .isChecked());
            if (dialog_new_version_later_check.isChecked()) {
                dialog_new_version_later_text.setTextColor(context
                        .getResources().getColor(R.color.main_color));
                isUpdateLater = true;
            } else {
                dialog_new_version_later_text.setTextColor(context
                        .getResources().getColor(
                                R.color.dialog_attri_text_color_gray));
                isUpdateLater = false;
            }
            return;
        }
        if (v == dialog_new_version_ok) {
            // Only a cancelable dialog closes here. dismiss does not fire the cancel listener, so
            // this path reports no action.
            if (cancelable) {
                dialog.dismiss();
            }
            // try the primary download link first, then the fallback
            try {
                // ACTION_VIEW with the link URI lets the system pick an app to open it. If
                // starting it throws any exception, the second URL is tried.
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse(dataUpdate.downloadUrl1);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception ea) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri uri = Uri.parse(dataUpdate.downloadUrl2);
                    intent.setData(uri);
                    context.startActivity(intent);
                } catch (Exception eb) {
                    return;
                }
            }
            Toast.makeText(
                    context,
                    context.getString(R.string.setting_about_start_download_new_version),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (v == dialog_new_version_cancel) {
            cancelDialog();
            return;
        }
    }
}
