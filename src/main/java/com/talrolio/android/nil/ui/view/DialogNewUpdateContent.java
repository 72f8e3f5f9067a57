/*
 * Shows a changelog dialog whose entries come from one string resource split on newlines, each
 * rendered as a numbered row built in code inside a scroll view. initViews hides the layout's
 * version note and changelog text, builds the rows, then sets scroll behaviour from the entry
 * count and the device language. showDialog builds, sizes and shows the Dialog. Cancelling or
 * tapping OK reports ACTION_ID_CANCEL for DIALOG_ID_NEW_UPDATE_CONTENT to the listener, if one is
 * set.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.Locale;

public class DialogNewUpdateContent extends DialogLibBase implements View.OnClickListener {
    TextView dialog_new_version_note;
    TextView dialog_new_update_content_ok;
    LinearLayout dialog_changelog_layout;

    LinearLayout dialogLayout;

    /**
     * Holds the split changelog lines. The touch listener reads it again, so it must stay assigned
     * after initViews.
     */
    String[] new_update_content;
    ScrollView dialog_scrollview;

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null)
                dialogActionListener.onAction(DIALOG_ID_NEW_UPDATE_CONTENT, ACTION_ID_CANCEL, null);
        }
    };

    public DialogNewUpdateContent(Context context) {
        this.context = context;
    }

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_new_update_content, null);
        dialog_changelog_layout = (LinearLayout) dialogLayout
                .findViewById(R.id.dialog_changelog_layout);
        dialog_scrollview = (ScrollView) dialogLayout
                .findViewById(R.id.dialog_scrollview);
        dialog_new_update_content_ok = (TextView) dialogLayout
                .findViewById(R.id.dialog_new_update_content_ok);
        dialog_new_version_note = (TextView) dialogLayout
                .findViewById(R.id.dialog_new_version_note);
        dialogLayout.findViewById(R.id.dialog_new_version_changelog)
                .setVisibility(View.GONE);
        dialog_new_version_note.setVisibility(View.GONE);

        dialog_new_update_content_ok.setOnClickListener(this);

        // Each newline in the resource starts one entry. A trailing newline adds no empty row,
        // because String.split drops trailing empty strings.
        new_update_content = context.getResources()
                .getString(R.string.new_update_content).split("\n");

        LinearLayout temp;
        TextView text_num;
        TextView text_content;
        LinearLayout.LayoutParams params;

        // one numbered row per changelog line
        for (int i = 0; i < new_update_content.length; i++) {
            temp = new LinearLayout(context);
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // Only rows after the first get a 28dp top margin, so the list starts flush with the
            // container and the entries are spaced evenly.
            if (i > 0)
                params.topMargin = GlobalUtils.dip2px(context, 28);
            temp.setOrientation(LinearLayout.HORIZONTAL);
            temp.setLayoutParams(params);

            text_num = new TextView(context);
            text_num.setTextColor(context.getResources().getColor(
                    R.color.player_dialog_text_color));
            text_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.rightMargin = GlobalUtils.dip2px(context, 12);
            text_num.setLayoutParams(params);
            // Numbers are 1-based: the third line, at index 2, is shown as "3.".
            text_num.setText((i + 1) + ".");
            temp.addView(text_num);

            text_content = new TextView(context);
            text_content.setTextColor(context.getResources().getColor(
                    R.color.player_dialog_text_color));
            text_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            text_content.setLayoutParams(params);
            text_content.setText(new_update_content[i]);
            temp.addView(text_content);

            dialog_changelog_layout.addView(temp);
        }

        // For Chinese locales the scroll bar is shown only when there are more than four entries.
        // Other languages keep whatever the layout sets.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            if (new_update_content.length > 4)
                dialog_scrollview.setVerticalScrollBarEnabled(true);
            else
                dialog_scrollview.setVerticalScrollBarEnabled(false);
        }

        dialog_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the ScrollView does not scroll. This
                // happens only for Chinese locales with fewer than four entries. With exactly four
                // entries the bar is hidden by the block above, but touches still scroll.
                // Non-Chinese locales always scroll.
                if (new_update_content.length < 4
                        && Locale.getDefault().getLanguage().contains("zh"))
                    return true;
                return false;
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

        // Tablets (screenSize 7 or more) use half the screen height. Phones use 26/36 of it, which
        // is 1300 px for an 1800 px screen. The other dimension is fixed at 394dp in both cases.
        if (GlobalUtils.screenSize >= 7) { // 俩种尺寸，平板尺寸与手机尺寸
            setDialogSize(GlobalUtils.screenHeight * 18 / 36,
                    GlobalUtils.dip2px(context, 394));
        } else {
            setDialogSize(GlobalUtils.screenHeight * 26 / 36,
                    GlobalUtils.dip2px(context, 394));
        }
        // Any exception from show is caught and ignored, so showDialog returns normally even when
        // no dialog appears.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // dismiss does not fire the OnCancelListener, so the OK path reports ACTION_ID_CANCEL
        // itself before closing. The listener therefore sees the same action whether the user
        // cancels or taps OK.
        if (v == dialog_new_update_content_ok) {
            if (dialogActionListener != null)
                dialogActionListener
                        .onAction(
                                DIALOG_ID_NEW_UPDATE_CONTENT,
                                ACTION_ID_CANCEL,
                                null);
            dialog.dismiss();
            return;
        }
    }

}
