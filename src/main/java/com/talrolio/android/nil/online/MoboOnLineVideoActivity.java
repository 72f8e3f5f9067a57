package com.talrolio.android.nil.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MoboOnLineVideoActivity extends Activity {

    WebView moboWebView;
    Button backward;
    Button forward;
    Button finish;
    View myView = null;
    ProgressBar loading = null;
    String url = null;
    IntentFilter filter = null;
    Button.OnClickListener mOnClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (backward == v) {
                finish();
            }
        }

    };
    final int dialog_msg_no_wifi = 1;
    final int dialog_msg_network_changed = 2;
    String pkName = "";
    String pkClass = "";
    String movieName="";
    String movieType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_mobo_onlinevideo);
        Intent intent = getIntent();
        // Concatenating with "" turns a missing data string into the text "null", so url is never
        // null.
        url = "" + intent.getDataString();
        pkName=intent.getStringExtra("packName");
        pkClass=intent.getStringExtra("packClass");
        movieName = intent.getStringExtra("movieName");
        movieType = intent.getStringExtra("movieType");
        // 设置Web视图
        moboWebView = (WebView) findViewById(R.id.mobowebview);
        moboWebView.getSettings().setJavaScriptEnabled(true);
        moboWebView.getSettings().setUseWideViewPort(true); // 关键点
        // Together with the wide viewport, this scales the page to fit the screen width.
        moboWebView.getSettings().setLoadWithOverviewMode(true);
        // 设置支持缩放
        moboWebView.getSettings().setSupportZoom(true);
        moboWebView.getSettings().setBuiltInZoomControls(true);
        // 当传入的值大于11的时候我们再用这种比较好的方式把它隐藏了
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            moboWebView.getSettings().setDisplayZoomControls(false);
        }
        /**
         * 使用系统缓存
         */
        moboWebView.getSettings().setDomStorageEnabled(true);
        moboWebView.getSettings().setAppCacheEnabled(true);
        // -1：默认缓存行为
        moboWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 * 1024 * 10 = 10,485,760 bytes.
        moboWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        moboWebView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These two settings exist only from API 16 on.
            moboWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            moboWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        moboWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        moboWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 0 is a fully transparent colour, so the layout behind the page shows through.
        moboWebView.setBackgroundColor(Color.TRANSPARENT);
        moboWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("url++++", url);
                // A .3gp or .mp4 anywhere in the URL sends it to the player. Otherwise any
                // "download", in any case, opens an outside app, and everything else loads in this
                // view.
                if (!url.contains(".3gp") && !url.contains(".mp4")) {
                    if (url.toLowerCase().contains("download")) {
                        // 如果包含downlod 使用外置浏览器下载打开啊
                        Intent intentUrl = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intentUrl); // 启动浏览器
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    // 截取到视频后缀为止
                    int end = url.indexOf(".3gp");
                    if (end < 0) {
                        end = url.indexOf(".mp4");
                    }
                    // Keeps the URL up to and including the four extension characters, so
                    // "a/b.mp4?t=1" becomes "a/b.mp4".
                    String filePath = url.substring(0, end + 4);
                    // 播放在线视频
                    Intent intentVideo = new Intent(MoboOnLineVideoActivity.this, ActivityPlayerNormal.class);
                    intentVideo.putExtra("KEY_VIDEO_PATH", filePath);
                    startActivity(intentVideo);
                }
                // Returning true means the WebView never loads these URLs itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // loading is assigned only after the clients are set; it must be in place before
                // the first load, or this throws.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
                // 跳转到顶部
                view.scrollTo(0, 0);
            }

        });
        moboWebView.setWebChromeClient(new WebChromeClient() {
            private CustomViewCallback myCallback = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // When a custom view is already showing, the new request only dismisses the old
                // one and nothing new is shown.
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }
                // The full-screen view takes the WebView's place in the same parent;
                // onHideCustomView reverses the swap.
                ViewGroup parent = (ViewGroup) moboWebView.getParent();
                parent.removeView(moboWebView);
                parent.addView(view);
                myView = view;
                myCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                if (myView != null) {
                    if (myCallback != null) {
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }
                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    parent.addView(moboWebView);
                    myView = null;
                }
            }

        });

        moboWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);

            }

        });

        backward = (Button) findViewById(R.id.web_backward);
        backward.setOnClickListener(mOnClickListener);
        loading = (ProgressBar) findViewById(R.id.loading);
        // Pages load right away only on Wi-Fi. Mobile data asks first through a dialog, and no
        // network at all closes the activity.
        if (this.checkWifi()) {
            filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // filter is set only on this path, so onDestroy uses it to tell whether the receiver
            // was registered.
            this.registerReceiver(networkListener, filter);
            moboWebView.loadDataWithBaseURL(url, "", "text/html", "utf-8", "");
            moboWebView.loadUrl(url);
        } else {
            if (this.checkMobile()) {
                this.showDialogs(dialog_msg_no_wifi);
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
                this.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filter != null) {
            try {
                this.unregisterReceiver(networkListener);
            } catch (Exception ex) {

            }
        }
        moboWebView.stopLoading();
        // Runs after super.onDestroy; the WebView cannot be used after destroy.
        moboWebView.destroy();

    }

    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first and closes the activity only when none is left; the key
        // is always consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { // 按键编码：KEYCODE_BACK
            if (moboWebView.canGoBack()) {
                moboWebView.goBack();// 返回上一页面
                return true;
            } else {
                finish(); // 否则退出
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    BroadcastReceiver networkListener = new BroadcastReceiver() {
        // -1 matches no network type, so the first qualifying broadcast can show the dialog.
        int lastNetworkState = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
            NetworkInfo gprsNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (activeNetInfo != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean bAllow = cm.getBackgroundDataSetting();
                if (bAllow) {
                    int curNetworkState = activeNetInfo.getType();
                    // Warns only when the active type changed, Wi-Fi is unavailable and mobile
                    // data is available.
                    if (lastNetworkState != curNetworkState && !wifiNetInfo.isAvailable() && gprsNetInfo.isAvailable()) {
                        showDialogs(dialog_msg_network_changed);
                    }

                    lastNetworkState = activeNetInfo.getType();
                }
            }
        }
    };

    /**
     * True only when Wi-Fi is CONNECTED; missing info or state counts as not connected.
     */
    public boolean checkWifi() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null) {
            NetworkInfo.State state = wifiNetInfo.getState();
            if (state != null) {
                return state.equals(NetworkInfo.State.CONNECTED);
            }
        }
        return false;
    }

    public boolean checkMobile() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo gprsNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (gprsNetInfo != null) {
            NetworkInfo.State state = gprsNetInfo.getState();
            if (state != null) {
                return state.equals(NetworkInfo.State.CONNECTED);
            }
        }
        return false;
    }

    /**
     * Both ids show the same dialog and message. OK after the no-Wi-Fi prompt starts loading, OK
     * after a network change keeps the current page, and cancel or back closes the activity.
     */
    public void showDialogs(int id) {
        switch (id) {
        case dialog_msg_no_wifi:
        case dialog_msg_network_changed:

        {
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setTitle(R.string.app_name);
            build.setMessage(R.string.network_changed);
            build.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog_msg_network_changed == id) {
                    } else if (dialog_msg_no_wifi == id) {
                        moboWebView.loadDataWithBaseURL(url, "", "text/html", "utf-8", "");
                        moboWebView.loadUrl(url);
                    }
                }
            });
            build.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            build.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            build.show();
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        callHiddenWebViewMethod("onPause");
        // 暂停WebView的计时器
        moboWebView.pauseTimers();
        if (isFinishing()) {
            // 加载空白页面
            moboWebView.loadUrl("about:blank");
            setContentView(new FrameLayout(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        callHiddenWebViewMethod("onResume");
        moboWebView.resumeTimers();
    }

    private void callHiddenWebViewMethod(String name) {
        if (moboWebView != null) {
            try {
                // getMethod finds public methods only; if the call is missing or fails, it is
                // silently skipped.
                Method method = WebView.class.getMethod(name);
                method.invoke(moboWebView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

}
