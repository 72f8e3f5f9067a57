package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * Confirmation dialog whose message and two buttons can be retitled or hidden before showDialog.
 * Both callbacks pass dialogId as the dialog id: code 1 for confirm, code 2 for cancel.
 */
public class DialogDelete extends DialogLibBase implements View.OnClickListener {

    TextView dialog_delete_cancel;
    TextView dialog_delete_ok;
    TextView dialog_delete_message;
    LinearLayout dialogLayout;

    /**
     * Defaults to 1113; the two-argument constructor replaces it.
     */
    public int dialogId = DIALOG_ID_DELETE;

    public DialogDelete(Context context) {
        this.context = context;
    }

    public DialogDelete(Context context, int id) {
        this.context = context;
        this.dialogId = id;
    }

    /**
     * Setters take effect only if called before showDialog, because the texts and visibility are
     * read here. Null texts keep the layout's own strings.
     */
    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
        dialog_delete_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_delete_cancel);
        dialog_delete_ok = (TextView) dialogLayout.findViewById(R.id.dialog_delete_ok);
        dialog_delete_message = (TextView) dialogLayout.findViewById(R.id.dialog_delete_message);

        if (message != null) {
            dialog_delete_message.setText(message);
        }
        if (button1Title != null) {
            dialog_delete_cancel.setText(button1Title);
        }
        if (button2Title != null) {
            dialog_delete_ok.setText(button2Title);
        }
        dialog_delete_cancel.setOnClickListener(this);
        dialog_delete_ok.setOnClickListener(this);
        if (isButton1Visible) {
            dialog_delete_cancel.setVisibility(View.VISIBLE);
        } else {
            dialog_delete_cancel.setVisibility(View.GONE);
        }
        if (isButton2Visible) {
            dialog_delete_ok.setVisibility(View.VISIBLE);
        } else {
            dialog_delete_ok.setVisibility(View.GONE);
        }
    }

    boolean isButton1Visible = true;
    boolean isButton2Visible = true;

    String button1Title;
    String button2Title;
    String message;

    public void setButton1Title(String title) {
        this.button1Title = title;
    }

    public void setButton1Visible(boolean isVisible) {
        this.isButton1Visible = isVisible;
    }

    public void setButton2Visible(boolean isVisible) {
        this.isButton2Visible = isVisible;
    }

    public void setButton2Title(String title) {
        this.button2Title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(dialogId, ACTION_ID_CANCEL, null);
            }
        }
    };

    @Override
    public void showDialog() {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        // Here both the back key and an outside touch follow cancelable.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        // With a 1920x1080 screen this passes 600 and 210 at screenSize 7 or more, otherwise 900
        // and 510.
        if (GlobalUtils.screenSize >= 7) {
            setDialogSize(GlobalUtils.screenWidth * 20 / 64, GlobalUtils.screenHeight * 7 / 36);
        } else {
            setDialogSize(GlobalUtils.screenWidth * 30 / 64, GlobalUtils.screenHeight * 17 / 36);
        }
        // RoundRectShape takes an x and a y radius for each of the four corners, so eight values
        // of 16 px round every corner equally.
        float[] outerRadii = new float[8];
        for (int i = 0; i < outerRadii.length; i++) {
            outerRadii[i] = 16;
        }
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        shapeDrawable.getPaint().setColor(Color.WHITE);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Copies the current attributes so only the width changes: 76% of the display width,
            // e.g. 1080 gives 820.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogWindow.getAttributes());
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.76);
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(shapeDrawable);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == dialog_delete_cancel) {
            cancelDialog();
        } else if (v == dialog_delete_ok) {
            // The listener runs before the dialog is dismissed.
            if (dialogActionListener != null) {
                dialogActionListener.onAction(dialogId, ACTION_ID_OK, null);
                Log.d("DialogDelete","dialoglistener");
            }
            dialog.dismiss();
        }
    }
}
