package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolio.android.nil.Global;

/**
 * 简单的涂鸦功能
 */
public class ImageEditView extends View {

    private Paint paint = null;
    private Bitmap originalBitmap = null;// 原始图片的Bitmap
    private Bitmap bitmapNew = null;// 绘画后的新Bitmap
    private Bitmap bimapRestore = null;
    private float clickX = 0;
    private float clickY = 0;
    private float startX = 0;
    private float startY = 0;

    private boolean isEdit = false;// 是否开启编辑模式（即是否可以涂鸦）
    private boolean isClear = false;// 是否是清空状态
    /**
     * ARGB colour, fully opaque.
     */
    private int color = 0xff53f3c9;// 画笔颜色
    private float strokeWidth = 4f;// 画笔大小

    public ImageEditView(Context context) {
        this(context, null);
    }

    public ImageEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    int width = 0, height = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns only when neither bitmap can be drawn. writer picks the restore bitmap in the
        // clear state and bitmapNew otherwise.
        if (!isClear || bimapRestore == null || bimapRestore.isRecycled()) {
            if (bitmapNew == null || bitmapNew.isRecycled()) {
                return;
            }
        }
        // The image is centred horizontally by marginLeft and aligned to the top.
        canvas.drawBitmap(writer(), marginLeft, 0, null);
    }

    int marginLeft = 0;
    int viewWidth;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Centres the bitmap. For example, a view 1080 wide with an image 800 wide gives 140. This
        // is recomputed on a size change and again in setOriginalBitmap.
        marginLeft = (w - width) / 2;
    }

    Path mPath = new Path();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEdit) {
            // Shifted by marginLeft so the path is in bitmap coordinates.
            clickX = event.getX() - marginLeft;
            clickY = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = clickX;
                startY = clickY;
                mPath.reset();
                mPath.moveTo(clickX, clickY);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Uses the previous point as the control point and the midpoint as the end, which
                // smooths the stroke. For example, (0,0) then (10,4) ends the curve at (5,2).
                mPath.quadTo(startX, startY, (clickX + startX) / 2,
                        (clickY + startY) / 2);
                startX = clickX;
                startY = clickY;
            }
            invalidate();
        }
        // Always consumes the event, so move events keep arriving even while editing is off.
        return true;
    }

    /**
     * Draws the whole path since the last touch-down onto the bitmap on each redraw. In the clear
     * state the path is reset first, so nothing is added.
     */
    public Bitmap writer() {
        initPaint();
        Canvas canvas = null;
        if (isClear) {
            canvas = new Canvas(bimapRestore);
            mPath.reset();
        } else {
            canvas = new Canvas(bitmapNew);
        }
        canvas.drawPath(mPath, paint);
        if (isClear) {
            return bimapRestore;
        } else {
            return bitmapNew;
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    public void clear() {
        isClear = true;
        isEdit = false;
        // Both bitmaps are rebuilt from the original, and drawing stays off until setCanEdit.
        bitmapNew = Global.getScaledBitmap(originalBitmap, width, height);
        bimapRestore = Global.getScaledBitmap(originalBitmap, width, height);
        invalidate();
    }

    /**
     * 设置画笔笔触大小
     *
     * @param w
     */
    public void setStrokeWidth(float w) {
        strokeWidth = w;
        initPaint();
    }

    /**
     * 设置画笔颜色
     *
     * @param c
     */
    public void setColor(int c) {
        color = c;
        initPaint();
    }

    /**
     * 设置是否可编辑
     *
     * @param b
     */
    public void setCanEdit(boolean b) {
        isEdit = b;
        // Leaves the clear state, so strokes go back to bitmapNew.
        isClear = false;
        startX = 0;
        startY = 0;
        clickX = 0;
        clickY = 0;
    }

    /**
     * 设置原始图片并进行缩放
     *
     * @param b
     * @param width
     * @param height
     */
    public void setOriginalBitmap(Bitmap b, int width, int height) {
        originalBitmap = b;
        // The new bitmaps discard any strokes, and marginLeft is recomputed for the new width.
        bitmapNew = Global.getScaledBitmap(originalBitmap, width, height);
        bimapRestore = Global.getScaledBitmap(originalBitmap, width, height);
        this.width = width;
        this.height = height;
        marginLeft = (viewWidth - width) / 2;
        invalidate();
    }

    public Bitmap getEditBitmap() {
        return bitmapNew;
    }
}
