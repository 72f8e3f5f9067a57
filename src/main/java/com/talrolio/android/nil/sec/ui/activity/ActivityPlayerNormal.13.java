package com.talrolio.android.nil.sec.ui.activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.Utils;
import com.talrolio.android.nil.backgroundplayer.BackgroundNotificationLib;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.SubtitleStyle;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.adapter.PlayerListAdapter;
import com.talrolio.android.nil.sec.utils.KeybroadListener;
import com.talrolio.android.nil.sec.utils.SettingUtil;
import com.talrolio.android.nil.ui.view.DialogScale;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.MediaButtonBroadcast;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import com.sivit.utils.SystemPropertiesInvoke;
import java.text.DecimalFormat;

public class ActivityPlayerNormal extends ActivityPlayerBase {
    TextView player_speed_value;
    View player_scale_mode_view;
    Button cut_back;
    Button cut_scale;

    DialogScale dialogScale;
    KeybroadListener keybroadListener;
    PlayerListAdapter mPlayerListAdapter;
    PhoneScreenReceiver phoneScreenReceiver;

    FrameLayout player_normal_video_layout;
    Button player_normal_cut_video_portrait;
    Button player_normal_screenshot_portrait;
    Button player_normal_scale_portrait;
    Button player_normal_scale;
    Button player_normal_screenshot;
    Button player_normal_cut_video;
    Button player_normal_play_list_but;
    LinearLayout player_normal_bottom_button_portrait;
    LinearLayout player_normal_bottom_button_landscape;
    ImageView player_normal_audio_track;
    ImageView player_normal_subtitle;
    ImageView player_normal_more;
    ImageView player_normal_recently_deleted_action;
    ImageView player_normal_dlna;
    TextView player_normal_video_name;

    LinearLayout player_normal_close_ab_loop;

    ImageView player_normal_show_quick_seek;
    ComponentName mediaButtonComponentName;
    BroadcastReceiver mediaButtonReceiver;
    View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;

    class PhoneScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen events are ignored unless playing after screen-off is enabled.
            if (dataSetting.isPlayAfterScreenOff()) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        isScreenOff = true;
                        keepAliveWhileScreenOff();
                        // Playback is restarted on screen-off only when lastPlayerState is 0.
                        if (lastPlayerState == 0) {
                            startPlay();
                        }
                    } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                        releaseAliveWhileScreenOff();
                    }
                }
            }
        }
    }

    void initSubtitleTextView(){
        updateSubtitleMargin(SettingUtil.readSettingInt(this, "SUBTITLE_BOTTOM_MARGIN", 0), false);
        updateSubtitle(SettingUtil.readSettingInt(this, "SUBTITLE_GRAVITY", 0));
        // 设置字号大小
        int size=SettingUtil.readSettingInt(this, "SUBTITLE_FONT_SIZE", this.getResources().getInteger(R.integer.subtitle_default_size));
        player_normal_subtitle_label.setTextSize(size);

        boolean isBold = LocalDataManager.getInstance(this).getSetting().isBold();
        if(isBold){
            player_normal_subtitle_label.setTypeface(null, Typeface.BOLD);
        }else{
            player_normal_subtitle_label.setTypeface(null, Typeface.NORMAL);
        }

        // The style list is filled lazily. get() below throws if the saved style index is outside
        // the list.
        if( Global.SubtitleStyleList == null || Global.SubtitleStyleList.size() == 0){
            Global.initSubtitleStyleList(this);
        }
        float radius;
        // Stroke radius grows with font size: above 25 gives 8, 21 to 25 gives 6, and 20 or below
        // gives 4.
        if(size > 25) {
            radius = 8;
        }else if(size > 20) {
            radius = 6;
        } else {
            radius = 4;
        }
        SubtitleStyle style = Global.SubtitleStyleList.get(dataSetting.getSubtitleStyleIndex());
        player_normal_subtitle_label.setCustomTextColor(style.getTextColor());//字体颜色
        player_normal_subtitle_label.setStroke(radius, style.getStrokeColor());//字体描边

        if(style.getOuterShadow() != null){
            float r = style.getOuterShadow().r ;
            float dx = style.getOuterShadow().dx;
            float dy = style.getOuterShadow().dy;

            // For large fonts the shadow is clamped. At size 30, r becomes 4 and positive offsets
            // become 3. Zero or negative offsets stay as they are. At 20 or below, the style's own
            // values are used.
            if ( size > 25){
                r = 4;
                if(dx > 0) {
                    dx = 3;
                }
                if(dy > 0) {
                    dy = 3;
                }
            } else if ( size > 20){
                r =  3;
                if(dx > 0) {
                    dx =  2;
                }
                if(dy > 0) {
                    dy = 2;
                }
            }
            player_normal_subtitle_label.setShadow(r, dx, dy, style.getOuterShadow().color);//字体阴影
        }
    }

    int currentSeeked=0;
    int currentSeekedTo=0;
    boolean isFloatWindowMode = false;
    boolean isBackgroundMode=false;

    boolean isQuickSeekViewShowing=false;
    HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver =null;
    int subtitleTimeDiff=0;
    AudioManager audioManager = null;
    boolean hasABLoopViewVisible = false;

    void registerHeadsetListener(){
        // The flag keeps the receiver from being registered twice. unregisterReceiver throws if
        // the receiver is not registered.
        if(!hasRegistedEarphoneReceiver){
            hasRegistedEarphoneReceiver=true;
            IntentFilter bluetoothFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            //android.content.Intent.ACTION_HEADSET_PLUG:耳机变化，是否插入状态，包含android.content.Intent.EXTRA_HEADSET_PLUG_STATE等属性定义查阅文档
            bluetoothFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(earphoneReceiver,bluetoothFilter);
        }
    }
    void unregisterHeadsetListener(){
        if(hasRegistedEarphoneReceiver){
            unregisterReceiver(earphoneReceiver);
            hasRegistedEarphoneReceiver=false;
        }
    }
    LinearLayout zhichelian_warning_layout;
    String enable_state = null;
    String park_state = null;
    float playSpeed = 1.0f;
    String CLEAR_CURRENT_CUT_VIDEO_ACTION="CLEAR_CURRENT_CUT_VIDEO_ACTION";
    boolean isClosedAfterCurrentOne = false;
    boolean noNeedToPlayBackground = false;

    boolean isUnregisterReceiver=false;
    boolean isRegisterReceiver=false;
    NotificationManager manager = null;

    boolean hasRegistedEarphoneReceiver = false;
    void initListener() {
        // Receivers are registered only once until unregisterReceivers clears the flag.
        if(!isRegisterReceiver) {
            registerReceivers();
        }

        mOnSystemUiVisibilityChangeListener=new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // SYSTEM_UI_FLAG_VISIBLE is 0, so any other flag set counts as hidden bars.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    Log.e("","PlayerNormal--->onSystemUiVisibilityChange is visible");
                    resetUIControllerTime();
                    // While locked (state 2), only the unlock button and layout are updated, and
                    // the main controls stay hidden.
                    if (uiLockState == 2) {
                        if (!dataSetting.isHideLockButton()) {
                            player_normal_unlock_button.setVisibility(View.VISIBLE);
                        }
                        resizeLayout(true);
                        return;
                    }

                    if (isCut) {
                        setVideoCutBottomLayout();
                    } else if(!(dialogScale != null && dialogScale.isShowing())){
                        exchangeMainUIVisible(true);
                        resizeLayout(true);
                    }else{
                        controlSystemBar(false);
                    }
                }else{
                    if(isCut){
                        setVideoCutBottomLayoutFull();
                    }else if(dialogScale != null && dialogScale.isShowing()){
                    }else{
                        resizeLayout(false);
                        Log.e("","PlayerNormal--->onSystemUiVisibilityChange is gone");
                    }
                }

            }
        };
        manager = new BackgroundNotificationLib(ActivityPlayerNormal.this).getNotificationManager();
        mediaButtonComponentName = new ComponentName(getPackageName(), MediaButtonBroadcast.class.getName());
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponentName);
        audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        bindService(new Intent(getApplicationContext(), AudioPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // --监听屏幕是否为锁屏状态
        phoneScreenReceiver = new PhoneScreenReceiver();
        IntentFilter phoneScreenFilter = new IntentFilter();
        phoneScreenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        phoneScreenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(phoneScreenReceiver, phoneScreenFilter);

        keybroadListener = new KeybroadListener();
        keybroadListener.setActionListener(actionListener);

    }

    BroadcastReceiver progressReceiver = null;
    void registerReceivers(){
        isRegisterReceiver=true;
        isUnregisterReceiver=false;
        Utils.registerReceiver(ActivityPlayerNormal.this, (mHomeKeyBroadCastReceiver = new HomeKeyBroadCastReceiver()), new IntentFilter(
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS), true);
        progressReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent intent) {
                String action = intent.getAction();
                if (action != null && action.equals(CLEAR_CURRENT_CUT_VIDEO_ACTION)) {
                    String notice_content = intent.getStringExtra("notice");
                    // Only a broadcast carrying the "notice" extra leaves cut mode.
                    if(notice_content!=null){
                        cut_back.performClick();
                    }
                }
            }
        };

        //注册广播接收
        IntentFilter netFilter = new IntentFilter(CLEAR_CURRENT_CUT_VIDEO_ACTION);
        Utils.registerReceiver(ActivityPlayerNormal.this, progressReceiver, netFilter, false);
        mediaButtonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing action arrives as -1 and a missing press time as 0.
                int action = intent.getIntExtra("DATA_KEY", -1);
                long longValue = intent.getLongExtra("DATA_KEY_PRESS_TIME", 0);
                handleMediaButtonAction(action, longValue);
            }
        };
        IntentFilter mediaIntentFilter = new IntentFilter("com.media.button.recev");
        // Priority affects only the delivery order of ordered broadcasts.
        mediaIntentFilter.setPriority(999);
        Utils.registerReceiver(ActivityPlayerNormal.this, mediaButtonReceiver, mediaIntentFilter, true);
        // 注册广播接收车辆停车状态
        if(PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this).isUniversalForZhiCheLian()) {
            // Missing properties read as "OFF", so parking handling stays off by default.
            enable_state = SystemPropertiesInvoke.getString("persist.sys.parking.enable", "OFF");
            park_state = SystemPropertiesInvoke.getString("persist.sys.parking.state", "OFF");
            if (enable_state.equals("ON")) {
                IntentFilter parkingFilter = new IntentFilter("com.sivit.parking");
                Utils.registerReceiver(ActivityPlayerNormal.this, parkingBroadcast, parkingFilter, true);

            }
            // The warning shows only when parking control is enabled and the parking state is OFF.
            if ((enable_state.equals("ON")) && (park_state.equals("OFF"))) {
                zhichelian_warning_layout.setVisibility(View.VISIBLE);
            } else {
                zhichelian_warning_layout.setVisibility(View.GONE);
            }
        }
    }

    void unregisterReceivers(){

        if(audioManager != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponentName);
            audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }

        if (mHomeKeyBroadCastReceiver != null) {
            unregisterReceiver(mHomeKeyBroadCastReceiver);
        }

        if(progressReceiver != null) {
            unregisterReceiver(progressReceiver);
        }
        if (mediaButtonReceiver != null) {
            unregisterReceiver(mediaButtonReceiver);
        }
        if(PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this).isUniversalForZhiCheLian()) {
            // Unregistering follows the same "ON" condition used to register. "ON".equals also
            // tolerates a null state.
            if ("ON".equals(enable_state)) {
                if (parkingBroadcast != null) {
                    unregisterReceiver(parkingBroadcast);
                }
            }
        }
        isUnregisterReceiver=true;
        isRegisterReceiver=false;
    }

    void exchangeExtraVisible(int oritation) {
        // In multi-window mode every extra control is hidden, and the method returns before
        // updating the recently deleted button.
        if(this.isInMultiWindowMode()) {
            player_normal_recently_deleted_action.setVisibility(View.GONE);
            this.player_normal_subtitle.setVisibility(View.GONE);
            this.player_normal_audio_track.setVisibility(View.GONE);
            this.player_normal_dlna.setVisibility(View.GONE);
            this.player_normal_more.setVisibility(View.GONE);
            this.player_normal_bottom_button_landscape.setVisibility(View.GONE);
            this.player_normal_bottom_button_portrait.setVisibility(View.GONE);
            return;
        }
        boolean checkIsMusic = LocalDecodeModelLib.checkIsMusic(this.currentVideoPath);
        if (oritation == Configuration.ORIENTATION_PORTRAIT) {
            this.player_normal_subtitle.setVisibility(View.VISIBLE);
            this.player_normal_audio_track.setVisibility(View.VISIBLE);
            this.player_normal_dlna.setVisibility(View.VISIBLE);
            this.player_normal_more.setVisibility(View.VISIBLE);

            if(checkIsMusic) {
                this.player_normal_bottom_button_portrait.setVisibility(View.VISIBLE);
                this.player_normal_bottom_button_landscape.setVisibility(View.GONE);
                this.player_normal_play_list_but.setVisibility(View.VISIBLE);

                this.player_normal_screenshot_portrait.setVisibility(View.GONE);
                this.player_normal_cut_video_portrait.setVisibility(View.GONE);
                this.player_normal_scale_portrait.setVisibility(View.GONE);

                if(this.player_normal_video_layout != null) {
                    this.player_normal_video_layout.setVisibility(View.VISIBLE);
                    // The minimum height for music is 180dp converted to pixels; at density 3.0
                    // that is 540px.
                    int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, this.getResources().getDisplayMetrics());
                    this.player_normal_video_layout.setMinimumHeight(px);
                }
            }else{
                this.player_normal_bottom_button_landscape.setVisibility(View.GONE);
                this.player_normal_bottom_button_portrait.setVisibility(View.VISIBLE);
                this.player_normal_screenshot_portrait.setVisibility(View.GONE);
                if(this.player_normal_video_layout != null) {
                    this.player_normal_video_layout.setVisibility(View.VISIBLE);
                    this.player_normal_video_layout.setBackgroundColor(Color.BLACK);
                }
            }
            this.player_normal_show_quick_seek.setVisibility(View.GONE);
            if (hasABLoopViewVisible) {
                changeToAB(true);
            } else {
                changeToAB(false);
                exchangeQuickViewVisible(false);
            }

            cut_scale.setVisibility(View.GONE);
        } else {
            this.player_normal_subtitle.setVisibility(View.VISIBLE);
            this.player_normal_audio_track.setVisibility(View.VISIBLE);
            this.player_normal_dlna.setVisibility(View.VISIBLE);
            this.player_normal_more.setVisibility(View.VISIBLE);

            this.player_normal_bottom_button_landscape.setVisibility(View.VISIBLE);
            this.player_normal_bottom_button_portrait.setVisibility(View.GONE);
            if(checkIsMusic){
                this.player_normal_scale.setVisibility(View.GONE);
                this.player_normal_screenshot.setVisibility(View.GONE);
                this.player_normal_cut_video.setVisibility(View.GONE);
                this.player_normal_play_list_but.setVisibility(View.VISIBLE);
                this.player_normal_show_quick_seek.setVisibility(View.GONE);
                cut_scale.setVisibility(View.GONE);
                if(this.player_normal_video_layout != null) {
                    this.player_normal_video_layout.setBackground(null);
                }
            }else{
                this.player_normal_scale.setVisibility(View.VISIBLE);
                this.player_normal_screenshot.setVisibility(View.VISIBLE);
                this.player_normal_cut_video.setVisibility(View.VISIBLE);
                this.player_normal_play_list_but.setVisibility(View.VISIBLE);
                this.player_normal_show_quick_seek.setVisibility(View.VISIBLE);
                cut_scale.setVisibility(View.VISIBLE);
                if(this.player_normal_video_layout != null) {
                    this.player_normal_video_layout.setBackgroundColor(Color.BLACK);
                }
            }


            if (hasABLoopViewVisible) {
                changeToAB(true);
            } else {
                changeToAB(false);
                // In landscape, quick seek is restored if it was open. Otherwise only its button
                // is shown, and only for local non-music files.
                if(isQuickSeekViewShowing && !checkIsMusic){
                    exchangeQuickViewVisible(true);
                }else if ( !checkIsMusic && !LocalDecodeModelLib.getInstance(this)
                        .checkIsOnlineVideo(this.currentVideoPath) ) {
                    this.player_normal_show_quick_seek.setVisibility(View.VISIBLE);
                }
            }
        }
        updateRecentlyDeletedActionButton();
    }


    @Override
    public void playIndexOf(int index) {
        // Long-press speed is ended before switching, so a temporary speed does not carry over to
        // the next item.
        finishLongPressSpeed(false);
        isSwitchingVideo = true;

        if(player_scale_mode_view != null && player_scale_mode_view.isShown()) {
            player_scale_mode_view.setVisibility(View.GONE);
        }

        // When closing after the current item is requested, the activity finishes instead of
        // playing the next one. Background playback is suppressed first.
        if(isClosedAfterCurrentOne) {
            noNeedToPlayBackground = true;
            finish();
            return;
        }
        Log.e("", "playIndexOf index = " + index);
        // The old player is stopped only if one exists. The first call has no view yet.
        if (this.mMoboVideoView != null) {
            stopPlay();
        }
        // Seek counters and play time are reset before the base class switches, so values from the
        // previous video are not reused.
        currentSeeked=0;
        currentSeekedTo=0;
        currentPlayTime=0;
        super.playIndexOf(index);

        syncRecentlyDeletedState();
        subtitleTimeDiff = currentVideoData.getSubtitleTimeDiff();
        // When resuming from float window, background or a pending restore, the video's saved
        // speed wins unless the global speed applies. For example, saved 1.5, saving off and
        // global 2.0 gives 2.0. The flag is cleared so the restore happens only once.
        if (isFloatWindowMode || isBackgroundMode || needRestoreSpeed) {//恢复播放速度，从浮窗播放或者后台播放恢复视频
            needRestoreSpeed = false;
            playSpeed = currentVideoData.getPlaySpeed();
            if (!dataSetting.isSavePlaySpeed() && dataGlobalSetting.isUseSameSpeed()) {
            	playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
            }
        }else{
	        // A normal switch picks the per-video speed, then the global speed, then 1.0 in that
	        // order.
	        if (dataSetting.isSavePlaySpeed()) {
	        	playSpeed = currentVideoData.getPlaySpeed();
	        }else if (dataGlobalSetting.isUseSameSpeed()) {
	        	playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
	        }else{
	        	playSpeed = 1.0f;
	        }
        }
    	
    	// The chosen speed is written back to the video data, so a later restore reads the speed
    	// actually in use.
    	currentVideoData.setPlaySpeed(playSpeed);

        // Two decimals are always shown, so 1.5 is displayed as "1.50x".
        String showSpeed=(new DecimalFormat("0.00")).format(playSpeed);
        player_speed_value.setText(showSpeed+"x");

        // Loop mode 4 is closed on a switch, but kept when coming back from float window,
        // background or screen-off playback.
        if (playerLoopMode == 4
                && !isFloatWindowMode && !isBackgroundMode && !isFromScreenOff) {
            this.player_normal_close_ab_loop.performClick();
        }
        // isFromScreenOff is cleared after it is checked, so it affects only the first switch
        // after screen-off.
        isFromScreenOff = false;

        if (LocalDecodeModelLib.getInstance(this).isEncryptType(this.currentVideoPath)) {
            this.player_normal_video_name.setText(LocalDataManager.getInstance(this)
                    .getEncryptDisplayName(this.currentVideoData, false));
        } else {
            this.player_normal_video_name.setText(this.currentVideoData.fileName);
        }

        // The last-played path is not recorded for FuYou courses, videos opened from recently
        // deleted, or online videos.
        if (
                    !this.checkIsFuYouCourse()
                &&
                !this.isFromRecentlyDeleted
                &&
                 !LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(this.currentVideoPath) ) {

            dataGlobalSetting.setLastPlayedVideoPath(this.currentVideoData.filefullpath);
            if(this.isFromPlayList) {
                LocalDataManager.getInstance(this).setLastClickedPlayListVideoPath(this.currentVideoData.filefullpath);
            }else {
                LocalDataManager.getInstance(this).setLastClickedPath(this.currentVideoData.filefullpath);
            }
        }
        this.mPlayerListAdapter.setSelectIndex(index);
        // Visibility is rebuilt for the new video before the player view is created, because music
        // and video files show different controls.
        exchangeExtraVisible(getResources().getConfiguration().orientation);
        initMoboVideoView();
    }

    private boolean isSwitchingVideo = false;
    private int playbackGeneration = 0;

    void initMoboVideoView() {
        // The video data and path are copied into locals so the background thread and UI callbacks
        // keep the values this call began with, even if the fields are reassigned by a later
        // switch.
        final DataVideo currentVideoData = this.currentVideoData;
        final String currentVideoPath = this.currentVideoPath;
        // Each call takes a fresh number and hands it to both callbacks, so a callback started for
        // an earlier view carries an older number than the field once playIndexOf has run again.
        final int playbackGeneration = ++this.playbackGeneration;
    	int deMode = currentVideoData.getLastDecodeMode();
        // The soft-decode setting overrides the decode mode remembered for the video, except when
        // checkIsFuYouCourse() is true.
        if(dataSetting.isSoftDecodeDefault() && !checkIsFuYouCourse()){//软解
    		deMode = MoboVideoView.decode_mode_soft;
    	}
		this.mMoboVideoView = new MoboVideoView(this, null, deMode);
		// A local copy of the new view is passed on, because the field may already point to a
		// newer view when the callbacks run.
		final MoboVideoView mMoboVideoView = this.mMoboVideoView;
		if (mSubtitleLib != null) {
			mSubtitleLib.setVideoView(mMoboVideoView);
		}
		// Native libraries load off the UI thread; setup then continues on the UI thread
		new Thread(() -> {
			// Throwable is caught, not just Exception, so an Error from loading native code still
			// reaches the failure handler instead of ending the thread silently.
			try {
				mMoboVideoView.loadNativeLibs();
				// Both the success and failure paths go back to the UI thread, so only view setup
				// that is safe there may run in these callbacks.
				runOnUiThread(
						() -> continueInitMoboVideoView(mMoboVideoView, currentVideoData, currentVideoPath, playbackGeneration));
			} catch (Throwable e) {
				runOnUiThread(
						() -> handlePlayerInitFailure(mMoboVideoView, currentVideoPath, playbackGeneration, e));
			}
		}).start();
    }

}
