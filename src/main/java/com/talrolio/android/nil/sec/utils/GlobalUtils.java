package com.talrolio.android.nil.sec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import cn.seldato.skin.manager.entity.DynamicAttr;
import cn.seldato.skin.manager.listener.IDynamicNewView;

/**
 * App-wide helpers of the newer screens: screen and view sizes (initVariables), the signed-in
 * user kept in SettingUtil's preferences, VIP checks, skinning of views made in code, parsing,
 * formatting, hashing and files.
 */
public class GlobalUtils {

    // Keys of the social sign-in SDKs (stand-ins here).
    public static final String WECHAT_APP_ID = "wx_app_id";
    public static final String WECHAT_APP_SECRET = "wx_app_secret";
    public static final String SINA_APP_ID = "sina_app_id";
    public static final String QQ_APP_ID = "qq_app_id";
    public static final String TWITTER_APP_KEY = "twitter_app_key";
    public static final String TWITTER_APP_SECRET = "twitter_app_secret";
    /** Broadcast of the WeChat sign-in result; the extra WECHAT_LOGIN_USER_INFO holds the UserInfoBean. */
    public static final String ACTION_WECHAT_LOGIN = "com.talrolio.android.nil.ACTION_WECHAT_LOGIN";
    public static final String WECHAT_LOGIN_USER_INFO = "WECHAT_LOGIN_USER_INFO";

    public static String questionnaire_url = Global.serverBaseUrl + "questionnaire/";

    // ---- sizes (initVariables) ----
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /** Diagonal in inches; 7 and up is a tablet. */
    public static double screenSize = 0;
    public static int player_normal_dialog_width = 0;
    public static int player_normal_dialog_height = 0;
    public static int player_normal_dialog_width_p = 0;
    public static int player_normal_dialog_height_p = 0;
    public static int media_path_list_img_width = 0;
    public static int media_path_list_img_height = 0;
    public static int local_grid_thumbnail_width = 0;
    public static int local_grid_thumbnail_height = 0;
    /** One quick-seek thumbnail; ten fill the width of the screen. */
    public static int player_img_width = 0;
    public static int player_img_height = 0;

    /**
     * Reads the display into the size fields. Widths are kept for the landscape player, the
     * "_p" ones for portrait.
     */
    public static void initVariables(Context activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        double xInches = dm.widthPixels / (double) dm.xdpi;
        double yInches = dm.heightPixels / (double) dm.ydpi;
        screenSize = Math.sqrt(xInches * xInches + yInches * yInches);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // kept in landscape order, as the callers read them: width the long side, height the short
        screenWidth = longSide;
        screenHeight = shortSide;
        player_normal_dialog_width = longSide * 3 / 8;
        player_normal_dialog_height = shortSide * 5 / 6;
        player_normal_dialog_width_p = shortSide * 5 / 6;
        player_normal_dialog_height_p = longSide / 2;
        media_path_list_img_width = dip2px(activity, 96);
        media_path_list_img_height = media_path_list_img_width * 9 / 16;
        local_grid_thumbnail_width = (shortSide - dip2px(activity, 24)) / 2;
        local_grid_thumbnail_height = local_grid_thumbnail_width * 9 / 16;
        initQuickSeekImageSize(activity);
    }

    public static void initQuickSeekImageSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        player_img_width = (longSide - dip2px(context, 40)) / 10;
        player_img_height = player_img_width * 9 / 16;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // ---- the signed-in user ----
    /** The saved user, or null when nobody is signed in. */
    public static UserInfoBean getUserInfo(Context context) {
        String json = SettingUtil.readSettingString(context, SettingUtil.USERINFOKEY, null);
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves the user; null signs out. */
    public static void setUserInfo(Context context, UserInfoBean userInfoBean) {
        SettingUtil.writeSetting(context, SettingUtil.USERINFOKEY,
                userInfoBean == null ? null : new Gson().toJson(userInfoBean));
    }

    public static boolean isVip(Context context) {
        UserInfoBean userInfoBean = getUserInfo(context);
        return userInfoBean != null && userInfoBean.is_associator;
    }

    /** Skins other than the default: for a VIP, or while a skin trial still has days. */
    public static boolean couldChangeSkin(Context context) {
        UserInfoBean userInfoBean = getUserInfo(context);
        return userInfoBean != null && (userInfoBean.is_associator || userInfoBean.skin_remaining_days > 0);
    }

    // A VIP may hide sections of the Net tab; everyone else sees them all.
    public static boolean isShowNet(Context context) {
        UserInfoBean u = getUserInfo(context);
        return !(u != null && u.is_associator && u.wipe_net);
    }

    public static boolean isShowLive(Context context) {
        UserInfoBean u = getUserInfo(context);
        return !(u != null && u.is_associator && u.wipe_live);
    }

    public static boolean isShowOnline(Context context) {
        UserInfoBean u = getUserInfo(context);
        return !(u != null && u.is_associator && u.wipe_video);
    }

    public static boolean isShowOnlineSchool(Context context) {
        UserInfoBean u = getUserInfo(context);
        return !(u != null && u.is_associator && u.wipe_online_school);
    }

    public static boolean isShowTv(Context context) {
        UserInfoBean u = getUserInfo(context);
        return !(u != null && u.is_associator && u.wipe_tv);
    }

    public static boolean isShowNews(Context context) {
        UserInfoBean u = getUserInfo(context);
        return !(u != null && u.is_associator && u.wipe_news);
    }

    /** Ads of these networks are shown to users who are not VIP. */
    public static boolean isShowAdinCubeAd(Context context) {
        return !isVip(context);
    }

    public static boolean isShowKedaxunfeiAd(Context context) {
        return !isVip(context);
    }

    public static void setLoginInfo(Context context, String userName, String password) {
        SettingUtil.writeSetting(context, SettingUtil.USER_NAME_KEY, userName);
        SettingUtil.writeSetting(context, SettingUtil.USER_PWD_KEY, password);
    }

    public static String getUName(Context context) {
        return SettingUtil.readSettingString(context, SettingUtil.USER_NAME_KEY, null);
    }

    public static String getUPWD(Context context) {
        return SettingUtil.readSettingString(context, SettingUtil.USER_PWD_KEY, null);
    }

    public static DataIntegralRuleBean getDataIntegralRuleBean(Context context) {
        return new ObjectSaveReadUtil<DataIntegralRuleBean>().readObject(context, SettingUtil.USER_INTEGRAL_RULE_KEY);
    }

    public static void setDataIntegralRuleBean(Context context, DataIntegralRuleBean dataIntegralRuleBean) {
        new ObjectSaveReadUtil<DataIntegralRuleBean>().saveObject(context, dataIntegralRuleBean, SettingUtil.USER_INTEGRAL_RULE_KEY);
    }

    /** True when the app of the named sign-in service ("QQ", "sina", "wechat") is installed. */
    public static boolean isThirdClientAvailable(Context context, String client) {
        String packageName;
        if ("QQ".equalsIgnoreCase(client)) {
            packageName = "com.tencent.mobileqq";
        } else if ("sina".equalsIgnoreCase(client)) {
            packageName = "com.sina.weibo";
        } else if ("wechat".equalsIgnoreCase(client)) {
            packageName = "com.tencent.mm";
        } else {
            packageName = client;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---- overlay window permission ----
    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Opens the system screen where the user allows drawing over other apps. */
    public static void requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---- skin ----
    /**
     * Skins a view made in code: attrName "background", "button" or "textColor" takes the skin's
     * version of resId, now and on later skin changes. Works when context is a skinnable screen.
     */
    public static void dynamicAddImageViewToActivity(Context context, View view, String attrName, int resId) {
        if (context instanceof IDynamicNewView && view != null) {
            List<DynamicAttr> dynamicAttrs = new ArrayList<DynamicAttr>();
            dynamicAttrs.add(new DynamicAttr(attrName, resId));
            ((IDynamicNewView) context).dynamicAddView(view, dynamicAttrs);
        }
    }

    // ---- images ----
    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    /** Options showing resId while loading, on failure and for an empty uri; cached in memory and on disk. */
    public static DisplayImageOptions getDisplayImageOptions(Context context, int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** The image at path, sampled to at most 480x800 and compressed to about 100 KB. */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 480 || options.outHeight / sample > 800) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > 100 * 1024 && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /** Writes the bitmap to path, as JPEG for a .jpg/.jpeg name and PNG otherwise. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        String lower = path.toLowerCase(Locale.US);
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
        }
    }

    // ---- parsing: a bad value gives 0 (false) ----
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean parseBoolean(String s) {
        return s != null && Boolean.parseBoolean(s.trim());
    }

    public static boolean isEmail(String s) {
        return s != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s.trim());
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean isPhone(String s) {
        return s != null && Pattern.matches("^1\\d{10}$", s.trim());
    }

    // ---- time and sizes as text ----
    /** ms as mm:ss, or h:mm:ss from an hour up. */
    public static String playtime2Display(long ms) {
        return Global.playtime2Display(ms);
    }

    public static String playtime2Display(float ms) {
        return Global.playtime2Display((long) ms);
    }

    public static String getFormatedTime(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    /** The date text in ms; 0 when it can't be read. */
    public static long DateToLong(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The date text in seconds; 0 when it can't be read. */
    public static int DateToInt(String date, String pattern) {
        return (int) (DateToLong(date, pattern) / 1000);
    }

    /** Bytes as "512 B", "1.5 KB", "2.25 MB", "1.02 GB". */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + " KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + " MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + " GB";
    }

    // ---- files ----
    /** File name of path without its extension. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getTextFileContent(File file) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    /**
     * Local file for a downloaded media url: named after key, or after the url's hash when key is
     * empty, keeping the url's extension.
     */
    public static String getDownloadMediaPath(String url, String key) {
        String dir = Global.rootPath + File.separator + "media";
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String name = (key == null || key.length() == 0) ? encrypt32(url) : key;
        String format = Global.getFormatOf(url);
        return dir + File.separator + name + (format.length() > 0 ? "." + format : "");
    }

    // ---- hashes ----
    /** MD5 of the text as 32 lower-case hex digits. */
    public static String encrypt32(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest((text == null ? "" : text).getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** Hex digest ("MD5", "SHA1", ...) of the file at path; null when it can't be read. */
    public static String getHash(String path, String algorithm) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1".equalsIgnoreCase(algorithm) ? "SHA-1" : algorithm);
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
