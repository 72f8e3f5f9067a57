package com.belbelix.sdk.video.vast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belbelix.sdk.vast.domain.VastCompanionAdModel;
import com.belbelix.sdk.vast.player.ui.VastWebView;
import com.belbelix.sdk.video.R;

/**
 * Viewable companion ad view, which encapsulates its html content.
 */
@SuppressLint("ViewConstructor")
class CompanionView extends VastWebView {

    @Nullable
    private final Listener listener;

    /**
     * Private; only Builder creates instances, and only when a companion model is set.
     */
    private CompanionView(@NonNull final Context context,
                          @NonNull final VastCompanionAdModel companionModel,
                          @Nullable final Listener listener) {
        super(context);

        this.listener = listener;

        //noinspection Convert2Lambda
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                if (listener != null) {
                    // A null clickThroughUrl is passed as "" to keep the listener's argument
                    // non-null.
                    listener.companionClicked(
                            companionModel.clickThroughUrl == null
                                    ? ""
                                    : companionModel.clickThroughUrl
                    );
                }
            }
        });

        // The listener and click handler are set before loading, so a load failure can already
        // reach the listener.
        loadResource(companionModel.resource);
    }

    protected void onFailedToLoadResource() {
        if (listener != null) {
            listener.failedToLoadCompanion();
        }
    }

    void show() {
        showWithAnim();
    }

    void hide() {
        hideWithAnim();
    }

    private void showWithAnim() {
        animate()
                .alpha(1F)
                .setDuration(300L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        setVisibility(VISIBLE);
                    }
                }).start();
    }

    private void hideWithAnim() {
        animate()
                .alpha(0F)
                .setDuration(300L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        // INVISIBLE keeps the companion's layout space. IconView, by contrast,
                        // uses GONE.
                        setVisibility(INVISIBLE);
                    }
                }).start();
    }

    interface Listener {
        void companionClicked(@NonNull String clickThroughUrl);

        void failedToLoadCompanion();
    }

    static class Builder {

        @Nullable
        private VastCompanionAdModel companionModel;
        @Nullable
        private Listener listener;

        @NonNull
        Builder setCompanionModel(@Nullable VastCompanionAdModel companionModel) {
            this.companionModel = companionModel;
            return this;
        }

        @NonNull
        Builder setListener(@Nullable Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Returns null when no companion model was set, so callers must handle a missing
         * companion.
         */
        @Nullable
        CompanionView build(@NonNull Context context) {
            CompanionView companionView = null;
            if (this.companionModel != null) {
                companionView = new CompanionView(context, this.companionModel, this.listener);
                // A fixed id lets the companion be found by R.id.avo_video_vast_companion.
                companionView.setId(R.id.avo_video_vast_companion);
                companionView.setBackgroundResource(android.R.color.background_dark);
            }
            return companionView;
        }
    }
}
