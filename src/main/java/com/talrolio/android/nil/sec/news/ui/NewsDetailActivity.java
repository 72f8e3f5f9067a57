/*
 * Shows the page of one news item in a WebView, with a header menu to reload, copy or share the
 * current URL. onCreate takes the DataNews from the intent, loads its click URL through initViews
 * and, for ads, sends each click tracking URL. Links followed inside the page update url, which
 * the menu actions then use. Downloads start a FileDownloadAsyncTask, and a finished package
 * download is handed to the installer. The back key walks the page history before closing.
 */
package com.talrolio.android.nil.sec.news.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.news.data.DataNews;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.net.FileDownloadAsyncTask;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewsDetailActivity extends BaseActivity {

    private DataNews dataNews;
    private String url = "";

    ImageView header_back;
    TextView header_title;
    TextView header_right_title;
    WebView news_detail_web;
    ListPopWindow listPopWindow = null;

    String[] moreMenuTitleArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item arrives as a Serializable extra named "data". Without it there is nothing to
        // show, so the activity closes before any view is set up.
        dataNews = (DataNews) getIntent().getSerializableExtra("data");
        if (dataNews == null) {
            finish();
            return;
        }
        // clk_url is the first page loaded and the starting value for the menu actions.
        url = dataNews.clk_url;
        initViews();

        // Click tracking runs each time onCreate runs, so recreating the activity sends the URLs
        // again.
        if (dataNews.is_ad) {
            //点击
            if (dataNews.clk_tracking != null && dataNews.clk_tracking.size() > 0) {
                for (String uri : dataNews.clk_tracking) {
                    adClicked(uri);
                }
                UmengCustomEventStatistics.postEvent(NewsDetailActivity.this, "ad_news_native_click");
            }
        }
    }

    void initViews() {
        setContentView(R.layout.activity_news_detail);
        header_back = (ImageView) findViewById(R.id.header_back);
        header_title = (TextView) findViewById(R.id.header_title);
        header_right_title = (TextView) findViewById(R.id.header_right_title);
        news_detail_web = (WebView) findViewById(R.id.news_detail_web);
        header_right_title.setVisibility(View.VISIBLE);
        header_right_title.setText("");
        header_right_title.setBackgroundResource(R.drawable.operate_bottom_btn_more_d);
        header_right_title.setOnClickListener(onClickListener);
        header_back.setOnClickListener(onClickListener);
        header_title.setText(dataNews.title);
        WebSettings webSettings = news_detail_web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);//设置webview的快速放大的缩小支持
        webSettings.setBuiltInZoomControls(true);//设置webview的整体放大缩小支持
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        // Every link is loaded in this WebView and its address saved in url, so refresh, copy and
        // share act on the page last navigated to rather than the first one.
        news_detail_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                NewsDetailActivity.this.url = url;
                view.loadUrl(url);
                return true;
            }
        });
        // Downloads the page requests do not go through the WebView; after a toast they are handed
        // to FileDownloadAsyncTask.
        news_detail_web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //处理下载事件
                Toast.makeText(NewsDetailActivity.this, getString(R.string.browser_download_start), Toast.LENGTH_SHORT)
                        .show();
                // Saves to the public Downloads folder, and falls back to a Download folder under
                // the external storage root when that path is empty.
                String donwload_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath();
                if (donwload_path == null || "".equals(donwload_path)) {
                    donwload_path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator + "Download";
                }
                FileDownloadAsyncTask fileDownloadAsyncTask = new FileDownloadAsyncTask(url, donwload_path);
                // Only a package goes to the installer; any other file is just saved
                String urlPath = Uri.parse(url).getPath();
                if ("application/vnd.android.package-archive".equals(mimetype) || (urlPath != null && urlPath.endsWith(".apk"))) {
                    fileDownloadAsyncTask.setSimpleNetListener(simpleNetListener);
                }
                // execute gets an empty string argument; the url and the target path were already
                // given to the constructor.
                fileDownloadAsyncTask.execute("");
            }
        });
        news_detail_web.loadUrl(url);
    }

    /**
     * Runs after a package download finishes. It opens the file with the package-archive type
     * through a FileProvider URI and grants read permission. The provider's authority must be the
     * app's package name plus ".fileprovider"; any failure, such as no matching provider, is
     * ignored.
     */
    FileDownloadAsyncTask.SimpleNetListener simpleNetListener = new FileDownloadAsyncTask.SimpleNetListener() {
        @Override
        public void onFinish(String path) {
            try {
                Intent install = new Intent();
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setAction(Intent.ACTION_VIEW);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(FileProvider.getUriForFile(NewsDetailActivity.this,
                        getPackageName() + ".fileprovider", new File(path)), "application/vnd.android.package-archive");
                startActivity(install);
            } catch (Exception e) {

            }
        }

        @Override
        public void onProgressUpdate(float rate) {

        }
    };

    /**
     * Handles both header buttons: back closes the activity, and the right button builds and shows
     * the menu popup each time it is tapped.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == header_back) {
                finish();
            } else if (v == header_right_title) {
                moreMenuTitleArray = new String[]{getString(R.string.news_menu_refresh), getString(R.string
                        .news_menu_copy_url), getString(R.string.news_menu_share)};
                listPopWindow = new ListPopWindow(NewsDetailActivity.this, moreMenuTitleArray);
                listPopWindow.setCheckBoxVisible(false);
                listPopWindow.setBitmapDrawable(new BitmapDrawable());
                listPopWindow.setBackgroundResource(R.drawable.menu_bg);
                listPopWindow.setBackgroundColor(Color.WHITE);
                listPopWindow.setListTextColor(getResources()
                        .getColor(R.color.player_dialog_bg_color));
                listPopWindow.setListPopWindowListener(new ListPopWindow.ListPopWindowListener() {
                    @Override
                    public void onSelect(int group, int child, boolean on_off) {
                        // The selection is matched by title text, taken from moreMenuTitleArray at
                        // the child index.
                        String select = moreMenuTitleArray[child];
                        if (getString(R.string.news_menu_refresh).equals(select)) {
                            // Refresh loads the saved url again rather than calling reload().
                            news_detail_web.loadUrl(url);
                        } else if (select.equals(getString(R.string.news_menu_copy_url))) {
                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // Copies the saved url as plain text under the label "text".
                            ClipData clipData = ClipData.newPlainText("text", url);
                            clipboardManager.setPrimaryClip(clipData);
                        } else if (select.equals(getString(R.string.news_menu_share))) {
                            // Shares the url as plain text through a system chooser titled with
                            // share_to.
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                            shareIntent.setType("text/plain");
                            startActivity(Intent.createChooser(shareIntent,
                                    getResources().getText(R.string.share_to)));
                        }
                    }

                    @Override
                    public void onClickHeader(int group) {

                    }

                    @Override
                    public void onClickFoot(int group) {

                    }
                }, ListPopWindow.ACTION_ID_MORE_MENU);
                // The popup width is measured from the copy-URL title, which is index 1 of the
                // array.
                listPopWindow.showPopWindow(header_right_title, true, listPopWindow.measureWidth(moreMenuTitleArray[1]), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    };

    /**
     * Sends one click tracking GET in the background. The outcome is ignored, and the body is
     * closed to release the connection.
     */
    void adClicked(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.isSuccessful();
                response.body().close();
            }
        });
    }

    /**
     * Back steps through the page history first. Only with no history left does it finish the
     * activity, and the key is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (news_detail_web.canGoBack()) {
                news_detail_web.goBack();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
