package com.talrolio.android.nil.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.activity.BrowserActivity;

import java.lang.reflect.Method;

/**
 * Adds an ad header to a ListView. It shows either a native image ad from the cached ad list or a
 * Tencent banner loaded through TvActivityAdExtra by reflection.
 */
public class TvActivityAdExtraLib {
	String adType = null;
	Class<?> classTvActivityAdExtra;
	Object classInstance;
	Method tvActivityAdExtraInitAd = null, tvActivityAdExtraCloseAd = null;

	/**
	 * Static, so once set it suppresses the header for every instance for the rest of the process.
	 */
	public static boolean hasAdClosed=false;
	RelativeLayout list_ad_layout;     //父容器
	ImageView adImage;
	ImageView adClose;

	ListView ad_container_list_view = null;
	Context context;
	String adId=null;

	public TvActivityAdExtraLib(Context context) {
		this.context = context;
	}
	public TvActivityAdExtraLib(Context context, String id) {
		this.context = context;
		adId=id;
	}

	/**
	 * After the image loads, the id is recorded with type 2 (the click handler passes 1) and the
	 * close button is revealed.
	 */
	NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {

		@Override
		public void onLoad(int id) {
			LocalDataLib.getInstance(context).addAdDisplayOrClickData(String.valueOf(id), 2);
			adClose.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 初始化列表头部的广告
	 */
	public void initAd(ListView ad_container_list_view) {
		// Returns before touching any state when ads are disabled by player settings or VIP
		// status, or when there is no list.
		if (PlayerInfo.getPlayerInfo(context).isNoad() || GlobalUtils.isVip(context)
				|| PlayerInfo.getPlayerInfo(context).isNoplugForHaier() || ad_container_list_view == null)
			return;

		// Removing the previous header first stops repeated calls from stacking headers.
		// list_ad_layout is reinflated below.
		if(list_ad_layout!=null && adClose!=null){//移除之前添加的广告头部，以便重新加载
			ad_container_list_view.removeHeaderView(list_ad_layout);
			list_ad_layout=null;
		}

		this.ad_container_list_view = ad_container_list_view;

		// Checked after the old header is removed, so a closed ad also clears a header left from
		// an earlier call.
		if(hasAdClosed){
			return;
		}

		if (LocalDataLib.getInstance(context).getDataAdListResponse() == null ||
				!GlobalNetUtils.isNetworkEnable(context))
			return;
		DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(context).getDataAdListResponse();
		if (dataAdListResponse.data == null)
			return;
		AdValidCheckLib adValidCheckLib = new AdValidCheckLib(context);

		// A null result means no source is available for "tv_list_ad". The layout is then not
		// inflated.
		adType = adValidCheckLib.getRandomNativeAdType(dataAdListResponse.data, "tv_list_ad");
		if (adType == null)
			return;

		// The header is inflated once per layout. adClose stays hidden until an ad actually loads.
		if (list_ad_layout == null) {
			list_ad_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_list_header_ad,
					null);
			adImage = (ImageView) list_ad_layout.findViewById(R.id.list_ad_image);
			adClose = (ImageView) list_ad_layout.findViewById(R.id.list_ad_close);
			adClose.setVisibility(View.GONE);
			this.ad_container_list_view.addHeaderView(list_ad_layout);

			adClose.setOnClickListener(onClickListener);
		}

		if (adType.equals("ad_of_mobo")) {
			if (dataAdListResponse.data.ad_native == null || dataAdListResponse.data.ad_native.size() <= 0)
				return;
			DataAdListResponse.native_ad nativeAd = adValidCheckLib.getRandomNativeAd(
					dataAdListResponse.data.ad_native, "tv_list_ad");
			if (nativeAd != null) {

				adImage.setVisibility(View.VISIBLE);
				adImage.setTag(nativeAd);
				adImage.setOnClickListener(onClickListener);

				NetMediaLoadAsyncTask ad_netImageLoadAsyncTask = new NetMediaLoadAsyncTask(adImage);
				ad_netImageLoadAsyncTask.setAdImageLoadListener(adImageLoadListener);
				ad_netImageLoadAsyncTask.setAdId(nativeAd.id);
				// Landscape uses the horizontal media URL, portrait the regular one. Each URL is
				// passed together with its matching hash.
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					ad_netImageLoadAsyncTask.execute(new String[] { nativeAd.media_h_url, nativeAd.hash_media_h });
				else
					ad_netImageLoadAsyncTask.execute(new String[] { nativeAd.media_url, nativeAd.hash_media });
			}
		} else if (PlayerInfo.getPlayerInfo(context).isUniversal() && (adType.equals("ad_of_tengxun") || adType.equals("ad_of_admob"))) {
			// Any reflection failure is caught and only logged. The header stays in the list
			// without a banner.
			try {
				classTvActivityAdExtra = Class.forName("com.talrolio.android.nil.extra.TvActivityAdExtra");
				// A null or empty adId selects the four-argument overload, which falls back to
				// TvActivityAdExtra's default id.
				if(adId==null || "".equals(adId)){
					tvActivityAdExtraInitAd = classTvActivityAdExtra.getMethod("initGDTBanner", Activity.class,RelativeLayout.class, ImageView.class, ImageView.class);
				}else{
					tvActivityAdExtraInitAd = classTvActivityAdExtra.getMethod("initGDTBanner", Activity.class,RelativeLayout.class, ImageView.class, ImageView.class,String.class);
				}
				tvActivityAdExtraCloseAd = classTvActivityAdExtra.getMethod("closeGDTBanner");
				classInstance = classTvActivityAdExtra.newInstance();
				if(adId==null || "".equals(adId)){
					// context is passed where initGDTBanner expects an Activity. It must really be
					// one, or invoke throws IllegalArgumentException.
					tvActivityAdExtraInitAd.invoke(classInstance,context,list_ad_layout,adImage,adClose);
				}else{
					tvActivityAdExtraInitAd.invoke(classInstance,context,list_ad_layout,adImage,adClose,this.adId);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * If initAd never took the reflection path, tvActivityAdExtraCloseAd is null. invoke then
	 * throws and is caught here, after the header has already been removed.
	 */
	public void closeAd(ListView ad_container_list_view) {
		try {
			ad_container_list_view.removeHeaderView(list_ad_layout);
			tvActivityAdExtraCloseAd.invoke(classInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == adClose) {
				// Dropping list_ad_layout makes the next initAd inflate a fresh header.
				ad_container_list_view.removeHeaderView(list_ad_layout);
				list_ad_layout=null;
			} else if (v == adImage) {
				DataAdListResponse.native_ad nativeAd = (DataAdListResponse.native_ad) adImage.getTag();
				if (nativeAd != null) {
					// Opens the ad URL in BrowserActivity, then records a click with type 1.
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("url", nativeAd.url);
					context.startActivity(intent);
					LocalDataLib.getInstance(context).addAdDisplayOrClickData(String.valueOf(nativeAd.id), 1);
				}
			}

		}
	};

}
