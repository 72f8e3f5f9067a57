/*
 * Collects a new password twice, plus a filename-encryption flag, checks them and passes the
 * hashed password to the dialog action listener. showDialog calls initViews, which inflates the
 * layout, wires the listeners, picks the VIP or non-VIP title and presets the flag from
 * DataEncrypt. onClick checks both fields; on success it reports ACTION_ID_OK with a map under the
 * two public key constants and dismisses. Cancelling reports ACTION_ID_CANCEL, and either title
 * opens VIPMemberActivity.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.VIPMemberActivity;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogEncryptSetPassword extends DialogLibBase implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Result-map key for a Boolean that holds the encrypt_file_name checkbox state.
	 */
	public static final String data_key_encrypt_file_name = "data_key_encrypt_file_name";
	/**
	 * Result-map key for the hashed password string; the typed text itself is never put in the
	 * map.
	 */
	public static final String data_key_password = "data_key_password";
	EditText password_edittext_1, password_edittext_2;
	CheckBox password_hide_1, password_hide_2;
	CheckBox encrypt_file_name;
	ImageView password_delete_1, password_delete_2;
	TextView password_tip_1, password_tip_2;
	TextView cancel, ok;
	TextView title_vip;
	TextView title_not_vip;
	DataEncrypt dataEncrypt;
	LinearLayout dialogLayout;
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null)
				dialogActionListener.onAction(DIALOG_ID_ENCRYPT_SET_PASSWORD, ACTION_ID_CANCEL, null);
		}
	};

	public DialogEncryptSetPassword(Context _context, DataEncrypt _dataEncrypt) {
		this.context = _context;
		this.dataEncrypt = _dataEncrypt;
	}

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_encrypt_set_password, null);

		title_not_vip = (TextView) dialogLayout.findViewById(R.id.title_not_vip);
		title_vip = (TextView) dialogLayout.findViewById(R.id.title_vip);
		password_edittext_1 = (EditText) dialogLayout.findViewById(R.id.password_edittext_1);
		password_tip_1 = (TextView) dialogLayout.findViewById(R.id.password_tip_1);
		password_hide_1 = (CheckBox) dialogLayout.findViewById(R.id.password_hide_1);
		password_delete_1 = (ImageView) dialogLayout.findViewById(R.id.password_delete_1);
		password_edittext_2 = (EditText) dialogLayout.findViewById(R.id.password_edittext_2);
		password_tip_2 = (TextView) dialogLayout.findViewById(R.id.password_tip_2);
		password_hide_2 = (CheckBox) dialogLayout.findViewById(R.id.password_hide_2);
		password_delete_2 = (ImageView) dialogLayout.findViewById(R.id.password_delete_2);
		encrypt_file_name = (CheckBox) dialogLayout.findViewById(R.id.encrypt_file_name);
		// The checkbox is hidden but is still preset from dataEncrypt.encrypt_filename below and
		// read on OK. The user cannot change it, so the reported flag is the one DataEncrypt
		// supplied.
		encrypt_file_name.setVisibility(View.GONE);
		cancel = (TextView) dialogLayout.findViewById(R.id.cancel);
		ok = (TextView) dialogLayout.findViewById(R.id.ok);

		TextView title = (TextView) dialogLayout.findViewById(R.id.password_title);

		title.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));
		ok.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));

		password_delete_1.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.web_list_btn_cancel_n));

		password_delete_2.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.web_list_btn_cancel_n));

		password_hide_1.setOnCheckedChangeListener(this);
		password_hide_2.setOnCheckedChangeListener(this);
		encrypt_file_name.setOnCheckedChangeListener(this);

		password_delete_1.setOnClickListener(this);
		password_delete_2.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		title_not_vip.setOnClickListener(this);
		title_vip.setOnClickListener(this);

		// Exactly one of the two titles is visible, chosen by GlobalUtils.isVip for this context.
		if (GlobalUtils.isVip(context)) {
			title_not_vip.setVisibility(View.GONE);
			title_vip.setVisibility(View.VISIBLE);
			title_vip.setText(Html.fromHtml(context.getString(R.string.encrypt_set_dialog_title2_2)));
		} else {
			// remainder_days is filled into the format string of the resource, so the resource
			// must have a placeholder that matches its type.
			String str = String.format(context.getString(R.string.encrypt_set_dialog_title2), dataEncrypt.remainder_days);
			title_not_vip.setText(Html.fromHtml(str));

			title_not_vip.setVisibility(View.VISIBLE);
			title_vip.setVisibility(View.GONE);
		}

		encrypt_file_name.setChecked(dataEncrypt.encrypt_filename);

		password_edittext_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The test is true only for empty text, so each field's show and clear controls
				// appear only while that field has text.
				if ((s == null) || "".endsWith(s.toString())) {
					password_hide_1.setVisibility(View.GONE);
					password_delete_1.setVisibility(View.GONE);
				} else {
					password_hide_1.setVisibility(View.VISIBLE);
					password_delete_1.setVisibility(View.VISIBLE);
				}
			}
		});
		password_edittext_2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This is the same empty-text rule as the first field, applied to the confirmation
				// field and its own controls.
				if ((s == null) || "".endsWith(s.toString())) {
					password_hide_2.setVisibility(View.GONE);
					password_delete_2.setVisibility(View.GONE);
				} else {
					password_hide_2.setVisibility(View.VISIBLE);
					password_delete_2.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void showDialog() {
		// 显示对话框
		if (dataEncrypt == null)
			return;

		initViews();

		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);

		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);

		// The size is 280 by 314 dp, taller than the input dialog to fit the second field.
		setDialogSize(GlobalUtils.dip2px(context, 280), GlobalUtils.dip2px(context, 314));

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == cancel) {
			cancelDialog();
		} else if (v == ok) {
			Editable password_edittext_1Editable = password_edittext_1.getText();
			Editable password_edittext_2Editable = password_edittext_2.getText();

			if ((password_edittext_1Editable == null) || (password_edittext_2Editable == null)) {
				Toast.makeText(context, context.getString(R.string.encrypt_set_dialog_invalid_password), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String tempStr1 = password_edittext_1Editable.toString();
			String tempStr2 = password_edittext_2Editable.toString();

			// Both entries must be 4 to 12 characters and identical, and all failures share one
			// toast. For example, "1234" and "12345" fail on the mismatch, while "abc" and "abc"
			// fail on length.
			if ((tempStr1 == null) || (tempStr2 == null) || tempStr1.equals("") || tempStr2.equals("")
					|| (tempStr1.length() < 4) || (tempStr1.length() > 12) || (tempStr2.length() < 4)
					|| (tempStr2.length() > 12) || (!tempStr1.equals(tempStr2))) {
				Toast.makeText(context, context.getString(R.string.encrypt_set_dialog_invalid_password), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(data_key_encrypt_file_name, encrypt_file_name.isChecked());
			// Only the first field is hashed; by this point it equals the second.
			String md5Password = MD5CheckLib.getMD5String(tempStr1);
			map.put(data_key_password, md5Password);
			if (dialogActionListener != null)
				dialogActionListener.onAction(DIALOG_ID_ENCRYPT_SET_PASSWORD, ACTION_ID_OK, map);
			// dismiss does not fire onCancelListener, so after OK the listener receives only
			// ACTION_ID_OK.
			dialog.dismiss();
		} else if (v == password_delete_1) {
			password_edittext_1.setText("");
		} else if (v == password_delete_2) {
			password_edittext_2.setText("");
		} else if (v == title_not_vip) {
			// Both titles open the same activity with startActivity and expect no result back.
			Intent i = new Intent(context, VIPMemberActivity.class);
			context.startActivity(i);
		} else if (v == title_vip) {
			Intent i = new Intent(context, VIPMemberActivity.class);
			context.startActivity(i);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// encrypt_file_name is also registered with this listener but matches neither branch, so
		// toggling it does nothing here.
		if (buttonView == password_hide_1) {
			if (isChecked) {
				password_edittext_1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				password_edittext_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		} else if (buttonView == password_hide_2) {
			if (isChecked) {
				password_edittext_2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				password_edittext_2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	}
}
