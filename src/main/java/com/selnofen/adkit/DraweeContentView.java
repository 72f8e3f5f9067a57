package com.selnofen.adkit;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selnofen.Logger2;

/**
 * Shows HTML in a web view or an image through Fresco. Both fill the view.
 */
public class DraweeContentView extends AdContentView {
    private SimpleDraweeView imageView;
    private WebView webView;

    public DraweeContentView(Context context) {
        super(context);
        initViews(context);
    }

    public DraweeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DraweeContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // The web view is added first and the image view second, so the image view sits above it.
        // The web view stays invisible until loadHtml.
        webView = new WebView(context);
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every ACTION_UP counts as a click, including the end of a scroll. Returning
                // false lets the web view still handle the touch itself.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Logger2.d("DraweeACV-lipei", "webview onTouch ACTION_UP");
                    Logger2.d("DraweeACV-lipei", "clickable:" + (clickListener != null));
                    if(clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
                return false;
            }
        });

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(webView, lp);

        webView.setVisibility(View.INVISIBLE);

        imageView = new SimpleDraweeView(context);
        // FIT_XY stretches the image to fill the view regardless of its shape. The real ratio goes
        // to the listener through onMaterialLoaded.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        imageView.setHierarchy(hierarchy);

        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(imageView, lp2);
    }

    @Override
    public void loadImage(final String url) {
        Logger2.log("DraweeACV-lipei", "[loadImage] url=>" + url);
        Uri uri = Uri.parse(url);
        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                showFinalImage(id, (ImageInfo) imageInfo, anim);
            }

            public void showFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
                Logger2.log("DraweeACV-lipei", "[onFinalImageSet] w=>" + imageInfo.getWidth() + ", h=>" + imageInfo.getHeight());
                // Width over height, e.g. 640×100 gives 6.4. A zero height yields Infinity or NaN
                // rather than throwing.
                float rate = (float) imageInfo.getWidth() / (float) imageInfo.getHeight();
                Logger2.log("DraweeACV-lipei", "[onFinalImageSet] ratio=>" + rate + ", mHasMaterial=>" + hasMaterial);
                super.onFinalImageSet(id, imageInfo, anim);
                attachLabel();
                // only the first loaded image reports its aspect ratio
                if(controllerListener != null && !hasMaterial) {
                    controllerListener.onMaterialLoaded(rate);
                }
                hasMaterial = true;
            }
            @Override
            public void onFailure(String s, Throwable throwable) {
                Logger2.log("DraweeACV-lipei", "[onFailure]");
                super.onFailure(s, throwable);
                // Reported on every failure, even if an earlier image already loaded.
                if(controllerListener != null) {
                    controllerListener.onMaterialFailed("on image failure");
                }
            }
            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {
                Logger2.log("DraweeACV-lipei", "[onIntermediateImageFailed]");
                super.onIntermediateImageFailed(s, throwable);
                if(controllerListener != null) {
                    controllerListener.onMaterialFailed("on intermediate image failure");
                }
            }
        };

        // Passing the old controller lets a reload reuse it. Animated images play on their own.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(imageView.getController())
                .setControllerListener(listener)
                .setAutoPlayAnimations(true)
                .build();

        imageView.setController(controller);
    }

    @Override
    public void loadHtml(String html) {
        Logger2.d("DraweeACV-lipei", "loadHtml");
        // HTML has no intrinsic size, so ratio 0 is reported. Unlike images, the listener is told
        // on every call.
        webView.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        hasMaterial = true;
        attachLabel();
        if(controllerListener != null) {
            controllerListener.onMaterialLoaded(0f);
        }
    }
}
