package com.talrolio.android.nil.online;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.ui.activity.BaseActivity;

/**
 * Shows an H5 player page in a WebView; fullscreen video from the page is hosted in videoview as a
 * custom view.
 */
public class Html5PlayActivity extends BaseActivity {

    private static final String LOGTAG = "testwebview";
    private View xCustomView;
    TextView title;
    View topBar;
    private WebView videowebview;
    private FrameLayout videoview;
    private xWebChromeClient xwebchromeclient;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private Boolean islandport = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_html5_play);
        topBar = findViewById(R.id.title_bar);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow walks WebView history first and closes the screen only when no
                // history is left.
                if (videowebview.canGoBack()) {
                    videowebview.goBack();
                } else {
                    finish();
                }
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("albumName"));
        initwidget();
        initListener();
        // The first load must come after initwidget so that settings and clients are in place
        // before the page starts.
        videowebview.loadUrl(getIntent().getStringExtra("html5PlayUrl"));
    }

    protected void onPause() {
        super.onPause();
        videowebview.onPause();
    }

    protected void onResume() {
        super.onResume();
        videowebview.onResume();
    }

    public void finish() {
        // The page is paused and blanked before finishing so that its media stops along with the
        // screen.
        videowebview.onPause();
        videowebview.loadUrl("about:blank");
        super.finish();
    }

    private void initwidget() {
        videoview = (FrameLayout) findViewById(R.id.video_view);
        videowebview = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = videowebview.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        xwebchromeclient = new xWebChromeClient();
        videowebview.setWebChromeClient(xwebchromeclient);
        videowebview.setWebViewClient(new xWebViewClientent());
    }

    private void initListener() {
    }

    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;


        /**
         * The page's own title replaces the album name taken from the intent.
         */
        public void onReceivedTitle(WebView view, String tmptitle) {
            super.onReceivedTitle(view, tmptitle);
            title.setText(tmptitle);
        }


        /**
         * A non-null xCustomView marks fullscreen; inCustomView and onBackPressed depend on it.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            islandport.booleanValue();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videowebview.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            // if a view already exists then immediately terminate the new one
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);

        }


        @Override
        public void onHideCustomView() {

            // This returns early when not in fullscreen, so repeated hide calls do nothing.
            if (xCustomView == null)
                return;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            // Clearing xCustomView ends the fullscreen state and lets the next onShowCustomView be
            // accepted.
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            // The callback tells the WebView that its fullscreen view is gone.
            xCustomViewCallback.onCustomViewHidden();
            videowebview.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
        }


    }

    public class xWebViewClientent extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
            // Returning false makes the WebView load every link itself instead of handing it to
            // another app.
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen, then walks page history, and only then closes.
        if (inCustomView()) {
            hideCustomView();
        } else if (videowebview.canGoBack()) {
            videowebview.goBack();
        } else {
            finish();
        }
    }


    public boolean inCustomView() {
        return (xCustomView != null);
    }


    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    /**
     * The top bar follows orientation: hidden in landscape, shown in portrait. islandport records
     * portrait, and other orientations change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        Log.i(LOGTAG, "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(config);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview", "   现在是横屏1");
            topBar.setVisibility(View.GONE);
            islandport = false;
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "   现在是竖屏1");
            topBar.setVisibility(View.VISIBLE);
            islandport = true;
        }
    }
}
