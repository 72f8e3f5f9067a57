package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * @Description 全盘刷新
 * */
public class DialogFullRefresh extends DialogLibBase implements View.OnClickListener {
	LinearLayout dialogLayout;
	String message;
	TextView dialog_full_refresh_cancel;
	TextView dialog_full_refresh_ok;
	TextView dialog_full_refresh_msg;
	CheckBox dialog_full_refresh_never_show_me;
	/**
	 * Loaded once in the constructor. The checkbox below writes to it directly.
	 */
	DataGlobalSetting dataGlobalSetting;

	/**
	 * Cancel by back key or outside touch reports result 2, and OK reports 1. Neither carries
	 * data.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null) {
				dialogActionListener.onAction(DIALOG_ID_FULL_REFRESH, ACTION_ID_CANCEL, null);
			}
		}
	};

	public DialogFullRefresh(Context context) {
		this.context = context;

		dataGlobalSetting = LocalDataManager.getInstance(context).getDataGlobalSetting();
	}

	void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		dialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_full_refresh, null);
		dialog_full_refresh_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_full_refresh_cancel);
		dialog_full_refresh_ok = (TextView) dialogLayout.findViewById(R.id.dialog_full_refresh_ok);
		dialog_full_refresh_msg = (TextView) dialogLayout.findViewById(R.id.dialog_full_refresh_msg);
		dialog_full_refresh_never_show_me = (CheckBox) dialogLayout.findViewById(R.id.dialog_full_refresh_never_show_me);

		// setMessage must be called before showDialog, since the text is applied only here.
		if (message != null) {
			dialog_full_refresh_msg.setText(message);
		}

		dialog_full_refresh_cancel.setOnClickListener(this);
		dialog_full_refresh_ok.setOnClickListener(this);


		dialog_full_refresh_never_show_me.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					dialog_full_refresh_never_show_me.setTextColor(context.getResources().getColor(R.color.main_color));
				} else {
					dialog_full_refresh_never_show_me.setTextColor(context.getResources().getColor(R.color.dialog_attri_text_color_gray));
				}
                // Stored as the inverse: ticking "never show" sets the show flag to false. It is
                // written on every toggle, before OK or cancel, so cancelling does not undo it.
                dataGlobalSetting.setShowFullRefreshDialog(!isChecked);
			}
		});

	}

	public void setMessage(String message) {
		this.message = message;
	}


	@SuppressWarnings("deprecation")
	@Override
	public void showDialog() {
		initViews();

		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);

		// Integer fractions of the screen. For example, a height of 1920 on the small layout gives
		// 1920*17/36 = 906.
		if(GlobalUtils.screenSize >= 7){
			//大屏适配
			setDialogSize(GlobalUtils.screenWidth*20/64,GlobalUtils.screenHeight*7/36);
		}else{
			//小屏适配
			setDialogSize(GlobalUtils.screenWidth*30/64,GlobalUtils.screenHeight*17/36);
		}

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == dialog_full_refresh_cancel) {
			cancelDialog();
		} else if (v == dialog_full_refresh_ok) {
			if (dialogActionListener != null) {
				dialogActionListener.onAction(DIALOG_ID_FULL_REFRESH, ACTION_ID_OK, null);
			}
			// dismiss() does not fire onCancelListener, so OK is reported once, as result 1.
			dialog.dismiss();
		}
	}
}
