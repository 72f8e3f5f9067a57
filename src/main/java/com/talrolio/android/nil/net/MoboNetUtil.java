/*
 * Builds and sends this app's HTTP requests. Each request method fills a bean or a string map,
 * turns it into JSON with one shared Gson instance, and passes a method name, URL and body to a
 * new SimpleNetAsyncTask, attaches the caller's listener and starts it, but only when
 * Global.isNetworkAvailable reports a connection. Endpoint URLs are static strings built from
 * three base URLs, and setBaseUrl rebuilds most of them, so it must run before any request meant
 * for the new hosts. The get...Bean helpers add device and app details, and getUUID supplies the
 * user id by falling back through several sources.
 */
package com.talrolio.android.nil.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.talrolio.android.nil.net.SimpleNetAsyncTask.SimpleNetListener;
import com.talrolio.android.nil.net.bean.ActionInfoBean;
import com.talrolio.android.nil.net.bean.AppStartBean;
import com.talrolio.android.nil.net.bean.CommentBean;
import com.talrolio.android.nil.net.bean.FeedbackBean;
import com.talrolio.android.nil.net.bean.MediaInfoBean;
import com.talrolio.android.nil.net.bean.PostSubtitleBean;
import com.talrolio.android.nil.net.bean.ScreenShotBean;
import com.talrolio.android.nil.net.bean.UserInfoBean;
import com.talrolio.android.nil.net.bean.VideoFeedbackBean;
import com.talrolio.android.nil.net.bean.VideoInfoBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every member is static, so the URLs, the Gson instance and the cached preference objects are
 * shared by all callers in the process.
 */
public class MoboNetUtil {

    /**
     * Prefix for the subtitle, feedback, media-played and app-start URLs; setBaseUrl makes sure it
     * ends in a slash before building them.
     */
    public static String baseUrl = "http://www.media-host.example:8000/";
	/**
	 * Used as a complete request URL by several methods below; many of them tell their requests
	 * apart only by the JSON body, where several set "m" and "f" keys.
	 */
	public static String baseUrl_new = "http://www.media-host.example/app/index.php";
	/**
	 * Prefix for every "m/..." endpoint from userLoginUrl through postCommentLikeUrl.
	 */
	public static String baseUrl_online = "http://203.0.113.52/";  //视频上传
	
    /**
     * These initializers run once, when the class loads, so assigning baseUrl_online alone does
     * not change them; only setBaseUrl recomputes each one.
     */
    public static String userLoginUrl = baseUrl_online + "m/login/"; //用户登陆
	public static String userRegisterUrl = baseUrl_online + "m/user_register/";  //用户注册
	public static String videoUploadFileUrl = baseUrl_online + "m/video_upload_file/"; //视频文件上传地址
	public static String videoUploadInfoUrl = baseUrl_online + "m/video_upload_info/"; //视频信息上传地址
	
	public static String videoHomeUrl = baseUrl_online + "m/video_homepage/";  //主页
	public static String userVideoHomeUrl = baseUrl_online + "m/user_homepage/";  //个人主页
	
	public static String videoAuditUrl = baseUrl_online + "m/video_audit_list/";  //个人上传视频列表
	public static String deleteVideoUrl = baseUrl_online + "m/video_delete/";  //删除视频
	public static String videoCollectionListUrl = baseUrl_online + "m/video_collection_present/";  //视频收藏列表
	public static String videoFeedbackUrl = baseUrl_online + "m/send_feedback/";  //视频反馈
	public static String videoCollectionUrl = baseUrl_online + "m/video_collection/";  //视频收藏
	public static String playVideoUrl = baseUrl_online + "m/video_info/";  // 视频详细
	public static String videoDownloadUrl = baseUrl_online + "m/video_download/"; //视频传地址
	public static String sendBarrageUrl = baseUrl_online + "m/send_barrage/"; //弹幕的发送
	public static String getBarrageUrl = baseUrl_online + "m/get_barrage/";  //弹幕的获取
	public static String sendCommentUrl = baseUrl_online + "m/video_comment_reply/"; //评论的发送
	public static String getCommentUrl = baseUrl_online + "m/video_comment_present/";  //评论的获取
	public static String postCommentLikeUrl = baseUrl_online + "m/video_comment_like/";  //评论的点赞
	/**
	 * Absolute URL that setBaseUrl never touches, so it keeps this host after the other URLs are
	 * reconfigured.
	 */
	public static String videoShareUrl = "http://video.media-host.example:8888/m/video_share/";  //视频的分享
	
	/**
	 * Only this URL ends in a slash, because getSubtitle appends a hash directly to it.
	 */
	public static String getSubtitleUrl = baseUrl + "get_subtitle/";
	public static String postSubtitleUrl = baseUrl + "post_subtitle";
	public static String postFeedbackUrl = baseUrl + "post_feedback";
	public static String mediaFilePlayedUrl = baseUrl + "media_file_played";
	public static String appStartUrl = baseUrl + "app_start9";
	/**
	 * Shared serializer for every request body; with Gson's default settings, null fields and null
	 * map values are left out of the JSON.
	 */
	public static Gson gson = new Gson();
	/**
	 * These three are written only by getUUID, and only when it falls back to the stored random
	 * id; each such call overwrites them.
	 */
	static SharedPreferences sp = null;
	static SharedPreferences.Editor edit = null;
	static String randomUUID = null;

	/**
	 * 
	 * @param baseUrl_http
	 * 用户行为统计 发送
	 * @param baseUrl_use
	 * 字幕，反馈，
	 * @param baseUrl_video
	 * 视频 发送
	 */
	public static void setBaseUrl(String baseUrl_http, String baseUrl_use,
			String baseUrl_video) {
		// baseUrl_use drives the subtitle and feedback group; for example "x" becomes "x/", and
		// getSubtitleUrl then becomes "x/get_subtitle/".
		baseUrl = baseUrl_use;
		if (!baseUrl.endsWith("/"))
			baseUrl = baseUrl + "/";

		getSubtitleUrl = baseUrl + "get_subtitle/";
		postSubtitleUrl = baseUrl + "post_subtitle";
		postFeedbackUrl = baseUrl + "post_feedback";
		mediaFilePlayedUrl = baseUrl + "media_file_played";
		appStartUrl = baseUrl + "app_start9";
		
		// baseUrl_http is stored as given, with no slash added, because it is used as a whole URL
		// and not as a prefix.
		baseUrl_new = baseUrl_http;
		// Unlike baseUrl, this slash is appended without a check, so callers pass the video host
		// without a trailing slash.
		baseUrl_online = baseUrl_video + "/";
		userLoginUrl = baseUrl_online + "m/login/";
		userRegisterUrl = baseUrl_online + "m/user_register/";
		videoUploadFileUrl = baseUrl_online + "m/video_upload_file/";
		videoUploadInfoUrl = baseUrl_online + "m/video_upload_info/";
		videoHomeUrl = baseUrl_online + "m/video_homepage/";
		userVideoHomeUrl = baseUrl_online + "m/user_homepage/";
		videoAuditUrl = baseUrl_online + "m/video_audit_list/";
		deleteVideoUrl = baseUrl_online + "m/video_delete/";
		videoCollectionListUrl = baseUrl_online + "m/video_collection_present/";
		videoFeedbackUrl = baseUrl_online + "m/send_feedback/";
		videoCollectionUrl = baseUrl_online + "m/video_collection/";
		playVideoUrl = baseUrl_online + "m/video_info/";
		videoDownloadUrl = baseUrl_online + "m/video_download/";
		sendBarrageUrl = baseUrl_online + "m/send_barrage/";
		getBarrageUrl = baseUrl_online + "m/get_barrage/";
		sendCommentUrl = baseUrl_online + "m/video_comment_reply/";
		getCommentUrl = baseUrl_online + "m/video_comment_present/";
		postCommentLikeUrl = baseUrl_online + "m/video_comment_like/";
	}

	/**
	 * Sends a GET with a null body to the URL the caller supplies, so any parameters must already
	 * be in Url.
	 */
	public static void getServerAddress(final Context context, String Url,
			SimpleNetListener simpleNetListener) {
		// With no network, no task is created and the listener is never called, so callers get no
		// callback at all; every request method below behaves the same way.
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("GET", Url, null);
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}

	/**
	 * Same shape as getServerAddress: a GET with a null body to the URL the caller supplies.
	 */
	public static void getScreenShotListStatus(final Context context,
			final String Url, SimpleNetListener simpleNetListener) {

		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("GET", Url, null);
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}

	}

	/**
	 * Same shape as getServerAddress; the caller builds the whole URL.
	 */
	public static void getScreenShotList(final Context context,
			final String Url, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("GET", Url, null);
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}

	/**
	 * Copies only the listed fields into a new bean, so the caller's bean is not changed, and sets
	 * uid to the device id from getUUID.
	 */
	public static void postScreenShot(final Context context,
			final String Url, ScreenShotBean scb,
			SimpleNetListener simpleNetListener) {
		ScreenShotBean scb_send = new ScreenShotBean();
		// getUUID runs even when the device is offline, and it may create and store a random id.
		scb_send.uid = getUUID(context);
		scb_send.bytes = scb.bytes;
		scb_send.imageH = scb.imageH;
		scb_send.imageW = scb.imageW;
		scb_send.red = scb.red;
		scb_send.green = scb.green;
		scb_send.blue = scb.blue;
		scb_send.file_name = scb.file_name;

		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST", Url,
					gson.toJson(scb_send));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}

	/**
	 * Sends a GET with a null body, so any vote data must already be in Url.
	 */
	public static void postUpOrDownVote(final Context context,
			final String Url, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("GET", Url, null);
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}

	/**
	 * Changes the caller's feedbackBean in place, overwriting its user id and device fields with
	 * values from getUserInfoBean before the bean is serialized.
	 */
	public static void postFeedback(final Context context,
			FeedbackBean feedbackBean, SimpleNetListener simpleNetListener) {
		UserInfoBean userInfo = getUserInfoBean(context);

		feedbackBean.user_id = userInfo.user_id;
		// The bean's app_name receives the package name, not a display name.
		feedbackBean.app_name = userInfo.package_name;
		feedbackBean.app_version = userInfo.app_version;
		feedbackBean.phone_os = userInfo.phone_os;
		feedbackBean.phone_version = userInfo.phone_version;
		feedbackBean.phone_model = userInfo.phone_model;
		feedbackBean.time_zone = userInfo.time_zone;

		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST",
					postFeedbackUrl, gson.toJson(feedbackBean));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}

	/**
	 * Sends the request without a listener, so the caller never learns the outcome.
	 */
	public static void actionStart(final Context context, String action_name) {
		ActionInfoBean actionInfoBean = getActionInfoBean(context);
		actionInfoBean.action_name = action_name;

		// The request is skipped when offline, but the action bean has already been built, which
		// includes the getUUID lookup.
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(actionInfoBean));
			task.execute("");
		}

	}

	/**
	 * The hash is appended exactly as given, with no encoding, so it must already be valid in a
	 * URL path.
	 */
	public static void getSubtitle(final Context context, String hash,
			SimpleNetListener simpleNetListener) {
		String subtitleUrl = getSubtitleUrl + hash;
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("GET",
					subtitleUrl, null);
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}

	/**
	 * An AppStartBean is built only to copy three device fields into the caller's bean; its time,
	 * zone, language and version are dropped.
	 */
	public static void postSubtitle(final Context context,
			final PostSubtitleBean postSubtitleBean,
			SimpleNetListener simpleNetListener) {
		AppStartBean appStartBean = getAppStartBean(context);
		postSubtitleBean.phone_model = appStartBean.phone_model;
		postSubtitleBean.phone_os = appStartBean.phone_os;
		postSubtitleBean.phone_version = appStartBean.phone_version;

		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST",
					postSubtitleUrl, gson.toJson(postSubtitleBean));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}

	/**
	 * The caller's bean is serialized unchanged, with no device fields added, and posted to
	 * baseUrl_new.
	 */
	public static void mediaFilePlayed(final Context context,
			MediaInfoBean mediaInfoBean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(mediaInfoBean));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}

	/**
	 * Each call builds a fresh bean, so start_time is the moment of the call, in seconds.
	 */
	public static void appStart(final Context context,
			SimpleNetListener simpleNetListener) {
		AppStartBean appStartBean = getAppStartBean(context);
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(appStartBean));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Posts the full getUserInfoBean, including package name and start time, to baseUrl_new.
	 */
	public static void appInstall(final Context context,
			SimpleNetListener simpleNetListener) {
		UserInfoBean userInfoBean = getUserInfoBean(context);
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(userInfoBean));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Sets "m" and "f" on the caller's bean, then sends it with the "POST2" method to
	 * userRegisterUrl, not to baseUrl_new.
	 */
	public static void userRegister(final Context context, UserInfoBean userInfoBean,
			SimpleNetListener simpleNetListener) {
		userInfoBean.m = "users";
		userInfoBean.f = "register";
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					userRegisterUrl, gson.toJson(userInfoBean));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Builds its body from getRegisterUserInfoBean, which puts the device id in uuid and not in
	 * user_id, and posts it to baseUrl_new with "POST".
	 */
	public static void userCheck(final Context context, String name,
			SimpleNetListener simpleNetListener) {
		UserInfoBean userInfoBean = getRegisterUserInfoBean(context);
		userInfoBean.m = "users";
		userInfoBean.f = "check";
		userInfoBean.name = name;
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(userInfoBean));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Follows the same pattern as userRegister: the caller's bean gets "m" and "f" set, then goes
	 * to userLoginUrl with "POST2".
	 */
	public static void userLogin(final Context context, UserInfoBean userInfoBean,
			SimpleNetListener simpleNetListener) {
		userInfoBean.m = "users";
		userInfoBean.f = "login";
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					userLoginUrl, gson.toJson(userInfoBean));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Sends the device fields plus both the account name and the new nickname, with f set to
	 * "rename".
	 */
	public static void userChangeNickname(final Context context, String name, String nickname,
			SimpleNetListener simpleNetListener) {
		UserInfoBean userInfoBean = getRegisterUserInfoBean(context);
		userInfoBean.m = "users";
		userInfoBean.f = "rename";
		userInfoBean.name = name;
		userInfoBean.nickname = nickname;
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(userInfoBean));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * The flag chooses f: true sends "binding" and false sends "cancel"; the other keys stay the
	 * same.
	 */
	public static void actionAttention(final Context context, String uuid, String ownerId, boolean isAttention,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "attention");
		if (isAttention) 
			map.put("f", "binding");
		else 
			map.put("f", "cancel");
		map.put("user_id", uuid);
		map.put("attention_id", ownerId);
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Sends only m, f set to "me", and the user id.
	 */
	public static void getAttention(final Context context, String uuid,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "attention");
		map.put("f", "me");
		map.put("user_id", uuid);
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * The third argument here is a file path, not JSON, and it is passed with the "POST3" method,
	 * so SimpleNetAsyncTask is what reads the file.
	 */
	public static void userUploadVideoFile(final Context context, String absolutePath,
			SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST3",
					videoUploadFileUrl, absolutePath);
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * The caller's VideoInfoBean is serialized unchanged.
	 */
	public static void userUploadVideoInfo(final Context context, VideoInfoBean videoInfoBean,
			SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					videoUploadInfoUrl, gson.toJson(videoInfoBean));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * The map holds one key, so the JSON body is a single-field object.
	 */
	public static void getHomePageVideoList(final Context context, String uuid,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", uuid);
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					videoHomeUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Sends the caller's id and the target user's id, so one request can ask for another user's
	 * page.
	 */
	public static void getPersonalVideoList(final Context context, String uuid, String target_id,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", uuid);
		map.put("user_id_target", target_id);
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					userVideoHomeUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Numbers are sent as decimal strings; start 20 and count 10 become "video_id_ref":"20" and
	 * "page_size":"10".
	 */
	public static void getPersonalVideoAuditList(final Context context, String uuid, int start, int count,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", uuid);
		map.put("video_id_ref", start + "");
		map.put("page_size", count + "");
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					videoAuditUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Sends the caller's id with the video id; both are passed through unchanged.
	 */
	public static void deleteVideo(final Context context, String uuid, String video_id,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", uuid);
		map.put("video_id", video_id);
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					deleteVideoUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * The caller's VideoFeedbackBean is serialized unchanged.
	 */
	public static void submitVideoFeedback(final Context context,
			VideoFeedbackBean vfb, SimpleNetListener simpleNetListener) {
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					videoFeedbackUrl, gson.toJson(vfb));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Uses the same two keys as getPersonalVideoList, but sends them to the collection-list
	 * endpoint.
	 */
	public static void getVideoCollectionList(final Context context, String uuid, String target_id,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", uuid);
		map.put("user_id_target", target_id);
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					videoCollectionListUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * The video id is sent as a string, and collection_type is passed as given.
	 */
	public static void postVideoCollection(final Context context, String uuid, int video_id, String type,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", uuid);
		map.put("video_id", video_id + "");
		map.put("collection_type", type);
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					videoCollectionUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Sends the user id and the numeric video id, converted to a string.
	 */
	public static void playVideo(final Context context, String uuid, int video_id,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", uuid);
		map.put("video_id", video_id + "");
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					playVideoUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * The body holds only the video id; no user id is sent.
	 */
	public static void videoDownload(final Context context, int video_id,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("video_id", video_id + "");
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					videoDownloadUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * The CommentBean is serialized unchanged as the barrage body.
	 */
	public static void sendVideoBarrage(final Context context, CommentBean comment,
			SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					sendBarrageUrl, gson.toJson(comment));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	public static void getVideoBarrage(final Context context, String uuid, int video_id,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", uuid);
		map.put("video_id", video_id + "");
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					getBarrageUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * page_comment_id is a String passed through unchanged, while count is converted; for example
	 * count 15 becomes "page_size":"15".
	 */
	public static void getVideoCommentList(final Context context, String uuid, int video_id, String start, int count,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", uuid);
		map.put("video_id", video_id + "");
		map.put("page_comment_id", start);
		map.put("page_size", count + "");
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					getCommentUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * The parameter named video_id is sent under the key "comment_id".
	 */
	public static void postVideoCommentLike(final Context context, String uuid, String video_id, String like,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", uuid);
		map.put("comment_id", video_id);
		map.put("like", like);
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					postCommentLikeUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Posts to the fixed videoShareUrl, so setBaseUrl has no effect on this request.
	 */
	public static void videoShare(final Context context, int video_id,
			SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("video_id", video_id + "");
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST2",
					videoShareUrl, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Every argument goes into the map as given; with the shared Gson, a null argument is left out
	 * of the body.
	 */
	public static void actionComment(final Context context, String videoId, String ownerId, String uuid, String fileName,
			String msg, SimpleNetListener simpleNetListener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("m", "comment");
		map.put("f", "add");
		map.put("video_id", videoId);
		map.put("owner_id", ownerId);
		map.put("file_name", fileName);
		map.put("user_id", uuid);
		map.put("comment", msg);
		
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask task = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(map));
			task.simpleNetListener = simpleNetListener;
			task.execute("");
		}
	}
	
	/**
	 * Stores the device id in uuid, not user_id, and adds the package name but no timestamp.
	 */
	public static UserInfoBean getRegisterUserInfoBean(Context context) {

		UserInfoBean userInfoBean = new UserInfoBean();

		userInfoBean.uuid = getUUID(context);
		userInfoBean.phone_os = "Android";
		// Build.VERSION.SDK is the SDK level as a string, and the helpers below use it the same
		// way.
		userInfoBean.phone_version = android.os.Build.VERSION.SDK;
		userInfoBean.phone_model = android.os.Build.MODEL;

		userInfoBean.time_zone = TimeZone.getDefault().getID() + "";// 时区
		userInfoBean.os_language = Locale.getDefault().getLanguage();// 语言
		userInfoBean.app_version = getVersion(context);// 版本号
		userInfoBean.package_name = context.getPackageName();// 包名
		
		return userInfoBean;
		
	}
	
	/**
	 * Used by appStart and by postSubtitle, which copies only three of its fields.
	 */
	private static AppStartBean getAppStartBean(Context context) {

		AppStartBean appStartBean = new AppStartBean();

		appStartBean.user_id = getUUID(context);
		appStartBean.phone_os = "Android";
		appStartBean.phone_version = android.os.Build.VERSION.SDK;
		appStartBean.phone_model = android.os.Build.MODEL;

		// Milliseconds divided by 1000 give whole seconds as a string; 1700000000123 becomes
		// "1700000000".
		appStartBean.start_time = System.currentTimeMillis() / 1000 + "";
		appStartBean.time_zone = TimeZone.getDefault().getID() + "";// 时区
		appStartBean.os_language = Locale.getDefault().getLanguage();// 语言
		appStartBean.app_version = getVersion(context);// 版本号

		return appStartBean;
	}

	/**
	 * app_star and media_file_played are set to null, so the shared Gson leaves them out of the
	 * JSON.
	 */
	private static UserInfoBean getUserInfoBean(Context context) {

		UserInfoBean userInfoBean = new UserInfoBean();

		userInfoBean.user_id = getUUID(context);
		userInfoBean.app_star = null;
		userInfoBean.media_file_played = null;
		userInfoBean.phone_os = "Android";
		userInfoBean.phone_version = android.os.Build.VERSION.SDK;
		userInfoBean.phone_model = android.os.Build.MODEL;

		userInfoBean.start_time = System.currentTimeMillis() / 1000 + "";
		userInfoBean.time_zone = TimeZone.getDefault().getID() + "";// 时区
		userInfoBean.os_language = Locale.getDefault().getLanguage();// 语言

		userInfoBean.app_version = getVersion(context);// 版本号
		userInfoBean.package_name = context.getPackageName();// 包名

		return userInfoBean;
	}

	/**
	 * Same device fields as getAppStartBean, but the timestamp goes into action_time; actionStart
	 * fills action_name afterward.
	 */
	public static ActionInfoBean getActionInfoBean(Context context) {

		ActionInfoBean actionInfoBean = new ActionInfoBean();

		actionInfoBean.user_id = getUUID(context);
		actionInfoBean.phone_os = "Android";
		actionInfoBean.phone_version = android.os.Build.VERSION.SDK;
		actionInfoBean.phone_model = android.os.Build.MODEL;

		actionInfoBean.action_time = System.currentTimeMillis() / 1000 + "";
		actionInfoBean.time_zone = TimeZone.getDefault().getID() + "";// 时区
		actionInfoBean.os_language = Locale.getDefault().getLanguage();// 语言
		actionInfoBean.app_version = getVersion(context);// 版本号

		return actionInfoBean;
	}

	/**
	 * Returns this package's versionName; any exception is printed and turned into an empty
	 * string, so callers still get a non-null value in that case.
	 */
	public static String getVersion(Context context) {// 获取版本号
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Tries the telephony device id, then the Wi-Fi MAC, then ANDROID_ID, and finally a random id
	 * stored in preferences; each step runs only while user_id is still null or empty.
	 */
	public static String getUUID(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String user_id = null;
		try {
			// Any exception here, including one from a missing permission or a null manager, is
			// swallowed so the next source is tried.
			user_id = telephonyManager.getDeviceId(); // 获取 手机唯一的ID
		} catch (Exception e) {

		}

		// getMacAddress can return null, for example when there is no WifiManager, so the next
		// check handles that case.
		if (user_id == null || user_id == "" || user_id.equals(""))
			user_id = getMacAddress(context); // 获取 WIFI MAC地址

		if (user_id == null || user_id == "" || user_id.equals("")) {
			String id = android.provider.Settings.Secure.getString(context
					.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			// ANDROID_ID is rejected when it equals the fixed value on this line, or when the SDK
			// level equals FROYO; both cases leave user_id null for the stored fallback.
			if (!"9774d56d682e549c".equals(id)) {
				// Build.VERSION.SDK is a string, so it is parsed before it is compared with the
				// FROYO code.
				if (Integer.valueOf(Build.VERSION.SDK).intValue() != Build.VERSION_CODES.FROYO)
					user_id = id;
				else
					user_id = null;
			} else {
				user_id = null;
			}
		}

		if (user_id == null || user_id == "" || user_id.equals("")) {// 读取本地记录信息

			// These assignments overwrite the static sp and edit fields each time this fallback
			// runs.
			sp = PreferenceManager.getDefaultSharedPreferences(context);
			edit = sp.edit();

			randomUUID = sp.getString("randomUUID", "");
			// Dashes are stripped from any stored value, so the returned id has the same form as a
			// newly made one.
			randomUUID = randomUUID.replace("-", "");

			// An empty value means nothing is stored yet; for example, the 36-character UUID text
			// loses its four dashes and leaves 32 characters.
			if (randomUUID == null || randomUUID == "" || randomUUID.equals("")) {
				randomUUID = java.util.UUID.randomUUID().toString();
				randomUUID = randomUUID.replace("-", "");

				edit.putString("randomUUID", randomUUID);
				// commit writes the value synchronously, so a later call, even after the app
				// restarts, reads it back and returns the same id.
				edit.commit();
			}

			user_id = randomUUID;
		}

		return user_id;
	}

	/**
	 * @param context
	 * @return 获取Mac地址
	 */
	public static String getMacAddress(Context context) {
		// Stays null when the Wi-Fi service is unavailable, which makes getUUID move on to
		// ANDROID_ID.
		String macAdress = null;
		WifiManager wifiMan = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiMan != null) {
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			macAdress = wifiInf.getMacAddress();
		}
		return macAdress;
	}

}
