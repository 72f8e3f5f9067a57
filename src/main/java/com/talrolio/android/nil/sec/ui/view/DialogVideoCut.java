package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Two-option picker whose check boxes act as a radio pair; OK reports the chosen option under
 * DATA_KEY_SELECT_INDEX.
 */
public class DialogVideoCut extends DialogLibBase implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	public static final String DATA_KEY_SELECT_INDEX = "DATA_KEY_SELECT_INDEX";
	int dialogId = DIALOG_ID_VIDEO_CUT_TYPE_SELECT;
	/**
	 * 0 while the first check box is checked, 1 for the second; only onCheckedChanged writes it.
	 */
	int selectIndex = 0;
	LinearLayout dialogLayout;
	LinearLayout dialog_select_layout1;
	LinearLayout dialog_select_layout2;
	CheckBox dialog_select_check1;
	CheckBox dialog_select_check2;
	TextView dialog_select_title1;
	TextView dialog_select_title2;
	TextView dialog_video_cut_cancel;
	TextView dialog_video_cut_ok;
	TextView dialog_select_hint1;
	TextView dialog_select_hint2;

	/**
	 * A cancel reports action code 2 with null data, so no selection reaches the listener.
	 */
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
			if (dialogActionListener != null) {
				dialogActionListener.onAction(dialogId, ACTION_ID_CANCEL, null);
			}
		}
	};

	public DialogVideoCut(Context ct, int id) {
		dialogId = id;
		context = ct;
	}

	@Override
	public void showDialog() {
		// Views must exist before setContentView below.
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		// Sizes are fractions of the screen, multiplied before dividing: a 1280 px wide large
		// screen gives 1280*19/64 = 380 px, a 720 px phone 720*28/64 = 315 px.
		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(GlobalUtils.screenWidth * 19 / 64,
					GlobalUtils.screenHeight * 130 / 360);
		} else {
			setDialogSize(GlobalUtils.screenWidth * 28 / 64,
					GlobalUtils.screenHeight * 255 / 360);
		}
		dialog.show();
	}

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_video_cut_select, null);
		dialog_select_layout1 = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_select_layout1);
		dialog_select_layout2 = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_select_layout2);
		dialog_select_check1 = (CheckBox) dialogLayout
				.findViewById(R.id.dialog_select_check1);
		dialog_select_check2 = (CheckBox) dialogLayout
				.findViewById(R.id.dialog_select_check2);
		dialog_select_title1 = (TextView) dialogLayout
				.findViewById(R.id.dialog_select_title1);
		dialog_select_title2 = (TextView) dialogLayout
				.findViewById(R.id.dialog_select_title2);
		dialog_video_cut_cancel = (TextView) dialogLayout
				.findViewById(R.id.dialog_video_cut_cancel);
		dialog_video_cut_ok = (TextView) dialogLayout
				.findViewById(R.id.dialog_video_cut_ok);
		dialog_select_hint1 = (TextView) dialogLayout
				.findViewById(R.id.dialog_select_hint1);
		dialog_select_hint2 = (TextView) dialogLayout
				.findViewById(R.id.dialog_select_hint2);
		dialog_select_check1.setOnCheckedChangeListener(this);
		dialog_select_check2.setOnCheckedChangeListener(this);
		dialog_select_layout1.setOnClickListener(this);
		dialog_select_layout2.setOnClickListener(this);
		dialog_video_cut_cancel.setOnClickListener(this);
		dialog_video_cut_ok.setOnClickListener(this);
		dialog_select_hint1.setOnClickListener(this);
		dialog_select_hint2.setOnClickListener(this);
		// With id 1108 the OK label and titles are replaced and the first option starts checked;
		// any other id starts on the second.
		if (dialogId == DIALOG_ID_VIDEO_CUT_PARAM_SELECT) {// 选择分辨率
			dialog_video_cut_ok.setText(context.getString(R.string.ok));
			dialog_select_title1.setText(context
					.getString(R.string.dialog_video_cut_default_resolution));
			dialog_select_title2
					.setText(context
							.getString(R.string.dialog_video_cut_origin_resolution));
			dialog_select_hint1
					.setText(context
							.getString(R.string.dialog_video_cut_default_resolution_hint));
			dialog_select_hint2
					.setText(context
							.getString(R.string.dialog_video_cut_origin_resolution_hint));
			Log.d("DialogVideoCut", "DialogVideoCutDialogVideoCut");
			dialog_select_check1.setChecked(true);
			dialog_select_check2.setChecked(false);
		} else {
			dialog_select_hint1
					.setText(context.getString(R.string.dialog_video_cut_gif_hint));
			dialog_select_hint2
					.setText(context
							.getString(R.string.dialog_video_cut_video_hint));
			Log.d("DialogVideoCut", "DialogVideoCut");
			dialog_select_check1.setChecked(false);
			dialog_select_check2.setChecked(true);
			dialog_select_title2.setTextColor(context.getResources().getColor(
					R.color.main_color));
		}
		// setChecked fires the listener only on a real state change, so these direct calls make
		// selectIndex and title colours match the initial state either way.
		onCheckedChanged(dialog_select_check1, dialog_select_check1.isChecked());
		onCheckedChanged(dialog_select_check2, dialog_select_check2.isChecked());
	}

	@Override
	public void onClick(View view) {
		// Tapping a row or a hint only ever checks its box; unchecking comes from the other box's
		// listener.
		if (dialog_select_layout1 == view) {
			dialog_select_check1.setChecked(true);
		} else if (dialog_select_layout2 == view) {
			dialog_select_check2.setChecked(true);
		} else if (view == dialog_video_cut_cancel) {
			cancelDialog();
		} else if (view == dialog_video_cut_ok) {
			if (dialogActionListener != null) {
				HashMap<String, Object> nextActionEventMap = new HashMap<String, Object>();
				nextActionEventMap.put(DATA_KEY_SELECT_INDEX, selectIndex);
				dialogActionListener.onAction(dialogId, ACTION_ID_OK, nextActionEventMap);
			}
			// dismiss does not fire the cancel listener, so after OK the listener sees only action
			// code 1.
			dialog.dismiss();
		} else if (view == dialog_select_hint1) {
			dialog_select_check1.setChecked(true);
		} else if (view == dialog_select_hint2) {
			dialog_select_check2.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other; that nested call arrives with isChecked false and
		// does nothing, so the pair cannot loop.
		if (buttonView == dialog_select_check1) {
			if (isChecked) {
				selectIndex = 0;
				dialog_select_title1.setTextColor(context.getResources()
						.getColor(R.color.main_color));
				dialog_select_title2.setTextColor(context.getResources()
						.getColor(R.color.white));
				dialog_select_check2.setChecked(false);
			}
		} else if (buttonView == dialog_select_check2) {
			if (isChecked) {
				selectIndex = 1;
				dialog_select_title2.setTextColor(context.getResources()
						.getColor(R.color.main_color));
				dialog_select_title1.setTextColor(context.getResources()
						.getColor(R.color.white));
				dialog_select_check1.setChecked(false);
			}
		}
	}
}
