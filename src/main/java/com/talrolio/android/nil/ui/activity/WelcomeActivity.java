/*
 * Shows the splash screen. It draws cached promotional images, starts worker threads that read ad
 * settings, refresh the image cache and make sure the native media library is loaded, then moves
 * on to the help screen on first launch or to the main screen. FinishThread loads the library,
 * waits the configured splash time and calls startNext, which does nothing until loaded is true;
 * if the library is missing, unzipHandler continues once the plugin thread posts message 2.
 * Workers reach the UI only through the handlers. Preferences in "open_manager" keep the last
 * reported version code and a first-open flag.
 */
package com.talrolio.android.nil.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.Version;
import com.talrolio.android.nil.ad.AdCreateLib;
import com.talrolio.android.nil.ad.AdIflytekCreateLib;
import com.talrolio.android.nil.ad.AdViewConfig;
import com.talrolio.android.nil.entrance.PluginManager;
import com.talrolio.android.nil.entrance.PluginNotifyActivity;
import com.talrolio.android.nil.entrance.UserHelpActivity;
import com.talrolio.android.nil.lib.DownloadData;
import com.talrolio.android.nil.lib.DownloadService;
import com.talrolio.android.nil.lib.OpenBroswer;
import com.talrolio.android.nil.lib.WelcomeJsonData;
import com.talrolio.android.nil.library.NativeLibrary;
import com.talrolio.android.nil.weiqian.WeiqianImageView;
import com.talrolio.android.nil.weiqian.WeiqianUtil;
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

/**
 * Any path into navigation (timer, back key, skip link, background tap, handlers, activity
 * results) ends in startMainActivity or startHelpActivity.
 */
public class WelcomeActivity extends BaseActivity {
	// 广告相关===============
	public static AdViewConfig mAdViewConfig = null;
	static {
		// Makes sure one shared config object exists before any instance runs.
		// AdConfigDownloadThread writes into it, and onCreate and mHandler read welcome_ad from
		// it.
		if (mAdViewConfig == null)
			mAdViewConfig = new AdViewConfig();
	}
	// ===============
	RelativeLayout welcomeLayout = null;
	WeiqianImageView mWeiqianImageView = null;
	TextView welcomeVersion = null;
	ImageView bg = null;
	ImageView welcomeBg = null;
	Bitmap background = null;
	Bitmap huoDongContent = null;
	String path = "";
	RecommendAdData mRecommendAdData = null;
	DisplayMetrics dm = null;
	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;
	AdCreateLib mAdCreateLib = null;
	/**
	 * When true, onCreate appends ".test" to both image names and both URLs, so test images are
	 * fetched and cached apart from the normal ones.
	 */
	boolean is_test = false;
	/**
	 * Splash length in seconds, read from the "splash_time" online parameter. FinishThread turns 0
	 * into 1, and mHandler shows skip only when the value is over 2.
	 */
	int entranceTime = 0;
	String actionUrl = null;
	String language = null;
	Bitmap temp = null;
	// 版本
	int lastVersion = 0;
	int curVersion = 0;

	String bg_name;
	String bg_url;
	String content_name;
	String content_url;
	WelcomeJsonData mWelcomeJsonData;

	/**
	 * Set by the first startMainActivity call, so later calls from other paths do nothing.
	 */
	boolean mainActivityHasStart = false;
	boolean helpActivityHasStart = false;
	// 是否从欢迎页面直接跳入推荐页面
	boolean startFromMainActivity = false;
	// 科大讯飞
	AdIflytekCreateLib mAdIflytekCreateLib = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.getServerAddress(WelcomeActivity.this);
		// version_code defaults to 0, so any positive installed code counts as newer. first_open
		// defaults to true, so the help screen shows until startHelpActivity clears it.
		sp = getSharedPreferences("open_manager", Context.MODE_PRIVATE);
		edit = sp.edit();
		lastVersion = sp.getInt("version_code", 0);
		firstOpen = sp.getBoolean("first_open", true);
		PackageManager mPackageManager = getPackageManager();
		// If the lookup fails, curVersion stays 0, which can't exceed lastVersion, so no install
		// is reported.
		try {
			PackageInfo pinfo = mPackageManager.getPackageInfo(
					getPackageName(), 0);
			curVersion = pinfo.versionCode;
		} catch (Exception e) {

		}
		Global.initSize(this);
		// The title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.welcome_layout);
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);// 在线参数

		// 获取广告配置
		new AdConfigDownloadThread().start();

		welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
		mWeiqianImageView = (WeiqianImageView) findViewById(R.id.welcome_ad_view);
		welcomeVersion = (TextView) findViewById(R.id.mobo_version);
		// Hidden until mHandler gets message 2 and finds a splash time over two seconds.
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
		// May be null, and the check near the end of onCreate then skips setting up the swap-image
		// view.
		mRecommendAdData = (RecommendAdData) new DataSaveLib(WelcomeActivity.this,
				"", "welcome_ad_setting.tmp").getData();
		language = Locale.getDefault().getLanguage();
		String value = OnlineConfigAgent.getInstance().getConfigParams(this,
				"welcome_action_json");

		// 根据action_type，跳转至不同的activity
		mWelcomeJsonData = new WelcomeJsonData(value, this,
				!language.contains("zh"), 1);
		String key = "";
		// Chinese locales use the Chinese parameter key and image names; any other language uses
		// the _en variants, matching the non-Chinese flag passed to WelcomeJsonData.
		if (language.contains("zh")) {
			key = "splash_action_url";
			bg_name = "welcome_huo_dong_background.png";
			content_name = "welcome_huo_dong_content_bg.png";
			bg_url = "http://www.vendor.example/update/image/welcome_huo_dong_background.png";
			content_url = "http://www.vendor.example/update/image/welcome_huo_dong_content_background.png";
		} else {
			key = "splash_action_url_en";
			bg_name = "welcome_huo_dong_background_en.png";
			content_name = "welcome_huo_dong_content_bg_en.png";
			bg_url = "http://www.vendor.example/update/image/welcome_huo_dong_background_en.png";
			content_url = "http://www.vendor.example/update/image/welcome_huo_dong_content_background_en.png";
		}
		// Enabled JSON settings replace the default name and URL only when both are present, so
		// they always change together.
		if (mWelcomeJsonData != null
				&& mWelcomeJsonData.isEnabled()
				&& mWelcomeJsonData.welcome_huo_dong_background != null
				&& mWelcomeJsonData.welcome_huo_dong_background_file_name != null) {
			bg_name = mWelcomeJsonData.welcome_huo_dong_background_file_name;
			bg_url = mWelcomeJsonData.welcome_huo_dong_background;
		}
		if (mWelcomeJsonData != null
				&& mWelcomeJsonData.isEnabled()
				&& mWelcomeJsonData.welcome_huo_dong_content_bg != null
				&& mWelcomeJsonData.welcome_huo_dong_content_bg_file_name != null) {
			content_name = mWelcomeJsonData.welcome_huo_dong_content_bg_file_name;
			content_url = mWelcomeJsonData.welcome_huo_dong_content_bg;
		}
		if (is_test) {
			bg_name += ".test";
			bg_url += ".test";
			content_name += ".test";
			content_url += ".test";
		}

		// RGB_565 stores two bytes per pixel instead of four, halving decode memory at the cost of
		// alpha.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Precedence for the tap target: an enabled JSON action_url beats the online parameter,
		// which may be null or empty, leaving taps without a URL action.
		actionUrl = OnlineConfigAgent.getInstance().getConfigParams(this, key);
		if (mWelcomeJsonData != null && mWelcomeJsonData.isEnabled()
				&& mWelcomeJsonData.action_url != null)
			actionUrl = mWelcomeJsonData.action_url;
		String bgPath = getPath(bg_name);
		if (bgPath != null) {
			// getPath returns a path whether or not the file exists. Before the first download,
			// decodeFile returns null and the layout's own background stays. An OutOfMemoryError
			// also leaves temp null.
			try {
				temp = BitmapFactory
						.decodeFile(bgPath, options);
			} catch (OutOfMemoryError e) {
			}
			background = temp;
			if (background != null) {
				// 没有全屏广告时显示活动背景
				if (mAdViewConfig == null || mAdViewConfig.welcome_ad == 0) {
					welcomeBg.setScaleType(ScaleType.FIT_XY);
					welcomeBg.setImageBitmap(background);
					welcomeBg.setBackgroundResource(0);
				}
			}
		}
		// The foreground image makes the logo view visible only when it decodes; otherwise the
		// view stays hidden as set above.
		String contentPath = getPath(content_name);
		if (contentPath != null) {
			try {
				huoDongContent = BitmapFactory.decodeFile(
						contentPath, options);
			} catch (OutOfMemoryError e) {
			}
			if (huoDongContent != null) {
				bg.setVisibility(View.VISIBLE);
				bg.setScaleType(ScaleType.FIT_CENTER);
				bg.setImageBitmap(huoDongContent);
				bg.setBackgroundResource(0);
			}
		}
		// Both threads start after the cached images are drawn. ImageDownloadThread refreshes the
		// cache for a later launch, and FinishThread decides when this screen leaves.
		new ImageDownloadThread().start();
		new FinishThread().start();

		// The swap image is set up only when saved settings allow an ad on the current Wi-Fi or
		// mobile connection.
		if (mRecommendAdData != null
				&& mRecommendAdData.needShowAd(checkWifi(), checkMobile(), false,
						-1)) {
			// 显示换图
			mWeiqianImageView.initOneAddView(mRecommendAdData.weiqian_flag,
					mRecommendAdData.ad_flag);
		}
		MoboNetUtil.actionStart(this, "start_mobo");
		MoboNetUtil.appStart(this, null);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 全屏广告相关==========================================
	public void createFullScreenAd() {
	}

	@Override
	public void onDestroy() {
		// Bitmaps are recycled and detached from their views, so their pixel memory goes with the
		// activity. When decoding worked, temp and background refer to the same bitmap.
		super.onDestroy();
		if (mWeiqianImageView != null)
			mWeiqianImageView.release();
		if (temp != null)
			temp.recycle();
		temp = null;
		if (background != null)
			background.recycle();
		background = null;
		welcomeBg.setImageBitmap(null);
		welcomeBg.setBackgroundDrawable(null);
		if (huoDongContent != null)
			huoDongContent.recycle();
		huoDongContent = null;
		bg.setImageBitmap(null);
		bg.setBackgroundDrawable(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same navigation as the timer. Before the library loads, startNext returns
		// at once, and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startNext();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets screenWidth to the longer display side and screenHeight to the shorter, whatever the
	 * orientation, then sizes dialogs, popups and player thumbnails from them. Example: a 720x1280
	 * display gives screenWidth 1280, screenHeight 720, dialogWidth 648 and popupWindowWidth 512.
	 */
	void initSize() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		if (widthPixels > heightPixels) {
			Global.screenWidth = widthPixels;
			Global.screenHeight = heightPixels;

		} else {
			Global.screenWidth = heightPixels;
			Global.screenHeight = widthPixels;

		}
		Global.dialogWidth = Global.screenHeight * 9 / 10;
		Global.popupWindowWidth = Global.screenWidth * 2 / 5;
		Bitmap temp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.player_start_quick_seek_1);
		// Splits what is left after the seek icon and a 33-pixel margin into ten, with height at
		// 16:9. A 1280 width and a 64-pixel icon give (1280-64-33)/10 = 118 and 118*9/16 = 66.
		Global.player_img_width = (Global.screenWidth - temp.getWidth() - 33) / 10;
		Global.player_img_height = Global.player_img_width * 9 / 16;
		temp.recycle();
		// 判断是否是平板，屏幕宽高，960*720，一定是平板，否则为低分辨率的手机
		if (Global.screenHeight >= 720 && Global.screenWidth >= 1000) {
			// Diagonal pixels over 160 times density gives inches, since density 1.0 means 160
			// dpi. For 1280x800 at 1.0, sqrt(1638400+640000) is about 1509 pixels, or about 9.4
			// inches.
			if (dm.density > 0f) {
				// 计算屏幕尺寸
				double screenSize = Math.sqrt(Global.screenWidth * Global.screenWidth
						+ Global.screenHeight * Global.screenHeight)
						/ (160f * dm.density);
				// Seven inches or more marks a pad and narrows dialogs to 80% of the short side.
				// The popup width depends on the screenSize value held in Global.
				if (screenSize >= 7.0) {
					Global.isPad = true;
					Global.windowMiniWidth = Global.screenHeight / 2;

					Global.dialogWidth = Global.screenHeight * 8 / 10;
					if (Global.screenSize >= 20) {
						Global.dialogWidth = Global.screenHeight * 3 / 10;
						Global.popupWindowWidth = Global.screenWidth * 1 / 6;
					} else {
						Global.popupWindowWidth = Global.screenWidth * 1 / 3;

					}

				}

				else if (screenSize >= 10.0) {
					Global.windowMiniWidth = Global.screenHeight / 4;
				}
				// 7寸以下的手机
				else if (screenSize <= 7.0) {
					Global.windowMiniWidth = Global.screenHeight * 3 / 5;
				}

			}

		}

	}

	/**
	 * Builds a path for imgname in WeiqianUtil's image directory, creating the directory if
	 * needed. It returns null when the canonical result is not strictly inside that directory:
	 * "../x.png", an empty name, or a failure to resolve. Callers must handle null.
	 */
	String getPath(String imgname) {
		String path = WeiqianUtil.getPath(this);

		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		String target = path + File.separator + imgname;
		try {
			String base = new File(path + File.separator).getCanonicalPath();
			// The trailing separator stops a sibling directory, such as images2 next to images,
			// from passing the prefix test.
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			String resolved = new File(target).getCanonicalPath();
			if (!resolved.startsWith(base) || resolved.length() == base.length())
				return null;
		} catch (IOException e) {
			return null;
		}
		return target;
	}

	// 跳转
	boolean loaded = false;
	TextView skip;
	boolean firstOpen = false;

	/**
	 * Runs off the UI thread. It loads the library or starts fetching it, refreshes online
	 * parameters, reads the splash time and posts message 2 for the skip link. It then sleeps and
	 * navigates only if the library was already loaded; otherwise unzipHandler takes over.
	 */
	class FinishThread extends Thread {
		int time = 0;

		@Override
		public void run() {
			loaded = loadNativeLibrary();
			OnlineConfigAgent.getInstance().updateOnlineConfig(WelcomeActivity.this);// 在线参数
			entranceTime = Global.parseInt(OnlineConfigAgent.getInstance()
					.getConfigParams(WelcomeActivity.this,
							"splash_time"));
			// Posted before the 0-to-1 fallback. mHandler may see either value, and both keep skip
			// hidden.
			mHandler.sendEmptyMessage(2);
			if (entranceTime == 0) {
				entranceTime = 1;
			}
			try {
				// splash_time 3 sleeps 3000 ms. A negative value makes sleep throw; the exception
				// is caught and printed, and navigation follows at once.
				Thread.sleep(entranceTime * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (loaded) {
				startNext();
			}
		}
	}

	/**
	 * Downloads url into the cache as imgname and returns its path, or null for a null or empty
	 * URL, an unusable name or an I/O failure. Bytes go to temp_file.png first and are renamed
	 * onto the target only when the count equals Content-Length, so a partial transfer never
	 * becomes the cached image.
	 */
	String downloadImage(String url, String imgname) throws Exception {
		String path = null;
		String tempPath = null;
		if (url != null && !url.equalsIgnoreCase("")) {
			InputStream is = null;
			FileOutputStream fileoutputstream = null;
			HttpURLConnection urlConnection = null;
			path = getPath(imgname);
			tempPath = getPath("temp_file.png");
			if (path == null || tempPath == null)
				return null;
			File file = new File(path);
			try {
				long downloaded = 0l;

				if (file.exists()) {
					downloaded = file.length();
				}

				URL url2 = new URL(url);
				urlConnection = (HttpURLConnection) url2
						.openConnection();
				int size = urlConnection.getContentLength();
				// The transfer is skipped only when the file exists, its length matches a nonzero
				// Content-Length and a background bitmap was decoded. An unknown length of -1
				// never matches, so it is fetched every time and never renamed.
				if (!file.exists() || size == 0 || size != downloaded
						|| background == null) {
					file.delete();
					is = urlConnection.getInputStream();
					fileoutputstream = new FileOutputStream(tempPath);
					byte buf[] = new byte[5000];
					downloaded = 0;
					int readStep = 0;
					boolean finished = false;
					// read returns -1 at end of stream; the loop then flushes and compares the
					// total with Content-Length.
					do {
						readStep = is.read(buf);
						if (readStep > 0) {
							fileoutputstream.write(buf, 0, readStep);
							downloaded += readStep;
						} else {
							fileoutputstream.flush();
							File tempFile = new File(tempPath);
							if (downloaded == size) {
								tempFile.renameTo(file);
							}
							finished = true;
						}
					} while (!finished);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				path = null;
			} catch (IOException e) {
				e.printStackTrace();
				path = null;
			} finally {
				if (fileoutputstream != null)
					try {
						fileoutputstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (urlConnection != null)
					urlConnection.disconnect();
			}
		}
		return path;
	}

	/**
	 * A background tap first tries an enabled JSON action of type 1 with a class name, then a
	 * non-empty actionUrl. Either way it records a click event keyed by language. A skip tap just
	 * navigates.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == welcomeBg) {
				if (mWelcomeJsonData != null && mWelcomeJsonData.isEnabled()
						&& mWelcomeJsonData.action_type == 1
						&& mWelcomeJsonData.class_name != null) {
					try {

						if (mWelcomeJsonData != null
								&& mWelcomeJsonData.class_name != null) {

							// These four class names are opened by MainActivity itself through the
							// start_class_name extra, not started here.
							if (mWelcomeJsonData.class_name
									.contains("BeautyShowActivity")
									|| mWelcomeJsonData.class_name
											.contains("FanxingActivity")
									|| mWelcomeJsonData.class_name
											.contains("RecommendActivity")
									|| mWelcomeJsonData.class_name
											.contains("MovieActivity")) {
								startFromMainActivity = true;
							}
						}
						startMainActivity();
						if (!startFromMainActivity) {
							// Resolving the class through newInstance needs a public no-argument
							// constructor. Any failure is only printed, after MainActivity has
							// already been started.
							Intent intent = new Intent(
									WelcomeActivity.this,
									Class.forName(
											mWelcomeJsonData.class_name)
											.newInstance().getClass());
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (actionUrl != null && !"".equals(actionUrl))
					try {
						// startNext runs first so the splash can leave while the URL is handled.
						// Links ending in .apk go to DownloadService, saved under the URL's hash
						// code, which may be negative, as in -12345.apk. Anything else opens in a
						// browser.
						startNext();
						if (actionUrl.endsWith(".apk")) {
							DownloadData downloadData = new DownloadData();
							downloadData.downloadUrl = actionUrl;
							downloadData.format = "apk";
							downloadData.fileName = actionUrl.hashCode() + ".apk";
							Intent intent = new Intent(WelcomeActivity.this,
									DownloadService.class);
							intent.putExtra("msg_download_data",
									downloadData);
							intent.putExtra("msg_download_key", 1);
							startService(intent);
						} else
							OpenBroswer.openUrlByBroswer(
									WelcomeActivity.this, actionUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				String id = "";

				if (language.contains("zh")) {
					id = "splash_click_count";
				} else
					id = "splash_click_count_en";
				MobclickAgent.onEvent(WelcomeActivity.this, id);
			} else if (v == skip) {
				startNext();
			}
		}
	};
	/**
	 * Runs on the UI thread. Message 1, posted after ad settings parse, adds the welcome ad when
	 * welcome_ad is 1. Any other message, in practice 2 from FinishThread, sets the skip link's
	 * visibility.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mAdViewConfig.welcome_ad != -1 && mAdViewConfig.welcome_ad == 1) {
					mAdCreateLib = new AdCreateLib(WelcomeActivity.this,
							"welcome_ad_id");
					View mAdView = mAdCreateLib.getAdView();
					if (mAdView != null) {
						// UNSPECIFIED specs give the ad view's natural height. A height of 0 means
						// nothing is added.
						int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
								0, View.MeasureSpec.UNSPECIFIED);

						int heightMeasureSpec = View.MeasureSpec
								.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
						mAdView.measure(widthMeasureSpec, heightMeasureSpec);
						int measureHeight = mAdView.getMeasuredHeight();
						if (measureHeight > 0) {
							welcome_ad_layout.addView(mAdView);
							// dm 只在 initSize() 中赋值
							DisplayMetrics metrics = dm != null ? dm
									: getResources().getDisplayMetrics();
							// An ad as tall as the display, or taller, gets its own skip label
							// pinned to the bottom-right corner.
							if (measureHeight >= metrics.heightPixels) {
								RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								mlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								mlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								TextView tv = new TextView(WelcomeActivity.this);
								tv.setText(R.string.skip_welcome);
								tv.setTextColor(getResources().getColor(
										R.color.white));
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
								tv.setPadding(10, 10, 10, 10);
								tv.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										startNext();
									}
								});
								welcome_ad_layout.addView(tv, mlp);
							}
						}
					}
				}
			} else {
				if (entranceTime > 2)
					skip.setVisibility(View.VISIBLE);
				else
					skip.setVisibility(View.GONE);
			}
		};
	};
	RelativeLayout welcome_ad_layout;

	/**
	 * Returns at once until loaded is true. If the activity isn't finishing and the installed
	 * version is newer, it reports an install and saves the code, then opens help on a first open
	 * or main otherwise. The HasStart flags stop repeat calls from opening a screen twice.
	 */
	void startNext() {
		if (!loaded)
			return;
		if (loaded && !isFinishing()) {
			if (curVersion > lastVersion) {
				MoboNetUtil.appInstall(this, null);
				edit.putInt("version_code", curVersion);
				edit.commit();
			}

		}
		if (firstOpen) {
			startHelpActivity();
		} else
			startMainActivity();
	}

	/**
	 * Refreshes the two cached images in turn; an exception from the first skips the second. The
	 * path field ends with the content image path or null.
	 */
	class ImageDownloadThread extends Thread {
		@Override
		public void run() {
			try {
				path = downloadImage(bg_url, bg_name);
				path = downloadImage(content_url, content_name);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving help leads to main. Returning from the plugin screen retries the library load:
		// failure finishes the activity, success goes to main.
		if (MainActivity.requestCode_help == requestCode) {
			startMainActivity();
		} else if (MainActivity.requestCode_getLib == requestCode) {
			if (!NativeLibrary.loadNativeLibrary()) {
				finish();
			} else
				startMainActivity();
		}
	}

	/**
	 * Returns true when the library already loads. Otherwise it passes one local package to
	 * PluginManager.DownloadThread with unzipHandler, picking the first that exists: the
	 * -release.apk name, the libffmpeg_ prefixed name, then the .zip. It returns false so
	 * FinishThread doesn't navigate. A libName of v7 would give v7-release.apk and
	 * libffmpeg_v7-release.apk.
	 */
	private boolean loadNativeLibrary() {
		String libName = NativeLibrary.getNativeFFmpegLibName();
		String libName_download = libName + "-release.apk";
		String libraryFileName = "libffmpeg_"
				+ libName_download;
		String libName_download_encry = NativeLibrary
				.getNativeFFmpegLibFileName().replace(".so", ".zip");
		String external_root_path = Environment.getExternalStorageDirectory()
				.getPath();
		// Falls back to the relative path "sdcard" when external storage gives no path.
		if (external_root_path == null || "".equals(external_root_path))
			external_root_path = "sdcard";
		File libLocalFile = new File(external_root_path + File.separator
				+ ".mobo" + File.separator + "library" + File.separator
				+ libName_download);
		File libLocalFile_pre = new File(external_root_path + File.separator
				+ ".mobo" + File.separator + "library" + File.separator
				+ libraryFileName);
		File libLocalFile_encry = new File(external_root_path + File.separator
				+ ".mobo" + File.separator + "library" + File.separator
				+ libName_download_encry);
		MainActivity.libName = libName;
		if (!NativeLibrary.loadNativeLibrary()) {
			// 库未加载时，按顺序使用本地已有的库文件
			if (libLocalFile.exists())
				new PluginManager.DownloadThread(this, libLocalFile, 2,
						unzipHandler);
			else if (libLocalFile_pre.exists())
				new PluginManager.DownloadThread(this, libLocalFile_pre, 2,
						unzipHandler);
			else
				new PluginManager.DownloadThread(this, libLocalFile_encry, 2,
						unzipHandler);
			return false;

		} else
			return true;
	}

	private final int msg_decomp = 111;// 等待解压
	@SuppressLint("HandlerLeak")
	Handler unzipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (!NativeLibrary.loadNativeLibrary()) {
					startPloginActivity();
				} else {
					if (curVersion > lastVersion) {
						MoboNetUtil.appInstall(WelcomeActivity.this, null);
						edit.putInt("version_code", curVersion);
						edit.commit();
					}
					if (firstOpen) {
						startHelpActivity();
					} else
						startMainActivity();
				}
			}
		}
	};

	/**
	 * Started for result with requestCode_getLib, so onActivityResult retries the load when it
	 * returns.
	 */
	private void startPloginActivity() {
		Intent mPLoginIntent = new Intent(this, PluginNotifyActivity.class);
		startActivityForResult(mPLoginIntent, MainActivity.requestCode_getLib);
	}

	/**
	 * Starts MainActivity once and finishes the splash. If a tap picked one of the four classes
	 * MainActivity handles, the name goes along as start_class_name.
	 */
	private void startMainActivity() {
		if (!mainActivityHasStart) {
			mainActivityHasStart = true;
			Intent startMainActivityIntent = new Intent(this, MainActivity.class);
			if (startFromMainActivity) {
				startMainActivityIntent.putExtra("start_class_name",
						mWelcomeJsonData.class_name);
			}
			startActivity(startMainActivityIntent);
			this.finish();
		}
	}

	/**
	 * Clears first_open before launching, so help appears only once. It is started for result, so
	 * its return leads to startMainActivity.
	 */
	private void startHelpActivity() {
		if (helpActivityHasStart)
			return;
		helpActivityHasStart = true;
		edit.putBoolean("first_open", false);
		edit.commit();
		Intent mIntent = new Intent(this, UserHelpActivity.class);
		mIntent.putExtra("show_ad", "show_ad");
		startActivityForResult(mIntent, MainActivity.requestCode_help);

	}

	/**
	 * True only when Wi-Fi info exists and its state is CONNECTED. Together with checkMobile it
	 * lets needShowAd decide by connection type.
	 */
	public boolean checkWifi() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null) {
			NetworkInfo.State wifi = info.getState();
			if (wifi != null) {
				// 状态
				boolean wifiConnected = wifi.equals(NetworkInfo.State.CONNECTED);
				if (wifiConnected) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test for the mobile network. Missing info or a missing state gives false.
	 */
	public boolean checkMobile() {
		boolean isMobileConnected = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			NetworkInfo.State mobile = info.getState();
			if (mobile != null) {
				// 状态
				isMobileConnected = mobile.equals(NetworkInfo.State.CONNECTED);
			}
		}
		return isMobileConnected;
	}

	/**
	 * Parses mobo1_ad_exchange_info into the shared config, with missing keys defaulting to 1 (0
	 * for player_ad), then posts message 1 so mHandler builds the welcome ad. A null parameter or
	 * malformed JSON leaves the config as it was and posts nothing.
	 */
	class AdConfigDownloadThread extends Thread {

		@Override
		public void run() {
			String ad_config_content = OnlineConfigAgent.getInstance()
					.getConfigParams(WelcomeActivity.this,
							"mobo1_ad_exchange_info");
			if (ad_config_content != null) {
				try {
					JSONObject obj = new JSONObject(ad_config_content);

					mAdViewConfig.main_landscape_coverflow = obj.optInt(
							"main_landscape_coverflow", 1);
					mAdViewConfig.main_landscape_list = obj.optInt(
							"main_landscape_list", 1);
					mAdViewConfig.main_portrait = obj.optInt("main_portrait",
							1);
					mAdViewConfig.player_ad = obj.optInt("player_ad", 0);
					mAdViewConfig.welcome_ad = obj.optInt("welcome_ad", 1);
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
