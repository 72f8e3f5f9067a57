package com.talrolio.android.nil.sec.BtDownload;

import com.talrolio.android.nil.sec.utils.ServerOverride;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Shows a resource page in a WebView. Magnet links and .torrent downloads open a confirmation
 * dialog. Confirming hands the link to BtDownloadService as a new task and closes this screen.
 */
public class NetworkResourceActivity extends BaseAppCompatActivity {

    Toolbar toolbar;
    WebView webView;
    private String url = "";
    private static final String urlCh = ServerOverride.url("http://player.example:8881/search-ch.html");
    private static final String urlEn = ServerOverride.url("http://player.example:8881/search-en.html");
    DialogMagnetUrlDownload dialogMagnetUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_resource);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.network_resource));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Universal and x86 builds get the Chinese page; all others get the English one.
        if (PlayerInfo.getPlayerInfo(this).isUniversal() || PlayerInfo.getPlayerInfo(this).isX86()) {
            url = urlCh;
        } else {
            url = urlEn;
        }

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The parameter shadows the field url. The prefix test is case-sensitive, unlike
                // the one in DialogMagnetUrl.
                if (url != null && url.startsWith("magnet")) {
                    // dialogActionListener acts on this field, not on the text returned in retMap.
                    mUrl = url;
                    dialogMagnetUrl = new DialogMagnetUrlDownload(
                            NetworkResourceActivity.this);
                    dialogMagnetUrl.mUrl = mUrl;
                    dialogMagnetUrl.setDialogActionListener(dialogActionListener);
                    dialogMagnetUrl.showDialog();
                } else {
                    // Returning true after loading here keeps every other link inside this
                    // WebView.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // setDisplayZoomControls exists only from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webSettings.setDisplayZoomControls(false);
        if (url == null||"".equals(url)) {
            url = ServerOverride.url("http://www.player.example/help_new/faq_en.html");
            if (Locale.getDefault().getLanguage().contains("zh")) {
                url = ServerOverride.url("http://www.player.example/help_new/faq_ch.html");
            }
        }

        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.loadUrl(url);

        findViewById(R.id.search_left).setOnClickListener(clickListener);
        findViewById(R.id.search_home).setOnClickListener(clickListener);
        findViewById(R.id.search_right).setOnClickListener(clickListener);

        if (!GlobalNetUtils.isNetworkEnable(this)) {
            Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.search_right) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            } else if (view.getId() == R.id.search_home) {
                // Home reloads the start page chosen in onCreate, not the current page.
                webView.loadUrl(url);
            } else if (view.getId() == R.id.search_left) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        }
    };

    String mUrl = null;
    /**
     * Only the OK result (1127, action 1) is handled; a cancel (1114) leaves the page open.
     */
    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {

        @Override
        public void onAction(int dialogId, int actionId,
                             HashMap<String, Object> retMap) {
            if (dialogId == DialogLibBase.DIALOG_ID_MAGNET_URL) {
                if (actionId == DialogLibBase.ACTION_ID_OK) {
                    if (mUrl != null
                            && (mUrl.startsWith("magnet") || mUrl.endsWith(".torrent"))) {
                        openMagnetUrl(mUrl);
                        // The screen closes only when the link passed the check and was handed to
                        // the service.
                        finish();
                    }
                }
            }
        }
    };

    void openMagnetUrl(String url) {
        BtData btData = BtDataManager.getInstance(this).createData(url);
        sendDownloadCommand("command_create_task", btData);
    }

    /**
     * The service reads the command and the data under these two extra keys. putExtra compiles
     * only because BtData is Parcelable or Serializable.
     */
    void sendDownloadCommand(String command, BtData btData) {
        Intent downloadIntent = new Intent(this, BtDownloadService.class);
        downloadIntent.putExtra("data_key_command", command);
        downloadIntent.putExtra("data_key_bt_data", btData);
        startService(downloadIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and closes the screen only when there is no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only on URLs ending in ".torrent"; other downloads are ignored without feedback.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            if (url != null
                    && url.endsWith(".torrent")) {
                mUrl = url;
                dialogMagnetUrl = new DialogMagnetUrlDownload(
                        NetworkResourceActivity.this);
                dialogMagnetUrl.mUrl = mUrl;
                dialogMagnetUrl.setDialogActionListener(dialogActionListener);
                dialogMagnetUrl.showDialog();
            }
        }
    }
}
