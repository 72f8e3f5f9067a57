package com.talrolio.android.nil;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrolio.android.nil_release.R;

public class CMPlayer extends BaseActivity{
	int playerState = 2;

	// 自定义缩放比例
	int displayCustomScaleWidth = 0;
	int displayCustomScaleHeight = 0;

	// 用于自定义缩放比例设置对话框
	Dialog scaleDialog = null;
	String fileName = "";
	int lastState = 0;
	/**
	 * Builds the custom scale dialog with the current width and height as hints. Every way of
	 * closing it (OK, cancel button, back or outside touch) runs the same play-state restore.
	 */
	void showScaleDialog(){
		scaleDialog = new Dialog(CMPlayer.this, R.style.NoShadowDialogTheme);
		LinearLayout layout = (LinearLayout)LayoutInflater.from(CMPlayer.this).inflate(R.layout.dialog_scale, null);
		final EditText scale1 = (EditText)layout.findViewById(R.id.scale1);
		scale1.setInputType(InputType.TYPE_CLASS_NUMBER);
		scale1.setHint(String.valueOf(displayCustomScaleWidth));
		final EditText scale2 = (EditText)layout.findViewById(R.id.scale2);
		scale2.setHint(String.valueOf(displayCustomScaleHeight));
		scale2.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button ok = (Button)layout.findViewById(R.id.scale_ok);
		Button cancel = (Button)layout.findViewById(R.id.scale_cancel);
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String customWidth = null;
				String customHeight = null;
				Editable editable1 = scale1.getEditableText();
				Editable editable2 = scale2.getEditableText();
				// an empty field falls back to its hint, the current value
				if(editable1!=null&&!"".equals(editable1.toString())){
					customWidth = editable1.toString();
				}else if(scale1.getHint()!= null){
					customWidth = scale1.getHint().toString();
				}
				if(editable2!=null&&!"".equals(editable2.toString())){
					customHeight = editable2.toString();
				}else if(scale2.getHint()!= null){
					customHeight = scale2.getHint().toString();
				}
				
				// If parsing fails, the field keeps its previous value. Width is assigned first,
				// so a failed height still leaves a new width in place.
				try{
					displayCustomScaleWidth = Integer.parseInt(customWidth);
					displayCustomScaleHeight = Integer.parseInt(customHeight);
				}catch(Exception e){
				}
				
				// Zero or negative values keep the dialog open. The play state is still restored
				// before returning.
				if(displayCustomScaleWidth<=0){
					showToast(getString(R.string.player_invalid_width));
					// playerState is set to 0 so switchPlayState is always entered from 0. This
					// runs only when lastState is 1 and playerState is no longer 1.
					if(lastState == 1 && playerState != 1){
						playerState = 0;
						switchPlayState();
					}
					return;
				}else if(displayCustomScaleHeight<=0){
					showToast(getString(R.string.player_invalid_height));
					if(lastState == 1 && playerState != 1){
						playerState = 0;
						switchPlayState();
					}
					return;
				}
				changeScale();
				if(lastState == 1 && playerState != 1){
					playerState = 0;
					switchPlayState();
				}
				Global.lastCustomProportionHeight = displayCustomScaleHeight;
				Global.lastCustomProportionWidth = displayCustomScaleWidth;
				// Saves per-file keys, such as fileName plus ":custom_proportion_width" holding 16
				// for a 16:9 entry. It also saves a last-used pair shared across files.
				Setting.saveSetting(CMPlayer.this, fileName + ":custom_proportion_width",
						displayCustomScaleWidth);
				Setting.saveSetting(CMPlayer.this, fileName + ":custom_proportion_height",
						displayCustomScaleHeight);
				Setting.saveSetting(CMPlayer.this, "player_last_proportion_height",
						Global.lastCustomProportionHeight);
				Setting.saveSetting(CMPlayer.this, "player_last_proportion_width",
						Global.lastCustomProportionWidth);
				scaleDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(lastState == 1 && playerState != 1){
					playerState = 0;
					switchPlayState();
				}
				scaleDialog.dismiss();
			}
			
		});
		scaleDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				if(lastState == 1 && playerState != 1){
					playerState = 0;
					switchPlayState();
				}
				scaleDialog.dismiss();
			}
			
		});
		scaleDialog.setContentView(layout);
		// An outside touch cancels the dialog, so it goes through onCancel.
		scaleDialog.setCanceledOnTouchOutside(true);
		Window window = scaleDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = Global.dialogWidth;
		window.setAttributes(lp);
		scaleDialog.show();
	}
}
