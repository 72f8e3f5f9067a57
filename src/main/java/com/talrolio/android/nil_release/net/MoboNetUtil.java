/*
 * Sends the app's HTTP requests. Static string fields hold the endpoint addresses. Each request
 * method packs its arguments into a query string or a JSON body (a bean or a HashMap serialized by
 * the shared Gson instance), then hands the verb, the address and the body to a new
 * SimpleNetAsyncTask, sets its listener and calls execute(""). setBaseUrl rewrites most address
 * fields, and every method reads its field at call time, so the order of those calls decides where
 * a request goes. Each request method calls Global.isNetworkAvailable before creating its task;
 * when that returns false, some methods call the listener's onFinish with an empty string and the
 * rest return without any callback. Helper builders fill beans with device facts and a per-install
 * UUID kept in SharedPreferences, from which a positive numeric id is also derived.
 */
package com.talrolio.android.nil_release.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talrolio.android.nil_release.net.SimpleNetAsyncTask.SimpleNetListener;
import com.talrolio.android.nil_release.net.bean.ActionInfoBean;
import com.talrolio.android.nil_release.net.bean.AppStartBean;
import com.talrolio.android.nil_release.net.bean.CommentBean;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.FeedbackBean;
import com.talrolio.android.nil_release.net.bean.MediaInfoBean;
import com.talrolio.android.nil_release.net.bean.PostSubtitleBean;
import com.talrolio.android.nil_release.net.bean.ProgramData;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.VideoFeedbackBean;
import com.talrolio.android.nil_release.net.bean.VideoInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Holds only static members, so every caller in the process shares one set of endpoint fields. A
 * rewrite done by setBaseUrl is seen by any request method called after it returns, whichever
 * screen issues the request.
 */
public class MoboNetUtil {
	/**
	 * One Gson instance serializes every request body and also parses responses in isSsoLoginOut.
	 * With Gson's default settings, null bean fields and null map values are left out of the JSON
	 * it writes rather than written as null.
	 */
	public static Gson gson=new Gson();
	/**
	 * Source base for the subtitle, media, feedback and app-start addresses. setBaseUrl replaces
	 * it, forces a trailing slash and then rebuilds those five addresses from the new value.
	 */
	public static String baseUrl="https://online.vendor.example:9003/";
	/**
	 * Single endpoint shared by the bean-style posts: actionStart, mediaFilePlayed, appStart,
	 * appInstall, userChangeNickname, actionAttention, getAttention and actionComment. setBaseUrl
	 * stores its new value exactly as given, with no slash added, because nothing is ever appended
	 * to it.
	 */
	public static String baseUrl_new="http://www.vendor.example/app/index.php";
	/**
	 * Base for every address below that is concatenated with it. These initializers only give
	 * default values until setBaseUrl rebuilds each of those fields, from its third argument or,
	 * when that argument is null, from the normalized source base.
	 */
	public static String baseUrl_online="http://203.0.113.10:8000/";
	/**
	 * Each address here is fixed once at class load by string concatenation. Assigning
	 * baseUrl_online later does not change these fields; only setBaseUrl's explicit reassignments
	 * do. A new path added to this group must also be added to setBaseUrl, or it keeps pointing at
	 * the default base after a reconfiguration.
	 */
	public static String u_weixin_order = baseUrl_online + "m/u_weixin_order/";
	public static String u_alipay_order = baseUrl_online + "m/u_alipay_order/";
	public static String u_alipay_order_ret = baseUrl_online + "m/u_alipay_orderresult/";
	public static String u_alipay_orderlist = baseUrl_online + "m/u_alipay_orderlist/";
	public static String u_alipay_wipe_ad = baseUrl_online + "m/user_wipe_ad/";  //去广告
	public static String u_user_sign = baseUrl_online + "m/user_sign/";        //用户签到
	public static String u_change_goods = baseUrl_online + "m/change_goods/";     //充值金币
	public static String u_user_change_goodslist = baseUrl_online + "m/user_change_goodslist/";//金币种类
	public static String u_user_sign_countlist = baseUrl_online + "m/user_sign_countlist/";//签到记录
	public static String u_user_dynamic_getvalue = baseUrl_online + "m/dynamic_getvalue/";//获取签到充值的具体值
	public static String u_user_gift_sendlist = baseUrl_online + "m/gift_sendlist/";
	public static String u_user_get_encrypt_data = baseUrl_online + "m/get_encrypt_content/"; //获取加密视频数据
	public static String u_user_set_encrypt_password = baseUrl_online + "m/video_encrypt_pwd/";  //设置加密密码
	public static String u_user_send_encrypt_list = baseUrl_online + "m/video_encrypt_content/"; //点击加密
	public static String u_user_reset_encrypt_pwd = baseUrl_online + "m/user_backpwd/";//忘记加密密码
	public static String u_user_encrypt_update_folder = baseUrl_online + "m/encrypt_update_folder/";//保存重置设置
	public static String u_user_activate_exchange_skin = baseUrl_online + "m/activate_exchange_skin/";//积分换皮肤
	public static String u_user_post_all_tv_list = baseUrl_online + "m/getlive_guide/";
	public static String u_user_get_banned_programs = baseUrl_online + "m/live_guide/";
	public static String u_tv_has_updated_tv_list = baseUrl_online + "TV/has_updated_tv_list/";
	public static String u_get_category = baseUrl_online + "TV/category/";
	public static String u_tv_list = baseUrl_online + "TV/categorylist/";
	public static String u_tv_count = baseUrl_online + "TV/tv_hits_count/";
	public static String u_tv_program_count = baseUrl_online + "TV/guide_hits_count/";
	public static String u_tv_home_loop_image = baseUrl_online + "TV/homeimageCarousel/";
	public static String u_tv_home_list = baseUrl_online + "TV/homepage/";
	public static String u_tv_post_live_program_info = baseUrl_online + "TV/Live_list/";
	public static String u_tv_update_loop_image = baseUrl_online + "TV/realtime_update/";
	public static String u_tv_collect_or_not = baseUrl_online + "m/collect_or_not/";
	public static String u_tv_tv_collect_list = baseUrl_online + "m/tv_collect_list/";
	public static String onlineVideoAggregation = baseUrl_online + "openapi/dynamic_web_code/";
	public static String u_user_get_main_bottom_menu_status = baseUrl_online + "system/bottom/";
	public static String u_user_get_phone_ad_state = baseUrl_online + "system/phone/";
	public static String u_get_reward_list = baseUrl_online + "m/get_reward_list/";
	
	
	//在线视频的URL参数
	public static String u_user_get_course = baseUrl_online + "m/getCourse/";
	/**
	 * Course addresses read by the ot_* methods further down. Like the group above, setBaseUrl
	 * reassigns every one of them from the online base.
	 */
	public static String u_user_buy_course = baseUrl_online + "m/buyCourse/";
	public static String u_user_get_play_src = baseUrl_online + "m/getPlaySrc/";
	public static String u_user_pageimage = baseUrl_online + "m/pageimage/";
	public static String u_user_homepage = baseUrl_online + "m/homePage/";
	public static String u_user_get_assortment = baseUrl_online + "m/getassortment/";
	public static String u_user_bestseller_list = baseUrl_online + "m/bestseller_list/";
	public static String u_user_new_list = baseUrl_online + "m/new_list/";
	public static String u_user_pay_course = baseUrl_online + "m/paycourse/";
	public static String u_user_user_alipay = baseUrl_online + "m/user_alipay/";
	public static String u_user_get_course_detail = baseUrl_online + "m/course_detail/";
	public static String u_user_alipayorderresult = baseUrl_online + "m/net_alipayorderresult/";
	public static String u_user_net_hotcourse = baseUrl_online + "m/net_hotcourse/";
	
	
	/**
	 * Forum addresses work through the query string. bbs_base_url ends in a service prefix, each
	 * constant appends an action name to it, and the forum methods then add parameters joined with
	 * '&'. setBaseUrl never touches this group, so it keeps its load-time value whatever bases are
	 * configured later.
	 */
	public static String bbs_base_url = "http://api.bbs.vendor.example/msg/?service=Send.";
	public static String bbs_get_articles = bbs_base_url + "getAllMsg";
	public static String bbs_get_reply = bbs_base_url + "getArticleReply";
	public static String bbs_get_article_info = bbs_base_url + "getArticleInfo";
	public static String bbs_update_user_info = bbs_base_url + "updateUserInfo";
	public static String bbs_send_article = bbs_base_url + "Msg";
	public static String bbs_get_user_reply = bbs_base_url + "getUserReply";
	public static String bbs_get_user_article = bbs_base_url + "getUserArticle";
	public static String bbs_clear_art_red = bbs_base_url + "clearArtRed";
	public static String bbs_tip_off = bbs_base_url + "doInform";
	public static String bbs_get_new_article_count = bbs_base_url + "mainOutSideGetArtCount";
	
	
	/**
	 * Account and video addresses. Their paths must stay in step with the copies inside
	 * setBaseUrl, which rebuilds each of them from the online base.
	 */
	public static String userCheckUrl = baseUrl_online + "m/check_register/";
	public static String userGetCodeByEmailUrl = baseUrl_online + "m/user_sendcode_email/";
	public static String userGetCodeByPhoneUrl = baseUrl_online + "m/user_sendcode_tel/";
	public static String userRegisterUrl = baseUrl_online + "m/user_register/";
	public static String userVerifyInvitationCode = baseUrl_online + "m/get_inviter_name/";
	public static String userLoginUrl = baseUrl_online + "m/user_login/";
	public static String userDeleteUrl = baseUrl_online + "m/user_delete/";
	public static String userOauthUrl = baseUrl_online + "m/user_oauth/";
	public static String userGetCodeUrl = baseUrl_online + "m/user_sendcode/";
	public static String userCheckCodeUrl = baseUrl_online + "m/user_checkcode/";
	public static String userResetPasswordUrl = baseUrl_online + "m/user_backpwd/";
	public static String userUpdateInfo = baseUrl_online + "m/user_update_name/";
	public static String userUpdateAvatar = baseUrl_online + "m/m_upload_avatar/";
	public static String userUpdateSex = baseUrl_online + "m/user_update_sex/";
	public static String userUpdateAge = baseUrl_online + "m/user_update_age/";
	public static String videoUploadFileUrl = baseUrl_online + "m/video_upload_file/";
	public static String videoUploadInfoUrl = baseUrl_online + "m/video_upload_info/";
	public static String videoHomeUrl = baseUrl_online + "m/video_homepage/";
	public static String userVideoHomeUrl = baseUrl_online + "m/user_homepage/";
	public static String videoAuditUrl = baseUrl_online + "m/video_audit_list/";
	public static String deleteVideoUrl = baseUrl_online + "m/video_delete/";
	public static String videoCollectionListUrl = baseUrl_online + "m/video_collection_present/";
	public static String videoFeedbackUrl = baseUrl_online + "m/send_feedback/";
	public static String videoCollectionUrl = baseUrl_online + "m/video_collection/";
	public static String playVideoUrl = baseUrl_online + "m/video_info/";
	public static String videoDownloadUrl = baseUrl_online + "m/video_download/";
	public static String sendBarrageUrl = baseUrl_online + "m/send_barrage/";
	public static String getBarrageUrl = baseUrl_online + "m/get_barrage/";
	public static String sendCommentUrl = baseUrl_online + "m/video_comment_reply/";
	public static String getCommentUrl = baseUrl_online + "m/video_comment_present/";
	public static String postCommentLikeUrl = baseUrl_online + "m/video_comment_like/";


	/**
	 * Fixed address that setBaseUrl does not rebuild, so videoShare keeps posting here whatever
	 * bases are configured.
	 */
	public static String videoShareUrl="http://video.vendor.example:8888/m/video_share/";
	/**
	 * These five are built from baseUrl, and setBaseUrl rebuilds all of them after normalizing
	 * baseUrl. getSubtitleUrl keeps its trailing slash because getSubtitle appends the media hash
	 * straight after it.
	 */
	public static String getSubtitleUrl = baseUrl + "get_subtitle/";
	public static String postSubtitleUrl = baseUrl + "post_subtitle";
	public static String mediaFilePlayedUrl = baseUrl + "media_file_played";
	public static String postFeedbackUrl = baseUrl + "post_feedback";
	public static String appStartUrl = baseUrl + "app_start9";
	//基本地址设置
	public static void setBaseUrl(String baseUrlNew,String baseUrlSource,String videoBaseUrl) {
		//base url
		baseUrl=baseUrlSource;
		// Normalizes the source base to end in '/'. For example, a base B given without a slash
		// becomes B + '/', so the paths appended below always have a separator. baseUrlSource must
		// be non-null, because endsWith is called on it before any check. Call this before issuing
		// requests, since every request method reads its address field at call time.
		if(!baseUrl.endsWith("/")) {
			baseUrl=baseUrl+"/";
		}
		// These four, and postFeedbackUrl a few lines down, must be rebuilt after the slash fix,
		// or they would still point at the previous base.
		getSubtitleUrl = baseUrl + "get_subtitle/";
		postSubtitleUrl = baseUrl + "post_subtitle";
		mediaFilePlayedUrl = baseUrl + "media_file_played";
		appStartUrl = baseUrl + "app_start9";
		
		//new base url
		baseUrl_new=baseUrlNew;
		
		//feedback url
		postFeedbackUrl=baseUrl+"post_feedback";
		
		//online school
		baseUrl_online=videoBaseUrl!=null?videoBaseUrl:baseUrl;
		// With a null videoBaseUrl, the online base falls back to the source base that is already
		// normalized. The slash check runs again because a supplied videoBaseUrl is taken as it
		// comes. Example: a null third argument and source base B/ give userLoginUrl the value
		// B/m/user_login/.
		if(!baseUrl_online.endsWith("/")) {
			baseUrl_online=baseUrl_online+"/";
		}
		userCheckUrl=baseUrl_online+"m/check_register/";
		userGetCodeByEmailUrl=baseUrl_online+"m/user_sendcode_email/";
		userGetCodeByPhoneUrl=baseUrl_online+"m/user_sendcode_tel/";
		// Only the last assignment to a field takes effect. userLoginUrl ends as m/user_login/ and
		// userRegisterUrl as m/user_register/ under the online base, the same paths as their field
		// initializers.
		userLoginUrl=baseUrl_online+"m/login/";
		userRegisterUrl=baseUrl_online+"m/user_register/";
		userLoginUrl=baseUrl_online+"m/user_login/";
		userRegisterUrl=baseUrl_online+"m/user_register/";
		userDeleteUrl=baseUrl_online+"m/user_delete/";
		userVerifyInvitationCode=baseUrl_online+"m/get_inviter_name/";
		userOauthUrl=baseUrl_online+"m/user_oauth/";
		userCheckCodeUrl=baseUrl_online+"m/user_checkcode/";
		userResetPasswordUrl=baseUrl_online+"m/user_backpwd/";
		userGetCodeUrl=baseUrl_online+"m/user_sendcode/";
		videoUploadFileUrl=baseUrl_online+"m/video_upload_file/";
		userUpdateInfo=baseUrl_online+"m/user_update_name/";
		userUpdateAvatar=baseUrl_online+"m/m_upload_avatar/";
		userUpdateSex=baseUrl_online+"m/user_update_sex/";
		userUpdateAge=baseUrl_online+"m/user_update_age/";
		videoUploadInfoUrl=baseUrl_online+"m/video_upload_info/";
		videoHomeUrl=baseUrl_online+"m/video_homepage/";
		userVideoHomeUrl=baseUrl_online+"m/user_homepage/";
		videoAuditUrl=baseUrl_online+"m/video_audit_list/";
		deleteVideoUrl=baseUrl_online+"m/video_delete/";
		videoCollectionListUrl=baseUrl_online+"m/video_collection_present/";
		videoFeedbackUrl=baseUrl_online+"m/send_feedback/";
		videoCollectionUrl=baseUrl_online+"m/video_collection/";
		playVideoUrl=baseUrl_online+"m/video_info/";
		videoDownloadUrl=baseUrl_online+"m/video_download/";
		sendBarrageUrl=baseUrl_online+"m/send_barrage/";
		getBarrageUrl=baseUrl_online+"m/get_barrage/";
		sendCommentUrl=baseUrl_online+"m/video_comment_reply/";
		getCommentUrl=baseUrl_online+"m/video_comment_present/";
		postCommentLikeUrl=baseUrl_online+"m/video_comment_like/";
		u_weixin_order = baseUrl_online + "m/u_weixin_order/";           //微信支付
		u_alipay_order = baseUrl_online + "m/u_alipay_order/";           //支付宝支付
		u_alipay_order_ret = baseUrl_online + "m/u_alipay_orderresult/"; //返回支付宝支付记录
		u_alipay_orderlist= baseUrl_online + "m/u_alipay_orderlist/";
		u_alipay_wipe_ad=baseUrl_online+"m/user_wipe_ad/";
		u_user_sign=baseUrl_online+"m/user_sign/";
		u_change_goods=baseUrl_online+"m/change_goods/";
		u_user_change_goodslist=baseUrl_online+"m/user_change_goodslist/";
		u_user_sign_countlist=baseUrl_online+"m/user_sign_countlist/";
		u_user_dynamic_getvalue=baseUrl_online+"m/dynamic_getvalue/";
		u_user_gift_sendlist=baseUrl_online+"m/gift_sendlist/";
		u_user_get_encrypt_data=baseUrl_online+"m/get_encrypt_content/";
		u_user_set_encrypt_password=baseUrl_online+"m/video_encrypt_pwd/";
		u_user_send_encrypt_list=baseUrl_online+"m/video_encrypt_content/";
		// Same path as userResetPasswordUrl, so resetPassword and userResetPassword reach one
		// endpoint with different JSON bodies.
		u_user_reset_encrypt_pwd=baseUrl_online+"m/user_backpwd/";
		u_user_encrypt_update_folder=baseUrl_online+"m/encrypt_update_folder/";
		u_user_activate_exchange_skin=baseUrl_online+"m/activate_exchange_skin/";
		u_user_post_all_tv_list = baseUrl_online + "m/getlive_guide/";
		u_user_get_banned_programs = baseUrl_online + "m/live_guide/";
		u_tv_has_updated_tv_list = baseUrl_online + "TV/has_updated_tv_list/";
		u_get_category = baseUrl_online + "TV/category/";
		u_tv_list = baseUrl_online + "TV/categorylist/";
		u_tv_count = baseUrl_online + "TV/tv_hits_count/";
		u_tv_program_count = baseUrl_online + "TV/guide_hits_count/";
		u_tv_home_loop_image = baseUrl_online + "TV/homeimageCarousel/";
		u_tv_home_list = baseUrl_online + "TV/homepage/";
		u_tv_post_live_program_info = baseUrl_online + "TV/Live_list/";
		u_tv_update_loop_image = baseUrl_online + "TV/realtime_update/";
		u_tv_collect_or_not = baseUrl_online + "m/collect_or_not/";
		u_tv_tv_collect_list = baseUrl_online + "m/tv_collect_list/";
		onlineVideoAggregation=baseUrl_online+"openapi/dynamic_web_code/";
		u_user_get_main_bottom_menu_status=baseUrl_online+"system/bottom/";
		u_user_get_phone_ad_state=baseUrl_online+"system/phone/";
		u_get_reward_list = baseUrl_online + "m/get_reward_list/";
		
		// Course group. Every address declared with baseUrl_online needs a line in this method,
		// because the field initializers ran only once, at class load.
		u_user_get_course = baseUrl_online + "m/getCourse/";
		u_user_buy_course = baseUrl_online + "m/buyCourse/";
		u_user_get_play_src = baseUrl_online + "m/getPlaySrc/";
		u_user_pageimage = baseUrl_online + "m/pageimage/";
		u_user_homepage = baseUrl_online + "m/homePage/";
		u_user_get_assortment = baseUrl_online + "m/getassortment/";
		u_user_bestseller_list = baseUrl_online + "m/bestseller_list/";
		u_user_new_list = baseUrl_online + "m/new_list/";
		u_user_pay_course = baseUrl_online + "m/paycourse/";
		u_user_user_alipay = baseUrl_online + "m/user_alipay/";
		u_user_get_course_detail = baseUrl_online + "m/course_detail/";
		u_user_alipayorderresult = baseUrl_online + "m/net_alipayorderresult/";
		u_user_net_hotcourse = baseUrl_online + "m/net_hotcourse/";
	}
	
	public static void getServerAddress(Context context,
			String urlString, SimpleNetListener simpleNetListener) {
		// Sends a GET with no body to whatever address the caller supplies. When the network check
		// fails, nothing is sent and the listener is never called, so a caller waiting on the
		// callback gets none.
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", urlString, null);
			;
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Same shape as getServerAddress: the caller supplies the full address, and offline calls end
	 * silently without touching the listener.
	 */
	public static void getScreenShotListStatus(Context context,
			String url, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", url, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Identical in behavior to getScreenShotListStatus. Both send a bare GET to the given address
	 * and keep no state between calls.
	 */
	public static void getScreenShotList(Context context,
			String url, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", url, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	public static void postScreenShot(Context context, String urlString,
			ScreenShotBean bean, SimpleNetListener simpleNetListener) {
		// Copies the image fields into a fresh bean, so the caller's bean is left as it was, and
		// stamps uid with the install UUID. The copy and getUUID run before the network check, so
		// a first call made offline still creates and stores the UUID.
		ScreenShotBean tScreenShotBean = new ScreenShotBean();
		tScreenShotBean.uid = getUUID(context);
		tScreenShotBean.bytes = bean.bytes;
		tScreenShotBean.imageH = bean.imageH;
		tScreenShotBean.imageW = bean.imageW;
		tScreenShotBean.red = bean.red;
		tScreenShotBean.green = bean.green;
		tScreenShotBean.blue = bean.blue;
		tScreenShotBean.file_name=bean.file_name;
		// The pixel bytes, dimensions and colour fields travel inside the JSON body of a plain
		// POST, serialized by the shared Gson instance.
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST", urlString, gson.toJson(tScreenShotBean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Sends a GET with no body, so any vote data must already be part of urlString. Offline calls
	 * return without calling the listener.
	 */
	public static void postUpOrDownVote(Context context,
			String urlString, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", urlString, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	public static void postFeedback(Context context, FeedbackBean bean,
			SimpleNetListener simpleNetListener) {
		// Overwrites the device and app fields of the caller's bean in place from a freshly built
		// UserInfoBean, replacing any values the caller set. app_name receives the package name
		// and user_id receives the install UUID.
		UserInfoBean tUserInfoBean = getUserInfoBean(context);
		bean.user_id = tUserInfoBean.user_id;
		bean.app_name = tUserInfoBean.package_name;
		bean.app_version = tUserInfoBean.app_version;
		bean.phone_os = tUserInfoBean.phone_os;
		bean.phone_version = tUserInfoBean.phone_version;
		bean.phone_model = tUserInfoBean.phone_model;
		bean.time_zone = tUserInfoBean.time_zone;
		// Reads postFeedbackUrl at call time, so a setBaseUrl call made earlier redirects this
		// post.
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST", postFeedbackUrl, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * No listener is attached, so neither the result nor a failure reaches the caller. action_time
	 * comes from getActionInfoBean as the current Unix time in seconds, and action_name is the
	 * only field the caller controls.
	 */
	public static void actionStart(Context context, String action_name) {

		ActionInfoBean actionInfoBean = getActionInfoBean(context);
		actionInfoBean.action_name = action_name;
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask nAsyncTask = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(actionInfoBean));
			nAsyncTask.execute("");
		}
	}
	/**
	 * Appends mediaHash straight after the trailing slash of getSubtitleUrl; for example, hash H
	 * gives …get_subtitle/H. The hash is concatenated as given.
	 */
	public static void getSubtitle(Context context, String mediaHash,
			SimpleNetListener simpleNetListener) {
		String url = getSubtitleUrl + mediaHash;
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", url, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Only the phone model, OS and version are copied onto the caller's bean. The other
	 * AppStartBean fields, including the UUID and start time, are built and then discarded.
	 */
	public static void postSubtitle(Context context, PostSubtitleBean bean,
			SimpleNetListener simpleNetListener) {
		AppStartBean tAppStartBean = getAppStartBean(context);
		bean.phone_model = tAppStartBean.phone_model;
		bean.phone_os = tAppStartBean.phone_os;
		bean.phone_version = tAppStartBean.phone_version;
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST", postSubtitleUrl, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Posts the caller's bean unchanged to baseUrl_new. No device or identity fields are added
	 * here.
	 */
	public static void mediaFilePlayed(Context context, MediaInfoBean bean,
			SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST", baseUrl_new, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Each call builds a new AppStartBean, so start_time is the moment of this call in whole
	 * seconds and user_id is the install UUID.
	 */
	public static void appStart(Context context, SimpleNetListener simpleNetListener) {
		AppStartBean bean = getAppStartBean(context);
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST", baseUrl_new, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Sends the full device description from getUserInfoBean, including package_name, to
	 * baseUrl_new. app_star and media_file_played are null in that bean and so are absent from the
	 * JSON.
	 */
	public static void appInstall(Context context, SimpleNetListener simpleNetListener) {
		UserInfoBean bean = getUserInfoBean(context);
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST", baseUrl_new, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * setDeviceIdentity runs before serialization, so the body carries the current install UUID
	 * and a positive numeric d_v_id. A null bean skips that step, and Gson then writes the body as
	 * the text null.
	 */
	public static void userRegister(Context context, UserInfoBean bean, SimpleNetListener simpleNetListener) {
		setDeviceIdentity(context, bean);
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userRegisterUrl, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Unlike register, login and oauth, this sends the bean without setDeviceIdentity, so its uuid
	 * and d_v_id are whatever the caller set.
	 */
	public static void userCheck(Context context, UserInfoBean bean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userCheckUrl, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Fills the device identity exactly as userRegister does, so a login and a registration from
	 * one install report the same uuid and d_v_id.
	 */
	public static void userLogin(Context context, UserInfoBean bean, SimpleNetListener simpleNetListener) {
		setDeviceIdentity(context, bean);
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userLoginUrl, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Sends the caller's bean unchanged. Offline calls return without touching the listener.
	 */
	public static void userDelete(Context context, UserInfoBean bean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userDeleteUrl, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Wraps the single code in a one-key map, giving a body like {"invitation_code":"C"}. With
	 * Gson's defaults a null code is dropped, which leaves {}.
	 */
	public static void registerVerifyInvitationCode(Context mContext, String code, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("invitation_code", code);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userVerifyInvitationCode, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Also stamps the device identity first, so the register, login and oauth paths all send
	 * matching identity fields.
	 */
	public static void userOauth(Context mContext, UserInfoBean userInfoBean, SimpleNetListener simpleNetListener) {
		setDeviceIdentity(mContext, userInfoBean);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userOauthUrl, gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Sends the caller's bean as it is to the check-code address, so the code and account fields
	 * must already be set by the caller.
	 */
	public static void userCheckResetPasswordCode(Context mContext, UserInfoBean userInfoBean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userCheckCodeUrl, gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The email, phone and generic code requests differ only in the address field they read. None
	 * of them adds device fields to the bean.
	 */
	public static void userGetCodeByEmail(Context mContext, UserInfoBean userInfoBean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userGetCodeByEmailUrl, gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Same body as userGetCodeByEmail; only userGetCodeByPhoneUrl differs.
	 */
	public static void userGetCodeByPhone(Context mContext, UserInfoBean userInfoBean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userGetCodeByPhoneUrl, gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Same body again, sent to userGetCodeUrl.
	 */
	public static void userGetCode(Context mContext, UserInfoBean userInfoBean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userGetCodeUrl, gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Uses userResetPasswordUrl, whose path matches u_user_reset_encrypt_pwd used by
	 * resetPassword. This method sends the whole bean, while resetPassword sends a three-key map.
	 */
	public static void userResetPassword(Context mContext, UserInfoBean userInfoBean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userResetPasswordUrl, gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Posts the whole bean to userUpdateInfo, which setBaseUrl rebuilds from the online base.
	 */
	public static void userUpdateInfoName(Context mContext, UserInfoBean userInfoBean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userUpdateInfo, gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The user goes under the key id, not user_id, next to user_age and token. Both int arguments
	 * are written as JSON numbers.
	 */
	public static void userUpdateUserAge(Context context, int user_id, int user_age, String token, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("id", user_id);
			hashMap.put("user_age", user_age);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userUpdateAge, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Nothing from the caller shapes the order. order_no is the same fixed string on every call,
	 * and only token varies.
	 */
	public static void order(Context context, String token, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("order_no", "0010104");
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_weixin_order, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");			
		}
	}
	/**
	 * The body is built conditionally. order_no_array takes precedence over order_no and is
	 * written as a JSON array; when both are null the order_no key is absent.
	 */
	public static void payByAli(Context context, String user_id, String order_no,
			String[] order_no_array, float total_fee, int flag, String code, boolean is_course_package, String token, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			if(order_no_array != null) {
				hashMap.put("order_no", order_no_array);
			} else if(order_no != null) {
				hashMap.put("order_no", order_no);
			}
			hashMap.put("user_id", user_id);
			// total_fee is sent as a string and only when positive; for example, 9.9f becomes
			// "9.9", and zero or a negative value leaves the key out. flag is sent only when above
			// zero and code only when non-null, while user_id, is_course_package and token always
			// go in.
			if(total_fee > 0) {
				hashMap.put("total_fee", total_fee + "");
			}
			if(flag > 0) {
				hashMap.put("flag", flag);
			}
			if(code != null) {
				hashMap.put("code", code);
			}
			hashMap.put("is_course_package", is_course_package);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_alipay_order, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The caller's string is the request body verbatim, so it must already be in the form the
	 * order-result address takes. No token or user id is added here.
	 */
	public static void sendAliPayInfo(Context context, String string, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_alipay_order_ret, string);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The parameter named string is the user id and is sent under user_id together with token.
	 */
	public static void getPaymentRecord(Context context, String string, String token, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_id", string);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_alipay_orderlist, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Each of the six flags goes in as a JSON boolean under its own wipe_* key. A caller changing
	 * one section must still pass the current values of the other five, since every key is always
	 * sent.
	 */
	public static void postLiveAndOnlineVideoVisible(Context context, String user_id, boolean wipe_live, boolean wipe_online_school, boolean wipe_tv, boolean wipe_video, boolean wipe_news, boolean wipe_net, String token, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("wipe_video", wipe_video);
			hashMap.put("wipe_live", wipe_live);
			hashMap.put("wipe_online_school", wipe_online_school);
			hashMap.put("wipe_tv", wipe_tv);
			hashMap.put("wipe_news", wipe_news);
			hashMap.put("wipe_net", wipe_net);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_alipay_wipe_ad, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	//用户签到获取充值
	public static void userSign(Context context, int user_id,int flog,String account,String token,SimpleNetListener simpleNetListener) {
		// The user goes under the key id; flog and account are passed through unchanged next to
		// token.
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("id", user_id);
			hashMap.put("flog", flog);
			hashMap.put("account", account);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_sign, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	//金币充值记录
	public static void chargeGoods(Context context, int id,int goods,String account,String token,SimpleNetListener simpleNetListener) {
		// Uses the key id for the user and goods for the amount, both as JSON numbers, plus
		// account and token.
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("id", id);
			hashMap.put("goods", goods);
			hashMap.put("account", account);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_change_goods, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	//金币充值记录列表
	public static void getChargeGoodsList(Context context, int id,int pageIndex,String token,SimpleNetListener simpleNetListener) {
		// pageIndex is forwarded as a JSON number with no paging arithmetic done here. id and
		// token complete the body.
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("id", id);
			hashMap.put("pageIndex", pageIndex);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_change_goodslist, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	//每月签到记录列表
		public static void getUserSignCountList(Context context, int id,SimpleNetListener simpleNetListener) {
			// The only request in this points group sent without a token: the body holds the id
			// alone.
			if (Global.isNetworkAvailable(context)) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("id", id);
				SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
						"POST2", u_user_sign_countlist, gson.toJson(hashMap));
				simpleNetAsyncTask.simpleNetListener = simpleNetListener;
				simpleNetAsyncTask.execute("");
			}
		}
		/**
		 * 获取签到和充值具体数值信息
		 */
		public static void getUserGetIntegralRuleAndOrderInfo(Context context, int rule,SimpleNetListener simpleNetListener) {
			// The body is just {"rule": n}. No user id or token is attached, so the values
			// returned do not depend on who asks.
			if (Global.isNetworkAvailable(context)) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("rule", rule);
				SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
						"POST2", u_user_dynamic_getvalue, gson.toJson(hashMap));
				simpleNetAsyncTask.simpleNetListener = simpleNetListener;
				simpleNetAsyncTask.execute("");
			}
		}
	/**
	 * Builds a GET on the forum base. start is always appended, and mobo_id only when it is
	 * non-null and non-empty; for example, start 20 and id M give …getAllMsg&start=20&mobo_id=M.
	 */
	public static void getArticleList(Context context, int start, String mobo_id, SimpleNetListener simpleNetListener) {
		if(Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = null;
			String url = bbs_get_articles + "&start=" + start;
			if (mobo_id != null && !"".equals(mobo_id))
				url = url + "&mobo_id=" + mobo_id;
			simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", url, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			// Offline, the listener still receives an empty string, so the caller's callback
			// always runs. Only this branch checks for a null listener; the online branch assigns
			// it as it is.
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}

	/**
	 * The article id and start offset go in the query string. Unlike getArticleInfo, offline calls
	 * still report an empty result.
	 */
	public static void getReplies (Context context, int id, int start, SimpleNetListener simpleNetListener) {
		if(Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = null;
			simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", bbs_get_reply + "&id=" + id + "&start=" + start, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}

	/**
	 * mobo_id is appended even when null or empty. String concatenation turns a null id into the
	 * text null, unlike getArticleList, which skips an empty id.
	 */
	public static void getMyReplies (Context context, String mobo_id, int page, SimpleNetListener simpleNetListener) {
		if(Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = null;
			simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", bbs_get_user_reply + "&mobo_id=" + mobo_id + "&page=" + page, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}

	/**
	 * Same query shape as getMyReplies, aimed at the user-article action, with the same offline
	 * empty-string callback.
	 */
	public static void getMyArticles (Context context, String mobo_id, int page, SimpleNetListener simpleNetListener) {
		if(Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = null;
			simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", bbs_get_user_article + "&mobo_id=" + mobo_id + "&page=" + page, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	/**
	 * Offline calls end without calling the listener, unlike the other forum reads in this group.
	 */
	public static void getArticleInfo(Context context, String id, SimpleNetListener simpleNetListener) {
		if(Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = null;
			String url = bbs_get_article_info + "&id=" + id;
			simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", url, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Posts the forum profile as a JSON map of mobo_id, pic and nicename. No token is attached to
	 * forum requests.
	 */
	public static void updateUser (Context context, String mobo_id, String pic,
			String nicename, SimpleNetListener simpleNetListener) {
		if(Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("mobo_id", mobo_id);
			hashMap.put("pic", pic);
			hashMap.put("nicename", nicename);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", bbs_update_user_info, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}

	/**
	 * Both id and sum are sent as JSON strings because they arrive as String parameters.
	 */
	public static void clearArtRed(Context context, String id, String sum, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("id", id);
			hashMap.put("sum", sum);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", bbs_clear_art_red, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}

	/**
	 * m1, m2, aid and content are forwarded under the same key names. Offline calls are dropped
	 * without a callback.
	 */
	public static void articleTipOff(Context context, String m1, String m2,
			String aid, String content, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("m1", m1);
			hashMap.put("m2", m2);
			hashMap.put("aid", aid);
			hashMap.put("content", content);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", bbs_tip_off, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * mobo_id is concatenated into the query as given. Offline, the listener receives an empty
	 * string.
	 */
	public static void checkHasNewArticle(Context context, String mobo_id, SimpleNetListener simpleNetListener) {
		if(Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = null;
			String url = bbs_get_new_article_count + "&mobo_id=" + mobo_id;
			simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", url, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	/**
	 * parentid goes in as given, and a null parentid is left out of the JSON. Offline, the
	 * listener receives an empty string.
	 */
	public static void postArticle(Context context, String mobo_id, String msg, String parentid, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("mobo_id", mobo_id);
			hashMap.put("msg", msg);
			hashMap.put("parentid", parentid);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", bbs_send_article, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	/**
	 * Posts user_id, address and result_code to the gift send-list address. No token is included,
	 * and offline calls end silently.
	 */
	public static void commitAddress(Context context, String user_id, String address, String result_code, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("address", address);
			hashMap.put("result_code", result_code);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_gift_sendlist, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * user_id and d_v_id are both sent as strings. Offline, the listener receives an empty string.
	 */
	public static void getEncryptData(Context context, String user_id, String d_v_id, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("d_v_id", d_v_id);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_get_encrypt_data, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	/**
	 * show_original_file_name is sent as a JSON boolean while lock_count_down stays a string.
	 * Offline calls report an empty result.
	 */
	public static void encryptUpdateFolderSetting(Context context, String user_id, String encrypt_folder_name, String lock_count_down, boolean show_original_file_name, String token, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("token", token);
			hashMap.put("encrypt_folder_name", encrypt_folder_name);
			hashMap.put("lock_count_down", lock_count_down);
			hashMap.put("show_original_file_name", show_original_file_name);

			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_encrypt_update_folder, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	/**
	 * Sends only user_id and token. Offline, the listener receives an empty string.
	 */
	public static void activeExchangeSkin(Context context, String user_id,
			String token, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_activate_exchange_skin, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	/**
	 * The whole list is serialized as a JSON array of ProgramData. An empty list sends [] and a
	 * null list sends the text null.
	 */
	public static void tv_postAllTv(Context context,
			ArrayList<ProgramData> list, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_post_all_tv_list, gson.toJson(list));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * d_v_id is an int here and is written as a JSON number.
	 */
	public static void tv_getAllBannedParogram(Context context, int d_v_id,
			SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("d_v_id", d_v_id);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_get_banned_programs, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * GET with no body to the update-check address. Offline, the listener receives an empty
	 * string.
	 */
	public static void tv_checkHasUpdateTvList(Context context, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", u_tv_has_updated_tv_list, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * Besides d_v_id, this also sends Global.versionCode, read at call time.
	 */
	public static void tv_getCategory(Context context, int d_v_id, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("d_v_id", d_v_id);
			hashMap.put("versionCode", Global.versionCode);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_get_category, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * Sends d_v_id as a number and category as a string.
	 */
	public static void tv_getTvListOfCategory(Context context, int d_v_id, String category, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("d_v_id", d_v_id);
			hashMap.put("category", category);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_tv_list, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * ArrayList<?> lets any element type through, and Gson serializes each element by its runtime
	 * class, so mixed lists are written field by field.
	 */
	public static void tv_postTvClickCount(Context context, ArrayList<?> list, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_tv_count, gson.toJson(list));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * Same pattern as tv_postTvClickCount, aimed at the program hit-count address.
	 */
	public static void tv_postTvProgramClickCount(Context context, ArrayList<?> list, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_tv_program_count, gson.toJson(list));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * POST2 with a null body, so nothing beyond the address is sent.
	 */
	public static void tv_getLoopImage(Context context, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_tv_home_loop_image, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * When page_name is null the body is null even if d_v_id is set, so d_v_id is sent only
	 * together with a page name.
	 */
	public static void tv_getTvContentList(Context context, String page_name, String d_v_id, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("page_name", page_name);
			hashMap.put("d_v_id", d_v_id);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_tv_home_list, page_name == null ? null : gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * The list is serialized by runtime element class, as in tv_postTvClickCount.
	 */
	public static void tv_postLiveProgramInfo(Context context, ArrayList<?> list, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_tv_post_live_program_info, gson.toJson(list));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * POST2 with a null body to the realtime-update address. Offline, the listener receives an
	 * empty string.
	 */
	public static void tv_updateLoopImages(Context context, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_tv_update_loop_image, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * is_collect is an int sent as a JSON number. The same address is used whichever value the
	 * caller passes.
	 */
	public static void tv_collect_tv(Context context, String user_id, String tv_id, String token, int is_collect, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("tv_id", tv_id);
			hashMap.put("token", token);
			hashMap.put("is_collect", is_collect);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_tv_collect_or_not, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * Serializes the map into result first, then passes that string as the body.
	 */
	public static void tv_getCollectedTv(Context context, String user_id,
			String token, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("token", token);
			String result = gson.toJson(hashMap);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_tv_tv_collect_list, result);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}

	/**
	 * GET with no body. Offline, the listener receives an empty string, so the caller can fall
	 * back to defaults in its callback.
	 */
	public static void getMainBottomMenuStatus(Context context, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", u_user_get_main_bottom_menu_status, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * Same shape as getMainBottomMenuStatus, reading the phone address under the system path.
	 */
	public static void getPhoneAdState(Context context, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"GET", u_user_get_phone_ad_state, null);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * The keys are user_newpassword, user_accout and flag; flag is a JSON number. No token is
	 * sent.
	 */
	public static void resetPassword(Context context, String newPassword, String account, int flag, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_newpassword", newPassword);
			hashMap.put("user_accout", account);
			hashMap.put("flag", flag);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_reset_encrypt_pwd, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * The body holds user_id, token and encrypt_password, sent to the video_encrypt_pwd address.
	 */
	public static void setPassword(Context context, String user_id, String password, String encrypt_password, boolean is_main_password, String token, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("token", token);
			hashMap.put("encrypt_password", encrypt_password);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_set_encrypt_password, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	
	/**
	 * content is nested inside the map as a JSON array of EncryptFileBean objects. d_v_id is a
	 * string here, while the TV methods send it as an int.
	 */
	public static void sendEncryptList(Context context, String user_id, String d_v_id, int flag, ArrayList<DataEncrypt.EncryptFileBean> content, String token, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_id", user_id);
			hashMap.put("flag", flag);
			hashMap.put("d_v_id", d_v_id);
			hashMap.put("content", content);
			hashMap.put("token", token);
			String result = gson.toJson(hashMap);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_send_encrypt_list, result);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		} else {
			if (simpleNetListener != null)
				simpleNetListener.onFinish("");
		}
	}
	//////////////////////////////////在线视频使用的URL////////////////////////////////////////////////////////////
	public static void ot_getPlayUrl(Context context, String user_id,String Course_id,String effectType,float speedNum,String token,SimpleNetListener simpleNetListener) {
		// speedNum travels as its string form; for example, 1.5f gives "1.5" and 1f gives "1.0".
		// versionCode and versionName come from Global at call time. As in every ot_ method,
		// offline calls end without calling the listener.
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("versionCode", Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("user_id", user_id);
			hashMap.put("Course_id", Course_id);
			hashMap.put("effectType", effectType);
			hashMap.put("speedNum", speedNum + "");
			hashMap.put("token",token);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_get_play_src, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * flag is forwarded as a JSON number next to the two version values.
	 */
	public static void ot_getLoopImage(Context context,int flag,SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("versionCode",Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("flag", flag);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_pageimage, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Adds user_id to the version pair and posts to the course homePage address.
	 */
	public static void ot_getHotList(Context context, String user_id,SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("user_id",user_id);
			hashMap.put("versionCode",Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_homepage, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * The version pair alone makes up the body. ot_getBestSeller and ot_getNewList build the same
	 * body for other addresses.
	 */
	public static void ot_getAssortment(Context context,SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("versionCode",Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_get_assortment, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Same body as ot_getAssortment, sent to the best-seller address.
	 */
	public static void ot_getBestSeller(Context context,SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("versionCode",Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_bestseller_list, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Same body as ot_getAssortment, sent to the new-list address.
	 */
	public static void ot_getNewList(Context context,SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("versionCode",Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_new_list, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Adds user_id and token to the version pair.
	 */
	public static void ot_getPayedCourse(Context context,String user_id, String token, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("versionCode",Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("user_id", user_id);
			hashMap.put("token", token);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_pay_course, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * out_trade_no, flag and code are ints here and are written as JSON numbers, unlike payByAli,
	 * where code is a String.
	 */
	public static void ot_userAlipay(Context context,String user_id,int out_trade_no,int flag,int code,SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("versionCode",Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("user_id", user_id);
			hashMap.put("out_trade_no", out_trade_no);
			hashMap.put("flag", flag);
			hashMap.put("code", code);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_user_alipay, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Null arguments are replaced by empty strings, so all three keys are always present.
	 * seriesNameId is sent under the key seriesName.
	 */
	public static void ot_getCourseDetail(Context context,String courseID,String seriesNameId,String code,String user_id,SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("versionCode",Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("user_id",user_id);
			if(courseID!=null) {
				hashMap.put("courseID", courseID);
			}else {
				hashMap.put("courseID","");
			}
			if(seriesNameId!=null) {
				 hashMap.put("seriesName", seriesNameId);
			}else {
				hashMap.put("seriesName","");
			}
			if(code!=null) {
				hashMap.put("code", code);
			}else {
				hashMap.put("code","");
			}
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_get_course_detail, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * Course_id is an int written as a JSON number. No token is sent.
	 */
	public static void ot_buyCourse(Context context,String user_id,int Course_id,SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("versionCode",Global.versionCode);
			hashMap.put("versionName", Global.versionName);
			hashMap.put("user_id",user_id);
			hashMap.put("Course_id", Course_id);
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_buy_course, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * The input_charset argument is sent as the entire body without change.
	 */
	public static void ot_postAlipayorderresult(Context context,
			String input_charset, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {	
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_alipayorderresult, input_charset);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	/**
	 * The parameter named gson shadows the static Gson field inside this method. It is the
	 * pre-built JSON body and is sent as it is.
	 */
	public static void ot_postPlayRecord(Context context,
			String gson, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", u_user_net_hotcourse,gson);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}	
	/**
	 * Sends the whole bean to userUpdateAvatar.
	 */
	public static void userUpdateInfoIcon(Context mContext, UserInfoBean userInfoBean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userUpdateAvatar, gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Sends the whole bean to userUpdateSex.
	 */
	public static void userUpdateInfoSex(Context mContext, UserInfoBean userInfoBean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userUpdateSex, gson.toJson(userInfoBean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	
	/**
	 * Starts from the registration bean, so the device fields and UUID go along. It then sets m
	 * and f to users and rename, the same pair of keys that actionAttention and actionComment use
	 * to name an operation on baseUrl_new. The bean is built before the network check.
	 */
	public static void userChangeNickname(Context mContext, String name,
			String nickname, SimpleNetListener simpleNetListener) {
		UserInfoBean bean = getRegisterUserInfoBean(mContext);
		bean.m = "users";
		bean.f = "rename";
		bean.name = name;
		bean.nickname = nickname;
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask nAsyncTask = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(bean));
			nAsyncTask.simpleNetListener = simpleNetListener;
			nAsyncTask.execute("");
		}
	}
	
	/**
	 * m is always attention. isAttention true sends f as binding and false sends cancel, together
	 * with both ids.
	 */
	public static void actionAttention(final Context context,
			String user_id, String attention_id, boolean isAttention,
			SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("m", "attention");
		if (isAttention) {
			hashMap.put("f", "binding");
		} else {
			hashMap.put("f", "cancel");
		}
		hashMap.put("user_id", user_id);
		hashMap.put("attention_id", attention_id);
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask nAsyncTask = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(hashMap));
			nAsyncTask.simpleNetListener = simpleNetListener;
			nAsyncTask.execute("");
		}
	}
	
	/**
	 * Same routing keys as actionAttention, with f fixed to me.
	 */
	public static void getAttention(final Context context,
			String user_id, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("m", "attention");
		hashMap.put("f", "me");
		hashMap.put("user_id", user_id);
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask nAsyncTask = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(hashMap));
			nAsyncTask.simpleNetListener = simpleNetListener;
			nAsyncTask.execute("");
		}
	}
	
	/**
	 * The only caller of the POST3 verb. fileInfo is passed unchanged as the body argument.
	 */
	public static void userUploadVideoFile(Context context, String fileInfo, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST3", videoUploadFileUrl, fileInfo);
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Serializes the VideoInfoBean as it stands; no device fields are added.
	 */
	public static void userUploadVideoInfo(Context mContext, VideoInfoBean bean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", videoUploadInfoUrl, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The map is built before the network check. Offline calls end without calling the listener.
	 */
	public static void getHomePageVideoList(Context mContext, String user_id, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", user_id);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", videoHomeUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Sends userIdCurrent under user_id and userIdTarget under user_id_target.
	 */
	public static void getPersonalVideoList(Context mContext, String userIdCurrent, String userIdTarget, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", userIdCurrent);
		hashMap.put("user_id_target", userIdTarget);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", userVideoHomeUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * videoId and auditNums are turned into strings; for example, 42 and 10 give "42" and "10"
	 * under video_id_ref and page_size.
	 */
	public static void getPersonalVideoAuditList(Context mContext, String userIdCurrent, int videoId, int auditNums, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", userIdCurrent);
		hashMap.put("video_id_ref", "" + videoId);
		hashMap.put("page_size", "" + auditNums);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", videoAuditUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}

	
	/**
	 * Both ids are strings, sent to deleteVideoUrl.
	 */
	public static void deleteVideo(Context mContext, String user_id, String video_id, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", user_id);
		hashMap.put("video_id", video_id);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", deleteVideoUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Serializes the feedback bean as it is.
	 */
	public static void submitVideoFeedback(Context mContext, VideoFeedbackBean bean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", videoFeedbackUrl, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}

	/**
	 * Same two-id body as getPersonalVideoList, aimed at the collection list.
	 */
	public static void getVideoCollectionList(Context mContext, String userIdCurrent, String userIdTarget, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", userIdCurrent);
		hashMap.put("user_id_target", userIdTarget);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", videoCollectionListUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * video_id is converted to a string and clicked is sent under collection_type.
	 */
	public static void postVideoCollection(Context mContext, String user_id, int video_id, String clicked, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", user_id);
		hashMap.put("video_id", "" + video_id);
		hashMap.put("collection_type", clicked);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", videoCollectionUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * video_id is turned into a string by concatenation with "".
	 */
	public static void playVideo(Context mContext, String user_id, int video_id, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", user_id);
		hashMap.put("video_id", "" + video_id);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", playVideoUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * The body holds only video_id as a string.
	 */
	public static void videoDownload(Context mContext, int video_id, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("video_id", "" + video_id);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", videoDownloadUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Serializes the CommentBean as it is to sendBarrageUrl.
	 */
	public static void sendVideoBarrage(Context mContext, CommentBean bean, SimpleNetListener simpleNetListener) {
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", sendBarrageUrl, gson.toJson(bean));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * user_id plus the stringified video_id.
	 */
	public static void getVideoBarrage(Context mContext, String user_id, int video_id, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", user_id);
		hashMap.put("video_id", "" + video_id);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", getBarrageUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * page_comment_id passes through as given, and page_size is stringified; for example, 20
	 * becomes "20".
	 */
	public static void getVideoCommentList(Context mContext, String user_id, int video_id, String page_comment_id, int page_size, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", user_id);
		hashMap.put("video_id", "" + video_id);
		hashMap.put("page_comment_id", page_comment_id);
		hashMap.put("page_size", "" + page_size);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", getCommentUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * comment_id and like are forwarded as strings.
	 */
	public static void postVideoCommentLike(Context mContext, String user_id, String comment_id, String like, SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("user_id", user_id);
		hashMap.put("comment_id", comment_id);
		hashMap.put("like", like);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", postCommentLikeUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}
	
	/**
	 * Posts to the fixed videoShareUrl, which setBaseUrl never changes.
	 */
	public static void videoShare(Context mContext, int video_id,SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("video_id", "" + video_id);
		if (Global.isNetworkAvailable(mContext)) {
			SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
					"POST2", videoShareUrl, gson.toJson(hashMap));
			simpleNetAsyncTask.simpleNetListener = simpleNetListener;
			simpleNetAsyncTask.execute("");
		}
	}

	
	
	/**
	 * m is comment and f is add. All ids and the text are strings, and the map is built before the
	 * network check.
	 */
	public static void actionComment(final Context context, String video_id,
			String owner_id, String user_id, String file_name, String comment,
			SimpleNetListener simpleNetListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("m", "comment");
		hashMap.put("f", "add");
		hashMap.put("video_id", video_id);
		hashMap.put("owner_id", owner_id);
		hashMap.put("file_name", file_name);
		hashMap.put("user_id", user_id);
		hashMap.put("comment", comment);
		if (Global.isNetworkAvailable(context)) {
			SimpleNetAsyncTask nAsyncTask = new SimpleNetAsyncTask("POST",
					baseUrl_new, gson.toJson(hashMap));
			nAsyncTask.simpleNetListener = simpleNetListener;
			nAsyncTask.execute("");
		}
	}
	
	/**
	 * Public builder for a device-describing UserInfoBean. uuid comes from getUUID, phone_version
	 * from the SDK string, and the time zone id and language from the defaults at call time.
	 * Unlike getUserInfoBean, it sets uuid rather than user_id and leaves start_time unset.
	 */
	public static UserInfoBean getRegisterUserInfoBean(Context context) {
		UserInfoBean bean = new UserInfoBean();
		bean.uuid = getUUID(context);
		bean.phone_os = "Android";
		bean.phone_version = android.os.Build.VERSION.SDK;
		bean.phone_model = android.os.Build.MODEL;
		bean.time_zone = "" + TimeZone.getDefault().getID();
		bean.os_language = Locale.getDefault().getLanguage();
		bean.app_version = getVersion(context);
		bean.package_name = context.getPackageName();
		return bean;
	}
	
	/**
	 * The install UUID goes in user_id. start_time is whole seconds since the epoch as a string,
	 * because integer division drops the milliseconds; for example, 12345 ms gives "12".
	 */
	private static AppStartBean getAppStartBean(Context context) {
		AppStartBean appStartBean = new AppStartBean();
		appStartBean.user_id = getUUID(context);
		appStartBean.phone_os = "Android";
		appStartBean.phone_version = android.os.Build.VERSION.SDK;
		appStartBean.phone_model = android.os.Build.MODEL;
		appStartBean.start_time = System.currentTimeMillis() / 1000 + "";
		appStartBean.time_zone = "" + TimeZone.getDefault().getID();
		appStartBean.os_language = Locale.getDefault().getLanguage();
		appStartBean.app_version = getVersion(context);

		return appStartBean;
	}
	/**
	 * app_star and media_file_played are set to null explicitly. With Gson's default settings
	 * those keys are then absent from any body built from this bean.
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
		userInfoBean.time_zone = "" + TimeZone.getDefault().getID();
		userInfoBean.os_language = Locale.getDefault().getLanguage();
		userInfoBean.app_version = getVersion(context);
		userInfoBean.package_name = context.getPackageName();

		return userInfoBean;
	}
	/**
	 * Same device fields as getAppStartBean, with the timestamp stored as action_time.
	 */
	public static ActionInfoBean getActionInfoBean(final Context context) {
		ActionInfoBean actionInfoBean = new ActionInfoBean();
		actionInfoBean.user_id = getUUID(context);
		actionInfoBean.phone_os = "Android";
		actionInfoBean.phone_version = android.os.Build.VERSION.SDK;
		actionInfoBean.phone_model = android.os.Build.MODEL;
		actionInfoBean.action_time = System.currentTimeMillis() / 1000 + "";
		actionInfoBean.time_zone = "" + TimeZone.getDefault().getID();
		actionInfoBean.os_language = Locale.getDefault().getLanguage();
		actionInfoBean.app_version = getVersion(context);

		return actionInfoBean;
	}
	/**
	 * Returns the versionName from the package manager, or an empty string when the lookup throws.
	 * If versionName itself is null, null is returned as it is.
	 */
	public static String getVersion(final Context context) {
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;

	}
	/**
	 * Synchronized, so two first-time callers cannot each create and store a different UUID. A
	 * missing stored value, or one that UUID.fromString rejects, is replaced by a new random UUID.
	 * commit writes synchronously, so the new id is saved before it is returned.
	 */
	public synchronized static String getUUID(final Context context) {
		String action = "device_identity";
		// Using the application context means the same preferences file is reached whichever
		// activity or service context the caller passes.
		Context applicationContext = context.getApplicationContext();
		SharedPreferences sharedPreferences = applicationContext
				.getSharedPreferences(action, Context.MODE_PRIVATE);
		String uuid = sharedPreferences.getString("device_uuid", null);
		if (uuid != null)
			try {
				// The round trip through UUID returns the canonical lower-case form even if the
				// stored text differs in case.
				return UUID.fromString(uuid).toString();
			} catch (IllegalArgumentException e) {
			}
		uuid = UUID.randomUUID().toString();
		sharedPreferences.edit().putString("device_uuid", uuid).commit();
		return uuid;
	}

	/**
	 * Derives the numeric id from the stored UUID, creating and saving that UUID first if needed.
	 */
	public static String getLegacyDeviceId(final Context context) {
		return getLegacyDeviceId(getUUID(context));
	}

	/**
	 * Folds the 128 UUID bits into a positive int. Each 64-bit half is XORed with its own upper 32
	 * bits, and the two results are XORed together. Example: 00000000-0000-0001-0000-000000000002
	 * gives highInt 1 and lowInt 2, so id 3. A malformed string makes UUID.fromString throw
	 * IllegalArgumentException.
	 */
	public static String getLegacyDeviceId(String deviceUuid) {
		UUID uuid = UUID.fromString(deviceUuid);
		long leastSig = uuid.getLeastSignificantBits();
		long mostSig = uuid.getMostSignificantBits();
		int lowInt = (int) (leastSig ^ (leastSig >>> 32));
		int highInt = (int) (mostSig ^ (mostSig >>> 32));
		// Masking with Integer.MAX_VALUE clears the sign bit, so a negative fold such as -5
		// becomes 2147483643 instead of carrying a minus sign.
		int id = (lowInt ^ highInt) & Integer.MAX_VALUE;
		// Zero is the one result the mask can leave that isValidLegacyDeviceId would reject, so it
		// maps to 1. This happens when both halves fold to the same int.
		return String.valueOf(id == 0 ? 1 : id);
	}

	/**
	 * Always overwrites uuid with the install UUID. A caller-supplied d_v_id is kept when it
	 * parses as a positive int; otherwise, for example null, "0" or "abc", it is replaced by the
	 * derived id. A null bean is left alone.
	 */
	private static void setDeviceIdentity(final Context context, UserInfoBean bean) {
		if (bean == null) {
			return;
		}
		bean.uuid = getUUID(context);
		if (!isValidLegacyDeviceId(bean.d_v_id)) {
			bean.d_v_id = getLegacyDeviceId(context);
		}
	}

	/**
	 * parseInt throws on null, on non-digits and on values beyond int range such as "3000000000",
	 * and each of these is caught as false. "12" is true; "0" and "-4" are false.
	 */
	private static boolean isValidLegacyDeviceId(String id) {
		try {
			return Integer.parseInt(id) > 0;
		} catch (Exception ignored) {
			return false;
		}
	}

	/**
	 * Checks whether the server response is a JSON object whose "sso" value is 0.
	 */
	public static boolean isSsoLoginOut(String json) {
		// Gson maps a JSON object to a Map and JSON numbers to Double, so sso values 0 and 0.0
		// both match. intValue truncates, so 0.7 also counts. A string "0", an array, a top-level
		// primitive or malformed JSON all return false.
		if (json == null) {
			return false;
		}
		try {
			Object obj = gson.fromJson(json, Object.class);
			if (obj instanceof Map) {
				Map<?, ?> map = (Map<?, ?>) obj;
				Object sso = map.get("sso");
				if (sso instanceof Number && ((Number) sso).intValue() == 0) {
					return true;
				}
			}
		} catch (Exception e) {
			// Not a SSO error response, ignore
		}
		return false;
	}

	/**
	 * Returns null when no WIFI service object is returned; otherwise it returns whatever the
	 * connection info reports. The caller's context is used directly for the lookup.
	 */
	public static String getMacAddress(final Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			return mac;
		}
		return null;
	}

	/**
	 * Constant holder with plain ints 1 to 3 rather than an enum, so nothing here restricts
	 * callers to these values.
	 */
	public static class IntegralExchargeType {
		public static final int integral_excharge_type_one_month_vip = 1;
		public static final int integral_excharge_type_half_year_vip = 2;
		public static final int integral_excharge_type_one_year_vip = 3;
	}

	/**
	 * IntegralRuleType and IntegralType reuse the numbers 1 and 2 for sign and share, so a value
	 * on its own does not show which set it came from.
	 */
	public static class IntegralRuleType {
		public static final int integral_rule_type_sign = 1;
		public static final int integral_rule_type_share = 2;
	}

	public static class IntegralType {
		public static final int integral_type_sign = 1;
		public static final int integral_type_share = 2;
	}
}
