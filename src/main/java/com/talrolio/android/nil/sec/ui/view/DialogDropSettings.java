package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * Yes/no dialog. OK sets needReset and reports ACTION_ID_OK, and cancel reports ACTION_ID_CANCEL.
 * Both report dialog id 0.
 */
public class DialogDropSettings extends DialogLibBase implements View.OnClickListener{
	LinearLayout dialogLayout;
	TextView dialog_subtitle_drop, dialog_subtitle_drop_cancel;
	
	public boolean needReset = false;
	
	public DialogDropSettings(Context context){
		this.context = context;
	}

	void initViews(){
		dialogLayout = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.dialog_setting_drop_subtitle_setting,
						null);
		dialog_subtitle_drop_cancel = (TextView)dialogLayout.findViewById(R.id.dialog_subtitle_drop_cancel);
		dialog_subtitle_drop = (TextView)dialogLayout.findViewById(R.id.dialog_subtitle_drop);
		dialog_subtitle_drop.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));
		dialog_subtitle_drop_cancel.setOnClickListener(this);
		dialog_subtitle_drop.setOnClickListener(this);
	}
	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context,R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		// For example, 1080x1920 gives 1080*30/64 = 506 by 1920*14/36 = 746 px.
		setDialogSize(GlobalUtils.screenWidth*30/64,GlobalUtils.screenHeight*14/36);
		
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if(v == dialog_subtitle_drop_cancel){
			// No OnCancelListener is set here, so the call below is the only cancel notification.
			dialog.cancel();
			if (dialogActionListener != null) {
				dialogActionListener.onAction(0,DialogLibBase.ACTION_ID_CANCEL , null);
			}
			
			return;
		}
		// Set before the listener runs, so the listener can read it. Any view other than the
		// cancel button counts as OK.
		needReset = true;
		dialog.dismiss();
		if (dialogActionListener != null) {
			dialogActionListener.onAction(0,DialogLibBase.ACTION_ID_OK , null);
		}
	}

}
