package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.Locale;

/**
 * OK reports result 1. Cancel, by the cancel button's path, back key or outside touch, reports 2.
 * Neither carries data.
 */
public class DialogExtraSDCardPermission extends DialogLibBase implements View.OnClickListener {
	
	LinearLayout dialogLayout;
	String message;
	TextView dialog_cancel;
	TextView dialog_ok;
	TextView dialog_message;
	ImageView dialog_image;
	
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			if(dialogActionListener != null) {
				dialogActionListener.onAction(DIALOG_ID_EXTRASDCARD_PERMISSION, ACTION_ID_CANCEL, null);
			}
		}
	};
	
	public DialogExtraSDCardPermission(Context context) {
		this.context = context;
	}
	
	
	void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		dialogLayout = (LinearLayout)inflater.inflate(R.layout.dialog_extra_sdcard_permission, null);
		
		dialog_cancel = (TextView)dialogLayout.findViewById(R.id.dialog_cancel);
		dialog_ok = (TextView)dialogLayout.findViewById(R.id.dialog_ok);
		dialog_message = (TextView)dialogLayout.findViewById(R.id.dialog_message);
		dialog_image = (ImageView)dialogLayout.findViewById(R.id.dialog_image);
		
		dialog_ok.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));
		

		// setMessage has to be called before showDialog, or the layout's own text stays.
		if(message != null) {
			dialog_message.setText(message);
		}
		
		// Any locale whose language code contains "zh" gets the Chinese tip image, and all others
		// get the English one.
		if(!Locale.getDefault().getLanguage().contains("zh")) {
			dialog_image.setBackgroundResource(R.drawable.tip_permission_en);
		}else{
			dialog_image.setBackgroundResource(R.drawable.tip_permission_ch);
		}
		
		dialog_cancel.setOnClickListener(this);
		dialog_ok.setOnClickListener(this);
		
	}
	
	
	
	public void setMessage(String message) {
		this.message = message;
	}


	@Override
	public void showDialog() {
		
		initViews();
		
		dialog = new Dialog(context,R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		
		// Sizes are screen fractions in integer math, multiplied before dividing. For example, a
		// width of 1280 gives 1280*20/64 = 400 on the large layout.
		if(GlobalUtils.screenSize >= 7){
			//大屏适配
			setDialogSize(GlobalUtils.screenWidth*20/64,GlobalUtils.screenHeight*9/36);
		}else{
			//小屏适配
			setDialogSize(GlobalUtils.screenWidth*30/64,GlobalUtils.screenHeight*32/36);
		}
		
		dialog.show();
	}


	@Override
	public void onClick(View v) {
		if(v == dialog_cancel) {
			cancelDialog();
		}else if(v == dialog_ok) {
			if(dialogActionListener != null) {
				dialogActionListener.onAction(DIALOG_ID_EXTRASDCARD_PERMISSION, ACTION_ID_OK, null);
			}
			// dismiss() does not trigger onCancelListener, so OK is not also reported as a cancel.
			dialog.dismiss();
		}
	}
	
	
	
	
	
}
