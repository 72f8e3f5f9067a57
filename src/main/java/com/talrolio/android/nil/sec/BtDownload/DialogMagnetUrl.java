package com.talrolio.android.nil.sec.BtDownload;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.CleanableEditText;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Dialog for typing a magnet link, prefilled from the clipboard when it holds one. OK reports
 * dialog id 1127, action 1, with the text under DATA_KEY_MU_URL. A cancel reports dialog id 1114,
 * action 2, with no data.
 */
public class DialogMagnetUrl extends DialogLibBase implements View.OnClickListener {

    CleanableEditText dialog_mu_edit;
    TextView dialog_mu_cancel, dialog_mu_ok,dialog_mu_title;
    LinearLayout dialogLayout;
    public static final String DATA_KEY_MU_URL = "DATA_KEY_MU_URL";
    ClipboardManager myClipboard;

    public DialogMagnetUrl(Context context) {
        this.context = context;
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_add_magnet_url, null);

        dialog_mu_edit = (CleanableEditText) dialogLayout.findViewById(R.id.dialog_mu_edit);
        dialog_mu_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_mu_cancel);
        dialog_mu_ok = (TextView) dialogLayout.findViewById(R.id.dialog_mu_ok);
        dialog_mu_title = (TextView) dialogLayout.findViewById(R.id.dialog_mu_title);
        
        dialog_mu_cancel.setOnClickListener(this);
        dialog_mu_ok.setOnClickListener(this);
        if (title != null) {
            dialog_mu_title.setText(title);
        }
        // The field keeps its layout default unless the clipboard text starts with "magnet:".
        if (getClipContent() != null) {
            dialog_mu_edit.setText(getClipContent());
        }
    }

    /**
     * Only the first clipboard item is checked, and the prefix test ignores case. Any exception
     * while reading yields null, so a clipboard failure only leaves the field unfilled.
     */
    String getClipContent() {
        try {
            ClipData clipData = myClipboard.getPrimaryClip();
            if (clipData != null) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    String copyUrl = item.getText().toString();
                    if (copyUrl != null) {
                        if (copyUrl.toLowerCase().startsWith("magnet:")) {
                            return copyUrl;
                        }
                    }

                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    String title;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void showDialog() {
        // initViews must run first, since setContentView needs dialogLayout.
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        // The Dialog's cancelable state follows the cancelable flag.
        if (cancelable) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
        // When cancelable, a touch outside cancels the dialog and so fires onCancelListener.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        
        // Integer division truncates. For a screenHeight of 1920 this gives 900 x 586 when
        // screenSize is 7 or more, and 1500 x 906 otherwise.
        if (GlobalUtils.screenSize >= 7) {
            setDialogSize(GlobalUtils.screenHeight * 30 / 64, GlobalUtils.screenHeight * 11 /36);
        } else {
            setDialogSize(GlobalUtils.screenHeight * 50 / 64, GlobalUtils.screenHeight * 17 / 36);
        }
        
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == dialog_mu_cancel) {
            cancelDialog();
        } else if (v == dialog_mu_ok) {
            String magnetUrl = dialog_mu_edit.getEditableText().toString();
            if (magnetUrl != null && !magnetUrl.equals("")) {
                // Text is not trimmed, so a leading space fails this case-insensitive prefix
                // check.
                if (magnetUrl.toLowerCase().startsWith("magnet:")) {
                    if (dialogActionListener != null) {
                        HashMap<String, Object> retMap = new HashMap<String, Object>();
                        retMap.put(DATA_KEY_MU_URL, magnetUrl);
                        dialogActionListener.onAction(DIALOG_ID_MAGNET_URL, ACTION_ID_OK, retMap);
                    }
                    // dismiss does not fire the cancel listener, so OK only ever reports 1127. The
                    // dialog closes even when no listener is set.
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, context.getString(R.string.bt_invalid_url), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.dialog_barrage_invalid), Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(1114, ACTION_ID_CANCEL, null);
            }
        }
    };

}
