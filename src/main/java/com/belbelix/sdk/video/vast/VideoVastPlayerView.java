package com.belbelix.sdk.video.vast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belbelix.sdk.vast.VideoAdPlayerViewListener;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VastPlayerState;
import com.belbelix.sdk.vast.player.tracking.EventTracker;
import com.belbelix.sdk.vast.player.ui.ActivityLifecycleCallbacksAdapter;
import com.belbelix.sdk.vast.player.ui.BaseVastPlayerView;
import com.belbelix.sdk.vast.player.ui.FrameLayoutParams;
import com.belbelix.sdk.vast.player.ui.RelativeLayoutParams;
import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.video.R;

/* package */ @SuppressLint("ViewConstructor") class VideoVastPlayerView
        extends BaseVastPlayerView<VideoAdPlayerViewListener>
        implements ButtonPanelView.OnCloseClickListener, ButtonPanelView.OnInfoClickListener,
        ButtonPanelView.OnPlayClickListener, ButtonPanelView.OnReplayClickListener,
        CompanionView.Listener, IconView.Listener, View.OnClickListener {

    @NonNull
    private final ButtonPanelView buttonPanelView;

    @NonNull
    private final ProgressBar progressBar;

    @NonNull
    private final SurfaceView surfaceView;

    @Nullable
    private final IconView iconView;

    @Nullable
    private final CompanionView companionView;

    @Nullable
    private VideoAdPlayerViewListener listener;

    VideoVastPlayerView(@NonNull Context context,
                        @NonNull VastModel vastModel,
                        @NonNull VastPlayer vastPlayer,
                        @NonNull EventTracker eventTracker,
                        boolean closable) {
        super(context, vastModel, vastPlayer, eventTracker);

        // SurfaceView
        surfaceView = new SurfaceView(context);
        surfaceView.setId(R.id.avo_video_vast_surface);
        // The player draws into this surface. onAdjustVideoSurfaceSize later resizes it to the
        // video.
        vastPlayer.setSurfaceView(surfaceView);
        addView(surfaceView, new RelativeLayoutParams()
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());

        //Progress Bar
        progressBar = new ProgressBar(context);
        progressBar.setId(R.id.avo_video_vast_progress_view);
        addView(progressBar, new RelativeLayoutParams()
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build());

        //IconView
        iconView = new IconView.Builder()
                .setIconModel(vastModel.iconModel)
                .setListener(this)
                .build(context);

        // The icon and the companion are optional. Their builders may return null, so every later
        // use is null-checked.
        if (iconView != null) {
            addView(iconView, new RelativeLayoutParams()
                    .setWidth(iconView.getTargetWidth())
                    .setHeight(iconView.getTargetHeight())
                    .addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
                    .addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                    .build());
            // Starts hidden. It is shown only through adjustVisibility as playback progress
            // changes.
            iconView.hide();
        }

        // CompanionView
        companionView = new CompanionView.Builder()
                .setCompanionModel(vastModel.companionAdModel)
                .setListener(this)
                .build(context);

        if (companionView != null) {
            addView(companionView, new RelativeLayoutParams()
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .build());
            // Starts hidden. It is shown only when playback completes.
            companionView.hide();
        }

        // ButtonPanelView
        buttonPanelView = new ButtonPanelView.Builder()
                .setMediaModel(vastModel.mediaModel)
                .setCloseEnabled(closable)
                .setCloseClickListener(this)
                .setInfoClickListener(this)
                .setPlayClickListener(this)
                .setReplayClickListener(this)
                .build(context);

        // Added last so it is drawn above the surface, progress bar, icon and companion.
        buttonPanelView.setId(R.id.avo_video_vast_button_panel_view);
        addView(buttonPanelView, new FrameLayoutParams()
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .build());
        // Starts invisible. A tap on the surface or a state change reveals it.
        buttonPanelView.setVisibility(INVISIBLE);
    }

    public void setListener(@Nullable VideoAdPlayerViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The icon and companion are destroyed on detach, independently of clear().
        super.onDetachedFromWindow();

        if (companionView != null) {
            companionView.destroy();
        }

        if (iconView != null) {
            iconView.destroy();
        }
    }

    @Override
    public void onVideoProgressChanged(long progress, long duration) {
        super.onVideoProgressChanged(progress, duration);

        if (iconView != null) {
            iconView.adjustVisibility(progress);
        }
    }

    @Override
    public void clear() {
        super.clear();

        // Dropping the listener stops any further callbacks to the activity after clearing.
        listener = null;
    }

    @Override
    protected void onAdjustVideoSurfaceSize(int newWidth, int newHeight) {
        surfaceView.setLayoutParams(new RelativeLayoutParams()
                .setHeight(newHeight)
                .setWidth(newWidth)
                .addRule(RelativeLayout.CENTER_IN_PARENT)
                .build()
        );
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Loading state) {
        // Surface taps are disabled while loading and re-enabled in the Prepared state. Unlike the
        // other states, this one does not call super.
        surfaceView.setOnClickListener(null);

        progressBar.setVisibility(VISIBLE);
        buttonPanelView.hide();

        if (iconView != null) {
            iconView.hide();
        }

        if (companionView != null) {
            companionView.hide();
        }

    }

    @Override
    public void proceed(@NonNull VastPlayerState.Prepared state) {
        super.proceed(state);

        surfaceView.setOnClickListener(this);

        // Playback volume is set to full each time the player reaches Prepared.
        vastPlayer.setVolume(1.0f);
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Playing state) {
        super.proceed(state);

        progressBar.setVisibility(GONE);
        buttonPanelView.playing();

        if (iconView != null) {
            iconView.hide();
        }

        if (companionView != null) {
            companionView.hide();
        }

        // Runs on every entry into Playing, so resuming after a pause or a replay reports
        // onStarted again.
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Paused state) {
        super.proceed(state);

        buttonPanelView.paused();
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Completed state) {
        super.proceed(state);

        buttonPanelView.completed();

        if (iconView != null) {
            iconView.hide();
        }

        if (companionView != null) {
            companionView.show();
            // The companion impression is tracked each time the Completed state shows it.
            eventTracker.companionImpression();
        }

        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Error state) {
        super.proceed(state);

        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    @Nullable
    protected Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return new LifecycleCallbacks();
    }

    @Override
    public void onPlayClicked() {
        vastPlayer.start();
    }

    @Override
    public void onPauseClicked() {
        vastPlayer.pause();
    }

    @Override
    public void onInfoClicked(@NonNull String urlToOpen) {
        // The URL is opened first. The click is then tracked with the current position and
        // duration.
        tryOpenUrl(urlToOpen);
        eventTracker.click(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());

        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void onCloseClicked() {
        final long position = vastPlayer.getCurrentPosition();
        final long duration = vastPlayer.getDuration();

        // A skip is reported only when closing before the end. For example, position 5000 of
        // duration 15000 reports skip and then close, while 15000 of 15000 reports only close.
        if (position < duration) {
            eventTracker.skip(position, duration);
        }
        eventTracker.close(position, duration);

        if (listener != null) {
            listener.onClosed();
        }
    }

    @Override
    public void companionClicked(@NonNull String companionClickThrough) {
        tryOpenUrl(companionClickThrough);
        eventTracker.companionClick();

        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void failedToLoadCompanion() {
        // VAST error code 603
        eventTracker.error(603);
    }

    @Override
    public void iconClicked(@NonNull String url) {
        tryOpenUrl(url);
        eventTracker.iconClick();

        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void iconShown() {
        eventTracker.iconImpression();
    }

    @Override
    public void onReplayClicked() {
        vastPlayer.replay();
    }

    @Override
    public void onClick(@NonNull View view) {
        buttonPanelView.show();
    }

    /**
     * Null or empty URLs are ignored. FLAG_ACTIVITY_NEW_TASK is needed because the view's context
     * may not be an Activity. A missing handler is logged instead of thrown.
     */
    private void tryOpenUrl(@Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            final Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(url))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VASTLog.e("Cannot open " + intent.toUri(0));
            }
        }
    }

    private class LifecycleCallbacks extends ActivityLifecycleCallbacksAdapter {

        /**
         * Records whether the player was already paused when the activity paused. On resume,
         * playback restarts only if it had not been paused. The initial false lets the first
         * resume start playback.
         */
        private boolean paused;

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (!paused) {
                vastPlayer.start();
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            paused = vastPlayer.isPaused();
            // Always paused in the background, whatever the earlier state.
            vastPlayer.pause();
        }
    }

    /**
     * Builder for {@link VideoVastPlayerView}
     */
    public static class Builder extends BaseVastPlayerView.Builder<Builder, VideoVastPlayerView> {

        /**
         * Defaults to false when setClosable is not called.
         */
        private boolean closable;

        @NonNull
        Builder setClosable(boolean closable) {
            this.closable = closable;
            return this;
        }

        @Override
        @NonNull
        protected Builder self() {
            return this;
        }

        @Override
        @Nullable
        protected VideoVastPlayerView create(@NonNull Context context,
                                             @NonNull VastModel vastModel,
                                             @NonNull VastPlayer vastPlayer,
                                             @NonNull EventTracker eventTracker) {
            final VideoVastPlayerView vastPlayerView = new VideoVastPlayerView(context, vastModel,
                    vastPlayer,
                    eventTracker, closable);
            vastPlayerView.setId(R.id.avo_video_vast_player_view);
            return vastPlayerView;
        }

    }

    /**
     * Interface for callbacks about vast ad completion and errors.
     */
    public interface Listener {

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

        /**
         * Called when user clicks on Ad.
         */
        void onClick();

    }
}
