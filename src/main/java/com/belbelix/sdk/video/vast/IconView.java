package com.belbelix.sdk.video.vast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.utils.ViewUtils;
import com.belbelix.sdk.vast.domain.VastIconModel;
import com.belbelix.sdk.vast.player.ui.VastWebView;
import com.belbelix.sdk.video.R;

/**
 * A viewable view representing an Icon as described by the VAST spec.
 */
@SuppressLint("ViewConstructor")
class IconView extends VastWebView implements View.OnClickListener {

    @NonNull
    private final VastIconModel iconModel;
    @Nullable
    private final Listener listener;

    @VisibleForTesting
    IconView(@NonNull final Context context,
             @NonNull final VastIconModel iconModel,
             @Nullable final Listener listener) {
        super(context);

        this.iconModel = iconModel;
        this.listener = listener;

        setOnClickListener(this);
        loadResource(iconModel.resource);
    }

    int getTargetWidth() {
        // Converts the model's dp size to pixels and rounds, e.g. width 30 at density 2.0 gives 60
        // px and at 1.5 gives 45 px.
        return Math.round(iconModel.width * getResources().getDisplayMetrics().density);
    }

    int getTargetHeight() {
        return Math.round(iconModel.height * getResources().getDisplayMetrics().density);
    }

    void adjustVisibility(long currentVideoOffsetMills) {
        // A negative icon offset or a negative video offset keeps the icon hidden. Otherwise it
        // shows once the video reaches the offset, e.g. offset 5000 is hidden at 4999 and shown at
        // 5000.
        if (iconModel.offset >= 0L
                && currentVideoOffsetMills >= 0L
                && currentVideoOffsetMills >= iconModel.offset) {
            // iconShown fires only when the icon goes from not visible to shown, so repeated
            // progress updates do not report it again.
            if (!ViewUtils.isVisible(this)) {
                showWithAnim();
                if (listener != null) {
                    listener.iconShown();
                }
            }
        } else {
            if (ViewUtils.isVisible(this)) {
                hideWithAnim();
            }
        }
    }

    void hide() {
        hideWithAnim();
    }

    private void showWithAnim() {
        setVisibility(VISIBLE);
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
                        setVisibility(GONE);
                    }
                }).start();
    }

    @Override
    public void onClick(@NonNull View view) {
        if (listener != null) {
            // A null clickThroughUrl is passed as "" to keep the listener's argument non-null.
            listener.iconClicked(
                    iconModel.clickThroughUrl == null
                            ? ""
                            : iconModel.clickThroughUrl
            );
        }
    }

    interface Listener {
        void iconClicked(@NonNull String clickThroughUrl);

        void iconShown();
    }

    static class Builder {
        @Nullable
        private VastIconModel iconModel;
        @Nullable
        private Listener listener;

        @NonNull
        Builder setIconModel(@Nullable VastIconModel iconModel) {
            this.iconModel = iconModel;
            return this;
        }

        @NonNull
        Builder setListener(@Nullable Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Returns null when no icon model was set, so callers must handle a missing icon.
         */
        @Nullable
        IconView build(@NonNull Context context) {
            IconView iconView = null;
            if (this.iconModel != null) {
                iconView = new IconView(context, this.iconModel, this.listener);
                iconView.setId(R.id.avo_video_vast_icon);
            }
            return iconView;
        }
    }
}
