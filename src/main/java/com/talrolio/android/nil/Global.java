package com.talrolio.android.nil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.talrolio.android.nil.sec.data.SubtitleStyle;
import com.talrolio.android.nil.sec.utils.ServerOverride;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.ServerAddressBean;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * App-wide state of the older screens and the player: screen sizes set by initSize, settings
 * copied in by Setting.loadSetting, the folder playlist, bitmap caches, file paths, and small
 * helpers (parsing, sizes, bitmaps, network state).
 */
public class Global {

	/**
	 * Base address of the app's own server. The app's one server setting (ServerOverride) or
	 * setServerBaseUrl points it at another server, e.g. a local stand-in.
	 */
	public static String serverBaseUrl = ServerOverride.url("http://www.vendor.example/");
	public static String ServerAddressUrl = serverBaseUrl + "app/server_address.php";
	public static String SubtitleSearchUrl = serverBaseUrl + "subtitle/search/";
	public static String UploadScreenShotToServerUrl = serverBaseUrl + "screenshot/upload";
	public static String AddScreenShotInfoToServerUrl = serverBaseUrl + "screenshot/add_info";

	public static void setServerBaseUrl(String baseUrl) {
		serverBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		ServerAddressUrl = serverBaseUrl + "app/server_address.php";
		SubtitleSearchUrl = serverBaseUrl + "subtitle/search/";
		UploadScreenShotToServerUrl = serverBaseUrl + "screenshot/upload";
		AddScreenShotInfoToServerUrl = serverBaseUrl + "screenshot/add_info";
	}

	// ---- folders ----
	public static String rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + ".mobo";
	public static String root = rootPath + File.separator;
	public static String userDataRootPath = rootPath + File.separator + "userdata";
	public static String avatarPhotoLocalRootPath = rootPath + File.separator + "avatar";

	// ---- screen sizes (initSize) ----
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int realScreenWidth = 480;
	public static int realScreenHeight = 800;
	/** Diagonal in inches. */
	public static double screenSize = 4;
	public static boolean isPad = false;
	public static int dialogWidth = 400;
	public static int popupWindowWidth = 192;
	public static int windowMiniWidth = 240;
	public static int thumbnailWidth = 160;
	public static int thumbnailHeight = 90;
	public static int player_img_width = 48;
	public static int player_img_height = 27;

	// ---- settings (Setting.loadSetting) ----
	public static int backgroundColor = 0;
	public static int tempBgColor = 0;
	public static boolean bgColorRandom = false;
	public static int bgImgIndex = 0;
	public static Drawable currentBitmapDrawable = null;
	public static String characterSet = "GBK";
	public static String volumeKeySetting = "volume_key_valume";
	public static String operation_of_home_key = "1";
	public static boolean screenTips = true;
	public static boolean showBatteryInfo = true;
	public static boolean playNext = true;
	public static boolean save_brightness_volume = false;
	public static boolean double_click_to_quit = false;
	public static boolean seek_by_percent = false;
	public static boolean setting_thumb_animation = true;
	public static boolean exitCompletely = false;
	public static boolean displayFileNameCircular = false;
	public static boolean playWhileScreenOff = false;
	public static boolean scanFilter = true;
	public static boolean hasRemovedAd = false;
	public static boolean saveDecodeMode = true;
	public static boolean saveProportionAuto = false;
	public static boolean showCloseAdDialog = true;
	public static boolean screen_ratation = true;
	public static int internal_type = 0;
	public static String[] typeList = null;
	public static ArrayList<String> typeArray = new ArrayList<String>();
	public static ArrayList<Integer> typeSelectArray = new ArrayList<Integer>();

	// ---- player state ----
	public static float defaultLight = -1f;
	public static float defaultVolume = -1f;
	public static int lastProportion = 0;
	public static int lastCustomProportionWidth = 0;
	public static int lastCustomProportionHeight = 0;
	public static int lastMiniVideoWidth = 0;
	public static int lastMiniVideoHeight = 0;
	public static int lastX = 0;
	public static int lastY = 0;
	/** Videos of the folder being played, and the index of the one playing. */
	public static ArrayList<String> teleplayList = new ArrayList<String>();
	public static int currentIndex = -1;
	/** The older players' living instances: a new one releases the one before it. */
	public static CMPlayer mCMPlayer = null;
	public static SystemPlayer mSystemPlayer = null;
	public static ArrayList<SubtitleStyle> SubtitleStyleList = new ArrayList<SubtitleStyle>();

	// ---- bitmap caches, by file path ----
	public static HashMap<String, Bitmap> imagesMap = new HashMap<String, Bitmap>();
	public static HashMap<String, Bitmap> roundedCornerimagesMap = new HashMap<String, Bitmap>();
	public static HashMap<String, Bitmap> topRoundedCornerimagesMap = new HashMap<String, Bitmap>();
	public static HashMap<String, Bitmap> musicAlbumArtMap = new HashMap<String, Bitmap>();

	// ---- parsing: a bad number gives 0 (false), as in GlobalUtils ----
	public static int parseInt(String s) {
		return com.talrolio.android.nil.sec.utils.GlobalUtils.parseInt(s);
	}

	public static long parseLong(String s) {
		return com.talrolio.android.nil.sec.utils.GlobalUtils.parseLong(s);
	}

	public static float parseFloat(String s) {
		return com.talrolio.android.nil.sec.utils.GlobalUtils.parseFloat(s);
	}

	public static boolean parseBoolean(String s) {
		return com.talrolio.android.nil.sec.utils.GlobalUtils.parseBoolean(s);
	}

	// ---- sizes ----
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Reads the display into the size fields. screenWidth is the long side and screenHeight the
	 * short one, as the player runs in landscape. A screen of 7 inches and up with at least
	 * 1000x720 pixels counts as a tablet.
	 */
	public static void initSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
		getRealSize(activity);
		screenSize = dm.density > 0 ? Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight)
				/ (160 * dm.density) : 0;
		isPad = screenHeight >= 720 && screenWidth >= 1000 && screenSize >= 7;
		dialogWidth = screenHeight * 9 / 10;
		popupWindowWidth = screenWidth * 2 / 5;
		windowMiniWidth = isPad ? screenHeight / 2 : screenHeight * 3 / 5;
		if (isPad) {
			dialogWidth = screenHeight * 8 / 10;
			popupWindowWidth = screenWidth / 3;
		}
		thumbnailWidth = screenHeight / 3;
		thumbnailHeight = thumbnailWidth * 9 / 16;
		player_img_width = screenWidth / 10;
		player_img_height = player_img_width * 9 / 16;
	}

	/** Whole display size, system bars included, into realScreenWidth/Height. */
	public static void getRealSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		realScreenWidth = dm.widthPixels;
		realScreenHeight = dm.heightPixels;
	}

	/** Width taken by a navigation bar at the side (landscape); 0 without one. */
	public static int getScreentWidthChanged(Activity activity) {
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics usable = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
		activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
		return Math.max(0, real.widthPixels - usable.widthPixels);
	}

	/** Height taken by a navigation bar at the bottom; 0 without one. */
	public static int getScreentHeightChanged(Activity activity) {
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics usable = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
		activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
		return Math.max(0, real.heightPixels - usable.heightPixels);
	}

	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/** Width in pixels of text drawn at textSizeDp. */
	public static int getStringWidth(Resources res, String text, int textSizeDp) {
		Paint paint = new Paint();
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSizeDp, res.getDisplayMetrics()));
		return (int) Math.ceil(paint.measureText(text));
	}

	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isZH(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage().startsWith("zh");
	}

	/** True on a device with a smart bar in place of navigation keys (Build.hasSmartBar, where the system has it). */
	public static boolean hasSmartBar() {
		try {
			return (Boolean) Class.forName("android.os.Build").getMethod("hasSmartBar").invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasBackKey() {
		return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	}

	/** Colours the view with the chosen background colour, else the chosen background image. */
	public static void setBackground(View view, int orientation) {
		if (view == null) {
			return;
		}
		if (backgroundColor != 0) {
			view.setBackgroundColor(backgroundColor);
		} else if (currentBitmapDrawable != null) {
			view.setBackgroundDrawable(currentBitmapDrawable);
		}
	}

	// ---- network ----
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkWifi(Context context) {
		return checkNetworkType(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean checkMobile(Context context) {
		return checkNetworkType(context, ConnectivityManager.TYPE_MOBILE);
	}

	static boolean checkNetworkType(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == type;
	}

	/** True when the shared storage is mounted. */
	public static boolean checkHasData(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasInstalledGooglePlay(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens this app's page in the store. */
	public static void openGooglePlay(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server for its service addresses and hands them to MoboNetUtil and the subtitle
	 * search.
	 */
	public static void getServerAddress(Context context) {
		MoboNetUtil.getServerAddress(context, ServerAddressUrl, new SimpleNetAsyncTask.SimpleNetListener() {
			@Override
			public void onProgressUpdate(float progress) {
			}

			@Override
			public void onPre() {
			}

			@Override
			public void onFinish(String result) {
				ServerAddressBean bean = null;
				try {
					bean = new Gson().fromJson(result, ServerAddressBean.class);
				} catch (Exception e) {
				}
				if (bean == null || bean.zimusousuo == null || bean.tongji == null || bean.video == null) {
					return;
				}
				MoboNetUtil.setBaseUrl(bean.tongji, bean.zimusousuo, bean.video);
				SubtitleSearchUrl = bean.zimusousuo + (bean.zimusousuo.endsWith("/") ? "" : "/") + "subtitle/search/";
			}
		});
	}

	// ---- time ----
	/** ms as mm:ss, or h:mm:ss from an hour up. */
	public static String playtime2Display(long ms) {
		long totalSeconds = ms / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	public static String playtime2Display(float ms) {
		return playtime2Display((long) ms);
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	// ---- playlist of a folder ----
	/**
	 * Fills teleplayList with the media files of path's folder, sorted by name, and points
	 * currentIndex at path.
	 */
	public static void initVideoList(String path, Activity activity) {
		teleplayList.clear();
		currentIndex = -1;
		if (path == null) {
			return;
		}
		File file = new File(path);
		File folder = file.getParentFile();
		File[] files = folder == null ? null : folder.listFiles();
		if (files != null) {
			LocalDecodeModelLib lib = LocalDecodeModelLib.getInstance(activity);
			ArrayList<String> list = new ArrayList<String>();
			for (File f : files) {
				if (f.isFile() && lib.checkIsMedia(f.getPath())) {
					list.add(f.getPath());
				}
			}
			Collections.sort(list);
			teleplayList.addAll(list);
		}
		currentIndex = teleplayList.indexOf(file.getPath());
		if (currentIndex < 0) {
			teleplayList.add(0, file.getPath());
			currentIndex = 0;
		}
	}

	/** The preset subtitle styles, in the order the style list shows them. */
	public static void initSubtitleStyleList(Context context) {
		SubtitleStyleList = SubtitleStyle.getDefaultStyles();
	}

	// ---- paths ----
	static String makeDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/** Folder (ending in "/") under rootPath for sub, made if missing. */
	public static String getPathOf(String sub) {
		String path = rootPath + (sub.startsWith("/") ? "" : "/") + sub;
		if (!path.endsWith("/")) {
			path += "/";
		}
		return makeDir(path);
	}

	/** Extension of a file name or url, without the dot. */
	public static String getFormatOf(String url) {
		String name = getFileNameOf(url);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** File name of a url or path, without the extension. */
	public static String getNameOf(String url) {
		String name = getFileNameOf(url);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	static String getFileNameOf(String url) {
		if (url == null) {
			return "";
		}
		int query = url.indexOf('?');
		if (query >= 0) {
			url = url.substring(0, query);
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean isFileExistedOf(String path) {
		return path != null && new File(path).exists();
	}

	/** Folder (ending in "/") where cut videos are saved. */
	public static String createCutVideoSavePath() {
		return makeDir(Environment.getExternalStorageDirectory().getPath() + "/Movies/cut/");
	}

	/** Name ending added to a cut video's base name. */
	public static String createCutVideoFileName() {
		return "_cut_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".mp4";
	}

	/** Folder (ending in "/") where GIFs are saved. */
	public static String getGifSavePath() {
		return makeDir(Environment.getExternalStorageDirectory().getPath() + "/Pictures/gif/");
	}

	public static String getScreenShotWithoutSuffixPathOf(String videoPath, int pos) {
		return makeDir(rootPath + "/screenshot/") + videoPath.hashCode() + "_" + pos;
	}

	public static String getScreenShotPathOf(String videoPath, int pos) {
		return getScreenShotWithoutSuffixPathOf(videoPath, pos) + ".png";
	}

	public static String getQuickThumbnailWithoutSuffixPathOf(String videoPath, String suffix, int index) {
		return makeDir(rootPath + "/quick_thumbs/") + videoPath.hashCode() + suffix + "_" + index;
	}

	public static String getQuickThumbnailPathOf(String videoPath, String suffix, int index) {
		return getQuickThumbnailWithoutSuffixPathOf(videoPath, suffix, index) + ".png";
	}

	// ---- bitmaps ----
	public static Bitmap getBitmap(String path) {
		if (path == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** The bitmap at path, from imagesMap when it was read before. */
	public static Bitmap getBitmapByPath(String path) {
		Bitmap bitmap = imagesMap.get(path);
		if (bitmap == null) {
			bitmap = getBitmap(path);
			if (bitmap != null) {
				imagesMap.put(path, bitmap);
			}
		}
		return bitmap;
	}

	public static Bitmap getBitmapById(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	/** The image at path, sampled down to no more than the screen size. */
	public static Bitmap getLessThanScreenBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeSampleSize(options, -1, Math.max(realScreenWidth, screenWidth)
				* Math.max(realScreenHeight, screenHeight));
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Power-of-two sample size keeping the short side >= minSideLength and pixels <= maxNumOfPixels. */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initialSize;
		if (upperBound < lowerBound) {
			initialSize = lowerBound;
		} else if (maxNumOfPixels == -1 && minSideLength == -1) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}
		int roundedSize = 1;
		if (initialSize <= 8) {
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		return roundCorners(bitmap, radius, false);
	}

	/** Rounds only the two top corners. */
	public static Bitmap getTopRoundedCornerBitmap(Bitmap bitmap, int radius) {
		return roundCorners(bitmap, radius, true);
	}

	static Bitmap roundCorners(Bitmap bitmap, int radius, boolean topOnly) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		if (topOnly) {
			canvas.drawRect(0, bitmap.getHeight() / 2f, bitmap.getWidth(), bitmap.getHeight(), paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** The image at path (a music file gives its album art) scaled to width x height. */
	static Bitmap loadScaled(String path, int width, int height) {
		Bitmap bitmap = null;
		if (LocalDecodeModelLib.checkIsMusic(path)) {
			bitmap = createAlbumArt(path);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = computeSampleSize(options, Math.max(1, Math.min(width, height)), -1);
			options.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeFile(path, options);
			} catch (OutOfMemoryError e) {
				bitmap = null;
			}
		}
		return getScaledBitmap(bitmap, width, height);
	}

	/** Scaled, round-cornered image of path, kept in roundedCornerimagesMap. */
	public static Bitmap getRoundedCornerScaledBitmap(String path, int width, int height) {
		Bitmap bitmap = roundedCornerimagesMap.get(path);
		if (bitmap == null) {
			bitmap = getRoundedCornerBitmap(loadScaled(path, width, height), Math.max(1, width / 20));
			if (bitmap != null) {
				roundedCornerimagesMap.put(path, bitmap);
			}
		}
		return bitmap;
	}

	/** Scaled image of path with round top corners, kept in topRoundedCornerimagesMap. */
	public static Bitmap getTopRoundedCornerScaledBitmap(String path, int width, int height) {
		Bitmap bitmap = topRoundedCornerimagesMap.get(path);
		if (bitmap == null) {
			bitmap = getTopRoundedCornerBitmap(loadScaled(path, width, height), Math.max(1, width / 20));
			if (bitmap != null) {
				topRoundedCornerimagesMap.put(path, bitmap);
			}
		}
		return bitmap;
	}

	public static void releaseRoundedCornerScaledBitmap() {
		roundedCornerimagesMap.clear();
	}

	public static void releaseTopRoundedCornerScaledBitmap() {
		topRoundedCornerimagesMap.clear();
	}

	/** The picture embedded in a media file; null when it has none. */
	public static Bitmap createAlbumArt(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			byte[] art = retriever.getEmbeddedPicture();
			if (art != null) {
				return BitmapFactory.decodeByteArray(art, 0, art.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/** Album art of a music file, kept in musicAlbumArtMap. */
	public static Bitmap getAlbumArt(String path) {
		Bitmap bitmap = musicAlbumArtMap.get(path);
		if (bitmap == null) {
			bitmap = createAlbumArt(path);
			if (bitmap != null) {
				musicAlbumArtMap.put(path, bitmap);
			}
		}
		return bitmap;
	}

	/** PNG bytes of bmp; the bitmap is recycled when needRecycle is set. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
