package com.talrolio.android.nil.extra;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.adincube.sdk.AdinCube;
import com.adincube.sdk.nativead.NativeAdViewBinder;
import com.adincube.sdk.nativead.NativeAdViewBinderEventListener;
import com.adincube.sdk.nativead.NativeAdViewBinding;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;

/**
 * 原生广告的加载
 */

public class AdinCubeNative {
    ViewGroup viewContainer = null;
    int adTag = 0;
    Context context;
    public DisplayMetrics dm = new DisplayMetrics();

    /**
     * adTag 1 selects the big-icon layout, and any other value uses the default. adTag must not be
     * null, because it is unboxed into the field. The context must be an Activity for the
     * statistics calls in the listener.
     */
    public void showAd(final Context context, ViewGroup viewContainer, final Integer adTag) {
        this.context = context;
        this.viewContainer = viewContainer;
        this.adTag = adTag;
        int layoutId = R.layout.native_ad_layout;
        if (adTag == 1) {
            layoutId = R.layout.native_ad_layout_big_icon;
        }
        // The same binding ids serve either layout, so both layouts must define these view ids.
        NativeAdViewBinding nativeAdViewBinding = new NativeAdViewBinding.Builder(layoutId)
                .withTitleViewId(R.id.native_ad_title)
                .withCallToActionViewId(R.id.native_ad_summary)
                .withIconViewId(R.id.native_ad_icon)
                .withAdChoicesViewId(R.id.native_ad_close)
                .build();

        NativeAdViewBinder nativeAdViewBinder = AdinCube.Native.Binder.create(context, nativeAdViewBinding);

        // The returned view is used right below, while load and click results arrive later through
        // this listener.
        View adView = nativeAdViewBinder.get(new NativeAdViewBinderEventListener() {
            @Override
            public void onAdLoaded(ViewGroup viewGroup) {
                Log.e("", "AdinCube-Native-onAdLoaded");
                // Tags 1 to 6 each post their own display event; other tags post nothing.
                switch (adTag) {
                    case 1:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_main_loop_ad_2_display");
                        break;
                    case 2:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_main_native_ad_2_display");
                        break;
                    case 3:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_cctv_2_display");
                        break;
                    case 4:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_local_2_display");
                        break;
                    case 5:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_else_2_display");
                        break;
                    case 6:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_collection_2_display");
                        break;
                }
            }

            @Override
            public void onLoadError(ViewGroup viewGroup, String s) {
                Log.e("", "AdinCube-Native-onLoadError");
            }

            @Override
            public void onAdClicked(ViewGroup viewGroup) {
                Log.e("", "AdinCube-Native-onAdClicked");
                // Click events follow the same tag mapping as display events.
                switch (adTag) {
                    case 1:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_main_loop_ad_2_click");
                        break;
                    case 2:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_main_native_ad_2_click");
                        break;
                    case 3:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_cctv_2_click");
                        break;
                    case 4:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_local_2_click");
                        break;
                    case 5:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_else_2_click");
                        break;
                    case 6:
                        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_collection_2_click");
                        break;
                }
            }
        });
        // The separator is hidden only for tag 2, and only in layouts that contain it.
        View sepView = adView.findViewById(R.id.sep);
        if (sepView != null) {
            if (adTag != null && adTag.equals(2)) {
                sepView.setVisibility(View.GONE);
            }
        }
        viewContainer.addView(adView);
    }

    /**
     * Adds 0.5 before truncating, to round to the nearest pixel. For example, 5dp at density 1.5
     * gives 7.5 + 0.5 = 8.
     */
    public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
    }
    public void closeAd() {
    }
}
