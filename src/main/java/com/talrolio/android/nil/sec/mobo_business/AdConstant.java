package com.talrolio.android.nil.sec.mobo_business;

public class AdConstant {

	/**
	 * Ad network identifiers; MOBO uses 111, apart from the others.
	 */
	public static class AdType {
		/** 广点通 */
		public static final int AD_TYPE_GDT = 1;
		/** adin cube */
		public static final int AD_TYPE_ADIN_CUBE = 2;
		/** 科大讯飞 */
		public static final int AD_TYPE_KEDAXUNFEI = 3;

		/** mobo */
		public static final int AD_TYPE_MOBO = 111;
	}

	/**
	 * GDT placement ids, one per screen slot; the banner and native slots are numbered 1 to 4.
	 */
	public static class GDTAdId {

		/** 启动广告 */
		public static final String splash = "YOUR_GDT_SPLASH_ID";
		/** 首页动图 */
		public static final String homeLoop = "YOUR_GDT_HOME_LOOP_ID";
		/** 首页原生 */
		public static final String homeNative = "YOUR_GDT_HOME_NATIVE_ID";

		/** 新闻原生 */
		public static final String newsNativeAd = "YOUR_GDT_NEWS_NATIVE_ID";

		/** 默认影视广告 */
		public static final String tvBanner1 = "YOUR_GDT_TV_BANNER_1_ID";
		public static final String tvBanner2 = "YOUR_GDT_TV_BANNER_2_ID";
		public static final String tvBanner3 = "YOUR_GDT_TV_BANNER_3_ID";
		public static final String tvBanner4 = "YOUR_GDT_TV_BANNER_4_ID";

		/** 默认影视原生广告 */
		public static final String tvNative1 = "YOUR_GDT_TV_NATIVE_1_ID";
		public static final String tvNative2 = "YOUR_GDT_TV_NATIVE_2_ID";
		public static final String tvNative3 = "YOUR_GDT_TV_NATIVE_3_ID";
		public static final String tvNative4 = "YOUR_GDT_TV_NATIVE_4_ID";

		/** 播放列表页广告 */
		public static final String playListBanner = "YOUR_GDT_PLAY_LIST_BANNER_ID";
		/** 本地列表页广告 */
		public static final String localListBanner = "YOUR_GDT_LOCAL_LIST_BANNER_ID";

	}

	/**
	 * 科大讯飞广告
	 * 
	 */
	public static class KeDaXunFeiAdId {

		/**
		 * KeDaXunFei placement ids per screen slot; the tv entries match the tv tag groups below.
		 */
		public static final String homeLoop = "YOUR_KEDAXUNFEI_HOME_LOOP_ID";

		public static final String homeNative = "YOUR_KEDAXUNFEI_HOME_NATIVE_ID";

		public static final String tvLocal = "YOUR_KEDAXUNFEI_TV_LOCAL_ID";

		public static final String tvCollection = "YOUR_KEDAXUNFEI_TV_COLLECTION_ID";

		public static final String tvCCTV = "YOUR_KEDAXUNFEI_TV_CCTV_ID";

		public static final String tvElse = "YOUR_KEDAXUNFEI_TV_ELSE_ID";

	}

	/**
	 * 安印广告平台
	 * 
	 */
	public static class AdinCubeAdTag {
		/** 首页连图广告 */
		public static final int tag_home_loop = 1;
		/** 首页原生广告 */
		public static final int tag_home_native = 2;

		/** 影视 cctv */
		public static final int tag_tv_cctv = 3;

		/** 影视 本地 */
		public static final int tag_tv_local = 4;

		/** 影视 其他 */
		public static final int tag_tv_else = 5;

		/** 影视 合集 */
		public static final int tag_tv_collection = 6;

	}

	/**
	 * 超级影视榜单广告
	 * 
	 */
	public static class TvAdTag {

		/** cctv */
		public static final int tag_cctv = 1;

		/** 本地 */
		public static final int tag_local = 2;

		/** 其他 */
		public static final int tag_else = 3;

		/** 合集 */
		public static final int tag_collection = 4;

	}

}
