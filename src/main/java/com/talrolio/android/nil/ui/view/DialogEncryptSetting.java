package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Edits the caller's DataEncrypt in place. The lock-time choice, folder name and original-name
 * flag go straight into that object, so changes made before a cancel stay in it.
 */
public class DialogEncryptSetting extends DialogLibBase implements View.OnClickListener {
	
	LinearLayout dialogLayout;
	
	TextView encrypt_lock_time_1;
	TextView encrypt_lock_time_2;
	TextView encrypt_lock_time_3;
	TextView encrypt_lock_time_4;
	
	EditText encrypt_folder_name;
	CheckBox show_original_file_name;
	
	TextView ok;
	TextView cancel;
	
	/**
	 * Index i holds lock-time button i+1, so lock_count_down maps directly to a position 0–3.
	 */
	TextView lockTimeArray[] = null;

	DataEncrypt dataEncrypt;

	/**
	 * Cancel reports result 2 with no data, while OK reports 1 with the DataEncrypt. OK closes
	 * with dismiss(), which does not fire this listener, so each path reports once.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null) {
				dialogActionListener.onAction(DIALOG_ID_ENCRYPT_SETTING,
						ACTION_ID_CANCEL, null);
			}
		}
	};

	public DialogEncryptSetting(Context context, DataEncrypt dataEncrypt) {
		this.context = context;
		this.dataEncrypt = dataEncrypt;
	}

	void initViews() {

		LayoutInflater inflater = LayoutInflater.from(context);
		dialogLayout = (LinearLayout) inflater.inflate(
				R.layout.dialog_encrypt_setting, null);

		encrypt_lock_time_1 = (TextView) dialogLayout
				.findViewById(R.id.encrypt_lock_time_1);
		encrypt_lock_time_2 = (TextView) dialogLayout
				.findViewById(R.id.encrypt_lock_time_2);
		encrypt_lock_time_3 = (TextView) dialogLayout
				.findViewById(R.id.encrypt_lock_time_3);
		encrypt_lock_time_4 = (TextView) dialogLayout
				.findViewById(R.id.encrypt_lock_time_4);

		encrypt_folder_name = (EditText) dialogLayout
				.findViewById(R.id.encrypt_folder_name);

		show_original_file_name = (CheckBox) dialogLayout
				.findViewById(R.id.show_original_file_name);

		ok = (TextView) dialogLayout.findViewById(R.id.ok);
		cancel = (TextView) dialogLayout.findViewById(R.id.cancel);

		lockTimeArray = new TextView[] { encrypt_lock_time_1, encrypt_lock_time_2, encrypt_lock_time_3, encrypt_lock_time_4 };
		TextView password_title = (TextView)dialogLayout.findViewById(R.id.password_title);
		password_title.setTextColor(SkinManager.getInstance()
				.getColor(R.color.main_color));
		
		ok.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));

		// Only four buttons exist, so a larger stored value is capped to the last one (index 3)
		// and one button stays highlighted. A negative value is not capped and leaves all four
		// dark.
		if (dataEncrypt.lock_count_down > 3) {
			dataEncrypt.lock_count_down = 3;
		}
		// Must run after lockTimeArray is built above.
		changeStateOfLocktime(dataEncrypt.lock_count_down);

		if (dataEncrypt.encrypt_folder_name != null) {
			encrypt_folder_name.setText(dataEncrypt.encrypt_folder_name);
		}

		encrypt_lock_time_1.setOnClickListener(this);
		encrypt_lock_time_2.setOnClickListener(this);
		encrypt_lock_time_3.setOnClickListener(this);
		encrypt_lock_time_4.setOnClickListener(this);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

		/**
		 * 默认选中,且不可取消
		 */
		dataEncrypt.show_original_file_name = true;
		show_original_file_name.setChecked(true);
		show_original_file_name.setVisibility(View.GONE);
	}

	/**
	 * Highlights exactly the button at locktime_index and greys the rest. An index outside 0–3
	 * greys all of them.
	 */
	void changeStateOfLocktime(int locktime_index) {
		for (int i = 0; i < lockTimeArray.length; i++) {
			if (i == locktime_index) {
				lockTimeArray[i]
						.setBackgroundResource(R.drawable.btn_rectangle_green);
				lockTimeArray[i].setTextColor(context.getResources().getColor(
						R.color.main_color));
			} else {
				lockTimeArray[i]
						.setBackgroundResource(R.drawable.btn_rectangle_dark);
				lockTimeArray[i].setTextColor(context.getResources().getColor(
						R.color.dialog_attri_text_color_gray));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == encrypt_lock_time_1) {
			dataEncrypt.lock_count_down = 0;
			changeStateOfLocktime(dataEncrypt.lock_count_down);
		} else if (v == encrypt_lock_time_2) {
			dataEncrypt.lock_count_down = 1;
			changeStateOfLocktime(dataEncrypt.lock_count_down);
		} else if (v == encrypt_lock_time_3) {
			dataEncrypt.lock_count_down = 2;
			changeStateOfLocktime(dataEncrypt.lock_count_down);
		} else if (v == encrypt_lock_time_4) {
			dataEncrypt.lock_count_down = 3;
			changeStateOfLocktime(dataEncrypt.lock_count_down);
		} else if (v == ok) {
			Editable folder_name_text = encrypt_folder_name.getText();
			// An empty field still overwrites the stored folder name with "".
			if(folder_name_text != null && folder_name_text.toString() != null) {
				dataEncrypt.encrypt_folder_name = folder_name_text.toString();
			}
			dataEncrypt.show_original_file_name = true;
			HashMap<String, Object> pairs = new HashMap<String, Object>();
			pairs.put("dataEncrypt", dataEncrypt);
			if (dialogActionListener != null) {
				dialogActionListener.onAction(
						DIALOG_ID_ENCRYPT_SETTING,
						ACTION_ID_OK, pairs);
			}
			dialog.dismiss();
		} else if (v == cancel) {
			cancelDialog();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showDialog() {
		// initViews reads dataEncrypt, so without one the dialog is never shown.
		if (dataEncrypt == null) {
			return;
		}
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		
		setDialogSize(GlobalUtils.dip2px(context, 280),
				GlobalUtils.dip2px(context, 400));
		dialog.show();
	}

}
