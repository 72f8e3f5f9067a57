/*
 * Shows a small notice dialog about posting with a single OK button. It applies the app's skin
 * colour to the button and title through whichever base activity hosts it. showDialog inflates the
 * views, builds a themed Dialog sized by screen class and shows it. A cancel reports action 2 for
 * dialog 1114 to any listener.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seldato.skin.manager.entity.DynamicAttr;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.android.nil.ui.activity.BaseFragmentActivity;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.List;

// 发帖提示的对话框
public class DialogPostArticleNotify extends DialogLibBase implements View.OnClickListener{
	
	TextView post_notify_ok;
	String title;
	RelativeLayout dialogLayout;
	
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			if(dialogActionListener!=null)
			dialogActionListener.onAction(1114,2,null);
		}
	};
	
	public DialogPostArticleNotify(Context context){
		this.context = context;
	}
	
	void initViews(){
		// The layout is inflated again on each showDialog, so views and skin attributes are set up
		// fresh each time.
		dialogLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog_bbs_notify, null);
		
		post_notify_ok = (TextView)dialogLayout.findViewById(R.id.post_notify_ok);
		post_notify_ok.setOnClickListener(this);
		dynamicAddImageView(post_notify_ok, "textColor", R.color.main_color);
		dynamicAddImageView(dialogLayout.findViewById(R.id.title), "textColor",
				R.color.main_color);
	}
	
	
	public void setTitle(String title){
		this.title = title;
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
		
		// Tablets get 21/64 of screen width and two thirds of screen height. Phones derive both
		// values from screen width, for example 506 and 864 for a 1080 px wide screen.
		if(GlobalUtils.screenSize>=7){ //俩种尺寸，平板尺寸与手机尺寸 
			setDialogSize(GlobalUtils.screenWidth * 21 / 64,
					GlobalUtils.screenHeight * 2 / 3);
		}else{
			setDialogSize(GlobalUtils.screenWidth * 30 / 64,
					GlobalUtils.screenWidth * 4 / 5);
		}
		dialog.show();
	}
	
	/**
	 * Wraps one attribute name and resource id in a DynamicAttr list and hands it to the hosting
	 * activity's dynamicInitSkinItem. The three base activity types are checked in order. A
	 * context of any other type leaves the view unskinned.
	 */
	void dynamicAddImageView(View view, String attrName, int resId) {
		List<DynamicAttr> dynamicAttrs = new ArrayList<DynamicAttr>();
		dynamicAttrs.add(new DynamicAttr(attrName, resId));
		if (context instanceof BaseActivity)
			((BaseActivity) context).dynamicInitSkinItem(view, dynamicAttrs);
		else if (context instanceof BaseFragmentActivity)
			((BaseFragmentActivity) context).dynamicInitSkinItem(view,
					dynamicAttrs);
		else if (context instanceof BaseAppCompatActivity)
			((BaseAppCompatActivity) context).dynamicInitSkinItem(view,
					dynamicAttrs);

	}

	@Override
	public void onClick(View v) {
		if(v==post_notify_ok){
			cancelDialog();
			return;
		}
	}

}
