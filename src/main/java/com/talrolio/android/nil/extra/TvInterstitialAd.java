package com.talrolio.android.nil.extra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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

/**
 * Shows one interstitial ad from the locally cached ad list in a dialog. An instance keeps one
 * dialog reference in `dialog`, replaced by each showAdDialog call.
 */
public class TvInterstitialAd {

    Context context;

    RelativeLayout ad_layout;

    ImageView ad_close;

    ImageView ad_content;

    Dialog dialog;

    String adType = null;

    boolean hasAdClosed = false;

    public TvInterstitialAd(Context context) {
        this.context = context;
    }

    public void showAd() {
        // Every gate must pass before anything is picked: no-ad flag off, not VIP,
        // isNoplugForHaier off, hasAdClosed false, a cached ad list present and the network
        // enabled.
        if (!PlayerInfo.getPlayerInfo(context).isNoad()
                && !GlobalUtils.isVip(context)
                && !PlayerInfo.getPlayerInfo(context).isNoplugForHaier() && !hasAdClosed
                && LocalDataLib.getInstance(context).getDataAdListResponse() != null
                && GlobalNetUtils.isNetworkEnable(context)) {

            DataAdListResponse dataAdListResponse = LocalDataLib
                    .getInstance(context).getDataAdListResponse();
            if (dataAdListResponse.data != null) {
                AdValidCheckLib adValidCheckLib = new AdValidCheckLib(context);
                adType = adValidCheckLib
                        .getRandomTvInterstitialAdType(dataAdListResponse.data);
                // A null type means no interstitial type was picked, so nothing is shown.
                if (adType != null) {
                    // Only "ad_of_mobo" builds a dialog here; the other types are tested only when
                    // isUniversal is true.
                    if (adType.equals("ad_of_mobo")) {
                        DataAdListResponse.interstitial_ad tv_interstitial_ad = adValidCheckLib
                                .getRandomIntersitialAd(dataAdListResponse.data.tv_interstitial_ad);
                        showAdDialog(tv_interstitial_ad);
                    } else if (PlayerInfo.getPlayerInfo(context)
                            .isUniversal()) {
                        if (adType.equals("ad_of_tengxun")) {

                        } else if (adType.equals("ad_of_admob")) {

                        }

                    }
                }

            }
        }
    }

    /**
     * Nulling the field after dismiss makes a second call a no-op.
     */
    public void closeAd() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Views are matched by identity against the fields set by the latest showAdDialog
            // call.
            if (v == ad_close) {
                closeAd();
            } else if (v == ad_content) {
                DataAdListResponse.interstitial_ad tv_interstitial_ad = (DataAdListResponse.interstitial_ad) ad_content
                        .getTag();
                if (tv_interstitial_ad != null) {

                    Intent intent = new Intent(context,
                            BrowserActivity.class);
                    intent.putExtra("url",
                            tv_interstitial_ad.url);
                    context.startActivity(intent);

                    // 1 records a click
                    LocalDataLib
                            .getInstance(context)
                            .addAdDisplayOrClickData(
                                    String.valueOf(tv_interstitial_ad.id),
                                    1);
                }

                dialog.dismiss();
            }
        }
    };
    /**
     * A display (2) is counted only when the image load reports back, not when the dialog opens;
     * the close button is made visible at the same moment.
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
            ad_close.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The tag is set before the dialog is shown, so a click always finds the ad to open.
     */
    void showAdDialog(DataAdListResponse.interstitial_ad tv_interstitial_ad) {
        ad_layout = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.tv_interstitial_ad_layout, null);
        ad_close = (ImageView) ad_layout.findViewById(R.id.ad_close);
        ad_content = (ImageView) ad_layout.findViewById(R.id.ad_content);

        ad_content.setOnClickListener(onClickListener);
        ad_close.setOnClickListener(onClickListener);

        ad_content.setTag(tv_interstitial_ad);

        NetMediaLoadAsyncTask adLoadTask = new NetMediaLoadAsyncTask(ad_content);
        adLoadTask.setAdImageLoadListener(adImageLoadListener);
        adLoadTask.setAdId(tv_interstitial_ad.id);
        adLoadTask.execute(tv_interstitial_ad.media_url,
                tv_interstitial_ad.hash_media);

        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(ad_layout);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window takes the ad's imgwidth and imgheight unscaled, so 800 and 450 give an 800 by
        // 450 pixel window.
        lp.width = tv_interstitial_ad.imgwidth;
        lp.height = tv_interstitial_ad.imgheight;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
