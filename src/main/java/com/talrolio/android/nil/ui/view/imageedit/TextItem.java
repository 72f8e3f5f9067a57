package com.talrolio.android.nil.ui.view.imageedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * 图片编辑的文字元素。持有文本、文字样式、贴图位置，按需构建 StaticLayout 并用
 * {@link #draw(Canvas)} 绘制；命中测试通过把点反变换到元素自身坐标系后做矩形判定。
 *
 * <p>几何坐标（x/y/bounds/localPoint）始终在「未旋转的局部坐标系」中定义，
 * 旋转角度 {@link #getRotation()} 绕 bounds 中心应用。</p>
 */
public class TextItem extends EditItem {

    /** 描边画笔宽度相对字号的比例（字号的 1/10）。 */
    private static final float STROKE_WIDTH_RATIO = 0.1f;
    /** 阴影偏移相对字号的比例。 */
    private static final float SHADOW_OFFSET_RATIO = 0.06f;
    /** 阴影颜色：约 70% 不透明的黑色 */
    private static final int SHADOW_COLOR = 0xB3000000;
    /** 文字 layout 最大可用宽度的比例（限制文字块不超过图片宽度的 90%）。 */
    private static final float MAX_WIDTH_RATIO = 0.9f;

    private final TextStyle style;
    private String text;
    /** 是否为占位文字；调用 {@link #setText} 后清除 */
    private boolean placeholder;

    private StaticLayout layout;
    private TextPaint paint;

    /** 绕中心旋转角度（度，范围 -180~180）。 */
    private float rotation = 0f;

    /** 文字块当前左上角（局部坐标系）。通过 {@link #setPosition} 改 */
    private float x;
    private float y;
    /** 实际宽高（局部坐标系）。{@link #rebuild()} 后自动更新。 */
    private final RectF bounds = new RectF();

    private final float[] localPoint = new float[2];

    private final int imageWidth;
    private final int imageHeight;

    /**
     * @param initialText 初始文字（null 时按空串处理）
     * @param initialStyle 初始样式（字号/色/字体/对齐等）。为 null 时使用白色、按图宽算出的默认字号
     * @param initialX,initialY 文字块左上角（局部坐标系，image 绘制坐标）
     * @param imageWidth 原图宽度（用于 MAX_WIDTH 与字号换算）
     * @param imageHeight 原图高度（目前没用，保留形式）
     */
    public TextItem(String initialText, TextStyle initialStyle,
                    float initialX, float initialY,
                    int imageWidth, int imageHeight) {
        // A null text becomes "" so rebuild() can split and measure it without a null check.
        this.text = initialText == null ? "" : initialText;
        this.style = initialStyle == null
                ? new TextStyle(0xFFFFFFFF, TextStyle.defaultSizeFor(imageWidth))
                : initialStyle;
        this.x = initialX;
        this.y = initialY;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        rebuild();
    }

    /** 样式/文字任何变化后调用：重建 StaticLayout 并刷新 bounds。 */
    public void rebuild() {
        // The paint is created once and reused. draw() changes its color and style, so rebuild
        // reapplies the full style every time.
        if (paint == null) {
            paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        paint.setAntiAlias(true);
        paint.setTypeface(style.getTypeface());
        paint.setTextSize(style.size);
        paint.setColor(style.color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 阴影在 draw() 里通过平移重绘实现，不使用 shadowLayer
        paint.clearShadowLayer();

        // Layout width is capped at 90% of the image width. The 1 px floor keeps StaticLayout from
        // getting a zero or negative width when imageWidth is 0 or less.
        int maxWidthPx = Math.max(1, (int) (imageWidth * MAX_WIDTH_RATIO));
        // 自动用 text 的 \n 分行 + 用 align 控制对齐
        String safe = text;
        // Limit -1 keeps trailing empty pieces, so "ab\n" is measured as two lines. The split is
        // only used for measuring; StaticLayout breaks on \n itself.
        String[] lines = safe.split("\n", -1);
        // 行级对齐：StaticLayout 无 per-line 对齐，只能根据 align 决定整体 Layout 的 align 标志。
        float maxLineW = 0;
        for (int i = 0; i < lines.length; i++) {
            float w = paint.measureText(lines[i]);
            if (w > maxLineW) maxLineW = w;
        }
        // Width is the widest line plus 1 px of slack, capped at maxWidthPx. For example, a 600 px
        // image gives a 540 px cap, and a widest line of 120.4 px gives 121 px. Longer lines wrap
        // at the cap.
        int layoutWidth = (int) Math.min(maxWidthPx, Math.max(maxLineW, 1) + 1);
        Layout.Alignment alignment;
        // Any align value other than left or right, including unknown values, centers the text.
        if (style.align == TextStyle.ALIGN_LEFT)        alignment = Layout.Alignment.ALIGN_NORMAL;
        else if (style.align == TextStyle.ALIGN_RIGHT)  alignment = Layout.Alignment.ALIGN_OPPOSITE;
        else                                             alignment = Layout.Alignment.ALIGN_CENTER;
        layout = new StaticLayout(safe, paint, Math.max(1, layoutWidth), alignment,
                1.0f, 0f, false);
        // Bounds take the layout box, not the ink box, so hit testing and the rotation pivot
        // include alignment padding.
        bounds.set(x, y, x + layout.getWidth(), y + layout.getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) {
            rebuild();
        }
        int save = canvas.save();
        // Rotation pivots on the bounds center in canvas coordinates, so it has to be applied
        // before translating to the top-left corner.
        if (rotation != 0f) {
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        }
        canvas.translate(x, y);
        // 阴影：用阴影色把 layout 平移一小段再画一遍
        if (style.shadow) {
            float off = style.size * SHADOW_OFFSET_RATIO;
            paint.setStyle(Paint.Style.FILL);
            // This overwrites the shared paint color. The fill pass below sets style.color again
            // before drawing.
            paint.setColor(SHADOW_COLOR);
            int sc = canvas.save();
            canvas.translate(off, off);
            layout.draw(canvas);
            canvas.restoreToCount(sc);
        }
        // 描边
        if (style.stroke) {
            // Stroke is drawn before the fill so the fill covers the inner half of the stroke.
            // Width is size/10 with a 1 px floor; size 40 gives 4 px.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1f, style.size * STROKE_WIDTH_RATIO));
            paint.setColor(style.strokeColor);
            layout.draw(canvas);
            // The paint goes back to FILL so the fill pass and the next draw start from fill.
            paint.setStyle(Paint.Style.FILL);
        }
        // 实际文字
        paint.setColor(style.color);
        layout.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean hitTest(float px, float py, float slopPx) {
        toLocalArray(px, py);
        float lx = localPoint[0];
        float ly = localPoint[1];
        // slopPx widens every side of the box. The point is un-rotated first, so the slop follows
        // the rotated box.
        return lx >= bounds.left - slopPx && lx <= bounds.right  + slopPx
                && ly >= bounds.top  - slopPx && ly <= bounds.bottom + slopPx;
    }

    /**
     * 把画布上的 (px, py) 反变换到本 item 的自身坐标系，写入 {@link #localPoint}。
     * rotation == 0 时直接赋值；否则绕 bounds.centerX/Y 逆向旋转。
     */
    private void toLocalArray(float px, float py) {
        if (rotation == 0f) {
            localPoint[0] = px;
            localPoint[1] = py;
            return;
        }
        // Undoes the rotation from draw() by rotating by -rotation about the same bounds center.
        double beta = Math.toRadians(-rotation);
        float rcx = bounds.centerX();
        float rcy = bounds.centerY();
        float dx = px - rcx, dy = py - rcy;
        localPoint[0] = (float) (rcx + dx * Math.cos(beta) - dy * Math.sin(beta));
        localPoint[1] = (float) (rcy + dx * Math.sin(beta) + dy * Math.cos(beta));
    }

    /** 把画布上的点换到本 item 坐标系，结果写入 out。 */
    public void toLocal(float px, float py, PointF out) {
        toLocalArray(px, py);
        out.set(localPoint[0], localPoint[1]);
    }

    // ---- 拖动 / 几何 ----

    @Override
    public void offset(float dx, float dy) {
        setPosition(x + dx, y + dy);
    }

    /** 设置文字块左上角位置（局部坐标系）。 */
    public void setPosition(float newX, float newY) {
        this.x = newX;
        this.y = newY;
        // This only moves the box. The layout is not rebuilt, so width and height stay as they
        // were.
        bounds.set(newX, newY, newX + getWidth(), newY + getHeight());
    }

    // ---- 变换（scale / rotate） ----

    public void scaleBy(float factor) {
        if (factor <= 0 || Float.isNaN(factor)) return;
        float oldCx = bounds.centerX();
        float oldCy = bounds.centerY();
        float newSize = style.size * factor;
        float min = style.minSizeFor(imageWidth);
        float max = style.maxSizeFor(imageWidth);
        if (newSize < min) newSize = min;
        if (newSize > max) newSize = max;
        // When the clamped size equals the current size, nothing is rebuilt or moved, so repeated
        // scaling at a limit does not shift the item.
        if (newSize == style.size) return;
        style.size = newSize;
        rebuild();
        // 缩放后让新的包围盒中心保持在旧中心
        float newW = getWidth();
        float newH = getHeight();
        // This keeps the center fixed. Center (300, 200) with a new 100×40 box puts the top-left
        // at (250, 180).
        setPosition(oldCx - newW / 2f, oldCy - newH / 2f);
    }

    /**
     * Folds the angle into [-180, 180]: 190 becomes -170 and -200 becomes 160, while 180 and -180
     * are kept as they are.
     */
    public void setRotation(float deg) {
        while (deg >  180f) deg -= 360f;
        while (deg < -180f) deg += 360f;
        rotation = deg;
    }

    public float getWidth() {
        return bounds.width();
    }

    public float getHeight() {
        return bounds.height();
    }

    /**
     * Returns a copy so callers cannot move the box without going through setPosition.
     */
    public RectF getBounds() {
        return new RectF(bounds);
    }

    public float getCenterX() {
        return bounds.centerX();
    }

    public float getCenterY() {
        return bounds.centerY();
    }

    public float getRotation() {
        return rotation;
    }

    public String getText() {
        return text;
    }

    public void setText(String newText) {
        this.text = newText == null ? "" : newText;
        this.placeholder = false;
        rebuild();
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean p) {
        this.placeholder = p;
    }

    public TextStyle getStyle() {
        return style;
    }

    @Override
    public EditItem copy() {
        // The style is copied so edits to one item do not change the other. Rotation and
        // placeholder are set afterwards because the constructor does not take them.
        TextItem dup = new TextItem(text, style.copy(), x, y, imageWidth, imageHeight);
        dup.rotation = rotation;
        dup.placeholder = placeholder;
        return dup;
    }
}
