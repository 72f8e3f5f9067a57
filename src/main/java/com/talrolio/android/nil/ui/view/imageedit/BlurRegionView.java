package com.talrolio.android.nil.ui.view.imageedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Shows the base bitmap fit-centred and lets the user draw, move or resize one blur region, kept
 * in spec as fractions of the displayed bitmap's width and height.
 */
public class BlurRegionView extends View {

    private static final String TAG = "BlurRegionView";

    private static final float HANDLE_DRAW_DP = 5f;
    private static final float HANDLE_TOUCH_DP = 18f;

    private static final int CORNER_NONE = -1;
    private static final int CORNER_TL = 0;
    private static final int CORNER_TR = 1;
    private static final int CORNER_BL = 2;
    private static final int CORNER_BR = 3;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dragPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF bitmapRect = new RectF();
    private final RectF drawingRect = new RectF();
    private final RectF gestureStartRect = new RectF();

    private Bitmap base;
    /**
     * Same-size ARGB_8888 buffer that BlurRenderer paints into; this view creates and recycles it,
     * never base.
     */
    private Bitmap work;
    private BlurSpec spec;
    private Runnable regionsChangedListener;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAW = 1;
    private static final int MODE_MOVE = 2;
    private static final int MODE_RESIZE = 3;

    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private int resizeCorner = CORNER_NONE;

    public BlurRegionView(Context context) {
        this(context, null);
    }

    public BlurRegionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(dp(1.5f));
        guidePaint.setColor(0xCCFFFFFF);
        guidePaint.setPathEffect(new DashPathEffect(new float[]{dp(6), dp(4)}, 0));

        dragPaint.setStyle(Paint.Style.STROKE);
        dragPaint.setStrokeWidth(dp(1.5f));
        dragPaint.setColor(0xFFFFD24A);
        dragPaint.setPathEffect(new DashPathEffect(new float[]{dp(6), dp(4)}, 0));

        handleFillPaint.setStyle(Paint.Style.FILL);
        handleFillPaint.setColor(0xFFFFFFFF);

        handleStrokePaint.setStyle(Paint.Style.STROKE);
        handleStrokePaint.setStrokeWidth(dp(1.5f));
        handleStrokePaint.setColor(0xCC000000);
    }

    public void setBitmap(@Nullable Bitmap b) {
        this.base = b;
        // Released even when sizes match, so the next render goes into a fresh buffer for the new
        // bitmap.
        releaseWork();
        rebuild();
    }

    public void setSpec(BlurSpec spec) {
        this.spec = spec;
        rebuild();
    }

    public BlurSpec getSpec() {
        return spec;
    }

    public void setOnRegionsChangedListener(@Nullable Runnable listener) {
        this.regionsChangedListener = listener;
    }

    public void rebuild() {
        if (base == null || base.isRecycled()) {
            releaseWork();
            invalidate();
            return;
        }
        ensureWork();
        // ensureWork leaves work null after an allocation failure; onDraw then falls back to the
        // unblurred base.
        if (work != null && !work.isRecycled()) {
            Canvas canvas = new Canvas(work);
            BlurRenderer.draw(canvas, base, spec);
        }
        invalidate();
    }

    public boolean hasRegion() {
        return spec != null && !spec.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (base == null || base.isRecycled()) {
            return;
        }

        // Recomputed on every draw and touch so both use the current view size for the same
        // mapping.
        computeBitmapRect();
        if (bitmapRect.isEmpty()) {
            return;
        }

        Bitmap bmpToDraw = (work != null && !work.isRecycled()) ? work : base;
        canvas.drawBitmap(bmpToDraw, null, bitmapRect, bitmapPaint);

        if (spec != null && !spec.isEmpty()) {
            // Only the first region is drawn and edited.
            RectF vr = toViewRect(spec.regions.get(0));
            if (spec.isOval()) {
                canvas.drawOval(vr, guidePaint);
            } else {
                canvas.drawRect(vr, guidePaint);
            }
            drawHandles(canvas, vr);
        }

        if (mode == MODE_DRAW && !drawingRect.isEmpty()) {
            if (spec != null && spec.isOval()) {
                canvas.drawOval(drawingRect, dragPaint);
            } else {
                canvas.drawRect(drawingRect, dragPaint);
            }
        }
    }

    private void drawHandles(Canvas canvas, RectF vr) {
        float hr = dp(HANDLE_DRAW_DP);
        float[] xs = {vr.left, vr.right, vr.left, vr.right};
        float[] ys = {vr.top, vr.top, vr.bottom, vr.bottom};
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(xs[i], ys[i], hr, handleFillPaint);
            canvas.drawCircle(xs[i], ys[i], hr, handleStrokePaint);
        }
    }

    private void computeBitmapRect() {
        int vw = getWidth();
        int vh = getHeight();
        int bw = base.getWidth();
        int bh = base.getHeight();
        if (vw <= 0 || vh <= 0 || bw <= 0 || bh <= 0) {
            bitmapRect.setEmpty();
            return;
        }
        // Fit-centre: view 1000x500 with bitmap 400x400 gives scale min(2.5, 1.25) = 1.25, drawn
        // 500x500 at left 250, top 0.
        float scale = Math.min(vw / (float) bw, vh / (float) bh);
        float dw = bw * scale;
        float dh = bh * scale;
        float left = (vw - dw) / 2f;
        float top = (vh - dh) / 2f;
        bitmapRect.set(left, top, left + dw, top + dh);
    }

    private RectF toViewRect(RectF normalized) {
        return new RectF(
                bitmapRect.left + normalized.left * bitmapRect.width(),
                bitmapRect.top + normalized.top * bitmapRect.height(),
                bitmapRect.left + normalized.right * bitmapRect.width(),
                bitmapRect.top + normalized.bottom * bitmapRect.height()
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered here.
        if (base == null || base.isRecycled() || spec == null) {
            return false;
        }
        computeBitmapRect();
        if (bitmapRect.isEmpty()) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(x, y);
            case MotionEvent.ACTION_MOVE:
                return onMove(x, y);
            case MotionEvent.ACTION_UP:
                return onUp(x, y, true);
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops an unfinished drawing, but moves and resizes already applied during
                // ACTION_MOVE stay.
                return onUp(x, y, false);
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean onDown(float x, float y) {
        downX = x;
        downY = y;
        RectF existing = (spec != null && !spec.isEmpty())
                ? toViewRect(spec.regions.get(0))
                : new RectF();
        // Move and resize are computed from this snapshot plus the total offset since down, not
        // step by step, so per-event rounding does not build up.
        gestureStartRect.set(existing);
        // Corners are tested before the interior, so a touch on a handle resizes rather than
        // moves.
        resizeCorner = hitCorner(existing, x, y);
        if (resizeCorner != CORNER_NONE) {
            mode = MODE_RESIZE;
            invalidate();
            return true;
        }
        if (!existing.isEmpty() && existing.contains(x, y)) {
            mode = MODE_MOVE;
            invalidate();
            return true;
        }
        // A touch outside the current region starts a new one that replaces it on release.
        mode = MODE_DRAW;
        drawingRect.set(x, y, x, y);
        invalidate();
        return true;
    }

    private boolean onMove(float x, float y) {
        if (mode == MODE_DRAW) {
            drawingRect.set(Math.min(downX, x), Math.min(downY, y),
                    Math.max(downX, x), Math.max(downY, y));
            invalidate();
            return true;
        }
        if (mode == MODE_MOVE) {
            applyMove(x, y);
            return true;
        }
        if (mode == MODE_RESIZE) {
            applyResize(x, y);
            return true;
        }
        // Also consumes moves in MODE_NONE so the gesture stays with this view.
        return true;
    }

    private boolean onUp(float x, float y, boolean commit) {
        if (mode == MODE_DRAW && commit) {
            commitDrawing(x, y);
        }
        mode = MODE_NONE;
        resizeCorner = CORNER_NONE;
        drawingRect.setEmpty();
        invalidate();
        return true;
    }

    private void commitDrawing(float x, float y) {
        RectF view = new RectF(
                Math.min(downX, x), Math.min(downY, y),
                Math.max(downX, x), Math.max(downY, y)
        );
        RectF norm = toNormalized(view);
        // When spec rejects the rectangle, nothing is rebuilt or reported.
        if (!spec.setSingleRegion(norm)) {
            return;
        }
        rebuild();
        notifyChanged();
    }

    private void applyMove(float x, float y) {
        if (gestureStartRect.isEmpty()) {
            return;
        }
        float dx = x - downX;
        float dy = y - downY;
        float maxLeft = bitmapRect.width() - gestureStartRect.width();
        float maxTop = bitmapRect.height() - gestureStartRect.height();
        // Offsets are clamped so the region stays inside the bitmap; a region wider than the
        // bitmap gets a negative maxLeft and is pinned to offset 0.
        float newLeftOff = clamp(gestureStartRect.left - bitmapRect.left + dx, 0, Math.max(0, maxLeft));
        float newTopOff = clamp(gestureStartRect.top - bitmapRect.top + dy, 0, Math.max(0, maxTop));
        RectF view = new RectF(
                bitmapRect.left + newLeftOff,
                bitmapRect.top + newTopOff,
                bitmapRect.left + newLeftOff + gestureStartRect.width(),
                bitmapRect.top + newTopOff + gestureStartRect.height()
        );
        RectF norm = toNormalized(view);
        if (spec.setSingleRegion(norm)) {
            rebuild();
            notifyChanged();
        }
    }

    private void applyResize(float x, float y) {
        if (gestureStartRect.isEmpty()) {
            return;
        }
        RectF view = new RectF(gestureStartRect);
        // The dragged corner cannot leave the displayed bitmap.
        float cx = clamp(x, bitmapRect.left, bitmapRect.right);
        float cy = clamp(y, bitmapRect.top, bitmapRect.bottom);
        switch (resizeCorner) {
            case CORNER_TL:
                view.left = cx;
                view.top = cy;
                break;
            case CORNER_TR:
                view.right = cx;
                view.top = cy;
                break;
            case CORNER_BL:
                view.left = cx;
                view.bottom = cy;
                break;
            case CORNER_BR:
                view.right = cx;
                view.bottom = cy;
                break;
            default:
                return;
        }
        // Minimum size is the larger of 24dp and 1.2% of the displayed size: at density 2 and
        // 1000px wide, max(48, 12) = 48px. The opposite edge stays put and the dragged edge is
        // held back, so the rectangle never flips.
        float minSize = Math.max(dp(24), bitmapRect.width() * BlurSpec.MIN_REGION_RATIO);
        float minH = Math.max(dp(24), bitmapRect.height() * BlurSpec.MIN_REGION_RATIO);
        boolean leftAnchor = resizeCorner == CORNER_TL || resizeCorner == CORNER_BL;
        boolean topAnchor = resizeCorner == CORNER_TL || resizeCorner == CORNER_TR;
        if (leftAnchor) {
            view.left = Math.min(view.left, view.right - minSize);
        } else {
            view.right = Math.max(view.right, view.left + minSize);
        }
        if (topAnchor) {
            view.top = Math.min(view.top, view.bottom - minH);
        } else {
            view.bottom = Math.max(view.bottom, view.top + minH);
        }
        RectF norm = toNormalized(view);
        if (spec.setSingleRegion(norm)) {
            rebuild();
            notifyChanged();
        }
    }

    private RectF toNormalized(RectF viewRect) {
        // Before layout, or with an empty bitmap area, an empty rect is returned.
        if (bitmapRect.width() <= 0 || bitmapRect.height() <= 0) {
            return new RectF();
        }
        return new RectF(
                (viewRect.left - bitmapRect.left) / bitmapRect.width(),
                (viewRect.top - bitmapRect.top) / bitmapRect.height(),
                (viewRect.right - bitmapRect.left) / bitmapRect.width(),
                (viewRect.bottom - bitmapRect.top) / bitmapRect.height()
        );
    }

    private int hitCorner(RectF view, float x, float y) {
        if (view.isEmpty()) {
            return CORNER_NONE;
        }
        float tol = dp(HANDLE_TOUCH_DP);
        // Handles are ignored when the region is at most 2 × tolerance in both directions (72x72px
        // at density 2), so a small region can still be grabbed and moved.
        if (view.width() <= tol * 2f && view.height() <= tol * 2f) {
            return CORNER_NONE;
        }
        if (isNear(x, y, view.left, view.top, tol)) return CORNER_TL;
        if (isNear(x, y, view.right, view.top, tol)) return CORNER_TR;
        if (isNear(x, y, view.left, view.bottom, tol)) return CORNER_BL;
        if (isNear(x, y, view.right, view.bottom, tol)) return CORNER_BR;
        return CORNER_NONE;
    }

    private static boolean isNear(float x, float y, float hx, float hy, float tol) {
        return Math.abs(x - hx) <= tol && Math.abs(y - hy) <= tol;
    }

    private void notifyChanged() {
        if (regionsChangedListener != null) {
            regionsChangedListener.run();
        }
    }

    private void ensureWork() {
        if (base == null || base.isRecycled()) {
            releaseWork();
            return;
        }
        int w = base.getWidth();
        int h = base.getHeight();
        // An existing buffer of the same size is reused as is.
        if (work != null && !work.isRecycled() && work.getWidth() == w && work.getHeight() == h) {
            return;
        }
        releaseWork();
        try {
            work = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom) {
            Log.e(TAG, "work bitmap OOM " + w + "x" + h, oom);
            work = null;
        }
    }

    private void releaseWork() {
        Bitmap w = work;
        // work is cleared before recycling so it never refers to a recycled bitmap.
        work = null;
        if (w != null && !w.isRecycled()) {
            w.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        rebuild();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the buffer on detach; the next rebuild allocates it again.
        releaseWork();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }
}
