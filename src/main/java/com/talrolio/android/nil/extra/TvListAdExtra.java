package com.talrolio.android.nil.extra;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.taldatec.ad.NativeADLib;

/**
 * Adds one list ad to a caller's ViewGroup. A big-image ad is tried first; the regular list ad
 * types are tried only when the big-image pick is not "ad_of_mobo".
 */
public class TvListAdExtra {
    Context context;

    RelativeLayout ad_layout;

    ImageView ad_img;

    ImageView ad_close;

    TextView ad_title1;
    TextView ad_title2;

    NativeADLib nativeADLib;

    String adType = null;

    boolean hasAdClosed = false;

    /**
     * Optional id handed to NativeADLib; null or "" selects the constructor without it.
     */
    String adId = null;

    public TvListAdExtra(Context context) {
        this.context = context;
    }

    public TvListAdExtra(Context context,String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void showAd(ViewGroup viewGroup) {
        // Same gates as the interstitial: no-ad flag off, not VIP, isNoplugForHaier off,
        // hasAdClosed false, cached ad list present, network enabled.
        if (!PlayerInfo.getPlayerInfo(context).isNoad()
                && !GlobalUtils.isVip(context)
                && !PlayerInfo.getPlayerInfo(context).isNoplugForHaier() && !hasAdClosed
                && LocalDataLib.getInstance(context).getDataAdListResponse() != null
                && GlobalNetUtils.isNetworkEnable(context)) {

            DataAdListResponse dataAdListResponse = LocalDataLib
                    .getInstance(context).getDataAdListResponse();
            if (dataAdListResponse.data != null) {
                AdValidCheckLib adValidCheckLib = new AdValidCheckLib(context);
                adType = adValidCheckLib.getRandomTvListBigImageAdType(dataAdListResponse.data);
                if (adType != null) {
                    // If this type wins but no big-image ad is returned, nothing is added and the
                    // regular list ad is not tried.
                    if (adType.equals("ad_of_mobo")) {
                        DataAdListResponse.tv_list_native_ad_big_image tv_list_native_ad_big_image = adValidCheckLib.getRandomTvListBigImageAd(dataAdListResponse.data.tv_list_native_ad_big_image);
                        if (tv_list_native_ad_big_image != null) {
                            ad_layout = (RelativeLayout) LayoutInflater.from(context).inflate(
                                    R.layout.tv_list_big_img_ad_layout, null);

                            ad_img = (ImageView) ad_layout.findViewById(R.id.ad_image);
                            ad_close = (ImageView) ad_layout.findViewById(R.id.ad_close);
                            ad_layout.setOnClickListener(onClickListener);
                            // ad_close is null-checked for the big-image layout here and in
                            // onLoad; the regular layout's close button is used without a check.
                            if (ad_close != null) {
                                ad_close.setOnClickListener(onClickListener);
                            }
                            ad_layout.setTag(tv_list_native_ad_big_image);

                            TextView ad_title_1 = (TextView) ad_layout.findViewById(R.id.ad_title_1);
                            TextView ad_title_2 = (TextView) ad_layout.findViewById(R.id.ad_title_2);

                            // Null titles become "" for the big-image ad; the regular list ad
                            // passes its titles through as they are.
                            ad_title_1.setText(tv_list_native_ad_big_image.title == null ? "" : tv_list_native_ad_big_image.title);
                            ad_title_2.setText(tv_list_native_ad_big_image.small_title == null ? "" : tv_list_native_ad_big_image.small_title);

                            // Width is screenHeight minus 32dp of padding, and height keeps a
                            // 128:72 ratio. With screenHeight 1080 and 64 px of padding, the image
                            // is 1016 wide and 1016 * 72 / 128 = 571 high.
                            int imgWidth = GlobalUtils.screenHeight;
                            int layoutPadding = GlobalUtils.dip2px(context, 32.0F);

                            imgWidth = imgWidth - layoutPadding;

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad_img.getLayoutParams();
                            params.width = imgWidth;
                            // Multiplying before dividing keeps integer precision; dividing first
                            // would give 1016 / 128 = 7, then 7 * 72 = 504.
                            params.height = imgWidth * 72 / 128;

                            ad_img.setLayoutParams(params);


                            NetMediaLoadAsyncTask adLoadTask = new NetMediaLoadAsyncTask(ad_img);
                            adLoadTask.setAdImageLoadListener(adImageLoadListener);
                            adLoadTask.setAdId(tv_list_native_ad_big_image.id);
                            adLoadTask
                                    .execute(tv_list_native_ad_big_image.media_url,
                                            tv_list_native_ad_big_image.hash_media);

                            // The layout is added only after its tag, listeners and image task are
                            // set, so an early click or load finds them.
                            viewGroup.addView(ad_layout);
                        }
                    }else {
                        // Second pick for the regular list ad; it overwrites adType from the
                        // big-image pick.
                        adType = adValidCheckLib.getRandomTvListAdType(dataAdListResponse.data);
                        if (adType != null) {
                            if (adType.equals("ad_of_mobo")) {
                                DataAdListResponse.tv_list_native_ad tv_list_native_ad = adValidCheckLib.getRandomTvListAd(dataAdListResponse.data.tv_list_native_ad);
                                if (tv_list_native_ad != null) {
                                    ad_layout = (RelativeLayout) LayoutInflater.from(context).inflate(
                                            R.layout.tv_list_ad_layout, null);

                                    ad_img = (ImageView) ad_layout.findViewById(R.id.ad_img);
                                    ad_close = (ImageView) ad_layout.findViewById(R.id.ad_close);

                                    ad_title1 = (TextView) ad_layout.findViewById(R.id.ad_title1);
                                    ad_title2 = (TextView) ad_layout.findViewById(R.id.ad_title2);

                                    ad_title1.setText(tv_list_native_ad.title);
                                    ad_title2.setText(tv_list_native_ad.small_title);

                                    ad_layout.setOnClickListener(onClickListener);
                                    ad_close.setOnClickListener(onClickListener);
                                    ad_layout.setTag(tv_list_native_ad);

                                    NetMediaLoadAsyncTask adLoadTask = new NetMediaLoadAsyncTask(ad_img);
                                    adLoadTask.setAdImageLoadListener(adImageLoadListener);
                                    adLoadTask.setAdId(tv_list_native_ad.id);
                                    adLoadTask.execute(tv_list_native_ad.media_url, tv_list_native_ad.hash_media);

                                    viewGroup.addView(ad_layout);
                                }
                            } else if (PlayerInfo.getPlayerInfo(context)
                                    .isUniversal()) {
                                // Both these types go through NativeADLib, which draws into the
                                // caller's ViewGroup itself rather than into ad_layout.
                                if (adType.equals("ad_of_tengxun") || adType.equals("ad_of_admob")) {
                                    if(adId!=null && !"".equals(adId)){
                                        nativeADLib = new NativeADLib(context, viewGroup,adId);
                                    }else{
                                        nativeADLib = new NativeADLib(context, viewGroup);
                                    }
                                    nativeADLib.showAd();

                                }

                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Releases whichever ad was shown. removeAllViews empties ad_layout's children; ad_layout
     * itself stays in the ViewGroup it was added to.
     */
    public void closeAd() {
        if (nativeADLib != null) {
            nativeADLib.closeAd();
            nativeADLib = null;
        }
        if (ad_layout != null) {
            ad_layout.removeAllViews();
            ad_layout = null;
        }
    }

    /**
     * A display (2) is counted only once the image has loaded, and the close button appears at
     * that point.
     */
    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {

        @Override
        public void onLoad(int mAdId) {
            // 2 records a display
            LocalDataLib
                    .getInstance(context)
                    .addAdDisplayOrClickData(
                            String.valueOf(mAdId),
                            2);
            if(ad_close!=null){
                ad_close.setVisibility(View.VISIBLE);
            }

        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The close button is checked first; any other click on ad_layout opens the ad.
            if (v == ad_close) {
                closeAd();
            } else if (v == ad_layout) {
                // The tag's runtime class tells which of the two ad kinds was shown. Both open
                // BrowserActivity with the ad's url and record a click (1).
                Object tagObject = ad_layout.getTag();
                if (tagObject != null) {
                    if (tagObject instanceof DataAdListResponse.tv_list_native_ad) {
                        DataAdListResponse.tv_list_native_ad tv_list_native_ad = (DataAdListResponse.tv_list_native_ad) ad_layout
                                .getTag();
                        if (tv_list_native_ad != null) {

                            Intent intent = new Intent(context,
                                    BrowserActivity.class);
                            intent.putExtra("url",
                                    tv_list_native_ad.url);
                            context.startActivity(intent);

                            // 1 records a click
                            LocalDataLib
                                    .getInstance(context)
                                    .addAdDisplayOrClickData(
                                            String.valueOf(tv_list_native_ad.id),
                                            1);

                        }
                    } else if (tagObject instanceof DataAdListResponse.tv_list_native_ad_big_image) {
                        DataAdListResponse.tv_list_native_ad_big_image tv_list_native_ad_big_image = (DataAdListResponse.tv_list_native_ad_big_image) tagObject;
                        if (tv_list_native_ad_big_image != null) {

                            Intent intent = new Intent(context,
                                    BrowserActivity.class);
                            intent.putExtra("url",
                                    tv_list_native_ad_big_image.url);
                            context.startActivity(intent);
                            // 1 records a click, as for the regular list ad.
                            LocalDataLib
                                    .getInstance(context)
                                    .addAdDisplayOrClickData(
                                            String.valueOf(tv_list_native_ad_big_image.id),
                                            1);

                        }
                    }
                }

            }
        }
    };
}
