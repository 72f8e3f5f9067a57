// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.player.ui;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VastPlayerState;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

/**
 * A VAST player view: loads the model's media file into its player, hands each player state to
 * proceed(...), tracks the ad's events, and follows its activity's lifecycle while attached.
 */
public abstract class BaseVastPlayerView<L> extends RelativeLayout
        implements VideoPlayerViewProxy, VastPlayerState.Visitor, VastPlayer.Listener {

    protected final VastModel vastModel;
    protected final VastPlayer vastPlayer;
    protected final EventTracker eventTracker;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private boolean started;

    protected BaseVastPlayerView(Context context, VastModel vastModel, VastPlayer vastPlayer, EventTracker eventTracker) {
        super(context);
        this.vastModel = vastModel;
        this.vastPlayer = vastPlayer;
        this.eventTracker = eventTracker;
        vastPlayer.setListener(this);
    }

    @Override
    public View getPlayerView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = getLifecycleCallbacks();
            if (lifecycleCallbacks != null) {
                ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            vastPlayer.load(vastModel.mediaModel.mediaUrl);
            vastPlayer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregister();
    }

    private void unregister() {
        if (lifecycleCallbacks != null) {
            ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    @Override
    public void clear() {
        unregister();
        vastPlayer.release();
    }

    protected Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return null;
    }

    protected abstract void onAdjustVideoSurfaceSize(int newWidth, int newHeight);

    public void onVideoProgressChanged(long progress, long duration) {
    }

    @Override
    public void onStateChanged(VastPlayerState state) {
        state.accept(this);
    }

    @Override
    public void onProgress(long position, long duration) {
        onVideoProgressChanged(position, duration);
    }

    /** Fits the video into this view, keeping its aspect ratio. */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        float scale = Math.min((float) w / width, (float) h / height);
        onAdjustVideoSurfaceSize(Math.round(width * scale), Math.round(height * scale));
    }

    @Override
    public void proceed(VastPlayerState.Loading state) {
    }

    @Override
    public void proceed(VastPlayerState.Prepared state) {
    }

    @Override
    public void proceed(VastPlayerState.Playing state) {
        if (!started) {
            started = true;
            eventTracker.impression();
            eventTracker.start();
        } else {
            eventTracker.resume(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
        }
    }

    @Override
    public void proceed(VastPlayerState.Paused state) {
        eventTracker.pause(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
    }

    @Override
    public void proceed(VastPlayerState.Completed state) {
        eventTracker.complete();
    }

    @Override
    public void proceed(VastPlayerState.Error state) {
        eventTracker.error(state.code);
    }

    /** Builds a player view from a player, a tracker and a model; null without any of them. */
    public abstract static class Builder<B extends Builder<B, V>, V extends BaseVastPlayerView<?>> {
        private VastPlayer vastPlayer;
        private EventTracker eventTracker;
        private VastModel vastModel;

        public B setVastPlayer(VastPlayer vastPlayer) { this.vastPlayer = vastPlayer; return self(); }
        public B setTracker(EventTracker eventTracker) { this.eventTracker = eventTracker; return self(); }
        public B setVastModel(VastModel vastModel) { this.vastModel = vastModel; return self(); }

        protected abstract B self();

        protected abstract V create(Context context, VastModel vastModel, VastPlayer vastPlayer, EventTracker eventTracker);

        public V build(Context context) {
            if (vastPlayer == null || eventTracker == null || vastModel == null || vastModel.mediaModel == null) {
                return null;
            }
            return create(context, vastModel, vastPlayer, eventTracker);
        }
    }
}
