package com.talrolio.android.nil.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataQuestionnaire;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.data.lib.VideoDataSort;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.multiplayer.MultiPlayerActivity;
import com.talrolio.android.nil.sec.multiplayer.MultiPlayerNotifyActivity;
import com.talrolio.android.nil.sec.ui.activity.ActivityFileBrowser;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerBase;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;
import com.talrolio.android.nil.sec.utils.FileShare;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.adapter.LocalVideoListAdapter;
import com.talrolio.android.nil.ui.layout.VideoGridLayoutPolicy;
import com.talrolio.android.nil.ui.recentlydeleted.RecentlyDeletedDeleteController;
import com.talrolio.android.nil.ui.view.DialogAddToPlaylist;
import com.talrolio.android.nil.ui.view.DialogAttri;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogEncryptInputPassword;
import com.talrolio.android.nil.ui.view.DialogEncryptSetPassword;
import com.talrolio.android.nil.ui.view.DialogEncryptSetting;
import com.talrolio.android.nil.ui.view.DialogExtraSDCardPermission;
import com.talrolio.android.nil.ui.view.DialogLoading;
import com.talrolio.android.nil.ui.view.DialogRename;
import com.talrolio.android.nil.ui.view.DialogSingleChoice;
import com.talrolio.android.nil.ui.view.DialogSort;
import com.talrolio.android.nil.ui.view.DialogViewStyle;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.SharedPreverenceLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.handmark.pulltorefresh.library.myview.GridViewWithHeaderAndFooter;
import com.umeng.cconfig.UMRemoteConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists the videos of one DataFolder passed as "KEY_DATA_FOLDER", with edit, sort and encrypt
 * modes. Results go back to the caller through stop(), which adds only the flags that changed.
 */
public class LocalVideoListActivity extends BaseActivity {
	/**
	 * Result extra set by stop() after files were encrypted or decrypted here.
	 */
	public final static String KEY_ENCRYPT_FILE_CHANGED = "KEY_ENCRYPT_FILE_CHANGED";
	public static final int REQUEST_CODE_SETTING = 101;
	public static final int REQUEST_CODE_FILEBROWSER = 102;
	public static final int REQUEST_CODE_VIDEOLIST = 103;
	public static final int REQUEST_CODE_DOCUMENT_TREE = 104;
	public static final int REQUEST_CODE_LOGIN = 105;
	public static final int REQUEST_CODE_VIP_CHARGER = 106;
	public static final int REQUEST_CODE_NEW_SCAN_NOTE = 107;
	public static final int REQUEST_CODE_ENCRYPT_FOLDER_NOTIFY = 108;
	public static final int msg_setselection = 1;// set setSelection()
	PullToRefreshHeaderGridView pullToRefreshGridView;
	GridViewWithHeaderAndFooter localList;
	LocalVideoListAdapter localVideoListAdapter;
	HomeKeyBroadCastReceiver homeKeyBroadCastReceiver;
	PhoneScreenReceiver phoneScreenReceiver;
	
	TextView checkNum;
	LinearLayout local_no_video;
	View headBar;
	View bottomBar;
	View editHeadBar;
	View header_sort_edit;
	RelativeLayout sort_bg;
	
	ListPopWindow moreEditList;
	ListPopWindow listPopWindow;
	
	DataFolder dataFolder;
	DataGlobalSetting dataGlobalSetting;
	
	DialogAddToPlaylist dialogAddToPlaylist;
	DialogDelete dialogDelete;
	DialogRename dialogRename;
	DialogAttri dialogAttri;// 属性
	DialogLoading dialogLoading;// DialogLoading
	DialogSingleChoice dialogSort;
	DialogViewStyle dialogListStyle;
	DialogExtraSDCardPermission dialogExtraSDCardPermission;
	DataSort lastDatasort;// 上次选择的排序

	// init view
	TextView title;
	TextView check_all;
	TextView cancel;
	ImageView adClose;
	ImageView adImage;
	ImageView questionnaire;
	ImageView help;
	ImageView back;
	ImageView menu;
	ImageView local_last_played;
	LinearLayout more_btn;

	LinearLayout play_all_btn;
	LinearLayout add_to_btn;
	LinearLayout decrypt_btn;
	LinearLayout delete_btn;

	TextView play_all_text;
	TextView more_text;
	ImageView more_image;
	RelativeLayout list_ad_layout;
	// init sort view
	TextView sort_cancel;
	TextView sort_sure;
	TextView sort_by_last_modified;// 修改时间
	TextView sort_by_name;// 名称
	TextView sort_by_length;// 长度
	TextView sort_by_size;// 大小
	TextView sort_by_num;// 排列

	int checkedSum = 0;// 选中的个数
	/**
	 * -1 means no grid has been computed yet, so the first updateGridColumns always sees both a
	 * width and a span change.
	 */
	int currentGridColumns = -1;
	int lastGridAvailableWidth = -1;
	LocalDataManager localDataManager = null;
	// sort Params
	int lastSortIndex;
	boolean isSortDesc = false;

	boolean hasDataCleaned = false;// 是否删除了媒体库
	boolean hasMediaDataChanged = false;
	boolean hasMediafolderRefresh = false;
	boolean hasEncryptFileStateChanged = false;// 是否进行过加扰解扰操作

	String user_help_switch = "0";
	String user_help_switch_local;
	boolean isQuestionnaireClick = false;
	boolean isHelpClick = false;
	DataQuestionnaire dataQuestionnaire;

	String adType = null;

	/**
	 * Static, so it is shared by every instance of this screen in the process.
	 */
	public static boolean hasAdClosed;

	// admob
	Method localVideoListActivityExtraInitAd = null;
	Method localVideoListActivityExtraCloseAd = null;

	NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {

		@Override
		public void onLoad(int id) {
			// 2 records a display here; the click branch of onClickListener records 1.
			LocalDataLib.getInstance(LocalVideoListActivity.this)
					.addAdDisplayOrClickData(String.valueOf(id), 2);
			// Setting the adapter again after the image has loaded rebuilds the grid with its
			// header. The close button stays hidden until this point.
			localList.setAdapter(localVideoListAdapter);
			adClose.setVisibility(View.VISIBLE);

		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == adImage) {
				Object tag = adImage.getTag();
				if (tag != null && tag instanceof DataAdListResponse.native_ad) {
					DataAdListResponse.native_ad nativeAd = (DataAdListResponse.native_ad) tag;
					Intent intent = new Intent(LocalVideoListActivity.this,
							BrowserActivity.class);
					intent.putExtra("url", nativeAd.url);
					startActivity(intent);
					LocalDataLib.getInstance(LocalVideoListActivity.this)
							.addAdDisplayOrClickData(String.valueOf(nativeAd.id), 1);
				}

			} else if (v == adClose) {
				// Removal may throw if the header is already gone. The layout is cleared either
				// way, and the static flag keeps initAd from adding it back.
				try {
					localList.removeHeaderView(list_ad_layout);
				}catch (Exception e){}
				list_ad_layout = null;
				hasAdClosed = true;

			}

		}
	};
	boolean needOpenSplash = false;
	boolean hasHomeKeyPressed = false;
	/**
	 * Seconds since the epoch, written on screen off or home key and read by needInputPassword.
	 */
	long homeKeyOrScreenOffTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A zero screenHeight is taken to mean the global settings have not yet been set up in
		// this process.
		if(GlobalUtils.screenHeight==0){
			MainActivity.initGlobalSettings(this);
		}
		setContentView(R.layout.activity_local_video_list);

		// Init Data
		dataFolder = (DataFolder) getIntent().getSerializableExtra(
				"KEY_DATA_FOLDER");
		localDataManager = LocalDataManager.getInstance(this);
		// The folder from the Intent is used only for its path. The folder shown is the instance
		// held by localDataManager, so later changes go to that instance.
		if (dataFolder != null) {
			dataFolder = localDataManager.getDataFolder(dataFolder
					.getFolderPath());
		}
		dataGlobalSetting = localDataManager.getDataGlobalSetting();
		lastSortIndex = dataGlobalSetting.getSortTypeIndex();
		isSortDesc = dataGlobalSetting.isSortDesc();
		lastDatasort = dataGlobalSetting.getDataSort();
		// A missing or empty folder shows a toast, and only an existing encrypt folder stays open
		// when empty. Everything after this check relies on dataFolder being non-null.
		if (dataFolder == null || dataFolder.getVideoList() == null
				|| dataFolder.getVideoList().size() == 0) {
			Toast.makeText(this, getString(R.string.encrypt_no_file),
					Toast.LENGTH_SHORT).show();
			// an empty encrypt folder stays open
			if (dataFolder == null || !dataFolder.isEncryptFolder()) {
				finish();
				return;
			}
		}

		dataQuestionnaire = dataGlobalSetting.getDataQuestionnaire();
		if (dataQuestionnaire == null) {
			dataQuestionnaire = new DataQuestionnaire();
		}

		user_help_switch = UMRemoteConfig.getInstance().getConfigValue(
				"user_help_switch");
		isQuestionnaireClick = GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey(
				"questionnaire_click", false).toString());
		user_help_switch_local = SharedPreverenceLib.getByKey(
				"user_help_switch_local", "0").toString();
		// The help icon shows as new while the remote switch differs from the value stored on the
		// last tap. A null remote value counts as already seen.
		if(user_help_switch!=null&&!user_help_switch.equals(user_help_switch_local))
			isHelpClick = false;
		else
			isHelpClick = true;

		// Init View
		Log.d("listStyle", "start211");
		initView();

		// 显示加密文件夹通知
		if (PlayerInfo.getPlayerInfo(this).isUniversal()
				&& dataFolder.isEncryptFolder()
				&& (!GlobalUtils.parseBoolean(SharedPreverenceLib
						.getByKey("has_show_encrypt_setting_new_note", false)
						.toString()))) {

			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				Intent intent = new Intent(this, MultiPlayerNotifyActivity.class);
				intent.putExtra("action", 114);
				startActivity(intent);

				// 保存
				SharedPreverenceLib.saveSetting(this,
						"has_show_encrypt_setting_new_note", true);
			}

		}

		// init data
		mUserInfoBean = GlobalUtils.getUserInfo(this);
		encryptData = LocalDataManager.getInstance(this).getDataEncrypt();
		if (dataFolder.isEncryptFolder() && mUserInfoBean != null) {
			encryptData = LocalDataManager.getInstance(this)
					.getOrCreateDataEncrypt(this);
			// 显示会员已过期通知
			if (!GlobalUtils.isVip(this) && (encryptData != null)
					&& (encryptData.remainder_days < 3)) {
				String message = "";
				if (encryptData.remainder_days <= 0) {
					message = getString(R.string.encrypt_notify_vip_out_of_date);
				} else {
					message = String.format(
							getString(R.string.encrypt_notify_dialog_msg),
							encryptData.remainder_days);
				}

				DialogDelete dialogDelete = new DialogDelete(this, 11505);
				dialogDelete.setMessage(message);
				dialogDelete.setButton1Title(getString(R.string.encrypt_notify_dialog_but1));
				dialogDelete.setButton2Title(getString(R.string.encrypt_notify_dialog_but2));
				dialogDelete.setDialogActionListener(dialogActionListener);
				dialogDelete.showDialog();

				// Returning here skips the screen receiver below, so phoneScreenReceiver stays
				// null and onDestroy skips unregistering.
				return;
			}

			// Screen on/off tracking is set up only for an encrypt folder with user info. It feeds
			// homeKeyOrScreenOffTime and the password check.
			phoneScreenReceiver = new PhoneScreenReceiver();
			IntentFilter mScreenOnFilter = new IntentFilter();
			mScreenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);// 屏幕灭屏广播
			mScreenOnFilter.addAction(Intent.ACTION_USER_PRESENT);// 屏幕亮屏广播
			registerReceiver(phoneScreenReceiver, mScreenOnFilter);
		}

	}

	class PhoneScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (null == action) {
				return;
			}
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				// Stored in seconds, the unit needInputPassword compares against.
				homeKeyOrScreenOffTime = (int) (System.currentTimeMillis() / 1000);

			} else if (action.equals(Intent.ACTION_USER_PRESENT)) {

				// ACTION_USER_PRESENT arrives after the device is unlocked. needInputPassword's
				// lock rule decides whether to ask again.
				if (needInputPassword()) {

					showInputPasswordDialog();
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (localDataManager != null) {
			localDataManager.saveSetting(this);
		}

		// classInstance and this Method come from the same reflective lookup in initAd.
		if (localVideoListActivityExtraCloseAd != null) {
			try {
				localVideoListActivityExtraCloseAd.invoke(classInstance);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onDestroy() {
		// Pending grid updates and the layout listener are removed before teardown, so
		// updateGridColumns never runs on a destroyed activity.
		if (localList != null) {
			localList.removeCallbacks(gridLayoutUpdateRunnable);
			localList.removeOnLayoutChangeListener(gridLayoutChangeListener);
		}
		super.onDestroy();

		if (phoneScreenReceiver != null) {
			unregisterReceiver(phoneScreenReceiver);
		}
	}

	@SuppressWarnings("unchecked")
	void initView() {
		// initiate view
		findViewById(R.id.cancel).setOnClickListener(listener);
		findViewById(R.id.check_all).setOnClickListener(listener);
		findViewById(R.id.back).setOnClickListener(listener);

		findViewById(R.id.back).setVisibility(View.VISIBLE);
		checkNum = (TextView) findViewById(R.id.check_num);
		headBar = findViewById(R.id.title_bar);
		editHeadBar = findViewById(R.id.header_edit);
		bottomBar = findViewById(R.id.local_video_bottom_bar);
		header_sort_edit = findViewById(R.id.header_sort_edit);
		sort_bg = (RelativeLayout) findViewById(R.id.sort_bg);
		sort_cancel = (TextView) findViewById(R.id.sort_cancel);
		sort_sure = (TextView) findViewById(R.id.sort_sure);
		sort_by_last_modified = (TextView) findViewById(R.id.sort_by_last_modified);
		sort_by_name = (TextView) findViewById(R.id.sort_by_name);
		sort_by_length = (TextView) findViewById(R.id.sort_by_length);
		sort_by_size = (TextView) findViewById(R.id.sort_by_size);
		sort_by_num = (TextView) findViewById(R.id.sort_by_num);

		back = (ImageView) findViewById(R.id.back);
		help = (ImageView) findViewById(R.id.help);
		questionnaire = (ImageView) findViewById(R.id.back);
		menu = (ImageView) findViewById(R.id.menu);
		title = (TextView) findViewById(R.id.title);
		title.setText(dataFolder.getFolderName());
		title.setVisibility(View.VISIBLE);
		help.setVisibility(View.VISIBLE);
		if (!isHelpClick) {
			help.setImageResource(R.drawable.list_meun_btn_help_new);
		} else {
			help.setImageResource(R.drawable.list_meun_btn_help);
		}

		check_all = (TextView) findViewById(R.id.check_all);
		cancel = (TextView) findViewById(R.id.cancel);
		local_last_played = (ImageView) findViewById(R.id.local_last_played);

		if (dataFolder.isEncryptFolder()) {
			local_last_played.setVisibility(View.GONE);
		}

		/******************* local_bottom_bar -start-**************************/
		play_all_btn = (LinearLayout) findViewById(R.id.play_all_btn);
		add_to_btn = (LinearLayout) findViewById(R.id.add_to_btn);
		decrypt_btn = (LinearLayout) findViewById(R.id.decrypt_btn);
		delete_btn = (LinearLayout) findViewById(R.id.delete_btn);
		more_btn = (LinearLayout) findViewById(R.id.more_btn);
		play_all_text = (TextView) findViewById(R.id.play_all_text);
		more_text = (TextView) findViewById(R.id.more_text);
		more_image = (ImageView) findViewById(R.id.more_image);

		// An encrypt folder is put in the last chosen order once, before its list is shown.
		if (dataFolder.isEncryptFolder()) {
			if (lastDatasort != null)
				new VideoDataSort().sortBy(dataFolder.getVideoList(),
						lastDatasort.sortTypeIndex, lastDatasort.isSortDesc);
			decrypt_btn.setVisibility(View.VISIBLE);
			add_to_btn.setVisibility(View.GONE);
			more_btn.setVisibility(View.GONE);
		} else {
			decrypt_btn.setVisibility(View.GONE);
			add_to_btn.setVisibility(View.VISIBLE);
			more_btn.setVisibility(View.VISIBLE);
		}
		/******************* local_bottom_bar -end-**************************/
		/******************* PullToRefreshListView -start-*******************/
		pullToRefreshGridView = (PullToRefreshHeaderGridView) findViewById(R.id.media_video_list);
		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
						// A pull rescans this folder only, as type 112 with its path. The scan
						// reports to handler, whose case 1113 ends the refresh animation.
						refrush(LocalVideoScanLib.scan_type_current, dataFolder.getFolderPath(), true);
					}
				});
		localList = pullToRefreshGridView.getRefreshableView();
		localList
				.addOnLayoutChangeListener(gridLayoutChangeListener);

		localVideoListAdapter = new LocalVideoListAdapter(this);
		localList.setOnItemLongClickListener(onItemLongClickListener);
		localList.setOnItemClickListener(onItemClickListener);

		// Any nonzero stored style is shown as the grid. Example: index 2 becomes 1. The adapter
		// gets the raw index first; resetGridColumns then sets the normalized one.
		int listStyle = dataGlobalSetting.getListStyleIndex() != 0 ? 1 : 0;
		local_no_video = (LinearLayout) findViewById(R.id.local_no_video);

		// The ad header is added before setAdapter below. Failures are caught so an ad problem
		// never stops the list from loading.
		try {
			initAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
		localVideoListAdapter.setListType(dataGlobalSetting.getListStyleIndex());
		localList.setAdapter(localVideoListAdapter);
		localVideoListAdapter.setData(dataFolder.getVideoList());
		localVideoListAdapter.setCheckedPath(dataGlobalSetting
				.getLastPlayedVideoPath());
		localVideoListAdapter
				.setOnCheckedChangedListener(onCheckedChangedListener);// 添加选中事件监听
		Log.d("listStyle", "" + listStyle);
		resetGridColumns(listStyle);

		/******************** PullToRefreshListView-end-***********************/
		/****************** add onclick listener -start-************************/
		questionnaire.setOnClickListener(listener);
		help.setOnClickListener(listener);
		menu.setOnClickListener(listener);
		back.setOnClickListener(listener);
		check_all.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		play_all_btn.setOnClickListener(listener);
		add_to_btn.setOnClickListener(listener);
		delete_btn.setOnClickListener(listener);
		decrypt_btn.setOnClickListener(listener);
		more_btn.setOnClickListener(listener);
		local_last_played.setOnClickListener(listener);

		sort_cancel.setOnClickListener(listener);
		sort_sure.setOnClickListener(listener);
		sort_by_last_modified.setOnClickListener(listener);
		sort_by_name.setOnClickListener(listener);
		sort_by_length.setOnClickListener(listener);
		sort_by_size.setOnClickListener(listener);
		sort_by_num.setOnClickListener(listener);
		/*****************add onclick listener -end-***********************/
	}

	void initAd() throws Exception {
		/********************* Init admob -start-*******************/
		if (PlayerInfo.getPlayerInfo(this).isNoad()
				|| GlobalUtils.isVip(this)
				|| PlayerInfo.getPlayerInfo(this).isNoplugForHaier()) {
			return;
		}

		// Repeated calls, from onRestart or an orientation change, drop the old header first so
		// headers never stack. A new layout is inflated further down.
		if (list_ad_layout != null && adClose != null) {
			localList.removeHeaderView(list_ad_layout);
			list_ad_layout = null;
		}

		// hasAdClosed is static, so once closed the ad stays away for every instance until the
		// process ends.
		if (hasAdClosed) {
			return;
		}
		if (LocalDataLib.getInstance(this).getDataAdListResponse() == null) {
			return;
		}
		// init data
		if (!GlobalNetUtils.isNetworkEnable(this)) {
			return;
		}

		DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(this)
				.getDataAdListResponse();
		if (dataAdListResponse.data == null) {
			return;
		}
		AdValidCheckLib adValidCheckLib = new AdValidCheckLib(LocalVideoListActivity.this);

		adType = adValidCheckLib.getRandomNativeAdType(
				dataAdListResponse.data,
				"video_list_ad");

		if (adType == null) {
			return;
		}

		if (list_ad_layout == null) {
			LayoutInflater mInflater = LayoutInflater.from(this);
			list_ad_layout = (RelativeLayout) mInflater.inflate(
					R.layout.layout_list_header_ad, null);
			adImage = (ImageView) list_ad_layout.findViewById(R.id.list_ad_image);
			adClose = (ImageView) list_ad_layout.findViewById(R.id.list_ad_close);
			adClose.setVisibility(View.GONE);
			localList.addHeaderView(list_ad_layout);
			adClose.setOnClickListener(onClickListener);
		}
		if (adType.equals("ad_of_mobo")) {
			if (dataAdListResponse.data.ad_native == null || dataAdListResponse.data.ad_native.size() <= 0) {
				return;
			}
			DataAdListResponse.native_ad nativeAd = adValidCheckLib.getRandomNativeAd(
					dataAdListResponse.data.ad_native, "video_list_ad");
			if (nativeAd == null) {
				return;
			}
			adImage.setVisibility(View.VISIBLE);
			adImage.setTag(nativeAd);
			adImage.setOnClickListener(onClickListener);
			NetMediaLoadAsyncTask loadAsyncTask = new NetMediaLoadAsyncTask(
					adImage);
			loadAsyncTask.setAdImageLoadListener(adImageLoadListener);
			loadAsyncTask.setAdId(nativeAd.id);

			// Landscape loads the _h image and hash, portrait the plain ones.
			// onConfigurationChanged calls initAd again for ad_of_mobo so the image follows the
			// orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				loadAsyncTask.execute(nativeAd.media_h_url,
						nativeAd.hash_media_h);
			} else {
				loadAsyncTask.execute(nativeAd.media_url, nativeAd.hash_media);
			}

		} else {
			if (PlayerInfo.getPlayerInfo(this).isNoplug()
					&& adType.equals("ad_of_admob")) {

				// The extra class is looked up by name at run time. If the class or a method is
				// missing, the exception is printed and no ad shows. onStop calls closeAd only
				// when its Method was found.
				try {
					localVideoListActivityExtraClass = Class
							.forName("com.talrolio.android.nil.noplug.extra.LocalVideoListActivityExtra");
					// The parameter list must match the extra class exactly: Activity,
					// RelativeLayout, ImageView, ImageView, Handler. The same holds for
					// initGDTBanner below.
					localVideoListActivityExtraInitAd = localVideoListActivityExtraClass
							.getMethod("initAd", Activity.class,
									RelativeLayout.class, ImageView.class,
									ImageView.class, Handler.class);

					localVideoListActivityExtraCloseAd = localVideoListActivityExtraClass
							.getMethod("closeAd");
					classInstance = localVideoListActivityExtraClass
							.newInstance();
					localVideoListActivityExtraInitAd.invoke(classInstance,
							LocalVideoListActivity.this, list_ad_layout,
							adImage, adClose, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (PlayerInfo.getPlayerInfo(this).isUniversal()
					&& (adType.equals("ad_of_tengxun") ||
					adType.equals("ke_da_xun_fei"))) {

				try {
					localVideoListActivityExtraClass = Class
							.forName("com.talrolio.android.nil.extra.LocalVideoListActivityExtra");

					localVideoListActivityExtraInitAd = localVideoListActivityExtraClass
							.getMethod("initGDTBanner",
									Activity.class,
									RelativeLayout.class, ImageView.class,
									ImageView.class, Handler.class);

					localVideoListActivityExtraCloseAd = localVideoListActivityExtraClass
							.getMethod("closeGDTBanner");

					classInstance = localVideoListActivityExtraClass
							.newInstance();
					localVideoListActivityExtraInitAd.invoke(classInstance,
							LocalVideoListActivity.this, list_ad_layout,
							adImage, adClose, handler);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		/*************************************Init admob-end-***********************************/
	}
	Class<?> localVideoListActivityExtraClass;

	Object classInstance;

	private final Runnable gridLayoutUpdateRunnable = new Runnable() {

		@Override
		public void run() {
			updateGridColumns();
		}
	};
	private final View.OnLayoutChangeListener gridLayoutChangeListener = new View.OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// Only width changes matter. updateGridColumns itself requests a layout, and skipping
			// same-width passes keeps that from looping.
			if ((right - left) == (oldRight - oldLeft)) {
				return;
			}
			if (dataGlobalSetting != null
					&& dataGlobalSetting.getListStyleIndex() == 1) {
				scheduleGridLayoutUpdate();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int listStyle = dataGlobalSetting.getListStyleIndex() == 0 ? 0 : 1;
		if (adType != null && adType.equals("ad_of_mobo")) {
			try {
				initAd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		resetGridColumns(listStyle);

	}

	/*************************** activity result -start-****************************/
	RecentlyDeletedDeleteController recentlyDeletedDeleteController;
	/**
	 * Counts for the current delete run. delete() sets them to 0 when the run starts, and the
	 * handler's msg_cancel_delete_dialog case reads them once.
	 */
	int pendingRecentlyDeletedCount;
	int pendingLegacyDeletedCount;
	int pendingLegacyFailedCount;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The recently-deleted controller sees every result first and swallows the ones it
		// handles. The request codes below are only checked when it declines.
		if (recentlyDeletedDeleteController != null
				&& recentlyDeletedDeleteController.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
		if (requestCode == REQUEST_CODE_SETTING) {// setting
			if (null != data) {
				hasDataCleaned = data.getBooleanExtra(
						"key_of_data_cleaned", false);
				boolean hasMediaFormatChanged = data.getBooleanExtra(
						"key_of_media_format_changed", false);
				hasMediaDataChanged = data.getBooleanExtra(
						"key_of_media_data_changed", false);
				// Only one branch runs. Cleared data closes the list, changed data reloads the
				// folder and rescans, and a format change only rescans.
				if (hasDataCleaned) {// 如果媒体库数据被清除
					stop();
				} else if (hasMediaDataChanged) {// 如果媒体库数据被修改了
					// The folder is looked up again by path. If it is gone or hidden there is
					// nothing to show, so the list closes and returns its flags.
					if (dataFolder != null) {
						dataFolder = localDataManager
								.getDataFolder(dataFolder.getFolderPath());
					}
					if (dataFolder == null || dataFolder.isHiden()) {
						stop();
						return;
					}

					hasMediafolderRefresh = true;
					refrush(LocalVideoScanLib.scan_type_select, null,
							true);

				} else if (hasMediaFormatChanged) {
					hasMediafolderRefresh = true;
					refrush(LocalVideoScanLib.scan_type_quick, null, true);
				}

			}

		} else if (requestCode == REQUEST_CODE_FILEBROWSER) {
			if (null != data) {
				if (data.hasExtra("INTENT_KEY_DATA_CHANGED")) {
					hasMediaDataChanged = data.getBooleanExtra(
							"INTENT_KEY_DATA_CHANGED", false);
					if (hasMediaDataChanged) {
						if (dataFolder != null) {
							dataFolder = localDataManager
									.getDataFolder(dataFolder.getFolderPath());
						}
						if (dataFolder == null || dataFolder.isHiden()) {
							stop();
							return;
						}
						hasMediafolderRefresh = true;
						refrush(LocalVideoScanLib.scan_type_select,
								null, true);
					}
				}
			}

		} else if (requestCode == REQUEST_CODE_DOCUMENT_TREE) {
			if (null != data) {
				Uri treeUri = data.getData();
				// A persistable grant keeps access to the chosen tree across restarts. Its string
				// form is stored in the global settings.
				getContentResolver().takePersistableUriPermission(treeUri,
						Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				dataGlobalSetting.setExternalSDCardUri(treeUri.toString());
			}
		} else if (requestCode == REQUEST_CODE_LOGIN) {
			mUserInfoBean = GlobalUtils.getUserInfo(this);
		} else if (requestCode == LoginActivity.REQUEST_RESETPASSWORD) {

		}

	}

	/****************** activityResult -end-******************************/

	/****************************** onKeyDown -start- ******************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first leaves edit mode, then closes the sort bar through sort_cancel, which
		// restores the stored order. Only after that does it close the screen, using stop() when
		// the caller must reload.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (localVideoListAdapter != null
					&& localVideoListAdapter.isCheckState()) {
				changeMode(false);
				return true;
			} else if (header_sort_edit != null
					&& header_sort_edit.isShown()) {
				sort_cancel.performClick();
				return true;
			}
			if (hasMediafolderRefresh || hasEncryptFileStateChanged) {
				stop();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/****************************** onKeyDown -end-******************************/
	@Override
	public void onRestart() {
		// Returning from another screen refreshes the user and encrypt data, re-marks the last
		// played video and rebuilds the ad header. In the universal build, after a home key press,
		// it may also ask for the password.
		super.onRestart();
		mUserInfoBean = GlobalUtils.getUserInfo(this);
		encryptData = LocalDataManager.getInstance(this).getDataEncrypt();
		if (localVideoListAdapter != null) {
			localVideoListAdapter.setCheckedPath(dataGlobalSetting
					.getLastPlayedVideoPath());
			localVideoListAdapter.notifyDataSetChanged();
			Message message = new Message();
			message.what = msg_setselection;
			handler.sendMessage(message);
		}

		try {
			initAd();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (PlayerInfo.getPlayerInfo(this).isUniversal()) {
			if (hasHomeKeyPressed) {
				if (needInputPassword()) {
					showInputPasswordDialog();
				}
			}
		}
	}

	/*************************** on listener -start-*************************/
	/**
	 * 切换到编辑模式
	 * 
	 * @param index
	 * @return
	 */
	boolean changeToEditMode(int index) {

		// Edit mode cannot start while the sort bar is open. The result tells the long-click
		// listener whether the event was used. The encrypt menu passes -1, where no item was
		// pressed.
		if (header_sort_edit != null && header_sort_edit.isShown()) {
			return false;
		}

		if (!localVideoListAdapter.isCheckState()) {
			localVideoListAdapter.exchangeCheckStateOf(index);
			changeMode(true);
			return true;
		}
		return false;
	}

	/**
	 * 切换模式
	 * 
	 * @param isEditMode
	 */
	public void changeMode(boolean isEditMode) {
		// Leaving edit mode unchecks everything, so the checked list is empty afterwards.
		localVideoListAdapter.setCheckState(isEditMode);
		if (isEditMode) {
			local_last_played.setVisibility(View.GONE);
			headBar.setVisibility(View.GONE);
			editHeadBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			checkNum.setText(String.format(getString(R.string.comm_check_num),
					localVideoListAdapter.getCheckedCount()));

		} else {
			localVideoListAdapter.checkAll(false);
			local_last_played.setVisibility(View.VISIBLE);
			headBar.setVisibility(View.VISIBLE);
			editHeadBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换排序模式
	 * 
	 * @param isShow
	 */
	public void changeSortMode(boolean isShow) {
		if (isShow) {
			headBar.setVisibility(View.GONE);
			header_sort_edit.setVisibility(View.VISIBLE);
			sort_bg.setVisibility(View.VISIBLE);

		} else {
			headBar.setVisibility(View.VISIBLE);
			header_sort_edit.setVisibility(View.GONE);
			sort_bg.setVisibility(View.GONE);
		}
	}

	/**
	 * 排序
	 */
	public void sort() {
		// Commits lastDatasort to the settings and reorders. It is used after DialogSort (1147),
		// unlike sort(int), which only previews.
		dataGlobalSetting.setDataSort(lastDatasort);
		localDataManager.sortAllVideo(lastDatasort);
		localVideoListAdapter.setData(localDataManager.getDataFolder(
				dataFolder.getFolderPath()).getVideoList());
		localVideoListAdapter.setCheckedPath(dataGlobalSetting
				.getLastPlayedVideoPath());
		Message message = new Message();
		message.what = msg_setselection;
		handler.sendMessage(message);
	}

	/**
	 * 排序
	 * 
	 * @param sortTypeIndex
	 */
	public void sort(int sortTypeIndex) {
		DataSort itemDataSort = new DataSort();
		itemDataSort.sortTypeIndex = sortTypeIndex;
		if (lastDatasort != null) {
			if (sortTypeIndex == lastDatasort.sortTypeIndex) {
				itemDataSort.isSortDesc = lastDatasort.isSortDesc;
			} else {
				itemDataSort.isSortDesc = true;
			}
		} else {
			itemDataSort.isSortDesc = true;
		}

		// The direction is always flipped after being chosen above. A new column therefore starts
		// ascending, and a repeat tap on the same column reverses it. Example: a first tap on name
		// gives false (↑), a second tap gives true (↓), then tapping size gives false again.
		itemDataSort.isSortDesc = !itemDataSort.isSortDesc;

		changeSortView(itemDataSort);

		lastDatasort = itemDataSort;

		// After every sort the adapter is refilled from the folder looked up by path. The
		// highlighted row and scroll position come back through msg_setselection.
		localDataManager.sortAllVideo(itemDataSort);
		localVideoListAdapter.setData(localDataManager.getDataFolder(
				dataFolder.getFolderPath()).getVideoList());
		localVideoListAdapter.setCheckedPath(dataGlobalSetting
				.getLastPlayedVideoPath());
		Message message = new Message();
		message.what = msg_setselection;
		handler.sendMessage(message);
	}

	/**
	 * 页面动态排序
	 * 
	 * @param dataSort
	 */
	public void changeSortView(DataSort dataSort) {

		sort_by_last_modified.setTextColor(getResources().getColor(
				R.color.white));
		sort_by_name.setTextColor(getResources().getColor(R.color.white));
		sort_by_length.setTextColor(getResources().getColor(R.color.white));
		sort_by_size.setTextColor(getResources().getColor(R.color.white));
		sort_by_num.setTextColor(getResources().getColor(R.color.white));

		sort_by_last_modified.setText(getResources().getString(
				R.string.player_list_sort_modify_time));
		sort_by_name.setText(getResources().getString(
				R.string.player_list_sort_file_name));
		sort_by_length.setText(getResources().getString(
				R.string.player_list_sort_length));
		sort_by_size.setText(getResources().getString(
				R.string.player_list_sort_size));
		sort_by_num.setText(getString(R.string.player_list_sort_number));

		sort_by_last_modified
				.setBackgroundResource(R.drawable.btn_rectangle_left_corner_white);
		sort_by_name
				.setBackgroundResource(R.drawable.btn_rectangle_right_border_white);
		sort_by_length
				.setBackgroundResource(R.drawable.btn_rectangle_right_border_white);
		sort_by_size
				.setBackgroundResource(R.drawable.btn_rectangle_top_border_white);
		sort_by_num
				.setBackgroundResource(R.drawable.btn_rectangle_right_corner_white);

		if (dataSort.sortTypeIndex == 0) {// 修改时间
			sort_by_last_modified.setTextColor(getResources().getColor(
					R.color.main_color));

			if (dataSort.isSortDesc) {
				sort_by_last_modified.setText(getResources().getString(
						R.string.player_list_sort_modify_time)
						+ "↓");
			} else {
				sort_by_last_modified.setText(getResources().getString(
						R.string.player_list_sort_modify_time)
						+ "↑");
			}
			sort_by_last_modified
					.setBackgroundResource(R.drawable.btn_rectangle_solid_left_corner_white);

		} else if (dataSort.sortTypeIndex == 1) {// 名称
			sort_by_name.setTextColor(getResources().getColor(R.color.main_color));

			if (dataSort.isSortDesc) {
				sort_by_name.setText(getResources().getString(
						R.string.player_list_sort_file_name)
						+ "↓");
			} else {
				sort_by_name.setText(getResources().getString(
						R.string.player_list_sort_file_name)
						+ "↑");
			}
			sort_by_name.setBackgroundResource(R.color.white);

		} else if (dataSort.sortTypeIndex == 2) {// 长度
			sort_by_length.setTextColor(getResources().getColor(R.color.main_color));

			if (dataSort.isSortDesc) {
				sort_by_length.setText(getResources().getString(
						R.string.player_list_sort_length)
						+ "↓");
			} else {
				sort_by_length.setText(getResources().getString(
						R.string.player_list_sort_length)
						+ "↑");
			}
			sort_by_length.setBackgroundResource(R.color.white);

		} else if (dataSort.sortTypeIndex == 3) {// 大小
			sort_by_size.setTextColor(getResources().getColor(R.color.main_color));

			if (dataSort.isSortDesc) {
				sort_by_size.setText(getResources().getString(
						R.string.player_list_sort_size)
						+ "↓");
			} else {
				sort_by_size.setText(getResources().getString(
						R.string.player_list_sort_size)
						+ "↑");
			}
			sort_by_size.setBackgroundResource(R.color.white);

		} else if (dataSort.sortTypeIndex == 4) {// 排列
			sort_by_num.setTextColor(getResources().getColor(R.color.main_color));

			if (dataSort.isSortDesc) {
				sort_by_num.setText(getString(R.string.player_list_sort_number)
						+ "↓");
			} else {
				sort_by_num.setText(getString(R.string.player_list_sort_number)
						+ "↑");
			}
			sort_by_num
					.setBackgroundResource(R.drawable.btn_rectangle_solid_right_corner_white);
		}
	}


	/**
	 * Applies a list style: 1 is the grid, any other value a single column. It always ends with
	 * msg_setselection, which sets the adapter again and scrolls to the last played video.
	 */
	void resetGridColumns(int listStyleIndex) {
		if (localVideoListAdapter == null) {
			return;
		}
		localVideoListAdapter.setListType(listStyleIndex);
		Log.d("resetGridColumns", "listStyle:" + listStyleIndex);
		if (listStyleIndex == 1) {
			// Columns are computed now and once more after the pending layout pass, when the
			// grid's width is settled.
			updateGridColumns();
			scheduleGridLayoutUpdate();
			localList.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.local_grid_horizontal_spacing));
			localList.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.local_grid_vertical_spacing));
		} else {
			// List style uses one column and no spacing. lastGridAvailableWidth goes back to -1 so
			// the next switch to grid always counts as a width change.
			localList.removeCallbacks(gridLayoutUpdateRunnable);
			localList.setHorizontalSpacing(0);
			localList.setVerticalSpacing(0);
			currentGridColumns = 1;
			lastGridAvailableWidth = -1;
			localList.setNumColumns(1);
			localVideoListAdapter.setNumColumns(1);
		}

		Message message = new Message();
		message.what = msg_setselection;
		handler.sendMessage(message);
	}

	/**
	 * Any pending run is dropped before posting, so several layout changes in a row lead to one
	 * updateGridColumns call.
	 */
	void scheduleGridLayoutUpdate() {
		if (null == localList) {
			return;
		}
		localList.removeCallbacks(gridLayoutUpdateRunnable);
		localList.post(gridLayoutUpdateRunnable);
	}

	void updateGridColumns() {
		if (localList == null || localVideoListAdapter == null) {
			return;
		}
		VideoGridLayoutPolicy.GridSpec spec = VideoGridLayoutPolicy
				.resolve(localList);
		// Both flags are taken before the cached values are overwritten. setGridMetrics runs every
		// time and setNumColumns only when the span changes. A relayout and data refresh happen
		// only when width or span changed, so a repeat call with the same spec does no layout
		// work.
		boolean widthChanged = lastGridAvailableWidth != spec.availableWidth;
		boolean columnChanged = currentGridColumns != spec.spanCount;
		lastGridAvailableWidth = spec.availableWidth;
		currentGridColumns = spec.spanCount;
		localVideoListAdapter.setGridMetrics(spec.spanCount, spec.itemWidth);
		if (columnChanged) {
			localList.setNumColumns(spec.spanCount);
		}
		if (widthChanged || columnChanged) {
			localList.requestLayout();
			localVideoListAdapter.notifyDataSetChanged();
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {// on click

		public void onClick(View v) {
			/******************** View of List mode ****************************/
			if (v.getId() == R.id.cancel) {// 选择状态下的取消按钮
				changeMode(false);

			} else if (v.getId() == R.id.back) {
				if (hasMediafolderRefresh || hasEncryptFileStateChanged) {
					stop();
				} else {
					finish();
				}
			} else if (v == back) {
				if (hasMediafolderRefresh || hasEncryptFileStateChanged) {
					stop();
				} else {
					finish();
				}
			} else if (v == menu) {// 点击菜单按钮
				// 加密数据为空时重新获取
				if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this)
						.isUniversal() && encryptData == null) {
					encryptData = LocalDataManager.getInstance(
							LocalVideoListActivity.this).getDataEncrypt();
				}
				// The encrypt settings menu is used only in the universal build, inside an encrypt
				// folder, with encrypt data loaded. Every other case builds the normal menu.
				if ((encryptData == null
						|| !PlayerInfo
								.getPlayerInfo(LocalVideoListActivity.this)
								.isUniversal() || !dataFolder
						.isEncryptFolder())) {
					int[] listIds = new int[] {
							R.drawable.list_meun_icon_more_renovate,
							R.drawable.list_meun_icon_more_search,
							R.drawable.list_meun_icon_more_sort,
							R.drawable.list_meun_icon_more_library,
							R.drawable.list_meun_icon_more_list,
							R.drawable.list_meun_icon_more_show };

					String[] listStr = getResources().getStringArray(
							R.array.local_video_list_more_menu);
					// The base menu drops entry 3 and the last string. Example with 8 strings: the
					// loop copies indices 0, 1, 2, 4, 5 and 6 into 6 slots, matching the 6 icons
					// above. The string result and the icon list must stay the same length.
					String[] listStrResult = new String[listStr.length - 2];
					int index = 0;
					for (int i = 0; i < listStr.length - 1; i++) {
						if (i == 3) {// 去掉添加文件夹
							continue;
						}
						listStrResult[index] = listStr[i];
						index++;
					}
					// These builds keep every string except index 3. When history is shown, they
					// insert the history label after the sixth copied item. Example with 8 strings
					// and history on: 8 entries, history at position 6 and the last string at 7.
					// With history off there are 7 entries and the last string is at 6. The
					// listener with id 5 treats exactly these positions as history and settings.
					if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this)
							.isNoplug()
							|| PlayerInfo.getPlayerInfo(
									LocalVideoListActivity.this).isX86Noplug()
							|| PlayerInfo.getPlayerInfo(
									LocalVideoListActivity.this).isNoad()) {
						listIds = localDataManager.getSetting().isShowHistory() ? new int[] {
								R.drawable.list_meun_icon_more_renovate,
								R.drawable.list_meun_icon_more_search,
								R.drawable.list_meun_icon_more_sort,
								R.drawable.list_meun_icon_more_library,
								R.drawable.list_meun_icon_more_list,
								R.drawable.list_meun_icon_more_show,
								R.drawable.list_meun_icon_more_history,
								R.drawable.list_meun_icon_more_set }
								: new int[] {
										R.drawable.list_meun_icon_more_renovate,
										R.drawable.list_meun_icon_more_search,
										R.drawable.list_meun_icon_more_sort,
										R.drawable.list_meun_icon_more_library,
										R.drawable.list_meun_icon_more_list,
										R.drawable.list_meun_icon_more_show,
										R.drawable.list_meun_icon_more_set };
						String[] strs = new String[localDataManager
								.getSetting().isShowHistory() ? listStr.length
								: listStr.length - 1];
						index = 0;
						for (int i = 0; i < listStr.length; i++) {
							if (i == 3) {// 去掉添加文件夹
								continue;
							}
							strs[index] = listStr[i];
							index++;

							if (index == 6
									&& localDataManager.getSetting()
											.isShowHistory()) {
								strs[index] = getString(R.string.streaming_history);
								index++;
							}
						}
						listStrResult = strs;
					}

					// 是否为加密文件夹
					if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this)
							.isUniversal() && !dataFolder.isEncryptFolder()) {
						listIds = localDataManager.getSetting()
								.isShowHistory() ? new int[] {
								R.drawable.list_meun_icon_more_renovate,
								R.drawable.list_meun_icon_more_search,
								R.drawable.list_meun_icon_more_sort,
								R.drawable.list_meun_icon_more_library,
								R.drawable.list_meun_icon_more_list,
								R.drawable.list_meun_icon_more_show,
								R.drawable.list_meun_icon_more_history,
								R.drawable.list_meun_icon_more_list,
								} : new int[] {
								R.drawable.list_meun_icon_more_renovate,
								R.drawable.list_meun_icon_more_search,
								R.drawable.list_meun_icon_more_sort,
								R.drawable.list_meun_icon_more_library,
								R.drawable.list_meun_icon_more_list,
								R.drawable.list_meun_icon_more_show,
								R.drawable.list_meun_icon_more_list,
								};
						String[] strs = localDataManager.getSetting()
								.isShowHistory() ? new String[listStrResult.length + 2]
								: new String[listStrResult.length + 1];
						for (int i = 0; i < strs.length; i++) {
							if (i < strs.length - 2) {
								strs[i] = listStrResult[i];
							} else if (strs.length - 2 == i) {
								if (localDataManager.getSetting()
										.isShowHistory()) {
									strs[i] = getString(R.string.streaming_history);
								} else {
									strs[i] = listStrResult[i];
								}
							} else {
								if (encryptData != null
										&& encryptData.encrypt_folder_name != null) {
									strs[i] = encryptData.encrypt_folder_name;
								} else {
									strs[i] = getString(R.string.more_menu_encrypt_name);
								}
							}
						}
						listStrResult = strs;
					}

					listPopWindow = new ListPopWindow(
							LocalVideoListActivity.this, listStrResult, listIds);
					listPopWindow.setCheckBoxVisible(false);
					listPopWindow.setBackgroundColor(Color.WHITE);
					listPopWindow.setBitmapDrawable(new BitmapDrawable());
					listPopWindow.setBackgroundResource(R.drawable.menu_bg);
					listPopWindow.setListTextColor(getResources().getColor(
							R.color.player_dialog_bg_color));
					// 5 identifies this menu in listPopWindowListener; the edit-mode "more" list
					// uses 6.
					listPopWindow
							.setListPopWindowListener(listPopWindowListener,
									5);
					listPopWindow
							.showPopWindow(
									menu,
									true,
									listPopWindow.measureWidth(getResources()
											.getStringArray(
													R.array.local_video_list_more_menu)[4]),
									WindowManager.LayoutParams.WRAP_CONTENT);
				} else {// 加密相关设置
					String[] itemStrs = new String[] {
							getString(R.string.encrypt_setting_menu_title1),
							getString(R.string.encrypt_setting_menu_title2),
							getString(R.string.encrypt_setting_menu_title3) };
					int[] itemIcons = new int[] { -1, -1, -1 };
					listPopWindow = new ListPopWindow(
							LocalVideoListActivity.this, itemStrs, itemIcons);
					listPopWindow.setCheckBoxVisible(false);
					listPopWindow.setBackgroundColor(Color.WHITE);
					listPopWindow.setBitmapDrawable(new BitmapDrawable());
					listPopWindow.setBackgroundResource(R.drawable.menu_bg);
					listPopWindow.setListTextColor(getResources().getColor(
							R.color.player_dialog_bg_color));
					listPopWindow
							.setListPopWindowListener(
									new ListPopWindow.ListPopWindowListener() {

										@Override
										public void onSelect(
												int popWindowId,
												int position,
												boolean isChecked) {
											if (position == 0) {
												// 加扰相关设置
												DialogEncryptSetting dialogEncryptSetting = new DialogEncryptSetting(
														LocalVideoListActivity.this,
														encryptData);
												dialogEncryptSetting
														.setDialogActionListener(dialogActionListener);
												dialogEncryptSetting
														.showDialog();
											} else if (position == 1) {
												// 选择解扰文件
												changeToEditMode(-1);
											} else if (position == 2) {
												// 排序
												DialogSort dialogSort = new DialogSort(
														LocalVideoListActivity.this,
														lastDatasort);
												dialogSort
														.setDialogActionListener(dialogActionListener);
												dialogSort.showDialog();
											}

										}

										@Override
										public void onClickHeader(
												int popWindowId) {

										}

										@Override
										public void onClickFoot(int popWindowId) {

										}
									},
									5);
					listPopWindow
							.showPopWindow(
									menu,
									true,
									listPopWindow.measureWidth(itemStrs[0]),
									WindowManager.LayoutParams.WRAP_CONTENT);
				}

			} else if (v == questionnaire) {// 点击问卷调查按钮
				SharedPreverenceLib.saveSetting(LocalVideoListActivity.this,
						"questionnaire_click", true);
				questionnaire
						.setImageResource(R.drawable.list_meun_btn_questionnaire);
				dataQuestionnaire.has_new = false;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if (dataQuestionnaire.url != null) {
						intent.setData(Uri.parse(dataQuestionnaire.url));
					} else {
						intent.setData(Uri.parse(GlobalUtils.questionnaire_url));
					}

					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v == help) {
				// 帮助
				if (!isHelpClick) {

					SharedPreverenceLib.saveSetting(LocalVideoListActivity.this,
							"user_help_switch_local", user_help_switch);
					help.setImageResource(R.drawable.list_meun_btn_help);
				}

				Intent intent = new Intent(LocalVideoListActivity.this,
						FAQNewActivity.class);
				startActivity(intent);
			}
			/******************** View of Edit mode ***************************/
			else if (v == check_all) {// 选择状态下全选文件
				localVideoListAdapter.checkAll(true);
				checkNum.setText(String.format(getString(R.string.comm_check_num),
						localVideoListAdapter.getCheckedCount()));

			} else if (v == play_all_btn) {// 选择状态下播放所选中文件
				playVideo(localVideoListAdapter.getCheckedList(), 0);

				if (localVideoListAdapter.isCheckState()) {// 如果选择状态，则取消选择
					changeMode(false);
				}

			} else if (v == add_to_btn) {// 选择状态下添加文件到播放列表
				addToPlayList(localVideoListAdapter.getCheckedList());

			} else if (v == delete_btn) {// delete in edit mode

				if (localVideoListAdapter.getCheckedList() == null
						|| localVideoListAdapter.getCheckedList().size() == 0) {
					return;
				}

				// Items on an external SD card need a granted tree permission first. The
				// permission dialog leads to ACTION_OPEN_DOCUMENT_TREE through id 1131.
				if (ExtraFileLib.isExternalStorageDocument(localVideoListAdapter.getCheckedList()) && (!ExtraFileLib.hasExternalSDCardPermission(LocalVideoListActivity.this))) {
					dialogExtraSDCardPermission = new DialogExtraSDCardPermission(LocalVideoListActivity.this);
					dialogExtraSDCardPermission.setDialogActionListener(dialogActionListener);
					dialogExtraSDCardPermission.showDialog();
					return;
				}
				dialogDelete = new DialogDelete(LocalVideoListActivity.this);
				// If even one checked item qualifies for recently deleted, the dialog says items
				// will be moved. The test matches the split in delete().
				if (!dataFolder.isEncryptFolder()) {
					for (DataVideo dataVideo : localVideoListAdapter.getCheckedList()) {
						if (dataVideo != null
								&& dataVideo.filefullpath != null
								&& (!LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath))
								&& (!LocalDecodeModelLib.getInstance(LocalVideoListActivity.this).checkIsOnlineVideo(dataVideo.filefullpath))
								&& (!dataVideo.filefullpath.endsWith(".mboept"))) {
							dialogDelete.setMessage(getString(R.string.recently_deleted_move_confirm));
							break;
						}
					}
				}
				dialogDelete
						.setDialogActionListener(dialogActionListener);
				dialogDelete.showDialog();

			} else if (v == decrypt_btn) {// 加密文件夹点解扰按钮
				if (localVideoListAdapter.getCheckedCount() == 0) {
					Toast.makeText(LocalVideoListActivity.this,
							getString(R.string.encrypt_toast_encrypt_select_none),
							Toast.LENGTH_SHORT).show();
				} else {
					// decryptFiles is handed the unchecked items, not the checked ones. The delete
					// handler and the expired-membership path call it the same way, the latter
					// with an empty list.
					decryptFiles(localVideoListAdapter.getUncheckedList(), true);
				}

			} else if (v == more_btn) {
				String[] strs = new String[] {
						getString(R.string.local_video_multi_window_play),
						getString(R.string.local_video_rename),
						getString(R.string.local_video_attribute),
						getString(R.string.personal_share_tap) };

				if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this)
						.isUniversal()) {
					String decryptStr = dataFolder.isEncryptFolder() ? getString(R.string.more_item_decrypt)
							: getString(R.string.more_item_encrypt);
					strs = new String[] {
							getString(R.string.local_video_multi_window_play),
							getString(R.string.local_video_rename),
							getString(R.string.local_video_attribute),
							decryptStr,
							getString(R.string.personal_share_tap) };
				}
				moreEditList = new ListPopWindow(LocalVideoListActivity.this,
						strs);
				moreEditList.setCheckBoxVisible(false);
				// Rename and attribute need exactly one checked item. In the universal build entry
				// 3 is encrypt or decrypt and entry 4 is share; elsewhere entry 3 is share. The
				// listener with id 6 follows the same layout.
				HashMap<Integer, Boolean> enableMap = new HashMap<Integer, Boolean>();
				enableMap.put(0, true);
				if (localVideoListAdapter.getCheckedCount() == 1) {
					enableMap.put(1, true);
					enableMap.put(2, true);
				} else {
					enableMap.put(1, false);
					enableMap.put(2, false);
				}

				if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this)
						.isUniversal()) {
					enableMap.put(3, true);
					enableMap.put(4, true);

				} else {
					enableMap.put(3, true);
				}
				moreEditList.setListItemEnable(enableMap);
				moreEditList.setBitmapDrawable(new BitmapDrawable());
				moreEditList.setBackgroundResource(R.drawable.more_menu_bg);
				moreEditList.setListPopWindowListener(listPopWindowListener,
						6);
				moreEditList.showPopWindow(more_btn, false,
						moreEditList.measureWidth(strs[0]),
						moreEditList.measureHeight(strs[0]));
				return;

			} else if (v == local_last_played) {// 加密文件夹不显示最近播放记录
				if (header_sort_edit != null && header_sort_edit.isShown()) {
					return;
				}
				// Both the last played list and the current path must be non-empty before playback
				// starts.
				if (dataGlobalSetting.getLastPlayedVideoPathList() == null
						|| dataGlobalSetting.getLastPlayedVideoPathList()
								.size() == 0) {
					Toast.makeText(
							LocalVideoListActivity.this,
							getString(R.string.local_video_has_not_played_any),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (dataGlobalSetting.getLastPlayedVideoPath() == null
						|| dataGlobalSetting.getLastPlayedVideoPath()
								.equals("")) {
					Toast.makeText(
							LocalVideoListActivity.this,
							getString(R.string.local_video_has_not_played_any),
							Toast.LENGTH_SHORT).show();
					return;
				}
				playVideo(dataGlobalSetting.getLastPlayedVideoPathList(),
						dataGlobalSetting.getLastPlayedVideoPath());
			}
			/******************** View of Sort mode ***************************/
			else if (v == sort_cancel) {// 取消排序
				// Undoes any preview from sort(int) by sorting again with the stored setting.
				changeSortMode(false);
				localDataManager.sortAllVideo(dataGlobalSetting.getDataSort());
				localVideoListAdapter.setData(localDataManager.getDataFolder(
						dataFolder.getFolderPath()).getVideoList());
				localVideoListAdapter.setCheckedPath(dataGlobalSetting
						.getLastPlayedVideoPath());
				Message message = new Message();
				message.what = msg_setselection;
				handler.sendMessage(message);

			} else if (v == sort_sure) {// 确定排序
				// The list is already in this order from the preview, so only the setting is
				// stored.
				dataGlobalSetting.setDataSort(lastDatasort);
				changeSortMode(false);

			} else if (v == sort_by_last_modified) {// 根据修改时间排序
				sort(0);

			} else if (v == sort_by_name) {// 根据名称排序
				sort(1);
			} else if (v == sort_by_length) {// 根据长度排序
				sort(2);

			} else if (v == sort_by_size) {// 根据大小排序
				sort(3);

			} else if (v == sort_by_num) {// 根据排列排序
				sort(4);

			}
		}
	};

	ListPopWindow.ListPopWindowListener listPopWindowListener = new ListPopWindow.ListPopWindowListener() {// 下拉列表点击事件
		// 下拉点击事件
		public void onSelect(int popWindowId, int position, boolean isChecked) {
			if (popWindowId == 5) {
				if (position == 0) {
					// Starts the same rescan as a pull gesture, through the refresh listener set
					// in initView.
					pullToRefreshGridView.setRefreshing();
				} else if (position == 1) {
					Intent intent = new Intent(LocalVideoListActivity.this,
							SearchActivity.class);
					startActivity(intent);
				} else if (position == 2) {
					DataSort dataSort = lastDatasort;
					DialogSort dialogSort = new DialogSort(
							LocalVideoListActivity.this, dataSort);
					dialogSort.setDialogActionListener(dialogActionListener);
					dialogSort.showDialog();
				} else if (position == 3) {
					Intent intent = new Intent(LocalVideoListActivity.this,
							ActivityFileBrowser.class);
					startActivityForResult(intent, REQUEST_CODE_FILEBROWSER);
				} else if (position == 4) {
					// 播放列表
					Intent intent = new Intent(LocalVideoListActivity.this,
							PlaylistActivity.class);
					startActivity(intent);

				} else if (position == 5) {
					int listStyleIndex = dataGlobalSetting
							.getListStyleIndex();
					dialogListStyle = new DialogViewStyle(
							LocalVideoListActivity.this, listStyleIndex);
					dialogListStyle
							.setDialogActionListener(dialogActionListener);
					dialogListStyle.showDialog();
				} else if ((position == 6 && !localDataManager.getSetting()
						.isShowHistory())
						|| (position == 7 && localDataManager.getSetting()
								.isShowHistory())) {
					// 设置

					if (PlayerInfo.getPlayerInfo(LocalVideoListActivity.this)
							.isUniversal()) {
						// In the universal build this slot is the encrypt folder. No login leads
						// to a login prompt (11502), no password to the set-password dialog, and
						// otherwise to the password prompt for the encrypt folder.
						if (!hasLogin()) {
							DialogDelete dialogDelete = new DialogDelete(
									LocalVideoListActivity.this,
									11502);
							dialogDelete
									.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
							dialogDelete
									.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
							dialogDelete
									.setMessage(getString(R.string.encrypt_login_dialog_msg));
							dialogDelete
									.setDialogActionListener(dialogActionListener);
							dialogDelete.showDialog();
						} else {
							encryptData = LocalDataManager.getInstance(
									LocalVideoListActivity.this)
									.getOrCreateDataEncrypt(
											LocalVideoListActivity.this);
							if (encryptData.encrypt_password == null
									|| "".equals(encryptData.encrypt_password)) {
								DialogEncryptSetPassword dialogEncryptSetPassword = new DialogEncryptSetPassword(
										LocalVideoListActivity.this,
										encryptData);
								dialogEncryptSetPassword
										.setDialogActionListener(dialogActionListener);
								dialogEncryptSetPassword.showDialog();
							} else {
								DataFolder dataFolder = LocalDataManager
										.getInstance(LocalVideoListActivity.this)
										.getDataFolderOfEncrypt(
												LocalVideoListActivity.this,
												encryptData);
								DialogEncryptInputPassword dialogEncryptInputPassword = new DialogEncryptInputPassword(
										LocalVideoListActivity.this,
										encryptData, dataFolder);
								dialogEncryptInputPassword
										.setDialogActionListener(dialogActionListener);
								dialogEncryptInputPassword.showDialog();
							}
						}
					} else {
						Intent intent = new Intent(LocalVideoListActivity.this,
								SettingActivity.class);
						startActivityForResult(intent, REQUEST_CODE_SETTING);
					}
				} else if (position == 6 && localDataManager.getSetting().isShowHistory()) {
					Intent intent = new Intent(LocalVideoListActivity.this,
							LocalHistoryActivity.class);
					startActivity(intent);
				}
			}
			/****** Edit mode ******/
			else if (popWindowId == 6) {
				if (position == 0) {
					LocalDataLib.getInstance(LocalVideoListActivity.this)
							.addCustomEvent(
									"event_key_button_multi_window_playback",
									1, 0);
					ArrayList<DataVideo> checkedList = localVideoListAdapter
							.getCheckedList();

					ArrayList<String> listFullPaths = LocalDataManager
							.getInstance(LocalVideoListActivity.this)
							.getPathListOf(checkedList);
					// Needs at least one checked item that also maps to a path.
					if (localVideoListAdapter.getCheckedCount() >= 1
							&& listFullPaths.size() >= 1) {
						Intent intent = new Intent(LocalVideoListActivity.this,
								MultiPlayerActivity.class);
						intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", listFullPaths);
						startActivity(intent);
					} else {
						Toast.makeText(
								LocalVideoListActivity.this,
								getString(R.string.local_video_select_at_least_none),
								Toast.LENGTH_LONG).show();
					}
				} else if (position == 1) {
					// Rename runs only for a single item. With more than one nothing happens here,
					// and the menu disables this entry in that case.
					if (localVideoListAdapter.getCheckedCount() == 1) {
						DataVideo dataVideo = localVideoListAdapter.getCheckedList().get(0);
						if (ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath) && (!ExtraFileLib.hasExternalSDCardPermission(LocalVideoListActivity.this))) {
							dialogExtraSDCardPermission = new DialogExtraSDCardPermission(LocalVideoListActivity.this);
							dialogExtraSDCardPermission.setDialogActionListener(dialogActionListener);
							dialogExtraSDCardPermission.showDialog();
							return;
						}
						dialogRename = new DialogRename(LocalVideoListActivity.this, localVideoListAdapter
								.getCheckedList().get(0));
						dialogRename.setDialogActionListener(dialogActionListener);
						dialogRename.showDialog();
					} else if (localVideoListAdapter.getCheckedCount() <= 0) {
						Toast.makeText(
								LocalVideoListActivity.this,
								getString(R.string.local_video_select_at_least_none),
								Toast.LENGTH_LONG).show();
					}
				} else if (position == 2) {
					// 属性
					if (localVideoListAdapter.getCheckedCount() >= 1) {
						dialogAttri = new DialogAttri(LocalVideoListActivity.this,
								localVideoListAdapter.getCheckedList().get(0));
						dialogAttri.setDialogActionListener(dialogActionListener);
						dialogAttri.showDialog();
					} else if (localVideoListAdapter.getCheckedCount() <= 0) {
						Toast.makeText(
								LocalVideoListActivity.this,
								getString(R.string.local_video_select_at_least_none),
								Toast.LENGTH_LONG).show();
					}
				} else if (position == 3) {
					if (!PlayerInfo.getPlayerInfo(LocalVideoListActivity.this)
							.isUniversal()) {
						shareFiles(localVideoListAdapter.getCheckedList());
					} else {
						// 加扰
						if (!hasLogin()) {
							DialogDelete dialogDelete = new DialogDelete(
									LocalVideoListActivity.this,
									11502);
							dialogDelete
									.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
							dialogDelete
									.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
							dialogDelete
									.setMessage(getString(R.string.encrypt_login_dialog_msg));
							dialogDelete
									.setDialogActionListener(dialogActionListener);
							dialogDelete.showDialog();
						} else {
							encryptData = LocalDataManager.getInstance(
									LocalVideoListActivity.this)
									.getOrCreateDataEncrypt(
											LocalVideoListActivity.this);
							// Encryption runs only outside an encrypt folder. Without a stored
							// password, the set-password dialog comes first, and its result
							// (11503) then encrypts the checked items.
							if (!dataFolder.isEncryptFolder()) {
								if (encryptData.encrypt_password == null
										|| encryptData.encrypt_password
												.equals("")) {
									DialogEncryptSetPassword dialogEncryptSetPassword = new DialogEncryptSetPassword(
											LocalVideoListActivity.this,
											encryptData);
									dialogEncryptSetPassword
											.setDialogActionListener(dialogActionListener);
									dialogEncryptSetPassword.showDialog();
								} else {
									encryptFiles(localVideoListAdapter
											.getCheckedList());
								}
							}

						}
					}
				} else if (position == 4) {
					shareFiles(localVideoListAdapter.getCheckedList());
				}
			}

		}

		// 点击下拉列表头默认事件
		public void onClickHeader(int popWindowId) {
		}

		// 点击下拉列表脚默认事件
		public void onClickFoot(int popWindowId) {
		}
	};

	DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
		@Override
		public void onAction(int id, int action, HashMap<String, Object> data) {
			// action 2 is the second button. For 11505, an expired membership with encrypted
			// content calls decryptFiles with an empty list and then closes the screen. A
			// membership that is still running only closes the dialog.
			if (action == 2) {// cancel button
				if (id == 11504) {
					if (dataFolder.isEncryptFolder()) {
						finish();
					}
				} else if (id == 11505) {
					if (encryptData.remainder_days <= 0) {
						if (encryptData.content != null
								&& encryptData.content.size() > 0) {
							ArrayList<DataVideo> checkList = new ArrayList<DataVideo>();
							decryptFiles(checkList, false);
						}
						finish();
					}
				}

			} else {
				if (id == DialogLibBase.DIALOG_ID_SORT) {// list sort
					if (data.containsKey("DIALOG_DATA_KEY_SELECT_INDEX")) {
						int index = (Integer) data
								.get("DIALOG_DATA_KEY_SELECT_INDEX");
						lastSortIndex = dataGlobalSetting.getSortTypeIndex();
						if (id == DialogLibBase.DIALOG_ID_SORT) {
							// Choosing the current index again flips the direction; a new index
							// keeps the stored direction.
							if (lastSortIndex == index) {
								isSortDesc = !dataGlobalSetting.isSortDesc();
								dataGlobalSetting.setSortDesc(isSortDesc);
							}
							dataGlobalSetting.setSortTypeIndex(index);
							localVideoListAdapter.setData(localDataManager.getDataFolder(dataFolder.getFolderPath()).getVideoList());
							localVideoListAdapter.setCheckedPath(dataGlobalSetting.getLastPlayedVideoPath());
							Message message = new Message();
							message.what = msg_setselection;
							handler.sendMessage(message);
						}
					}

				} else if (id == DialogLibBase.DIALOG_ID_DELETE) {// delete
					delete(localVideoListAdapter.getCheckedList());

				} else if (id == DialogLibBase.DIALOG_ID_RENAME) {// rename
					if (data != null && data.containsKey("DATA_KEY_NEW_NAME")
							&& data.containsKey("DATA_KEY_RET_VIDEODATA")) {
						DataVideo curDataVideo = (DataVideo) data.get("DATA_KEY_RET_VIDEODATA");
						String name = data.get("DATA_KEY_NEW_NAME").toString();
						// Builds the target path by swapping the old name for the new one.
						// Example: "/m/clip.mp4" with fileName "clip" and name "trip" gives
						// "/m/trip.mp4". If renameCheck returns true, that name is already taken.
						if (dataFolder.renameCheck(curDataVideo.filefullpath.replace(curDataVideo.fileName, name))) {
							Toast.makeText(LocalVideoListActivity.this, getString(R.string.dialog_rename_same_failed), Toast.LENGTH_SHORT).show();
						} else {
							DataVideo dataVideo = dataFolder.getDataVideo(curDataVideo.filefullpath);
							boolean renameSuccess = false;
							if (ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath)) {
								// A document rename needs the full display name, so the extension
								// is taken from the old path. Example: "trip" and "/m/clip.mp4"
								// give "trip.mp4". Success needs a returned Uri that differs from
								// the old one, and only then are the path and name in dataVideo
								// updated.
								String newName = name + dataVideo.filefullpath.substring(dataVideo.filefullpath.lastIndexOf("."));
								String videoUri = ExtraFileLib.getExternalStorageDocumentUri(LocalVideoListActivity.this, dataVideo.filefullpath);
								if (videoUri != null && (!videoUri.equals(""))) {
									final Uri uri = Uri.parse(videoUri);
									Uri renameUri = null;
									try {
										renameUri = DocumentsContract.renameDocument(getContentResolver(), uri, newName);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
									if (renameUri != null && (!renameUri.equals(uri))) {
										renameSuccess = true;
										dataVideo.filefullpath = dataVideo.filefullpath.replace(curDataVideo.fileName, name);
										dataVideo.fileName = name;
									}
								}
							} else {
								renameSuccess = dataVideo.rename(name);
							}
							if (renameSuccess) {
								dataFolder.rebuildIndex();
								localVideoListAdapter.setData(dataFolder.getVideoList());
								if (localVideoListAdapter.isCheckState()) {
									changeMode(false);
								}
							} else {
								Toast.makeText(LocalVideoListActivity.this, getString(R.string.dialog_rename_failed), Toast.LENGTH_SHORT).show();
							}
						}
					}


				} else if (id == 1115) {// attribute
					if (localVideoListAdapter.isCheckState()) {// 如果选择状态，则取消选择
						changeMode(false);
					}

				} else if (id == DialogLibBase.DIALOG_ID_EXTRASDCARD_PERMISSION) {// sd card permission
					Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
					startActivityForResult(i, REQUEST_CODE_DOCUMENT_TREE);

				} else if (id == DialogLibBase.DIALOG_ID_SORT_NEW) {// more list sort
					if (data.containsKey("data")) {
						DataSort dataSort = (DataSort) data.get("data");
						lastDatasort = dataSort;
						lastSortIndex = dataSort.sortTypeIndex;
						sort();
					}
				} else if (id == DialogLibBase.DIALOG_ID_VIEW_STYLE) {// view style
					if (data.containsKey("DATA_KEY_VIEW_STYLE")) {
						int viewStyle = (Integer) data.get("DATA_KEY_VIEW_STYLE");
						// The view style is saved at once instead of waiting for onStop.
						dataGlobalSetting.setListStyleIndex(viewStyle);
						resetGridColumns(viewStyle);
						localDataManager.saveSetting(LocalVideoListActivity.this);
					}

				} else if (id == 11502) {// notify login
					Intent intent = new Intent(LocalVideoListActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_LOGIN);
				} else if (id == 11503) {// set password
					if (data != null) {
						boolean isEncrpyFileName = GlobalUtils.parseBoolean(data.get(
								"data_key_encrypt_file_name").toString());
						String password = data.get("data_key_password").toString();
						// The password is stored locally before it is sent, and the checked items
						// are encrypted whatever the network reply. A reply saying the session has
						// ended clears the user and opens the login screen.
						encryptData = localDataManager.updateEncryptPassword(
										LocalVideoListActivity.this, password,
										isEncrpyFileName);
						Toast.makeText(LocalVideoListActivity.this,
								getString(R.string.encrypt_toast_set_password_successful),
								Toast.LENGTH_SHORT).show();
						// 更新数据
						MoboNetUtil.setPassword(LocalVideoListActivity.this,
								mUserInfoBean.id, LocalDataLib.getInstance(LocalVideoListActivity.this)
										.getD_v_id() +"",
								password, isEncrpyFileName,
								mUserInfoBean.token,
								new SimpleNetAsyncTask.SimpleNetListener() {

									@Override
									public void onPre() {
									}

									@Override
									public void onFinish(String result) {
										if (result!=null&&MoboNetUtil.isSsoLoginOut(result)) {
											// 跳转登录界面
											Intent intent = new Intent(
													LocalVideoListActivity.this,
													LoginActivity.class);
											startActivityForResult(intent,
													REQUEST_CODE_LOGIN);
											Toast.makeText(
													LocalVideoListActivity.this,
													getString(R.string.user_login_expired),
													Toast.LENGTH_SHORT).show();
											GlobalUtils.setUserInfo(
													LocalVideoListActivity.this,
													null);
										}
									}

									@Override
									public void onProgressUpdate(
											float progress) {

									}
								});

						// 先加密文件
						if (localVideoListAdapter.getCheckedCount() > 0) {
							encryptFiles(localVideoListAdapter.getCheckedList());
						}

					}

				} else if (id == 11505) {// vip out of date
					// 跳转充值界面
					showPopWindowForPay();

				} else if (id == 11504) {// encrypt folder
					// Opens the chosen folder as a new list screen, but only when this one is not
					// already an encrypt folder.
					if (!dataFolder.isEncryptFolder() && data != null
							&& data.containsKey("dataFolder")) {
						DataFolder dataFolder = (DataFolder) data
								.get("dataFolder");
						openFolder(dataFolder);
					}
				} else if (id == 11506) {// encrypt setting
					if (data != null && data.containsKey("dataEncrypt")) {
						DataEncrypt dataEncrypt = (DataEncrypt) data
								.get("dataEncrypt");
						// The new settings are stored locally and shown in the title before the
						// server is told.
						encryptData = localDataManager
								.updateEncryptFolderSetting(
										LocalVideoListActivity.this, dataEncrypt);
						Toast.makeText(
								LocalVideoListActivity.this,
								getString(R.string.encrypt_setting_toast_set_success),
								Toast.LENGTH_SHORT).show();
						localVideoListAdapter.notifyDataSetChanged();
						title.setText(encryptData.encrypt_folder_name);
						MoboNetUtil.encryptUpdateFolderSetting(
								LocalVideoListActivity.this, mUserInfoBean.id,
								dataEncrypt.encrypt_folder_name,
								dataEncrypt.lock_count_down + "",
								dataEncrypt.show_original_file_name,
								mUserInfoBean.token,
								new SimpleNetAsyncTask.SimpleNetListener() {

									@Override
									public void onPre() {
									}

									@Override
									public void onFinish(String result) {
										if (result!=null&&MoboNetUtil.isSsoLoginOut(result)) {
											// 跳转登录界面
											Intent intent = new Intent(
													LocalVideoListActivity.this,
													LoginActivity.class);
											startActivityForResult(intent,
													REQUEST_CODE_LOGIN);
											Toast.makeText(
													LocalVideoListActivity.this,
													getString(R.string.user_login_expired),
													Toast.LENGTH_SHORT).show();
											GlobalUtils.setUserInfo(
													LocalVideoListActivity.this,
													null);
										}
									}

									@Override
									public void onProgressUpdate(
											float progress) {

									}
								});

					}
				} else if (id == 11508) {// encrypt days exceeded
					showPopWindowForPay();

				}
			}
		}
	};

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			return changeToEditMode(position);
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (header_sort_edit != null && header_sort_edit.isShown()) {
				return;
			}
			if (!hasAdClosed) {
				RelativeLayout adLayout = list_ad_layout;
			}
			if (localVideoListAdapter.isCheckState()) {
				localVideoListAdapter.exchangeCheckStateOf(position);
				checkNum.setText(String.format(getString(R.string.comm_check_num),
						localVideoListAdapter.getCheckedCount()));
				return;
			}
			DataVideo dataVideo = (DataVideo) localVideoListAdapter.getItem(position);
			// An existing file plays together with the whole folder, starting at this position. A
			// missing one is dropped from the folder and the list is refreshed.
			if (new File(dataVideo.filefullpath).exists()) {
				if (dataFolder != null) {
					playVideoOfFolder(dataFolder.getFolderPath(), position);
				}
				localVideoListAdapter.setCheckedPath(dataVideo.filefullpath);
				return;
			}
			Toast.makeText(LocalVideoListActivity.this,
					getString(R.string.file_not_exist), Toast.LENGTH_SHORT)
					.show();
			if (dataFolder != null) {
				LocalDataManager.getInstance(LocalVideoListActivity.this)
						.removeVideoOf(dataVideo, dataFolder.getFolderPath());
				localVideoListAdapter.setData(dataFolder.getVideoList());
			}
		}
	};

	LocalVideoListAdapter.OnCheckedChangedListener onCheckedChangedListener = new LocalVideoListAdapter.OnCheckedChangedListener() {
		@Override
		public void onCheckedChanged() {
			checkNum.setText(String.format(getString(R.string.comm_check_num),
					localVideoListAdapter.getCheckedCount()));
		}
	};

	/**
	 * 1113 is also posted by the scan and by encrypt and decrypt, and msg_setselection is 1. These
	 * values must not collide.
	 */
	final int msg_cancel_delete_dialog = 2101;
	final int msg_cancel_decrypt_dialog = 2102;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1113:// reload the folder after a scan or an encrypt change
				pullToRefreshGridView.onRefreshComplete();
				// The folder is looked up again after a scan. An empty regular folder closes the
				// list with the refresh flag set. An empty encrypt folder stays open and shows
				// local_no_video.
				dataFolder = localDataManager.getDataFolder(dataFolder
						.getFolderPath());

				if (dataFolder != null
						&& dataFolder.getVideoList() != null
						&& dataFolder.getVideoList().size() > 0) {

					if (lastDatasort != null) {
						localDataManager.sortVideoOf(dataFolder, lastDatasort);
					}
					localVideoListAdapter.setData(localDataManager.getDataFolder(
							dataFolder.getFolderPath()).getVideoList());
					localVideoListAdapter
							.setCheckedPath(dataGlobalSetting
									.getLastPlayedVideoPath());
					// setCheckedPath returns the row used for setSelection.
					localList.setSelection(localVideoListAdapter
							.setCheckedPath(dataGlobalSetting
									.getLastPlayedVideoPath()));
				} else {
					if (dataFolder != null) {
						localVideoListAdapter.setData(localDataManager.getDataFolder(
								dataFolder.getFolderPath()).getVideoList());
						if (!dataFolder.isEncryptFolder()) {
							hasMediafolderRefresh = true;
							stop();
						} else {
							local_no_video.setVisibility(View.VISIBLE);
						}

					}
				}
				break;
			case msg_setselection:
				// Setting the adapter again rebuilds the grid with its header before the scroll.
				localList.setAdapter(localVideoListAdapter);
				localList.setSelection(localVideoListAdapter.setCheckedPath(dataGlobalSetting
						.getLastPlayedVideoPath()));
				break;
			case msg_cancel_delete_dialog:
				// 取消dialogLoading
				dialogLoading.dismiss();
				if (message.obj != null) {
					boolean result = GlobalUtils.parseBoolean(message.obj.toString());
					int deleteSum = message.arg1;
					// The combined "all" folder is rebuilt before this folder is looked up.
					if (dataFolder.isAllFolder()) {
						localDataManager
								.getDataFolderOfAll(LocalVideoListActivity.this);
					}
					DataFolder folder = localDataManager
							.getDataFolder(dataFolder.getFolderPath());
					if (folder != null
							&& folder.getVideoList().size() != 0) {
						localVideoListAdapter.setData(folder.getVideoList());
					} else {
						// A folder left empty is removed, and the list closes with its flags.
						if (folder != null)
							localDataManager.removeFolder(dataFolder
									.getFolderPath());
						stop();
					}
					if (localVideoListAdapter.isCheckState()) {// 如果还是选择状态，则取消选择
						changeMode(false);
					}
					if (deleteSum > 0) {
						// Example: 5 removed, 3 of them moved to recently deleted. The toast shows
						// the move message for 3, then the delete message with (2). With no moves
						// it shows only the delete message with (5).
						int legacySum = deleteSum - pendingRecentlyDeletedCount;
						String msg = pendingRecentlyDeletedCount > 0
								? getString(R.string.recently_deleted_move_success, pendingRecentlyDeletedCount)
								: getString(R.string.main_delete_successed) + "(" + deleteSum + ")";
						if (legacySum > 0 && pendingRecentlyDeletedCount > 0) {
							msg += ", " + getString(R.string.main_delete_successed) + "(" + legacySum + ")";
						}
						Toast.makeText(LocalVideoListActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					if (result == false) {
						Toast.makeText(LocalVideoListActivity.this,
								getString(R.string.main_delete_failed),
								Toast.LENGTH_LONG).show();
					}
					if (deleteSum > 0 && dataFolder.isEncryptFolder()) {
						ArrayList<DataVideo> encryptVideoList = localVideoListAdapter.getUncheckedList();
						decryptFiles(encryptVideoList, false);
					}
				}
				break;
			case msg_cancel_decrypt_dialog:

				if (encryptDialog != null) {
					encryptDialog.dismiss();
					encryptDialog = null;
				}

				break;
			}
		}

	};

	/**
	 * Types 111, 114 and 115 scan without a folder path. Any other type, such as 112 from a pull,
	 * is limited to refreshFolderPath. isToastMsg is passed on through setNeedNewTag.
	 */
	void refrush(int scanType, String refreshFolderPath, boolean isToastMsg) {
		LocalVideoScanLib localVideoScanLib = null;
		if (scanType == LocalVideoScanLib.scan_type_all
				|| scanType == LocalVideoScanLib.scan_type_quick
				|| scanType == LocalVideoScanLib.scan_type_select) {
			localVideoScanLib = new LocalVideoScanLib(
					LocalVideoListActivity.this, handler, scanType);
		} else {
			localVideoScanLib = new LocalVideoScanLib(
					LocalVideoListActivity.this, handler, scanType,
					refreshFolderPath);
		}
		localVideoScanLib
				.setMoboVideoView(new MoboVideoView(LocalVideoListActivity.this, null));
		localVideoScanLib.setNeedNewTag(isToastMsg);
		localVideoScanLib.start();
	}

	void playVideoOfFolder(String folderPath, int position) {
		Intent intent = new Intent(LocalVideoListActivity.this,
				ActivityPlayerNormal.class);
		ArrayList<String> folderList = new ArrayList<String>();
		folderList.add(folderPath);
		intent.putExtra("KEY_VIDEO_FOLDER_LIST", folderList);
		intent.putExtra("KEY_VIDEO_LIST_INDEX", position);
		startActivity(intent);
	}

	/**
	 * Only a single-item list is checked for a missing file, which is then removed from the
	 * folder. The path list goes through the static ActivityPlayerBase.sPendingPathList; the
	 * Intent carries only the index.
	 */
	void playVideo(ArrayList<DataVideo> videoList, int position) {
		if (videoList == null || videoList.size() == 0)
			return;
		if (videoList.size() == 1) {
			DataVideo dataVideo = videoList.get(0);
			File file = new File(dataVideo.filefullpath);
			if (!file.exists()) {
				Toast.makeText(LocalVideoListActivity.this,
						getString(R.string.file_not_exist), Toast.LENGTH_SHORT)
						.show();
				if (dataFolder != null) {
					localDataManager.removeVideoOf(dataVideo,
							dataFolder.getFolderPath());
					localVideoListAdapter.setData(dataFolder.getVideoList());
				}
				return;
			}
		}

		Intent intent = new Intent(LocalVideoListActivity.this,
				ActivityPlayerNormal.class);
		ActivityPlayerBase.sPendingPathList = localDataManager
				.getPathListOf(videoList);
		intent.putExtra("KEY_VIDEO_LIST_INDEX", position);
		startActivity(intent);
	}

	/**
	 * Online paths skip all checks. A local path must exist, and its parent folder must be known
	 * and not hidden. Example: "/sdcard/Movies/a.mp4" looks up "/sdcard/Movies"; a path without
	 * "/" is looked up as it is.
	 */
	void playVideo(ArrayList<String> listFullPaths, String currentPath) {
		if (listFullPaths == null || listFullPaths.size() == 0
				|| currentPath == null || currentPath.equals(""))
			return;

		if (!LocalDecodeModelLib.getInstance(LocalVideoListActivity.this).checkIsOnlineVideo(currentPath)) {
			File file = new File(currentPath);
			if (!file.exists()) {
				Toast.makeText(LocalVideoListActivity.this,
						getString(R.string.file_not_exist), Toast.LENGTH_LONG)
						.show();
				return;
			}

			String dirPath = currentPath;
			if (dirPath.contains("/")) {
				dirPath = dirPath.substring(0, dirPath.lastIndexOf("/"));
			}
			DataFolder dataFolder = localDataManager.getDataFolder(dirPath);
			if (dataFolder == null || dataFolder.isHiden()) {
				return;
			}
		}

		Intent intent = new Intent(LocalVideoListActivity.this,
				ActivityPlayerNormal.class);
		ActivityPlayerBase.sPendingPathList = listFullPaths;
		intent.putExtra("KEY_VIDEO_PATH", currentPath);
		startActivity(intent);
	}

	/**
	 * Same checks as the list variant, but the player gets only this one path.
	 */
	void playVideo(String path) {
		if (path == null || "".equals(path))
			return;
		if (!LocalDecodeModelLib.getInstance(LocalVideoListActivity.this).checkIsOnlineVideo(path)) {
			File file = new File(path);
			if (!file.exists()) {
				Toast.makeText(LocalVideoListActivity.this,
						getString(R.string.file_not_exist), Toast.LENGTH_LONG)
						.show();
				return;
			}

			String dirPath = path;
			if (dirPath.contains("/")) {
				dirPath = dirPath.substring(0, dirPath.lastIndexOf("/"));
			}
			DataFolder dataFolder = localDataManager.getDataFolder(dirPath);
			if (dataFolder == null || dataFolder.isHiden()) {
				return;
			}
		}

		Intent intent = new Intent(LocalVideoListActivity.this,
				ActivityPlayerNormal.class);
		intent.putExtra("KEY_VIDEO_PATH", path);
		startActivity(intent);
	}

	void addToPlayList(ArrayList<DataVideo> videoList) {
		if (videoList == null || videoList.size() == 0)
			return;
		dialogAddToPlaylist = new DialogAddToPlaylist(
				LocalVideoListActivity.this, videoList);
		dialogAddToPlaylist.setDialogActionListener(dialogActionListener);
		dialogAddToPlaylist.showDialog();
	}

	void delete(final ArrayList<DataVideo> deleteList) {

		if (deleteList == null || deleteList.size() == 0)
			return;

		final ArrayList<DataVideo> recentlyDeletedList = new ArrayList<DataVideo>();
		final ArrayList<DataVideo> nonRecentlyDeletedList = new ArrayList<DataVideo>();
		// Split rule: outside an encrypt folder, an item that is not music, not an online video
		// and not a ".mboept" file goes to recently deleted. Everything else is deleted directly.
		// The confirmation text in the delete button handler uses the same test and has to stay in
		// step with it.
		for (DataVideo dataVideo : deleteList) {
			if (!dataFolder.isEncryptFolder() &&
						dataVideo != null &&
						dataVideo.filefullpath != null &&
						!LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath) &&
						!LocalDecodeModelLib.getInstance(LocalVideoListActivity.this).checkIsOnlineVideo(dataVideo.filefullpath) &&
						!dataVideo.filefullpath.endsWith(".mboept")) {
				recentlyDeletedList.add(dataVideo);
			} else {
				nonRecentlyDeletedList.add(dataVideo);
			}
		}

		final ArrayList<DataVideo> videoList = nonRecentlyDeletedList;
		dialogLoading = new DialogLoading(this);
		dialogLoading.setCancelable(false);
		dialogLoading.showDialog();
		// All three counters are reset before the worker starts. The handler reads them once the
		// finish message arrives, so they must not be reset again before that.
		pendingLegacyDeletedCount = 0;
		pendingLegacyFailedCount = 0;
		pendingRecentlyDeletedCount = 0;

		// Direct deletion runs off the UI thread. Its result reaches the UI only through
		// sendDeleteFinishedMessage and the handler.
		new Thread() {

			@Override
			public void run() {

				for (DataVideo dataVideo : videoList) {
					boolean isDeleteSuccess = false;
					File file = null;
					if (ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath)) {
						String videoUri = ExtraFileLib.getExternalStorageDocumentUri(LocalVideoListActivity.this, dataVideo.filefullpath);
						if (videoUri != null && (!videoUri.equals(""))) {
							final Uri uri = Uri.parse(videoUri);
							try {
								isDeleteSuccess = DocumentsContract.deleteDocument(getContentResolver(), uri);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}

						}
					} else {
						file = new File(dataVideo.filefullpath);
						isDeleteSuccess = file.delete();
					}

					// An item counts as deleted when the delete call succeeds or, for a plain
					// file, when the file no longer exists afterwards. So a file that had already
					// vanished is not reported as a failure.
					if (isDeleteSuccess || (file != null && (!file.exists()))) {
						DataFolder folder = localDataManager
								.getDataFolder(dataFolder.getFolderPath());
						if (folder != null)
							folder.removeVideo(dataVideo);
						hasMediafolderRefresh = true;
						pendingLegacyDeletedCount++;
					} else {
						pendingLegacyFailedCount++;
					}
				}

				// The folder list is saved once, after all direct deletions and before any move to
				// recently deleted begins.
				localDataManager.saveFolderList(LocalVideoListActivity.this);
				// Exactly one finish message is sent per delete. It is sent here when nothing
				// needs moving; otherwise onCompleted sends it after the move. The move is started
				// on the UI thread.
				if (recentlyDeletedList.isEmpty()) {
					sendDeleteFinishedMessage();
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getRecentlyDeletedDeleteController().move(recentlyDeletedList);
						}
					});
				}

			}
		}.start();
	}

	/**
	 * Created on first use and kept, so onActivityResult can hand results back to the same
	 * controller that started the move.
	 */
	RecentlyDeletedDeleteController getRecentlyDeletedDeleteController() {
		if (recentlyDeletedDeleteController == null) {
			recentlyDeletedDeleteController = new RecentlyDeletedDeleteController(
					this,
					new RecentlyDeletedDeleteController.Listener() {
						@Override
						public void onCompleted(
								int successSum,
								int failedSum,
								ArrayList<String> fileFullPathList) {
							pendingRecentlyDeletedCount += successSum;
							// Moves into recently deleted are added to the legacy counters as
							// well, so message.arg1 becomes the total removed. The handler then
							// gets the direct-delete share as deleteSum minus
							// pendingRecentlyDeletedCount.
							pendingLegacyDeletedCount += successSum;
							pendingLegacyFailedCount += failedSum;
							if (successSum > 0) {
								hasMediafolderRefresh = true;
							}
							sendDeleteFinishedMessage();
						}
					});
		}
		return recentlyDeletedDeleteController;
	}

	void sendDeleteFinishedMessage() {
		Message message = new Message();
		message.what = msg_cancel_delete_dialog;
		// obj is true only when nothing failed and at least one item went away. Example: 3 deleted
		// and 0 failed gives true; 2 deleted and 1 failed gives false; 0 deleted and 0 failed also
		// gives false.
		message.obj = pendingLegacyFailedCount == 0 && pendingLegacyDeletedCount > 0;
		message.arg1 = pendingLegacyDeletedCount;
		handler.sendMessage(message);
	}

	/**
	 * Returns the starting Intent as the result, with only the flags that are true. RESULT_OK is
	 * sent even when nothing changed.
	 */
	void stop() {
		Intent intent = getIntent();
		if (hasDataCleaned) {
			intent.putExtra("key_of_data_cleaned",
					hasDataCleaned);
		}
		if (hasMediaDataChanged) {
			intent.putExtra("key_of_media_data_changed",
					hasMediaDataChanged);
		}
		if (hasMediafolderRefresh) {
			intent.putExtra("key_of_media_folder_refresh",
					hasMediafolderRefresh);
		}
		if (hasEncryptFileStateChanged) {
			intent.putExtra(KEY_ENCRYPT_FILE_CHANGED,
					hasEncryptFileStateChanged);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/*********************** The Following for encrypt on local ********************/
	UserInfoBean mUserInfoBean;
	DialogLoading encryptDialog = null;
	DataEncrypt encryptData;
	ArrayList<Uri> imageUris = new ArrayList<Uri>();
	boolean hasLogin() {

		// Logged in means login_state is "1"; a null bean counts as logged out.
		if (mUserInfoBean != null && "1".equals(mUserInfoBean.login_state)) {
			return true;
		}

		return false;

	}

	DataIntegralRuleBean dataIntegralRuleBean;
	VIPSelectPopupWindows mBottomSelectPopupWindows;
	VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {

		@Override
		public void onSelect(int index) {

			Intent intent = new Intent();
			String className = "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity";
			intent.setClassName(getApplication(), className);
			intent.putExtra("index", index);
			startActivityForResult(intent, 111);
		}
	};

	/**
	 * Dims the window to 0.5 while the pay options are open; PopupWindowDismissListener restores
	 * it to 1.
	 */
	void showPopWindowForPay() {
		dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(this);
		mBottomSelectPopupWindows = new VIPSelectPopupWindows(this);
		mBottomSelectPopupWindows
				.setDataIntegralRuleBean(dataIntegralRuleBean);
		mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
		mBottomSelectPopupWindows.showPopWindow(findViewById(R.id.local_list_layout));
		mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
		backgroundAlpha(0.5f);
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

	class PopupWindowDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
			// Closing the pay options inside an encrypt folder with no days left also closes the
			// list.
			if ((dataFolder.isEncryptFolder())
					&& (encryptData != null)
					&& (encryptData.remainder_days <= 0)) {
				finish();
			}
		}
	}

	/**
	 * 加扰文件
	 *
	 * @param checkList
	 */
	void encryptFiles(ArrayList<DataVideo> checkList) {
		if (checkList.size() == 0) {
			Toast.makeText(LocalVideoListActivity.this,
					getString(R.string.encrypt_toast_encrypt_select_none),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ((!GlobalUtils.isVip(LocalVideoListActivity.this))
				&& (encryptData.remainder_days <= 0)) {
			String message = getString(R.string.encrypt_notify_vip_out_of_date);
			DialogDelete dialogDelete = new DialogDelete(
					LocalVideoListActivity.this,
					11508);
			dialogDelete.setMessage(message);
			dialogDelete.setButton1Title(getString(R.string.encrypt_notify_dialog_but1));
			dialogDelete.setButton2Title(getString(R.string.encrypt_notify_dialog_but2));
			dialogDelete.setDialogActionListener(dialogActionListener);
			dialogDelete.showDialog();

			return;
		}

		encryptDialog = new DialogLoading(this);
		encryptDialog.setCancelable(false);
		encryptDialog.showDialog();
		ArrayList<DataVideo> removeFromList = new ArrayList<DataVideo>();
		for (DataVideo dataVideo : checkList) {
			if (ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath)) {
				removeFromList.add(dataVideo);
			}
		}
		// Items on an external SD card are left out. Example: with 4 checked and 1 on SD, the
		// partial toast shows and 3 are encrypted. If all are on SD, nothing runs and the loading
		// dialog is closed.
		if (removeFromList.size() > 0) {
			if (removeFromList.size() >= checkList.size()) {
				Toast.makeText(this, getString(R.string.encrypt_failed_all_for_permisson), Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(msg_cancel_decrypt_dialog);
				return;
			} else {
				Toast.makeText(this, getString(R.string.encrypt_failed_part_for_permisson), Toast.LENGTH_SHORT).show();
				checkList.removeAll(removeFromList);
			}
		}

		ArrayList<DataFolder> sourceArrayList = new ArrayList<DataFolder>();
		sourceArrayList.add(dataFolder);
		int encryptCount = localDataManager.encryptFilesLocally(
				LocalVideoListActivity.this, checkList, sourceArrayList);
		// Reloaded after encrypting; the upload below sends its content list.
		encryptData = localDataManager.getDataEncrypt();
		// 取消等待框
		handler.sendEmptyMessage(msg_cancel_decrypt_dialog);
		if (encryptCount <= 0) {
			Toast.makeText(LocalVideoListActivity.this,
					getString(R.string.encrypt_toast_encrypt_failed),
					Toast.LENGTH_SHORT).show();
			return;
		}

		showEncryptFolderNotify();

		// 通知刷新界面
		handler.sendEmptyMessage(1113);

		hasEncryptFileStateChanged = true;

		Toast.makeText(
				LocalVideoListActivity.this,
				getString(
						R.string.encrypt_toast_encrypt_successful_to_private_document,
						encryptCount), Toast.LENGTH_LONG).show();
		changeMode(false);

		// 网络上传
		if (Global.isNetworkAvailable(LocalVideoListActivity.this)) {
			MoboNetUtil.sendEncryptList(LocalVideoListActivity.this,
					mUserInfoBean.id,LocalDataLib.getInstance(LocalVideoListActivity.this)
							.getD_v_id() +"", 1,
					encryptData.content, mUserInfoBean.token,
					new SimpleNetAsyncTask.SimpleNetListener() {

						@Override
						public void onPre() {
						}

						@Override
						public void onFinish(String result) {

							if (result!=null&&MoboNetUtil.isSsoLoginOut(result)) {
								// 跳转登录界面
								Intent intent = new Intent(
										LocalVideoListActivity.this,
										LoginActivity.class);
								startActivityForResult(intent,
										REQUEST_CODE_LOGIN);
								Toast.makeText(LocalVideoListActivity.this,
										getString(R.string.user_login_expired),
										Toast.LENGTH_SHORT).show();
								GlobalUtils.setUserInfo(
										LocalVideoListActivity.this, null);
							}
						}

						@Override
						public void onProgressUpdate(float progress) {

						}
					});
		}

		// 友盟
		LocalDataLib.getInstance(LocalVideoListActivity.this).addCustomEvent(
				"event_key_encrypt_but", 1,
				0);

	}

	/**
	 * 解扰
	 *
	 * @param uncheckList
	 */
	void decryptFiles(ArrayList<DataVideo> uncheckList, boolean isToastMsg) {

		encryptDialog = new DialogLoading(this);
		encryptDialog.setCancelable(false);
		encryptDialog.showDialog();
		// 准备
		int decryptCount = localDataManager.decryptFilesLocally(
				LocalVideoListActivity.this, uncheckList, dataFolder);
		encryptData = localDataManager.getDataEncrypt();

		// 取消等待框
		handler.sendEmptyMessage(msg_cancel_decrypt_dialog);

		if (decryptCount <= 0) {
			if (isToastMsg) {
				Toast.makeText(LocalVideoListActivity.this,
						getString(R.string.encrypt_toast_decrypt_failed),
						Toast.LENGTH_SHORT).show();
			}

			return;
		}

		// 通知刷新界面
		handler.sendEmptyMessage(1113);

		hasEncryptFileStateChanged = true;

		if (isToastMsg) {
			Toast.makeText(LocalVideoListActivity.this,
					getString(R.string.encrypt_toast_decrypt_successful),
					Toast.LENGTH_SHORT).show();
		}

		changeMode(false);

		// 网络上传
		if (Global.isNetworkAvailable(LocalVideoListActivity.this) && mUserInfoBean != null) {
			MoboNetUtil.sendEncryptList(LocalVideoListActivity.this,
					mUserInfoBean.id, LocalDataLib.getInstance(LocalVideoListActivity.this)
							.getD_v_id() +"",
					2, encryptData.content,
					mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {

						@Override
						public void onPre() {
						}

						@Override
						public void onFinish(String result) {
							if (result!=null&&MoboNetUtil.isSsoLoginOut(result)) {
								// 跳转登录界面
								Intent intent = new Intent(
										LocalVideoListActivity.this,
										LoginActivity.class);
								startActivityForResult(intent,
										REQUEST_CODE_LOGIN);
								Toast.makeText(LocalVideoListActivity.this,
										getString(R.string.user_login_expired),
										Toast.LENGTH_SHORT).show();
								GlobalUtils.setUserInfo(
										LocalVideoListActivity.this, null);
							}
						}

						@Override
						public void onProgressUpdate(float progress) {

						}
					});
		}

		// 友盟
		LocalDataLib.getInstance(LocalVideoListActivity.this).addCustomEvent(
				"event_key_decrypt_but", 1, 0);

	}

	/**
	 * Opens a folder in a new instance of this screen, for result.
	 */
	void openFolder(DataFolder dataFolder) {
		if (dataFolder.isEncryptFolder()) {
			LocalDataLib.getInstance(LocalVideoListActivity.this).addCustomEvent(
					"event_key_encrypt_entrance", 1,
					0);
		}
		Intent intent = new Intent(LocalVideoListActivity.this,
				LocalVideoListActivity.class);
		intent.putExtra("KEY_DATA_FOLDER", dataFolder);
		startActivityForResult(intent, REQUEST_CODE_VIDEOLIST);
	}

	/************************** for encrypt input password ****************************/
	public boolean needInputPassword() {

		if (dataFolder.isEncryptFolder() && mUserInfoBean != null
				&& encryptData != null) {

			if (encryptData.lock_count_down == 0) {

				return true;
			} else if (encryptData.lock_count_down == 1) {
				if (System.currentTimeMillis() / 1000 - homeKeyOrScreenOffTime > 60) {

					return true;
				}
			} else if (encryptData.lock_count_down == 2) {
				if (System.currentTimeMillis() / 1000 - homeKeyOrScreenOffTime > 60 * 5) {

					return true;
				}
			}

		}

		return false;
	}

	public void showInputPasswordDialog() {
		DataFolder dataFolder = LocalDataManager.getInstance(
				LocalVideoListActivity.this).getDataFolderOfEncrypt(
				LocalVideoListActivity.this, encryptData);
		DialogEncryptInputPassword dialogEncryptInputPassword = new DialogEncryptInputPassword(
				LocalVideoListActivity.this, encryptData, dataFolder);
		dialogEncryptInputPassword
				.setDialogActionListener(dialogActionListener);
		dialogEncryptInputPassword.showDialog();
	}

	/**
	 * Detects the home key from ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey". Any exception,
	 * such as a missing reason, is swallowed. needOpenSplash is set 5 s after the press.
	 */
	class HomeKeyBroadCastReceiver extends BroadcastReceiver {

		final static String SYSTEM_REASON = "reason";
		final static String SYSTEM_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					String reason = intent.getStringExtra(SYSTEM_REASON);
					if (reason.equals(SYSTEM_HOME_KEY)) {
						homeKeyOrScreenOffTime = System.currentTimeMillis() / 1000;
						hasHomeKeyPressed = true;

						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								needOpenSplash = true;
								timer.cancel();
							}
						}, 5000);

					}
				}
			} catch (Exception e) {

			}

		}

	}

	/******************************* for notify *********************************/
	void showEncryptFolderNotify() {
		// Shown once, only in the universal build, outside an encrypt folder and in portrait. The
		// flag is saved only when the note is shown.
		if ((!PlayerInfo.getPlayerInfo(LocalVideoListActivity.this)
				.isUniversal()) || dataFolder.isEncryptFolder()) {
			return;
		}

		if (GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey("has_show_encrypt_folder_notify",
				false).toString())) {
			return;
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return;
		}

		Intent intent = new Intent(this, MultiPlayerNotifyActivity.class);
		intent.putExtra("action", 113);
		startActivity(intent);

		// 保存
		SharedPreverenceLib.saveSetting(this,
				"has_show_encrypt_folder_notify", true);

	}

	void shareFiles(ArrayList<DataVideo> videoFileList) {
		ArrayList<File> fileList = new ArrayList<File>();
		imageUris.clear();
		long fileSize = 0;
		for (DataVideo dataVideo : videoFileList) {
			// imageUris is filled for shareTo; FileShare works from fileList.
			imageUris.add(Uri.parse(dataVideo.filefullpath));
			File file = new File(dataVideo.filefullpath);
			fileList.add(file);
			if (file.exists()) {
				fileSize += file.length();
			}
		}
		// 200 * 1024 * 1024 is 209,715,200 bytes, counted over existing files only. Above that the
		// user confirms first: button 1 shares, button 2 clears imageUris.
		if (fileSize > 200 * 1024 * 1024) {
			DialogDelete dialogDelete = new DialogDelete(this);
			dialogDelete.setMessage(getString(R.string.local_share_note));
			dialogDelete.setDialogActionListener(new DialogLibBase.DialogActionListener() {
				@Override
				public void onAction(int id, int action, HashMap<String, Object> data) {
					if (action == DialogLibBase.ACTION_ID_OK) {
						new FileShare(fileList, "*/*", LocalVideoListActivity.this);
					} else if (action == DialogLibBase.ACTION_ID_CANCEL) {
						imageUris.clear();
					}
				}
			});
			dialogDelete.showDialog();
		} else {
			Log.d("FileShare", "size:" + fileSize);
			new FileShare(fileList, "*/*", this);

		}

	}

	/**
	 * Sends the URIs gathered by the last shareFiles call.
	 */
	void shareTo() {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		intent.setType("*/*");
		startActivity(Intent.createChooser(intent, "share"));
	}
}
