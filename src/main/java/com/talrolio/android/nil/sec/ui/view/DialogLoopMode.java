package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Picker dialog for the playback loop mode: a list of mode buttons, or an A-B range picked as
 * hours, minutes and seconds. The constructor takes times and duration in seconds; mode 4 means
 * A-B.
 */
public class DialogLoopMode extends DialogLibBase{
	public static final String DATA_KEY_LOOP_MODE = "DATA_KEY_LOOP_MODE";
	public static final String DATA_KEY_LOOP_AB_START_TIME = "DATA_KEY_LOOP_AB_START_TIME";
	public static final String DATA_KEY_LOOP_AB_END_TIME  = "DATA_KEY_LOOP_AB_END_TIME   ";
	
	int recyle_partly_start_time = 0;
	int recyle_partly_end_time = 0;
	int duration = 0;
	int playerLoopMode;
	
	int start_hour;
	int start_minute;
	int start_second;
	int end_hour;
	int end_minute;
	int end_second;
	int duration_hour;
	int duration_minute;
	int duration_second;
	
	TextView loop_mode_list_title;
	TextView loop_mode_ab_title;
	LinearLayout loop_mode_list_layout;
	LinearLayout loop_mode_ab_layout;
	TextView loop_mode_default;
	TextView loop_mode_random;
	TextView loop_mode_list;
	TextView loop_mode_single;
	TextView loop_mode_single_play;
	TextView loop_mode_cancel;
	TextView loop_mode_ok;
	
	
	NumberPickerView loop_mode_ab_start_hour;
	NumberPickerView loop_mode_ab_start_minute;
	NumberPickerView loop_mode_ab_start_second;
	
	NumberPickerView loop_mode_ab_end_hour;
	NumberPickerView loop_mode_ab_end_minute;
	NumberPickerView loop_mode_ab_end_second;
	
	TextView loop_mode_ab_start_hour_title;
	TextView loop_mode_ab_start_minute_title;
	TextView loop_mode_ab_start_second_title;
	TextView loop_mode_ab_end_hour_title;
	TextView loop_mode_ab_end_minute_title;
	TextView loop_mode_ab_end_second_title;
	
	Toast toast = null;
	
	public DialogLoopMode(Context context,int loopMode,int recyle_partly_start_time,int recyle_partly_end_time,int dur){
		this.context = context;
		this.playerLoopMode = loopMode;
		this.recyle_partly_start_time = recyle_partly_start_time;
		this.recyle_partly_end_time = recyle_partly_end_time;
		this.duration = dur;
		
		// Seconds are split into h/m/s for the pickers; e.g. 3725 gives 1 h, 2 min, 5 s.
		this.start_hour = recyle_partly_start_time / 3600;
		this.start_minute = (recyle_partly_start_time % 3600)/60;
		this.start_second = recyle_partly_start_time % 60;
		
		this.end_hour = recyle_partly_end_time / 3600;
		this.end_minute = (recyle_partly_end_time % 3600)/60;
		this.end_second = recyle_partly_end_time % 60;
		
		this.duration_hour = dur / 3600;
		this.duration_minute = (dur % 3600)/60;
		this.duration_second = dur % 60;
	}

	LinearLayout 		dialogLayout;
	
	void initViews(){
		dialogLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_loop_mode, null);
		
		loop_mode_list_title = (TextView)dialogLayout.findViewById(R.id.loop_mode_list_title);
		loop_mode_ab_title = (TextView)dialogLayout.findViewById(R.id.loop_mode_ab_title);
		loop_mode_list_layout = (LinearLayout)dialogLayout.findViewById(R.id.loop_mode_list_layout);
		loop_mode_ab_layout = (LinearLayout)dialogLayout.findViewById(R.id.loop_mode_ab_layout);
		loop_mode_default = (TextView)dialogLayout.findViewById(R.id.loop_mode_default);
		loop_mode_random = (TextView)dialogLayout.findViewById(R.id.loop_mode_random);
		loop_mode_list = (TextView)dialogLayout.findViewById(R.id.loop_mode_list);
		loop_mode_single = (TextView)dialogLayout.findViewById(R.id.loop_mode_single);
		loop_mode_single_play = (TextView)dialogLayout.findViewById(R.id.loop_mode_single_play);
		
		loop_mode_cancel = (TextView)dialogLayout.findViewById(R.id.loop_mode_cancel);
		loop_mode_ok = (TextView)dialogLayout.findViewById(R.id.loop_mode_ok);
		
		loop_mode_ab_start_hour = (NumberPickerView)dialogLayout.findViewById(R.id.loop_mode_ab_start_hour);
		loop_mode_ab_start_minute = (NumberPickerView)dialogLayout.findViewById(R.id.loop_mode_ab_start_minute);
		loop_mode_ab_start_second = (NumberPickerView)dialogLayout.findViewById(R.id.loop_mode_ab_start_second);
		
		loop_mode_ab_end_hour = (NumberPickerView)dialogLayout.findViewById(R.id.loop_mode_ab_end_hour);
		loop_mode_ab_end_minute = (NumberPickerView)dialogLayout.findViewById(R.id.loop_mode_ab_end_minute);
		loop_mode_ab_end_second = (NumberPickerView)dialogLayout.findViewById(R.id.loop_mode_ab_end_second);
		
		loop_mode_ab_start_hour_title =(TextView)dialogLayout.findViewById(R.id.loop_mode_ab_start_hour_title);
		loop_mode_ab_start_minute_title = (TextView)dialogLayout.findViewById(R.id.loop_mode_ab_start_minute_title);
		loop_mode_ab_start_second_title = (TextView)dialogLayout.findViewById(R.id.loop_mode_ab_start_second_title);
		loop_mode_ab_end_hour_title = (TextView)dialogLayout.findViewById(R.id.loop_mode_ab_end_hour_title);
		loop_mode_ab_end_minute_title = (TextView)dialogLayout.findViewById(R.id.loop_mode_ab_end_minute_title);
		loop_mode_ab_end_second_title = (TextView)dialogLayout.findViewById(R.id.loop_mode_ab_end_second_title);
		
		
		loop_mode_ok.setOnClickListener(onClickListener);
		loop_mode_cancel.setOnClickListener(onClickListener);
		loop_mode_list_title.setOnClickListener(onClickListener);
		loop_mode_ab_title.setOnClickListener(onClickListener);
		loop_mode_default.setOnClickListener(onClickListener);
		loop_mode_random.setOnClickListener(onClickListener);
		loop_mode_list.setOnClickListener(onClickListener);
		loop_mode_single.setOnClickListener(onClickListener);
		loop_mode_single_play.setOnClickListener(onClickListener);
		
		// each button's tag holds the loop mode it selects
		loop_mode_default.setTag(0);
		loop_mode_random.setTag(2);
		loop_mode_list.setTag(1);
		loop_mode_single.setTag(3);
		loop_mode_single_play.setTag(5);
		
		loopModeArray = new TextView[]{loop_mode_default,loop_mode_random,loop_mode_list,loop_mode_single,loop_mode_single_play};
		// Mode 4 matches no tag, so it is skipped here and highlighted by the performClick below.
		if(playerLoopMode != 4){
			for(TextView tv:loopModeArray){
				if(GlobalUtils.parseInt(tv.getTag().toString()) == playerLoopMode){
					changeButtonState(tv);
				}
			}
		}
		
		
		// Under an hour the hour pickers are hidden, but they still get a listener and keep
		// start_hour/end_hour from the constructor.
		if(duration <= 3600){
			loop_mode_ab_start_hour.setVisibility(View.GONE);
			loop_mode_ab_end_hour.setVisibility(View.GONE);
			
			loop_mode_ab_start_hour_title.setVisibility(View.GONE);
			loop_mode_ab_end_hour_title.setVisibility(View.GONE);
		}else{
			loop_mode_ab_start_hour.setRange(0, duration_hour);
			loop_mode_ab_start_hour.setScrollPosition(start_hour);
			
			loop_mode_ab_end_hour.setRange(0, duration_hour);
			loop_mode_ab_end_hour.setScrollPosition(end_hour);
			
			LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, GlobalUtils.screenHeight / 3);
			loop_mode_ab_start_hour.setLayoutParams(layoutP);
			loop_mode_ab_end_hour.setLayoutParams(layoutP);
		}
		
		if(duration <= 60){
			loop_mode_ab_start_minute.setVisibility(View.GONE);
			loop_mode_ab_end_minute.setVisibility(View.GONE);
			
			loop_mode_ab_start_minute_title.setVisibility(View.GONE);
			loop_mode_ab_end_minute_title.setVisibility(View.GONE);
		}else{
			// From an hour on every minute value is reachable. Otherwise the range stops at the
			// duration's minute, e.g. 754 s (12 min 34 s) gives 0..12.
			if(duration >= 3600){
				loop_mode_ab_start_minute.setRange(0, 59);
				loop_mode_ab_end_minute.setRange(0, 59);
			}else{
				loop_mode_ab_start_minute.setRange(0, duration_minute);
				loop_mode_ab_end_minute.setRange(0, duration_minute);
			}
			loop_mode_ab_start_minute.setScrollPosition(start_minute);
			loop_mode_ab_end_minute.setScrollPosition(end_minute);
			
			LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, GlobalUtils.screenHeight / 3);
			loop_mode_ab_start_minute.setLayoutParams(layoutP);
			loop_mode_ab_end_minute.setLayoutParams(layoutP);
		}
		
		
		// Same rule for seconds: 0..59 from one minute on, otherwise 0..duration_second, e.g. 45 s
		// gives 0..45.
		if(duration >= 60){
			loop_mode_ab_start_second.setRange(0, 59);
			loop_mode_ab_end_second.setRange(0, 59);
		}else{
			loop_mode_ab_start_second.setRange(0, duration_second);
			loop_mode_ab_end_second.setRange(0, duration_second);
		}
		
		
		loop_mode_ab_start_second.setScrollPosition(start_second);
		loop_mode_ab_end_second.setScrollPosition(end_second);
		
		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, GlobalUtils.screenHeight / 3);
		loop_mode_ab_start_second.setLayoutParams(layoutP);
		loop_mode_ab_end_second.setLayoutParams(layoutP);
		
		
		loop_mode_ab_start_hour.setListener(onValueChanged);
		loop_mode_ab_start_minute.setListener(onValueChanged);
		loop_mode_ab_start_second.setListener(onValueChanged);
		
		loop_mode_ab_end_hour.setListener(onValueChanged);
		loop_mode_ab_end_minute.setListener(onValueChanged);
		loop_mode_ab_end_second.setListener(onValueChanged);
		
		// This must come after loopModeArray and the listeners are set up: the click handler
		// switches to the A-B tab and resets the list buttons through changeButtonState.
		if(playerLoopMode == 4){
			loop_mode_ab_title.performClick();
		}
		
	}
	
	NumberPickerView.OnValueChanged onValueChanged = new NumberPickerView.OnValueChanged(){

		@Override
		public void onValueChanged(int value, Object obj,NumberPickerView view) {
			if(view == loop_mode_ab_start_hour){
				start_hour = value;
			}else if(view == loop_mode_ab_start_minute){
				start_minute = value;
			}else if(view == loop_mode_ab_start_second){
				start_second = value;
			}
			
			else if(view == loop_mode_ab_end_hour){
				end_hour = value;
			}else if(view == loop_mode_ab_end_minute){
				end_minute = value;
			}else if(view == loop_mode_ab_end_second){
				end_second = value;
			}
			
			// A-B loop bounds in seconds
			recyle_partly_start_time = start_hour * 3600 + start_minute * 60 + start_second;
			recyle_partly_end_time = end_hour * 3600 + end_minute * 60 + end_second;
			
			// Only minute and second pickers are scrolled back; an hour value past the duration
			// just raises the message.
			if(recyle_partly_start_time >= duration){
				showToast(context.getString(R.string.dialog_loop_time_too_big));
				if(view == loop_mode_ab_start_minute){
					loop_mode_ab_start_minute.setScrollPosition(Math.max(0, duration_minute - 1));
				}else if(view == loop_mode_ab_start_second){
					loop_mode_ab_start_second.setScrollPosition(Math.max(0, duration_second - 1));
				}
			}
			if(recyle_partly_end_time >= duration){
				showToast(context.getString(R.string.dialog_loop_time_too_big));
				if(view == loop_mode_ab_end_minute){
					loop_mode_ab_end_minute.setScrollPosition(Math.max(0, duration_minute - 1));
				}else if(view == loop_mode_ab_end_second){
					loop_mode_ab_end_second.setScrollPosition(Math.max(0, duration_second - 1));
				}
			}
		}
        
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v == loop_mode_cancel){
				cancelDialog();
			}else if(v == loop_mode_ok){
				// Rejected when end is 0, or when start is positive and not before end. Start 0
				// with any positive end passes.
				if(playerLoopMode == 4){
					if((recyle_partly_start_time >= recyle_partly_end_time && recyle_partly_start_time > 0) ||
							recyle_partly_end_time == 0){
						Toast.makeText(context, context.getString(R.string.dialog_loop_start_too_big), Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Result sent as action 1103/1 with mode and A-B bounds in seconds; the bounds are
				// sent even when the mode is not 4.
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put(DATA_KEY_LOOP_MODE, playerLoopMode);
        		data.put(DATA_KEY_LOOP_AB_START_TIME, recyle_partly_start_time);
        		data.put(DATA_KEY_LOOP_AB_END_TIME, recyle_partly_end_time);
        		if(dialogActionListener != null){
        			dialogActionListener.onAction(DIALOG_ID_LOOPMODE, ACTION_ID_OK, data);
        		}
        		dialog.dismiss();
			}else if(loop_mode_list_title == v){
				// Switching to the list tab leaves playerLoopMode unchanged, so it stays 4 until a
				// mode button is tapped.
				loop_mode_list_layout.setVisibility(View.VISIBLE);
				loop_mode_list_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				loop_mode_list_title.setTextColor(context.getResources().getColor(R.color.black));
				loop_mode_ab_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
				loop_mode_ab_title.setTextColor(context.getResources().getColor(R.color.white));
				loop_mode_ab_layout.setVisibility(View.GONE);
			}else if(loop_mode_ab_title == v){
				// Choosing the A-B tab alone sets mode 4, before any time is picked.
				playerLoopMode = 4;
				loop_mode_list_title.setBackgroundColor(context.getResources().getColor(R.color.player_dialog_bg_color));
				loop_mode_list_title.setTextColor(context.getResources().getColor(R.color.white));
				loop_mode_ab_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				loop_mode_ab_title.setTextColor(context.getResources().getColor(R.color.black));
				
				loop_mode_list_layout.setVisibility(View.GONE);
				loop_mode_ab_layout.setVisibility(View.VISIBLE);
				changeButtonState(loop_mode_ab_title);
			}else{
				// Any other clicked view is a mode button; its tag holds the mode number.
				playerLoopMode = GlobalUtils.parseInt(v.getTag().toString());
				changeButtonState(v);
			}
		}
		
	};
	
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener(){

		@Override
		public void onCancel(DialogInterface dialog) {
			if(dialogActionListener != null){
				dialogActionListener.onAction(DIALOG_ID_LOOPMODE, ACTION_ID_CANCEL, null);
			}
		}
		
	};
	
	/**
	 * One Toast instance is reused across calls; its content view is rebuilt each time.
	 */
	private void showToast(String text){
		if(toast == null){
			toast = new Toast(context);
		}
		toast.setDuration(Toast.LENGTH_SHORT);
		LinearLayout viewlayout = new LinearLayout(context);
		TextView texttip = new TextView(context);
    	texttip.setText(text);
    	texttip.setShadowLayer(1f, 1f, 1f, Color.GRAY);
    	texttip.setTextColor(context.getResources().getColor(R.color.white));
    	viewlayout.addView(texttip);
    	toast.setView(viewlayout);
    	toast.show();
	}
	
	@Override
	public void showDialog() {
		// initViews must run first, since the dialog's content view is the layout it inflates.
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
		setDialogSize();
		dialog.show();
		
	}
	TextView[] loopModeArray = null;
	/**
	 * Highlights selected_btn among the mode buttons. Passing loop_mode_ab_title clears every mode
	 * button.
	 */
	void changeButtonState(View selected_btn){
		if(selected_btn == loop_mode_ab_title){
			for(TextView tar:loopModeArray){
				// setBackgroundResource can replace a view's padding with the drawable's, so
				// padding is saved and restored around it.
				int paddingLeft = tar.getPaddingLeft();
				int paddingTop  = tar.getPaddingTop();
				int paddingRight = tar.getPaddingRight();
				int paddingBottom = tar.getPaddingBottom();
				tar.setTextColor(context.getResources().getColor(R.color.player_seekbar_bg_color));
				tar.setBackgroundResource(R.drawable.speed_btn_border_n);
				tar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
		}else{
			for(TextView tar:loopModeArray){
				int paddingLeft = tar.getPaddingLeft();
				int paddingTop  = tar.getPaddingTop();
				int paddingRight = tar.getPaddingRight();
				int paddingBottom = tar.getPaddingBottom();
				if(tar == selected_btn){
					tar.setTextColor(context.getResources().getColor(R.color.main_color));
					tar.setBackgroundResource(R.drawable.speed_btn_border_s);
				}else{
					tar.setTextColor(context.getResources().getColor(R.color.player_seekbar_bg_color));
					tar.setBackgroundResource(R.drawable.speed_btn_border_n);
				}
				tar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
		}
		
	}

}
