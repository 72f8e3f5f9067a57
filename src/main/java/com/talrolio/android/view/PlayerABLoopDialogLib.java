package com.talrolio.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil_release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-step dialog for an A-B loop: the first step picks the start time and the second the end
 * time, each with hour, minute and second pickers. The result is passed to onOk in whole seconds.
 */
public class PlayerABLoopDialogLib
{
	Context mContext = null;
	LayoutInflater inflater = null;
	public PlayerABLoopDialogLib(Context con)
	{
		mContext = con;
		inflater = LayoutInflater.from(con); 
	}
	TextView dialog_title_1;
	TextView dialog_title_2;
	TextView dialog_title_3;
	Button dialog_ok;
	Button dialog_cancel;
	LinearLayout hour_layout;
	LinearLayout minute_layout;
	LinearLayout second_layout;
	PickerView hour_pickerview;
	PickerView minute_pickerview;
	PickerView second_pickerview;
	String startHour;
	String endHour;
	String startMinute;
	String endMinute;
	String startSecond;
	String endSecond="00";

	boolean isNext = false;
	List<String> hours = new ArrayList<String>();
	List<String> minutes = new ArrayList<String>();
	List<String> seconds = new ArrayList<String>();
	int hourSelectedIndex = 0;;
	int minuteSelectedIndex = 0;
	int secondSelectedIndex = 0;;

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			default:
				break;
			}

		};
	};



	Dialog dialog = null;
	LinearLayout layout_2 = null;
	DialogClickListener mDialogClickListener = null;
	public void showDialog(long curTime,long durTime)
	{
		// 获取dialog
		dialog = new Dialog(mContext, R.style.NoShadowDialogTheme);
		isNext = false;
		hours.clear();
		minutes.clear();
		seconds.clear();
		layout_2 = (LinearLayout) inflater.inflate(R.layout.dialog_ab_loop_partly_setting, null);
		dialog_title_1 = (TextView)layout_2.findViewById(R.id.dialog_title_1);
		dialog_title_2 = (TextView)layout_2.findViewById(R.id.dialog_title_2);
		dialog_title_3 = (TextView)layout_2.findViewById(R.id.dialog_title_3);
		dialog_title_2.setVisibility(View.GONE);
		dialog_title_3.setVisibility(View.GONE);
		hour_layout = (LinearLayout)layout_2.findViewById(R.id.hour_layout);
		minute_layout = (LinearLayout)layout_2.findViewById(R.id.minute_layout);
		second_layout = (LinearLayout)layout_2.findViewById(R.id.second_layout);
		hour_pickerview = (PickerView)layout_2.findViewById(R.id.hour_pickerview);
		minute_pickerview = (PickerView)layout_2.findViewById(R.id.minute_pickerview);
		second_pickerview = (PickerView)layout_2.findViewById(R.id.second_pickerview);
		// curTime is in milliseconds and is split into h/m/s. For example, 3725000 ms is 3725 s,
		// which gives 1 h, 2 min, 5 s. The start fields hold these values unpadded, such as "2".
		int cursecond = (int)(curTime/1000);
		int curhour = cursecond/3600;
		int curminute = (cursecond%3600)/60;
		cursecond = cursecond%60;
		startHour = curhour+"";
		startMinute = curminute+"";
		startSecond = cursecond+"";
		// The duration is split the same way and limits how many entries each picker offers.
		int second = (int)(durTime/1000);
		int hour = second/3600;
		int minute = (second%3600)/60;
		second = second%60;

		// With at least one hour, any minute and second can occur in an earlier hour, so both
		// lists run the full 00..59.
		if(hour != 0){
			hour_layout.setVisibility(View.VISIBLE);
			minute = 59;
			second = 59;
			// Hours run 0..hour inclusive. A 2 h 10 min clip gives "00","01","02".
			for(int i=0;i<hour+1;i++){
				hours.add(i<10?("0"+i):(i+""));
			}
			// The index equals the value only because every list starts at 0.
			hourSelectedIndex = curhour;
			hour_pickerview.setData(hours);
			hour_pickerview.setSelected(hourSelectedIndex);
			hour_pickerview.setFocusable(true);

		}else{
			hour_layout.setVisibility(View.GONE);
			minute_pickerview.setFocusable(true);
		}
		// If minute is non-zero, seconds are forced to 00..59. Only a clip under one minute limits
		// the seconds list. For example, 45 s gives 00..45 with a single "00" minute.
		if(minute == 0){
			minutes.add("00");
		}else{
			second = 59;
			for(int i=0;i<minute+1;i++){
				minutes.add(i<10?("0"+i):(i+""));
			}
		}
		if(second == 0){
			seconds.add("00");
		}else{
			for(int i=0;i<second+1;i++){
				seconds.add(i<10?("0"+i):(i+""));
			}
		}
		minuteSelectedIndex = curminute;
		minute_pickerview.setData(minutes);
		minute_pickerview.setSelected(minuteSelectedIndex);
		secondSelectedIndex = cursecond;
		second_pickerview.setData(seconds);
		second_pickerview.setSelected(secondSelectedIndex);

		// Each picker writes to the start or end field depending on the current step. A field
		// changes only when its picker reports a selection.
		hour_pickerview.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				if(isNext){
					endHour = text;
				}else{
					startHour = text;
				}
			}
		});
		minute_pickerview.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				if(isNext){
					endMinute = text;
				}else{
					startMinute = text;
				}
			}
		});
		second_pickerview.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				if(isNext){
					endSecond = text;
				}else{
					startSecond = text;
				}
			}
		});

		dialog_ok = (Button)layout_2.findViewById(R.id.dialog_ok);
		dialog_cancel = (Button) layout_2.findViewById(R.id.dialog_cancel);
		// isNext is reset at the start of showDialog, so the dialog opens on
		// the start-time step.
		if(isNext){
			dialog_ok.setText(R.string.ok);
			dialog_cancel.setText(R.string.preverous_step);
			dialog_title_1.setText(R.string.tv_player_loop_end_time);
		}else{
			dialog_ok.setText(R.string.next_step);
			dialog_cancel.setText(R.string.cancel);
			dialog_title_1.setText(R.string.tv_player_loop_start_time);
		}

		dialog_ok.setOnClickListener(mOnClickListener);
		dialog_cancel.setOnClickListener(mOnClickListener);
		dialog.setContentView(layout_2);

		// cancelDialog uses cancel(), so onCancel also runs after onOk, as well as on back or an
		// outside touch.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mDialogClickListener != null) {
					mDialogClickListener.onCancel();
				}
			}
		});
		// D-pad focus is moved by hand. All views except the target are made non-focusable so that
		// requestFocus lands on the intended one. Returning false keeps the default key handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
					if(hour_pickerview.hasFocus()||minute_pickerview.hasFocus()){

					}else if(second_pickerview.hasFocus()){

					}
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
					if(dialog_cancel.hasFocus()||dialog_ok.hasFocus()){
						dialog_cancel.setFocusable(false);
						dialog_ok.setFocusable(false);
						hour_pickerview.setFocusable(false);
						minute_pickerview.setFocusable(false);
						second_pickerview.setFocusable(true);
						second_pickerview.requestFocus();
					}
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					// Left and right act only on ACTION_DOWN, so one press moves focus once.
					if(event.getAction() == KeyEvent.ACTION_DOWN){
						if(hour_pickerview.hasFocus()){
							dialog_cancel.setFocusable(false);
							dialog_ok.setFocusable(false);
							hour_pickerview.setFocusable(false);
							second_pickerview.setFocusable(false);
							minute_pickerview.setFocusable(true);
							minute_pickerview.requestFocus();
						}else if(minute_pickerview.hasFocus()){
							dialog_cancel.setFocusable(false);
							dialog_ok.setFocusable(false);
							hour_pickerview.setFocusable(false);
							minute_pickerview.setFocusable(false);
							second_pickerview.setFocusable(true);
							second_pickerview.requestFocus();
						}else if(second_pickerview.hasFocus()){
							dialog_cancel.setFocusable(true);
							dialog_ok.setFocusable(false);
							hour_pickerview.setFocusable(false);
							minute_pickerview.setFocusable(false);
							second_pickerview.setFocusable(false);
							dialog_cancel.requestFocus();
						}else if(dialog_cancel.hasFocus()){
							dialog_cancel.setFocusable(false);
							dialog_ok.setFocusable(true);
							hour_pickerview.setFocusable(false);
							minute_pickerview.setFocusable(false);
							second_pickerview.setFocusable(false);
							dialog_ok.requestFocus();
						}
					}
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
					if(event.getAction() == KeyEvent.ACTION_DOWN){
						if(dialog_ok.hasFocus()){
							dialog_cancel.setFocusable(true);
							dialog_ok.setFocusable(false);
							hour_pickerview.setFocusable(false);
							minute_pickerview.setFocusable(false);
							second_pickerview.setFocusable(false);
							hour_pickerview.setFocusable(true);
							dialog_cancel.requestFocus();
						}else if(dialog_cancel.hasFocus()){
							dialog_cancel.setFocusable(false);
							dialog_ok.setFocusable(false);
							hour_pickerview.setFocusable(false);
							minute_pickerview.setFocusable(false);
							second_pickerview.setFocusable(true);
							second_pickerview.requestFocus();
						}else if(second_pickerview.hasFocus()){
							dialog_cancel.setFocusable(false);
							dialog_ok.setFocusable(false);
							hour_pickerview.setFocusable(false);
							second_pickerview.setFocusable(false);
							minute_pickerview.setFocusable(true);
							minute_pickerview.requestFocus();
						}else if(minute_pickerview.hasFocus()&&hour_layout.getVisibility() == View.VISIBLE){
							dialog_cancel.setFocusable(false);
							dialog_ok.setFocusable(false);
							second_pickerview.setFocusable(false);
							minute_pickerview.setFocusable(false);
							hour_pickerview.setFocusable(true);
							hour_pickerview.requestFocus();
						}
					}
				}
				return false;
			}
		});
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is 50 px wider when the hour column is shown.
		if(hour != 0){
			lp.width = Global.dialogWidth + 50;
		}else{
			lp.width = Global.dialogWidth;
		}
		window.setAttributes(lp);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	public void setDialogClickListener(DialogClickListener l) {
		mDialogClickListener = l;
	}

	/**
	 * Resets the step so the next showDialog starts at the start time.
	 */
	public void cancelDialog() {
		if (dialog != null && dialog.isShowing()) {
			isNext = false;
			dialog.cancel();
			dialog = null;
		}
	}
	/**
	 * Cancel on the end step goes back to the start step. On the start step it closes the dialog.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == dialog_cancel) {
				if(isNext){
					isNext = false;
					dialog_ok.setText(R.string.next_step);
					dialog_cancel.setText(R.string.cancel);
					dialog_title_1.setText(R.string.tv_player_loop_start_time);
					dialog_title_3.setVisibility(View.GONE);
				}else{
					cancelDialog();
				}
			} else if (v == dialog_ok) {
				if(isNext){
					isNext = false;
					// Strings become seconds. "01","02","05" gives 3600+120+5 = 3725.
					int startTime = Global.parseInt(startHour)*3600+Global.parseInt(startMinute)*60+Global.parseInt(startSecond);
					int endTime = Global.parseInt(endHour)*3600+Global.parseInt(endMinute)*60+Global.parseInt(endSecond);
					if (mDialogClickListener != null) {
						mDialogClickListener.onOk(startTime,endTime);
					}
					cancelDialog();
				}else{
					// Entering the end step: the pickers are moved to their middle entries and
					// the end fields are seeded with those entries.
					isNext = true;
					dialog_ok.setText(R.string.ok);
					dialog_cancel.setText(R.string.preverous_step);
					dialog_title_2.setVisibility(View.VISIBLE);
					dialog_title_3.setVisibility(View.VISIBLE);

					// The middle index of the list. 60 entries gives index 30.
					minuteSelectedIndex = minutes.size()/2;
					secondSelectedIndex =  seconds.size()/2;;
					// hours stays empty when the clip is under an hour, so endHour is left
					// untouched.
					if(hours != null&&hours.size()>0){
						hourSelectedIndex = hours.size()/2;
						endHour = hours.get(hourSelectedIndex);
						hour_pickerview.setData(hours);
						hour_pickerview.setSelected(hourSelectedIndex);
					}
					endMinute = minutes.get(minuteSelectedIndex);
					minute_pickerview.setData(minutes);
					minute_pickerview.setSelected(minuteSelectedIndex);
					endSecond = seconds.get(secondSelectedIndex);
					second_pickerview.setSelected(secondSelectedIndex);

					// Pads single digits for the summary title. "5" becomes "05".
					String minute = startMinute.length()==1&&Global.parseInt(startMinute)<10?("0"+startMinute):startMinute;
					String second = startSecond.length()==1&&Global.parseInt(startSecond)<10?("0"+startSecond):startSecond;

					// The hour is left out of the summary when it is missing or zero.
					if(startHour == null||startHour.equals("")||Global.parseInt(startHour) == 0){
						dialog_title_2.setText(minute+":"+second);
					}else{
						dialog_title_2.setText((startHour.length()==1&&Global.parseInt(startHour)<10?("0"+startHour):startHour)+":"+minute+":"+second);
					}
					dialog_title_3.setText(R.string.tv_player_loop_end_time);
				}
			}
		}
	};
	/**
	 * Returns false for DOWN while any picker has focus, and true otherwise. RIGHT only requests
	 * focus and does not change focusable flags.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFocus = true;
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			if(hour_pickerview.hasFocus()||minute_pickerview.hasFocus()||second_pickerview.hasFocus()){
				isFocus = false;
			}
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			if(hour_pickerview.hasFocus()){
				minute_pickerview.requestFocus();
			}else if(minute_pickerview.hasFocus()){
				second_pickerview.requestFocus();
			}else if(second_pickerview.hasFocus()){
				dialog_cancel.requestFocus();
			}
		}
		return isFocus;
	}
}
