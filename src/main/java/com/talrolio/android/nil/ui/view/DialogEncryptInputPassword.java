/*
 * Asks for the password of an encrypted item and checks it against the hash stored in the
 * DataEncrypt given to the constructor. showDialog builds the views through initViews and shows a
 * fixed-size dialog. Taps come back to onClick, and the show-password checkbox comes back to
 * onCheckedChanged. A correct entry reports ACTION_ID_OK to the dialog action listener, with a map
 * that holds the DataFolder if one was given, and then dismisses the dialog. Wrong entries are
 * counted in passwordWrongTimes and timed by lastTryTime; both stay on the instance between
 * showings and lock input after ten failures.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.ResetPasswordActivity;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogEncryptInputPassword extends DialogLibBase implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	TextView password_input_password;
	TextView cancel, ok;
	EditText password_edittext_1;
	CheckBox password_hide_1;
	ImageView password_delete_1;
	TextView password_wrong_notify;
	RelativeLayout password_input_layout;
	TextView title_forget_password;
	LinearLayout dialogLayout;
	DataEncrypt dataEncrypt;
	DataFolder dataFolder;
	Vibrator vibrator;
	/**
	 * Failed attempts since the last success or the last expired lock. At 3 the reminder title and
	 * vibration start, and at 10 input is hidden and OK is disabled.
	 */
	int passwordWrongTimes = 0;
	/**
	 * Seconds since the epoch of the last attempt that passed the length check; initViews compares
	 * it with 1800 seconds to keep a lock for 30 minutes.
	 */
	long lastTryTime = 0;
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// showDialog sets vibrator before it attaches this listener, so vibrator is set
			// whenever the dialog can be cancelled.
			vibrator.cancel();
			if (dialogActionListener != null)
				dialogActionListener.onAction(DIALOG_ID_ENCRYPT_INPUT_PASSWORD, ACTION_ID_CANCEL, null);
		}
	};

	/**
	 * With this constructor dataFolder stays null, so a successful entry reports an empty map.
	 */
	public DialogEncryptInputPassword(Context _context, DataEncrypt _dataEncrypt) {
		this.context = _context;
		this.dataEncrypt = _dataEncrypt;
	}

	public DialogEncryptInputPassword(Context _context, DataEncrypt _dataEncrypt, DataFolder _dataFolder) {
		this.context = _context;
		this.dataEncrypt = _dataEncrypt;
		this.dataFolder = _dataFolder;
	}

	/**
	 * Must run before the Dialog is created, because showDialog uses dialogLayout as its content;
	 * it also restores the lockout state for this showing.
	 */
	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_encrypt_input_password, null);
		password_input_password = (TextView) dialogLayout.findViewById(R.id.password_input_password);
		password_input_layout = (RelativeLayout) dialogLayout.findViewById(R.id.password_input_layout);
		title_forget_password = (TextView) dialogLayout.findViewById(R.id.title_forget_password);
		password_edittext_1 = (EditText) dialogLayout.findViewById(R.id.password_edittext_1);
		password_hide_1 = (CheckBox) dialogLayout.findViewById(R.id.password_hide_1);
		password_delete_1 = (ImageView) dialogLayout.findViewById(R.id.password_delete_1);
		password_wrong_notify = (TextView) dialogLayout.findViewById(R.id.password_wrong_notify);
		password_wrong_notify.setVisibility(View.GONE);
		cancel = (TextView) dialogLayout.findViewById(R.id.cancel);
		ok = (TextView) dialogLayout.findViewById(R.id.ok);
		password_input_password.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));
		ok.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));

		password_delete_1.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.web_list_btn_cancel_n));

		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		password_delete_1.setOnClickListener(this);
		title_forget_password.setOnClickListener(this);
		password_hide_1.setOnCheckedChangeListener(this);

		password_edittext_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// "".endsWith(x) is true only when x is empty, so the show and clear controls
				// appear only while there is text.
				if ((s == null) || "".endsWith(s.toString())) {
					password_hide_1.setVisibility(View.GONE);
					password_delete_1.setVisibility(View.GONE);
				} else {
					password_hide_1.setVisibility(View.VISIBLE);
					password_delete_1.setVisibility(View.VISIBLE);
				}
			}
		});
		// Example: ten failures with the last try 600 seconds ago gives 600 < 1800, so the dialog
		// opens locked. At 1800 seconds or more the counter resets to 0 and the normal title is
		// shown.
		long currentTime = System.currentTimeMillis() / 1000;
		if (passwordWrongTimes >= 10 && (currentTime - lastTryTime) < 1800) {// 30分钟
			password_wrong_notify.setVisibility(View.VISIBLE);
			password_input_layout.setVisibility(View.GONE);
			ok.setEnabled(false);
			title_forget_password.setText(Html.fromHtml(context.getString(R.string.encrypt_input_dialog_title2_remind)));
			title_forget_password.setBackgroundResource(R.drawable.btn_rectangle_solid_dark_red);
		} else {
			passwordWrongTimes = 0;
			title_forget_password.setText(Html.fromHtml(context.getString(R.string.encrypt_input_dialog_title2)));
			// Resource id 0 removes the red background that a locked showing may have set.
			title_forget_password.setBackgroundResource(0);
		}
	}

	@Override
	public void showDialog() {
		// 显示对话框
		if ((dataEncrypt == null) || (dataEncrypt.encrypt_password == null))
			return;

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		initViews();

		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);

		if (cancelable) {
			dialog.setCancelable(true);
		}
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);

		// The size is 280 by 190 dp, converted to pixels for this device.
		setDialogSize(GlobalUtils.dip2px(context, 280), GlobalUtils.dip2px(context, 190));

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == cancel) {
			cancelDialog();
		} else if (v == ok) {
			Editable password_edittext_1Editable = password_edittext_1.getText();

			if (password_edittext_1Editable == null) {
				Toast.makeText(context, context.getString(R.string.encrypt_set_dialog_invalid_password), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String tempStr1 = password_edittext_1Editable.toString();

			// The length must be 4 to 12 characters inclusive. For example, "abc" is rejected with
			// a toast, is not counted as a failure and does not update lastTryTime.
			if ((tempStr1 == null) || tempStr1.equals("") || (tempStr1.length() < 4) || (tempStr1.length() > 12)) {
				Toast.makeText(context, context.getString(R.string.encrypt_set_dialog_invalid_password), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			lastTryTime = System.currentTimeMillis() / 1000;
			String md5Password = MD5CheckLib.getMD5String(tempStr1);
			// The hash of the typed text must match the stored string exactly, and String.equals
			// is case-sensitive.
			if (md5Password.equals(dataEncrypt.encrypt_password)) {
				passwordWrongTimes = 0;
				HashMap<String, Object> resultMap = new HashMap<String, Object>();
				if (dataFolder != null)
					resultMap.put("dataFolder", dataFolder);

				if (dialogActionListener != null)
					dialogActionListener.onAction(DIALOG_ID_ENCRYPT_INPUT_PASSWORD, ACTION_ID_OK, resultMap);
				// The listener is told before the dismiss. dismiss does not fire onCancelListener,
				// so no cancel action follows a success.
				dialog.dismiss();
			} else {
				Toast.makeText(context, context.getString(R.string.encrypt_input_dialog_wrong_password), Toast.LENGTH_SHORT)
						.show();

				long currentTime = System.currentTimeMillis();

				++passwordWrongTimes;
				// From the third wrong attempt on, each failure sets the reminder title and
				// vibrates for 50 ms.
				if (passwordWrongTimes >= 3) {
					title_forget_password.setText(Html.fromHtml(context.getString(R.string.encrypt_input_dialog_title2_remind)));
					vibrator.vibrate(50);
				}
				// From the tenth failure the lock takes effect at once; reopening within 1800
				// seconds of lastTryTime stays locked through initViews.
				if (passwordWrongTimes >= 10) { // 错10次,半个小时内不能再打开文件夹
					password_wrong_notify.setVisibility(View.VISIBLE);
					password_input_layout.setVisibility(View.GONE);
					ok.setEnabled(false);
					return;
				}
			}
		} else if (v == password_delete_1) {
			password_edittext_1.setText("");
		} else if (v == title_forget_password) {
			Intent _intent = new Intent(context, ResetPasswordActivity.class);
			// The cast requires context to be an Activity. The result goes to that activity's
			// onActivityResult under LoginActivity.REQUEST_RESETPASSWORD, not to this dialog.
			_intent.putExtra(ResetPasswordActivity.RESET_TYPE, 1);
			((Activity) context).startActivityForResult(_intent, LoginActivity.REQUEST_RESETPASSWORD);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == password_hide_1) {
			if (isChecked) {
				// Checked shows the password as plain text, and unchecked masks it again.
				password_edittext_1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				password_edittext_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	}
}
