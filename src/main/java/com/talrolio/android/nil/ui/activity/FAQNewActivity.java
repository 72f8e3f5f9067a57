package com.talrolio.android.nil.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talrolio.moboplayer_release.R;

import java.util.Locale;

/**
 * 使用网络显示
 */
@SuppressLint("SetJavaScriptEnabled")
public class FAQNewActivity extends BaseActivity {
    private String url = "";

    public static final String data_url_key = "data_url_key";

    /**
     * Opens the page at url (a web or file:///android_asset/ address) in this screen.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, FAQNewActivity.class);
        intent.putExtra(data_url_key, url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must run before setContentView; a failure is ignored and the page is still shown.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        setContentView(R.layout.layout_faq);
        url = getIntent().getStringExtra(data_url_key);


        WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);//用于设置webview放大缩小
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden. This API exists
        // from Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }

        // A missing or empty extra falls back to the built-in FAQ page. Any language code
        // containing "zh" gets the Chinese page.
        if (url == null || "".equals(url)) {
            url = "http://www.player-help.example/help_new/faq_en.html";
            if (Locale.getDefault().getLanguage().contains("zh")) {
                url = "http://www.player-help.example/help_new/faq_ch.html";
            }
        }
        webView.loadUrl(url);
    }
}
