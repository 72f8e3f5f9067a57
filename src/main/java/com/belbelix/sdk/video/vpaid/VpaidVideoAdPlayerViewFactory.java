package com.belbelix.sdk.video.vpaid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import com.belbelix.sdk.utils.ContextUtils;
import com.belbelix.sdk.utils.ResUtils;
import com.belbelix.sdk.vast.PlayerViewFactory;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.vast.player.tracking.EventTracker;
import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.video.R;
import com.belbelix.sdk.vpaid.VpaidEventTrackerWrapper;
import com.belbelix.sdk.vpaid.VpaidJavascriptInterface;
import com.belbelix.sdk.vpaid.player.TimeoutHandler;
import com.belbelix.sdk.vpaid.player.VpaidInterfaceTimeoutController;
import com.belbelix.sdk.vpaid.player.VpaidPlayer;
import com.belbelix.sdk.vpaid.player.VpaidPlayerStateValidator;
import com.belbelix.sdk.vpaid.ui.SimpleActivityCallbacks;
import com.belbelix.sdk.vpaid.ui.VpaidPlayerView;
import com.belbelix.sdk.vpaid.ui.VpaidWebView;
import com.belbelix.sdk.vpaid.ui.VpaidWebViewClient;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Builds a VPAID player view from a VAST model. Returns null when the model has no media file or
 * no event tracker can be built.
 */
public class VpaidVideoAdPlayerViewFactory implements PlayerViewFactory {

    @NonNull
    private static final String HTML_PLAYER_FILE = "avo_vast_vpaid_player";
    @NonNull
    private static final String VPAID_CREATIVE_URL_STRING = "[VPAID_CREATIVE_URL]";
    @NonNull
    private static final String VPAID_UI_URL_STRING = "[VPAID_UI_PATH]";
    @NonNull
    private static final String VPAID_BRIDGE_URL_STRING = "[VPAID_BRIDGE_PATH]";

    /**
     * Ten seconds, handed to the interface timeout controller of the web view.
     */
    private static final long VPAID_TIMEOUT_MILLIS = 10_000l;


    @Nullable
    @Override
    @SuppressWarnings("deprecation")
    public VideoPlayerViewProxy createVideoPlayerView(@NonNull Context context,
                                                      @NonNull VastModel vastModel,
                                                      boolean closeable) {

        VastMediaModel vastMediaModel = vastModel.mediaModel;

        if (vastMediaModel == null) {
            VASTLog.e("Unable to create VpaidVastPlayerView. Missing VPAID MediaFile.");
        }
        else {
            EventTracker eventTracker = EventTracker.buildDefault(vastModel);

            // A null tracker also yields null, but without a log entry.
            if (eventTracker != null) {

                // The timeout handler is bound to the main looper whatever thread calls this
                // method.
                VpaidInterfaceTimeoutController vpaidInterfaceTimeoutController =
                        new VpaidInterfaceTimeoutController(
                                new TimeoutHandler(Looper.getMainLooper()),
                                VPAID_TIMEOUT_MILLIS
                        );

                VpaidWebView vpaidWebView = new VpaidWebView.Builder()
                        .setWebViewClient(new VpaidWebViewClient())
                        .setWebChromeClient(new WebChromeClient())
                        .setTimeoutController(vpaidInterfaceTimeoutController)
                        .build(context);

                VpaidJavascriptInterface javascriptInterface = new VpaidJavascriptInterface();

                VpaidPlayer vpaidPlayer = new VpaidPlayer.Builder()
                        .setVpaidPlayerHtml(buildVpaidPlayerHtml(context, vastMediaModel))
                        .setVpaidWebView(vpaidWebView)
                        .setStateValidator(new VpaidPlayerStateValidator())
                        .setClickThroughUrl(getVpaidClickUrl(vastModel))
                        .build();

                ProgressBar progressBar = new ProgressBar(context);
                // Resources.getDrawable(int) is deprecated, which is why the method suppresses
                // deprecation warnings.
                progressBar.setIndeterminateDrawable(
                        context.getResources().getDrawable(R.drawable.avo_video_circular_progress_drawable)
                );

                Activity activity = ContextUtils.getActivity(context);

                return new VpaidPlayerView.Builder()
                        .setVpaidJavascriptInterface(javascriptInterface)
                        .setVastModel(vastModel)
                        .setEventTracker(new VpaidEventTrackerWrapper(eventTracker))
                        .setVpaidPlayer(vpaidPlayer)
                        .setProgressBar(progressBar)
                        .setLifecycleCallbacks(activity != null ? new SimpleActivityCallbacks(activity) : null)
                        .build(context);
            }
        }

        return null;
    }

    @Nullable
    private String getVpaidClickUrl(@NonNull VastModel vastModel) {
        // Prefers the video click-through, then the companion click-through. Empty strings count
        // as absent, and the result is null when neither has a value.
        return (vastModel.mediaModel != null && !TextUtils.isEmpty(vastModel.mediaModel.videoClickThroughUrl))
                ? vastModel.mediaModel.videoClickThroughUrl
                : vastModel.companionAdModel != null && !TextUtils.isEmpty(vastModel.companionAdModel.clickThroughUrl)
                ? vastModel.companionAdModel.clickThroughUrl
                : null;
    }

    @Nullable
    private String buildVpaidPlayerHtml(@NonNull Context context,
                                        @NonNull VastMediaModel vastMediaModel) {
        try {
            // String.replace substitutes every occurrence of each placeholder literally. Only the
            // creative URL is percent-encoded; the two script paths are fixed asset URLs.
            return ResUtils.readRaw(context, HTML_PLAYER_FILE)
                    .replace(VPAID_CREATIVE_URL_STRING, encodeUrl(vastMediaModel.mediaUrl))
                    .replace(VPAID_UI_URL_STRING, "file:///android_asset/avo_vast_vpaid_ui.js")
                    .replace(VPAID_BRIDGE_URL_STRING, "file:///android_asset/avo_vast_vpaid_bridge.js");
        } catch (IOException | Resources.NotFoundException e) {
            VASTLog.e("Unable to read VPAID player file", e);
            return null;
        }
    }

    /**
     * Percent-encodes the URL's UTF-8 bytes that are space, control, non-ASCII or one of the
     * listed characters. Other bytes pass through, including '%', so existing escapes stay intact.
     * Example: "a b" becomes "a%20b".
     */
    @NonNull
    private static String encodeUrl(@NonNull String url) {
        StringBuilder builder = new StringBuilder(url.length());
        for (byte b : url.getBytes(Charset.forName("UTF-8"))) {
            // Masking makes the byte unsigned, so 0xC3 formats as "%C3" rather than "%FFFFFFC3".
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"'<>\\`{}|^".indexOf(c) >= 0) {
                builder.append(String.format("%%%02X", c));
            } else {
                builder.append((char) c);
            }
        }
        return builder.toString();
    }
}
