package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Dialog for entering a new name. It is pre-filled from the DataVideo's file path or from a given
 * string. On confirm it hands the listener the new name plus the DataVideo, which is null when the
 * dialog was built from a string.
 */
public class DialogRename extends DialogLibBase implements
		android.view.View.OnClickListener {

	TextView dialog_rename_cancel;
	TextView dialog_rename_ok;
	TextView dialog_rename_title;
	EditText dialog_rename_edit;
	View dialog_rename_edit_border;
	LinearLayout dialogLayout;

	/**
	 * initViews reads this flag, so setAddMediaFormat must be called before showDialog to have any
	 * effect.
	 */
	boolean isAddMediaFormat = false;

	public void setAddMediaFormat(boolean isAddMediaFormat) {
		this.isAddMediaFormat = isAddMediaFormat;
	}

	/**
	 * Used only when dataVideo is null; the DataVideo's file name takes precedence.
	 */
	String currentName = null;

	public DialogRename(Context context, DataVideo dataVideo) {
		super();
		this.context = context;
		this.dataVideo = dataVideo;
		this.isAddMediaFormat = false;

	}

	public DialogRename(Context context, String currentName) {
		super();
		this.context = context;
		this.currentName = currentName;
		this.isAddMediaFormat = false;

	}

	/**
	 * Neither dataVideo nor currentName is set here, so the edit box starts empty.
	 */
	public DialogRename(Context context) {
		super();
		this.context = context;
	}

	public static final String DATA_KEY_RET_VIDEODATA = "DATA_KEY_RET_VIDEODATA";
	public static final String DATA_KEY_NEW_NAME = "DATA_KEY_NEW_NAME";
	
	DataVideo dataVideo;

	/**
	 * Runs for the back key and for taps outside the dialog. It reports 1114 with 2 and no data,
	 * unlike confirm, which reports 1 with a map.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null) {
				dialogActionListener.onAction(DIALOG_ID_RENAME, ACTION_ID_CANCEL, null);
			}
		}
	};

	String title;

	/**
	 * Inflates a fresh layout on every call, so title, mode and name set before showDialog are
	 * applied here.
	 */
	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_rename, null);

		dialog_rename_edit = (EditText) dialogLayout
				.findViewById(R.id.dialog_rename_edit);

		dialog_rename_edit_border = dialogLayout
				.findViewById(R.id.dialog_rename_edit_border);

		// Add-media-format mode uses a transparent field with a hint inside the visible border
		// view. Rename mode uses a card background with no hint, and the border is hidden.
		if (isAddMediaFormat) {
			dialog_rename_edit.setBackgroundResource(R.color.transparent);
			dialog_rename_edit.setHint(context.getResources().getString(R.string.setting_add_media_format));
			dialog_rename_edit_border.setVisibility(View.VISIBLE);
		} else {
			dialog_rename_edit
					.setBackgroundResource(R.drawable.list_bg_card_s);
			dialog_rename_edit
					.setHint("");
			dialog_rename_edit_border.setVisibility(View.GONE);
		}

		dialog_rename_cancel = (TextView) dialogLayout
				.findViewById(R.id.dialog_rename_cancel);
		dialog_rename_ok = (TextView) dialogLayout
				.findViewById(R.id.dialog_rename_ok);
		dialog_rename_title = (TextView) dialogLayout
				.findViewById(R.id.dialog_rename_title);

		dialog_rename_cancel.setOnClickListener(this);
		dialog_rename_ok.setOnClickListener(this);

		GlobalUtils.dynamicAddImageViewToActivity(context,
				dialog_rename_title, "textColor", R.color.main_color);

		GlobalUtils.dynamicAddImageViewToActivity(context,
				dialog_rename_edit_border, "background", R.drawable.play_btn_play);

		GlobalUtils.dynamicAddImageViewToActivity(context, dialog_rename_ok,
				"textColor", R.color.main_color);

		if (title != null) {
			dialog_rename_title.setText(title);
		}

		// This local shadows the field; the field is never overwritten.
		if (dataVideo != null) {
			String currentName = GlobalUtils.getFileName(dataVideo.filefullpath);
			dialog_rename_edit.setText(currentName);
		} else if (currentName != null) {
			dialog_rename_edit.setText(currentName);
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        if(cancelable){
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);

        // For example, on a 1280x800 screen: large screens get 420x200 and others get 600x422,
        // using integer division.
        if (GlobalUtils.screenSize >= 7) {
            setDialogSize(GlobalUtils.screenWidth * 21 / 64,
                    GlobalUtils.screenHeight * 9 / 36);
        } else {
            setDialogSize(GlobalUtils.screenWidth*30/64,
                    (GlobalUtils.screenHeight * 19 / 36));
        }

		// This runs after setDialogSize, so it is the last width set here. For example, 1080 px
		// wide gives 918.
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams wlp = window.getAttributes();
			int width = context.getResources().getDisplayMetrics().widthPixels;
			wlp.width = (int) (width * 0.85); // 宽度为屏宽85%
			window.setAttributes(wlp);
		}
        dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == dialog_rename_cancel) {
			cancelDialog();
		} else if (v == dialog_rename_ok) {
			String newName = dialog_rename_edit.getEditableText().toString();
			// Only an exactly empty string is rejected; the dialog stays open and shows a toast.
			if (newName == null || newName.equals("")) {
				Toast.makeText(
						context,
						context.getString(R.string.dialog_rename_invalid_name),
						Toast.LENGTH_SHORT).show();
			} else {
                if(dialogActionListener!=null){
                    HashMap<String,Object> data=new HashMap<String, Object>();
                    data.put(DATA_KEY_RET_VIDEODATA, dataVideo);
                    data.put(DATA_KEY_NEW_NAME, newName);
                    dialogActionListener.onAction(DIALOG_ID_RENAME, ACTION_ID_OK, data);
                }
				// Dismisses even when no listener is set.
				dialog.dismiss();
			}
		}
	}

}
