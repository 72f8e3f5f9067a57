package com.talrolio.android.nil.imagemodule.zoomimage.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the bitmap fit-centered in imageRect and a crop frame in view coordinates that the user
 * resizes by its corners or drags by its inside. The frame is kept inside imageRect.
 */
public class CropOverlayView extends View {
    private static final int MODE_NONE = 0;
    private static final int MODE_CORNER = 1;
    private static final int MODE_MOVE = 2;

    private static final int CORNER_NONE = -1;
    private static final int CORNER_TOP_LEFT = 0;
    private static final int CORNER_TOP_RIGHT = 1;
    private static final int CORNER_BOTTOM_LEFT = 2;
    private static final int CORNER_BOTTOM_RIGHT = 3;

    private static final float CORNER_TOUCH_DP = 28f;
    private static final float MIN_SIDE_RATIO = 0.08f;
    private static final float HANDLE_ARM_DP = 18f;
    private static final float HANDLE_STROKE_DP = 3f;
    private static final float FRAME_STROKE_DP = 1.5f;

    private Bitmap bitmap;

    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();

    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float aspectRatio;
    private int mode = MODE_NONE;
    private int activeCorner = CORNER_NONE;
    private float moveTouchX;
    private float moveTouchY;
    private float moveRectLeft;
    private float moveRectTop;
    private boolean needsInitialCrop = true;

    public CropOverlayView(final Context context) {
        this(context, null);
    }

    public CropOverlayView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropOverlayView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final float density = context.getResources().getDisplayMetrics().density;

        maskPaint.setColor(0x99000000);

        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(FRAME_STROKE_DP * density);

        gridPaint.setColor(0x66FFFFFF);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(Math.max(1f, 0.8f * density));

        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(HANDLE_STROKE_DP * density);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        // This is set before the recalc so that a later onSizeChanged resets the crop for the new
        // bitmap instead of restoring the old one.
        needsInitialCrop = true;
        recalcImageRect();
        resetCrop();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setAspectRatio(final float aspectRatio) {
        // A ratio of zero or less means free resizing.
        this.aspectRatio = aspectRatio <= 0f ? 0f : aspectRatio;
        applyAspectToCrop();
        invalidate();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void resetCrop() {
        // Before layout, imageRect is empty and the crop stays empty. onSizeChanged resets it once
        // a size is known.
        if (bitmap == null || imageRect.isEmpty()) {
            cropRect.setEmpty();
            invalidate();
            return;
        }

        cropRect.set(imageRect);
        applyAspectToCrop();
        invalidate();
    }

    /**
     * Returns normalized crop rect in image coordinates:
     * left/top/right/bottom -> 0..1.
     */
    public RectF getNormalizedCropRect() {
        final RectF result = new RectF();
        final float w = imageRect.width();
        final float h = imageRect.height();

        // With no crop, all four fractions are 0.
        if (w <= 0 || h <= 0 || cropRect.isEmpty()) {
            return result;
        }

        // clamp01 keeps float rounding from giving values just outside 0..1.
        result.left = clamp01((cropRect.left - imageRect.left) / w);
        result.top = clamp01((cropRect.top - imageRect.top) / h);
        result.right = clamp01((cropRect.right - imageRect.left) / w);
        result.bottom = clamp01((cropRect.bottom - imageRect.top) / h);
        return result;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old crop is captured as fractions before recalcImageRect overwrites imageRect, so a
        // resize keeps the same part of the image selected. A crop not yet set up by
        // clampCropIntoImage is reset instead.
        final RectF oldNormalizedCrop = !needsInitialCrop && !cropRect.isEmpty()
                && imageRect.width() > 0 && imageRect.height() > 0
                ? getNormalizedCropRect()
                : null;
        recalcImageRect();
        if (oldNormalizedCrop != null && !oldNormalizedCrop.isEmpty()) {
            applyNormalizedCrop(oldNormalizedCrop);
        } else {
            resetCrop();
        }
    }

    private void recalcImageRect() {
        imageRect.setEmpty();
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        final float bw = bitmap.getWidth();
        final float bh = bitmap.getHeight();
        if (bw <= 0 || bh <= 0) {
            return;
        }

        // Fit-center example: a 1000x500 bitmap in an 800x800 view gives scale 0.8, so the image
        // is 800x400 at top 200.
        final float scale = Math.min(getWidth() / bw, getHeight() / bh);
        final float w = bw * scale;
        final float h = bh * scale;
        final float left = (getWidth() - w) / 2f;
        final float top = (getHeight() - h) / 2f;
        imageRect.set(left, top, left + w, top + h);
    }

    private void applyNormalizedCrop(final RectF normalized) {
        final float imageW = imageRect.width();
        final float imageH = imageRect.height();
        if (imageW <= 0 || imageH <= 0) {
            return;
        }

        cropRect.set(
                imageRect.left + normalized.left * imageW,
                imageRect.top + normalized.top * imageH,
                imageRect.left + normalized.right * imageW,
                imageRect.top + normalized.bottom * imageH);
        clampCropIntoImage();
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }

        canvas.drawBitmap(bitmap, null, imageRect, imagePaint);

        // These four mask bands do not overlap. Top and bottom span the full width, while the
        // sides cover only the crop's height.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);

        final float stepX = cropRect.width() / 3f;
        final float stepY = cropRect.height() / 3f;
        for (int i = 1; i <= 2; i++) {
            final float x = cropRect.left + stepX * i;
            final float y = cropRect.top + stepY * i;
            canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
            canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
        }

        canvas.drawRect(cropRect, framePaint);

        // The handle arms are capped at a third of the shorter crop side so that they do not cross
        // on small frames.
        final float arm = Math.min(dp(HANDLE_ARM_DP), Math.min(cropRect.width(), cropRect.height()) / 3f);
        drawHandle(canvas, cropRect.left, cropRect.top, 1, 1, arm);
        drawHandle(canvas, cropRect.right, cropRect.top, -1, 1, arm);
        drawHandle(canvas, cropRect.left, cropRect.bottom, 1, -1, arm);
        drawHandle(canvas, cropRect.right, cropRect.bottom, -1, -1, arm);
    }

    private void drawHandle(
            final Canvas canvas,
            final float cornerX,
            final float cornerY,
            final int xDir,
            final int yDir,
            final float arm) {
        canvas.drawLine(cornerX, cornerY, cornerX + xDir * arm, cornerY, handlePaint);
        canvas.drawLine(cornerX, cornerY, cornerX, cornerY + yDir * arm, handlePaint);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Without an image no gesture is consumed.
        if (bitmap == null || imageRect.isEmpty()) {
            return false;
        }

        final float x = event.getX();
        final float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final int corner = findCorner(x, y);
                if (corner != CORNER_NONE) {
                    mode = MODE_CORNER;
                    activeCorner = corner;
                } else if (cropRect.contains(x, y)) {
                    mode = MODE_MOVE;
                    moveTouchX = x;
                    moveTouchY = y;
                    moveRectLeft = cropRect.left;
                    moveRectTop = cropRect.top;
                } else {
                    mode = MODE_NONE;
                }
                // DOWN is consumed even outside the frame so the rest of the gesture is delivered.
                // In MODE_NONE those events are ignored.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mode == MODE_CORNER) {
                    dragCorner(activeCorner, x, y);
                } else if (mode == MODE_MOVE) {
                    moveCrop(x - moveTouchX, y - moveTouchY);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                activeCorner = CORNER_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int findCorner(final float x, final float y) {
        // Only corners within 28dp count. The check is <=, so on a tie the later corner wins. The
        // loop index matches the CORNER_ constants.
        float bestDistance = dp(CORNER_TOUCH_DP);
        int bestCorner = CORNER_NONE;
        final float[][] corners = {
                {cropRect.left, cropRect.top},
                {cropRect.right, cropRect.top},
                {cropRect.left, cropRect.bottom},
                {cropRect.right, cropRect.bottom}
        };

        for (int i = 0; i < corners.length; i++) {
            final float distance = (float) Math.hypot(x - corners[i][0], y - corners[i][1]);
            if (distance <= bestDistance) {
                bestDistance = distance;
                bestCorner = i;
            }
        }
        return bestCorner;
    }

    private void dragCorner(final int corner, final float x, final float y) {
        final boolean left = corner == CORNER_TOP_LEFT || corner == CORNER_BOTTOM_LEFT;
        final boolean top = corner == CORNER_TOP_LEFT || corner == CORNER_TOP_RIGHT;

        final float fixedX = left ? cropRect.right : cropRect.left;
        final float fixedY = top ? cropRect.bottom : cropRect.top;
        final float maxWidth = left ? fixedX - imageRect.left : imageRect.right - fixedX;
        final float maxHeight = top ? fixedY - imageRect.top : imageRect.bottom - fixedY;
        // The fixed corner already sits on the image edge, so there is no room to resize.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return;
        }

        final float minSize = Math.min(imageRect.width(), imageRect.height()) * MIN_SIDE_RATIO;
        // abs lets the finger pass beyond the fixed corner, but the frame still grows on the
        // dragged side and never flips.
        float width = Math.min(Math.abs(x - fixedX), maxWidth);
        float height = Math.min(Math.abs(y - fixedY), maxHeight);

        if (aspectRatio > 0f) {
            // This grows the lagging side to match the ratio. With ratio 1.5, width 300 and height
            // 100, 3 > 1.5, so height becomes 200. With both sides 0, 0/0 is NaN and the else
            // branch keeps width 0.
            if (width / height > aspectRatio) {
                height = width / aspectRatio;
            } else {
                width = height * aspectRatio;
            }

            // Growing one side can pass the available space, so both sides are shrunk back with
            // the ratio kept.
            if (width > maxWidth) {
                width = maxWidth;
                height = width / aspectRatio;
            }
            if (height > maxHeight) {
                height = maxHeight;
                width = height * aspectRatio;
            }

            // The minimum size applies to the shorter side and is enforced only when it fits beside
            // the fixed corner.
            if (Math.min(width, height) < minSize && maxWidth >= minSize) {
                width = Math.max(minSize, minSize * aspectRatio);
                height = width / aspectRatio;
                if (height > maxHeight) {
                    height = maxHeight;
                    width = height * aspectRatio;
                }
                if (width > maxWidth) {
                    width = maxWidth;
                    height = width / aspectRatio;
                }
            }
        } else {
            // With no ratio, each side is at least minSize unless the space to the image edge is
            // smaller.
            width = Math.max(width, Math.min(minSize, maxWidth));
            height = Math.max(height, Math.min(minSize, maxHeight));
        }

        final float finalLeft = left ? fixedX - width : fixedX;
        final float finalTop = top ? fixedY - height : fixedY;
        cropRect.set(finalLeft, finalTop, finalLeft + width, finalTop + height);
        clampCropIntoImage();
        invalidate();
    }

    private void moveCrop(final float dx, final float dy) {
        // The position comes from the rect origin at ACTION_DOWN plus the total finger offset, so
        // clamping at an edge does not build up drift. Only the position changes, never the size.
        final float left = clamp(moveRectLeft + dx, imageRect.left, imageRect.right - cropRect.width());
        final float top = clamp(moveRectTop + dy, imageRect.top, imageRect.bottom - cropRect.height());
        cropRect.offsetTo(left, top);
        invalidate();
    }

    private void applyAspectToCrop() {
        if (bitmap == null || imageRect.isEmpty() || cropRect.isEmpty()) {
            return;
        }
        if (aspectRatio <= 0f) {
            clampCropIntoImage();
            return;
        }

        final float centerX = cropRect.centerX();
        final float centerY = cropRect.centerY();
        float width = cropRect.width();
        // Width is kept and height derived from it, since aspectRatio is width / height. With
        // ratio 2 and width 400, height becomes 200.
        float height = width / aspectRatio;
        if (height > imageRect.height()) {
            height = imageRect.height();
            width = height * aspectRatio;
        }
        if (width > imageRect.width()) {
            width = imageRect.width();
            height = width / aspectRatio;
        }

        // The resized frame stays centered on the old center, then is pushed inside the image.
        final float left = clamp(centerX - width / 2f, imageRect.left, imageRect.right - width);
        final float top = clamp(centerY - height / 2f, imageRect.top, imageRect.bottom - height);
        cropRect.set(left, top, left + width, top + height);
        clampCropIntoImage();
    }

    private void clampCropIntoImage() {
        if (imageRect.isEmpty()) {
            return;
        }

        // The minimum side is 8% of the shorter image side, e.g. 32px for an 800x400 image.
        final float minSize = Math.min(imageRect.width(), imageRect.height()) * MIN_SIDE_RATIO;
        float width = clamp(cropRect.width(), Math.min(minSize, imageRect.width()), imageRect.width());
        float height = clamp(cropRect.height(), Math.min(minSize, imageRect.height()), imageRect.height());
        final float left = clamp(cropRect.left, imageRect.left, imageRect.right - width);
        final float top = clamp(cropRect.top, imageRect.top, imageRect.bottom - height);
        cropRect.set(left, top, left + width, top + height);
        // Any clamp marks the crop as set up, so later size changes restore it rather than reset
        // it.
        needsInitialCrop = false;
    }

    private float dp(final float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static float clamp(final float value, final float min, final float max) {
        // When the range is inverted, for example a frame wider than the space, min wins, so the
        // frame is pinned to the image's left or top edge.
        if (max < min) {
            return min;
        }
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    private static float clamp01(final float value) {
        return clamp(value, 0f, 1f);
    }
}
