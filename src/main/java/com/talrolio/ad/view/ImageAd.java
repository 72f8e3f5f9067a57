/*
 * An ImageView that shows a list of image ads in rotation and reports their shows and clicks.
 * Showing an ad starts an ImageLoader, whose success starts a once-a-second Timer. The timer
 * thread counts seconds against the current ad's show duration, advances the index and posts a
 * message to the Handler, which on the view's thread wraps the index and shows the next ad,
 * starting the cycle again. Clicks report to every accounting URL of the ad and open either a
 * named activity or the click URL.
 */
package com.talrolio.ad.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrolio.ad.data.AccountDataLib;
import com.talrolio.ad.data.AccountUrlData;
import com.talrolio.ad.data.AdData;
import com.talrolio.ad.lib.AdAccountLib;
import com.talrolio.ad.lib.AdLib;
import com.talrolio.ad.lib.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ImageAd extends ImageView {
	public class ImageViewPropertity {
		public int width, height;
		public AdData mAdData = null;
	}

	private ImageViewPropertity mImageViewPropertity = null;
	boolean hasClicked = false;
	boolean hasShowed = false;
	int adPosition = -1;
	int screenWidth = 0;
	int screenHeight = 0;
	ArrayList<AdData> adDataList = new ArrayList<AdData>();
	Timer mTimer = null;
	int currentAdIndex = 0;
	int adShowTime = 0;
	Context mContext;

	public static final int msg_change_ad = 1;

	/**
	 * Created on the thread that builds the view, so switches requested by the timer thread run
	 * there; it wraps currentAdIndex because the timer increments it without checking the list
	 * size.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (adDataList.size() == 0) {
				return;
			}
			if (currentAdIndex >= adDataList.size()) {
				currentAdIndex = 0;
			}
			switch (msg.what) {
			case msg_change_ad:
				setData(adDataList.get(currentAdIndex));
				break;
			default:
				break;
			}
		}
	};

	public ImageAd(Context context, AttributeSet attrs, int position) {
		super(context, attrs);
		this.mContext = context;
		this.adPosition = position;
		setOnClickListener(mOnClickListener);
		mImageViewPropertity = new ImageViewPropertity();
		setScaleType(ScaleType.FIT_CENTER);
		// The context must be an Activity, otherwise this cast throws.
		WindowManager wm = (WindowManager) ((Activity) mContext)
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The shorter display side is stored as the width and the longer as the height whatever
		// the orientation: a 1280x720 display gives screenWidth 720 and screenHeight 1280.
		screenWidth = width > height ? height : width;
		screenHeight = width > height ? width : height;
	}

	public ImageAd(Context context, AttributeSet attrs) {
		this(context, attrs, 2);
	}

	/**
	 * 广告消失时，应该在合适的生命周期内调用
	 */
	public void onDestroy() {
		stopExchangeTimer();
	}

	public void setPosition(int p) {
		this.adPosition = p;
	}

	private void setData(AdData data) {
		adShowTime = 0;
		mImageViewPropertity.mAdData = data;
		if (data.ad_url != null && data.ad_url.length > 0) {
			new ImageLoader(this)
					.execute(new ImageViewPropertity[] { mImageViewPropertity });
		}
		// Sizing from the bitmap's real dimensions happens in ImageLoader.onPostExecute; this call
		// takes effect only when the holder's width and height are both nonzero.
		setSize(data.ad_style, mImageViewPropertity.width,
				mImageViewPropertity.height);
	}

	public void setData(ArrayList<AdData> dataList) {
		adShowTime = 0;
		currentAdIndex = 0;
		// An empty list shows nothing; entries are appended to adDataList, so calling this again
		// extends the rotation rather than replacing it.
		if (dataList.size() > 0) {
			setData(dataList.get(0));
			if (dataList != null) {
				adDataList.addAll(dataList);
			}
		}
	}

	public void setSize(int adStyle, int imageWidth, int imageHeight) {
		if (imageWidth == 0 || imageHeight == 0) {
			return;
		}
		int width = 0, height = 0;

		switch (adStyle) {
		case AdData.ad_style_full_screen:
			width = screenWidth;
			height = screenHeight;
			break;
		case AdData.ad_style_rect:
			width = imageWidth;
			height = imageHeight;
			// Rect ads wider than half the screen become a square of half the screen width: with
			// screenWidth 720, a 400x300 image becomes 360x360.
			if (width > screenWidth / 2) {
				width = screenWidth / 2;
				height = width;
			}

			break;
		case AdData.ad_style_banner:

			width = screenWidth;
			// The banner spans the screen width and keeps the image's aspect ratio with integer
			// division, so 720 wide and a 640x100 image give height 112; the zero check at the top
			// rules out dividing by zero.
			height = width * imageHeight / imageWidth;
		}
		if (width > 0 && height > 0) {
			setSize(width, height);
		}
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	public void account(int type) {
		AccountDataLib mAccountDataLib = new AccountDataLib();
		mAccountDataLib.adId = mImageViewPropertity.mAdData.id;
		mAccountDataLib.adName = mImageViewPropertity.mAdData.ad_name;
		mAccountDataLib.type = type;
		ArrayList<AccountUrlData> tempList = mImageViewPropertity.mAdData
				.getAccountDataList();
		// One reporter is started per accounting entry, each after that entry's URL for this
		// action is set on the record.
		for (int i = 0; i < tempList.size(); i++) {
			AccountUrlData tempData = tempList.get(i);
			mAccountDataLib.url = tempData.getUrlByAction(type);
			AdAccountLib mAdAccountLib = new AdAccountLib(getContext(),
					adPosition, AdLib.moboSoftVersion,
					AdLib.accountHttpMethod, mAccountDataLib);
			mAdAccountLib.start();
		}
		if (type == AccountDataLib.action_type_click) {
			sendEvent("click");
		} else {
			sendEvent("show");
		}
	}

	public void sendEvent(String feature) {
		String eventId = "";
		// Positions 1 to 5 map to event prefixes and the feature is appended, so position 2 with a
		// click sends main_ver_ad_click; any other position sends no event.
		switch (adPosition) {
		case 1:
			eventId += "welcome_ad";
			break;
		case 2:
			eventId += "main_ver_ad";
			break;
		case 3:
			eventId += "main_lan_coverflow_ad";
			break;
		case 4:
			eventId += "main_lan_list_ad";
			break;
		case 5:
			eventId += "player_ad";
			break;
		default:
			break;
		}
		if (!eventId.equals("")) {
			eventId += "_" + feature;
			MobclickAgent.onEvent(mContext, eventId);
		}
	}

	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			account(AccountDataLib.action_type_click);
			openClickUrl(mImageViewPropertity.mAdData.ad_click_url);
		}
	};

	public void openClickUrl(String clickUrl) {
		// An ad naming both a package and a class opens that activity by explicit Intent, and any
		// failure there is swallowed; otherwise a nonempty click URL is opened with ACTION_VIEW.
		if (mImageViewPropertity.mAdData.pkg_name != null
				&& !mImageViewPropertity.mAdData.pkg_name.equals("")
				&& mImageViewPropertity.mAdData.class_name != null
				&& !mImageViewPropertity.mAdData.class_name.equals("")) {
			try {
				if (mImageViewPropertity.mAdData.ad_name.equals("kugou")) {
					MobclickAgent.onEvent(mContext, "KuGouClickCount");
				} else if (mImageViewPropertity.mAdData.ad_name.equals("meme")) {
					MobclickAgent.onEvent(mContext, "MeMeClickCount");
				}
				Class<?> mclass = Class.forName(mImageViewPropertity.mAdData.pkg_name + "."
						+ mImageViewPropertity.mAdData.class_name);
				Intent intent = new Intent(mContext, mclass);
				mContext.startActivity(intent);
			} catch (Exception e) {
			}
		} else if (mImageViewPropertity.mAdData.ad_click_url != null
				&& !mImageViewPropertity.mAdData.ad_click_url.equals("")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(clickUrl));
			mContext.startActivity(intent);
		}
	}

	// 轮询部分start
	public void startExchangeTimer() {
		// Stopping the previous timer first keeps one timer per view, since every successful image
		// load calls this.
		if (mTimer != null) {
			stopExchangeTimer();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (mImageViewPropertity.mAdData != null) {
					adShowTime++;
					// With ad_show_duration 5 the switch comes on the sixth tick, about six
					// seconds after the timer started; a list with a single ad is never rotated.
					if (adShowTime > mImageViewPropertity.mAdData.ad_show_duration
							&& adDataList.size() > 1) {
						currentAdIndex++;
						adShowTime = 0;
						Message msg = new Message();
						msg.what = msg_change_ad;
						mHandler.sendMessage(msg);
					}
				}
			}
		}, 1000, 1000);
	}
	
	/**
	 * 关闭广告，停止轮询并隐藏
	 */
	public void closeAd() {
		stopExchangeTimer();
		setVisibility(GONE);
	}

	public void stopExchangeTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
	}
	// 轮询部分end
}
