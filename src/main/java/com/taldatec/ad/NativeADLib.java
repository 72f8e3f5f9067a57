package com.taldatec.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Loads one native express ad into the given container, appends a divider chosen by the
 * container's tag, and posts display and click events keyed by the ad position id.
 */
public class NativeADLib implements NativeExpressAD.NativeExpressADListener {

  private final String APPID = "YOUR_GDT_APP_ID";
  private final String NativeExpressPosID = "3040421952575864";
  String adId = NativeExpressPosID;
  ViewGroup viewContainer = null;
  Context context;
  int screenWidth = 0, screenHeight = 0;
  public DisplayMetrics dm = new DisplayMetrics();
  String source_tag = null;
  private NativeExpressADView nativeExpressADView;
  private NativeExpressAD nativeExpressAD;

  /**
   * The container must be non-null. Its tag is read once, as a string, and later picks the divider
   * in onADLoaded.
   */
  public NativeADLib(Context context, ViewGroup viewContainer) {
    this.context = context;
    this.viewContainer = viewContainer;
    if (viewContainer.getTag() != null) {
      source_tag = viewContainer.getTag().toString();
    }
  }

  public NativeADLib(Context context, ViewGroup viewContainer, String adId) {
    this(context, viewContainer);
    this.adId = adId;
  }

  /**
   * The context must be an Activity. The screen size stored here is reused by onADLoaded, so this
   * must run before that callback.
   */
  public void showAd() {
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;

    // 窄于 16:9 的屏幕使用较矮的广告尺寸
    if (screenWidth / (float) screenHeight < 16f / 9)
      nativeExpressAD = new NativeExpressAD(context, new ADSize(1080, 100), APPID, adId, this);
    else
      nativeExpressAD = new NativeExpressAD(context, new ADSize(1080, 300), APPID, adId, this);

    // Only one ad is requested, and onADLoaded uses only the first entry.
    nativeExpressAD.loadAD(1);
  }

  public void closeAd() {
    if (nativeExpressADView != null) {
      nativeExpressADView.destroy();
      nativeExpressADView = null;
    }

  }

  /**
   * Adding 0.5 before truncating rounds positive results to the nearest pixel. For example, 6 dp
   * at density 2.75 gives 16.5 + 0.5 = 17.
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  @Override
  public void onNoAD(AdError adError) {
    Log.e("", "onNoAD");

  }

  @Override
  public void onADLoaded(List<NativeExpressADView> list) {
    // A null or empty result leaves the container unchanged.
    if (list == null || list.size() <= 0) {
      return;
    }
    nativeExpressADView = list.get(0);
    int support_height = 0;
    support_height = (screenHeight > screenWidth ? screenWidth / 4 : screenWidth / 6);
    // The ad is sized to the full screen width, not the container width.
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_VERTICAL;
    params.topMargin = dip2px(context, 6);
    viewContainer.addView(nativeExpressADView, params);
    nativeExpressADView.render();

    // 根据所在列表追加分隔线
    if (source_tag != null) {
      // The divider is 32 dp narrower than the screen and is indented 11 dp.
      if (source_tag.equals("tv_list_adapter")) {
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#cccccc"));
        LinearLayout.LayoutParams params2 =
            new LinearLayout.LayoutParams(screenWidth - dip2px(context, 22 + 10), dip2px(context, 1));
        params2.gravity = Gravity.CENTER_VERTICAL;
        params2.topMargin = dip2px(context, 5);
        params2.leftMargin = dip2px(context, 11);

        viewContainer.addView(view, params2);
      } else if ("news_list_adapter".equals(source_tag)) {
        // Vertical orientation makes the divider stack below the ad instead of beside it.
        if (viewContainer instanceof LinearLayout)
          ((LinearLayout) viewContainer).setOrientation(LinearLayout.VERTICAL);
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#fff0f0f0"));
        LinearLayout.LayoutParams params2 =
            new LinearLayout.LayoutParams(screenWidth - dip2px(context, 10), dip2px(context, 0.5f));
        params2.leftMargin = dip2px(context, 10);

        viewContainer.addView(view, params2);
      }
    }
    // Padding is applied for every position id except this one.
    if (!"1080034736239675".equals(adId))
      viewContainer.setPadding(dip2px(context, 5), dip2px(context, 1), dip2px(context, 3),
        dip2px(context, 1));

    // Position ids without a case post no event.
    switch (adId) {
      case "8020339531890903":
        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_else_1_display");
        break;
      case "3010033561199974":
        UmengCustomEventStatistics.postEvent((Activity) context,
            "ad_tv_native_collection_1_display");
        break;
      case "2010930551699544":
        UmengCustomEventStatistics.postEvent((Activity) context, "ad_main_native_ad_1_display");
        break;
      case "1080034736239675":
        UmengCustomEventStatistics.postEvent((Activity) context, "ad_news_gdt_ad_display");
        break;
      case "5010033551096932":
        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_local_1_display");
        break;
      case "5050434541699981":
        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_cctv_1_display");
        break;
    }
  }

  @Override
  public void onRenderFail(NativeExpressADView nativeExpressADView) {
    Log.e("", "onRenderFail");

  }

  @Override
  public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    Log.e("", "onRenderSuccess");
  }

  @Override
  public void onADExposure(NativeExpressADView nativeExpressADView) {
    Log.e("", "onADExposure");


  }

  @Override
  public void onADClicked(NativeExpressADView nativeExpressADView) {
    Log.e("", "onADClicked");
    switch (adId) {
      case "8020339531890903":
        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_else_1_click");
        break;
      case "3010033561199974":
        UmengCustomEventStatistics.postEvent((Activity) context,
            "ad_tv_native_collection_1_click");
        break;
      case "2010930551699544":
        UmengCustomEventStatistics.postEvent((Activity) context, "ad_main_native_ad_1_click");
        break;
      case "1080034736239675":
        UmengCustomEventStatistics.postEvent((Activity) context, "ad_news_gdt_ad_click");
        break;
      case "5010033551096932":
        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_local_1_click");
        break;
      case "5050434541699981":
        UmengCustomEventStatistics.postEvent((Activity) context, "ad_tv_native_cctv_1_click");
        break;
    }
  }

  @Override
  public void onADClosed(NativeExpressADView nativeExpressADView) {
    // The ad and any divider are replaced by a plain white view.
    if (viewContainer != null) {
      viewContainer.removeAllViews();
      View mask = new View(context);
      mask.setBackgroundColor(Color.WHITE);
      viewContainer.addView(mask);
    }
  }

  @Override
  public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    Log.e("", "onADLeftApplication");
  }

  @Override
  public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    Log.e("", "onADOpenOverlay");
  }

  @Override
  public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

  }
}
