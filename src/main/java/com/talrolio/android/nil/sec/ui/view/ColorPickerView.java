package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色选择条：上半为色相（从红到红），下半为明暗（从黑经所选色相到白）；按下或拖动即选色
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private int hueColor = Color.RED;
    private int color = Color.WHITE;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3);
        markPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    /**
     * @param notify 是否回调监听
     */
    public void setColor(int color, boolean notify) {
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        invalidate();
        if (notify && listener != null) {
            listener.onColorChanged(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h / 2f, paint);
        paint.setShader(new LinearGradient(0, 0, w, 0, new int[]{Color.BLACK, hueColor, Color.WHITE},
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, h / 2f, w, h, paint);
        paint.setShader(null);
        markPaint.setColor(color);
        canvas.drawRect(1, 1, w - 1, h - 1, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            int w = Math.max(1, getWidth());
            float fraction = Math.max(0f, Math.min(1f, event.getX() / w));
            if (event.getY() < getHeight() / 2f) {
                hueColor = Color.HSVToColor(new float[]{fraction * 360f, 1f, 1f});
                color = hueColor;
            } else if (fraction < 0.5f) {
                color = blend(Color.BLACK, hueColor, fraction * 2f);
            } else {
                color = blend(hueColor, Color.WHITE, (fraction - 0.5f) * 2f);
            }
            invalidate();
            if (listener != null) {
                listener.onColorChanged(color);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private static int blend(int from, int to, float t) {
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
