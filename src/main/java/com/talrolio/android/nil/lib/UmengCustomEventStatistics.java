package com.talrolio.android.nil.lib;

import android.app.Activity;
import android.os.Build;

import com.talrolio.android.nil.entrance.MoboApplication;
import com.talrolio.android.nil.sec.transcription.SenseVoiceEngine;
import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;

/**
 * Holds the analytics event keys and sends them through postEvent. Each constant's value is passed
 * unchanged as the event ID, so editing a value starts a new counter and splits that event's
 * history.
 */
public class UmengCustomEventStatistics {
	public static final String action_playlist_click = "action_playlist_click";
	public static final String action_live_enter_click = "action_live_enter_click";
	public static final String action_multi_level_click = "action_multi_level_click";
	public static final String action_live_game_click = "action_live_game_click";
	public static final String action_live_prize_claw_click = "action_live_prize_claw_click";
	public static final String action_leveling_click = "action_leveling_click";
	public static final String action_reward_click = "action_reward_click";
	public static final String ad_news_native_display = "ad_news_native_display";
	public static final String ad_news_native_click = "ad_news_native_click";
	public static final String ad_news_gdt_ad_display = "ad_news_gdt_ad_display";
	public static final String ad_news_gdt_ad_click = "ad_news_gdt_ad_click";
	public static final String action_news_entrance_click = "action_news_entrance_click";
	public static final String ad_main_loop_ad_1_display = "ad_main_loop_ad_1_display";
	public static final String ad_main_loop_ad_1_click = "ad_main_loop_ad_1_click";
	public static final String ad_main_loop_ad_2_display = "ad_main_loop_ad_2_display";
	public static final String ad_main_loop_ad_2_click = "ad_main_loop_ad_2_click";
	public static final String ad_main_loop_ad_3_display = "ad_main_loop_ad_3_display";
	public static final String ad_main_loop_ad_3_click = "ad_main_loop_ad_3_click";
	public static final String ad_main_native_ad_1_display = "ad_main_native_ad_1_display";
	public static final String ad_main_native_ad_1_click = "ad_main_native_ad_1_click";
	public static final String ad_main_native_ad_2_display = "ad_main_native_ad_2_display";
	public static final String ad_main_native_ad_2_click = "ad_main_native_ad_2_click";
	public static final String ad_main_native_ad_3_display = "ad_main_native_ad_3_display";
	public static final String ad_main_native_ad_3_click = "ad_main_native_ad_3_click";
	public static final String action_add_playlist_click = "action_add_playlist_click";
	public static final String action_playlist_encrypt_click = "action_playlist_encrypt_click";
	public static final String action_custom_setting_click = "action_custom_setting_click";
	public static final String action_playlist_all_video_click = "action_playlist_all_video_click";
	public static final String action_playlist_all_audio_click = "action_playlist_all_audio_click";
	public static final String action_playlist_all_image_click = "action_playlist_all_image_click";
	public static final String action_playlist_all_document_click = "action_playlist_all_document_click";
	public static String action_playlist_baidu_pan_click = "action_playlist_baidu_pan_click";
	public static final String ad_tv_native_cctv_1_display = "ad_tv_native_cctv_1_display";
	public static final String ad_tv_native_cctv_1_click = "ad_tv_native_cctv_1_click";
	public static final String ad_tv_native_cctv_2_display = "ad_tv_native_cctv_2_display";
	public static final String ad_tv_native_cctv_2_click = "ad_tv_native_cctv_2_click";
	public static final String ad_tv_native_cctv_3_display = "ad_tv_native_cctv_3_display";
	public static final String ad_tv_native_cctv_3_click = "ad_tv_native_cctv_3_click";
	public static final String ad_tv_native_collection_1_display = "ad_tv_native_collection_1_display";
	public static final String ad_tv_native_collection_1_click = "ad_tv_native_collection_1_click";
	public static final String ad_tv_native_collection_2_display = "ad_tv_native_collection_2_display";
	public static final String ad_tv_native_collection_2_click = "ad_tv_native_collection_2_click";
	public static final String ad_tv_native_collection_3_display = "ad_tv_native_collection_3_display";
	public static final String ad_tv_native_collection_3_click = "ad_tv_native_collection_3_click";
	public static final String ad_tv_native_else_1_display = "ad_tv_native_else_1_display";
	public static final String ad_tv_native_else_1_click = "ad_tv_native_else_1_click";
	public static final String ad_tv_native_else_2_display = "ad_tv_native_else_2_display";
	public static final String ad_tv_native_else_2_click = "ad_tv_native_else_2_click";
	public static final String ad_tv_native_else_3_display = "ad_tv_native_else_3_display";
	public static final String ad_tv_native_else_3_click = "ad_tv_native_else_3_click";
	public static final String ad_tv_native_local_1_display = "ad_tv_native_local_1_display";
	public static final String ad_tv_native_local_1_click = "ad_tv_native_local_1_click";
	public static final String ad_tv_native_local_2_display = "ad_tv_native_local_2_display";
	public static final String ad_tv_native_local_2_click = "ad_tv_native_local_2_click";
	public static final String ad_tv_native_local_3_display = "ad_tv_native_local_3_display";
	public static final String ad_tv_native_local_3_click = "ad_tv_native_local_3_click";
	public static final String ad_tv_banner_cctv_display = "ad_tv_banner_cctv_display";
	public static final String ad_tv_banner_cctv_click = "ad_tv_banner_cctv_click";
	public static final String ad_tv_banner_collection_display = "ad_tv_banner_collection_display";
	public static final String ad_tv_banner_collection_click = "ad_tv_banner_collection_click";
	public static final String ad_tv_banner_else_display = "ad_tv_banner_else_display";
	public static final String ad_tv_banner_else_click = "ad_tv_banner_else_click";
	public static final String ad_tv_banner_local_display = "ad_tv_banner_local_display";
	public static final String ad_tv_banner_local_click = "ad_tv_banner_local_click";
	public static final String ad_playlist_banner_display = "ad_playlist_banner_display";
	public static final String ad_playlist_banner_click = "ad_playlist_banner_click";
	public static final String ad_float_display = "ad_float_display";
	public static final String ad_float_click = "ad_float_click";
	public static final String ad_local_banner_display = "ad_local_banner_display";
	public static final String ad_local_banner_click = "ad_local_banner_click";
	public static final String action_full_scan_click = "action_full_scan_click";
	public static final String ad_gdt_splash_show = "ad_gdt_splash_show";
	public static final String ad_gdt_splash_click = "ad_gdt_splash_click";
	public static final String ad_gdt_net_banner_show = "ad_gdt_net_banner_show";
	public static final String ad_gdt_net_banner_click = "ad_gdt_net_banner_click";
	public static final String ad_gdt_playlist_banner_show = "ad_gdt_playlist_banner_show";
	public static final String ad_gdt_playlist_banner_click = "ad_gdt_playlist_banner_click";
	public static final String ad_gdt_tv_list_banner_show = "ad_gdt_tv_list_banner_show";
	public static final String ad_gdt_tv_list_banner_click = "ad_gdt_tv_list_banner_click";
	public static final String ad_gdt_tv_epg_show = "ad_gdt_tv_epg_show";
	public static final String ad_gdt_tv_epg_click = "ad_gdt_tv_epg_click";
	public static final String ad_gdt_player_interstitial_show = "ad_gdt_player_interstitial_show";
	public static final String ad_gdt_player_interstitial_click = "ad_gdt_player_interstitial_click";
	public static final String action_subtitle_select_browser = "action_subtitle_select_browser";
	public static final String action_subtitle_download_search = "action_subtitle_download_search";
	public static final String action_subtitle_download_search_download = "action_subtitle_download_search_download";
	public static final String action_subtitle_download_research = "action_subtitle_download_research";
	public static final String action_subtitle_select_ok = "action_subtitle_select_ok";
	public static final String ad_gdt_playlist_native_show = "ad_gdt_playlist_native_show";
	public static final String ad_gdt_playlist_native_click = "ad_gdt_playlist_native_click";
	public static final String ad_gdt_local_list_show = "ad_gdt_local_list_show";
	public static final String ad_gdt_local_list_click = "ad_gdt_local_list_click";
	public static final String action_auto_scan_click = "action_auto_scan_click";
	/**
	 * Exactly one of this pair is sent per reportDeviceProfile call.
	 */
	public static final String device_ai_stt_no = "device_ai_stt_no";// ai语音识别功能：不支持；
	public static final String device_ai_stt_yes = "device_ai_stt_yes";//	具备ai语音识别功能；
	public static final String ad_gdt_local_list_native_show = "ad_gdt_local_list_native_show";
	public static final String ad_gdt_local_list_native_click = "ad_gdt_local_list_native_click";
	public static final String ad_gdt_local_search_native_show = "ad_gdt_local_search_native_show";
	public static final String ad_gdt_local_search_native_click = "ad_gdt_local_search_native_click";
	public static final String ad_gdt_tv_list_native_show = "ad_gdt_tv_list_native_show";
	public static final String ad_gdt_tv_list_native_click = "ad_gdt_tv_list_native_click";
	public static final String ad_gdt_tv_search_native_show = "ad_gdt_tv_search_native_show";
	public static final String ad_gdt_tv_search_native_click = "ad_gdt_tv_search_native_click";
	/**
	 * Exactly one of this pair is sent per reportDeviceProfile call, chosen from the primary ABI.
	 */
	public static final String device_abi_arm64 = "device_abi_arm64";
	public static final String device_abi_armv7 = "device_abi_armv7";
	public static final String action_folder_click="action_folder_click";

	static public void postEvent(Activity context,String str)
	{
		// Events are dropped silently unless three checks pass: the activity is non-null, its
		// application is a MoboApplication, and canTrackAnalytics returns true. The instanceof
		// test must stay before the cast so other Application types never reach it.
		if(context!=null
				&&context.getApplication() instanceof MoboApplication
				&&((MoboApplication)context.getApplication()).canTrackAnalytics())
		{
			// Logs every key that passes the gate, just before it is sent.
			Log.e("","umeng_statics-- key="+str);
			// Each call counts one occurrence. Nothing here de-duplicates, so posting the same key
			// twice counts it twice.
			MobclickAgent.onEvent(context,str);
		}
	}


	/**
	 * Sends exactly two events per call: one from the ABI pair and one from the speech-to-text
	 * pair. Both still pass postEvent's gate, so with tracking off nothing is sent. The context
	 * must be non-null here, because getAssets is called on it before postEvent's null check.
	 */
	static public void reportDeviceProfile(Activity context){
		// Evaluated once, before any event is posted. This result alone chooses between
		// device_ai_stt_yes and device_ai_stt_no.
		boolean nativeStt = SenseVoiceEngine.isModelAvailable(context.getAssets());
		// SUPPORTED_ABIS is ordered by preference, so entry 0 is the primary ABI.
		final String mainAbi = Build.SUPPORTED_ABIS[0];
		// Any primary ABI name containing "64" counts as arm64, e.g. "arm64-v8a" and also
		// "x86_64". Every other name, e.g. "armeabi-v7a" or "x86", is reported as armv7.
		if(mainAbi!=null&&mainAbi.contains("64")){
			UmengCustomEventStatistics.postEvent(context, UmengCustomEventStatistics.device_abi_arm64);
		}else{
			UmengCustomEventStatistics.postEvent(context, UmengCustomEventStatistics.device_abi_armv7);
		}
		if(nativeStt){
			UmengCustomEventStatistics.postEvent(context, UmengCustomEventStatistics.device_ai_stt_yes);
		}else{
			UmengCustomEventStatistics.postEvent(context, UmengCustomEventStatistics.device_ai_stt_no);
		}
	}
}
