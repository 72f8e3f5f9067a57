package com.belbelix.sdk.video.vast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.player.TinyScheduler;
import com.belbelix.sdk.video.R;

/**
 * View responsible for handling all the control buttons during vast playback, like
 * close, info button and player button.
 * It hides with animation when {@link #tinyScheduler} fires.
 */
@SuppressLint("ViewConstructor")
class ButtonPanelView extends LinearLayout {

    @NonNull
    private final View playButton;
    @NonNull
    private final View pauseButton;
    @NonNull
    private final View replayButton;
    @NonNull
    private final View infoButton;
    @NonNull
    private final View closeButton;
    @NonNull
    private final TinyScheduler tinyScheduler;

    /**
     * Default constructor.
     *
     * @param context          of the view
     * @param tinyScheduler    responsible for hiding the panel after
     *                         a predefined amount of time if
     *                         {@link TinyScheduler#start()} is called.
     * @param playClickListener  for play/pause actions
     * @param replayClickListener for replay clicks
     * @param infoClickListener  for info clicks
     * @param closeClickListener for close clicks
     * @param infoClickUrl       video click-through url, info button is hidden if empty
     * @param closable           shows/hides close button
     */
    ButtonPanelView(@NonNull final Context context,
                    @NonNull final TinyScheduler tinyScheduler,
                    @Nullable final OnPlayClickListener playClickListener,
                    @Nullable final OnReplayClickListener replayClickListener,
                    @Nullable final OnInfoClickListener infoClickListener,
                    @Nullable final OnCloseClickListener closeClickListener,
                    @NonNull final String infoClickUrl,
                    final boolean closable) {
        super(context);

        // The layout must be inflated before the findViewById calls below, and it must contain all
        // five button ids.
        inflate(context, R.layout.avo_video_vast_button_panel, this);

        this.tinyScheduler = tinyScheduler;
        // When the scheduler fires, the panel fades out.
        this.tinyScheduler.setListener(new TinyScheduler.Listener() {
            @Override
            public void doStuff() {
                hideWithAnim();
            }
        });

        this.playButton = findViewById(R.id.avo_video_vast_play);
        this.playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (playClickListener != null) {
                    playClickListener.onPlayClicked();
                }
            }
        });

        this.pauseButton = findViewById(R.id.avo_video_vast_pause);
        this.pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (playClickListener != null) {
                    playClickListener.onPauseClicked();
                }
            }
        });

        this.replayButton = findViewById(R.id.avo_video_vast_replay);
        this.replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (replayClickListener != null) {
                    replayClickListener.onReplayClicked();
                }
            }
        });

        this.infoButton = findViewById(R.id.avo_video_vast_info);
        this.infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (infoClickListener != null) {
                    infoClickListener.onInfoClicked(infoClickUrl);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the LinearLayout, so the other
        // buttons do not shift. An empty url hides the button.
        this.infoButton.setVisibility(TextUtils.isEmpty(infoClickUrl) ? INVISIBLE : VISIBLE);

        this.closeButton = findViewById(R.id.avo_video_vast_close);
        this.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                if (closeClickListener != null) {
                    closeClickListener.onCloseClicked();
                }
            }
        });
        // The close button uses the same INVISIBLE rule to keep its slot.
        this.closeButton.setVisibility(closable ? VISIBLE : INVISIBLE);
    }

    /**
     * Fades the panel in and starts the countdown that hides it again.
     */
    void show() {
        showWithAnim();
        tinyScheduler.start();
    }

    /**
     * Stops the countdown so it cannot fire another hide after this one.
     */
    void hide() {
        hideWithAnim();
        tinyScheduler.stop();
    }

    /**
     * Does not show the panel. It only restarts the countdown, so while playing the panel hides
     * HIDE_DELAY_MILLIS (3000 ms) after this call.
     */
    void playing() {
        playButton.setVisibility(GONE);
        pauseButton.setVisibility(VISIBLE);
        replayButton.setVisibility(GONE);

        tinyScheduler.start();
    }

    /**
     * The countdown is stopped first so the panel stays visible while paused.
     */
    void paused() {
        tinyScheduler.stop();

        playButton.setVisibility(VISIBLE);
        pauseButton.setVisibility(GONE);
        replayButton.setVisibility(GONE);

        showWithAnim();
    }

    /**
     * The close button is shown after completion even when the panel was built with closable
     * false.
     */
    void completed() {
        tinyScheduler.stop();

        playButton.setVisibility(GONE);
        pauseButton.setVisibility(GONE);
        replayButton.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);

        showWithAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The countdown is stopped so hideWithAnim does not run after the view has left the
        // window.
        tinyScheduler.stop();
        tinyScheduler.destroy();
    }

    /**
     * Fades in over 100 ms and sets VISIBLE at the end. setListener replaces the animator's
     * listener, so a show that starts during a hide drops the hide's GONE step.
     */
    private void showWithAnim() {
        animate()
                .alpha(1F)
                .setDuration(100L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        setVisibility(VISIBLE);
                    }
                }).start();
    }

    /**
     * Fades out over 500 ms, then sets GONE, so the panel gives up its layout space.
     */
    private void hideWithAnim() {
        animate()
                .alpha(0F)
                .setDuration(500L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        setVisibility(GONE);
                    }
                }).start();
    }

    interface OnPlayClickListener {
        void onPlayClicked();

        void onPauseClicked();
    }

    interface OnReplayClickListener {
        void onReplayClicked();
    }

    interface OnInfoClickListener {
        void onInfoClicked(@NonNull String clickThroughUrl);
    }

    interface OnCloseClickListener {
        void onCloseClicked();
    }

    static class Builder {
        /**
         * Delay between TinyScheduler.start and the panel hiding.
         */
        private static final long HIDE_DELAY_MILLIS = 3000L;

        @Nullable
        private VastMediaModel mediaModel;
        private boolean closeEnabled;
        @Nullable
        private OnPlayClickListener playClickListener;
        @Nullable
        private OnReplayClickListener replayClickListener;
        @Nullable
        private OnInfoClickListener infoClickListener;
        @Nullable
        private OnCloseClickListener closeClickListener;

        @NonNull
        Builder setMediaModel(@Nullable VastMediaModel mediaModel) {
            this.mediaModel = mediaModel;
            return this;
        }

        @NonNull
        Builder setCloseEnabled(boolean closable) {
            this.closeEnabled = closable;
            return this;
        }

        @NonNull
        Builder setPlayClickListener(@Nullable OnPlayClickListener playClickListener) {
            this.playClickListener = playClickListener;
            return this;
        }

        @NonNull
        Builder setReplayClickListener(@Nullable OnReplayClickListener replayClickListener) {
            this.replayClickListener = replayClickListener;
            return this;
        }

        @NonNull
        Builder setInfoClickListener(@Nullable OnInfoClickListener infoClickListener) {
            this.infoClickListener = infoClickListener;
            return this;
        }

        @NonNull
        Builder setCloseClickListener(@Nullable OnCloseClickListener closeClickListener) {
            this.closeClickListener = closeClickListener;
            return this;
        }

        @NonNull
        ButtonPanelView build(@NonNull Context context) {
            // A null model or a null click-through url becomes "", which hides the info button.
            final String videoClickThroughUrl = this.mediaModel == null
                    ? ""
                    : (this.mediaModel.videoClickThroughUrl == null
                    ? ""
                    : this.mediaModel.videoClickThroughUrl);
            // A main-looper Handler means the hide always runs on the UI thread, whatever thread
            // builds the panel.
            final TinyScheduler tinyScheduler = new TinyScheduler(
                    new Handler(Looper.getMainLooper()), HIDE_DELAY_MILLIS);

            ButtonPanelView buttonPanelView = new ButtonPanelView(
                    context,
                    tinyScheduler,
                    this.playClickListener,
                    this.replayClickListener,
                    this.infoClickListener,
                    this.closeClickListener,
                    videoClickThroughUrl,
                    this.closeEnabled
            );

            buttonPanelView.setOrientation(HORIZONTAL);
            // Baseline alignment of the children is turned off, so the buttons are not measured
            // for a shared text baseline.
            buttonPanelView.setBaselineAligned(false);

            return buttonPanelView;
        }
    }
}
