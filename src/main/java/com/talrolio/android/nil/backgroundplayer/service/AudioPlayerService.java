package com.talrolio.android.nil.backgroundplayer.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.talrolio.android.nil.backgroundplayer.BackgroundNotificationLib;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerService extends Service{

	public static final String DATA_KEY_ACTION = "DATA_KEY_ACTION";
	public static final String DATA_KEY_PLAY_INDEX = "DATA_KEY_PLAY_INDEX";
	public static final String DATA_KEY_PLAY_LIST = "DATA_KEY_PLAY_LIST";
	public static final String DATA_KEY_LOOP_AB_START_TIME = "DATA_KEY_LOOP_AB_START_TIME";
	public static final String DATA_KEY_LOOP_AB_END_TIME = "DATA_KEY_LOOP_AB_END_TIME";
	public static final String DATA_KEY_IS_CLOSED_AFTER_THIS_ONE = "DATA_KEY_IS_CLOSED_AFTER_THIS_ONE";
	public static final String DATA_KEY_SEEK_TO_MS = "DATA_KEY_SEEK_TO_MS";
	public static final String DATA_KEY_EXCLUDE_FROM_HISTORY = "DATA_KEY_EXCLUDE_FROM_HISTORY";
	

	public static final int ACTION_INIT = 1;
	public static final int ACTION_LAST = 2;
	public static final int ACTION_NEXT = 3;
	public static final int ACTION_PLAY_OR_PAUSE = 5;
	public static final int ACTION_CLOSE = 6;
	public static final int ACTION_FULL = 7;
	public static final int ACTION_CLEAR_NOTIFICATION = 8;
	public static final int ACTION_SEEK_TO = 9;
	
	private Handler mainHandler;
	private long pendingSeekToMs = -1;  // 待 seek 的 ms，-1=无
	private boolean isSeeking = false;
	
	BackgroundPlayerLib backgroundPlayerLib;
	BackgroundNotificationLib backgroundNotificationLib;
	
	MoboVideoView moboVideoView = null;

	// 0 = playing, 1 = paused, 2 = stopped
	int playState = 2;
	int loopMode = 0;
	int loopABStartTime,loopABEndTime;
	boolean isClosedAfterCurrentOne = false;
	boolean excludeFromHistory = false;
	
	DataSetting dataSetting;
	
	public class AudioPlayerServiceBinder extends Binder{
		public AudioPlayerService getService() {
			return AudioPlayerService.this;
		}
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		hasUnBind = false;
		return new AudioPlayerServiceBinder();
	}
	
	boolean hasUnBind = false;
	
	@Override
	public boolean onUnbind(Intent intent) {
		hasUnBind = true;
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		backgroundPlayerLib = BackgroundPlayerLib.getInstance();
		backgroundPlayerLib.setService(this);
		mainHandler = new Handler(this.getMainLooper());
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY can restart the service with a null intent. In that case no state changes
		// and no action runs.
		if(intent != null){
			// Extras are applied before the action, so the index, loop settings and seek target
			// are already in place when handleAction reads them.
			if(intent.hasExtra(DATA_KEY_PLAY_INDEX)){
				backgroundPlayerLib.setIndex(intent.getIntExtra(DATA_KEY_PLAY_INDEX, 0));
			}
			
			if(intent.hasExtra(DATA_KEY_PLAY_LIST)){
				loopMode = LocalDataManager.getInstance(AudioPlayerService.this).getSetting().getPlayerLoopMode();
				backgroundPlayerLib.setLooperMode(loopMode);
			}
			
			if(intent.hasExtra(DATA_KEY_LOOP_AB_START_TIME) && intent.hasExtra(DATA_KEY_LOOP_AB_END_TIME)){
				loopABStartTime = intent.getIntExtra(DATA_KEY_LOOP_AB_START_TIME,-1);
				loopABEndTime = intent.getIntExtra(DATA_KEY_LOOP_AB_END_TIME,-1);
			}
			if(intent.hasExtra(DATA_KEY_IS_CLOSED_AFTER_THIS_ONE)){
				isClosedAfterCurrentOne = intent.getBooleanExtra(DATA_KEY_IS_CLOSED_AFTER_THIS_ONE,false);
			}
			if(intent.hasExtra(DATA_KEY_SEEK_TO_MS)){
				pendingSeekToMs = intent.getLongExtra(DATA_KEY_SEEK_TO_MS, -1);
			}
			if(intent.hasExtra(DATA_KEY_EXCLUDE_FROM_HISTORY)){
				excludeFromHistory = intent.getBooleanExtra(DATA_KEY_EXCLUDE_FROM_HISTORY, false);
			}
			
			// The action comes from the int extra, or else from the intent's action string parsed
			// as a number. A non-numeric string leaves it at 0, which does nothing.
			int action = 0;
			if(intent.hasExtra(DATA_KEY_ACTION)){
				action = intent.getIntExtra(DATA_KEY_ACTION, 0);
			}else{
				if(intent.getAction() != null){
					try{
						action = Integer.parseInt(intent.getAction());
					}catch(Exception e){
						
					}
				}
			}
			
			if (action != 0) {
				handleAction(action);
			}
		}
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// performActionClose runs while backgroundPlayerLib is still set. The singleton's
		// reference to this service is dropped afterwards.
		performActionClose();
		stopPlay();
		cancelTimer();
		backgroundPlayerLib.setService(null);
		backgroundPlayerLib = null;
		backgroundNotificationLib = null;
	}
	
	PowerManager.WakeLock mWakeLock = null;
	
	/**
	 * Each call creates and acquires a new partial wake lock. releaseAliveWhileScreenOff releases
	 * only the most recent one.
	 */
	protected void keepAliveWhileScreenOff() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MoboPlayer");
		mWakeLock.acquire();
	}
	protected void releaseAliveWhileScreenOff(){
		if(mWakeLock != null){
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	public void handleAction(int action){
		switch (action) {
		

		case ACTION_LAST:
			playLast();
			break;
			
		case ACTION_INIT:
			registerHeadsetListener();
			loopMode = LocalDataManager.getInstance(AudioPlayerService.this).getSetting().getPlayerLoopMode();
			backgroundPlayerLib.setLooperMode(loopMode);
			currentDataVideo = backgroundPlayerLib.getCurrent();
			// With nothing to play, the service stops itself and returns early, so the view is
			// never created.
			if(currentDataVideo == null){
				Log.e("AudioPlayerService", "ACTION_INIT: currentDataVideo is null, stopSelf.");
				if(backgroundNotificationLib != null){
					backgroundNotificationLib.closeNotification();
				}
				AudioPlayerService.this.stopSelf();
				return;
			}
			
			initMoboVideoView();
			break;
			
		case ACTION_NEXT:
			playNext();
			break;
		
		case ACTION_PLAY_OR_PAUSE:
			if(moboVideoView != null){
				if(moboVideoView.isPlaying()){
					pausePlay();
				}else {
					startPlay();
				}
			}
			break;
		case ACTION_CLOSE:		//退出
			performActionClose();
			break;
		case ACTION_CLEAR_NOTIFICATION:
			// 先注销耳机监听器
			unregisterHeadsetListener();
			cancelTimer();
			if(backgroundNotificationLib != null){
				try{
					backgroundNotificationLib.removeAllNotification(); 
				}catch(Throwable t){
					Log.e("AudioPlayerService", "removeAllNotification failed", t);
				}
				// Clearing the reference makes the next initMoboVideoView build a fresh
				// notification instead of reusing the removed one.
				backgroundNotificationLib = null;
			}
			break;
		case ACTION_SEEK_TO:
			// The target comes from DATA_KEY_SEEK_TO_MS, which onStartCommand stores before
			// calling handleAction. It is reset to -1 on both branches, so a stale target is never
			// applied by a later seek.
			if (moboVideoView != null && pendingSeekToMs >= 0) {
				long targetMs = pendingSeekToMs;
				pendingSeekToMs = -1;
				// 记录 seek 前是否在播放，seek 后复原
				boolean wasPlaying = (playState == 0);
				// 停止 timer 和进度回调
				isSeeking = true;
				cancelTimer();
				// seek 前先 pause
				if (wasPlaying) {
					try { moboVideoView.pause(); } catch (Throwable ignore) {}
				}
				try {
					if (backgroundNotificationLib != null) {
						int duration = 0;
						duration = moboVideoView.getDuration();
						// The notification shows the target position right away, in milliseconds,
						// before the player has finished seeking.
						backgroundNotificationLib.refreshProgress((int)targetMs, duration);
					}
				} catch (Throwable ignore) {}
				try {
					// seekTo takes whole seconds, so the millisecond target is truncated. For
					// example, 90500 ms seeks to 90.
					int seekSec = (int)(targetMs / 1000);
					moboVideoView.seekTo(seekSec);
				} catch (Throwable e2) {
					Log.e("AudioPlayerService", "seekTo failed", e2);
				}
				// 延迟后恢复播放
				final boolean resumeAfterSeek = wasPlaying;
				// Playback resumes 200 ms after the seek, and only if it was playing before.
				// isSeeking stays true until then so the refresh handler does not read positions
				// mid-seek, and the timer is restarted here because it was cancelled above.
				mainHandler.postDelayed(() -> {
					if (resumeAfterSeek) {
						try { moboVideoView.start(); } catch (Throwable ignore) {}
					}
					isSeeking = false;
					startTimer();
				}, 200);
			} else {
				pendingSeekToMs = -1;
			}
			break;
		default:
			break;
		}
	}
	
	void initMoboVideoView(){
		cancelTimer();
		if(moboVideoView != null){
			// The old view's listener is cleared before it is stopped, so its callbacks no longer
			// reach this service once it is replaced.
			try{
				moboVideoView.setOnVideoStateChangedListener(null);
			}catch(Throwable t){}
			try{
				moboVideoView.stop();
			}catch(Throwable t){}
			moboVideoView = null;
		}
		
		if(backgroundNotificationLib == null){
			Log.e("AudioPlayerService", "NotificationLib: NEW instance (full init MediaStyle)");
			backgroundNotificationLib = new BackgroundNotificationLib(AudioPlayerService.this, currentDataVideo);
		} else {
			Log.e("AudioPlayerService", "NotificationLib: reuse instance");
			backgroundNotificationLib.setVideoInfo(currentDataVideo);
		}
		
		int playMode = currentDataVideo.getLastDecodeMode();
		dataSetting = LocalDataManager.getInstance(AudioPlayerService.this).getSetting();
		// Soft decoding is forced whenever the default is soft decode, the file has a non-1 speed,
		// or a global speed applies. This overrides the file's last decode mode.
		if(LocalDataManager.getInstance(AudioPlayerService.this).getSetting().isSoftDecodeDefault() || 
				currentDataVideo.getPlaySpeed() != 1 || LocalDataManager.getInstance(AudioPlayerService.this).getDataGlobalSetting().isUseSameSpeed()){
			playMode = MoboVideoView.decode_mode_soft;
		}
		
		moboVideoView = new MoboVideoView(this, null, playMode);
		String subtitleUri = ""+currentDataVideo.soundTrackSelectedIndex+"\n0";
		// Background playback only needs audio.
		moboVideoView.setAudioOnly(true);
		moboVideoView.setIsBackgroundPlay(true);
		Log.e("AudioPlayerService", "Player_test=== start background player, path=" + currentDataVideo.filefullpath + ", decode=" + playMode);
		moboVideoView.setVideoPath(currentDataVideo.filefullpath,subtitleUri);
		
		moboVideoView.setOnVideoStateChangedListener(onVideoStateChangedListener);
		
		if( backgroundNotificationLib != null){
			backgroundNotificationLib.setVideoInfo(currentDataVideo);
			backgroundNotificationLib.setPlayerState(false);
			// 重置进度条
			try{
				int duration = 0;
				int curTime = 0;
				backgroundNotificationLib.refreshProgress(curTime, duration);
			}catch(Throwable t){
				// 忽略进度刷新异常
			}
		}
		
		// The new view is not playing yet. afterChanged starts it and sets the state to 0.
		playState = 2;
		
	}
	
	
	MoboVideoView.OnVideoStateChangedListener onVideoStateChangedListener = new MoboVideoView.OnVideoStateChangedListener() {
		
		@Override
		public void playFailed(String filefullpath, int errorCode) {
			// Skip to the next one on failure
			playNext();
		}
		
		@Override
		public void onPlayFinished(String filefullpath) {
			// Auto play next
			Log.e("AudioPlayerService", "onPlayFinished: " + (currentDataVideo != null ? currentDataVideo.filefullpath : "null"));
			playNext();
		}
		
		@Override
		public void beforeChange(String filefullpath) {
			
		}
		
		@Override
		public void afterChanged(String filefullpath) {
			startTimer();
			
			if(moboVideoView != null){
				moboVideoView.start();
			}
			Log.e("AudioPlayerService", "Player_test=== background player started");
			if(currentDataVideo != null && moboVideoView != null){
				
				long videoPlayedTime = currentDataVideo.getLastEndTime();
				
				// getLastEndTime is in seconds, so the duration is converted to seconds to match.
				// Playback resumes from the saved time only if at least 5 s remain. For example,
				// with a 200000 ms duration and a saved time of 196, 4 s are left, so no seek
				// happens.
				if(videoPlayedTime > 0 && (moboVideoView.getDuration() / 1000  - videoPlayedTime >= 5)){
					moboVideoView.seekTo(currentDataVideo.getLastEndTime());
				}
				if(currentDataVideo.getPlaySpeed() != 1){
					moboVideoView.setPlayMultiplier(currentDataVideo.getPlaySpeed());
				}else{
					if(LocalDataManager.getInstance(AudioPlayerService.this).getDataGlobalSetting().isUseSameSpeed()){
						moboVideoView.setPlayMultiplier(LocalDataManager.getInstance(AudioPlayerService.this).getDataGlobalSetting().getGlobalPlaySpeed());
					}
				}
			
				
				if (moboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard) {
					moboVideoView.changeAudioChannel(currentDataVideo.soundTrackSelectedIndex);
				}
				
				// This is the only place playState becomes 0 after a new file loads.
				// initMoboVideoView leaves it at 2 until this callback runs.
				playState = 0;
				
			if(backgroundNotificationLib != null){
					backgroundNotificationLib.setPlayerState(true);
					backgroundNotificationLib.refreshProgress(moboVideoView.getCurrentPosition(), moboVideoView.getDuration());
				}
				
				// Record last played path
				if (!excludeFromHistory) {
					LocalDataManager.getInstance(AudioPlayerService.this).getDataGlobalSetting().setLastPlayedVideoPath(currentDataVideo.filefullpath);
				}
			}
		}
	};
	
	
	void performActionClose(){
		unregisterHeadsetListener();

		if(currentDataVideo != null){
			// Before stopping, the resume time is copied from the playing item onto the stored
			// record for the same path.
			DataVideo dataVideo = LocalDataManager.getInstance(AudioPlayerService.this).getDataVideo(currentDataVideo.filefullpath);
			if(dataVideo != null){
				dataVideo.setLastEndTime(currentDataVideo.getLastEndTime());
			}
		}
	
		stopPlay();
		if(backgroundNotificationLib != null ){
			backgroundNotificationLib.closeNotification();
			backgroundNotificationLib = null;
		}
		AudioPlayerService.this.stopSelf();
	}
	
	
	void pausePlay(){
		if(moboVideoView != null)
			moboVideoView.pause();
		playState = 1;
		if(backgroundNotificationLib != null){
			backgroundNotificationLib.setPlayerState(false);
		}
	}
	
	void startPlay(){
		
		if(moboVideoView != null)
			moboVideoView.start();
		playState = 0;
		if(backgroundNotificationLib != null){
			backgroundNotificationLib.setPlayerState(true);
		}
	}

	
	void stopPlay(){
		cancelTimer();
		
		Log.e("MoboPlayer", "Player_test=== stop play");
		
		// The listener is cleared first, so a view that is still loading cannot start playback
		// later. A view that is neither playing nor paused is still stopped, and errors from that
		// call are ignored.
		if(moboVideoView != null){
			try{
				moboVideoView.setOnVideoStateChangedListener(null);
			}catch(Throwable t){}
		}
		if(playState != 2){
			if(moboVideoView != null)
				moboVideoView.stop();
		}else if(moboVideoView != null){
			try{
				moboVideoView.stop();
			}catch(Throwable t){}
		}
		Log.e("MoboPlayer", "Player_test=== stop playFAILED");
		playState = 2;
		if(backgroundNotificationLib != null){
			backgroundNotificationLib.setPlayerState(false);
		}
		
	}
	

	DataVideo currentDataVideo;
	void playNext(){
		android.util.Log.e("AudioPlayerService", "playNext() called, index=" + backgroundPlayerLib.getIndex() + ", listSize=" + (backgroundPlayerLib.getPlayList() == null ? -1 : backgroundPlayerLib.getPlayList().size()));
		stopPlay();
		// With the close-after-this-one flag set, the service ends instead of advancing. The same
		// happens when the list returns no next item.
		if(isClosedAfterCurrentOne){
			if(backgroundNotificationLib != null){
				backgroundNotificationLib.closeNotification();
			}
			this.stopSelf();
		}else{
			currentDataVideo = backgroundPlayerLib.getNext();
			if (currentDataVideo != null) {
				if(backgroundNotificationLib != null){
					backgroundNotificationLib.setVideoInfo(currentDataVideo);
				}
				initMoboVideoView();
			}else{
				if(backgroundNotificationLib != null){
					backgroundNotificationLib.closeNotification();
				}
				this.stopSelf();
			}
		}
	}
	void playLast(){
		Log.e("MoboPlayer", "Player_test=== stop play");
		stopPlay();
		if(isClosedAfterCurrentOne){
			if(backgroundNotificationLib != null){
				backgroundNotificationLib.closeNotification();
			}
			this.stopSelf();
		}else {
			Log.e("MoboPlayer", "Player_test=== stop self");
			
			currentDataVideo = backgroundPlayerLib.getLast();
			if (currentDataVideo != null) {
				if (backgroundNotificationLib != null) {
					backgroundNotificationLib.setVideoInfo(currentDataVideo);
				}
				initMoboVideoView();
			}else{
				if(backgroundNotificationLib != null){
					backgroundNotificationLib.closeNotification();
				}
				this.stopSelf();
			}
		
			
			Log.e("MoboPlayer", "Player_test=== stop self");
		}
		
	}
	
	Timer timer = null;
	
	public void startTimer(){
		cancelTimer();
		timer = new Timer();
		// The first tick comes 1 s after starting, then one tick every second. cancelTimer runs
		// first, so only one timer is ever live.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(msg_refresh_ui);
			}
		}, 1000, 1000);
	}
	
	public void cancelTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	final int msg_refresh_ui = 111;
	/**
	 * The timer thread only posts messages. The handler is created while the service is being
	 * constructed, which happens on the main thread, so player and notification calls run there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			if (msg.what == msg_refresh_ui) {
				
				// seek 期间跳过刷新
				if (isSeeking) return;
				
				if(moboVideoView != null && backgroundNotificationLib != null){
					long currentVideoTime = moboVideoView.getCurrentPosition();
					long duration = moboVideoView.getDuration();
					
					if(currentDataVideo != null && playState == 0){
						
						// The saved resume point is in seconds. It is reset to 0 when saving play
						// time is off, so the next start begins at the beginning.
						if(dataSetting != null && dataSetting.isSavePlayTime()){
							currentDataVideo.setLastEndTime((int) (currentVideoTime / 1000));
						}else{
							currentDataVideo.setLastEndTime(0);
						}
						
					}
					
					// loop mode 4: A-B repeat
					if(loopMode == 4){
						// A-B repeat only acts when both bounds are set and ordered. The extras
						// default to -1 when they lack a value. Positions are compared in seconds,
						// and playback jumps back to A when it leaves the range on either side.
						if (loopABStartTime >= 0 && loopABEndTime > loopABStartTime) {
							long curSec = currentVideoTime / 1000;
							if (curSec < loopABStartTime || curSec > loopABEndTime) {
								moboVideoView.seekTo(loopABStartTime);
							}
						}
					} else {
						// Near-end detection lets the next item start within 100 ms of the end
						// without waiting for onPlayFinished. For example, a 180000 ms track
						// advances once the position reaches 179900.
						if (duration > 0 && currentVideoTime >= duration - 100) {
							playNext();
						}
					}
					

					// Log near end info for debugging
					long nowPos = moboVideoView.getCurrentPosition();
					long nowDur = moboVideoView.getDuration();
					boolean isPlaying = false;
					try { isPlaying = moboVideoView.isPlaying(); } catch (Throwable ignore) {}
					if (nowDur > 0 && (nowDur - nowPos) <= 3000) {
						android.util.Log.e("AudioPlayerService", 
							"NEAR END: pos=" + nowPos + ", dur=" + nowDur + 
							", playing=" + isPlaying + 
							", decode=" + moboVideoView.getDecodeMode() + 
							", audioOnly=true");
					}
					// Also log if nowDur is 0 (duration invalid)
					if (nowDur <= 0) {
						android.util.Log.e("AudioPlayerService", 
							"DUR=0? pos=" + nowPos + ", dur=" + nowDur + 
							", playing=" + isPlaying + ", decode=" + moboVideoView.getDecodeMode());
					}
				
				}
			}
			
		};
	};
	
	/**
	 * 耳机拔出/插入监听器
	 */
	boolean hasRegistedEarphoneReceiver = false;
	void registerHeadsetListener(){
		if(!hasRegistedEarphoneReceiver){
			hasRegistedEarphoneReceiver = true;
			IntentFilter intentFilter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
		    intentFilter.addAction("android.intent.action.HEADSET_PLUG");
			registerReceiver(earphoneReceiver, intentFilter);
		}
	}
	
	void unregisterHeadsetListener(){
		// The flag keeps register and unregister paired. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		if(hasRegistedEarphoneReceiver){
			unregisterReceiver(earphoneReceiver);
			hasRegistedEarphoneReceiver = false;
		}
	}
    
    BroadcastReceiver earphoneReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction() != null && "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())){
				try{
					BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET); 
					// A disconnected headset pauses playback, a connected one resumes it.
					// Exceptions, such as a device without a Bluetooth adapter, are swallowed.
					if(headsetState == BluetoothProfile.STATE_DISCONNECTED){
						exchangeCenterInfo(false);
					} else if (BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
						exchangeCenterInfo(true);
					}
				}catch(Exception e){
					
				}
			}else{
				// For HEADSET_PLUG, a state of 1 means plugged in and 0 means unplugged. Any other
				// value is ignored.
				if(intent.getIntExtra("state", 0) == 1){
					exchangeCenterInfo(true);
				}else if(intent.getIntExtra("state", 0) == 0){
					exchangeCenterInfo(false);
				}
			}
		}
		
		void exchangeCenterInfo(boolean connect){
			if(connect){
				startPlay();
			}else{
				pausePlay();
			}
		}
	};
    
}
