package com.talrolio.android.nil.sec.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Decorative background: four drifting radial glows drawn under the children, clipped to 6 dp
 * rounded corners.
 */
public class LiquidGradientView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float phase;

    public LiquidGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // ViewGroups skip onDraw by default; without this nothing here is painted.
        setWillNotDraw(false);
    }

    public LiquidGradientView(Context context) {
        this(context, null);
    }

    public LiquidGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation runs only while attached; stopAnimation drops the animator so a later
        // attach builds a new one.
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The clip path is rebuilt only here, so onDraw depends on it matching the current size.
        bounds.set(0F, 0F, w, h);
        clipPath.reset();
        clipPath.addRoundRect(bounds, dp(6F), dp(6F), Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the glows end up beneath them.
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        float w = getWidth();
        float h = getHeight();
        // One 18 s loop maps phase 0..1 to 0..2π; phase 0.25 gives t ≈ 1.57.
        float t = phase * (float) (Math.PI * 2D);

        // The clip is undone by restore below, so children are not cut to the rounded path.
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawColor(Color.rgb(246, 252, 249));

        // Centres and radii are fractions of the view size, so the pattern scales with layout; at
        // t = 0 this glow centres at (0.12w, 0.33h).
        drawGlow(
                canvas,
                w * (0.12F + sin(t) * 0.07F),
                h * (0.28F + cos(t * 0.82F) * 0.05F),
                w * (0.72F + sin(t * 0.7F) * 0.04F),
                Color.argb(82, 69, 196, 157),
                Color.argb(42, 173, 231, 210)
        );
        drawGlow(
                canvas,
                w * (0.84F + cos(t * 0.73F) * 0.06F),
                h * (0.70F + sin(t * 0.61F) * 0.05F),
                w * (0.68F + cos(t * 0.56F) * 0.05F),
                Color.argb(70, 91, 207, 171),
                Color.argb(35, 200, 240, 226)
        );
        drawGlow(
                canvas,
                w * (0.58F + sin(t * 0.49F + 1.2F) * 0.05F),
                h * (0.10F + cos(t * 0.67F) * 0.04F),
                w * 0.62F,
                Color.argb(205, 255, 255, 255),
                Color.argb(100, 244, 252, 248)
        );
        drawGlow(
                canvas,
                w * (0.35F + cos(t * 0.58F + 2.1F) * 0.06F),
                h * (0.92F + sin(t * 0.72F) * 0.03F),
                w * 0.76F,
                Color.argb(190, 255, 255, 255),
                Color.argb(75, 225, 246, 237)
        );

        canvas.restore();
    }

    private void drawGlow(Canvas canvas, float cx, float cy, float radius, int centerColor, int edgeColor) {
        paint.setStyle(Paint.Style.FILL);
        // Centre colour fades to the edge colour at 48% of the radius, then to fully transparent
        // at the rim, so the circle's outline never shows.
        paint.setShader(new RadialGradient(
                cx,
                cy,
                radius,
                new int[]{centerColor, edgeColor, 0},
                new float[]{0F, 0.48F, 1F},
                Shader.TileMode.CLAMP
        ));
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private void startAnimation() {
        // Prevents a second animator when attach runs again while one is still going.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(18000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private float sin(float value) {
        return (float) Math.sin(value);
    }

    private float cos(float value) {
        return (float) Math.cos(value);
    }

    /**
     * E.g. density 2.0 turns 6 dp into 12 px.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
