package com.talrolio.android.nil.sec.ui.activity;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.ui.view.PlayNextOrPrevPopWindow;
import com.talrolio.android.nil.sec.ui.view.QuickSeekView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.subtitle.LrcParseLib;
import com.talrolio.android.nil.ui.view.KeybroadNotePopWindow;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.nil.library.CPUInfo;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class ActivityPlayerNormal extends ActivityPlayerBase {

	private static final long COMPLETION_EARLY_MS = 40;
	private static final long REFRESH_INTERVAL_MS = 250L;
	private static final long MAX_REFRESH_DELTA_MS = 100L;
	private static final long UI_LOCK_HINT_TIMEOUT_MS = 5000L;
	private static final long PLAY_INFO_TIMEOUT_MS = 3000L;
	private static final long TITLE_INFO_TIMEOUT_MS = 3000L;
	private static final long FIRST_OPEN_CHANGE_TIP_TIMEOUT_MS = 3000L;
	private static final long LONG_PRESS_SPEED_INDICATOR_TIMEOUT_MS = 2000L;

	private Choreographer.FrameCallback frameCallback = null;
	private boolean frameLoopRunning = false;
	private boolean isSwitchingVideo = false;
	private int playbackGeneration = 0;
	private long lastRefreshMs = 0;
	private long centerInfoShowElapsedMs = 0;
	private long unlockShowElapsedMs = 0;
	private long scaleTitleShowElapsedMs = 0;
	private long changeTipElapsedMs = 0;
	
	
	ImageView player_normal_play,player_normal_subtitle,player_normal_audio_track,
	player_normal_dlna,player_normal_more,player_normal_recently_deleted_action;
	TextView player_normal_scale_type;
	LinearLayout player_normal_bottom_button_landscape;
	Button cut_play;
	ComponentName mediaButtonComponentName;
	
	float cutStartTime,cutStopTime;
	CutScrollView cut_scroll;
	SeekBar player_normal_seek_bar,cut_seekbar;
	FrameLayout player_normal_video_layout;
	LinearLayout player_normal_bottom_button_portrait,player_normal_center_info_layout;
	
	boolean showRemainingTime = false;
	
	Timer mTimer = null;
	View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;
	boolean isPlayerSeekBarTracking = false;
	int currentSeeked = 0;
	int currentSeekedTo = 0;
	
	ListPopWindow recyleModePopwindow = null;
	ListPopWindow decodeModePopwindow = null;
	PlayNextOrPrevPopWindow playNextOrPrevPopWindow;
	KeybroadNotePopWindow keybroadNotePopWindow;
	
	QuickSeekView player_normal_quick_seek_view;
	
	
	Button player_normal_time_info;
	
	TextView player_normal_time_info_txt;
	
	ImageView changeprogress_tip;
	
	AbSeekBar mAbSeekBar;
	RangeSeekBar mRangeSeekBar;
	
	LinearLayout bluetooth_note_layout;
	
	String videoParams;
	
	AudioManager audioManager = null;
	boolean hasABLoopViewVisible = false;
	private boolean isLongPressSpeedActive = false;
	private boolean isLongPressSpeedIndicatorVisible = false;
	private long longPressSpeedIndicatorShownAtMs = 0;
	boolean isCutFirst = true;
	
	MoboVideoView.HardwareDecodeFailedListener hardwareDecodeFailedListener = new MoboVideoView.HardwareDecodeFailedListener() {
		@Override
		public void onDecodeFailed(String message) {
			// A hardware decode failure stops the refresh loop.
			cancelTimer();
		}
	};
	
	float cutStartPoint = 0;
	boolean isCutPlay = false;
	
	
	void continueInitMoboVideoView(final MoboVideoView moboVideoView,DataVideo videoData,final String videoFilename,final int playbackGeneration){

		if(!isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
			return;
		}

		// Sound track index and subtitle index, separated by a newline.
		videoParams = videoData.soundTrackSelectedIndex+"\n"+videoData.subtitleSelectedIndex;

		// The width is the part of resolution before "x", e.g. 1280 from "1280x720". At 720 or
		// more, with at least 2 cores, the real core count is passed; otherwise 4.
		boolean useTwoDecoders = videoData.resolution != null
				&& videoData.resolution.contains("x")
				&& GlobalUtils.parseInt(videoData.resolution.substring(0, videoData.resolution.indexOf("x"))) >= 720
				&& CPUInfo.cpuCount >= 2;
		moboVideoView.setCpuCount(useTwoDecoders? CPUInfo.cpuCount : 4);
		moboVideoView.setIsScreenOff(isScreenOff);
		// Music files, or a screen that is off, play audio only.
		moboVideoView.setAudioOnly(LocalDecodeModelLib.checkIsMusic(videoFilename) || isScreenOff);

		ArrayList<String> httpHeaderNames = getIntent().getStringArrayListExtra("KEY_VIDEO_HTTP_HEADER_NAMES");
		ArrayList<String> httpHeaderValues = getIntent().getStringArrayListExtra("KEY_VIDEO_HTTP_HEADER_VALUES");
		HashMap<String,String> httpHeaders = new HashMap<String, String>();
		// Names and values pair up by index. Extra entries in the longer list are ignored, and a
		// repeated name keeps its last value.
		if(httpHeaderNames !=null && httpHeaderValues!=null){
			int length = Math.min(httpHeaderNames.size(), httpHeaderValues.size());
			for(int i = 0;i<length;i++){
				httpHeaders.put(httpHeaderNames.get(i), httpHeaderValues.get(i));
			}
		}
		moboVideoView.setHttpHeaders(httpHeaders);
		// The default is 20 when the intent gives no timeout.
		moboVideoView.setTimeout(getIntent().getIntExtra("KEY_VIDEO_NETWORK_TIMEOUT_SECONDS", 20));
		if(checkIsFuYouCourse()){
			moboVideoView.setBufferStreaming(false);
		}
		moboVideoView.setVideoPath(videoFilename, videoParams);

		moboVideoView.setOnVideoStateChangedListener(createVideoStateChangedListener(moboVideoView, videoFilename, playbackGeneration));
		moboVideoView.setHardwareDecodeFailedListener(failedMessage -> {
			if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
				hardwareDecodeFailedListener.onDecodeFailed(failedMessage);
			}
		});
		moboVideoView.setVideoDelayedListener(delayTime -> {
			if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
				videoDelayedListener.onVideoDelayed(delayTime);
			}
		});

		// Clearing first keeps only the current player (plus album art for music) in the layout.
		player_normal_video_layout.removeAllViews();
		player_normal_video_layout.addView(moboVideoView);
		if(LocalDecodeModelLib.checkIsMusic(videoFilename)){
			ImageView imageView = new ImageView(this);
            Bitmap bitmap = Global.getAlbumArt(videoFilename);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A null or recycled album bitmap falls back to the default music background.
            if(bitmap!=null && !bitmap.isRecycled()){
                imageView.setImageBitmap(bitmap);
            }else{
                imageView.setImageResource(R.drawable.player_music_bg);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
            player_normal_video_layout.addView(imageView,layoutParams);
        }
	}

	/**
	 * Every callback bound to a player checks this before acting, so events from a replaced or
	 * stopped view are dropped. It needs the same generation, the same view instance and the same
	 * path; two null paths count as equal.
	 */
	private boolean isCurrentPlayback(MoboVideoView moboVideoView, String videoFilename, int playbackGeneration){
		return playbackGeneration == this.playbackGeneration
				&& moboVideoView == mMoboVideoView
				&& (videoFilename == null ? currentVideoPath == null : videoFilename.equals(currentVideoPath));
	}

	private MoboVideoView.OnVideoStateChangedListener createVideoStateChangedListener(final MoboVideoView moboVideoView,
																				  final String videoFilename,
																				  final int playbackGeneration){
		return new MoboVideoView.OnVideoStateChangedListener() {
			@Override
			public void afterChanged(String playState) {
				if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
					mOnVideoStateChangedListener.afterChanged(playState);
				}
			}

			@Override
			public void beforeChange(String playState) {
				if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
					mOnVideoStateChangedListener.beforeChange(playState);
				}
			}

			@Override
			public void playFailed(String failedMessage, int decodeMode) {
				if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
					mOnVideoStateChangedListener.playFailed(failedMessage, decodeMode);
				}
			}

			@Override
			public void onPlayFinished(String playState) {
				if(isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
					mOnVideoStateChangedListener.onPlayFinished(playState);
				}
			}
		};
	}

	/**
	 * Init failures are reported through the normal playFailed path, with the file name as the
	 * message, and only for the current playback.
	 */
	private void handlePlayerInitFailure(MoboVideoView moboVideoView, String videoFilename, int playbackGeneration, Throwable throwable){
		if(!isCurrentPlayback(moboVideoView, videoFilename, playbackGeneration)){
			return;
		}
		Log.e("PlaybackSwitch", "Failed to initialize player for "+videoFilename, throwable);
		isSwitchingVideo = false;
		mOnVideoStateChangedListener.playFailed(videoFilename, moboVideoView.getDecodeMode());
	}
	
	
	public void startPlay(){
		if(mMoboVideoView!=null){
			mMoboVideoView.start();
			if(playerLoopMode==4){
				mAbSeekBar.setPlaying(true);
				player_normal_play.setBackgroundResource(R.drawable.play_ab_btn_pause);
			}else{
				player_normal_play.setBackgroundResource(R.drawable.play_btn_pause);
			}
			cut_play.setBackgroundResource(R.drawable.btn_pause);
			playerState = 0;
			// Each start registers for media buttons and requests audio focus again.
			audioManager.registerMediaButtonEventReceiver(mediaButtonComponentName);
    		audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}
	
	public void pausePlay(){
		if(mMoboVideoView!=null){
			mMoboVideoView.pause();
			if(playerLoopMode==4){
				mAbSeekBar.setPlaying(false);
				player_normal_play.setBackgroundResource(R.drawable.play_ab_btn_play);
			}else{
				player_normal_play.setBackgroundResource(R.drawable.play_btn_play);
			}
			cut_play.setBackgroundResource(R.drawable.btn_play);
			playerState = 1;
		}
	}
	
	@Override
	public void stopPlay(){
		finishLongPressSpeed(false);
		// The generation is bumped before the view is stopped, so callbacks fired during stop()
		// already fail isCurrentPlayback and cannot change the UI of the next item.
		playbackGeneration ++;
		cancelTimer();
		closeAllSubtitle();
		player_normal_quick_seek_view.reSet();
		playerState = 2;
		if(mMoboVideoView!=null)
			mMoboVideoView.stop();
		mMoboVideoView = null;
	}
	
	@Override
	public void playNextOrPre(boolean isNext){
		// Only one switch may be pending at a time. The flag is set before super runs, and
		// handlePlayerInitFailure clears it, so a failed start does not block later switches.
		if(isSwitchingVideo){
			Log.d("PlaybackSwitch", "Ignore duplicate switch request, next="+isNext+", index="+currentVideoIndex);
			return;
		}
		// While this is true, refreshUITimed returns early, so the near-end check cannot ask for
		// the next item twice.
		isSwitchingVideo = true;
		super.playNextOrPre(isNext);
	}
	
	
	public void seekTo(int seekedToSec){
		Log.d("seekTo", "进度："+seekedToSec+"时间"+durationTime);
		if(durationTime>0 && mMoboVideoView!=null){
			if(seekedToSec<0){
				seekedToSec = 0;
			}
			long currentTimeMs = (long)seekedToSec*1000;
			if(playerLoopMode==4){
				// In loop mode 4, seeks outside the start..end range are ignored.
				if(seekedToSec>=recyle_partly_start_time && seekedToSec<=recyle_partly_end_time){
					mMoboVideoView.seekTo(seekedToSec);
				}
			}else{
				// seekedToSec is in seconds and durationTime in milliseconds, hence the *1000
				// above. Seeking to or past the end plays the next item instead.
				if(currentTimeMs>=durationTime){
					playNextOrPre(true);
				}else{
					mMoboVideoView.seekTo(seekedToSec);
				}
			}
		}
	}


	/**
	 * Any earlier loop is cancelled first so two frame callbacks never run at once. Each frame
	 * re-posts itself, but a refresh message is sent at most once every 250 ms.
	 */
	void startTimer(){
		cancelTimer();
		frameLoopRunning = true;
		lastRefreshMs = SystemClock.uptimeMillis();
		frameCallback = new Choreographer.FrameCallback() {
			@Override
			public void doFrame(long frameTimeNanos) {
				if(!frameLoopRunning){
					return;
				}
				long now = SystemClock.uptimeMillis();
				if(now - lastRefreshMs >= REFRESH_INTERVAL_MS){
					lastRefreshMs = now;
					sendMessage(111001, 0, 0, null);
				}
				Choreographer.getInstance().postFrameCallback(this);
			}
		};
		Choreographer.getInstance().postFrameCallback(frameCallback);
	}
	/**
	 * Removing queued 111001 messages along with the frame callback stops a refresh that is
	 * already pending from running after cancel.
	 */
	void cancelTimer(){
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		frameLoopRunning = false;
		if(frameCallback!=null){
			Choreographer.getInstance().removeFrameCallback(frameCallback);
			frameCallback = null;
		}
		mHandler.removeMessages(111001);
	}
	
	void sendMessage(int what,int arg1,int arg2,Object obj){
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	
	void refreshUITimed(){
		if(!frameLoopRunning || isSwitchingVideo || isPlayerSeekBarTracking || mMoboVideoView==null ||!mMoboVideoView.isPrepared()){
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Each tick adds at most 100 ms to the hide timers, so a 400 ms stall counts as 100. The
		// first tick, with lastRefreshMs at 0, counts as 16 ms.
		long elapsedMs = lastRefreshMs == 0 ? 16L :
				Math.min(MAX_REFRESH_DELTA_MS, now - lastRefreshMs);
		lastRefreshMs = now;
		synchronized (lockObject) {
			centerInfoShowElapsedMs += elapsedMs;
			// The speed indicator times out against its own show timestamp, not the shared
			// counter, and it takes priority over the normal center-info timeout.
			if(isLongPressSpeedIndicatorVisible
					&& now - longPressSpeedIndicatorShownAtMs >= LONG_PRESS_SPEED_INDICATOR_TIMEOUT_MS){
				player_normal_center_info_layout.setVisibility(View.GONE);
				isLongPressSpeedIndicatorVisible = false;
				longPressSpeedIndicatorShownAtMs = 0;
			}else{
				// Center info stays visible while the long-press speed is active, even after 3
				// seconds.
				if(centerInfoShowElapsedMs>=PLAY_INFO_TIMEOUT_MS && !isLongPressSpeedActive){
					currentSeeked = currentSeekedTo = 0;
					player_normal_center_info_layout.setVisibility(View.GONE);
					player_normal_seek_info_layout.setVisibility(View.GONE);
					centerInfoShowElapsedMs = 0;
				}
			}
			if(uiLockState==2){
				unlockShowElapsedMs += elapsedMs;
				if(unlockShowElapsedMs>=UI_LOCK_HINT_TIMEOUT_MS){
					player_normal_unlock_button.setVisibility(View.GONE);
					controlSystemBar(false);
					unlockShowElapsedMs = 0;
				}
			}else{
				unlockShowElapsedMs = 0;
			}
			scaleTitleShowElapsedMs += elapsedMs;
			if(scaleTitleShowElapsedMs>=TITLE_INFO_TIMEOUT_MS){
				player_normal_scale_type.setVisibility(View.GONE);
				scaleTitleShowElapsedMs = 0;
			}
			// The tip is shown only on first open; after 3 seconds the flag is saved as false so
			// it is not shown again.
			if(firstOpen){
				changeTipElapsedMs += elapsedMs;
				if(changeTipElapsedMs>=FIRST_OPEN_CHANGE_TIP_TIMEOUT_MS){
					edit.putBoolean("player_first_open", false);
					edit.commit();
					changeprogress_tip.setVisibility(View.GONE);
					firstOpen = false;
					changeTipElapsedMs = 0;
				}
			}else{
				changeTipElapsedMs = 0;
			}
		}
		// A player that is not playing returns below, before the seek bars, saved position and
		// subtitles are updated.
		currentPlayTime = mMoboVideoView.getCurrentPosition();
		durationTime = mMoboVideoView.getDuration();
		if(durationTime==0 && currentVideoData!=null && mMoboVideoView.getDecodeMode()==MoboVideoView.decode_mode_hard){
			// fall back to the stored video length when hardware decoding reports no duration
			durationTime = (long)currentVideoData.videoFullTime*1000;
		}
		if(!isCut){
			if(playerLoopMode==4){  //局部循环
            	// seek back to the loop start when playback leaves the A-B range
            	if(currentPlayTime/1000 < ((recyle_partly_start_time-7)) || currentPlayTime/1000 >= recyle_partly_end_time){
            		seekTo(recyle_partly_start_time);
            		mAbSeekBar.setProgress(recyle_partly_start_time);
            	}
            }else{
            	// This counts as finished when under 40 ms remain, e.g. duration 120000 and
            	// position 119970. The return skips the rest of the refresh for the item being
            	// left.
            	if(playerState == 0 && currentPlayTime>0 && durationTime>0
            			&&durationTime - currentPlayTime<COMPLETION_EARLY_MS){
            		currentVideoData.setPlayFinished(true);
            		playNextOrPre(true);
            		return;
            	}
            }
		}
		
		//cut
		
		if(isCutPlay && playerState == 0 && mMoboVideoView.getCurrentPosition()/1000>=cutStopTime){

			pausePlay();

			cut_seekbar.setProgress((int)cutStartTime);

			isCutPlay = false;
			mRangeSeekBar.isPlaying = false;
			mRangeSeekBar.setProgress(0);
			cut_scroll.isCanScroll = true;
		}
		
		
		//cut finish
		
		if(mMoboVideoView!=null && mMoboVideoView.isPlaying()){
			updatePlaybackTimeInfo(currentPlayTime);
			player_normal_seek_bar.setMax((int)(durationTime/1000));
			player_normal_seek_bar.setProgress((int)(currentPlayTime/1000));
			if(playerLoopMode==4 && mAbSeekBar.isPlaying()){
			mAbSeekBar.setProgress((int)(currentPlayTime/1000));
			}
			if(isCut && isCutPlay){
				// Cut progress counts from cutStartPoint in ms, e.g. 65000 - 60000 gives 5
				// seconds.
				mRangeSeekBar.setProgress((int)((currentPlayTime- cutStartPoint))/1000);
				cut_seekbar.setProgress((int) currentPlayTime/1000);
			}
			// The duration check guards the percent division, e.g. 30000 of 120000 ms gives 25.
			if(durationTime>0 && player_normal_quick_seek_view.isShown()){
				player_normal_quick_seek_view.setProgress((int)(currentPlayTime*100/durationTime));
			}
			
			//save playtime
			if(dataSetting.isSavePlayTime()){
				currentVideoData.setLastEndTime((int)(currentPlayTime/1000));
			}else{
				currentVideoData.setLastEndTime(0);
			}
		}else{
			return;
		}
		displaySubtitle((int)(currentPlayTime));
	}

	private void updatePlaybackTimeInfo(long currentPlayTime){
		if(player_normal_time_info==null){
			return;
		}
		// Negative values clamp to 0 and played time is capped at the duration. Example: 50000 of
		// 200000 ms shows 25%, or "-" with 75% when remaining time is shown.
		long totalTime = Math.max(0, durationTime);
		long playedTime = Math.max(0, currentPlayTime);
		if(totalTime>0){
			playedTime = Math.min(playedTime, totalTime);
		}
		long remainingTime = Math.max(0, totalTime - playedTime);
		long playedPercent = totalTime>0? Math.min(100, playedTime*100/totalTime) : 0;
		long remainingPercent = 100 - playedPercent;
		boolean showRemaining = showRemainingTime;
		long percent = showRemaining? remainingPercent : playedPercent;
		String remainingPrefix = showRemaining? "-" : "";
		player_normal_time_info.setText(remainingPrefix+GlobalUtils.playtime2Display(showRemaining? remainingTime : playedTime)+"/"+GlobalUtils.playtime2Display(totalTime));
		player_normal_time_info_txt.setText(remainingPrefix+GlobalUtils.playtime2Display(showRemaining? remainingTime : playedTime)+"/"+GlobalUtils.playtime2Display(totalTime)+"  ("+percent+"%)");
	}
	
	
	LrcParseLib lrcParseLib;
	int subtitleTimeDiff = 0;//字幕时间差
	Object lockObject = new Object();
	
	
	void displaySubtitle(int currentTime){
		// The subtitle offset shifts the lookup time for both subtitle sources.
		currentTime = currentTime - subtitleTimeDiff;
		String text1 = mSubtitleLib.getTextSubtitle(currentTime);
		if(lrcParseLib!=null){
			String text2 = lrcParseLib.getSubtitleText(currentTime);
			if(text2!=null){
				if(text1 == null){
					text1 = "";
				}
				text1+= "" + text2;
			}
		}
		
		// A null result leaves the label as it is, and an empty string clears it.
		if(text1!=null){
			if(text1.equals("")){
				player_normal_subtitle_label.setText("");
			}else{
				// Html.fromHtml ignores plain newlines, so they become <br>.
				text1 = text1.replace("\n", "<br>");
				player_normal_subtitle_label.setText(Html.fromHtml(text1));
			}
		}
	}
	
	
	void exchangeMainUIVisible(boolean isVisible){
		isFirst = false;
		if(isCut)
			isCutFirst = false;
		isMainUIVisible = isVisible;
        Log.e("", "PlayerNormal--->exchangeMainUIVisible="+isVisible);
        if(isVisible){
        	player_normal_bottom_layout.setVisibility(View.VISIBLE);
        	player_normal_lock_screen.setVisibility(View.VISIBLE);
			player_normal_top_layout.setVisibility(View.VISIBLE);
			if(checkBluetoothKeyBroad()){
				bluetooth_note_layout.setVisibility(View.VISIBLE);
			}
        	if(dataGlobalSetting.isSpeedShortcutWindowVisible() && !checkIsFuYouCourse() && mMoboVideoView!=null){
        		player_speed_layout.setVisibility(View.VISIBLE);
        	}
        	// In multi-window mode the extra action buttons stay hidden.
        	if(isInMultiWindowMode()){
        		player_normal_recently_deleted_action.setVisibility(View.GONE);
				player_normal_subtitle.setVisibility(View.GONE);
				player_normal_audio_track.setVisibility(View.GONE);
				player_normal_dlna.setVisibility(View.GONE);
				player_normal_more.setVisibility(View.GONE);
				player_normal_bottom_button_landscape.setVisibility(View.GONE);
				player_normal_bottom_button_portrait.setVisibility(View.GONE);
        	}else{
				updateRecentlyDeletedActionButton();
        		if(hasABLoopViewVisible){
					changeToAB(true);
        		}
        	}
        }else{
        	if(hasABLoopViewVisible){
				changeToAB(false);
        	}
        	player_normal_bottom_layout.setVisibility(View.GONE);
        	player_normal_lock_screen.setVisibility(View.GONE);
        	player_normal_top_layout.setVisibility(View.GONE);
        	player_normal_list_layout.setVisibility(View.GONE);
        	player_speed_layout.setVisibility(View.GONE);
			bluetooth_note_layout.setVisibility(View.GONE);
        	invisiblePopWindow();
        }
        controlSystemBar(false);
        resizeLayout(isVisible);
        // In cut mode the auto-hide timer runs even when the main UI is hidden.
        if(isVisible || isCut){
			scheduleMainUiAutoHide();
        }else{
			cancelMainUiAutoHide();
        }
	}
	
	/**
	 * The listener is set again on every call. If the reflective call throws, the bar state is
	 * left unchanged.
	 */
	void controlSystemBar(boolean set){
		Log.e("", "PlayerNormal--->controlSystemBar visible is "+set);
		// layout flags always; when hidden, also hide the bars in immersive mode
		int flag = set ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
				: (View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_LOW_PROFILE |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_IMMERSIVE |
						View.SYSTEM_UI_FLAG_FULLSCREEN);
		try{
			Window win = getWindow();
	        View decorView = win.getDecorView();
	        decorView.setOnSystemUiVisibilityChangeListener(mOnSystemUiVisibilityChangeListener);
	        Class<?> decorviewClass = decorView.getClass();
	        Method m_setSystemUiVisibility = decorviewClass.getMethod("setSystemUiVisibility",int.class);
	        m_setSystemUiVisibility.invoke(decorView, flag);
		}catch(Exception e){
		}
	}
	
	void invisiblePopWindow(){
		if(recyleModePopwindow!=null){
    		recyleModePopwindow.dismissPopWindow();
    	}
    	if(decodeModePopwindow!=null){
			decodeModePopwindow.dismissPopWindow();
    	}
    	if(playNextOrPrevPopWindow!=null){
			playNextOrPrevPopWindow.dismissPopWindow();
    	}
    	if(keybroadNotePopWindow!=null){
			keybroadNotePopWindow.dismissPopWindow();
    	}
	}
}
