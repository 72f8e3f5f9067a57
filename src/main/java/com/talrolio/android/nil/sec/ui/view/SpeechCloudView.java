package com.talrolio.android.nil.sec.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Animated cloud with a microphone that gently bobs and pulses for as long as it is attached to a
 * window.
 */
public class SpeechCloudView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private ValueAnimator animator;
    private float phase;

    public SpeechCloudView(Context context) {
        this(context, null);
    }

    public SpeechCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Software rendering is needed because the cloud's setShadowLayer shadow on shapes is not
        // drawn under hardware acceleration on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    /**
     * The animator is stopped before detaching so it does not keep invalidating a view that is off
     * screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public void startAnimation() {
        // Prevents a second animator from being stacked when startAnimation() is called again.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        // One 4.2 second cycle takes phase from 0 to 1 and then repeats forever.
        animator.setDuration(4200L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();
        // A full sine period per cycle gives wave values from -1 to 1. The center moves by ±1.5dp
        // around 53% of the height, and the scale changes by ±1.8%.
        float wave = (float) Math.sin(phase * Math.PI * 2f);
        float centerY = h * 0.53f + dp(1.5f) * wave;
        canvas.save();
        // The shapes are drawn relative to this translated center.
        canvas.translate(w / 2f, centerY);
        float scale = 1f + wave * 0.018f;
        canvas.scale(scale, scale);

        drawMainCloud(canvas);
        drawMicrophone(canvas);
        canvas.restore();
    }

    private void drawMainCloud(Canvas canvas) {
        paint.setShadowLayer(dp(16f), 0f, dp(6f), Color.argb(46, 46, 151, 122));
        paint.setColor(Color.argb(220, 255, 255, 255));
        paint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(-dp(25f), dp(3f), dp(18f), paint);
        canvas.drawCircle(-dp(7f), -dp(10f), dp(25f), paint);
        canvas.drawCircle(dp(20f), -dp(3f), dp(21f), paint);
        rect.set(-dp(42f), -dp(1f), dp(42f), dp(22f));
        canvas.drawRoundRect(rect, dp(12f), dp(12f), paint);
        // The paint is shared, so the shadow is cleared here to keep it off the microphone
        // strokes.
        paint.clearShadowLayer();
    }

    private void drawMicrophone(Canvas canvas) {
        paint.setColor(Color.rgb(42, 145, 116));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dp(2.4f));

        rect.set(-dp(6f), -dp(13f), dp(6f), dp(5f));
        canvas.drawRoundRect(rect, dp(6f), dp(6f), paint);
        rect.set(-dp(11f), -dp(4f), dp(11f), dp(11f));
        // With y pointing down, sweeping from 0 to 180 degrees draws the lower half arc under the
        // capsule.
        canvas.drawArc(rect, 0f, 180f, false, paint);
        canvas.drawLine(0f, dp(11f), 0f, dp(17f), paint);
        canvas.drawLine(-dp(6f), dp(17f), dp(6f), dp(17f), paint);
    }

    /**
     * Converts dp to pixels. At density 2, 16dp becomes 32px.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
