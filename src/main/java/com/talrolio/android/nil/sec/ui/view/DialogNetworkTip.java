package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Two-button tip dialog with an optional "don't show again" check box; results use action code
 * 1144.
 */
public class DialogNetworkTip extends DialogLibBase implements View.OnClickListener {

	TextView dialog_no;
	TextView dialog_continue;
	TextView dialog_message;
	CheckBox dialog_not_show;
	/**
	 * The setters below must be called before showDialog, since initViews reads these fields only
	 * then. A null keeps the layout's own text.
	 */
	String button1Title = null;
	String button2Title = null;
	String message;
	boolean show_check_box = false;
	public DialogNetworkTip(Context context){
		this.context = context;
	}
	
	LinearLayout dialogLayout;
	
	void initViews(){
		dialogLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_network_tip, null); 
		dialog_no = (TextView)dialogLayout.findViewById(R.id.dialog_no);
		dialog_continue = (TextView)dialogLayout.findViewById(R.id.dialog_continue);
		dialog_message = (TextView)dialogLayout.findViewById(R.id.dialog_message);
		dialog_not_show = (CheckBox)dialogLayout.findViewById(R.id.dialog_not_show);
		dialog_continue.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));
		// Hidden by default; it appears only after setCheckBoxVisible(true).
		if(show_check_box){
			dialog_not_show.setVisibility(View.VISIBLE);
		}else{
			dialog_not_show.setVisibility(View.GONE);
		}
		if(message != null){
			dialog_message.setText(message);
		}
		if(button1Title != null){
			dialog_no.setText(button1Title);
		}
		if(button2Title != null){
			dialog_continue.setText(button2Title);
		}
		dialog_no.setOnClickListener(this);
		dialog_continue.setOnClickListener(this);
	}
	
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener(){

		@Override
		public void onCancel(DialogInterface dialog) {
			if(dialogActionListener != null){
				dialogActionListener.onAction(DIALOG_ID_NETWORK_TIP, ACTION_ID_CANCEL, null);
			}
		}
		
	};
	
	public void setMessage(String msg){
		this.message = msg;
	}
	
	public void setButton1Title(String button1_title){
		this.button1Title = button1_title;
	}
	
	public void setButton2Title(String button2_title){
		this.button2Title = button2_title;
	}
	
	public void setCheckBoxVisible(boolean show){
		show_check_box = show;
	}
	
	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		if(cancelable){
			dialog.setCancelable(true);
		}else{
			dialog.setCancelable(false);
		}
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);

		// Integer sizes, multiplied before dividing. On a 1920x1080 screen this gives 600x210 when
		// screenSize is 7 or more, else 900x570.
		if(GlobalUtils.screenSize >= 7){
			setDialogSize(GlobalUtils.screenWidth * 20 / 64, GlobalUtils.screenHeight * 7 / 36);
		}else{
			setDialogSize(GlobalUtils.screenWidth * 30 / 64, GlobalUtils.screenHeight * 19 / 36);
		}
		
		
		dialog.show();
		
	}
	
	@Override
	public void onClick(View v) {
		if(v == dialog_no){
			cancelDialog();
		}else if(v == dialog_continue){
			HashMap<String, Object> data = new HashMap<String, Object>();
			// The check state is sent even when the box is hidden; it then holds whatever the
			// layout starts with.
			data.put("is_select", dialog_not_show.isChecked());
			if(dialogActionListener != null){
				dialogActionListener.onAction(DIALOG_ID_NETWORK_TIP, ACTION_ID_OK, data);
			}
			dialog.dismiss();
		}
	}

}
