package com.belbelix.sdk.video.vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.VideoAdPlayerViewListener;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastEventReceiver;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.video.VideoAdPlayerViewFactory;
import com.belbelix.sdk.video.vpaid.VpaidVideoAdPlayerViewFactory;

/**
 * An Activity that is responsible to show VAST ads.
 */
public class VastActivity extends Activity {

    @NonNull
    private static final String EXTRA_CLOSABLE = "closable";
    @NonNull
    private static final String EXTRA_VAST_MODEL = "vastModel";

    @NonNull
    private final VideoAdPlayerViewListener listener = new VideoAdPlayerViewListenerImpl(this);
    @Nullable
    private VideoPlayerViewProxy videoPlayerViewProxy;

    /**
     * Start Vast activity
     *
     * @param context      application context
     * @param vastModel    vast ad.
     * @param closable     flag for check if close button is enabled.
     * @param eventsSource the source of callbacks about Vast ad.
     */
    public static void start(@NonNull Context context,
                             @NonNull VastModel vastModel,
                             boolean closable,
                             @NonNull Callback eventsSource) {

        // Subscribing before the activity starts lets events it sends reach eventsSource.
        // onDestroy unsubscribes when the activity is destroyed.
        VastEventReceiver.subscribe(new VastEventReceiverCallback(eventsSource));

        final Intent intent = new Intent(context, VastActivity.class)
                .putExtra(EXTRA_VAST_MODEL, vastModel)
                .putExtra(EXTRA_CLOSABLE, closable)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // The model arrives as a Parcelable extra written by start(). Both extras are read from
        // the launching intent, not from savedInstanceState.
        final VastModel vastModel = intent.getParcelableExtra(EXTRA_VAST_MODEL);

        // If the closable extra is absent, the close button defaults to enabled.
        videoPlayerViewProxy = new VideoAdPlayerViewFactory()
                .setPlayerViewFactory(new VastVideoAdPlayerViewFactory())
                .setPlayerViewFactory(new VpaidVideoAdPlayerViewFactory())
                .createVideoPlayerView(this, vastModel, intent.getBooleanExtra(EXTRA_CLOSABLE, true));

        // A null proxy means no player view could be built for this model, so the activity closes
        // without content and sends no callback.
        if (videoPlayerViewProxy == null) {
            VASTLog.e("Failed to build a view to show vast. Finishing activity");
            finish();
        } else {
            videoPlayerViewProxy.setListener(listener);
            setContentView(videoPlayerViewProxy.getPlayerView());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null here when onCreate finished early because no view was built.
        if (videoPlayerViewProxy != null) {
            videoPlayerViewProxy.clear();
        }

        VastEventReceiver.unsubscribe();
    }

    @Override
    public void onBackPressed() {
        // Back press reports closed before the default handling finishes the activity.
        VastEventReceiver.sendClosed(this);

        super.onBackPressed();
    }

    /**
     * Responsible to send updates to {@link VastEventReceiver}
     */
    /* package */ static class VideoAdPlayerViewListenerImpl implements VideoAdPlayerViewListener {

        private final Activity activity;

        VideoAdPlayerViewListenerImpl(@NonNull Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick() {
            VastEventReceiver.sendClicked(activity);
        }

        @Override
        public void onError() {
            VastEventReceiver.sendError(activity);
            activity.finish();
        }

        @Override
        public void onStarted() {
            VastEventReceiver.sendStarted(activity);
        }

        @Override
        public void onCompleted() {
            VastEventReceiver.sendCompleted(activity);
        }

        @Override
        public void onClosed() {
            VastEventReceiver.sendClosed(activity);
            activity.finish();
        }

    }

    /**
     * Maps each VastEventReceiver callback one to one onto the public Callback given to start().
     */
    private static class VastEventReceiverCallback implements VastEventReceiver.Callback {

        @NonNull
        private final Callback callback;

        private VastEventReceiverCallback(@NonNull Callback callback) {
            this.callback = callback;
        }

        @Override
        public void clicked() {
            callback.onClick();
        }

        @Override
        public void completed() {
            callback.onCompleted();
        }

        @Override
        public void started() {
            callback.onStarted();
        }

        @Override
        public void closed() {
            callback.onClosed();
        }

        @Override
        public void error() {
            callback.onError();
        }
    }

    /**
     * Interface for callbacks about vast ad.
     */
    public interface Callback {

        /**
         * Called when user clicks on Ad.
         */
        void onClick();

        /**
         * Called whenever {@code Ad} completed.
         */
        void onCompleted();

        /**
         * Called when {@code Ad} fails to be presented.
         */
        void onError();

        /**
         * Called when{@code Ad} closed.
         */
        void onClosed();

        /**
         * Called when {@code Ad} starts playing.
         */
        void onStarted();

    }

}
