package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Danmaku dialog. Send/OK reports action 1102, type 1, with the on/off state and the entered text.
 * Cancel reports type 2 with empty text.
 */
public class DialogBarrage extends DialogLibBase {
	
	public static final String DATA_KEY_BARRAGE_ENABLE = "DATA_KEY_BARRAGE_ENABLE";
	public static final String DATA_KEY_BARRAGE_CONTENT = "DATA_KEY_BARRAGE_CONTENT";
	
	// 弹幕是否可用
	boolean isBarrageEnabled = true;

	// 对话框渲染布局
	LinearLayout dialogLayout = null;

	TextView barrage_send;
	CheckBox barrage_enable;
	TextView barrage_enable_text;
	EditText barrage_enter_content;
	TextView barrage_cancel;

	public DialogBarrage(Context context, boolean isBarrageEnabled) {
		super();
		this.context = context;
		this.isBarrageEnabled = isBarrageEnabled;
	}

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_barrage, null);
		barrage_enable = (CheckBox) dialogLayout.findViewById(R.id.barrage_enable);
		barrage_enter_content = (EditText) dialogLayout.findViewById(R.id.barrage_enter_content);
		barrage_cancel = (TextView) dialogLayout.findViewById(R.id.barrage_cancel);
		barrage_send = (TextView) dialogLayout.findViewById(R.id.barrage_send);
		barrage_enable_text = (TextView) dialogLayout.findViewById(R.id.barrage_enable_text);

		// setChecked fires the listener only when the state actually changes, so the initial
		// colour and label are applied here directly.
		if (!isBarrageEnabled) {
			barrage_enable_text.setTextColor(context.getResources().getColor(R.color.white));
			barrage_send.setText(context.getString(R.string.ok));
		} else {
			barrage_enable_text.setTextColor(context.getResources().getColor(R.color.main_color));
			barrage_send.setText(context.getString(R.string.dialog_send_barrage));
		}

		barrage_cancel.setOnClickListener(onClickListener);
		barrage_send.setOnClickListener(onClickListener);
		barrage_enable_text.setOnClickListener(onClickListener);
		// The listener is attached before setChecked below, so an initial state change also saves
		// the visibility setting.
		barrage_enable.setOnCheckedChangeListener(onCheckedChangeListener);

		barrage_enable.setChecked(isBarrageEnabled);
	}

	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		setDialogSize();
		dialog.show();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == barrage_cancel) {
				cancelDialog();
			} else if (v == barrage_send) {
				String sendContent = barrage_enter_content.getText().toString();
				// 只有在发送内容不为空时才检测网络
				if (sendContent != null && !sendContent.equals("") && !GlobalNetUtils.isNetworkEnable(context)) {
					Toast.makeText(context, context.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
					// 网络不可用情况，直接退出
					return;
				}
				if (dialogActionListener != null) {
					HashMap<String, Object> mData = new HashMap<String, Object>();
					mData.put(DATA_KEY_BARRAGE_ENABLE, isBarrageEnabled);
					// The content may be an empty string.
					mData.put(DATA_KEY_BARRAGE_CONTENT, sendContent);
					dialogActionListener.onAction(DIALOG_ID_BARRAGE, ACTION_ID_OK, mData);
				}
				dialog.dismiss();
			} else if (barrage_enable_text == v) {
				// The toggle goes through the checkbox so that its listener updates the state, the
				// label and the setting.
				barrage_enable.setChecked(!isBarrageEnabled);
			}
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isBarrageEnabled = isChecked;
			if (!isChecked) {
				barrage_enable_text.setTextColor(context.getResources().getColor(R.color.white));
				barrage_send.setText(context.getString(R.string.ok));
			} else {
				barrage_enable_text.setTextColor(context.getResources().getColor(R.color.main_color));
				barrage_send.setText(context.getString(R.string.dialog_send_barrage));
			}
			// The setting is saved on every change and is not undone by cancel. Cancel reports the
			// current state.
			LocalDataManager.getInstance(context).getSetting().setDanmakuVisible(isBarrageEnabled);
		}
	};
	
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface arg0) {
			if (dialogActionListener != null) {
				HashMap<String, Object> mData = new HashMap<String, Object>();
				mData.put(DATA_KEY_BARRAGE_ENABLE, isBarrageEnabled);
				mData.put(DATA_KEY_BARRAGE_CONTENT, "");
				dialogActionListener.onAction(DIALOG_ID_BARRAGE, ACTION_ID_CANCEL, mData);
			}
		}
	};
}
