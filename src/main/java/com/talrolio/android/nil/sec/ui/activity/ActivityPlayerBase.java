package com.talrolio.android.nil.sec.ui.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.ui.view.DialogAudioChannel;
import com.talrolio.android.nil.sec.ui.view.DialogDLNASelected;
import com.talrolio.android.nil.sec.ui.view.DialogLoopMode;
import com.talrolio.android.nil.sec.ui.view.DialogScreenshot;
import com.talrolio.android.nil.sec.ui.view.DialogSpeed;
import com.talrolio.android.nil.sec.ui.view.DialogSubtitle;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.view.DialogFastForwardTime;
import com.talrolio.android.nil.ui.view.StrokeTextView;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityPlayerBase extends BaseActivity {

	public static final String KEY_VIDEO_PATH = "KEY_VIDEO_PATH";
	public static final String KEY_VIDEO_ARRAYLIST = "KEY_VIDEO_ARRAYLIST";
	public static final String KEY_VIDEO_PATH_ARRAYLIST = "KEY_VIDEO_PATH_ARRAYLIST";
	/**
	 * A one-time path list handed over outside the intent; initData takes it and clears it.
	 */
	public static ArrayList<String> sPendingPathList = null;
	public static final String KEY_VIDEO_FOLDER_LIST = "KEY_VIDEO_FOLDER_LIST";
	public static final String KEY_VIDEO_SOURCE_FOLDER_PATH = "KEY_VIDEO_SOURCE_FOLDER_PATH";
	public static final String KEY_VIDEO_LIST_INDEX = "KEY_VIDEO_LIST_INDEX";
	public static final String KEY_VIDEO_PLAY_FROM_START = "KEY_VIDEO_PLAY_FROM_START";
	public static final String KEY_VIDEO_PLAY_FROM_PLAYLIST = "KEY_VIDEO_PLAY_FROM_PLAYLIST";
	public static final String KEY_VIDEO_PLAY_FROM_RECENTLY_DELETED = "KEY_VIDEO_PLAY_FROM_RECENTLY_DELETED";
	public static final String KEY_VIDEO_RECENTLY_DELETED_RECORD_ID = "KEY_VIDEO_RECENTLY_DELETED_RECORD_ID";
	public static final String KEY_VIDEO_PLAY_BY_SAVED_SPEED = "KEY_VIDEO_PLAY_BY_SAVED_SPEED";
	public static final String KEY_VIDEO_HTTP_HEADER_NAMES = "KEY_VIDEO_HTTP_HEADER_NAMES";
	public static final String KEY_VIDEO_HTTP_HEADER_VALUES = "KEY_VIDEO_HTTP_HEADER_VALUES";
	public static final String KEY_VIDEO_NETWORK_TIMEOUT_SECONDS = "KEY_VIDEO_NETWORK_TIMEOUT_SECONDS";
	public static final String KEY_VIDEO_DISPLAY_NAME = "KEY_VIDEO_DISPLAY_NAME";

	public static final String KEY_VIDEO_SORT_TYPE = "KEY_VIDEO_SORT_TYPE";

	private boolean isHorizontal = true;

	/**
	 * currentVideoIndex
	 */
	public int currentVideoIndex;
	/**
	 * 当前视频数据
	 */
	public DataVideo currentVideoData;

	public String currentRecentlyDeletedRecordId;

	public String currentVideoPath;
	/**
	 * play' width
	 */
	public int playerWidth = 0;
	/**
	 * play' height
	 */
	public int playerHeight = 0;

	/**
	 * default 16/9
	 */
	int displayCustomScaleWidth = 16;
	int displayCustomScaleHeight = 9;

	boolean isVerticleDefault = true;
	boolean isVerticlePlay = false;

	/**
	 * These values are stored per video and in settings, so keep the numbers stable.
	 */
	public static final int PLAY_DISPLAY_MODE_FULL_SCREEN = 0;
	public static final int PLAY_DISPLAY_MODE_STRETCH = 1;
	public static final int PLAY_DISPLAY_MODE_CUT = 2;
	public static final int PLAY_DISPLAY_MODE_SQUARE = 3;
	public static final int PLAY_DISPLAY_MODE_CUSTOM = 4;
	public static final int PLAY_DISPLAY_MODE_16 = 5;
	public static final int PLAY_DISPLAY_MODE_4 = 6;

	public static final int LOOP_MODE_AB = 4;

	public static final int msg_refresh_ui_timed = 111001;
	public static final int msg_send_danmu = 111002;
	public static final int msg_refresh_ui_ab = 111003;
	public static final int msg_refresh_ui_closetime = 111004;

	// 循环影片
	public static final int LOOP_MODE_OFF = 0;// 不循环
	public static final int LOOP_MODE_LIST = 1;// 顺序循环
	public static final int LOOP_MODE_RANDOM = 2;// 随机循环

	public static final int LOOP_MODE_SINGLE = 3;// 单片循环

	public static final int LOOP_MODE_SINGLE_PLAY = 5;// 单片播放

	public static final int LOOP_MODE_NULL = 5;

	public static final int STATE_PLAY = 0;
	public static final int STATE_PAUSE = 1;
	public static final int STATE_STOP = 2;

	// 截取影片

	public int recyle_partly_start_time = 0, recyle_partly_end_time = 0;

	AudioManager audioManager;

	int maxVolume = 0;

	public int playerState = STATE_STOP;
	public int lastPlayerState = STATE_STOP;
	public int playerDisplayMode = PLAY_DISPLAY_MODE_FULL_SCREEN;
	public int playerLoopMode = LOOP_MODE_OFF;
	public int lastPlayerLoopMode = LOOP_MODE_OFF;
	public int videoWidth = 0, videoHeight = 0;

	public long currentPlayTime = 0;

	public long durationTime = 0;

	public ArrayList<DataVideo> playList = new ArrayList<DataVideo>();
	public ArrayList<String> pathList = new ArrayList<String>();
	public HashMap<String, Boolean> playStateMap = new HashMap<String, Boolean>();

	public boolean isScreenOff = false;
	public boolean isFromScreenOff = false;

	public boolean isFromPlayList = false;// 是否是从播放列表进入
	public boolean isFromRecentlyDeleted = false;// 是否是从最近删除进入

	public MoboVideoView mMoboVideoView = null;

	public SubtitleLib mSubtitleLib = null;

	int sortIndex = 0;

	boolean isLeftChannelEnabled = true, isRightChannelEnabled = true;

	public int audioIndex;

	boolean isCut = false;

	DataSetting dataSetting;
	DataGlobalSetting dataGlobalSetting;

	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;
	boolean firstOpen = false;
	boolean playFromStart = false;

	DataSort lastDatasort;
	DataSort playListDatasort;

	/**
	 * 右侧列表位置
	 */
	boolean isRightOfContent = true;

	/**
	 * 恢复速度
	 */
	boolean needRestoreSpeed = false;

	// 播放列表显示相关
	boolean isMainUIVisible = true;

	PowerManager.WakeLock mWakeLock = null;

	IWXAPI wxApi;

	DialogAudioChannel dialogAudioChannel;
	DialogDLNASelected dialogDLNA;
	DialogLoopMode dialogLoopMode;
	DialogScreenshot dialogScreenshot;
	DialogSpeed dialogSpeed;
	DialogSubtitle dialogSubtitle;
	DialogFastForwardTime fastForwardTime;

	View player_more_menu_space;
	View player_more_menu_view;
	RelativeLayout player_normal_ab_loop_layout;
	LinearLayout player_normal_bottom_layout;
	LinearLayout player_normal_list_layout;
	ImageView player_normal_lock_screen;
	ImageView player_normal_screen_rotation;
	RelativeLayout player_normal_seek_info_layout;
	LinearLayout player_normal_seek_layout;
	StrokeTextView player_normal_subtitle_label;
	View player_normal_subtitle_line;
	RelativeLayout player_normal_time_info_layout;
	LinearLayout player_normal_top_layout;
	ImageView player_normal_unlock_button;
	LinearLayout player_speed_layout;

	int statusBarHeight = 0;
	int rightMargin = 0;
	int bottomMargin = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initData();

		// A null path means initData has already called finish, so settings are never read without
		// a current video.
		if (currentVideoPath == null) {
			return;
		}

		initSettings();

		mSubtitleLib = new SubtitleLib();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Done after super.onDestroy so the same list that initData decrypted is processed here.
		for (int index = 0; index < playList.size(); index++) {
			String file_full_path = playList.get(index).filefullpath;
			playStateMap.put(file_full_path, true);

			// Reverses the temporary decryption done in initData for every .mboept entry still in
			// the list.
			if (file_full_path.endsWith(".mboept")) {
				boolean isEnTemporary = LocalDataManager.getInstance(ActivityPlayerBase.this)
						.hasTemporaryDecrypted(file_full_path);
				if (isEnTemporary) {
					LocalDataManager.getInstance(ActivityPlayerBase.this).encryptTemporary(file_full_path);
				}
			}
		}

		releaseExtras();
	}

	protected void initData() {

		currentVideoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
		isFromPlayList = getIntent().getBooleanExtra(KEY_VIDEO_PLAY_FROM_PLAYLIST, false);
		isFromRecentlyDeleted = getIntent().getBooleanExtra(KEY_VIDEO_PLAY_FROM_RECENTLY_DELETED, false);
		currentRecentlyDeletedRecordId = getIntent().getStringExtra(KEY_VIDEO_RECENTLY_DELETED_RECORD_ID);

		boolean hasPlayList = false;
		playList = (ArrayList<DataVideo>) getIntent().getSerializableExtra(KEY_VIDEO_ARRAYLIST);
		if (playList != null) {
			hasPlayList = true;
		}

		pathList = (ArrayList<String>) getIntent().getSerializableExtra(KEY_VIDEO_PATH_ARRAYLIST);
		// The static list is a one-shot handoff for path lists not carried in the intent. It is
		// cleared on use so a later launch cannot pick it up again. An intent extra takes priority
		// over it.
		if (pathList == null && sPendingPathList != null) {
			pathList = sPendingPathList;
			sPendingPathList = null;
		}
		ArrayList<String> folderList = (ArrayList<String>) getIntent()
				.getSerializableExtra(KEY_VIDEO_FOLDER_LIST);
		String sourceFolderPath = getIntent().getStringExtra(KEY_VIDEO_SOURCE_FOLDER_PATH);

		currentVideoIndex = getIntent().getIntExtra(KEY_VIDEO_LIST_INDEX, 0);

		playFromStart = getIntent().getBooleanExtra(KEY_VIDEO_PLAY_FROM_START, false);
		needRestoreSpeed = getIntent().getBooleanExtra(KEY_VIDEO_PLAY_BY_SAVED_SPEED, false);

		lastDatasort = LocalDataManager.getInstance(this).getDataGlobalSetting().getDataSort();
		if (lastDatasort == null) {
			lastDatasort = new DataSort();
			lastDatasort.sortTypeIndex = LocalDataManager.getInstance(this).getDataGlobalSetting()
					.getSortTypeIndex();
			lastDatasort.isSortDesc = LocalDataManager.getInstance(this).getDataGlobalSetting().isSortDesc();

			LocalDataManager.getInstance(this).getDataGlobalSetting().setDataSort(lastDatasort);
		}
		sortIndex = lastDatasort.sortTypeIndex;

		int loopMode = LocalDataManager.getInstance(this).getSetting().getPlayerLoopMode();
		playerLoopMode = loopMode;

		// 上一次循环模式不保留AB循环
		if (loopMode == LOOP_MODE_AB) {
			lastPlayerLoopMode = LOOP_MODE_OFF;
		} else {
			lastPlayerLoopMode = loopMode;
		}

		// List sources are tried in this order: the source folder, then the folder list, then the
		// serialized DataVideo list, then the path list, and finally the single path.
		if (restorePlayListFromFolderSource(sourceFolderPath, currentVideoPath)) {
			hasPlayList = true;
		} else if (folderList != null && folderList.size() > 0) {
			// Each qualifying folder replaces playList, so the last one in folderList wins.
			for (int index = 0; index < folderList.size(); index++) {
				String folder_path = folderList.get(index);

				// "/AllFolder" and "/Encrypt" have no directory on disk, so they are accepted
				// without the exists check.
				if (folder_path != null && (new File(folder_path).exists()
						|| folder_path.equals("/AllFolder") || folder_path.equals("/Encrypt"))) {

					DataFolder dataFolder = LocalDataManager.getInstance(this).getDataFolder(folder_path);

					playList = new ArrayList<DataVideo>();
					if (dataFolder != null) {
						playList.addAll(dataFolder.getVideoList());
						hasPlayList = true;
					}

					if (playList != null && playList.size() > currentVideoIndex) {
						currentVideoData = playList.get(currentVideoIndex);// 获取视频数据
						currentVideoPath = currentVideoData.filefullpath;
					}
				}
			}
		} else if (playList != null && !playList.isEmpty()) {
			// An explicit KEY_VIDEO_PATH is kept even when the list entry at the index has another
			// path.
			if (currentVideoIndex < 0 || currentVideoIndex >= playList.size()) {
				currentVideoIndex = 0;
			}
			currentVideoData = playList.get(currentVideoIndex);// 获取视频数据
			if (currentVideoPath == null) {
				currentVideoPath = currentVideoData.filefullpath;
			}
		} else {
			// 播放其他文件夹下的文件
			playList = new ArrayList<DataVideo>();

			if (pathList != null) {
				playList = LocalDataManager.getInstance(this)
						.getDataVideoListOf(this, pathList);
				// Without an explicit index, playback resumes at the last played video. The loop
				// does not break, so if a path appears twice the later position is used.
				if (!getIntent().hasExtra(KEY_VIDEO_LIST_INDEX)) {
					String last = LocalDataManager.getInstance(this).getDataGlobalSetting()
							.getLastPlayedVideoPath();
					if (!playList.isEmpty() && last != null) {
						for (int i = 0; i < playList.size(); i++) {
							DataVideo v = playList.get(i);
							if (last.equals(v.filefullpath)) {
								currentVideoIndex = i;
							}
						}
					}
				}

				if (playList.size() > 0 && currentVideoIndex < playList.size()) {
					currentVideoData = playList.get(currentVideoIndex);// 获取视频数据
					if (currentVideoPath == null) {
						currentVideoPath = currentVideoData.filefullpath;
					}
				}
				hasPlayList = true;
			} else {
				if (currentVideoPath != null && currentVideoPath.startsWith("file://")) {
					currentVideoPath = currentVideoPath.replace("file://", "");
				} else if (currentVideoPath != null
						&& currentVideoPath.startsWith("content://")) {
					currentVideoPath = ExtraFileLib.getPath(this, Uri.parse(currentVideoPath));
					if (currentVideoPath == null) {
						currentVideoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
					}
				}
			}

			if (currentVideoPath == null) {
				finish();
				return;
			}
			if (LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(currentVideoPath)) {
				currentVideoData = new DataVideo();
				currentVideoData.filefullpath = currentVideoPath;

				// An online path's name is its last segment, so "a/b/movie.mp4" gives name
				// "movie.mp4" and fileName "movie". A path ending in "/" keeps the whole string as
				// its name.
				if (!currentVideoPath.endsWith("/")) {

					currentVideoData.name = currentVideoPath.substring(currentVideoPath
							.lastIndexOf("/") + 1);
				} else {
					currentVideoData.name = currentVideoPath;
				}

				currentVideoData.fileName = currentVideoData.name.contains(".") ? currentVideoData
						.name.substring(0, currentVideoData.name.lastIndexOf("."))
						: currentVideoData.name;
			} else {
				// 如果数据库没有数据，生成一套
				currentVideoData = LocalVideoScanLib.getItem(currentVideoPath);
				if (currentVideoData == null) {
					currentVideoData = new DataVideo();
					currentVideoData.filefullpath = currentVideoPath;
					currentVideoData.name = currentVideoPath.substring(currentVideoPath
							.lastIndexOf("/") + 1);
					// Example: for "/sdcard/v/clip.mp4", start is 10 and end is 14, so fileName is
					// "clip". If a dot appears only in a folder name, end is not past start and
					// the full name is used.
					int videoFileNameStartIndex = currentVideoPath.lastIndexOf("/");
					videoFileNameStartIndex++;
					int videoFileNameEndIndex = currentVideoPath.lastIndexOf(".");
					if (videoFileNameEndIndex > videoFileNameStartIndex) {
						currentVideoData.fileName = currentVideoPath.substring(
								videoFileNameStartIndex, videoFileNameEndIndex);
					} else {
						currentVideoData.fileName = currentVideoData.name;
					}

				} else {
					// Play-from-start only resets the saved position of an item found by
					// LocalVideoScanLib; a freshly built item has none.
					if (playFromStart) {
						currentVideoData.setLastEndTime(0);
					}
				}
			}
			// With a path list, playList already came from getDataVideoListOf, so the single item
			// is only added when there is no path list.
			if (pathList == null) {
				playList.add(currentVideoData);
			}

		}
		if (playList == null) {
			playList = new ArrayList<DataVideo>();
		}

		// Only when no list source was given: each local entry is swapped for the DataVideo cached
		// in its folder, so saved state such as the resume position comes from there. Online
		// entries are left as they are.
		if (!hasPlayList) {
			// 本地视频使用所在文件夹中的数据
			for (int index = 0; index < playList.size(); index++) {
				DataVideo temp = playList.get(index);
				if (temp == null || temp.filefullpath == null) {
					continue;
				}
				if (LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(temp.filefullpath)) {
					playList.set(index, temp);
				} else {
					String folder_path = new File(temp.filefullpath).getParent();
					DataFolder dataFolder = LocalDataManager.getInstance(this).getDataFolder(
							folder_path);
					if (dataFolder != null) {
						DataVideo video_data = dataFolder.getDataVideo(temp.filefullpath);
						if (video_data != null) {
							if (playFromStart) {
								video_data.setLastEndTime(0);
							}
							playList.set(index, video_data);
						}
					}
				}
			}
		}

		// Setting the path to null here is what makes onCreate return before initSettings, which
		// would otherwise dereference currentVideoData.
		if (playList == null || playList.size() == 0) {
			currentVideoPath = null;
			finish();
		} else {
			if (playStateMap != null && playStateMap.size() > 0) {
				playStateMap.clear();
				playStateMap = new HashMap<String, Boolean>();
			}
			for (int index = 0; index < playList.size(); index++) {
				String file_full_path = playList.get(index).filefullpath;
				playStateMap.put(file_full_path, true);

				// Encrypted .mboept files are decrypted temporarily for playback. onDestroy
				// re-encrypts the same paths, so both loops must cover the same playList.
				if (file_full_path.endsWith(".mboept")) {
					boolean isEnTemporary = LocalDataManager.getInstance(ActivityPlayerBase.this)
							.hasTemporaryEncrypted(file_full_path);
					if (isEnTemporary) {
						LocalDataManager.getInstance(ActivityPlayerBase.this).decryptTemporary(
								file_full_path);
					}
				}
			}
			// An out-of-range index from the intent or a shrunken list falls back to the first
			// item.
			if (currentVideoIndex < 0 || currentVideoIndex >= playList.size()) {
				currentVideoIndex = 0;
			}
			currentVideoData = playList.get(currentVideoIndex);

			String displayName = getIntent().getStringExtra(KEY_VIDEO_DISPLAY_NAME);
			if (displayName != null && displayName.length() > 0) {
				currentVideoData.name = displayName;
				// dotIndex > 0 keeps names such as ".hidden" whole. "Movie.Part1.mkv" gives
				// fileName "Movie.Part1".
				int dotIndex = displayName.lastIndexOf('.');
				currentVideoData.fileName = dotIndex > 0 ? displayName.substring(0, dotIndex)
						: displayName;
			}
		}
	}

	private boolean restorePlayListFromFolderSource(String sourceFolderPath, String targetPath) {
		if (sourceFolderPath == null || sourceFolderPath.isEmpty()) {
			return false;
		}

		DataFolder dataFolder = LocalDataManager.getInstance(this).getDataFolder(sourceFolderPath);
		if (dataFolder == null || dataFolder.getVideoList() == null || dataFolder.getVideoList().isEmpty()) {
			return false;
		}

		// The list is copied so that later changes to the folder's own list do not alter playList,
		// and vice versa.
		ArrayList<DataVideo> snapshot = null;
		try {
			snapshot = new ArrayList<DataVideo>(dataFolder.getVideoList());
		} catch (Exception e) {
			Log.e("ActivityPlayerBase", "Failed to snapshot source play list: " + sourceFolderPath, e);
			return false;
		}

		int targetIndex = -1;
		// A given target path must be found in the folder, matched by the first equal
		// filefullpath. If it is absent the method returns false even when currentVideoIndex is in
		// range.
		if (targetPath != null) {
			for (int index = 0; index < snapshot.size(); index++) {
				DataVideo item = snapshot.get(index);
				if (item != null && targetPath.equals(item.filefullpath)) {
					targetIndex = index;
					break;
				}
			}
		} else if (currentVideoIndex >= 0 && currentVideoIndex < snapshot.size()) {
			targetIndex = currentVideoIndex;
		}

		// On false no field has been changed, so initData goes on to try the other list sources.
		if (targetIndex < 0) {
			return false;
		}

		playList = snapshot;
		currentVideoIndex = targetIndex;
		currentVideoData = playList.get(currentVideoIndex);
		currentVideoPath = currentVideoData.filefullpath;
		return true;
	}

	/**
	 * init settings
	 */
	protected void initSettings() {
		// 向微信注册id
		wxApi = WXAPIFactory.createWXAPI(this, GlobalUtils.WECHAT_APP_ID);
		wxApi.registerApp(GlobalUtils.WECHAT_APP_ID);

		dataSetting = LocalDataManager.getInstance(this).getSetting();
		dataGlobalSetting = LocalDataManager.getInstance(this).getDataGlobalSetting();
		// Brightness setting 1 restores the values stored with the video, and 2 restores the last
		// global values. A negative value means nothing was saved.
		if (dataSetting.getBrightnessSaveSettingIndex() == 1) {

			if (currentVideoData.getCurrentBrightness() >= 0) {
				exchangeBrightness(currentVideoData.getCurrentBrightness());
			}

			if (currentVideoData.getCurrentVolume() >= 0) {
				Log.d("exchangeVolume", String.valueOf(currentVideoData.getCurrentVolume()));
				exchangeVolume(currentVideoData.getCurrentVolume());
			}
		} else if (dataSetting.getBrightnessSaveSettingIndex() == 2) {

			if (dataSetting.getLastBrightness() >= 0) {
				exchangeBrightness(dataSetting.getLastBrightness());
			}

			if (dataSetting.getLastVolume() >= 0) {
				exchangeVolume(dataSetting.getLastVolume());
			}
		}

		sp = getSharedPreferences("open_manager", MODE_PRIVATE);
		edit = sp.edit();
		firstOpen = sp.getBoolean("player_first_open", true);

		initExtras();

		/**
		 * 设置默认方向
		 */
		setIsVerticleDefault();

	}

	protected void initExtras() {
		/**
		 * 设置屏幕保持常亮
		 */
		enableScreenOnSetting();

		// The listener is disabled in releaseExtras.
		mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

			@Override
			public void onOrientationChanged(int orientation) {
				angulation = orientation;

				// A locked UI with the lock-orientation setting takes priority over every rotation
				// setting.
				if (uiLockState == UI_STATE_LOCKED && dataSetting.isLockScreenOrientation()) {
					// 锁定屏幕，且设置了锁屏方向
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
					return;
				}
				if (dataSetting.getScreenRotationSettingIndex() == 1
						|| dataSetting.getScreenRotationSettingIndex() == 2) {

					initInterval();// 角度计算
					// changeOrientation runs only when the quadrant changes, not on every sensor
					// event.
					if (lastInterval != interval) {
						lastInterval = interval;
						changeOrientation();
					}

				} else if (dataSetting.getScreenRotationSettingIndex() == 3) {
					// 设置为锁定屏幕方向
					lastInterval = -1;
					// lastInterval is reset to -1 so that switching back to setting 1 or 2
					// triggers changeOrientation on the next event.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
				} else {

					// While any of these dialogs or the cut mode is active, the requested
					// orientation is left as it is.
					if ((dialogSubtitle != null && dialogSubtitle.isShowing())
							|| (dialogAudioChannel != null && dialogAudioChannel.isShowing())
							|| (dialogSpeed != null && dialogSpeed.isShowing())
							|| (dialogLoopMode != null && dialogLoopMode.isShowing())
							|| (dialogScreenshot != null && dialogScreenshot.isShowing())
							|| isCut
							|| (dialogDLNA != null && dialogDLNA.isShowing())) {

						// 当弹出框显示时不让修改
					} else {
						lastInterval = -1;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);// 跟随传感器
					}
				}
			}

		};
		mOrientationEventListener.enable();

	}

	protected void releaseExtras() {
		releaseScreenOnSetting();

		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}

	}

	/**
	 * open list[index] file play
	 */
	protected void playIndexOf(int index) {

		// The index is not checked here, so callers must pass one within playList.
		currentVideoIndex = index;
		currentVideoData = playList.get(currentVideoIndex);
		if (currentVideoData.isNew()) {
			currentVideoData.setNew(false);
		}
		currentVideoPath = currentVideoData.filefullpath;

		// Scale setting 1 uses the last global scale; anything else uses the scale stored with the
		// video.
		if (dataSetting.getSaveScaleType() == 1) {
			playerDisplayMode = dataSetting.getLastScaleType();
		} else {
			playerDisplayMode = currentVideoData.getPlayerDisplayMode();
		}

		displayCustomScaleWidth = currentVideoData.getDisplayCustomScaleWidth();
		displayCustomScaleHeight = currentVideoData.getDisplayCustomScaleHeight();

		// Brightness and volume are not restored when isUniversalForZhiCheLian is true.
		if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian() == false) {
			if (dataSetting.getBrightnessSaveSettingIndex() == 1) {
				if (currentVideoData.getCurrentBrightness() >= 0) {
					exchangeBrightness(currentVideoData.getCurrentBrightness());
				}

				if (currentVideoData.getCurrentVolume() >= 0) {
					Log.d("exchangeVolume1", String.valueOf(currentVideoData.getCurrentVolume()));
					exchangeVolume(currentVideoData.getCurrentVolume());
				}
			} else if (dataSetting.getBrightnessSaveSettingIndex() == 2) {

				if (dataSetting.getLastBrightness() >= 0) {
					exchangeBrightness(dataSetting.getLastBrightness());
				}

				if (dataSetting.getLastVolume() >= 0) {
					Log.d("exchangeVolume1", String.valueOf(currentVideoData.getCurrentVolume()));
					exchangeVolume(dataSetting.getLastVolume());
				}
			}
		}

	}

	/**
	 * ui lock info
	 */
	protected final int UI_STATE_UNLOCKED = 1;
	protected final int UI_STATE_LOCKED = 2;
	int uiLockState = UI_STATE_UNLOCKED;

	protected void enableScreenOnSetting() {

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	protected void releaseScreenOnSetting() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Holds a partial wake lock so the CPU keeps running with the screen off. Each call makes a
	 * new lock and keeps only the latest in mWakeLock, so pair it with releaseAliveWhileScreenOff.
	 */
	protected void keepAliveWhileScreenOff() {
		PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MoboPlayer");
		mWakeLock.acquire();
	}

	protected void releaseAliveWhileScreenOff() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	int angulation = 0;

	boolean isFirst = true;

	OrientationEventListener mOrientationEventListener = null;

	int interval = -1;

	int lastInterval = -1;

	/**
	 * 根据角度计算所在区间
	 */
	public void initInterval() {
		// This maps the sensor angle to a quadrant: 45-135 gives 2, 135-225 gives 3, 225-315 gives
		// 4, and anything else, including -1 for an unknown angle, gives 1. For example, 200 gives
		// 3.
		if (angulation >= 45 && angulation <= 315) {
			if (angulation >= 45 && angulation <= 135) {
				interval = 2;
			} else if (angulation > 135 && angulation < 225) {
				interval = 3;
			} else if (angulation >= 225 && angulation <= 315) {
				interval = 4;
			}
			return;
		}
		interval = 1;
	}

	void changeOrientation() {

		// Vertical play skips automatic rotation and the relayout that follows it.
		if (!isVerticlePlay) {

			// The bands here are narrower than the quadrants. An angle such as 40 or 130 matches
			// no band and requests nothing.
			if (angulation < 25 || angulation > 335) {// 竖屏
				if (isVerticleDefault == false) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
						dialogScreenshot.cancelDialog();
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				}

			} else if (angulation >= 65 && angulation <= 115) {// 横屏
				if (isVerticleDefault == true) {
					if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
						dialogScreenshot.cancelDialog();
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			} else if (angulation > 155 && angulation < 205) {// 反竖屏
				if (isVerticleDefault == true) {
					if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
						dialogScreenshot.cancelDialog();
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			} else if (angulation >= 245 && angulation <= 295) {// 反横屏
				if (isVerticleDefault == true) {
					if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
						dialogScreenshot.cancelDialog();
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			}

			// The relayout is skipped while isFirst is set.
			if (!isFirst) {
				resizeLayout(isMainUIVisible);
			}
		}
	}

	/**
	 * 设置默认竖屏
	 */
	void setIsVerticleDefault() {
		// Only rotation setting 2 makes portrait the default. With a portrait default every band
		// requests portrait; otherwise every band requests sensor landscape.
		if (dataSetting.getScreenRotationSettingIndex() == 2) {
			isVerticleDefault = true;
		} else {
			isVerticleDefault = false;
		}
	}

	/**
	 * 重新设置播放界面各控件的布局
	 */
	void resizeLayout(boolean mainUIVisible) {
		// statusBarHeight and bottomMargin are reset to 0 here, so every margin built from them
		// below is 0.
		statusBarHeight = 0;
		rightMargin = Global.getScreentWidthChanged(this);
		bottomMargin = 0;
		// Screen size is initialized on demand, before the menu width below depends on it.
		if (GlobalUtils.screenWidth == 0 || GlobalUtils.screenHeight == 0) {
			GlobalUtils.initVariables(this);
		}

		// When locked, only the unlock button is positioned.
		if (uiLockState == UI_STATE_UNLOCKED) {
			// 顶部栏
			RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			topParams.leftMargin = 0;
			topParams.rightMargin = 0;
			topParams.topMargin = mainUIVisible ? statusBarHeight : 0;
			if (isInMultiWindowMode()) {
				topParams.leftMargin = 0;
				topParams.rightMargin = 0;
			}
			player_normal_top_layout.setLayoutParams(topParams);

			// 底部栏
			RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomParams.leftMargin = 0;
			bottomParams.rightMargin = 0;
			bottomParams.bottomMargin = 0;
			if (isInMultiWindowMode()) {
				bottomParams.leftMargin = 0;
				bottomParams.rightMargin = 0;
				bottomParams.bottomMargin = 0;
			}
			player_normal_bottom_layout.setLayoutParams(bottomParams);

			LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			seekParams.gravity = Gravity.CENTER_VERTICAL;
			player_normal_seek_layout.setLayoutParams(seekParams);

			// 字幕
			RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			subtitleParams.bottomMargin = mainUIVisible
					&& PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian() ? bottomMargin : 0;
			if (isInMultiWindowMode()) {
				subtitleParams.bottomMargin = 0;
			}
			player_normal_subtitle_label.setLayoutParams(subtitleParams);

			// 右侧列表
			RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) player_normal_list_layout
					.getLayoutParams();
			// The list keeps its current params and other rules. The cast requires a
			// RelativeLayout parent.
			if (listParams == null) {
				listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
			}
			listParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (mainUIVisible) {
				if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					listParams.rightMargin = 0;
				} else {
					listParams.rightMargin = isRightOfContent ? rightMargin : 0;
				}
				listParams.topMargin = statusBarHeight;
			} else {
				listParams.rightMargin = 0;
				listParams.topMargin = 0;
			}
			player_normal_list_layout.setLayoutParams(listParams);

			// 锁屏按钮
			RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lockParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lockParams.addRule(RelativeLayout.CENTER_VERTICAL);
			int lockLeftMargin = Global.dip2px(this, 10.0f);
			lockParams.leftMargin = lockLeftMargin;
			player_normal_lock_screen.setLayoutParams(lockParams);

			// 屏幕旋转按钮
			RelativeLayout.LayoutParams rotationParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rotationParams.addRule(RelativeLayout.BELOW, R.id.player_normal_lock_screen);
			rotationParams.topMargin = Global.dip2px(this, 30.0f);
			rotationParams.leftMargin = lockLeftMargin;
			player_normal_screen_rotation.setLayoutParams(rotationParams);

			// 拖动进度信息
			RelativeLayout.LayoutParams seekInfoParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			seekInfoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			seekInfoParams.rightMargin = Global.dip2px(this, 22.0f);
			// The top bar's height is 0 before its first layout pass, so the offset then rests on
			// the fixed 15dp alone.
			int topLayoutHeight = player_normal_top_layout.getHeight();
			int topHeight = topLayoutHeight < 0 ? 0 : topLayoutHeight;
			seekInfoParams.topMargin = (mainUIVisible ? statusBarHeight : 0) + topHeight
					+ Global.dip2px(this, 15.0f);
			player_normal_seek_info_layout.setLayoutParams(seekInfoParams);

			// 速度
			RelativeLayout.LayoutParams speedParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			speedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			speedParams.addRule(RelativeLayout.CENTER_VERTICAL);
			int speedMargin = Global.dip2px(this, 10.0f);
			speedParams.rightMargin = mainUIVisible && !PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()
					&& isRightOfContent ? rightMargin + speedMargin : speedMargin;
			if (isInMultiWindowMode()) {
				speedParams.rightMargin = speedMargin;
			}
			player_speed_layout.setLayoutParams(speedParams);

			// The AB bar is placed LEFT_OF the speed layout, and its margin depends on whether
			// that layout is shown.
			resetAbOperateLayout(mainUIVisible);

			// 更多菜单
			RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
					GlobalUtils.screenWidth * 2 / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The menu is two thirds of the screen width; for example, 1080 px gives 720 px.
			menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (mainUIVisible) {
				if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
					menuParams.rightMargin = Global.dip2px(this, 10.0f);
				} else {
					menuParams.rightMargin = isRightOfContent ? rightMargin : 0;
				}
				menuParams.topMargin = statusBarHeight;
				menuParams.bottomMargin = bottomMargin;
			} else {
				menuParams.rightMargin = 0;
				menuParams.topMargin = 0;
				menuParams.bottomMargin = 0;
			}
			menuParams.leftMargin = Global.dip2px(this, 20.0f);
			player_more_menu_view.setLayoutParams(menuParams);
		} else {
			// 锁定状态只显示解锁按钮
			RelativeLayout.LayoutParams unlockParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			unlockParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			unlockParams.addRule(RelativeLayout.CENTER_VERTICAL);
			unlockParams.leftMargin = Global.dip2px(this, 10.0f);
			player_normal_unlock_button.setLayoutParams(unlockParams);
		}
	}

	/**
	 * 重新设置AB循环操作栏的布局
	 */
	public void resetAbOperateLayout(boolean mainUIVisible) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, R.id.player_speed_layout);
		// The AB bar is centred vertically only in portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		if (mainUIVisible) {
			if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {
				params.rightMargin = Global.dip2px(this, 10.0f);
			} else if (isRightOfContent) {
				if (player_speed_layout.isShown()) {
					params.rightMargin = Global.dip2px(this, 10.0f);
				} else {
					params.rightMargin = rightMargin + Global.dip2px(this, 10.0f);
				}
			} else {
				params.rightMargin = Global.dip2px(this, 10.0f);
			}
			params.topMargin = statusBarHeight + player_normal_top_layout.getHeight()
					+ Global.dip2px(this, 15.0f);
		} else {
			params.topMargin = Global.dip2px(this, 10.0f);
			params.rightMargin = Global.dip2px(this, 10.0f);
		}
		player_normal_ab_loop_layout.setLayoutParams(params);
	}

    public void playNextOrPre(boolean isNext) {

        lastPlayerState = STATE_PLAY;

        if (playerLoopMode == LOOP_MODE_OFF) {
            if (isNext) {
                currentVideoIndex++;
            } else {
                currentVideoIndex--;
            }

            // With loop off, stepping past either end stops playback and closes the player.
            if (currentVideoIndex < 0) {// 关闭循环，已是第一集时请求上一集则退出
                stopPlay();
                finish();
                return;
            }

            if (playList != null && currentVideoIndex >= playList.size()) {// 关闭循环，已是最后一集时请求下一集则退出
                stopPlay();
                finish();
                return;
            }
        } else if (playerLoopMode == LOOP_MODE_LIST) {
            if (isNext) {
                currentVideoIndex++;
            } else {
                currentVideoIndex--;
            }

            // List loop wraps around in both directions.
            if (playList != null && currentVideoIndex >= playList.size()) {
                currentVideoIndex = 0;
            } else if (playList != null && currentVideoIndex < 0) {
                currentVideoIndex = playList.size() - 1;
            }
        } else if (playerLoopMode == LOOP_MODE_RANDOM) {

            // With a single item, random mode always replays index 0.
            if (playList != null && playList.size() == 1) {
                // 只有一项时不要随机
                currentVideoIndex = 0;
            } else {
                // With an AB loop mode, none of the branches below changes the index, so the same
                // item is opened again.
                currentVideoIndex = (int) (Math.random() * playList.size());
                currentVideoIndex = currentVideoIndex % playList.size();
            }
        } else if (playerLoopMode == LOOP_MODE_SINGLE) {
            stopPlay();

            // Single loop restarts the same index from position 0.
            currentVideoData.setLastEndTime(0);

        } else if (playerLoopMode == LOOP_MODE_SINGLE_PLAY) {
            stopPlay();
            finish();
            return;
        }

        // Both audio channels are re-enabled for every newly opened item.
        isLeftChannelEnabled = true;
        isRightChannelEnabled = true;

        playIndexOf(currentVideoIndex);
    }

	/**
	 * 切换音轨
	 * 
	 * @param index
	 */
	protected void exchangeAudio(final int index) {
		if (mMoboVideoView == null) {
			return;
		}
		final MoboVideoView videoView = mMoboVideoView;
		final boolean isHardDecode = videoView.getDecodeMode() == MoboVideoView.decode_mode_hard;
		// Switching tracks under hard decode ends in soft decode, so soft is recorded as this
		// video's last decode mode before the switch.
		if (isHardDecode) {
			if (currentVideoData != null) {
				currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
			}
		}
		synchronized (this) {
			new Thread() {
				@Override
				public void run() {
					videoView.changeAudioChannel(index);
					// The reset to soft decode is skipped if the view was replaced while the
					// thread ran, so it never acts on a newer video view.
					if (isHardDecode && videoView == mMoboVideoView) {
						videoView.resetToSoftDecodeWithAudioTrack(index);
					}
				}

			}.start();
		}
	}

	/**
	 * 加载当前视频字幕
	 */
	protected void checkAndLoadSubtitle() {
		if (mSubtitleLib == null) {
			mSubtitleLib = new SubtitleLib(mMoboVideoView);
		} else {
			mSubtitleLib.setVideoView(mMoboVideoView);
		}

		boolean ifLoaded = mSubtitleLib.loadSubTitleByVideo(currentVideoData.filefullpath);
		if (ifLoaded) {
			for (int index = 0; index < mSubtitleLib.subtitlePathList.size(); index++) {
				String path = mSubtitleLib.subtitlePathList.get(index);
				// Only the first subtitle found is marked selected; the rest are added unselected.
				if (index == 0) {
					currentVideoData.addSubtitle(currentVideoData.initSubtitle(path, true));
				} else {
					currentVideoData.addSubtitle(currentVideoData.initSubtitle(path, false));
				}
			}
		}

	}

	/**
	 * Usage mobileVideoView select subtitle
	 */
	protected void openAllSelectSubtitle() {

		if (currentVideoData != null) {
			checkAndLoadSubtitle();// 加载当前视频字幕
		}

		if (currentVideoData != null && currentVideoData.subtitleList.size() > 0) {
			for (int subtitleIndex = 0; subtitleIndex < currentVideoData.subtitleList.size(); subtitleIndex++) {
				openSubtitle(currentVideoData.subtitleList.get(subtitleIndex), subtitleIndex);
			}

		}

	}

	protected void openSubtitle(MediaLibrary.MediaItem.Subtitle subtitle, int index) {
		if (subtitle.isSelected) {// 说明是要开启的字幕

			// Inner subtitles are opened by the video's own path with their list position as
			// stream index. External ones are opened by file path with stream index 0.
			openSubtitle(subtitle.isInnerSubtitle ? currentVideoData.filefullpath : subtitle.name,
					subtitle.isInnerSubtitle ? index : 0, index);

		}
	}

	/**
	 * show srt
	 * 
	 * @param path
	 */
	protected void openSubtitle(final String path, final int subtitleStreamIndexIndex,
			final int subtitleStreamIndex) {
		new Thread() {
			@Override
			public void run() {
				// The library receives the path, then the list position, then the stream index.
				// closeSubtitle must pass them in the same order.
				mSubtitleLib.openSubtitleFile(path, subtitleStreamIndex, subtitleStreamIndexIndex);
			}
		}.start();
	}

	/**
	 * 选择或者不选择字幕 close srt
	 * 
	 * @param subtitle
	 * @param subtitleIndex
	 */
	protected void closeSubtitle(MediaLibrary.MediaItem.Subtitle subtitle, int subtitleIndex) {
		closeSubtitle(subtitle.isInnerSubtitle ? currentVideoData.filefullpath : subtitle.name,
				subtitle.isInnerSubtitle ? subtitleIndex : 0, subtitleIndex);
	}

	protected void closeSubtitle(String path, int subtitleStreamIndex, int subtitleStreamIndexIndex) {
		// The order here matches openSubtitle: path, list position, then stream index.
		mSubtitleLib.closeSubtitle(path, subtitleStreamIndexIndex, subtitleStreamIndex);
	}

	/**
	 * close video all subtitle
	 */
	protected void closeAllSubtitle() {
		mSubtitleLib.closeAllSubtitle();
	}

	/**
	 * close all sub title and reset
	 */
	protected void closeAllSubtitleAndResetData() {
		// Clearing isSelected means openAllSelectSubtitle opens none of these entries until one is
		// selected again.
		if (currentVideoData != null && currentVideoData.subtitleList.size() > 0) {
			closeAllSubtitle();
			for (int subtitleIndex = 0; subtitleIndex < currentVideoData.subtitleList
					.size(); subtitleIndex++) {
				currentVideoData.subtitleList.get(subtitleIndex).isSelected = false;
			}
		}
	}

	/**
	 * change mode
	 * 
	 * @param mode
	 */
	protected void changePlayerScale(int mode) {
		playerDisplayMode = mode;
		// The video size is cached after the first successful read. If the view still reports 0,
		// playerWidth and playerHeight keep their old values.
		if (videoHeight == 0 || videoWidth == 0) {
			videoWidth = mMoboVideoView.getVideoWidth();
			videoHeight = mMoboVideoView.getVideoHeight();
			if (videoHeight == 0 || videoWidth == 0) {
				return;
			}
		}

		int rotateAngle = mMoboVideoView.getRotateAngle();

		// At 90 or 270 degrees the picture is shown sideways, so the ratio is inverted. A 16:9
		// video is then laid out as 9:16.
		boolean isRotated = rotateAngle == 90 || rotateAngle == 270;

		float videoRatio = (float) videoWidth / (float) videoHeight;

		if (isRotated) {
			videoRatio = (float) 1 / videoRatio;
		}

		Global.getRealSize(this);
		int displayHeight = Global.realScreenHeight;
		int displayWidth = Global.realScreenWidth;

		if (displayWidth > 0 && displayHeight > 0) {
			if (mode == PLAY_DISPLAY_MODE_STRETCH) {
				playerWidth = displayWidth;
				playerHeight = displayHeight;
				return;
			} else if (mode == PLAY_DISPLAY_MODE_SQUARE) {
				// SQUARE uses the native pixel size of the video, swapping width and height when
				// rotated.
				playerWidth = isRotated ? videoHeight : videoWidth;
				playerHeight = isRotated ? videoWidth : videoHeight;
				return;
			} else if (mode == PLAY_DISPLAY_MODE_CUSTOM && displayCustomScaleWidth > 0
					&& displayCustomScaleHeight > 0) {
				// CUSTOM applies only when both custom parts are positive. Otherwise it falls
				// through to the video's own ratio.
				videoRatio = (float) displayCustomScaleWidth / (float) displayCustomScaleHeight;
				if (isRotated) {
					videoRatio = (float) 1 / videoRatio;
				}
			} else if (mode == PLAY_DISPLAY_MODE_16) {
				videoRatio = isRotated ? (float) 9 / (float) 16 : (float) 16 / (float) 9;
			} else if (mode == PLAY_DISPLAY_MODE_4) {
				videoRatio = isRotated ? (float) 3 / (float) 4 : (float) 4 / (float) 3;
			}

			// The display ratio is compared with the target ratio to pick which side to scale.
			// Example: on a 1920x1080 display with 4:3 video, fit gives 1440x1080, while CUT gives
			// 1920x1440 and overflows vertically.
			float displayRatio = (float) displayWidth / (float) displayHeight;

			// 根据视频比例和显示比例进行重新配置（当为裁剪时则将视频压缩到较大的一边，留下多余的图像，反之则压缩到较小一边）
			if (mode == PLAY_DISPLAY_MODE_CUT) {
				// CUT fills the display and lets the longer side overflow, so one dimension ends
				// up larger than the screen.
				if (displayRatio > videoRatio) {
					displayHeight = Math.round((float) displayWidth / videoRatio);
				} else {
					displayWidth = Math.round((float) displayHeight * videoRatio);
				}
			} else {
				// Every other mode fits inside the display, shrinking the side that would
				// overflow.
				if (displayRatio > videoRatio) {
					displayWidth = Math.round((float) displayHeight * videoRatio);
				} else {
					displayHeight = Math.round((float) displayWidth / videoRatio);
				}
			}

			// The size is kept at least 1x1 so a rounding result of 0 never reaches the layout.
			playerWidth = Math.max(1, displayWidth);
			playerHeight = Math.max(1, displayHeight);
		}
	}

	float currentVolume;

	/**
	 * 调节声音
	 * 
	 * @param volumeSet
	 */
	protected float exchangeVolume(float volumeSet) {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);// 取得AudioManager
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		if (PlayerInfo.getPlayerInfo(this).isUniversalForZhiCheLian()) {// 指车联，不超过系统最大音量
			if (volumeSet > maxVolume) {
				volumeSet = maxVolume;
			}
		} else {
			// Up to maxVolume the system stream volume alone sets loudness, so the software
			// multiplier is reset to 1. Between maxVolume and 2 * maxVolume the value means boost
			// on top of the full stream volume.
			if (!(volumeSet > maxVolume)) {
				if (volumeSet < 0) {
					volumeSet = 0;
				}
				if (mMoboVideoView != null) {
					mMoboVideoView.setVolumeMultiplier(1.0f);
				}
			} else if (!(volumeSet > (maxVolume * 2))) {
				// 音量放大，范围在最大音量的1到2倍之间
				if (mMoboVideoView != null && (volumeSet - maxVolume) * 10.0f % 10.0f == 0.0f) {
					// Boost is applied only on whole steps above maxVolume. For example, with
					// maxVolume 15, a volumeSet of 22 gives (22 - 15) * 10 % 10 == 0, so the
					// multiplier becomes 22 / 15 ≈ 1.47. A volumeSet of 22.5 gives 75 % 10 == 5
					// and leaves the previous multiplier in place.
					mMoboVideoView.setVolumeMultiplier(volumeSet / maxVolume);
				}
			} else {
				// Values above 2 * maxVolume are cut to 2 * maxVolume. The multiplier is not
				// touched on this path.
				volumeSet = maxVolume * 2;
			}

		}

		currentVolume = volumeSet;
		// The cast truncates, so 7.9 sets stream index 7. The returned value is the clamped float,
		// not the truncated one.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volumeSet,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

		return volumeSet;

	}

	/**
	 * 调节屏幕亮度
	 * 
	 * @param ratio
	 *            0.01-1
	 */
	float currentBrightness;

	WindowManager.LayoutParams lp = null;

	/**
	 * lp is read from the window once and then reused, so later calls change the same attributes
	 * object.
	 */
	protected float exchangeBrightness(float ratio) {

		if (lp == null) {
			lp = getWindow().getAttributes();
		}

		if (ratio >= 1) {
			ratio = 1;
		}

		// Brightness is kept within 0.01 to 1. A negative ratio ends at 0.01, not at the window's
		// follow-system value.
		if (ratio <= 0.01) {
			ratio = 0.01f;
		}

		lp.screenBrightness = ratio;
		currentBrightness = ratio;

		// The change takes effect only once the attributes are set back on the window.
		getWindow().setAttributes(lp);

		return ratio;
	}

	public void stopPlay() {
    }

}
