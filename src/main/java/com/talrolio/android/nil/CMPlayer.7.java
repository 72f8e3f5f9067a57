package com.talrolio.android.nil;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.ad.TableScreenAdData;
import com.talrolio.android.nil.adapter.PlayerListAdapter;
import com.talrolio.android.nil.entrance.MarqueeText;
import com.talrolio.android.nil.lib.DownloadData;
import com.talrolio.android.nil.lib.DownloadService;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.library.NativeLibrary;
import com.talrolio.android.nil.weiqian.RecordLib;
import com.talrolio.android.nil.weiqian.WeiqianImageView;
import com.talrolio.android.nil.weiqian.WeiqianUtil;
import com.talrolio.android.nil.weiqian.WeiqianVideoViewLib;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.bean.MediaInfoBean;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.android.recommend.lib.RecommendAdData;
import com.talrolio.android.view.QuickSeekView;
import java.util.ArrayList;
import java.util.TimeZone;

public class CMPlayer extends BaseActivity{

	private static String filename = "";
	static NotificationManager manager = null;
	AudioManager audioManager;
	ImageView batteryBg;
	ImageView batteryCharging;
	ImageView batteryValue;
	View bottomBg;
	TextView bottomTitle;
	View bottomValue;
	LinearLayout bottom_layout;
	ImageButton btnFullScreen;
	ImageButton btnInfo;
	ImageButton btnOption;
	ImageButton btnPlay;
	ImageButton btnSeek;
	ImageButton btnSeekBack;
	private Button btnSeekingCancel;
	private Button btnSeekingOk;
	float currenVolume;
	float currentLight;
	private FrameLayout flLight;
	private RelativeLayout flLockPanel;
	private FrameLayout flMain;
	private FrameLayout flVideoView;
	private RelativeLayout flVoice;
	int heightSpec;
	ImageView imageSubtitle;
	RelativeLayout image_ad_layout;
	private ImageView iviewHeavy;
	private ImageView iviewLight;
	private LinearLayout llInfoPanel;
	private LinearLayout llLoadingPanel;
	private LinearLayout llMid;
	LinearLayout llSlideBarLeft;
	Button localSubtitleBut;
	ImageView lockedScreen;
	WindowManager.LayoutParams lp;
	private BatteryInfo mBatteryInfo;
	GestureDetector mGestureDetector;
	private Thread mOpenWaitingThread;
	LinearLayout mPlayContollerPanel;
	private SubtitleLib mSubtitle;
	LinearLayout mTopMessagePanel;
	Button onLineSubtitleBut;
	ImageView play_mode;
	PlayerListAdapter playerListAdapter;
	SeekBar playerSeekBar;
	ImageView player_back;
	ImageView player_center_image;
	RelativeLayout player_playlist1;
	ImageView player_playlist_img;
	RelativeLayout player_playlist_layout;
	ImageView player_quick_seek_invisible;
	ImageView player_quick_seek_visible;
	QuickSeekView player_seek_image;
	LinearLayout player_video_cut_btn_layout;
	TextView scale_tip;
	LinearLayout searchSubtitleLocal;
	LinearLayout searchSubtitleOnline;
	RelativeLayout seek_layout;
	Button subtitleAfter;
	Button subtitlePrev;
	LinearLayout switchSubtitle;
	Button switchSubtitleBut;
	ImageView switch_subtitle;
	View topBg;
	TextView topTitle;
	View topValue;
	private TextView tvCurrTime;
	private TextView tvDtime;
	MarqueeText tvFileName;
	private TextView tvFps;
	private TextView tvInfo;
	private TextView tvLight;
	TextView tvMessage;
	private TextView tvMidCurrentTime;
	private TextView tvSeekingTime;
	private TextView tvSubtitle;
	private TextView tvVolume;
	TextView tv_info;
	TextView tv_path;
	TextView tv_play_next;
	TextView tvscreenmode;
	int widthSpec;
	View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = null;
	int mSdkVersion = 0;
	int interval = -1;
	int lastInterval = -1;
	private long mStartTime = 0L;
	LinearLayout playerLayout = null;
	private ImageView musicLogo = null;
	LinearLayout llVolumeAndLight = null;
	int displayMode = 0;
	int displayCustomScaleWidth = 0;
	int displayCustomScaleHeight = 0;
	boolean isPlayerSeekBarTracking = false;
	boolean mShownPlayContollerPanel = true;
	boolean isFirst = true;
	boolean isCutFirst = true;
	boolean isVisible = true;
	String fileName = "";
	String playParams = "";
	ImageView unLockScreen = null;
	ImageView unlock = null;
	String screenLockSetting = "";
	TextView batterInfo = null;
	LinearLayout batteryInfoLayout = null;
	LinearLayout llSlide = null;
	FrameLayout llSlideBarRight = null;
	MediaLibrary.MediaItem currentItem = null;
	boolean fromPlaylist = false;
	OrientationEventListener mOrientationEventListener = null;
	int angulation = 0;
	boolean hasChecked = false;
	boolean needMiniVideoWindow = true;
	PhoneScreenReceiver mPhoneScreenReceiver = null;
	boolean isStreaming = false;
	LinearLayout downloadLayout = null;
	ImageView downloadImage = null;
	ImageView screenShot = null;
	long subtitleLoadDely = 0L;
	TextView subtitleCalibration = null;
	LinearLayout subtitleCalibratLayout = null;
	WeiqianImageView mWeiqianImageView = null;
	RecommendAdData mRecommendAdData = null;
	TableScreenAdData pauseStopAdData = null;
	LinearLayout weiqianVideoLayout = null;
	WeiqianVideoViewLib mWeiqianVideoViewLib = null;
	RecordLib mRecordLib = null;
	public int lastType = 0;
	HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;
	ListView player_playlist = null;
	int playingIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only one player is kept in Global.mCMPlayer. A still-living previous instance is
		// released before this one takes its place.
		if(Global.mCMPlayer != null){
			Global.mCMPlayer.release();
		}
		Global.mCMPlayer = this;
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		edit = sp.edit();

		// requestWindowFeature must run before setContentView further down, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mHomeKeyBroadCastReceiver = new HomeKeyBroadCastReceiver();
		// CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, including when the
		// home key is pressed.
		registerReceiver(mHomeKeyBroadCastReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

		//点播记录播放url转换
		WeiqianUtil.formatURl(this);

		//注册锁屏监听。
		mPhoneScreenReceiver = new PhoneScreenReceiver();
		// Screen off and user unlock are both watched, so the player can react to the lock screen
		// in both directions.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mPhoneScreenReceiver, filter);

		setIsVerticleDefault();
		
		// The listener records every angle. It re-applies the orientation only when auto rotation
		// is off, the screen is not locked, and the angle has moved into a different interval, so
		// jitter inside one interval triggers nothing.
		mOrientationEventListener = new OrientationEventListener(this,SensorManager.SENSOR_DELAY_UI) {
			
			@Override
			public void onOrientationChanged(int orientation) {
				angulation = orientation;
				if (!hasChecked) {
					hasChecked = true;
				}
				if (Global.screen_ratation) {
					return;
				}
				
				if(mLockScreen){
					return;
				}
				initInterval();
				if (lastInterval != interval) {
					lastInterval = interval;
					changeOrientation();
				}
			}
		};
		mOrientationEventListener.enable();
		
		if (mSdkVersion >= 11) {
			// setFlags only changes the bits named in its second argument, so this call clears
			// FLAG_LAYOUT_INSET_DECOR and leaves FLAG_LAYOUT_IN_SCREEN as it was, because that
			// flag is not in the mask.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		} else {
			getWindow()
			.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		
		screenLockSetting = Setting.getByKey(
					"setting_key_screen_lock", "display_progress").toString();
		// With rotation off, landscape is forced and the current interval is applied at once
		// rather than waiting for the first sensor event.
		if (!Global.screen_ratation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			initInterval();
			changeOrientation();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
		
		// The native library is loaded before the playback thread below is started.
		NativeLibrary.loadNativeLibrary();
		
		fromPlaylist = getIntent().getBooleanExtra("EXT_PLAY_LIST", false);
		
		fileName = getIntent().getStringExtra("EXT_FILE_PATH");
		// Without a path there is nothing to play. needMiniVideoWindow is cleared so finishing
		// does not open the small window, and the return skips setContentView, so no view fields
		// below are set.
		if (fileName == null) {
			needMiniVideoWindow = false;
			finish();
			return;
		}
		
		//读取延时数据
		try {
    		// The subtitle delay is stored per file in milliseconds. A parse failure leaves it at
    		// 0.
    		subtitleLoadDely = Global.parseLong(Setting.getByKey(fileName + ":subtitle_dely", 0l).toString());
    	} catch (Exception e) {
    	}
		// The cached library entry is tried first, and the full info lookup is the fallback.
		// currentItem can still be null after both.
		if(MediaLibrary.mediaHashMap != null){
			currentItem = MediaLibrary.mediaHashMap.get(fileName);
		}
		if(currentItem == null){
			currentItem = MediaLibrary.getAllInfoToItem(fileName);
		}
		
		// Play report. The file fields stay unset when the item is unknown. Duration and open time
		// are sent in seconds, so a videoFullTime of 95000 ms is sent as "95".
		MediaInfoBean bean = new MediaInfoBean();
		bean.user_id = MoboNetUtil.getUUID(this);
		if(currentItem != null){
			
			bean.file_hash = currentItem.hashValue;
			bean.file_name = currentItem.fileName;
			bean.file_ext = currentItem.filefullpath.substring(currentItem.filefullpath.lastIndexOf('.')+1);
			bean.file_size = currentItem.fileSize+"";
			bean.file_duration = (currentItem.videoFullTime/1000)+"";
			if(currentItem.resolution != null){
				// The resolution "1280x720" gives width "1280" and height "720".
				bean.file_width = currentItem.resolution.split("x")[0];
				bean.file_height = currentItem.resolution.split("x")[1];
			}else{
				bean.file_width = "";
				bean.file_height = "";
			}
		}
		bean.time_zone = ""+TimeZone.getDefault().getID();
		bean.open_time = (System.currentTimeMillis()/1000)+"";
		MoboNetUtil.mediaFilePlayed(this, bean, null);
		
		if (lp == null) {
			lp = getWindow().getAttributes();
		}
		// Per-file volume and brightness are stored under "<path>:vol" and "<path>:lig". A value
		// of -1 means nothing is saved for this file, and the global defaults are used instead.
		if (Global.save_brightness_volume) {
			if (audioManager == null) {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// volume takes the stream maximum, and audioManager is only created on this
				// branch.
				volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			}
			try {
				Object vobj = Setting.getByKey(fileName + ":vol", -1f);
				// The stored value is cast to Float. Any other stored type throws here, the catch
				// below swallows it, and the volume is left untouched.
				if (((Float)vobj).floatValue() == -1f) {
					if (Global.defaultVolume != -1f) {
						// The float volume is truncated to a stream index, so 7.8 becomes 7. This
						// flag changes the volume without a sound or vibration.
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								(int) Global.defaultVolume,
								AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
						currenVolume = Global.defaultVolume;
					}
				} else {
					// If parsing fails, currenVolume keeps its earlier value, and that value is
					// still applied below.
					try {
							currenVolume = Global.parseFloat(vobj.toString());
				} catch (Exception e) {
				}
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							(int) currenVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				}
			} catch (Exception e) {
			}
			Object lightObj;
			try {
				lightObj = Setting.getByKey(fileName+ ":lig", -1f);
				// Brightness is a 0 to 1 window fraction. With nothing saved and no positive
				// default, 0.4 is used, and a saved value of 0 or less also becomes 0.4.
				if (((Float)lightObj).floatValue() == -1f) {
					if (Global.defaultLight > 0) {
						lp.screenBrightness = Global.defaultLight;
					} else {
						lp.screenBrightness = 0.4f;
					}
				} else {
					currentLight = Global.parseFloat(lightObj.toString());
					if (currentLight <= 0) {
						currentLight = 0.4f;
					}
					lp.screenBrightness = currentLight;
				}
			} catch (Exception e1) {
			}
			// currentLight mirrors the brightness actually applied, including the 0.4 fallback. If
			// reading failed, it takes whatever lp already held.
			getWindow().setAttributes(lp);
			currentLight = lp.screenBrightness;
		} else {
			// Without saving enabled, every start uses brightness 0.4.
			lp.screenBrightness = 0.4f;
			getWindow().setAttributes(lp);
		}
		// -1 means this file has no custom ratio, so the last globally used one is taken. A
		// non-Integer stored value leaves the field at 0.
		Object customWidthObj = Setting.getByKey(fileName + ":custom_proportion_width", -1);
		if(customWidthObj != null && customWidthObj instanceof Integer){
			displayCustomScaleWidth = Global.parseInt(customWidthObj+"");
			if(displayCustomScaleWidth == -1){
				displayCustomScaleWidth = Global.lastCustomProportionWidth;
			}
		}
		customWidthObj = Setting.getByKey(fileName + ":custom_proportion_height", -1);
		if(customWidthObj != null && customWidthObj instanceof Integer){
			displayCustomScaleHeight = Global.parseInt(customWidthObj+"");
			if(displayCustomScaleHeight == -1){
				displayCustomScaleHeight = Global.lastCustomProportionHeight;
			}
		}
		// The display mode is restored only when automatic ratio saving is on. Otherwise it stays
		// 0. -1 falls back to the last used mode.
		if(Global.saveProportionAuto){
			customWidthObj = Setting.getByKey(fileName + ":proportion",-1);
			if(customWidthObj != null && customWidthObj instanceof Integer){
				displayMode = Global.parseInt(customWidthObj+"");
				if(displayMode == -1){
					displayMode = Global.lastProportion;
				}
			}
		}
		
		String params = getIntent().getStringExtra("EXT_SUBTITLE_SOUNDTRACK");
		// Drops everything from the last newline on. "a\nb\n" gives "a\nb", and "a\nb" gives "a".
		// Without a newline, playParams stays "".
		if(params != null && params.contains("\n")){
			playParams = params.substring(0, params.lastIndexOf("\n"));
		}
		
		setContentView(R.layout.cmplayer);
		// UNSPECIFIED specs with size 0 let measure() report each view's natural size before
		// layout. The margin below relies on those measured heights.
		widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		player_back = (ImageView) findViewById(R.id.player_back);
		// The on-screen back button is hidden only on devices with a hardware back key and no
		// smart bar.
		if(!Global.hasSmartBar() && Global.hasBackKey()){
			player_back.setVisibility(View.GONE);
		}else{
			player_back.setVisibility(View.VISIBLE);
		}
		initDanmuKu();
		player_back.setOnClickListener(mOnClickListener);
		tvCurrTime = (TextView) findViewById(R.id.tvCurrTime);
		tvDtime = (TextView) findViewById(R.id.tvDTime);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		tvFps = (TextView) findViewById(R.id.tvFps);
		btnInfo = (ImageButton) findViewById(R.id.BtnInfo);
		btnOption = (ImageButton) findViewById(R.id.BtnOptionPannel);
		btnOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bottomBarTime = 0;
				showMoreDialog(v);
			}
		});
		flMain = (FrameLayout) findViewById(R.id.FLMain);
		flVideoView = (FrameLayout) findViewById(R.id.flVideoView);
		musicLogo = (ImageView) findViewById(R.id.music_logo);
		llMid = (LinearLayout) findViewById(R.id.llMid);
		llInfoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
		llLoadingPanel = (LinearLayout) findViewById(R.id.LLLoading);
		llMid.setVisibility(View.GONE);
		tvMidCurrentTime = (TextView) findViewById(R.id.tvMidCurrentTime);
		tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
		
		imageSubtitle = (ImageView) findViewById(R.id.imageSubtitle);
		
    	String textSize = Setting.getByKey(getResources().getString(R.string.setting_key_subtitle_textsize), "14").toString();
    	try{
    		// Only sizes from 5 to 100 are applied. A number outside that range keeps the layout's
    		// size, and a non-number falls back to 14.
    		if(Global.parseInt(textSize) <= 100 && Global.parseInt(textSize) >= 5){
    			tvSubtitle.setTextSize(Float.valueOf(textSize));
    		}
    	}catch(Exception e){
    		tvSubtitle.setTextSize(14.0f);
    	}
    	try{
    		// Color.parseColor accepts forms like "#RRGGBB" and "#AARRGGBB". An unknown string
    		// throws, and the text becomes white.
    		String textColor = Setting.getByKey(getResources().getString(R.string.setting_key_fontcolor_test), "#FFFFFF").toString();
    		Log.v("hx", "color="+textColor);
    		tvSubtitle.setTextColor(Color.parseColor(textColor));
    	}catch(Exception e){
    		tvSubtitle.setTextColor(Color.WHITE);
    	}

		mBatteryInfo = new BatteryInfo(this);
		mBatteryInfo.initBatteryInfo();
		
		flLockPanel = (RelativeLayout) findViewById(R.id.flLockPanel);
		flLockPanel.setVisibility(View.GONE);
		// The lock panel starts below the status bar so its controls are not covered by it.
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int topHeight = Global.getStatusBarHeight(this);
		mParams.topMargin = topHeight;
		flLockPanel.setLayoutParams(mParams);

		lockedScreen = (ImageView) findViewById(R.id.ivLockedIcon);
		lockedScreen.setOnClickListener(small_click_listener);
		
		tvSeekingTime = (TextView) findViewById(R.id.tvSeekingTime);
		tvSeekingTime.setOnClickListener(seekOnClickListener);
		btnSeekingOk = (Button) findViewById(R.id.btnSeekingOK);
		btnSeekingOk.setOnClickListener(seekOnClickListener);
		btnSeekingCancel = (Button) findViewById(R.id.btnSeekingCancel);
		
		// While locked, every touch on the panel only shows the lock tips and is consumed, so it
		// never reaches the player views underneath.
		flLockPanel.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent e) {
					showLockTips();
				return true;
			}
		});

		mGestureDetector = new GestureDetector(this,new MyGestureListener());

		playerLayout = (LinearLayout) findViewById(R.id.player_layout);
		playerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// This fires on every layout pass. The top and bottom bars are re-laid only after
				// isFirst has been cleared.
				if(!isFirst){
					setBottomLayout();
					setTopLayout();
				}
			}
		});
		llVolumeAndLight = (LinearLayout) findViewById(R.id.llVolumeAndLight);
		flVoice = (RelativeLayout)findViewById(R.id.flvolume);
		flLight = (FrameLayout)findViewById(R.id.fllight);
		iviewLight = (ImageView)findViewById(R.id.iviewlight);
		iviewHeavy = (ImageView)findViewById(R.id.iviewheavy) ;
		tvVolume = (TextView) findViewById(R.id.tvVolume);
		tvLight = (TextView) findViewById(R.id.tvlight);
		btnInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAd(1);
				setPlayerResult(false);
				needMiniVideoWindow = false;
				finish();
			}
		});
		
		// The list extra may be absent, leaving playList null. The check further down handles that
		// case.
		playList = (ArrayList)getIntent().getSerializableExtra("EXT_LOCAL_PLAY_LIST");
		playingIndex = getIntent().getIntExtra("EXT_LOCAL_PLAY_INDEX", 0);
		
		mStartTime = getIntent().getLongExtra("EXT_START_TIME", 0);
		mPlayContollerPanel = (LinearLayout)findViewById(R.id.LLControllerPanel);
		tvFileName = (MarqueeText) findViewById(R.id.tvfilename);
		tvMessage = (TextView)findViewById(R.id.tvMessage);
		mTopMessagePanel = (LinearLayout)findViewById(R.id.llTopMid);
		mTopMessagePanel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bottomBarTime = 0;
			}
		});

		
		enableScreenOnSetting();
		
		bottom_layout = (LinearLayout) findViewById(R.id.LinearLayout03);
		bottom_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bottomBarTime = 0;
			}
		});
		btnPlay = (ImageButton) findViewById(R.id.BtnPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchPlayState();
			}
		});
		btnSeek = (ImageButton) findViewById(R.id.BtnSeek);
		btnSeek.setOnClickListener(seekOnClickListener);
		
		seek_layout = (RelativeLayout) findViewById(R.id.seek_layout);
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mPlayContollerPanel.measure(widthSpec, heightSpec);
		seek_layout.measure(widthSpec, heightSpec);
		// Places the seek bar so its vertical middle sits on the top edge of the controller panel,
		// raised by 3dp. For example, a 120px panel, a 40px seek layout and 3dp = 6px at density 2
		// give a bottom margin of 120 - 20 + 6 = 106px.
		int height = mPlayContollerPanel.getMeasuredHeight() - seek_layout.getMeasuredHeight()/2 + Global.dip2px(this, 3);
		bottomParams.bottomMargin = height;
		bottomParams.gravity = Gravity.BOTTOM;
		seek_layout.setLayoutParams(bottomParams);
		playerSeekBar = (SeekBar) findViewById(R.id.seek);
		playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private int currentprogress = 0;
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				currentprogress = progress;
				// Progress is in seconds and player times are in milliseconds. For example,
				// progress 75 becomes 75000 ms for cutCurrTime and the time labels.
				cutCurrTime = progress*1000;
				String currText = playtime2Display(progress * 1000);
				tvCurrTime.setText(currText);
				tvMidCurrentTime.setText(currText);
				// The loop check works in milliseconds. progress*1000 >= end*1000 - 1 holds
				// exactly when progress >= end, so reaching the loop end second moves to the next
				// item.
				if(isValidteLoopPart() && progress * 1000 >= recyle_partly_end_time * 1000 - 1){
					playNextOrPrev(true);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				bottomBarTime = 0;
				isPlayerSeekBarTracking = true;
				if(llVolumeAndLight.getVisibility() == View.VISIBLE){
					llVolumeAndLight.setVisibility(View.GONE);
				}
				llMid.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isPlayerSeekBarTracking = false;
				// The seek is applied only when the finger is released, not on every progress
				// change while dragging.
				playerSeek(currentprogress * 1000);
				currentprogress = 0;
				// The middle time label stays up for one second after release, then hides.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						llMid.setVisibility(View.GONE);
					}
				}, 1000);
			}
		});
		btnSeekBack = (ImageButton) findViewById(R.id.BtnSeekBack);
		btnSeekBack.setOnClickListener(seekOnClickListener);
		tvscreenmode = (TextView) findViewById(R.id.tvscreenmode);
		btnFullScreen = (ImageButton) findViewById(R.id.BtnFullScreen);
		btnFullScreen.setOnClickListener(mFullScreenOnClickListener);
		// Modes 0 to 4 each pick their own icon. Any other value keeps the layout's default icon.
		if(displayMode == 0){
			btnFullScreen.setImageResource(R.drawable.video_player_ratio_full_screen);
		}else if(displayMode == 1){
			btnFullScreen.setImageResource(R.drawable.video_player_ratio_stretch);
		}else if(displayMode == 2){
			btnFullScreen.setImageResource(R.drawable.video_player_ratio_cut);
		}else if(displayMode == 3){
			btnFullScreen.setImageResource(R.drawable.video_player_ratio_11);
		}else if(displayMode == 4){
			btnFullScreen.setImageResource(R.drawable.video_player_ratio_custom);
		}
		scale_tip = (TextView) findViewById(R.id.scale_tip);
		llVolumeAndLight.setVisibility(View.GONE);
		scale_tip.setVisibility(View.GONE);
		
		mWeiqianImageView = (WeiqianImageView) findViewById(R.id.mobo_weiqian_add);
		weiqianVideoLayout = (LinearLayout) findViewById(R.id.weiqian_video_layout);
		mRecommendAdData = (RecommendAdData)new DataSaveLib(this, "","recommend_ad_setting.tmp").getData();
		pauseStopAdData = (TableScreenAdData)new DataSaveLib(this, "","duomeng_banner_ad_setting.tmp").getData();
		image_ad_layout = (RelativeLayout) findViewById(R.id.image_ad_layout);
		FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		int topHeight2 = Global.getStatusBarHeight(this);
		params4.topMargin = topHeight2;
		params4.gravity = Gravity.CENTER_HORIZONTAL;
		image_ad_layout.setLayoutParams(params4);

		mWeiqianImageView.setVisibility(View.GONE);
		mWeiqianVideoViewLib = new WeiqianVideoViewLib(this, weiqianVideoLayout);
		mRecordLib = new RecordLib();
		mRecordLib.read();
		// lastType cycles 1, 2, 3. A stored 1 gives 2, 2 gives 3, and 3 gives 1. With nothing
		// stored, the default 1 gives 2.
		Object obj = Setting.getByKey("lastType", 1);
		if(obj!=null && !"".equals(obj.toString())){
			lastType = Integer.parseInt(obj+"");
		}
		lastType++;
		if(lastType > 3){
			lastType = 1;
		}
		mWeiqianImageView.setLib(mRecordLib);
		mWeiqianVideoViewLib.setLib(mRecordLib);
		
		player_quick_seek_invisible = (ImageView)findViewById(R.id.player_quick_seek_invisible);
		player_quick_seek_invisible.setFocusable(true);
		player_quick_seek_invisible.setClickable(true);
		player_quick_seek_visible = (ImageView)findViewById(R.id.player_quick_seek_visible);
		player_center_image = (ImageView)findViewById(R.id.player_center_image);
		player_seek_image = (QuickSeekView)findViewById(R.id.player_seek_image);
		player_seek_image.setProgressChangedListener(mProgressChangedListener);
		player_seek_image.setBigThumbnail(player_center_image);
		player_quick_seek_invisible.setOnClickListener(mOnClickListener);
		player_quick_seek_visible.setOnClickListener(mOnClickListener);
		// Quick seek is hidden in portrait and for audio files.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				|| MediaLibrary.checkIsMusic(fileName)){
			player_quick_seek_visible.setVisibility(View.GONE);
		}
		
		// Opening the file runs on its own thread, so onCreate continues setting up views while it
		// starts.
		mOpenWaitingThread = new Thread(startPlayRunnable);
		mOpenWaitingThread.start();
		isStreaming(fileName);
		
		topBg = findViewById(R.id.viewLockTopBackgrand);
		topValue = findViewById(R.id.viewLockTopValue);
		bottomBg = findViewById(R.id.viewLockBottomBackgrand);
		bottomValue = findViewById(R.id.viewLockBottomValue);
		unLockScreen = (ImageView) findViewById(R.id.ivLockIcon);
		unLockScreen.setOnClickListener(small_click_listener);
		play_mode = (ImageView) findViewById(R.id.play_mode);
		play_mode.setOnClickListener(small_click_listener);
		switch_subtitle = (ImageView) findViewById(R.id.switch_subtitle);
		switch_subtitle.setOnClickListener(small_click_listener);
		player_playlist_img = (ImageView) findViewById(R.id.player_playlist_img);
		player_playlist_img.setOnClickListener(small_click_listener);
		topTitle = (TextView) findViewById(R.id.top_title);
		bottomTitle = (TextView)findViewById(R.id.bottom_title);

		// The seek buttons show in landscape, or whenever rotation is fixed. internal_type 1 hides
		// both.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || !Global.screen_ratation){
			btnSeek.setVisibility(View.VISIBLE);
			btnSeekBack.setVisibility(View.VISIBLE);
			if(Global.internal_type == 1){
				btnSeekBack.setVisibility(View.GONE);
			}
			if(Global.internal_type == 1){
				btnSeek.setVisibility(View.GONE);
			}
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(Global.screen_ratation){
				btnSeek.setVisibility(View.GONE);
				btnSeekBack.setVisibility(View.GONE);
			}
		}
		batteryBg = (ImageView)findViewById(R.id.battery_change_bg);
		batteryValue = (ImageView)findViewById(R.id.battery_change_value);
		batteryCharging = (ImageView) findViewById(R.id.battery_charging);
		batteryCharging.setVisibility(View.GONE);
		batterInfo = (TextView)findViewById(R.id.battery_info);
		batteryInfoLayout = (LinearLayout)findViewById(R.id.battery_info_layout);
		batteryInfoLayout.setOnClickListener(batteryInfoListener);
		tvMessage.setOnClickListener(batteryInfoListener);
		batteryBg.setOnClickListener(batteryInfoListener);
		tvMessage.setText("");
		batterInfo.setText("");
		
		llSlideBarRight = (FrameLayout) findViewById(R.id.llSiderBarRight);

		llSlideBarLeft = (LinearLayout) findViewById(R.id.llSiderBarLeft);
		llSlideBarLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llSlide.setVisibility(View.GONE);
				if (mSdkVersion >= 11) {
					// SYSTEM_UI_FLAG_VISIBLE is 0, so this matches only when no system UI flag is
					// set at all.
					if (getWindow().getDecorView().getSystemUiVisibility() == View.SYSTEM_UI_FLAG_VISIBLE && !isHomeKeyPressed) {
						isVisible = true;
						switchSoftKeyBarVisiblity();
					}
				}
			}
		});
		llSlide = (LinearLayout) findViewById(R.id.LLSider);
		llSlide.setVisibility(View.GONE);
		llSlide.setOnClickListener(null);
		
		tv_path = (TextView)findViewById(R.id.slide_video_name);
		tv_info = (TextView)findViewById(R.id.slide_video_info);
		tv_play_next = (TextView)findViewById(R.id.slide_play_next);
		// Global.currentIndex is incremented before the bounds check and stays incremented when
		// the "no next" toast is shown. Items opened from a playlist always finish.
		if (Global.teleplayList.size() > 1 || fromPlaylist) {
			tv_play_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Global.currentIndex++;
					if (Global.currentIndex >= Global.teleplayList.size() && !fromPlaylist) {
						showToast(getResources().getString(R.string.no_next));
					}else{
						hideAd(1);
						setPlayerResult(true);
						needMiniVideoWindow = false;
						finish();
					}
				}
			});
		} else {
			tv_play_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAd(1);
					setPlayerResult(false);
					needMiniVideoWindow = false;
					finish();
				}
			});
			tv_play_next.setText(R.string.sto_play);
		}
		
		// Clickability is only ever turned on here, never off.
		if(Global.teleplayList.size() > 1){
			if(Global.currentIndex >= 0 && Global.currentIndex < Global.teleplayList.size() - 1){
				tv_play_next.setClickable(true);
			}
		}
		
		
		if(currentItem != null){
			String resolution = currentItem.resolution;
			if(resolution == null){
				// A blank keeps the info line from showing "null" when the resolution is unknown.
				resolution = " ";
			}
			tv_path.setText(currentItem.fileName);
			tv_info.setText(MainActivity.formatFileSize(currentItem.fileSize) + " " + MainActivity.formatTime(currentItem.videoFullTime) + " " + resolution);
		}
		
		if (!Setting.bShowBettoryMsg) {
			mTopMessagePanel.setVisibility(View.GONE);
		}
		
		initVideoCutLayout();
		
		downloadLayout = (LinearLayout) findViewById(R.id.mbo_download_layout);
    	downloadImage = (ImageView) findViewById(R.id.mbo_download_img);
    	downloadImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CMPlayer.this, DownloadService.class);
				DownloadData data = new DownloadData();
				data.fileName = filename;
				if(fileName.contains(".")){
					// The format is everything after the first dot of the name.
					data.format = filename.substring(filename.indexOf(".")+1);
				}else{
					data.format = "";
				}
				data.downloadUrl = fileName;
				intent.putExtra("msg_download_data", data);
				intent.putExtra("msg_download_key", 1);
				startService(intent);
			}
		});
    	
    	screenShot = (ImageView) findViewById(R.id.screen_shot);
    	if(!isStreaming){
    		downloadLayout.setVisibility(View.GONE);
    		if(MediaLibrary.checkIsMusic(fileName)){
    			player_video_cut_btn_layout.setVisibility(View.GONE);
    		}
    	}else{
    		player_video_cut_btn_layout.setVisibility(View.GONE);
    	}
		
    	searchSubtitleOnline = (LinearLayout) findViewById(R.id.subtitle_search_online);
    	searchSubtitleLocal = (LinearLayout) findViewById(R.id.subtitle_search_local);
    	switchSubtitle = (LinearLayout) findViewById(R.id.subtitle_switch);
    	localSubtitleBut = (Button) findViewById(R.id.subtitle_search_local_but);
    	onLineSubtitleBut = (Button) findViewById(R.id.subtitle_search_online_but);
    	switchSubtitleBut = (Button) findViewById(R.id.subtitle_switch_but);
    	subtitlePrev = (Button) findViewById(R.id.subtitle_calibrat_prev);
    	subtitleAfter = (Button) findViewById(R.id.subtitle_calibrat_after);
    	subtitleCalibration = (TextView) findViewById(R.id.subtitle_calibration);
    	subtitleCalibratLayout = (LinearLayout) findViewById(R.id.subtitle_calibrat_layout);
    	flMain.setOnTouchListener(mOnTouchListener_2);
    	// Online subtitle search is offered only on Wi-Fi.
    	if(!checkWifi()){
    		onLineSubtitleBut.setVisibility(View.GONE);
    	}
    	if(mSubtitle == null){
    		subtitleCalibratLayout.setVisibility(View.GONE);
    	}
    	String dely;
    	// The delay is shown in seconds with an explicit sign. 1500 gives "+1.5", -500 gives
    	// "-0.5", and 0 gives "+0.0".
    	if(subtitleLoadDely < 0){
    		dely = subtitleLoadDely/1000.0f+"";
    	}else{
    		dely = "+"+subtitleLoadDely/1000.0f;
    	}
    	subtitleCalibration.setText(String.format(getString(R.string.subtitle_calibration), dely));
    	localSubtitleBut.setOnClickListener(mOnClickListener);
    	onLineSubtitleBut.setOnClickListener(mOnClickListener);
    	switchSubtitleBut.setOnClickListener(mOnClickListener);
    	
    	searchSubtitleLocal.setOnClickListener(mOnClickListener);
    	searchSubtitleOnline.setOnClickListener(mOnClickListener);
    	subtitlePrev.setOnClickListener(mOnClickListener);
    	subtitleAfter.setOnClickListener(mOnClickListener);
    	subtitleCalibration.setOnClickListener(mOnClickListener);
    	switchSubtitle.setOnClickListener(mOnClickListener);
    	
    	if(currentItem!=null && currentItem.subtitleList != null && currentItem.subtitleList.size() > 0){
    		switch_subtitle.setVisibility(View.VISIBLE);
    	}else{
    		switch_subtitle.setVisibility(View.GONE);
    	}
    	if(mSdkVersion >= 11){
    		// When the system bars reappear, the hide timers reset, and either the unlock icon or
    		// the controller panel is brought back. When they hide, the unlock icon hides too.
    		mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
				
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if(visibility == View.SYSTEM_UI_FLAG_VISIBLE){
						bottomBarTime = 0;
						mLockTipsHideTime = 7;
						if(mLockScreen){
							if(unlock != null){
								if(!unlock.isShown()){
									unlock.setVisibility(View.VISIBLE);
								}
							}
							if(!isHomeKeyPressed){
								if(!isVisible){
									switchSoftKeyBarVisiblity();
								}
							}
						} else if(!mShownPlayContollerPanel){
							switchPlayContollerPanel();
						}
						if(!isCutFirst){
							setVideoCutBottomLayout();
						}
					}else{
						if(!isCutReDraw){
							setVideoCutBottomLayoutFull();
						}
						isVisible = false;
						if(mLockScreen){
							if(unlock != null){
								if(unlock.isShown()){
									unlock.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			};
    	}
    	player_playlist_layout = (RelativeLayout) findViewById(R.id.player_playlist_layout);
    	setTopLayout();
		player_playlist1 = (RelativeLayout) findViewById(R.id.player_playlist1);
		player_playlist = (ListView) findViewById(R.id.player_playlist);
		player_playlist.setOnScrollListener(mOnScrollListener);
		// The playlist width is a fifth of the screen, so a 1920px screen gives 384px.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Global.screenWidth/5, LayoutParams.WRAP_CONTENT);
		player_playlist.setLayoutParams(params1);
		player_playlist.setDivider(null);
		player_playlist_layout.setVisibility(View.GONE);
		// The list and its button appear only for a non-empty list. The selection comes from the
		// intent index, which defaults to 0.
		if(playList != null && playList.size() > 0){
			playerListAdapter = new PlayerListAdapter(this);
			playerListAdapter.setList(playList);
			playerListAdapter.notifyDataSetChanged();
			playerListAdapter.setSelectIndex(playingIndex);
			player_playlist.setAdapter(playerListAdapter);
			player_playlist.setOnItemClickListener(mOnItemClickListener);
			player_playlist.scrollTo(0, 0);
			player_playlist_img.setVisibility(View.VISIBLE);
		}else{
			player_playlist_img.setVisibility(View.GONE);
		}
	}
}
