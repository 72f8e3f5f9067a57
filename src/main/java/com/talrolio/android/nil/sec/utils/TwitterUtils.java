package com.talrolio.android.nil.sec.utils;

import android.net.Uri;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.google.gson.Gson;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Runs the Twitter OAuth login inside a WebView and reports the user through TwitterListener.
 */
public class TwitterUtils {
	private Twitter twitter;
	private TwitterFactory twitterFactory;
	private RequestToken requestToken;
	private String verifier;
	private TwitterListener twitterListener;
	private AppCompatActivity activity;
	private WebView webview;

	public TwitterUtils(AppCompatActivity activity, WebView webView) {
		this.requestToken = null;
		this.twitterFactory = null;
		this.activity = activity;
		this.webview = webView;
		// 初始化
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(GlobalUtils.TWITTER_APP_KEY);
		builder.setOAuthConsumerSecret(GlobalUtils.TWITTER_APP_SECRET);
		Configuration configuration = builder.build();
		twitterFactory = new TwitterFactory(configuration);
		twitter = twitterFactory.getInstance();
		// 初始化WebView
		WebSettings webSettings = webview.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webview.setWebViewClient(new OauthWebViewClient());
	}

	/**
	 * Cached after the first success. It makes a network call, so call it off the UI thread. It
	 * returns null on failure and retries on the next call.
	 */
	public RequestToken getRequestToken() {
		// 获取request token
		if (requestToken == null) {
			try {
				requestToken = twitter.getOAuthRequestToken("oauth://com.moboplayer.Twitter_oAuth");
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		return requestToken;
	}

	public void login() {
		new Thread() {
			@Override
			public void run() {
				requestToken = getRequestToken();
				// The WebView may only be touched on the UI thread. With no token nothing loads
				// and the listener is not told.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (requestToken != null && requestToken.getAuthenticationURL() != null) {
							webview.loadUrl(requestToken.getAuthenticationURL());
						}
					}
				});
			}
		}.start();

	}

	// WebViewClient
	class OauthWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				Uri uri = Uri.parse(url);
				// Must match the callback URL passed to getOAuthRequestToken. Returning true keeps
				// the WebView from trying to load the custom scheme.
				if ("oauth".equals(uri.getScheme())
						&& "com.moboplayer.Twitter_oAuth".equals(uri.getAuthority())) {
					handleCallBack(uri);
					return true;
				}
			}
			return false;
		}
	}

	private void handleCallBack(Uri uri) {
		verifier = uri.getQueryParameter("oauth_verifier");
		// The token exchange is a network call, so it runs off the UI thread. Exceptions here are
		// only logged and the listener is not called.
		new Thread() {
			@Override
			public void run() {
				try {
					final AccessToken accessToken = twitter.getOAuthAccessToken(requestToken,
							verifier);
					// 使用新的线程进行网络访问
					new Thread(new Runnable() {
						@Override
						public void run() {
							getUserInfo(accessToken);
						}
					}).start();
				} catch (Exception e) {
					Log.e("Twitter Login Error", "> " + e.getMessage());
				}

			}
		}.start();
	}

	/**
	 * Runs on a background thread, so twitterLoginSuccess is called off the UI thread and
	 * listeners must post UI work themselves.
	 */
	private void getUserInfo(AccessToken accessToken) {
		Gson gson = new Gson();
		String userId = String.valueOf(accessToken.getUserId());
		try {
			User user = twitter.showUser(accessToken.getUserId());
			String userImage = user.getProfileImageURL().toString();
			String userName = user.getName();
			String userSrceenName = user.getScreenName();
			String userEmail = ""; // 用户邮箱
			// 返回用户信息
			UserInfoBean twitterInfoBean = new UserInfoBean();
			twitterInfoBean.openid = userId;
			twitterInfoBean.oauth_type = "twitter";
			twitterInfoBean.user_name = userName;
			twitterInfoBean.user_figure = userImage;
			twitterInfoBean.login_state = "1";
			if(twitterListener != null){
				twitterListener.twitterLoginSuccess(twitterInfoBean);
			}
			Log.e("getTwitterInfo", "userId: " + userId + "  userName : " + userName
					+ "  userImage : " + userImage + " userSrceenName : " + userSrceenName
					+ "  userEmail :" + userEmail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setTwitterListener(TwitterListener twitterListener) {
		this.twitterListener = twitterListener;
	}

	/**
	 * Twitter登录监听接口
	 */
	public interface TwitterListener {
		/**
		 * Twitter登录成功时调用
		 * 
		 * @param useInfoBean
		 *            用户的账号信息
		 */
		void twitterLoginSuccess(UserInfoBean useInfoBean);

		/**
		 * Twitter登录失败时回调
		 */
		void twitterLoginFail();
	}

	public TwitterFactory getTwitterFactory() {
		return twitterFactory;
	}

	/**
	 * Swaps in an instance authorised by the given access token. Later calls through getTwitter
	 * use it.
	 */
	public void setTwitterFactory(AccessToken accessToken) {
		twitter = twitterFactory.getInstance(accessToken);
	}
	public Twitter getTwitter() {
		return twitter;
	}

}
