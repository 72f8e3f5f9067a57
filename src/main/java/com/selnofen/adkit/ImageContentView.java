package com.selnofen.adkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnofen.Logger2;

/**
 * Same layout as DraweeContentView but with a plain ImageView: the web view is added first and
 * starts invisible, and the image view sits above it.
 */
public class ImageContentView extends AdContentView {
    private ImageView imageView;
    private WebView webView;
    public ImageContentView(Context context) {
        super(context);
        initViews(context);
    }

    public ImageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ImageContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        webView = new WebView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(webView, lp);
        webView.setVisibility(View.INVISIBLE);

        imageView = new ImageView(context);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(imageView, lp2);
    }

    @Override
    public void loadImage(final String url) {
        Logger2.log("ImageContentView-lipei", "[loadImage] url=>" + url);
    }

    @Override
    public void loadHtml(String html) {
        // Reports ratio 0 for HTML, and notifies the listener on every call, not just the first.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        webView.setVisibility(View.VISIBLE);
        hasMaterial = true;
        attachLabel();
        if(controllerListener != null) {
            controllerListener.onMaterialLoaded(0f);
        }
    }
}
