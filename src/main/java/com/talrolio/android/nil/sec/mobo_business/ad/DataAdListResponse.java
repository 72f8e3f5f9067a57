package com.talrolio.android.nil.sec.mobo_business.ad;

import com.talrolio.android.nil.sec.mobo_business.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * data holds every placement's ad list, plus ad_state naming the SDKs to fall back on.
 */
public class DataAdListResponse extends BaseResponse {

	/**
	 * Validity window and district fields that checkBaseAd reads. Subclasses inherit them.
	 */
	public class BaseAd implements Serializable{
		public String valid_time_start;
		public String valid_time_end;
		public String district_ids;
		/**
		 * Used for the district match; AdValidCheckLib never reads district_ids.
		 */
		public int[] districtArray;
	}

	/**
	 * Repeats the BaseAd fields instead of extending BaseAd, so it is checked by checkNativeAd,
	 * not checkBaseAd.
	 */
	public class native_ad implements Serializable {
		public String valid_time_start;
		public String valid_time_end;
		public String district_ids;
		public int[] districtArray;

		public int id;
		public String url;
		public String media_url;
		public String media_tpye;
		public String bg_img_url;
		public String hash_media;
		public String hash_bg;
		public int duration;
		public int list_index;

		public String media_h_url;
		public String media_h_tpye;
		public String hash_media_h;

		/**
		 * Expected ad_type values. checkNativeAd compares ad_type with the requested type exactly.
		 */
		public static final String native_ad_type_video_list = "video_list_ad";
		public static final String native_ad_type_folder_list = "folder_list_ad";
		public static final String native_ad_type_tv_list = "tv_list_ad";
		public String ad_type;
	}

	/**
	 * Repeats the BaseAd fields rather than extending BaseAd, so checkBaseAd cannot take it.
	 */
	public class boot_page_ad implements Serializable {
		public String valid_time_start;
		public String valid_time_end;
		public String district_ids;
		public int[] districtArray;

		public int id;
		public String url;
		public String media_url;
		public String media_tpye;
		public String bg_img_url;
		public String hash_media;
		public String hash_bg;
		public int duration;
		public String is_splish;
	}

	public class float_ad implements Serializable {
		public String valid_time_start;
		public String valid_time_end;
		public String district_ids;
		public int[] districtArray;

		public int id;
		public String url;
		public String media_url;
		public String media_tpye;
		public String bg_img_url;
		public String hash_media;
		public String hash_bg;
		public String title;
		public int duration;
		public String is_splish;
	}

	public class float_js_ad implements Serializable {
		public String valid_time_start;
		public String valid_time_end;
		public String district_ids;
		public int[] districtArray;

		public int id;
		public String url;
		public String bg_img_url;
		public String hash_bg;
		public String media_url;
		public String media_tpye;
		public String is_splish;
		public String hash_media;
		public int duration;
		public String js_code;
		public String title;
	}

	public class third_party_mall_ad implements Serializable{
		public String valid_time_start;
		public String valid_time_end;
		public String district_ids;
		public int[] districtArray;

		public int id;;
		public String url;
		public String media_url;
		public String media_tpye;
		public String bg_img_url;
		public String hash_media;
		public String hash_bg;
		public String title;
		public int duration;
		public String is_splish;
	}

	public class tv_list_native_ad extends BaseAd {
		public int id;;
		public String url;
		public String media_url;
		public String media_tpye;
		public String bg_img_url;
		public String hash_media;
		public String hash_bg;
		public String title;
		public int duration;
		public String is_splish;
		public String small_title;
	}

	public class tv_list_native_ad_big_image extends BaseAd {
		public int id;;
		public String url;
		public String media_url;
		public String media_tpye;
		public String bg_img_url;
		public String hash_media;
		public String hash_bg;
		public String title;
		public int duration;
		public String is_splish;
		public String small_title;
	}

	public class interstitial_ad extends BaseAd {
		public int id;;
		public String url;
		public String media_url;
		public String media_tpye;
		public String bg_img_url;
		public String hash_media;
		public String hash_bg;
		public int duration;
		public String is_splish;
		public int imgwidth;
		public int imgheight;
	}

	/**
	 * banner_location orders carousel entries in HomeLoopAdSort, and sdk_type decides in AdUtils
	 * whether the entry is an own ad.
	 */
	public class home_loop_ad extends BaseAd {
		public int id;;
		public String url;
		public String media_url;
		public String media_tpye;
		public String bg_img_url;
		public String hash_media;
		public String hash_bg;
		public int duration;
		public String is_splish;
		public String small_title;
		public int banner_location;
		public String sdk_type;
		public String title;
	}

	/**
	 * Lists start empty, yet AdValidCheckLib still checks each one for null as well as for empty.
	 */
	public class AdData implements Serializable{
		public ArrayList<boot_page_ad> ad_boot_page = new ArrayList<boot_page_ad>();
		public ArrayList<native_ad> ad_native = new ArrayList<native_ad>();
		public ArrayList<third_party_mall_ad> ad_third_party_mall = new ArrayList<third_party_mall_ad>();
		public ArrayList<float_ad> ad_float = new ArrayList<float_ad>();
		public ArrayList<float_js_ad> float_js_ad = new ArrayList<float_js_ad>();
		public ArrayList<tv_list_native_ad> tv_list_native_ad = new ArrayList<tv_list_native_ad>();
		public ArrayList<tv_list_native_ad_big_image> tv_list_native_ad_big_image = new ArrayList<tv_list_native_ad_big_image>();
		public ArrayList<interstitial_ad> tv_interstitial_ad = new ArrayList<interstitial_ad>();
		public ArrayList<home_loop_ad> ad_image_carousel = new ArrayList<home_loop_ad>();
		
		
		public AdState ad_state;
	}
	
	/**
	 * These constants are the values the AdValidCheckLib type methods compare against or return.
	 * AD_STATE_MOBO marks the app's own ads.
	 */
	public class AdState implements Serializable{
		public static final String AD_STATE_MOBO = "ad_of_mobo";
		public static final String AD_STATE_KEDAXUNFEI = "ke_da_xun_fei";
		public static final String AD_STATE_ADMOB = "ad_of_admob";
		public static final String AD_STATE_GDT = "ad_of_tengxun";
		
		public AdType universal;
		public AdType x86;
		public AdType noad;
		public AdType noplug;
		public AdType x86_noplug;
		
		/**
		 * AdValidCheckLib reads only this profile, not the named ones above.
		 */
		public AdType currentAdType;
		
		/**
		 * Each array lists SDK names for one placement, and order matters only for the
		 * seconds-modulo pick.
		 */
		public class AdType implements Serializable{
			public String[] ad_boot_page;
			public String[] ad_native;
			public String[] ad_banner;
			public String[] ad_pause_player;
		}
	}

	public AdData data;
}
