package com.talrolio.android.nil.sec.bbs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Report dialog with six preset reasons and free text; confirming hands one reason to the action
 * listener.
 */
public class DialogTipOff extends DialogLibBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	LinearLayout dialogLayout;
	/*
	 * 举报原因
	 */
	CheckBox tip_off_reason1, tip_off_reason2,tip_off_reason3,tip_off_reason4,tip_off_reason5,tip_off_reason6;
	CheckBox[] checkBoxeArray = null;
	EditText tip_off_other_reason;
	/*
	 * 取消和确定按钮
	 */
	TextView tip_off_cancel;
	TextView tip_off_ok;
	public DialogTipOff(Context context) {
		this.context = context;
	}
	
	/**
	 * Views are inflated again on every showDialog call, so the fields always refer to the latest
	 * dialog.
	 */
	void initViews(){
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_tip_off, null);
		tip_off_reason1 = (CheckBox)dialogLayout.findViewById(R.id.tip_off_reason1);
		tip_off_reason2 = (CheckBox)dialogLayout.findViewById(R.id.tip_off_reason2);
		tip_off_reason3 = (CheckBox)dialogLayout.findViewById(R.id.tip_off_reason3);
		tip_off_reason4 = (CheckBox)dialogLayout.findViewById(R.id.tip_off_reason4);
		tip_off_reason5 = (CheckBox)dialogLayout.findViewById(R.id.tip_off_reason5);
		tip_off_reason6 = (CheckBox)dialogLayout.findViewById(R.id.tip_off_reason6);
		
		checkBoxeArray = new CheckBox[]{tip_off_reason1,tip_off_reason2,tip_off_reason3,tip_off_reason4,tip_off_reason5,tip_off_reason6};
		tip_off_other_reason = (EditText)dialogLayout.findViewById(R.id.tip_off_other_reason);
		
		tip_off_cancel = (TextView)dialogLayout.findViewById(R.id.tip_off_cancel);
		tip_off_ok = (TextView)dialogLayout.findViewById(R.id.tip_off_ok);
		
		tip_off_cancel.setOnClickListener(this);
		tip_off_ok.setOnClickListener(this);
		tip_off_reason1.setOnCheckedChangeListener(this);
		tip_off_reason2.setOnCheckedChangeListener(this);
		tip_off_reason3.setOnCheckedChangeListener(this);
		tip_off_reason4.setOnCheckedChangeListener(this);
		tip_off_reason5.setOnCheckedChangeListener(this);
		tip_off_reason6.setOnCheckedChangeListener(this);
		tip_off_other_reason.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty free text clears every preset reason. Those unchecks reach
				// onCheckedChanged with false, which ignores them.
				if(s != null && s.toString() != null && !"".equals(s.toString()))
					for(CheckBox checkBox:checkBoxeArray)
						checkBox.setChecked(false);
			}
		});
	}

	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context,R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		// Dialog size comes from screen size. On screens below 7, a 1000x600 screen gives 850
		// (1000*85/100) and 360 (600*3/5). Multiplying before dividing keeps integer results from
		// truncating early.
		if(GlobalUtils.screenSize>=7){
			setDialogSize(GlobalUtils.screenHeight*3/5, GlobalUtils.screenWidth*2/5);
		}else{
			setDialogSize(GlobalUtils.screenHeight*85/100, GlobalUtils.screenWidth*3/5);
		}
		dialog.show();
	}
	

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			
		}
	};
	
	/**
	 * Presets win over free text, checked in order 1 to 6. Checking a box does not clear the text,
	 * so both can be set. Returns null when nothing is chosen.
	 */
	String getTipOffReason(){
			if(tip_off_reason1.isChecked()) return tip_off_reason1.getText().toString();
			if(tip_off_reason2.isChecked()) return tip_off_reason2.getText().toString();
			if(tip_off_reason3.isChecked()) return tip_off_reason3.getText().toString();
			if(tip_off_reason4.isChecked()) return tip_off_reason4.getText().toString();
			if(tip_off_reason5.isChecked()) return tip_off_reason5.getText().toString();
			if(tip_off_reason6.isChecked()) return tip_off_reason6.getText().toString();
			Editable editable = tip_off_other_reason.getText();
			if(editable != null && !"".equals(editable.toString())) return editable.toString();
		return null;
	}

	@Override
	public void onClick(View v) {
		// Without a reason the dialog stays open and only a toast is shown.
		if(v == tip_off_ok){
			String reason = getTipOffReason();
			if(reason == null || "".equals(reason)){
				Toast.makeText(context, context.getString(R.string.bbs_tip_off_reason_is_null), Toast.LENGTH_SHORT).show();
				return;
			}
			// Dismissed before the listener runs. The listener gets action 1146, value 1 and the
			// reason under key "reason".
			dialog.dismiss();
			if(dialogActionListener != null){
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("reason", reason);
				dialogActionListener.onAction(DIALOG_ID_TIP_OFF, ACTION_ID_OK,hashMap);
			}
		}else if(v == tip_off_cancel){
			cancelDialog();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking is not handled, so the user can leave every box clear.
		if(isChecked){
			// keep only one reason checked without re-triggering this listener
			for(CheckBox checkBox:checkBoxeArray){
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setChecked(false);
			}
			// Listeners are still detached here, so re-checking the tapped box does not call back
			// into this method.
			buttonView.setChecked(true);
			for(CheckBox checkBox:checkBoxeArray){
				checkBox.setOnCheckedChangeListener(this);
			}
		}
	}
	
}
