/*
 * Runs the splash screen: it shows cached splash images, waits a configurable delay, and then
 * opens the first-run help screen or the main screen. onCreate reads launch state from the
 * "open_manager" preferences, picks image names and URLs by language and remote config, and starts
 * three threads. AdConfigDownloadThread parses ad switches into the static mAdViewConfig and posts
 * message 1 to mHandler; ImageDownloadThread refreshes the cached images for the next launch;
 * FinishThread loads the native library and waits before calling startNext. If the library is
 * missing, loadNativeLibrary hands a package file to PluginManager and unzipHandler does the
 * routing instead. The timer, back key, skip views and splash click all end in startMainActivity
 * or startHelpActivity, whose synchronized flags let only the first call open each screen.
 */
package com.talrolio.android.nil.entrance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.MainActivity;
import com.talrolio.android.nil.Version;
import com.talrolio.android.nil.ad.AdCreateLib;
import com.talrolio.android.nil.ad.AdIflytekCreateLib;
import com.talrolio.android.nil.ad.AdViewConfig;
import com.talrolio.android.nil.lib.DownloadData;
import com.talrolio.android.nil.lib.DownloadService;
import com.talrolio.android.nil.lib.OpenBroswer;
import com.talrolio.android.nil.lib.WelcomeJsonData;
import com.talrolio.android.nil.library.NativeLibrary;
import com.talrolio.android.nil.weiqian.WeiqianImageView;
import com.talrolio.android.nil.weiqian.WeiqianUtil;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.android.recommend.lib.RecommendAdData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

	RelativeLayout welcomeLayout = null;

	WeiqianImageView mWeiqianImageView = null;

	TextView welcomeVersion = null;

	ImageView bg = null;

	ImageView welcomeBg = null;

	TextView skip;

	/**
	 * Holds the decoded splash background, the same bitmap as temp; downloadImage also
	 * re-downloads whenever this is null.
	 */
	Bitmap background = null;
	// 活动 内容bg 以及图片
	Bitmap huoDongContent = null;

	/**
	 * Written by ImageDownloadThread with the result of its last downloadImage call, so after a
	 * run it holds the content image's path or null.
	 */
	String path = "";

	RecommendAdData mRecommendAdData = null;

	DisplayMetrics dm = null;

	/**
	 * Static, so it outlives this activity and is shared across launches in the same process;
	 * AdConfigDownloadThread writes it off the UI thread while onCreate and mHandler read it.
	 */
	public static AdViewConfig mAdViewConfig = new AdViewConfig();

	/**
	 * The "open_manager" file holds "version_code", the last version whose install was reported,
	 * and "first_open", true until the help screen has been launched once.
	 */
	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;

	AdCreateLib mAdCreateLib = null;

	/**
	 * When true, onCreate appends ".test" to every image name and URL, so a separate set of splash
	 * files is fetched and cached.
	 */
	boolean is_test = false;// 测试用

	/**
	 * Splash delay in seconds from the "splash_time" config; FinishThread raises 0 to 1, and
	 * mHandler shows the skip view only when it exceeds 2.
	 */
	int entranceTime = 0;

	String actionUrl = null;// 点击启动页后跳转的地址

	String language = null;// 用来区分语言 growing打点统计 以及语言显示资源的切换

	/**
	 * Cache file names and download URLs for the background and content images, chosen in onCreate
	 * and read later by ImageDownloadThread.
	 */
	String bg_name, content_name, bg_url, content_url;

	private final int msg_decomp = 111;

	/**
	 * Receives the decode result before it is copied to background.
	 */
	Bitmap temp = null;

	/**
	 * When curVersion exceeds this, the first successful routing reports an install and stores
	 * curVersion; upgrading from 10 to 11 reports once, and later launches compare 11 with 11.
	 */
	int lastVersion = 0;

	int curVersion = 0;

	/**
	 * Guards startMainActivity so a second caller, such as the timer after a click, does not open
	 * MainActivity again.
	 */
	boolean mainActivityHasStart = false;

	/**
	 * Set when the splash click targets one of the four classes that MainActivity opens itself;
	 * startMainActivity then passes the class name as the "start_class_name" extra.
	 */
	boolean startFromMainActivity = false;

	WelcomeJsonData mWelcomeJsonData;

	AdIflytekCreateLib mAdIflytekCreateLib = null;
	RelativeLayout welcome_ad_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.getServerAddress(WelcomeActivity.this);
		// lastVersion defaults to 0, so any installed versionCode counts as new on the first
		// launch; firstOpen defaults to true.
		sp = getSharedPreferences("open_manager", MODE_PRIVATE);
		edit = sp.edit();
		lastVersion = sp.getInt("version_code", 0);
		firstOpen = sp.getBoolean("first_open", true);

		// If the package lookup fails, the exception is swallowed and curVersion stays 0, so no
		// install is reported.
		PackageManager mPackageManager = getPackageManager();
		PackageInfo info;
		try {
			info = mPackageManager.getPackageInfo(this.getPackageName(), 0);
			curVersion = info.versionCode;
		} catch (Exception e) {
		}

		// The window feature and flags below come before setContentView, which Android requires
		// for requestWindowFeature.
		Global.initSize(this);
		// 第一个函数是定义不显示window top窗口的
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 这里定义全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 这里是定义单一方向,即横屏竖屏方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 这里是给定局layout
		setContentView(R.layout.welcome_layout);

		// Values read below are whatever the agent holds at this moment; FinishThread repeats the
		// refresh before reading splash_time.
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);

		// Its message 1 is handled by mHandler on the UI thread, which is busy until onCreate
		// returns, so the views found below exist before the message is handled.
		new AdConfigDownloadThread().start();

		welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
		mWeiqianImageView = (WeiqianImageView) findViewById(R.id.welcome_ad_view);
		welcomeVersion = (TextView) findViewById(R.id.mobo_version);
		skip = (TextView) findViewById(R.id.skip);
		skip.setOnClickListener(mOnClickListener);
		skip.setVisibility(View.GONE);

		welcomeVersion.setText(Version.getVersionName());

		bg = (ImageView) findViewById(R.id.mobo_welcome_logo);
		welcomeBg = (ImageView) findViewById(R.id.mobo_welcome_bg);
		welcome_ad_layout = (RelativeLayout) findViewById(R.id.welcome_ad_layout);

		welcomeBg.setOnClickListener(mOnClickListener);
		bg.setVisibility(View.GONE);
		welcomeVersion.setVisibility(View.GONE);

		// Cached recommend-ad settings from "welcome_ad_setting.tmp"; a null result skips the ad
		// view below.
		mRecommendAdData = (RecommendAdData) new DataSaveLib(this, "", "welcome_ad_setting.tmp").getData();

		language = Locale.getDefault().getLanguage();

		String welcome_action_json = OnlineConfigAgent.getInstance().getConfigParams(this, "welcome_action_json");

		// The third argument is true for any non-Chinese locale; when the parsed JSON is enabled,
		// its fields override the defaults chosen next.
		mWelcomeJsonData = new WelcomeJsonData(welcome_action_json, this, !language.contains("zh"), 1);

		String actionUrlName = null;

		// Language codes containing "zh" get the Chinese file names, config key and URLs; every
		// other locale gets the "_en" variants.
		if (language.contains("zh")) {
			actionUrlName = "splash_action_url";
			bg_name = "welcome_huo_dong_background.png";
			content_name = "welcome_huo_dong_content_bg.png";
			bg_url = "http://media.example/update/image/welcome_huo_dong_background.png";
			content_url = "http://media.example/update/image/welcome_huo_dong_content_background.png";
		} else {
			actionUrlName = "splash_action_url_en";
			bg_name = "welcome_huo_dong_background_en.png";
			content_name = "welcome_huo_dong_content_bg_en.png";
			bg_url = "http://media.example/update/image/welcome_huo_dong_background_en.png";
			content_url = "http://media.example/update/image/welcome_huo_dong_content_background_en.png";
		}

		// Each override applies only when both the URL and its file name are present, so a URL
		// without a name keeps the defaults.
		if (mWelcomeJsonData != null && mWelcomeJsonData.isEnabled()) {
			if (mWelcomeJsonData.welcome_huo_dong_background != null && mWelcomeJsonData.welcome_huo_dong_background_file_name != null) {
				bg_name = mWelcomeJsonData.welcome_huo_dong_background_file_name;
				bg_url = mWelcomeJsonData.welcome_huo_dong_background;
			}
		}
		if (mWelcomeJsonData != null && mWelcomeJsonData.isEnabled()) {
			if (mWelcomeJsonData.welcome_huo_dong_content_bg != null && mWelcomeJsonData.welcome_huo_dong_content_bg_file_name != null) {
				content_name = mWelcomeJsonData.welcome_huo_dong_content_bg_file_name;
				content_url = mWelcomeJsonData.welcome_huo_dong_content_bg;
			}
		}

		if (is_test) {
			bg_name += ".test";
			bg_url += ".test";
			content_name += ".test";
			content_url += ".test";
		}

		// RGB_565 uses two bytes per pixel instead of four, halving the memory of a full-screen
		// decode; an OutOfMemoryError is still caught and leaves the bitmap null.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// The click target is the language-specific config value, replaced by the JSON action_url
		// when that is enabled and present.
		actionUrl = OnlineConfigAgent.getInstance().getConfigParams(this, actionUrlName);

		if (mWelcomeJsonData != null && mWelcomeJsonData.isEnabled()) {
			if (mWelcomeJsonData.action_url != null) {
				actionUrl = mWelcomeJsonData.action_url;
			}
		}

		// Only images cached by an earlier launch are shown; getPath gives null for names that
		// escape the cache directory.
		String bgPath = getPath(bg_name);
		if (bgPath != null) {
			try {
				temp = BitmapFactory.decodeFile(bgPath, options);
			} catch (OutOfMemoryError error) {

			}
			background = temp;
			if (background != null) {
				// Because mAdViewConfig is static, welcome_ad here may come from an earlier launch
				// in this process or already from AdConfigDownloadThread; the background is drawn
				// only when the welcome ad is off.
				if (mAdViewConfig == null || mAdViewConfig.welcome_ad == 0)// 如果可以显示开机广告
																			// 则代表此处肯定后盖 所以不设置即可
				{
					welcomeBg.setScaleType(ImageView.ScaleType.FIT_XY);
					welcomeBg.setImageBitmap(background);
					welcomeBg.setBackgroundResource(0);
				}
			}
		}

		// A decoded content image makes the logo view visible and replaces its drawable, centered
		// without stretching.
		String contentPath = getPath(content_name);
		if (contentPath != null) {
			try {
				huoDongContent = BitmapFactory.decodeFile(contentPath, options);
			} catch (OutOfMemoryError error) {

			}

			if (huoDongContent != null) {
				bg.setVisibility(View.VISIBLE);
				bg.setScaleType(ImageView.ScaleType.FIT_CENTER);
				bg.setImageBitmap(huoDongContent);
				bg.setBackgroundResource(0);
			}
		}

		// Downloads start after the cached files were decoded, so a refreshed image appears only
		// on a later launch.
		new ImageDownloadThread().start();

		// FinishThread decides when the splash ends; onCreate does not wait for it.
		new FinishThread().start();

		// The ad view is set up only when needShowAd accepts the current Wi-Fi and mobile state.
		if (mRecommendAdData != null) {
			if (mRecommendAdData.needShowAd(checkWifi(), checkMobile(), false, -1)) {
				mWeiqianImageView.initOneAddView(mRecommendAdData.weiqian_flag, mRecommendAdData.ad_flag);
			}
		}

		MoboNetUtil.actionStart(WelcomeActivity.this, "start_mobo");
		// 记录启动次数
		MoboNetUtil.appStart(WelcomeActivity.this, null);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Clears both image views after recycling so neither keeps drawing a recycled bitmap.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mWeiqianImageView != null) {
			mWeiqianImageView.release();
		}
		if (temp != null) {
			temp.recycle();
		}
		temp = null;

		if (background != null) {
			background.recycle();
		}
		background = null;

		welcomeBg.setImageBitmap(null);
		welcomeBg.setBackgroundDrawable(null);

		if (huoDongContent != null) {
			huoDongContent.recycle();
		}
		huoDongContent = null;

		bg.setImageBitmap(null);
		bg.setBackgroundDrawable(null);

	}

	/**
	 * Back goes through startNext instead of finishing, so it skips the splash rather than
	 * leaving; returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startNext();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void createFullScreenAd() {

	}

	/**
	 * Stores the longer screen side as Global.screenWidth and the shorter as Global.screenHeight
	 * whatever the orientation; 1080x1920 gives screenWidth 1920, screenHeight 1080, dialogWidth
	 * 972 and popupWindowWidth 768.
	 */
	void initSize() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if (width > height) {
			Global.screenWidth = width;
			Global.screenHeight = height;
		} else {
			Global.screenWidth = height;
			Global.screenHeight = width;
		}

		Global.dialogWidth = Global.screenHeight * 9 / 10;
		Global.popupWindowWidth = Global.screenWidth * 2 / 5;

		// With screenWidth 1920 and a 100-pixel-wide drawable, player_img_width is
		// (1920-100-33)/10 = 178 and player_img_height is 178*9/16 = 100.
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.player_start_quick_seek_1);
		Global.player_img_width = (Global.screenWidth - tempBitmap.getWidth() - 33) / 10;
		Global.player_img_height = Global.player_img_width * 9 / 16;
		tempBitmap.recycle();

		if (Global.screenHeight >= 720 && Global.screenWidth >= 1000)// 这里检测是否是PAD
		{
			if (dm.density > 0) {
				// Diagonal in inches is the pixel diagonal over 160*density; 2560x1600 at density
				// 2 gives about 3019/320 = 9.4, which counts as a pad.
				double screenSize = Math.sqrt((Global.screenWidth * Global.screenWidth + Global.screenHeight * Global.screenHeight))
						/ (160 * dm.density);

				if (screenSize >= 7) {
					Global.isPad = true;
					Global.windowMiniWidth = Global.screenHeight / 2;
					Global.dialogWidth = Global.screenHeight * 8 / 10;
					if (Global.screenSize >= 20) {
						Global.dialogWidth = Global.screenHeight * 3 / 10;
						Global.popupWindowWidth = Global.screenWidth * 1 / 6;
					} else {
						Global.popupWindowWidth = Global.screenWidth * 1 / 3;
					}
				} else if (screenSize >= 10) {
					Global.windowMiniWidth = Global.screenHeight / 4;
				} else if (screenSize <= 7) {
					Global.windowMiniWidth = Global.screenHeight * 3 / 5;
				}
			}
		}

	}

	/**
	 * Creates the cache directory when absent, then compares canonical paths so a name such as
	 * "../x.png" that resolves outside it yields null, as does an IOException; accepted names
	 * return the directory path joined with the name.
	 */
	String getPath(String imgname) {
		String path = WeiqianUtil.getPath(WelcomeActivity.this);
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			String basePath = file.getCanonicalPath();
			String targetPath = new File(file, imgname).getCanonicalPath();
			if (!targetPath.startsWith(basePath + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return path + File.separator + imgname;
	}

	/**
	 * Returns null for a null or empty URL, a rejected name or a failed I/O step; otherwise
	 * returns the target path whether or not a new download happened.
	 */
	String downloadImage(String url, String imgname) throws Exception {
		// 这里判断是否下载过了
		String path = null;
		if (url != null && !url.equalsIgnoreCase("")) {
			path = getPath(imgname);
			if (path == null) {
				return null;
			}
			// Data lands in temp_file.png and is renamed onto the target only after the copy, so
			// the target never holds a partial file.
			String tempPath = getPath("temp_file.png");
			File imageFile = new File(path);
			HttpURLConnection connection = null;
			try {
				long fileSize = 0;
				if (imageFile.exists()) {
					fileSize = imageFile.length();
				}
				URL downloadURL = new URL(url);
				connection = (HttpURLConnection) downloadURL.openConnection();
				int length = connection.getContentLength();
				// Skips the download only when the cached file exists, the server reports a
				// nonzero length equal to its size, and background decoded at startup; a cached
				// 20480-byte file with Content-Length 20480 is kept.
				if (!imageFile.exists() || length == 0 || length != fileSize || background == null) {
					imageFile.delete();// 这里删除文件 然后重新下载
					InputStream is = connection.getInputStream();
					FileOutputStream fileoutputstream = new FileOutputStream(tempPath);

					try {
						int size = 0;
						// Copies in 5000-byte chunks, counting bytes to compare with the reported
						// length.
						byte[] b = new byte[5 * 1000];
						int len;
						while ((len = is.read(b)) > 0) {
							fileoutputstream.write(b, 0, len);
							size += len;
						}
						fileoutputstream.flush();
						File tempFile = new File(tempPath);
						// A length of -1 means the server sent none, so the file is accepted as
						// is; otherwise a short read leaves the temp file unrenamed and the
						// deleted target absent until a later launch.
						if (length < 0 || size == length) {
							tempFile.renameTo(imageFile);
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						path = null;
					} catch (IOException e) {
						e.printStackTrace();
						path = null;
					} finally {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (fileoutputstream != null) {
							try {
								fileoutputstream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				path = null;

			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return path;
	}

	/**
	 * An enabled JSON action of type 1 opens a named activity; otherwise a non-empty actionUrl is
	 * downloaded as an APK or opened in the browser; either way the click event is logged.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == welcomeBg) {

				if (mWelcomeJsonData != null && mWelcomeJsonData.isEnabled() && mWelcomeJsonData.action_type == 1 && mWelcomeJsonData.class_name != null) {
					try {
						// These four classes are left to MainActivity, which receives the name
						// through startMainActivity; any other class is started right after
						// MainActivity, landing above it.
						if (mWelcomeJsonData.class_name.contains("BeautyShowActivity") || mWelcomeJsonData.class_name.contains("FanxingActivity") || mWelcomeJsonData.class_name.contains("RecommendActivity") || mWelcomeJsonData.class_name.contains("MovieActivity")) {
							startFromMainActivity = true;// 这四个类由主界面负责启动
						}
						startMainActivity();

						if (!startFromMainActivity) {
							// newInstance needs a public no-argument constructor; any failure,
							// including an unknown class name, is caught and printed after
							// MainActivity has already started.
							Intent intent = new Intent(WelcomeActivity.this, Class.forName(mWelcomeJsonData.class_name).newInstance().getClass());
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (actionUrl != null && !"".equals(actionUrl)) {
					try {
						// Routes away first, then starts the URL action on top.
						startNext();
						if (actionUrl.endsWith(".apk")) {
							DownloadData downloadData = new DownloadData();
							downloadData.downloadUrl = actionUrl;
							downloadData.format = "apk";
							// The APK name comes from the URL's hash code, so the same URL always
							// maps to the same file, e.g. "12345.apk", or "-12345.apk" for a
							// negative hash.
							downloadData.fileName = actionUrl.hashCode() + ".apk";
							Intent intent = new Intent(WelcomeActivity.this, DownloadService.class);
							intent.putExtra("msg_download_data", downloadData);
							intent.putExtra("msg_download_key", DownloadService.msg_start_download);
							startService(intent);
						} else {
							OpenBroswer.openUrlByBroswer(WelcomeActivity.this, actionUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Non-Chinese locales log "splash_click_count_en" instead.
				String growing = "splash_click_count";
				if (!language.contains("zh")) {
					growing += "_en";
				}
				MobclickAgent.onEvent(WelcomeActivity.this, growing);
			} else if (v == skip) {
				startNext();
			}
		}
	};

	/**
	 * Both downloads run in order on one thread, sharing the temp file; an exception escaping the
	 * first call skips the second.
	 */
	class ImageDownloadThread extends Thread {
		public void run() {
			try {
				path = downloadImage(bg_url, bg_name);
				path = downloadImage(content_url, content_name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created on the UI thread as a field, so both messages run there and may touch views; message
	 * 1 comes from AdConfigDownloadThread, message 2 from FinishThread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (mAdViewConfig.welcome_ad != -1 && mAdViewConfig.welcome_ad == 1) {
					mAdCreateLib = new AdCreateLib(WelcomeActivity.this, "welcome_ad_id");
					View adView = mAdCreateLib.getAdView();
					if (adView != null) {
						// Unspecified specs let the ad report its natural height; a height of 0
						// means the ad is not added.
						int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
						adView.measure(w, h);
						int height = adView.getMeasuredHeight();
						if (height > 0) {
							welcome_ad_layout.addView(adView);
							// dm 只在 initSize 中赋值, 这里需要屏幕高度
							if (dm == null) {
								dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(dm);
							}
							// An ad at least as tall as the screen covers the splash, so a skip
							// label of its own goes in the bottom-right corner; this local skip
							// shadows the field.
							if (height >= dm.heightPixels) {
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								TextView skip = new TextView(WelcomeActivity.this);
								skip.setText(R.string.skip_welcome);
								skip.setTextColor(getResources().getColor(R.color.white));
								skip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0F);
								skip.setPadding(10, 10, 10, 10);
								skip.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										startNext();
									}
								});
								welcome_ad_layout.addView(skip, layoutParams);
							}

						}
					}
				}
			} else {
				// splash_time 3 shows the skip view, 2 hides it.
				if (entranceTime > 2) {
					skip.setVisibility(View.VISIBLE);
				} else {
					skip.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Set by FinishThread; the timer routes, and startNext records the install, only when it is
	 * true.
	 */
	boolean loaded = false;

	class FinishThread extends Thread {

		int time = 0;

		public void run() {
			// Loads the library before the delay; on failure loadNativeLibrary has already handed
			// a file to PluginManager, whose unzipHandler routing replaces the timer's.
			loaded = loadNativeLibrary();
			OnlineConfigAgent.getInstance().updateOnlineConfig(WelcomeActivity.this);
			// Message 2 asks the UI thread to show or hide the skip view based on this value.
			entranceTime = Global.parseInt(OnlineConfigAgent.getInstance().getConfigParams(WelcomeActivity.this, "splash_time"));
			mHandler.sendEmptyMessage(2);
			// A zero value becomes one second; sleep takes 1000 ms per second, so 3 gives 3000 ms.
			if (entranceTime == 0) {
				entranceTime = 1;
			}
			try {
				sleep(1000 * entranceTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the library failed, the timer does not route; unzipHandler or the plugin screen
			// takes over.
			if (loaded) {
				startNext();
			}
		}

	}

	/**
	 * The install is recorded only when the library loaded and the activity is not finishing, so a
	 * call after startMainActivity finished it does not report again; routing still happens either
	 * way.
	 */
	void startNext() {
		if (loaded && (!isFinishing())) {
			if (curVersion > lastVersion) {
				// 一旦文件完毕 再去记录version_code
				MoboNetUtil.appInstall(WelcomeActivity.this, null);
				edit.putInt("version_code", curVersion);
				edit.commit();
			}
		}
		if (firstOpen) {
			startHelpActivity();
		} else {
			startMainActivity();
		}
	}

	/**
	 * Help returning leads to MainActivity; the plugin screen returning retries the native library
	 * and finishes the splash when it still fails.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (MainActivity.requestCode_help == requestCode) {
			startMainActivity();

		} else if (MainActivity.requestCode_getLib == requestCode) {// 如果返回goback
																	// 则直接返回
			boolean result = NativeLibrary.loadNativeLibrary();
			if (!result) {
				// 直接退出
				finish();
			} else {
				startMainActivity();
			}
		}
	}

	/**
	 * Looks in <external storage>/.mobo/library for the lib name plus "-release.apk", the same
	 * with a "libffmpeg_" prefix, then the lib file name with ".so" replaced by ".zip"; the zip is
	 * the fallback even when absent.
	 */
	private boolean loadNativeLibrary() {
		String name = NativeLibrary.getNativeFFmpegLibName() + "-release.apk";
		String name2 = "libffmpeg_" + name;
		String name3 = NativeLibrary.getNativeFFmpegLibFileName().replace(".so", ".zip");

		// Falls back to the relative "sdcard" when the external path is null or empty.
		String rootPathName = Environment.getExternalStorageDirectory().getPath();
		if (rootPathName == null || "".equals(rootPathName)) {
			rootPathName = "sdcard";
		}

		File mFile = new File(rootPathName + File.separator + ".mobo" + File.separator + "library" + File.separator + name);
		File mFile2 = new File(rootPathName + File.separator + ".mobo" + File.separator + "library" + File.separator + name2);
		File mFile3 = new File(rootPathName + File.separator + ".mobo" + File.separator + "library" + File.separator + name3);
		MainActivity.libName = NativeLibrary.getNativeFFmpegLibName();

		// Returns true without touching any file when the library already loads; otherwise the
		// chosen file goes to PluginManager.DownloadThread with code 2 and unzipHandler.
		boolean result = NativeLibrary.loadNativeLibrary();
		if (!result) {
			if (mFile.exists()) {
				new PluginManager.DownloadThread(WelcomeActivity.this, mFile, 2, unzipHandler);
			} else if (mFile2.exists()) {
				new PluginManager.DownloadThread(WelcomeActivity.this, mFile2, 2, unzipHandler);
			} else {
				new PluginManager.DownloadThread(WelcomeActivity.this, mFile3, 2, unzipHandler);
			}
			return false;
		} else
			return true;
	}

	/**
	 * On message 2, retries the load; success does the same version recording and routing as
	 * startNext without its loaded or isFinishing check, and failure opens the plugin screen.
	 */
	Handler unzipHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2) {
				boolean result = NativeLibrary.loadNativeLibrary();
				if (!result) {
					startPloginActivity();
				} else {
					if (curVersion > lastVersion) {
						MoboNetUtil.appInstall(WelcomeActivity.this, null);
						edit.putInt("version_code", curVersion);
						edit.commit();
					}
					if (firstOpen) {
						startHelpActivity();
					} else {
						startMainActivity();
					}
				}
			}

		};
	};

	/**
	 * Its result returns through onActivityResult with requestCode_getLib.
	 */
	private void startPloginActivity() {
		Intent i = new Intent(WelcomeActivity.this, PluginNotifyActivity.class);
		startActivityForResult(i, MainActivity.requestCode_getLib);

	}

	/**
	 * Synchronized so the timer thread and UI-thread callers cannot both pass the flag check;
	 * finishing removes the splash from the back stack.
	 */
	private synchronized void startMainActivity() {
		// 如果MainActivity已经开始 则不再进行
		if (!mainActivityHasStart) {
			mainActivityHasStart = true;
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			if (startFromMainActivity) {
				intent.putExtra("start_class_name", mWelcomeJsonData.class_name);
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Loaded from "first_open" in onCreate and kept for this launch even after startHelpActivity
	 * clears the stored value.
	 */
	boolean firstOpen = false;

	boolean helpActivityHasStart = false;

	/**
	 * The stored flag is cleared before launching, so the next launch goes straight to
	 * MainActivity; the result reaches onActivityResult with requestCode_help.
	 */
	private synchronized void startHelpActivity() {
		if (helpActivityHasStart) {
			return;
		}
		helpActivityHasStart = true;
		edit.putBoolean("first_open", false);
		edit.commit();

		Intent intent = new Intent(WelcomeActivity.this, UserHelpActivity.class);

		intent.putExtra("show_ad", "show_ad");

		startActivityForResult(intent, MainActivity.requestCode_help);
	}

	/**
	 * Only the CONNECTED state counts, so a connecting or absent Wi-Fi network gives false.
	 */
	public boolean checkWifi() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			NetworkInfo.State state = networkInfo.getState();
			if (state != null) {
				return state.equals(NetworkInfo.State.CONNECTED);
			}
		}
		return false;
	}

	/**
	 * Same check for the mobile network; null info or state leaves false.
	 */
	public boolean checkMobile() {
		boolean flag = false;

		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			NetworkInfo.State state = networkInfo.getState();
			if (state != null) {
				flag = state.equals(NetworkInfo.State.CONNECTED);
			}
		}

		return flag;
	}

	/**
	 * Missing keys take defaults, 1 for the main and welcome slots and 0 for player_ad, so
	 * {"welcome_ad":0} turns only the welcome ad off.
	 */
	class AdConfigDownloadThread extends Thread {
		public void run() {

			String values = OnlineConfigAgent.getInstance().getConfigParams(WelcomeActivity.this, "mobo1_ad_exchange_info");
			if (values != null) {
				try {
					JSONObject mJsonObject = new JSONObject(values);
					mAdViewConfig.main_landscape_coverflow = mJsonObject.optInt("main_landscape_coverflow", 1);
					mAdViewConfig.main_landscape_list = mJsonObject.optInt("main_landscape_list", 1);
					mAdViewConfig.main_portrait = mJsonObject.optInt("main_portrait", 1);
					mAdViewConfig.player_ad = mJsonObject.optInt("player_ad", 0);
					mAdViewConfig.welcome_ad = mJsonObject.optInt("welcome_ad", 1);
					// Posted only after a successful parse, so a missing or malformed value never
					// shows the welcome ad.
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
