package com.talrolio.android.nil.ui.view;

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

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.NewNumberPickerView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Picks a daily open time as hour and minute plus an on/off checkbox, and can switch over to the
 * close-time dialog.
 */
public class DialogSetOpenTimed extends DialogLibBase implements View.OnClickListener {

	LinearLayout dialogLayout;

	TextView dialog_open_time_cancel, dialog_open_time_ok, dialog_to_closed_time;

	NewNumberPickerView open_time_hour, open_time_minute;

	CheckBox dialog_open_on_time;

	LinearLayout dialog_open_on_time_layout;

	boolean isOpenOnTime;

	int hour, minute;

	public static final String DATA_KEY_OPEN_TIME = "DATA_KEY_OPEN_TIME";

	public static final String DATA_KEY_IS_OPEN_ON_TIME = "DATA_KEY_IS_OPEN_ON_TIME";

	boolean isClosedAfterCurrent;

	// 到达时间，不播放时间
	int closeTime;

	public DialogSetOpenTimed(Context context, boolean isClosedAfterCurrent,
			int closeTime, boolean isOpenOnTime, int open_time) {
		this.context = context;
		// open_time is in seconds, and leftover seconds are dropped; for example, 27000 gives hour
		// 7 and minute 30.
		hour = open_time / 3600;
		minute = (open_time % 3600) / 60;
		this.isOpenOnTime = isOpenOnTime;

		this.isClosedAfterCurrent = isClosedAfterCurrent;
		this.closeTime = closeTime;
	}

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_set_open_time, null);

		dialog_open_on_time = (CheckBox) dialogLayout
				.findViewById(R.id.dialog_open_by_time);
		open_time_hour = (NewNumberPickerView) dialogLayout
				.findViewById(R.id.open_time_hour);
		open_time_minute = (NewNumberPickerView) dialogLayout
				.findViewById(R.id.open_time_minute);

		dialog_open_time_cancel = (TextView) dialogLayout
				.findViewById(R.id.dialog_open_time_cancel);
		dialog_open_time_ok = (TextView) dialogLayout
				.findViewById(R.id.dialog_open_time_ok);

		dialog_open_on_time_layout = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_open_by_time_layout);

		dialog_to_closed_time = (TextView) dialogLayout
				.findViewById(R.id.dialog_to_closed_time);

		// 滚轮从较大的位置开始，取值时按 24 / 60 取余
		open_time_hour.setScrollPosition(240 + hour);
		open_time_minute.setScrollPosition(600 + minute);

		dialog_open_time_cancel.setOnClickListener(this);
		dialog_open_time_ok.setOnClickListener(this);

		open_time_hour.setListener(onValueChanged);
		open_time_minute.setListener(onValueChanged);

		dialog_open_on_time.setOnCheckedChangeListener(onCheckedChangeListener);

		dialog_open_on_time_layout.setOnClickListener(this);

		// The listener is attached above, so a change of state here also runs onCheckedChanged.
		dialog_open_on_time.setChecked(isOpenOnTime);

		dialog_to_closed_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the currently picked open time, in seconds, and the stored close settings
				// to the close-time dialog, then cancels this one.
				int openTime = hour * 3600 + minute * 60;

				DialogSetCloseTimed dialogSetCloseTimed = new DialogSetCloseTimed(
						context, isClosedAfterCurrent, closeTime, isOpenOnTime,
						openTime);
				dialogSetCloseTimed.setDialogActionListener(dialogActionListener);
				dialogSetCloseTimed.showDialog();

				DialogSetOpenTimed.this.cancelDialog();
			}
		});

	}

	@Override
	public void showDialog() {
		initViews();

		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		// When cancelable, an outside touch cancels the dialog and so reaches onCancelListener.
		dialog.setCanceledOnTouchOutside(cancelable);

		dialog.setOnCancelListener(onCancelListener);

		setDialogSize(GlobalUtils.screenWidth * 300 / 640,
				GlobalUtils.player_normal_dialog_height);

		dialog.show();

	}

	@Override
	public void onClick(View v) {
		if (v == dialog_open_time_cancel) {
			this.cancelDialog();
		} else if (v == dialog_open_time_ok) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();

			// Reported in seconds; 7:30 gives 7 * 3600 + 30 * 60 = 27000.
			hashMap.put(DATA_KEY_OPEN_TIME, hour * 3600 + minute * 60);
			hashMap.put(DATA_KEY_IS_OPEN_ON_TIME, isOpenOnTime);

			if (dialogActionListener != null) {
				Log.d("[isOpenOnTime]", "1");
				dialogActionListener.onAction(DIALOG_ID_SET_OPEN_TIME, ACTION_ID_OK, hashMap);
			}

			// dismiss() does not run the OnCancelListener, so only the confirm action is sent.
			dialog.dismiss();
		} else if (v == dialog_open_on_time_layout) {
			// Tapping the row can only check the box, never uncheck it.
			dialog_open_on_time.setChecked(true);
		}
	}

	NewNumberPickerView.OnValueChanged onValueChanged = new NewNumberPickerView.OnValueChanged() {

		@Override
		public void onValueChanged(int value, Object tag,
				NewNumberPickerView view) {
			if (view == open_time_hour) {
				// The wheel value carries the 240 offset, so 247 % 24 gives hour 7.
				hour = value % 24;
			} else if (view == open_time_minute) {
				minute = value % 60;
			}
		}
	};

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null) {
				dialogActionListener.onAction(1105, 2, null);
			}
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				if (buttonView == dialog_open_on_time) {
					isOpenOnTime = true;
					// Setting a CompoundButton to the state it already has fires no callback, so
					// this does not recurse.
					dialog_open_on_time.setChecked(true);
				}
			} else {
				if (buttonView == dialog_open_on_time) {
					isOpenOnTime = false;
					dialog_open_on_time.setChecked(false);
				}
			}
		}
	};
}
