package com.talrolio.android.nil.online.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;

/**
 * Hosts a web page in a WebView. HTML5 fullscreen video is shown by placing the page's custom view
 * over the window's decor view.
 */
@SuppressLint("NewApi")
public class LiveFragment extends Fragment {

	private View rootView;
	private FrameLayout videoview;
	private xWebChromeClient xwebchromeclient;
	private WebView videowebview;
	public String weburl;
	Activity activity;
	private Boolean islandport = true;
	FrameLayout fullscreenContainer;
	final int request_code_player = 111;

	/**
	 * The URL is passed through arguments so that it is restored if the framework recreates the
	 * fragment.
	 */
	public static LiveFragment getInstance(String url) {
		LiveFragment instance = new LiveFragment();
		Bundle args = new Bundle();
		args.putString("weburl", url);
		instance.setArguments(args);
		return instance;
	}

	/**
	 * Returns true when fullscreen was left or the WebView went back in its history. Any other
	 * case, or any exception, returns false so the caller handles back as well.
	 */
	public boolean onBackPressed() {

		try {
			if(inCustomView()) {
				hideCustomView();
				return true;
			}else {
				if (videowebview.canGoBack()) {
					videowebview.goBack();
					return true;
				}else {
					return false;
				}
			}
		}catch (Exception e) {
				return false;
			}


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weburl = getArguments().getString("weburl");
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses WebView processing along with the fragment. onResume resumes it.
		videowebview.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		videowebview.onResume();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		videowebview.onPause();
		// Loading a blank page stops whatever the page was still playing once the fragment is
		// detached.
		videowebview.loadUrl("about:blank");
		videowebview.destroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.activity_html5_play, container,
				false);
		rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
		initwidget();
		initListener();
		// The page loads only after initwidget, so both clients are installed before the first
		// request.
		videowebview.loadUrl(weburl);
		return rootView;
	}

	private void initwidget() {
		videoview = (FrameLayout) rootView.findViewById(R.id.video_view);
		videowebview = (WebView) rootView.findViewById(R.id.webView1);
		WebSettings videowebsetting = videowebview.getSettings();
		videowebsetting.setBuiltInZoomControls(true);
		videowebsetting
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		videowebsetting.setUseWideViewPort(true);
		videowebsetting.setLoadWithOverviewMode(true);
		videowebsetting.setSavePassword(true);
		videowebsetting.setSaveFormData(true);
		videowebsetting.setJavaScriptEnabled(true);
		videowebsetting.setGeolocationEnabled(true);
		videowebsetting.setDomStorageEnabled(true);
		xwebchromeclient = new xWebChromeClient();
		videowebview.setWebChromeClient(xwebchromeclient);
		videowebview.setWebViewClient(new xWebViewClientent());
	}

	public class xWebChromeClient extends WebChromeClient {

		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onShowCustomView(View view,
									 CustomViewCallback callback) {
			showCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			hideCustomView();	
		}

	}

	public class xWebViewClientent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			// Returning false lets the WebView handle every navigation itself.
			return false;
		}

		/**
		 * Runs for every resource the page fetches. URLs with the first prefix open in the native
		 * player. The payment scheme is sent to an external app, and if no app handles it, the
		 * toast is shown. Either way, the page then steps back.
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			if (url != null && url.startsWith("http://cdn.cibn.cc/play?fid=")) {
				Intent intent = new Intent(getActivity(),
						ActivityPlayerNormal.class);
				intent.putExtra("KEY_VIDEO_PATH", url);
				startActivityForResult(intent, request_code_player);
			} else if (url != null && url.startsWith("weixin://wap/pay")) {// 微信支付跳转
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(getActivity(), "您还没有安装微信，请选用其他方式支付",
							Toast.LENGTH_SHORT).show();
				}
				videowebview.goBack();
			}
		}
	}

	// 视频播放全屏
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private View xCustomView;

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	/**
	 * Does nothing unless a custom view is showing. The fields are cleared before the callback
	 * runs, so inCustomView is already false when the WebView reacts.
	 */
	public void hideCustomView() {
		if (xCustomView == null) {
			return;
		}
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setStatusBarVisibility(true);
		// Remove the custom view from its container.
		FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView(); 
		decor.removeView(fullscreenContainer);
		fullscreenContainer = null;
		xCustomView = null;
		xCustomViewCallback.onCustomViewHidden();
		// Show the content view.		
		videowebview.setVisibility(View.VISIBLE);
	}

	/**
	 * Only one custom view at a time. A second request is dismissed at once through its own
	 * callback.
	 */
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
	    // if a view already exists then immediately terminate the new one
	    if (xCustomView != null) {
	        callback.onCustomViewHidden();
	        return;
	    }
	    
	    getActivity().getWindow().getDecorView();
	    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    videowebview.setVisibility(View.GONE);
	    if (xCustomView != null) {
	        callback.onCustomViewHidden();
	        return;
	    }
	    // Add the custom view to its container.
	    FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
		// The custom view and its holder both fill the decor view, covering the whole window.
		fullscreenContainer = new FullscreenHolder(getActivity());
		fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
		decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
		xCustomView = view;
		setStatusBarVisibility(false);
	    // Save the callback
	    xCustomViewCallback = callback;
	    
	}


    private void setStatusBarVisibility(boolean visible) {    
    	// Passing 0 with the FLAG_FULLSCREEN mask clears the flag. Passing the flag itself sets
    	// it.
    	int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;	    
    	getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
	static class FullscreenHolder extends FrameLayout {
		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		/**
		 * Consumes touches that the video view leaves unhandled, so they do not reach the views
		 * underneath.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
		
	}
	
	/**
	 * The same params object is used for the holder and for the view inside it.
	 */
	FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	
	private void initListener() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Called only when the activity declares that it handles configuration changes itself.
		// Otherwise it is recreated instead.
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前为横屏
			islandport = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 当前为竖屏
			islandport = true;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
