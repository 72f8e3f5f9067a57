package com.belbelix.sdk.vast.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbelix.sdk.device.StaticDeviceData;

public class VastWebView extends WebView {

    @NonNull
    private final ClickTouchListener touchListener;

    @SuppressLint("SetJavaScriptEnabled")
    public VastWebView(@NonNull Context context) {
        // The WebView is built on the application context, so the view never keeps a reference to
        // the caller's Activity.
        super(context.getApplicationContext());

        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setBackgroundColor(Color.TRANSPARENT);
        setFocusableInTouchMode(false);

        setWebChromeClient(new VastChromeClient());

        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
        getSettings().setUserAgentString(StaticDeviceData.getInstance(context).getUserAgent());

        // Uses a hardware layer from KitKat onward and a software layer on older releases.
        setLayerType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);

        // Deny file:// pages access to other files and to other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        touchListener = new ClickTouchListener();
        setOnTouchListener(touchListener);
        // Load failures of either kind only call onLoadFailed(), which subclasses override to
        // react.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                onLoadFailed();
            }

            @Override
            public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
                // This is also called for failing sub-resources, not just the main page, so one
                // bad asset counts as a failed load.
                onLoadFailed();
            }


            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning true blocks every navigation the page starts. Clicks are reported
                // through the touch listener instead.
                return true;
            }
        });
    }

    /**
     * Does nothing by default. It is a hook for subclasses and may run once per failing request.
     */
    protected void onLoadFailed() {
    }

    @Override
    public void destroy() {
        // Detaches from the parent before destroying, so a destroyed WebView is never left in a
        // layout.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        super.destroy();
    }

    /**
     * This method is necessary in order for us to be able to load data to the WebView whether we have
     * HTML or a remote URL
     *
     * @param resource the resource
     */
    public void loadResource(@NonNull final String resource) {
        // Only http and https URLs are fetched. Any other string, including other schemes, is
        // loaded as inline HTML text.
        if (URLUtil.isNetworkUrl(resource)) { // the resource is a url
            loadUrl(resource);
        } else { // the resource is html data
            loadDataWithBaseURL(null, resource, "text/html", "utf-8", null);
        }
    }

    /**
     * This method sets a click listener that will bypass web-view click listener.
     * In case the web-view is clicked we can be notified and handle that event.
     *
     * @param listener the listener to be notified
     */
    public void setOnVastClickListener(@Nullable final View.OnClickListener listener) {
        touchListener.setClickListener(listener);
    }


    /**
     * Turns raw touches into a single click. It always lets the event through to the WebView,
     * except when performClick() reports that it handled the tap.
     */
    private static class ClickTouchListener implements OnTouchListener {

        private static final int STATE_TOUCH_UNKNOWN = 0;
        private static final int STATE_TOUCH_SINGLE = 1;
        private static final int STATE_TOUCH_DRAG = 2;
        private static final int STATE_TOUCH_INVALID = 3;
        private static final int CLICK_DRAG_TOLERANCE = 5;

        private int touchState;
        private float downX;
        private float downY;

        @Nullable
        private View.OnClickListener clickListener;


        void setClickListener(@Nullable final View.OnClickListener listener) {
            clickListener = listener;
        }

        @Override
        public boolean onTouch(@NonNull final View v, @NonNull final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // A second DOWN before an UP, such as a new touch starting mid-gesture, marks
                    // the gesture invalid.
                    touchState = touchState == STATE_TOUCH_UNKNOWN ? STATE_TOUCH_SINGLE : STATE_TOUCH_INVALID;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float xDiff = event.getX() - downX;
                    final float yDiff = event.getY() - downY;
                    final double distance = Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
                    // Movement of less than 5 px from the down point is still treated as a tap. A
                    // move of (3, 4) gives a distance of exactly 5, so it counts as a drag.
                    if (distance < CLICK_DRAG_TOLERANCE) {
                        break;
                    }
                    touchState = (touchState == STATE_TOUCH_SINGLE || touchState == STATE_TOUCH_DRAG ?
                            STATE_TOUCH_DRAG :
                            STATE_TOUCH_INVALID);
                    break;
                case MotionEvent.ACTION_UP:
                    // A drag never produces a click. It only resets the state for the next
                    // gesture.
                    if (touchState == STATE_TOUCH_DRAG) {
                        touchState = STATE_TOUCH_UNKNOWN;
                        return false;
                    }
                    // Reset before notifying so the next gesture starts from unknown.
                    touchState = STATE_TOUCH_UNKNOWN;
                    if (clickListener != null) {
                        clickListener.onClick(v);
                        return false;
                    }
                    // With no listener set, falls back to the view's own click handling.
                    return v.performClick();
                default:
                    // Any other action, such as CANCEL, invalidates the gesture until the next UP.
                    touchState = STATE_TOUCH_INVALID;
            }
            return false;
        }
    }
}
