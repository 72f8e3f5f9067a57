/*
 * Shows one image ad as a floating overlay window and records its displays and clicks. A single
 * shared instance holds the window manager, the layout params and the current overlay view. showAd
 * removes any earlier overlay, then inflates, sizes, places and adds a new one, and starts an
 * async image load whose listener records the display. Tapping the image opens BrowserActivity and
 * records a click; the close button sets MainActivity.hasFloatAdClosed and removes the overlay.
 */
package com.talrolio.android.nil.sec.mobo_business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.moboplayer_release.R;

public class FloatAdLib {

	Context context;

	private static FloatAdLib floatAdLib;

	WindowManager mWindowManager = null;
	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	RelativeLayout adLayout;
	RelativeLayout ad_layout;
	ImageView ad_close;
	ImageView ad_img;

	int width = 0;
	int height = 0;

	/**
	 * The overlay type is TYPE_APPLICATION_OVERLAY from Android O on and TYPE_SYSTEM_ALERT before
	 * it; the ORed flags total 264 and are added to the default flags.
	 */
	public FloatAdLib(Context context) {
		this.context = context;
		mWindowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.flags |= 8 | 256 | 264;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.format = PixelFormat.RGBA_8888;
	}

	/**
	 * Creates the instance lazily, so later contexts are ignored until release clears the static
	 * field.
	 */
	public static FloatAdLib getInstance(Context context) {
		if (floatAdLib == null) {
			floatAdLib = new FloatAdLib(context);
		}
		return floatAdLib;
	}

	public void showAd(final DataAdListResponse.float_ad ad, int screenOrientation) {
		if (ad == null || ad.media_url == null)
			return;

		// Removing the previous overlay first keeps at most one view from this instance in the
		// window.
		closeAd();

		try {
			adLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.layout_float_ad, null);
			ad_layout = (RelativeLayout) adLayout.findViewById(R.id.ad_layout);
			ad_close = (ImageView) adLayout.findViewById(R.id.ad_close);
			ad_img = (ImageView) adLayout.findViewById(R.id.ad_img);

			ad_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.hasFloatAdClosed = true;
					closeAd();
				}
			});

			ad_layout.setTag(ad);

			// The window is square: if dip2px(100) gives 200 and the close icon is 40 px wide,
			// both width and height are 240.
			width = GlobalUtils.dip2px(context, 100)
					+ ad_close.getDrawable().getIntrinsicWidth();
			height = width;

			wmParams.width = width;
			wmParams.height = height;

			wmParams.x = 10;
			int asp = screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? GlobalUtils.screenHeight
					: GlobalUtils.screenWidth;
			// Continuing the example, with asp 1080 and dip2px(15) giving 30, y is 1080 - 240 -
			// 200 - 30 = 610 px from the top.
			wmParams.y = asp - wmParams.height - GlobalUtils.dip2px(context, 100)
					- GlobalUtils.dip2px(context, 15);

			mWindowManager.addView(adLayout, wmParams);
			ad_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (obj != null && obj instanceof DataAdListResponse.float_ad) {
						DataAdListResponse.float_ad ad2 = (DataAdListResponse.float_ad) obj;
						Intent intent = new Intent(context, BrowserActivity.class);
						intent.putExtra("url", ad2.url);
						context.startActivity(intent);
						LocalDataLib.getInstance(context).addAdDisplayOrClickData(ad2.id + "", DataAdClickAndDisplayRequest.action_type_click);
						// postEvent casts context to Activity, so click reporting relies on the
						// instance having been built from an Activity.
						UmengCustomEventStatistics.postEvent((Activity) context, "ad_float_click");
					}
				}
			});
			// Only media URLs starting with "http" are loaded. The display record waits for the
			// task's onLoad callback, but the analytics display event below is posted at once.
			if (ad.media_url != null && ad.media_url.startsWith("http")) {
				NetMediaLoadAsyncTask task = new NetMediaLoadAsyncTask(ad_img);
				task.setAdId(ad.id);
				task.setAdImageLoadListener(adImageLoadListener);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ad.media_url, ad.hash_media);
			}
			UmengCustomEventStatistics.postEvent((Activity) context, "ad_float_display");
		} catch (Exception e) {
		}
	}

	NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {

		@Override
		public void onLoad(int id) {
			LocalDataLib.getInstance(context).addAdDisplayOrClickData(id + "", DataAdClickAndDisplayRequest.action_type_display);
		}
	};

	/**
	 * adLayout is cleared only after removeView succeeds; if removal throws, the exception is
	 * swallowed and the reference is kept.
	 */
	public void closeAd() {
		try {
			if (mWindowManager != null && adLayout != null) {
				mWindowManager.removeView(adLayout);
				adLayout = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only drops the static instance; an overlay that is still shown stays until closeAd is called
	 * on this object.
	 */
	public void release() {
		floatAdLib = null;
	}
}
