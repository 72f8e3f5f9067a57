package com.github.drarilio.zoomimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import com.talrolio.moboplayer_release.R;

/**
 * An ImageView that zooms: pinch to scale, double-tap to step through the scales, drag to pan a
 * zoomed image. The image is placed through the image matrix; the scale type set by callers picks
 * the base placement. As an ImageView it is a Glide target. Attributes (styleable ZoomImageView,
 * named as in the in-tree view R): animateScale, threeStepScale, rubberBandScale,
 * disabledScrollBar, scrollBarColor, scrollBarSize, scrollBarMargin. The numbers in the view R
 * can't be pinned (aapt needs attr as the first type), so the styleable lives in the app's res.
 */
public class ZoomImageView extends ImageView {

    private static final float MEDIUM_SCALE = 2.5f;
    private static final float MAX_SCALE = 5f;
    private static final long ANIMATION_MS = 200;

    private ScaleType baseScaleType = ScaleType.FIT_CENTER;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];

    private boolean animateScale = true;
    private boolean threeStepScale = false;
    private boolean rubberBandScale = true;
    private boolean disabledScrollBar = false;
    private float scrollBarSize;
    private float scrollBarMargin;
    private final Paint scrollBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private ValueAnimator animator;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        scrollBarSize = 3 * density;
        scrollBarMargin = 6 * density;
        scrollBarPaint.setColor(0x80000000);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZoomImageView, defStyleAttr, 0);
            animateScale = a.getBoolean(R.styleable.ZoomImageView_animateScale, animateScale);
            disabledScrollBar = a.getBoolean(R.styleable.ZoomImageView_disabledScrollBar, disabledScrollBar);
            rubberBandScale = a.getBoolean(R.styleable.ZoomImageView_rubberBandScale, rubberBandScale);
            scrollBarPaint.setColor(a.getColor(R.styleable.ZoomImageView_scrollBarColor, scrollBarPaint.getColor()));
            scrollBarMargin = a.getDimension(R.styleable.ZoomImageView_scrollBarMargin, scrollBarMargin);
            scrollBarSize = a.getDimension(R.styleable.ZoomImageView_scrollBarSize, scrollBarSize);
            threeStepScale = a.getBoolean(R.styleable.ZoomImageView_threeStepScale, threeStepScale);
            a.recycle();
        }
        ScaleType fromXml = super.getScaleType();
        if (fromXml != ScaleType.MATRIX) {
            baseScaleType = fromXml;
        }
        super.setScaleType(ScaleType.MATRIX);
        initDetectors(context);
    }

    private void initDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                float upper = rubberBandScale ? MAX_SCALE * 1.5f : MAX_SCALE;
                float lower = rubberBandScale ? 0.75f : 1f;
                float target = Math.max(lower, Math.min(upper, scale * factor));
                factor = target / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                float scale = getScale();
                if (scale < 1f) {
                    zoomTo(1f, getWidth() / 2f, getHeight() / 2f, true);
                } else if (scale > MAX_SCALE) {
                    zoomTo(MAX_SCALE, detector.getFocusX(), detector.getFocusY(), true);
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float next;
                if (threeStepScale) {
                    next = scale < MEDIUM_SCALE - 0.01f ? MEDIUM_SCALE : (scale < MAX_SCALE - 0.01f ? MAX_SCALE : 1f);
                } else {
                    next = scale < MEDIUM_SCALE - 0.01f ? MEDIUM_SCALE : 1f;
                }
                zoomTo(next, e.getX(), e.getY(), animateScale);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (parent != null) {
            // While zoomed (or pinching) the pager must not take the gesture; at the base scale it
            // may page.
            boolean keep = event.getPointerCount() > 1 || getScale() > 1.01f;
            parent.requestDisallowInterceptTouchEvent(keep);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && animator != null) {
            animator.cancel();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (baseMatrix == null) { // ImageView's constructor: keep the XML value for ours to read
            super.setScaleType(scaleType);
            return;
        }
        if (scaleType == null || scaleType == ScaleType.MATRIX) {
            return;
        }
        baseScaleType = scaleType;
        updateBaseMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        return baseMatrix == null ? super.getScaleType() : baseScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (baseMatrix != null) { // null while ImageView's constructor runs
            updateBaseMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && baseMatrix != null) {
            updateBaseMatrix();
        }
        return changed;
    }

    /** The current zoom relative to the base placement (1 = not zoomed). */
    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, boolean animate) {
        zoomTo(Math.max(1f, Math.min(MAX_SCALE, scale)), getWidth() / 2f, getHeight() / 2f, animate);
    }

    public void resetZoom() {
        if (animator != null) {
            animator.cancel();
        }
        suppMatrix.reset();
        applyMatrix();
    }

    /** Where the image is drawn now, in view coordinates; null without an image. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return new RectF(rect);
    }

    private void zoomTo(float target, float focusX, float focusY, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        final float start = getScale();
        if (!animate) {
            float factor = target / start;
            suppMatrix.postScale(factor, factor, focusX, focusY);
            applyMatrix();
            return;
        }
        animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> {
            float factor = (Float) a.getAnimatedValue() / getScale();
            suppMatrix.postScale(factor, factor, focusX, focusY);
            applyMatrix();
        });
        animator.start();
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            applyMatrix();
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        RectF src = new RectF(0, 0, dw, dh);
        RectF dst = new RectF(0, 0, vw, vh);
        switch (baseScaleType) {
            case CENTER:
                baseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
                break;
            case CENTER_CROP: {
                float s = Math.max(vw / dw, vh / dh);
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                float s = Math.min(1f, Math.min(vw / dw, vh / dh));
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                break;
            }
            case FIT_START:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            case FIT_XY:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            default:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
        baseMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
        applyMatrix();
    }

    /** Keeps a zoomed image over the view (no empty margins on an axis it overfills), then shows it. */
    private void applyMatrix() {
        RectF r = getDisplayRect();
        if (r != null) {
            int vw = getWidth();
            int vh = getHeight();
            float dx = 0;
            float dy = 0;
            if (r.width() <= vw) {
                dx = (vw - r.width()) / 2f - r.left;
            } else if (r.left > 0) {
                dx = -r.left;
            } else if (r.right < vw) {
                dx = vw - r.right;
            }
            if (r.height() <= vh) {
                dy = (vh - r.height()) / 2f - r.top;
            } else if (r.top > 0) {
                dy = -r.top;
            } else if (r.bottom < vh) {
                dy = vh - r.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (disabledScrollBar || getScale() <= 1.01f) {
            return;
        }
        RectF r = getDisplayRect();
        if (r == null) {
            return;
        }
        int vw = getWidth();
        int vh = getHeight();
        if (r.width() > vw) {
            float len = vw * vw / r.width();
            float start = -r.left / r.width() * vw;
            canvas.drawRect(start, vh - scrollBarMargin - scrollBarSize, start + len, vh - scrollBarMargin, scrollBarPaint);
        }
        if (r.height() > vh) {
            float len = vh * vh / r.height();
            float start = -r.top / r.height() * vh;
            canvas.drawRect(vw - scrollBarMargin - scrollBarSize, start, vw - scrollBarMargin, start + len, scrollBarPaint);
        }
    }
}
