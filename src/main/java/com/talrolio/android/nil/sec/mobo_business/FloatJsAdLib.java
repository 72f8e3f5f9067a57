/*
 * Shows an HTML/JavaScript ad in a WebView inside a floating overlay window, using the same window
 * setup, sizing and close behaviour as the image overlay. showAd stores the ad in float_js_ad,
 * records a display at once, then loads its js_code. The inner WebViewClient intercepts each
 * navigation from that page. It opens BrowserActivity, records a click, and reloads the ad so the
 * overlay keeps showing it.
 */
package com.talrolio.android.nil.sec.mobo_business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.moboplayer_release.R;

public class FloatJsAdLib {
	Context context;

	private static FloatJsAdLib floatJsAdLib;

	WindowManager mWindowManager = null;
	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	RelativeLayout layout_float_js_ad;
	WebView ad_content;
	ImageView ad_close;

	int width = 0;
	int height = 0;

	/**
	 * Time of the last intercepted navigation in whole seconds; 0 means there has been none yet.
	 */
	long lastUrlLoadingTime = 0;

	/**
	 * The ad last passed to showAd, which WebViewClientent reads when it intercepts a navigation.
	 */
	DataAdListResponse.float_js_ad float_js_ad;

	public FloatJsAdLib(Context context) {
		this.context = context;
		mWindowManager = (WindowManager) this.context
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.flags |= 8 | 256 | 264;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.format = PixelFormat.RGBA_8888;
	}

	public static FloatJsAdLib getInstance(Context context) {
		if (floatJsAdLib == null) {
			floatJsAdLib = new FloatJsAdLib(context);
		}
		return floatJsAdLib;
	}

	public void showAd(final DataAdListResponse.float_js_ad ad, int screenOrientation) {
		if (ad == null || ad.js_code == null)
			return;

		closeAd();

		try {
			this.float_js_ad = ad;
			layout_float_js_ad = (RelativeLayout) LayoutInflater
					.from(context).inflate(R.layout.layout_float_js_ad, null);
			ad_content = (WebView) layout_float_js_ad
					.findViewById(R.id.ad_content);
			ad_close = (ImageView) layout_float_js_ad
					.findViewById(R.id.ad_close);

			// Gives the WebView a fully transparent background so only the ad markup shows inside
			// the square window.
			ad_content.setBackgroundColor(Color.parseColor("#00000000"));

			ad_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.hasFloatAdClosed = true;
					closeAd();
				}
			});

			layout_float_js_ad.setTag(ad);

			width = GlobalUtils.dip2px(context, 100)
					+ ad_close.getDrawable().getIntrinsicWidth();
			height = width;

			wmParams.width = width;
			wmParams.height = height;

			wmParams.x = 10;
			int asp = screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? GlobalUtils.screenHeight
					: GlobalUtils.screenWidth;
			wmParams.y = asp - wmParams.height
					- GlobalUtils.dip2px(context, 100)
					- GlobalUtils.dip2px(context, 15);

			mWindowManager.addView(layout_float_js_ad, wmParams);
			WebSettings settings = ad_content.getSettings();
			// JavaScript must be enabled because the ad content is script code; network loads and
			// images are explicitly allowed.
			settings.setJavaScriptEnabled(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setBlockNetworkImage(false);
			settings.setBlockNetworkLoads(false);
			settings.setLoadsImagesAutomatically(true);

			ad_content.setWebViewClient(new WebViewClientent());

			// Unlike the image ad, the display is recorded before the content loads, whether or
			// not it renders.
			LocalDataLib.getInstance(context).addAdDisplayOrClickData(
					ad.id + "", DataAdClickAndDisplayRequest.action_type_display);
			ad_content.loadDataWithBaseURL(null, ad.js_code, "text/html", "UTF-8", null);
			UmengCustomEventStatistics.postEvent((Activity) context, "ad_float_display");
		} catch (Exception e) {
		}
	}

	public class WebViewClientent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Time is kept in whole seconds: if the last navigation was at 100, one at 101 is
			// skipped because 1 is not greater than 1, and one at 102 opens the browser.
			long new_time = System.currentTimeMillis() / 1000;
			// Ignore repeated loads within about a second of the previous one
			if (lastUrlLoadingTime == 0
					|| new_time - lastUrlLoadingTime > 1) {
				Log.e("", "load url......");
				Intent intent = new Intent(context, BrowserActivity.class);
				// The ad's own url takes priority over the URL the page tried to open; the page
				// URL is used only when the ad has none.
				if (float_js_ad != null && float_js_ad.url != null) {
					intent.putExtra("url", float_js_ad.url);
				} else
					intent.putExtra("url", url);

				context.startActivity(intent);
				UmengCustomEventStatistics.postEvent(
						(Activity) context, "ad_float_click");
				LocalDataLib.getInstance(context)
						.addAdDisplayOrClickData(float_js_ad.id + "",
								DataAdClickAndDisplayRequest.action_type_click);
			}

			// The timestamp is updated even when the navigation was skipped, so a run of
			// navigations each within a second of the last keeps being ignored.
			lastUrlLoadingTime = new_time;

			// Reloading the ad markup returns the WebView to the ad after the intercepted
			// navigation.
			if (float_js_ad != null && float_js_ad.js_code != null)
				ad_content.loadDataWithBaseURL(null, float_js_ad.js_code,
						"text/html", "UTF-8", null);

			// Returning true stops the WebView from loading the URL itself.
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Log.e("", "onLoadResource url= " + url);
		}

	}

	/**
	 * The reference is cleared only after removeView succeeds; any failure is swallowed.
	 */
	public void closeAd() {
		try {
			if (mWindowManager != null && layout_float_js_ad != null) {
				mWindowManager.removeView(layout_float_js_ad);
				layout_float_js_ad = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Drops only the static instance; an overlay that is still shown remains until closeAd is
	 * called.
	 */
	public void release() {
		floatJsAdLib = null;
	}
}
