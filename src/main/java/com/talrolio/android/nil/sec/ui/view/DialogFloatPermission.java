package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.FAQNewActivity;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Reuses the full-refresh layout. Every report uses DIALOG_ID_FLOAT_PERMISSION with
 * DATA_KEY_NEVER_SHOW_AGAIN in the data.
 */
public class DialogFloatPermission extends DialogLibBase implements View.OnClickListener{
	LinearLayout dialogLayout, dialog_float_permission_layout;
	TextView dialog_float_permission_msg, dialog_float_permission_ok,dialog_float_permission_text, dialog_float_permission_cancel;
	CheckBox dialog_float_permission_check;
	public static final String DATA_KEY_NEVER_SHOW_AGAIN = "DATA_KEY_NEVER_SHOW_AGAIN"; 
	
	String messageText = null;
	String okButtonText = null;
	String cancelButtonText = null;
	String checkBoxText = null;
	boolean needShowHelpDialog = false;
	boolean isChecked = true;
	
	public DialogFloatPermission(Context context){
		this.context = context;
	}

	/**
	 * Default texts are set first and then replaced by any non-null value from the setters. The
	 * setters only take effect if called before showDialog.
	 */
	void initViews(){
		dialogLayout = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.dialog_full_refresh,
						null);
		dialog_float_permission_msg = (TextView)dialogLayout.findViewById(R.id.dialog_full_refresh_msg);
		dialog_float_permission_layout = (LinearLayout)dialogLayout.findViewById(R.id.dialog_full_refresh_never_show_me_layout);
		dialog_float_permission_check = (CheckBox)dialogLayout.findViewById(R.id.dialog_full_refresh_never_show_me);
		dialog_float_permission_text = (TextView)dialogLayout.findViewById(R.id.dialog_full_refresh_never_show_me_text);
		dialog_float_permission_ok = (TextView)dialogLayout.findViewById(R.id.dialog_full_refresh_ok);
		dialog_float_permission_cancel = (TextView)dialogLayout.findViewById(R.id.dialog_full_refresh_cancel);
		dialog_float_permission_ok.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));
		// The cancel button reads "go ahead" unless setCancelButtonText says otherwise.
		dialog_float_permission_cancel.setText(context.getString(R.string.go_ahead));
		
		dialog_float_permission_layout.setOnClickListener(this);
		dialog_float_permission_ok.setOnClickListener(this);
		dialog_float_permission_cancel.setOnClickListener(this);
		
		
		dialog_float_permission_msg.setText(context.getString(R.string.player_dialog_msg_nneed_float_permission));
		dialog_float_permission_ok.setText(context.getString(R.string.player_dialog_goto_help));
		
		if(messageText != null){
			dialog_float_permission_msg.setText(messageText);
		}
		if(cancelButtonText != null){
			dialog_float_permission_cancel.setText(cancelButtonText);
		}
		if(okButtonText != null){
			dialog_float_permission_ok.setText(okButtonText);
		}
		if(checkBoxText != null){
			dialog_float_permission_text.setText(checkBoxText);
		}
		
		// Starts checked unless setCheckBoxChecked(false) was called.
		dialog_float_permission_check.setChecked(isChecked);
	}
	
	public void setMessage(String text){
		messageText = text;
	}
	
	public void setCheckboxText(String text){
		checkBoxText = text;
	}
	
	public void setCancelButtonText(String text){
		cancelButtonText = text;
	}
	
	public void setOKButtonText(String text){
		okButtonText = text;
    }
	
	public void setCheckBoxChecked(boolean checked){
		isChecked = checked;
        }
	
	public void setNeedShowHelpDialog(boolean needHelp){
		needShowHelpDialog = needHelp;
        }
        
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener(){
		@Override
		public void onCancel(DialogInterface d) {
			if (dialogActionListener != null) {
				HashMap<String, Object> map = new HashMap<String,Object>();
				// The stored value is the inverse of the box: a checked box sends false, and an
				// unchecked box sends true.
				map.put(DATA_KEY_NEVER_SHOW_AGAIN,!dialog_float_permission_check.isChecked());
				dialogActionListener.onAction(DialogLibBase.DIALOG_ID_FLOAT_PERMISSION,ACTION_ID_CANCEL,map);
			}
		}
	};
    
	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		// Screens of 7 or more use smaller fractions. For example, width 1280 gives 1280*20/64 =
		// 400 px instead of 1280*30/64 = 600 px.
		if(GlobalUtils.screenSize >= 7){
			setDialogSize(GlobalUtils.screenWidth*20/64,GlobalUtils.screenHeight*7/36);
		}else{
			setDialogSize(GlobalUtils.screenWidth*30/64,GlobalUtils.screenHeight*17/36);
		}
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the whole row toggles the box, and the label colour follows the new state.
		if (dialog_float_permission_layout == v) {
			dialog_float_permission_check.setChecked(!dialog_float_permission_check.isChecked());
			if (dialog_float_permission_check.isChecked()) {
				dialog_float_permission_text.setTextColor(context.getResources().getColor(R.color.main_color));
			}else{
				dialog_float_permission_text.setTextColor(context.getResources().getColor(R.color.dialog_attri_text_color_gray));
			}
		}else if(v == dialog_float_permission_ok){
			// dismiss() does not fire the OnCancelListener, so OK is reported once and never also
			// as a cancel.
			dialog.dismiss();
			if (dialogActionListener != null) {
				HashMap<String, Object> map = new HashMap<String,Object>();
				map.put(DATA_KEY_NEVER_SHOW_AGAIN,!dialog_float_permission_check.isChecked());
				dialogActionListener.onAction(DialogLibBase.DIALOG_ID_FLOAT_PERMISSION,ACTION_ID_OK,map);
			}
			// The FAQ screen opens only after the listener has seen the OK.
			if(needShowHelpDialog){
				Intent i = new Intent(context, FAQNewActivity.class);
				context.startActivity(i);
			}
		}else if(v == dialog_float_permission_cancel){
			// cancelDialog() cancels the dialog, which runs onCancelListener. That listener
			// reports ACTION_ID_CANCEL with the checkbox value.
			cancelDialog();
		}
	}

}
