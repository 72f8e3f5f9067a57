package com.talrolio.android.nil.ad;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolio.ad.view.MoboAdView;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.recommend.live.OnlineLiveActivity;
import com.kugou.fanxing.core.FanxingManager;
import com.umeng.analytics.MobclickAgent;

public class BeautyShowActivity extends FragmentActivity {

	/**
	 * When false, the next onCreate forwards to OnlineLiveActivity and resets the flag, so later
	 * launches take the normal path.
	 */
	public static boolean isFromStart = true;

	FrameLayout layout = null;
	MoboAdView uShowClickAccount = null;
	String language = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		language = getResources().getConfiguration().locale.getLanguage();
		setContentView(R.layout.beauty_show);
		layout = (FrameLayout) findViewById(R.id.container);

		// The ad is shown as soon as it is received.
		uShowClickAccount = new MoboAdView(this, 6);
		uShowClickAccount.loadAd(new MoboAdView.MoboAdListener() {

			@Override
			public void onAdReceive() {
				uShowClickAccount.showAd();
			}

			@Override
			public void onAdFailed() {

			}
		});

		// A remote config parameter chooses between forwarding and showing the page.
		String channelName = MobclickAgent.getConfigParams(this, "beauty_show_info");
		if (isFromStart) {
			if (channelName!=null && channelName.equals("kugou")) {
				// Runs only on a fresh create, so a recreated activity neither counts the event
				// again nor forwards again.
				if (savedInstanceState == null) {
					MoboNetUtil.actionStart(this, "start_kugou");// 统计从kugou广告过来的次数
					MobclickAgent.onEvent(this, "KuGouClickCount");
					FanxingManager.goMainUi(this);
					finish();
				}
			} else {
				// The web page loads only with Wi-Fi or mobile data; otherwise the offline text is
				// shown.
				if (Global.checkWifi(this) || Global.checkMobile(this)) {
					loadUrl();
				} else {
					showText();
				}
			}
		} else {
			isFromStart = true;
			try {
				PackageManager manager = getPackageManager();
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);

				Intent start = new Intent(this, OnlineLiveActivity.class);
				start.putExtra("packName", info.packageName);
				// The target activity receives this package's class and an action class by name.
				start.putExtra("packClass", info.packageName
						+ ".OnLineVideoUrlClicked");
				start.putExtra("actionClass", "com.talrolio.android.nil.net.MoboNetUtil");
				startActivity(start);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs on every path, including after finish().
		uShowClickAccount.click();
	}

	void loadUrl() {
		String url = "";
		// Languages ending in "zh" use the Chinese page key; all others use the _en key.
		if (language.endsWith("zh")) {
			url = MobclickAgent.getConfigParams(this,
					"beauty_show_overdue");
		} else {
			url = MobclickAgent.getConfigParams(this,
					"beauty_show_overdue_en");
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		WebView webView = new WebView(this, null);
		webView.loadUrl(url);
		layout.addView(webView, layoutParams);
	}

	void showText() {
		String content = getResources().getString(R.string.network_unavailable);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		layout.setBackgroundResource(R.drawable.overdue);
		TextView textView = new TextView(this);
		textView.setText(content);
		textView.setTextColor(Color.WHITE);
		if (Global.isPad) {
			textView.setTextSize(25.0f);
		} else {
			textView.setTextSize(21.0f);
		}
		textView.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
		layout.addView(textView, layoutParams);
	}

}
