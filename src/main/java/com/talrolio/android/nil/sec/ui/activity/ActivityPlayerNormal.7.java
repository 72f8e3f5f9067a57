package com.talrolio.android.nil.sec.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.ui.view.SpeedSeekBar;
import com.talrolio.android.nil.sec.ui.view.VerticalScrollView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.moboplayer_release.R;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ActivityPlayerNormal extends ActivityPlayerBase{

	LinearLayout player_normal_center_info_layout;

	LinearLayout zhichelian_warning_layout;

	LinearLayout speed_quick_switch_ly;
	VerticalScrollView player_more_menu_scrollview;


    ImageView player_normal_center_info_image;
	TextView player_normal_center_info_txt;
    TextView player_normal_center_info_txt_2;

	TextView player_normal_ab_time_value;
	TextView player_speed_value;
	TextView player_speed_seekbar_text;

	CheckBox setting_forward_rewind_longpress_checkbox;
	CheckBox setting_lock_btn_hide_checkbox;
	TextView setting_lock_btn_hide_tip;
	CheckBox setting_operation_bar_auto_hide_checkbox;
	CheckBox setting_operation_home_key_float_player_checkbox;
	CheckBox setting_play_automatically_checkbox;
	CheckBox setting_play_btn_longpress_checkbox;
	CheckBox setting_play_close_screen_rotation_checkbox;
	CheckBox setting_play_save_play_time_checkbox;
	CheckBox setting_play_show_play_time;
	CheckBox setting_soft_default_checkbox;

	boolean isPlayerSeekBarTracking = false;
	boolean stateFirst = true;
	String enable_state = null;
	String park_state = null;
	float playSpeed = 1f;
	
	float cutStartTime;
	float cutStopTime;
	
	
	private int CutScaleMax = 60; // Set the maximum cutting range
	float cutStartPoint = 0;
	public CutScrollView.CutOnScrollListener cutOnScrollListener = new CutScrollView.CutOnScrollListener() {

		@Override
		public void onScrolled(int scrollX, int totalWidth) {
			// Duration is in milliseconds, so this is the last start second that still leaves
			// CutScaleMax (60) seconds; e.g. 300000 ms gives 300 - 60 = 240. Clips shorter than 60
			// s clamp to 0 and cannot slide.
			long max_cur_time = mMoboVideoView.getDuration() / 1000 - CutScaleMax;
			if (max_cur_time < 0)
				max_cur_time = 0;
			// cutStartTime and cutStopTime are kept relative to the scroll offset: the old offset
			// is removed here and the new one added below, so the selected span keeps its length
			// while the window slides.
			cutStartTime -= cutStartPoint;
			cutStopTime -= cutStartPoint;
			// Long division, truncated to whole seconds: with a maximum of 240, scrollX 50 of
			// totalWidth 200 gives 240 * 50 / 200 = 60. totalWidth must be non-zero or this throws
			// ArithmeticException.
			cutStartPoint = max_cur_time * scrollX / totalWidth;
			// Keeps the offset in range if scrollX ever exceeds totalWidth.
			if (cutStartPoint > max_cur_time)
				cutStartPoint = max_cur_time;
			cutStartTime += cutStartPoint;
			cutStopTime += cutStartPoint;
			Log.d("cutStartTime", cutStartTime + "" + cutStartPoint
					+ cutStopTime);

			setStartTime();

		}
	};
	public CutScrollAdapter.CutLoadImageListener cutLoadImageListener = new CutScrollAdapter.CutLoadImageListener() {

		@Override
		public void onLoadImage(ImageView v, long number) {

		}
	};
	int cutCurrTime = 0;
	
	boolean hasRegistedEarphoneReceiver=false;
	
	
	BroadcastReceiver earphoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The first broadcast received is ignored, so only changes after it start or pause
			// playback.
			if (stateFirst == true) {
				stateFirst = false;
			} else {
				if (intent.getAction() != null
						&& BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
								.equals(intent.getAction()))
				{
						try{
                            // Reads the adapter's current headset profile state instead of the
                            // intent extras. Connecting and disconnecting states match neither
                            // branch and change nothing. getDefaultAdapter returns null without
                            // Bluetooth support, and that failure is swallowed by the catch.
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        if (adapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED) {
                            exchangeCenterInfo(false);
                        } else if (BluetoothHeadset.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                            exchangeCenterInfo(true);
                        }
						}catch(Exception e){}
						
				}else{
                // For the wired headset, state 1 means plugged and 0 means unplugged. A missing
                // extra defaults to 0, so it counts as an unplug and pauses playback.
                if (intent.getIntExtra("state", 0) == 1) {
                    exchangeCenterInfo(true);
                } else if (intent.getIntExtra("state", 0) == 0) {
                    exchangeCenterInfo(false);
                }
            }
			}

		}

		// A connected headset starts playback and a disconnected one pauses it. Either way the
		// earphone icon and text are shown and the second line is hidden.
		void exchangeCenterInfo(boolean flag) {
			if (flag) {

                player_normal_center_info_image.setBackgroundResource(R.drawable.play_btn_earphone_on);
                player_normal_center_info_txt.setText(getString(R.string.player_insert_earphone));
                startPlay();
			} else {
                player_normal_center_info_image.setBackgroundResource(R.drawable.play_btn_earphone_off);
                player_normal_center_info_txt.setText(getString(R.string.player_dial_out_earphone));
                pausePlay();
            }
            player_normal_center_info_txt_2.setVisibility(View.GONE);
            player_normal_center_info_layout.setVisibility(View.VISIBLE);
            player_normal_center_info_image.setVisibility(View.VISIBLE);
        }
	};
	

	AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss and a full gain are handled. Transient and ducking focus
            // changes fall through and leave playback as it is.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Pause playback
                {
                    if (playerState == 0) {
                        pausePlay();
                    }
                }
                break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resume playback if it was paused by the focus loss
                {

                    if (playerState == 1 && lastPlayerState == 0) {
                        startPlay();
                    }
                }

                break;
            }
        }
    };
	BroadcastReceiver parkingBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			park_state = intent.getStringExtra("state");
			// If either state is still null, the warning keeps its current visibility. It shows
			// only for the exact pair "ON" and "OFF".
			if(enable_state!=null&&park_state!=null)
			if(enable_state.equals("ON")&&park_state.equals("OFF"))
			{
				
				zhichelian_warning_layout.setVisibility(View.VISIBLE);
			}else{
				
				zhichelian_warning_layout.setVisibility(View.GONE);
			}
		}
	};
	int last_recyle_partly_start_time = 0;

	AbSeekBar.ABSeekBarListener mABSeekBarListener = new AbSeekBar.ABSeekBarListener() {

		@Override
		public void onSeek(float starttime, float endtime) {
			resetUIControllerTime();
			// The cast truncates the A-B points to whole seconds, and the display multiplies them
			// back to milliseconds, so 12.7 s shows as 12 s.
			recyle_partly_start_time = (int) starttime;
			recyle_partly_end_time = (int) endtime;
			
			String time = GlobalUtils.playtime2Display(recyle_partly_start_time*1000)+"~"+GlobalUtils.playtime2Display(recyle_partly_end_time*1000);
			player_normal_ab_time_value.setText(time);
			
			resetAbSeekBarProgress();
			
		}

		
		@Override
		public void onSeekStart(float starttime, float endtime) {
			// Only marks tracking; the range is applied in onSeek and onSeekStop.
			isPlayerSeekBarTracking = true;
		}

	
		@Override
		public void onSeekStop(float starttime, float endtime) {
			isPlayerSeekBarTracking = false;
			resetUIControllerTime();
			recyle_partly_start_time = (int) starttime;
			recyle_partly_end_time = (int) endtime;
			
			String time = GlobalUtils.playtime2Display(recyle_partly_start_time*1000)+"~"+GlobalUtils.playtime2Display(recyle_partly_end_time*1000);
			player_normal_ab_time_value.setText(time);
			
			resetAbSeekBarProgress();
			
		}
		
		
	};
	AudioPlayerService audioPlayerService;
	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AudioPlayerService.AudioPlayerServiceBinder binder = (AudioPlayerService.AudioPlayerServiceBinder) service;
			audioPlayerService = binder.getService();
		}
	};
	VerticalScrollView.ScrollListener mScrollListener = new VerticalScrollView.ScrollListener() {

		@Override
		public void onScrolled(int l, int t, int oldl, int oldt) {
			resetUIControllerTime();
		}
	};
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (buttonView == setting_play_close_screen_rotation_checkbox) {

				dataSetting.setLockScreenOrientation(isChecked);
			} else if (buttonView == setting_forward_rewind_longpress_checkbox) {

				dataSetting.setOpenForwardAndRewindLongpress(isChecked);
			} else if (buttonView == setting_play_btn_longpress_checkbox) {

				dataSetting.setOpenPlayBtnLongpress(isChecked);
			} else if (buttonView == setting_operation_bar_auto_hide_checkbox) {

				dataSetting.setAutoHideOperationBar(isChecked);
				// Reschedules auto-hide so the new setting takes effect at once.
				scheduleMainUiAutoHide();
			} else if (buttonView == setting_play_save_play_time_checkbox) {
				// Unchecking erases every stored play time before the setting is saved.
				if (!isChecked)
					LocalDataManager.getInstance(ActivityPlayerNormal.this)
							.cleanAllPlayTime(ActivityPlayerNormal.this);
				dataSetting.setSavePlayTime(isChecked);
			} else if (buttonView == setting_play_show_play_time) {
				if (!isChecked) {
                    player_normal_time_info_layout.setVisibility(View.GONE);
                } else {
                    player_normal_time_info_layout.setVisibility(View.VISIBLE);
                }
				dataSetting.setShowPlayTime(isChecked);
			}  else if (buttonView == setting_soft_default_checkbox) {
				dataSetting.setSoftDecodeDefault(isChecked);
			} else if (buttonView == setting_operation_home_key_float_player_checkbox) {

				// The index is inverted: checked stores 0 and unchecked stores 1.
				dataSetting.setHomeKeySettingIndex(isChecked ? 0 : 1);
				
			} else if (buttonView == setting_lock_btn_hide_checkbox) {
				dataSetting.setHideLockButton(isChecked);
				
				if(isChecked){
					//Determine if it is in a locked state, then hide the lock button immediately
                    if (uiLockState == 2) {

                        player_normal_unlock_button.setVisibility(View.GONE);
                    }
                    setting_lock_btn_hide_tip.setVisibility(View.VISIBLE);
                } else {

                    setting_lock_btn_hide_tip.setVisibility(View.GONE);

                    if (uiLockState == 2) {
                        player_normal_unlock_button.setVisibility(View.VISIBLE);
                    }
                }
			}else if (buttonView == setting_play_automatically_checkbox) {
				dataSetting.setPlayAutomatically(isChecked);
			}
		}
	};

	SpeedSeekBar.OnSeekBarChangeListener mSpeedSeekBarChangeListener  = new SpeedSeekBar.OnSeekBarChangeListener() {

		
		@Override
        public void onProgressChanged(float progress) {
			Log.d("seekTo", "progress:" + progress);
			if (mMoboVideoView == null)
				return;
			resetUIControllerTime();
			playSpeed = progress;
			
			// The raw float is shown here, e.g. "1.5x", while player_speed_value below uses two
			// decimals, e.g. "1.50x".
			player_speed_seekbar_text.setTextColor(getResources().getColor(R.color.main_color));
			player_speed_seekbar_text.setText(playSpeed+"x");
			//Set general speed
			if(dataGlobalSetting.isUseSameSpeed())
				dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
			// The per-video speed is always stored. The global speed above changes only when the
			// same speed is used for all videos.
			currentVideoData.setPlaySpeed(playSpeed);
            applyPlaybackSpeed(playSpeed, true);


			//Show the speed value
			String speed = new DecimalFormat("0.00").format(Float.valueOf(playSpeed));
			player_speed_value.setText(speed+"x");
			
			//Open the speed shortcut window if it is hidden
			if(!dataGlobalSetting.isSpeedShortcutWindowVisible())
			{
				// Simulates a tap to open the shortcut window; this runs only when the window is
				// hidden, so a visible one is never toggled closed.
				speed_quick_switch_ly.performClick();
			}
			
			
			checkSpeedSettingIsDefault();
		}

		
		@Override
		public void onStartTrackingTouch() {
			// Stops the enclosing scroll view from taking over the drag while the speed bar is
			// being moved.
			player_more_menu_scrollview.requestDisallowInterceptTouchEvent(true);
		}

		
		@Override
		public void onStopTrackingTouch() {
			player_more_menu_scrollview.requestDisallowInterceptTouchEvent(false);
		}
	};

	//Arrow key counter
	int arrowUpClickCount = 0;
    int arrowDownClickCount = 0;
    int keybroadChangeVolumeCount = 0;

	boolean hasSubtitleOpened = true;
	ArrayList<Boolean> subtitleStatusList = new ArrayList<Boolean>();

}
