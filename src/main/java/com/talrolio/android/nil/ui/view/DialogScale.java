package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Dialog for entering a custom display width and height. A valid confirm reports 1121 with 1 and a
 * data map; a cancel reports 1121 with 2 and no data.
 */
public class DialogScale extends DialogLibBase {

    LinearLayout dialogLayout;

    EditText scale1;
    EditText scale2;
    Button scale_cancel;
    Button scale_ok;

    /**
     * Initial values are shown in the fields only when positive. Confirm overwrites them with the
     * parsed input, even when the input is then rejected.
     */
    int displayCustomScaleWidth;
    int displayCustomScaleHeight;

    public DialogScale(Context context,int displayCustomScaleWidth,int displayCustomScaleHeight) {
        super();
        this.context = context;
        this.displayCustomScaleWidth=displayCustomScaleWidth;
        this.displayCustomScaleHeight=displayCustomScaleHeight;
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_CUSTOM_SCALE,
                        ACTION_ID_CANCEL, null);
            }
        }
    };

    public static final String DATA_KEY_CUSTOM_SCALE_WIDTH = "DATA_KEY_CUSTOM_SCALE_WIDTH";
    public static final String DATA_KEY_CUSTOM_SCALE_HEIGHT = "DATA_KEY_CUSTOM_SCALE_HEIGHT";

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == scale_cancel) {
                cancelDialog();
            } else if (v == scale_ok) {
                Editable edit1=scale1.getEditableText();
                Editable edit2=scale2.getEditableText();
                // A value stays null when its field is empty and has no hint.
                String width=null;
                String height=null;
                // Fall back to the hint when a field is left empty
                if(edit1!=null&&!("".equals(edit1.toString()))){
                    width=edit1.toString();
                }else if(scale1.getHint()!=null){
                    width=scale1.getHint().toString();
                }
                if(edit2!=null&&!("".equals(edit2.toString()))){
                    height=edit2.toString();
                }else if(scale2.getHint()!=null){
                    height=scale2.getHint().toString();
                }

                displayCustomScaleWidth=GlobalUtils.parseInt(width);
                displayCustomScaleHeight=GlobalUtils.parseInt(height);

                // Width is checked before height, so at most one toast shows. Any value of zero or
                // less keeps the dialog open.
                if (displayCustomScaleWidth <= 0) {
                    Toast.makeText(
                            context,
                            context.getString(R.string.player_invalid_width),
                            Toast.LENGTH_SHORT).show();
                } else if (displayCustomScaleHeight <= 0) {
                    Toast.makeText(
                            context,
                            context.getString(R.string.player_invalid_height),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is dismissed before the listener runs, so the listener sees it
                    // already closed.
                    dialog.dismiss();
                    if (dialogActionListener != null) {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put(DATA_KEY_CUSTOM_SCALE_WIDTH,
                                displayCustomScaleWidth);
                        data.put(DATA_KEY_CUSTOM_SCALE_HEIGHT,
                                displayCustomScaleHeight);
                        dialogActionListener.onAction(DIALOG_ID_CUSTOM_SCALE,
                                ACTION_ID_OK, data);
                    }
                }

            }
        }
    };

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_scale, null);

        scale1 = (EditText) dialogLayout.findViewById(R.id.scale1);
        scale2 = (EditText) dialogLayout.findViewById(R.id.scale2);
        scale_cancel = (Button) dialogLayout.findViewById(R.id.scale_cancel);
        scale_ok = (Button) dialogLayout.findViewById(R.id.scale_ok);

        // A zero or negative size leaves the field empty, so confirm falls back to the layout's
        // hint.
        if (displayCustomScaleWidth > 0) {
            scale1.setText("" + displayCustomScaleWidth);
        }
        if (displayCustomScaleHeight > 0) {
            scale2.setText("" + displayCustomScaleHeight);
        }

        scale_cancel.setOnClickListener(onClickListener);
        scale_ok.setOnClickListener(onClickListener);
    }

    @Override
    public void showDialog() {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        // Width is 30/64 of the screen; for example, 1280 gives 600. Height follows the content.
        setDialogSize(GlobalUtils.screenWidth*30/64, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Hides the navigation bar as soon as the dialog is shown. The listener below reapplies
        // the hiding flags every time the visibility changes.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-hide the system bars whenever they become visible
                dialog.getWindow().getDecorView().setSystemUiVisibility(0x00001F07);
            }
        });
        dialog.show();
    }


}
