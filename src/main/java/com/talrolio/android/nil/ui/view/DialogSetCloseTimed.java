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

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.NewNumberPickerView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Dialog for choosing when playback closes: either after the current item, or after a chosen
 * number of hours and minutes. Confirm reports the duration in seconds together with the mode.
 */
public class DialogSetCloseTimed extends DialogLibBase implements
		View.OnClickListener {

	TextView dialog_close_time_cancel;
	TextView dialog_close_time_ok;
	NewNumberPickerView close_time_hour;
	NewNumberPickerView close_time_minute;
	LinearLayout dialogLayout;

	CheckBox dialog_close_by_time;
	CheckBox dialog_close_after_this_one;

	LinearLayout dialog_close_by_time_layout;
	LinearLayout dialog_close_after_this_one_layout;

    boolean isOpenOnTime;
    int openTime;

	/**
	 * closedTime is in seconds and is split into hours and minutes, dropping leftover seconds. For
	 * example, 5430 gives 1 h 30 min.
	 */
	public DialogSetCloseTimed(Context context, boolean isClosedAfterCurrent,
                               int closedTime,boolean isOpenOnTime,int openTime) {
        super();
        this.context = context;

        hour = closedTime / 3600;
        minute = (closedTime % 3600) / 60;
        this.isClosedAfterCurrent = isClosedAfterCurrent;
        this.isOpenOnTime=isOpenOnTime;
        this.openTime=openTime;
    }

	/**
	 * Moving either picker switches to by-time mode. The picker value counts across repeated
	 * cycles, so the modulo folds it back into 0–23 or 0–59; for example, 245 becomes 5 hours.
	 */
	NewNumberPickerView.OnValueChanged onValueChanged = new NewNumberPickerView.OnValueChanged() {

        @Override
        public void onValueChanged(int newValue, Object extra,
                                   NewNumberPickerView numberPicker) {
            dialog_close_by_time.setChecked(true);
            if (numberPicker == close_time_hour) {
                hour = newValue % 24;
            } else if (numberPicker == close_time_minute) {
                minute = newValue % 60;
            }
        }
    };

	public static final String DATA_KEY_IS_CLOSE_AFTER_CURRENT = "DATA_KEY_IS_CLOSE_AFTER_CURRENT";
	public static final String DATA_KEY_CLOSED_TIME = "DATA_KEY_CLOSED_TIME";
	
	int hour;
	int minute;

	boolean isClosedAfterCurrent;

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialogActionListener != null) {
				dialogActionListener.onAction(1105,
						2, null);
			}
		}
	};

	/**
	 * The two boxes act as a radio pair. Unchecking the other box fires this listener with false,
	 * which returns early, so the calls do not recurse.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked)
                return;// 没有选中的时候就忽略了你

            if (buttonView == dialog_close_by_time) {
                isClosedAfterCurrent = false;
                dialog_close_after_this_one.setChecked(false);
            } else if (buttonView == dialog_close_after_this_one) {
                isClosedAfterCurrent = true;
                dialog_close_by_time.setChecked(false);
            }
        }
    };

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_set_close_time, null);
		dialog_close_by_time = (CheckBox) dialogLayout
				.findViewById(R.id.dialog_close_by_time);
		dialog_close_after_this_one = (CheckBox) dialogLayout
				.findViewById(R.id.dialog_close_after_this_one);

		close_time_hour = (NewNumberPickerView) dialogLayout.findViewById(R.id.close_time_hour);
		close_time_minute = (NewNumberPickerView) dialogLayout.findViewById(R.id.close_time_minute);
		dialog_close_time_cancel = (TextView) dialogLayout
				.findViewById(R.id.dialog_close_time_cancel);
		dialog_close_time_ok = (TextView) dialogLayout
				.findViewById(R.id.dialog_close_time_ok);

		dialog_close_by_time_layout = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_close_by_time_layout);
		dialog_close_after_this_one_layout = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_close_after_this_one_layout);

		// Start several cycles in so the pickers can scroll in both directions
		close_time_hour.setScrollPosition((10 * 24) + hour);

		close_time_minute.setScrollPosition((10 * 60) + minute);

		dialog_close_time_cancel.setOnClickListener(this);
		dialog_close_time_ok.setOnClickListener(this);

		close_time_hour.setListener(onValueChanged);
		close_time_minute.setListener(onValueChanged);

		// These listeners are attached before the initial setChecked calls below, so those calls
		// also pass through the listener and keep isClosedAfterCurrent unchanged.
		dialog_close_by_time.setOnCheckedChangeListener(onCheckedChangeListener);
		dialog_close_after_this_one
				.setOnCheckedChangeListener(onCheckedChangeListener);


		// Tapping a row only checks its box. A box can be unchecked only by checking the other
		// one.
		dialog_close_by_time_layout.setOnClickListener(this);
		dialog_close_after_this_one_layout.setOnClickListener(this);

		if (isClosedAfterCurrent) {
			dialog_close_after_this_one.setChecked(true);
			dialog_close_by_time.setChecked(false);
		} else {
			dialog_close_after_this_one.setChecked(false);
			dialog_close_by_time.setChecked(true);
		}
	}

	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		// Width is 300/640 of the screen; for example, 1280 gives 600.
		setDialogSize(GlobalUtils.screenWidth*300/640, GlobalUtils.player_normal_dialog_height);

        dialog.show();
		
	}

	@Override
	public void onClick(View v) {
		if (v == dialog_close_time_cancel) {
			cancelDialog();
		}else if (v == dialog_close_by_time_layout) {
			dialog_close_by_time.setChecked(true);
		}else if (v == dialog_close_after_this_one_layout) {
			dialog_close_after_this_one.setChecked(true);
		} else if (v == dialog_close_time_ok) {
			// Hours and minutes are turned back into seconds; for example, 1 h 30 min gives 5400.
			// The duration is sent in both modes, and the flag tells which mode applies.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put(DATA_KEY_CLOSED_TIME, (hour * 3600) + (minute * 60));
			data.put(DATA_KEY_IS_CLOSE_AFTER_CURRENT,
					isClosedAfterCurrent);
			if (dialogActionListener != null) {
				dialogActionListener.onAction(DIALOG_ID_SET_CLOSED_TIME,
						ACTION_ID_OK, data);
			}
			// Dismisses even when no listener is set.
			dialog.dismiss();
		}
	}

}
