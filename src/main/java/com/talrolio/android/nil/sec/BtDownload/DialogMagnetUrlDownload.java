package com.talrolio.android.nil.sec.BtDownload;

import android.app.Dialog;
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
 * Same dialog as DialogMagnetUrl, but the text comes from mUrl rather than the clipboard. OK
 * accepts any non-empty text without a magnet prefix check, so .torrent links also pass.
 */
public class DialogMagnetUrlDownload extends DialogLibBase implements View.OnClickListener {

    CleanableEditText dialog_mu_edit;
    TextView dialog_mu_cancel, dialog_mu_ok,dialog_mu_title;
    LinearLayout dialogLayout;
    public static final String DATA_KEY_MU_URL = "DATA_KEY_MU_URL";
    ClipboardManager myClipboard;
    /**
     * Set this before showDialog, because initViews copies it into the field. The empty default
     * leaves the field blank.
     */
    public String mUrl="";

    public DialogMagnetUrlDownload(Context context) {
        this.context = context;
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_download_magnet_url, null);

        dialog_mu_edit = (CleanableEditText) dialogLayout.findViewById(R.id.dialog_mu_edit);
        dialog_mu_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_mu_cancel);
        dialog_mu_ok = (TextView) dialogLayout.findViewById(R.id.dialog_mu_ok);
        dialog_mu_title = (TextView) dialogLayout.findViewById(R.id.dialog_mu_title);
        
        dialog_mu_cancel.setOnClickListener(this);
        dialog_mu_ok.setOnClickListener(this);
        if (title != null) {
            dialog_mu_title.setText(title);
        }
        // Overwrites the field on every showDialog call.
        dialog_mu_edit.setText(mUrl);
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
        if (cancelable) {
            dialog.setCancelable(true);
        }
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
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
            // Only emptiness is checked here; the text is passed on as entered.
            if (magnetUrl != null && !magnetUrl.equals("")) {
                if (dialogActionListener != null) {
                    HashMap<String, Object> retMap = new HashMap<String, Object>();
                    retMap.put(DATA_KEY_MU_URL, magnetUrl);
                    dialogActionListener.onAction(DIALOG_ID_MAGNET_URL, ACTION_ID_OK, retMap);
                }
                // dismiss does not fire the cancel listener, so OK only ever reports 1127.
                dialog.dismiss();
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
