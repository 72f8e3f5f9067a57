package com.talrolio.android.nil;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays one file with android.media.MediaPlayer. The path, playlist, start time and play-list flag
 * arrive as intent extras.
 */
public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener{

	/**
	 * Static, so it is shared by every instance; each onCreate replaces it.
	 */
	public static MediaPlayer mSysMp;
	private  static String filename="";
	static NotificationManager manager=null;
	AudioManager audioManager;
	ImageView batteryBg;
	ImageView batteryCharging;
	ImageView batteryValue;
	View bottomBg;
	TextView bottomTitle;
	View bottomValue;
	LinearLayout bottom_layout;
	//底部Bar的Icon
	ImageButton btnFullScreen;
	ImageButton btnInfo;
	//弹出dialog菜单
	ImageButton btnOption;
	ImageButton btnPlay;
	ImageButton btnSeek;
	ImageButton btnSeekBack;
	private Button btnSeekingCancel;
	private Button btnSeekingOk;
	//当前音量
	float currenVolume;
	//当前亮度
	float currentLight;
	//音量和亮度滑块
	private FrameLayout flLight;
	private RelativeLayout flLockPanel;
	private FrameLayout flMain;
	private RelativeLayout flVoice;
	int heightSpec;
	ImageView imageSubtitle;
	RelativeLayout image_ad_layout;
	private ImageView iviewHeavy;
	private ImageView iviewLight;
	private LinearLayout llMid;
	LinearLayout llSlideBarLeft;
	Button localSubtitleBut;
	ImageView lockedScreen;
	WindowManager.LayoutParams lp;
	private BatteryInfo mBatteryInfo;
	private String mCurrentPath;
	//手势
	GestureDetector mGestureDetector;
	//播放器控制面板
	LinearLayout mPlayContollerPanel;
	private SubtitleLib mSubtitle;
	//定时器
	Timer mTimer;
	//显示视频顶部消息平板
	LinearLayout mTopMessagePanel;
	Button onLineSubtitleBut;
	ImageView play_mode;
	PlayerListAdapter playerListAdapter;
	//进度条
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
	ImageView switch_audio_track;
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
	int widthSpec;
	View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener=null;
	//android版本
	int mSdkVersion=0;
	/**
	 * Both start at -1, so the first reading that yields a different interval calls
	 * changeOrientation.
	 */
	int interval=-1;
	int lastInterval=-1;
	FrameLayout videoLayout=null;
	private ImageView musicLogo=null;
	boolean isPlayerSeekBarTracking=false;
	int playerState=2;//初始状态
	private long mStartTime=0;
	//底bar是否显示
	boolean mShownPlayContollerPanel=true;//默认显示
	//视频显示模式
	int displayMode=0;
	int displayCustomScaleWidth=0;
    int displayCustomScaleHeight=0;
	LinearLayout playerLayout=null;
	LinearLayout llVolumeAndLight=null;
	private int seekIngTime=0;
	ImageView unLockScreen=null;
	ImageView unlock=null;
	String screenLockSetting="";
	TextView batterInfo=null;
	LinearLayout batteryInfoLayout=null;
	String fileName="";
	LinearLayout llSlide=null;
	FrameLayout llSlideBarRight=null;
	MediaLibrary.MediaItem currentItem=null;
	boolean fromPlaylist=false;
	OrientationEventListener mOrientationEventListener=null;
	/**
	 * Raw degrees from OrientationEventListener: 0 to 359, or ORIENTATION_UNKNOWN (-1) when the
	 * device lies flat.
	 */
	int angulation=0;
	boolean hasChecked=false;
	boolean needMiniVideoWindow=true;
	PhoneScreenReceiver mPhoneScreenReceiver=null;
	TelephonyManager mTelephonyManager=null;
	LinearLayout downloadLayout=null;
	ImageView downloadImage=null;
	ImageView screenShot=null;
	boolean isStreaming=false;
	/**
	 * Subtitle delay in milliseconds, which may be negative.
	 */
	long subtitleLoadDely=0;
	TextView subtitleCalibration=null;
	LinearLayout subtitleCalibratLayout=null;
	WeiqianImageView mWeiqianImageView=null;
	RecommendAdData mRecommendAdData=null;
	TableScreenAdData pauseStopAdData=null;
	LinearLayout weiqianVideoLayout=null;
	WeiqianVideoViewLib mWeiqianVideoViewLib=null;
	RecordLib mRecordLib=null;
	public int lastType=0;
	HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver=null;
	ListView player_playlist=null;
	int playingIndex=0;
	SharedPreferences sp=null;
	
	
		/**
		 * On a missing path the activity finishes at once. Otherwise it reports the play, restores
		 * per-file settings, then builds the controls.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The previous instance is released before this one becomes Global.mSystemPlayer. The
			// 300 ms sleep blocks the main thread and delays this onCreate by that much.
			if (Global.mSystemPlayer!=null) {
				Global.mSystemPlayer.release();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			SystemPlayer.manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE) ;
			sp = PreferenceManager.getDefaultSharedPreferences(this);
    	    edit = sp.edit();
			System.currentTimeMillis();
			Log.e("SystemPlayer", "onCreate() start......");
			Global.mSystemPlayer=this;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			mHomeKeyBroadCastReceiver=new HomeKeyBroadCastReceiver();
			// Each receiver registered here needs a matching unregisterReceiver before the
			// activity is destroyed, or Android reports a leaked receiver.
			registerReceiver(mHomeKeyBroadCastReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); 	
			WeiqianUtil.formatURl(SystemPlayer.this);
			mPhoneScreenReceiver=new PhoneScreenReceiver();
			 IntentFilter screenFilter = new IntentFilter();
		     screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		     screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		     // The screen receiver hears both screen-off and user-present (unlock) events.
		     registerReceiver(mPhoneScreenReceiver, screenFilter);
		     mTelephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		     mTelephonyManager.listen(new PhoneCommingListener(),PhoneStateListener.LISTEN_CALL_STATE);
		     setIsVerticleDefault();
		     // The listener fires on every sensor update. Rotation only follows it while
		     // auto-rotation is off and the screen is not locked, and only when the computed
		     // interval changes, so small movements inside one interval do not rotate again.
		     mOrientationEventListener = new OrientationEventListener(SystemPlayer.this,
	             SensorManager.SENSOR_DELAY_UI) {

	             @Override
	             public void onOrientationChanged(int orientation) {
	                 angulation = orientation;
	                 if (hasChecked == false) {
	                     hasChecked = true;
	                 }
	                 if (!Global.screen_ratation&&!mLockScreen) {
	                     initInterval();
	                     if (lastInterval != interval) {
	                         lastInterval = interval;
	                         changeOrientation();
	                     }
	                 }
	             }

	         };
	         mOrientationEventListener.enable();
			
			// setFlags only changes the bits named in the mask, so passing FLAG_FULLSCREEN as both
			// flags and mask sets just that one flag.
			if(mSdkVersion>=11){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
			}
			else
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			screenLockSetting=Setting.getByKey("setting_key_screen_lock", "display_progress").toString();
			// With auto-rotation off, landscape is forced and the sensor interval is applied once
			// now, instead of waiting for the first orientation event.
			if (!Global.screen_ratation) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				initInterval();
				changeOrientation();
			}else{
				//自动旋转
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
			// A new MediaPlayer is created on every onCreate and stored in the shared static
			// field.
			mSysMp=new MediaPlayer();
			fromPlaylist=getIntent().getBooleanExtra("EXT_PLAY_LIST", false);
			// 初始化参数
			fileName = getIntent().getStringExtra("EXT_FILE_PATH");

			// finish() does not return, so only the else branch keeps view setup from running when
			// no path was passed.
			if (fileName == null) {
				needMiniVideoWindow=false;
				finish();
			}else{
				// Lookup order is the cached mediaHashMap keyed by path, then a fresh
				// getAllInfoToItem; currentItem may still end up null.
				if (MediaLibrary.mediaHashMap!=null) {
					currentItem=MediaLibrary.mediaHashMap.get(fileName);
				}
				if (currentItem==null) {
					currentItem=MediaLibrary.getAllInfoToItem(fileName);
				}
				// The play report is sent even when currentItem is null, carrying only the user
				// id, time zone and open time.
				MediaInfoBean bean=new MediaInfoBean();
				bean.user_id=MoboNetUtil.getUUID(SystemPlayer.this);
				if (currentItem!=null) {
					bean.file_hash=currentItem.hashValue;
					bean.file_name=currentItem.fileName;
					// The extension is the text after the last '.', so "a.b.mp4" gives "mp4". A
					// path with no dot yields the whole path, since lastIndexOf returns -1 and -1
					// + 1 = 0.
					bean.file_ext = currentItem.filefullpath.substring(currentItem.filefullpath.lastIndexOf('.')+1);
					bean.file_size=currentItem.fileSize+"";
					// Duration goes out in seconds, so videoFullTime 125000 ms is sent as "125".
					// open_time is likewise Unix seconds.
					bean.file_duration=(currentItem.videoFullTime/1000)+"";
					if (currentItem.resolution!=null) {
						// Resolution is read as "WIDTHxHEIGHT"; "1280x720" gives width "1280" and
						// height "720".
						bean.file_width=currentItem.resolution.split("x")[0];
						bean.file_height=currentItem.resolution.split("x")[1];
					}else {
						bean.file_width="";
						bean.file_height="";
					}
				}
				bean.time_zone=TimeZone.getDefault().getID()+"";
				bean.open_time=(System.currentTimeMillis()/1000)+"";
				MoboNetUtil.mediaFilePlayed(SystemPlayer.this, bean, null);
				if (currentItem!=null) {
					decodeAudioBySoft=currentItem.decodeAudioBySoft;
				}
				
				// The subtitle delay is stored per file under "<path>:subtitle_dely". Any parse
				// failure leaves it at 0.
				try {
					subtitleLoadDely=Global.parseLong(Setting.getByKey(fileName+":subtitle_dely", 0l).toString());
				} catch (Exception e) {}
				// lp is the window's attribute object; brightness edits only take effect once
				// passed back through setAttributes.
				if(lp==null)
					lp=getWindow().getAttributes();
				// Per-file volume and brightness are restored only when this setting is on. A
				// stored -1.0f means nothing was saved for this file, so the Global defaults apply
				// when they are set.
				if (Global.save_brightness_volume) {
				//音量
					if(audioManager==null){
						audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
					    // volume holds the maximum music stream index, read only when audioManager
					    // is created here.
					    volume = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
					}
					try {
						Object obj=Setting.getByKey(fileName+":vol", -1.0f);
						
						// The cast throws if the stored value is not a Float. The catch then
						// leaves the volume unchanged.
						if((Float)obj==-1.0f){
							if (Global.defaultVolume!=-1.0f) {
								// The float volume is truncated to a stream index, so 7.9 becomes
								// 7.
								audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Global.defaultVolume,8);
								currenVolume=Global.defaultVolume;
							}
						}else{
							currenVolume=Global.parseFloat(obj.toString());
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)currenVolume,8);
						}
					} catch (Exception e) {}
					//亮度
					try {
						Object obj=Setting.getByKey(fileName+":lig", -1.0f);
						// screenBrightness ranges from 0 to 1. Zero or below is replaced with 0.4
						// so playback never starts on a dark screen.
						if((Float)obj==-1.0f){
							if (Global.defaultLight!=-1.0f) {
								if(Global.defaultLight>0f)
									lp.screenBrightness = Global.defaultLight;
								else 
									lp.screenBrightness = 0.4f;
							}
						}else{
							currentLight=Global.parseFloat(obj.toString());
							
							if (currentLight<=0) {
								currentLight=0.4f;
							}
							lp.screenBrightness=currentLight;
						}
					} catch (Exception e) {}
					getWindow().setAttributes(lp);
					// currentLight reads back whatever was applied: the restored value, the
					// default, or the window's earlier brightness if neither was set.
					currentLight = lp.screenBrightness;
				} else {
					// Without saved settings, brightness always starts at 0.4.
					lp.screenBrightness = 0.4f;
					getWindow().setAttributes(lp);
				}
				//自定义比例
				Object customWidthObj=Setting.getByKey(fileName+":custom_proportion_width", -1);
				// Only Integer values are accepted. -1 means no custom ratio for this file, so the
				// last custom ratio used anywhere is taken instead; the same applies to height
				// below.
				if(customWidthObj!=null&&customWidthObj instanceof Integer) {
					displayCustomScaleWidth=Global.parseInt(customWidthObj.toString());
					if (displayCustomScaleWidth==-1) {
						displayCustomScaleWidth=Global.lastCustomProportionWidth;
					}
				}
				Object customHeightObj=Setting.getByKey(fileName+":custom_proportion_height", -1);
				if(customHeightObj!=null&&customHeightObj instanceof Integer) {
					displayCustomScaleHeight=Global.parseInt(customHeightObj.toString());
					if (displayCustomScaleHeight==-1) {
						displayCustomScaleHeight=Global.lastCustomProportionHeight;
					}
				}
				// The per-file display mode is restored only when saveProportionAuto is on;
				// otherwise displayMode stays 0. A stored -1 falls back to the last mode used.
				if (Global.saveProportionAuto) {
					Object proportionObj=Setting.getByKey(fileName+":proportion", -1);
					if(proportionObj!=null&&proportionObj instanceof Integer) {
						displayMode=Global.parseInt(proportionObj.toString());
						if (displayMode==-1) {
							displayMode=Global.lastProportion;
						}
					}
				}
				// Every findViewById below depends on this layout being set first.
				setContentView(R.layout.systemplayer);
				widthSpec = View.MeasureSpec.makeMeasureSpec(  
	                    0,   
	                    View.MeasureSpec.UNSPECIFIED); 
				heightSpec = View.MeasureSpec.makeMeasureSpec(  
	                    0,   
	                    View.MeasureSpec.UNSPECIFIED);
				 player_back=(ImageView) findViewById(R.id.player_back);
				if(!Global.hasSmartBar()&&Global.hasBackKey())
            		player_back.setVisibility(View.GONE);
            	else
            		player_back.setVisibility(View.VISIBLE);
				 player_back.setOnClickListener(mOnClickListener);
				 tvCurrTime=(TextView) findViewById(R.id.tvCurrTime);
				 tvDtime=(TextView) findViewById(R.id.tvDTime);
				 tvInfo=(TextView) findViewById(R.id.tvInfo);
				 tvFps=(TextView) findViewById(R.id.tvFps);
				 btnInfo=(ImageButton) findViewById(R.id.BtnInfo);
				 flMain=(FrameLayout) findViewById(R.id.FLMain);
				 llMid=(LinearLayout) findViewById(R.id.llMid);
				 llMid.setVisibility(View.GONE);
				 tvMidCurrentTime=(TextView) findViewById(R.id.tvMidCurrentTime);
				 tvSubtitle=(TextView) findViewById(R.id.tvSubtitle);
				 imageSubtitle=(ImageView) findViewById(R.id.imageSubtitle);
				 tvSubtitle.setVisibility(View.VISIBLE);
				 imageSubtitle.setVisibility(View.VISIBLE);
				 
				 try {
					 // The text size is stored as a string. An unparsable value falls back to
					 // 14sp, and an unknown color string falls back to white.
					 String textSize=Setting.getByKey(getResources().getString(R.string.setting_key_subtitle_textsize), "14").toString();
					 tvSubtitle.setTextSize(Float.valueOf(textSize));
				 } catch (Exception e) {
					 tvSubtitle.setTextSize(14);
				 }
				 try {
					 String color=Setting.getByKey(getResources().getString(R.string.setting_key_fontcolor_test), "#FFFFFF").toString();
					 tvSubtitle.setTextColor(Color.parseColor(color));
				 } catch (Exception e) {
					 tvSubtitle.setTextColor(Color.WHITE);
				 }
				 tvMessage=(TextView) findViewById(R.id.tvMessage);
				 tvFileName=(MarqueeText) findViewById(R.id.tvfilename);
				 mTopMessagePanel=(LinearLayout) findViewById(R.id.llTopMid);
				 mTopMessagePanel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bottomBarTime=0;
					}
				});
				 mBatteryInfo=new BatteryInfo(this);
				 mBatteryInfo.initBatteryInfo();
				 tvSubtitle.setText("");
				 tvSeekingTime=(TextView) findViewById(R.id.tvSeekingTime);
				 btnSeekingOk=(Button) findViewById(R.id.btnSeekingOK);
				 
				 tvSeekingTime.setOnClickListener(seekOnClickListener);
				 btnSeekingCancel=(Button) findViewById(R.id.btnSeekingCancel);
				 btnSeekingCancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						seekIngTime=0;
						 tvFileName.setVisibility(View.VISIBLE);
						 tvMessage.setVisibility(View.VISIBLE);
					}
				});
				 mGestureDetector=new GestureDetector(this,new MyGestureListener());
				 playerLayout=(LinearLayout) findViewById(R.id.player_layout);
				 // This fires on every layout pass, not just once. The bars are repositioned each
				 // time, except while isFirst is true.
				 playerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	
						@Override
						public void onGlobalLayout() {
							 if (!isFirst) {
								 setBottomLayout();
								 setTopLayout();
							 }
					}
				});
				 llVolumeAndLight=(LinearLayout) findViewById(R.id.llVolumeAndLight);
				 flVoice=(RelativeLayout) findViewById(R.id.flvolume);
				 flLight=(FrameLayout) findViewById(R.id.fllight);
				 iviewLight=(ImageView) findViewById(R.id.iviewlight);
				 iviewHeavy=(ImageView) findViewById(R.id.iviewheavy);
				 tvVolume=(TextView) findViewById(R.id.tvVolume);
				 tvLight=(TextView) findViewById(R.id.tvlight);
				 flLockPanel=(RelativeLayout) findViewById(R.id.flLockPanel);
				 flLockPanel.setVisibility(View.GONE);
				 // The lock panel starts below the status bar by setting its top margin to the
				 // status bar height.
				 FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
					int topHeight = Global.getStatusBarHeight(SystemPlayer.this);
					mParams.topMargin = topHeight;
				 flLockPanel.setLayoutParams(mParams);
				 lockedScreen=(ImageView) findViewById(R.id.ivLockedIcon);
				 lockedScreen.setOnClickListener(small_click_listener);
				 flLockPanel.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						showLockTips();
						return true;
					}
				});
				 btnInfo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideAd(1);
						setPlayerResult(false);
						needMiniVideoWindow=false;
						finish();
					}
				});
				 playList=(ArrayList)getIntent().getSerializableExtra("EXT_LOCAL_PLAY_LIST");
				 playingIndex=getIntent().getIntExtra("EXT_LOCAL_PLAY_INDEX", 0);
				 mStartTime = getIntent().getLongExtra("EXT_START_TIME", 0);
				 mCurrentPath = getIntent().getStringExtra("EXT_FILE_PATH");
				 videoLayout = (FrameLayout)findViewById(R.id.player_video_layout);
				 musicLogo=(ImageView)findViewById(R.id.music_logo);
				 
				 mWeiqianImageView=(WeiqianImageView)findViewById(R.id.mobo_weiqian_add);
				 weiqianVideoLayout=(LinearLayout)findViewById(R.id.weiqian_video_layout);
				 
				 mWeiqianImageView.setVisibility(View.GONE);
				 mWeiqianVideoViewLib=new WeiqianVideoViewLib(SystemPlayer.this, weiqianVideoLayout);
				 image_ad_layout=(RelativeLayout)findViewById(R.id.image_ad_layout);
				 FrameLayout.LayoutParams params4=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
				int topHeight1 = Global.getStatusBarHeight(SystemPlayer.this);
					params4.topMargin = topHeight1;
				 params4.gravity=Gravity.CENTER_HORIZONTAL;
				 image_ad_layout.setLayoutParams(params4);
				 mRecommendAdData=(RecommendAdData) new DataSaveLib(SystemPlayer.this, "", "recommend_ad_setting.tmp").getData();
				 pauseStopAdData=(TableScreenAdData) new DataSaveLib(SystemPlayer.this, "", "duomeng_banner_ad_setting.tmp").getData();
				 mRecordLib=new RecordLib();
				 mRecordLib.read();
				 // lastType cycles 1, 2, 3 across launches: a stored 3 becomes 1, and the default
				 // 1 becomes 2. Integer.parseInt throws on a non-numeric stored value.
				 Object object=Setting.getByKey("lastType", 1);
				 if (object!=null&&!"".equals(object.toString())) {
					 lastType=Integer.parseInt(object.toString());
				}
				 lastType++;
				 if (lastType>3) {
					lastType=1;
				}
		         mWeiqianImageView.setLib(mRecordLib);
		         mWeiqianVideoViewLib.setLib(mRecordLib);
				 initVideoView();
				 isStreaming(fileName);
				 mPlayContollerPanel = (LinearLayout)findViewById(R.id.LLControllerPanel);
				 bottom_layout=(LinearLayout) findViewById(R.id.LinearLayout03);
				 
				 bottom_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						bottomBarTime=0;
					}
				});
				 btnPlay=(ImageButton) findViewById(R.id.BtnPlay);
				 btnPlay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							switchPlayState();
						} catch (Exception e) {
						}
					}
				});
				 btnSeek=(ImageButton) findViewById(R.id.BtnSeek);
				 btnSeek.setOnClickListener(seekOnClickListener);
				 seek_layout=(RelativeLayout)findViewById(R.id.seek_layout);
				 FrameLayout.LayoutParams bottomParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
				 mPlayContollerPanel.measure(widthSpec, heightSpec);
				 seek_layout.measure(widthSpec, heightSpec);
				 // This puts the seek layout's bottom at the controller height minus half its own
				 // height, plus 3dip, so the bar straddles the panel's top edge. For example, a
				 // 120px panel, a 40px seek layout and 3dip = 6px give 120 - 20 + 6 = 106.
				 int height=mPlayContollerPanel.getMeasuredHeight()-seek_layout.getMeasuredHeight()/2+Global.dip2px(SystemPlayer.this, 3.0f);//底bar高度-进度条布局高度/2+3dip
			         bottomParams.bottomMargin=height;
			        bottomParams.gravity=Gravity.BOTTOM;
			         seek_layout.setLayoutParams(bottomParams);
				 playerSeekBar=(SeekBar) findViewById(R.id.seek);
				 playerSeekBar.setOnSeekBarChangeListener(
						 new SeekBar.OnSeekBarChangeListener() {
							private int currentprogress=0;
							 @Override
									public void onProgressChanged(SeekBar seekBar,
											int progress, boolean fromUser) {

										// Progress is in seconds and is multiplied by 1000 for the
										// millisecond time display.
										currentprogress=progress;
										String currText = CMPlayer.playtime2Display(progress * 1000);
										tvCurrTime.setText(currText);
										tvMidCurrentTime.setText(currText);
										if(isValidteLoopPart())
										{
											// Progress is in whole seconds and the loop end is
											// scaled the same way, so the "-1" makes the test
											// equal to progress >= end. For example, an end of 90
											// gives 89999, and progress 90 is the first value to
											// jump.
											if(progress*1000>=recyle_partly_end_time*1000-1){
												playNextOrPrev(true);
											}
										}
							}

									@Override
									public void onStartTrackingTouch(SeekBar seekBar) {
										bottomBarTime=0;
										isPlayerSeekBarTracking=true;
										if (llVolumeAndLight.getVisibility()==View.VISIBLE) {
											llVolumeAndLight.setVisibility(View.GONE);
										}
										llMid.setVisibility(View.VISIBLE);
									}

									@Override
									public void onStopTrackingTouch(SeekBar seekBar) {
										// The actual seek happens only when the drag is released,
										// not on each progress change. The mid-screen time is
										// hidden one second later.
										isPlayerSeekBarTracking=false;
										playerSeek(currentprogress*1000);
										currentprogress=0;
										// This Handler binds to the main looper, since the
										// callback runs on the UI thread.
										new Handler().postDelayed(new Runnable() {
											
											@Override
											public void run() {
												llMid.setVisibility(View.GONE);
											}
										}, 1000);
									}
								});
				 btnSeekBack=(ImageButton) findViewById(R.id.BtnSeekBack);
				 btnSeekBack.setOnClickListener(seekOnClickListener);
				 btnFullScreen=(ImageButton) findViewById(R.id.BtnFullScreen);
				 btnFullScreen.setOnClickListener(mFullScreenOnClickListener);
				 // Modes 0 to 4 each get their own icon; any other value keeps the layout's
				 // default icon.
				 if (displayMode==0) {
					 btnFullScreen.setImageResource(R.drawable.video_player_ratio_full_screen);
				}else if (displayMode==1) {
					 btnFullScreen.setImageResource(R.drawable.video_player_ratio_stretch);
				}else if (displayMode==2) {
					 btnFullScreen.setImageResource(R.drawable.video_player_ratio_cut);
				}else if (displayMode==3) {
					 btnFullScreen.setImageResource(R.drawable.video_player_ratio_11);
				}else if (displayMode==4) {
					 btnFullScreen.setImageResource(R.drawable.video_player_ratio_custom);
				}
				 scale_tip=(TextView) findViewById(R.id.scale_tip);
				 llVolumeAndLight.setVisibility(View.GONE);
				 scale_tip.setVisibility(View.GONE);
				 mTimer=new Timer();
				 // TimerMethod first runs after 500 ms, then every 1000 ms, on the Timer's own
				 // thread rather than the UI thread. View changes made from it must be posted to
				 // the UI thread.
				 mTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							TimerMethod();
						}
					}, 500,1000);
				 CMPlayer.addHeader(flMain, this);
				 topBg=findViewById(R.id.viewLockTopBackgrand);
			     topValue=findViewById(R.id.viewLockTopValue);
			     bottomBg=findViewById(R.id.viewLockBottomBackgrand);
			     bottomValue=findViewById(R.id.viewLockBottomValue);
			     unLockScreen=(ImageView)findViewById(R.id.ivLockIcon);
			     play_mode=(ImageView)findViewById(R.id.play_mode);
			     switch_audio_track=(ImageView)findViewById(R.id.switch_audio_track);
			     switch_subtitle=(ImageView)findViewById(R.id.switch_subtitle);
			     player_playlist_img=(ImageView)findViewById(R.id.player_playlist_img);
			     unLockScreen.setOnClickListener(small_click_listener);
			     play_mode.setOnClickListener(small_click_listener);
			     switch_audio_track.setOnClickListener(small_click_listener);
			     switch_subtitle.setOnClickListener(small_click_listener);
			     player_playlist_img.setOnClickListener(small_click_listener);
			     topTitle=(TextView)findViewById(R.id.top_title);
			     bottomTitle=(TextView)findViewById(R.id.bottom_title);
			     // The seek buttons show in landscape or when auto-rotation is off, unless
			     // internal_type is 1. In portrait with auto-rotation on, they are hidden.
			     if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE||!Global.screen_ratation) {
			    	 btnSeek.setVisibility(View.VISIBLE);	
			    	 btnSeekBack.setVisibility(View.VISIBLE);	
			    	 if (Global.internal_type==1) {
						btnSeekBack.setVisibility(View.GONE);	
			    	 }
			    	 if (Global.internal_type==1) {
			    		btnSeek.setVisibility(View.GONE);	
			    	 }
					}else if(Global.screen_ratation){
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							 btnSeek.setVisibility(View.GONE);	
					    	 btnSeekBack.setVisibility(View.GONE);
						}
					}
			     batteryBg = (ImageView) findViewById(R.id.battery_change_bg);
			     batteryValue = (ImageView) findViewById(R.id.battery_change_value);
			     batteryCharging = (ImageView) findViewById(R.id.battery_charging);
			     batterInfo = (TextView) findViewById(R.id.battery_info);
			     batteryCharging.setVisibility(View.GONE);
			     tvMessage.setText("");
			     batterInfo.setText("");
			     batteryInfoLayout = (LinearLayout) findViewById(R.id.battery_info_layout);
			     batteryInfoLayout.setOnClickListener(batteryInfoListener);
			     tvMessage.setOnClickListener(batteryInfoListener);
			     batteryBg.setOnClickListener(batteryInfoListener);
			     playerState=1;
			     if (!Setting.bShowBettoryMsg) {
					mTopMessagePanel.setVisibility(View.GONE);
				}
			     enableScreenOnSetting();
			     llSlideBarRight=(FrameLayout) findViewById(R.id.llSiderBarRight);
			     llSlideBarLeft=(LinearLayout) findViewById(R.id.llSiderBarLeft);
			     llSlideBarLeft.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						llSlide.setVisibility(View.GONE);
						// On API 11+, closing the sidebar brings the soft key bar back only when
						// system UI is visible and home was not pressed.
						if (mSdkVersion>=11&&getWindow().getDecorView().getSystemUiVisibility()==0&&!isHomeKeyPressed) {
							isVisible=true;
							switchSoftKeyBarVisiblity();
						}
					}
				});
			     llSlide=(LinearLayout)findViewById(R.id.LLSider);
			     llSlide.setVisibility(View.GONE);
			     llSlide.setOnClickListener(null);
			     tv_path=(TextView)findViewById(R.id.slide_video_name);
			     tv_info=(TextView)findViewById(R.id.slide_video_info);
			     tv_play_next=(TextView)findViewById(R.id.slide_play_next);
			     // With a teleplay list or playlist, Global.currentIndex is advanced before the
			     // bound check. Past the end of the teleplay list, and not from a playlist, the
			     // no_next toast is shown instead of closing.
			     if (Global.teleplayList.size()>1||fromPlaylist) {
					tv_play_next.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Global.currentIndex++;
							if ((Global.currentIndex>=Global.teleplayList.size())&&!fromPlaylist) {
								 showToast(getResources().getString(R.string.no_next));
							}else{
								hideAd(1);
								setPlayerResult(true);
								needMiniVideoWindow=false;
								finish();
							}
						}
					});
				}else{
					// For a single file, the button reads as stop and closes with result false.
					tv_play_next.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							hideAd(1);
							setPlayerResult(false);
							needMiniVideoWindow=false;
							finish();
						}
					});
					tv_play_next.setText(R.string.sto_play);
				}
			     if (Global.teleplayList.size()>1) {
			    	 // The button is clickable only when a later episode exists in the teleplay
			    	 // list.
			    	 if (Global.currentIndex>=0&&Global.currentIndex<Global.teleplayList.size()-1) {
			    		 tv_play_next.setClickable(true);
			    	 }
				}
			     if (currentItem!=null) {
			    	 String resolution=currentItem.resolution;
			    	 if (resolution==null) {
			    		 // A missing resolution is shown as a blank.
			    		 resolution=" ";
			    	 }
			    	 tv_path.setText(currentItem.fileName);
			    	 tv_info.setText(MainActivity.formatFileSize(currentItem.fileSize)+" "+
							MainActivity.formatTime(currentItem.videoFullTime)+" "+resolution);
			     }
			     player_playlist_layout=(RelativeLayout)findViewById(R.id.player_playlist_layout);
			     setTopLayout();
			     player_playlist1=(RelativeLayout)findViewById(R.id.player_playlist1);
			     player_playlist=(ListView)findViewById(R.id.player_playlist);
			     player_playlist.setOnScrollListener(mOnScrollListener);
			     // The playlist is one fifth of the screen width; a 1920px screen gives 384px.
			     RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(Global.screenWidth/5,RelativeLayout.LayoutParams.WRAP_CONTENT);
				  
			     player_playlist.setLayoutParams(params);
			     player_playlist.setDivider(null);
			     player_playlist_layout.setVisibility(View.GONE);
			     // With no list, or an empty one, the playlist button is hidden and no adapter is
			     // set.
			     if (playList!=null&&playList.size()>0) {
			    	 playerListAdapter=new PlayerListAdapter(SystemPlayer.this);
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
			     btnOption=(ImageButton) findViewById(R.id.BtnOptionPannel);
			     btnOption.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						bottomBarTime=0;
						//Desc:show menu on button click
						showMoreDialog(v);
					}
				});
			    initVideoCutLayout();
			    downloadLayout=(LinearLayout)findViewById(R.id.mbo_download_layout);
			    downloadImage=(ImageView)findViewById(R.id.mbo_download_img);
			    downloadImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(SystemPlayer.this,DownloadService.class);
						DownloadData downloadData=new DownloadData();
						downloadData.fileName=filename;
						if (fileName.contains(".")) {
							downloadData.format=filename.substring(filename.indexOf(".")+1);	
						}else{
							downloadData.format="";	
						}
						downloadData.downloadUrl=fileName;
						
						intent.putExtra("msg_download_data", downloadData);
						intent.putExtra("msg_download_key", 1);
						startService(intent);
					}
				});
			 screenShot=(ImageView)findViewById(R.id.screen_shot);
			 // Streams hide the video-cut controls. Local files hide the download control, and
			 // audio files also hide video-cut.
			 if (isStreaming) {
				player_video_cut_btn_layout.setVisibility(View.GONE);
			}else{
				if (MediaLibrary.checkIsMusic(fileName)) {
					player_video_cut_btn_layout.setVisibility(View.GONE);
				}
				downloadLayout.setVisibility(View.GONE);
			}
			  searchSubtitleOnline=(LinearLayout)findViewById(R.id.subtitle_search_online);
			  searchSubtitleLocal=(LinearLayout)findViewById(R.id.subtitle_search_local);
			  switchSubtitle=(LinearLayout)findViewById(R.id.subtitle_switch);
			  localSubtitleBut=(Button)findViewById(R.id.subtitle_search_local_but);
			  onLineSubtitleBut=(Button)findViewById(R.id.subtitle_search_online_but);
			  switchSubtitleBut=(Button)findViewById(R.id.subtitle_switch_but);
			  subtitlePrev=(Button)findViewById(R.id.subtitle_calibrat_prev);
			  subtitleAfter=(Button)findViewById(R.id.subtitle_calibrat_after);
			  subtitleCalibration=(TextView)findViewById(R.id.subtitle_calibration);
			  subtitleCalibratLayout=(LinearLayout)findViewById(R.id.subtitle_calibrat_layout);
			  
			  flMain.setOnTouchListener(mOnTouchListener_2);
			  // Online subtitle search is offered only when checkWifi() passes.
			  if (!checkWifi()) {
				onLineSubtitleBut.setVisibility(View.GONE);
			}
			  if (mSubtitle==null) {
				subtitleCalibratLayout.setVisibility(View.GONE);
			}
			  String dely;
			  // The delay is shown in seconds with an explicit sign: 1500 becomes "+1.5" and -500
			  // becomes "-0.5".
			  if (subtitleLoadDely<0) {
					dely=subtitleLoadDely/1000.0f+"";
				}else{
					dely="+"+subtitleLoadDely/1000.0f;
				}
			  subtitleCalibration.setText(String.format(getString(R.string.subtitle_calibration),dely));
			  localSubtitleBut.setOnClickListener(mOnClickListener);
			  onLineSubtitleBut.setOnClickListener(mOnClickListener);
			  switchSubtitleBut.setOnClickListener(mOnClickListener);
			  searchSubtitleLocal.setOnClickListener(mOnClickListener);
			  searchSubtitleOnline.setOnClickListener(mOnClickListener);
			  switchSubtitle.setOnClickListener(mOnClickListener);
			  subtitlePrev.setOnClickListener(mOnClickListener);
			  subtitleAfter.setOnClickListener(mOnClickListener);
			  subtitleCalibration.setOnClickListener(mOnClickListener);
			  if (currentItem!=null&&currentItem.subtitleList!=null&&currentItem.subtitleList.size()>0) {
					switch_subtitle.setVisibility(View.VISIBLE);
				}else{
					switch_subtitle.setVisibility(View.GONE);
				}
			  System.currentTimeMillis();
			  if (mSdkVersion>=11) {
				 // Visibility 0 means the system bars are shown. Then the timers are reset, and
				 // either the unlock icon or the controller panel is brought back. Any other value
				 // hides the unlock icon while the screen is locked.
				 mOnSystemUiVisibilityChangeListener=new View.OnSystemUiVisibilityChangeListener() {
					
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						if(visibility==0){
							bottomBarTime=0;
							mLockTipsHideTime=7;
							if (mLockScreen) {
								if (unlock!=null&&!unlock.isShown()) {
									unlock.setVisibility(View.VISIBLE);
								}
								if (!isHomeKeyPressed&&!isVisible) {
									switchSoftKeyBarVisiblity();
								}
							}else if (!mShownPlayContollerPanel) {
								switchPlayContollerPanel();
							}
							if (!isCutFirst) {
								setVideoCutBottomLayout();
							}
						}else {
							if (!isCutReDraw) {
								setVideoCutBottomLayoutFull();
							}
							isVisible=false;
							if (mLockScreen) {
								if (unlock!=null&&!unlock.isShown()) {
									unlock.setVisibility(View.GONE);
								}
							}
						}
					}
				};
			}
			  player_quick_seek_invisible=(ImageView)findViewById(R.id.player_quick_seek_invisible);
			  player_quick_seek_invisible.setFocusable(true);
			  player_quick_seek_invisible.setClickable(true);
			  player_quick_seek_visible=(ImageView)findViewById(R.id.player_quick_seek_visible);
			  player_center_image=(ImageView)findViewById(R.id.player_center_image);
			  player_seek_image=(QuickSeekView)findViewById(R.id.player_seek_image);
			  player_seek_image.setProgressChangedListener(mProgressChangedListener);
			  player_seek_image.setBigThumbnail(player_center_image);
			  player_quick_seek_invisible.setOnClickListener(mOnClickListener);
			  player_quick_seek_visible.setOnClickListener(mOnClickListener);
			  // Quick seek is hidden in portrait and for audio files.
			  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT||MediaLibrary.checkIsMusic(fileName)) {
				  player_quick_seek_visible.setVisibility(View.GONE);	
		   	 }
			}
		}
		
		
		
}
