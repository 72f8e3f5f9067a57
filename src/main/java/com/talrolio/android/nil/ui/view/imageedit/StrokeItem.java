package com.talrolio.android.nil.ui.view.imageedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 一笔笔迹：由若干 Path 组成。
 * 继承 EditItem，draw 按累积 path 顺序绘制；hitTest 用所有 path 的包围盒做快速命中判定。
 * offset 通过 Path.offset(dx, dy) 整体平移所有 path；copy 使用 new Path(path) 复制。
 * 包围盒在落笔/滑动时手动累积。
 */
public class StrokeItem extends EditItem {

    private final List<Path> paths = new ArrayList<>();
    private final Paint paint = new Paint();

    private final int color;
    private final float width;

    private Path currentPath;
    private float lastX;
    private float lastY;

    // 笔迹包围盒（用于快速命中过滤）
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    public StrokeItem(int color, float width) {
        this.color = color;
        // A non-positive width falls back to 1 so the stroke stays visible. The sanitized width is
        // also what copy() passes on.
        this.width = width > 0 ? width : 1f;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setColor(color);
        this.paint.setStrokeWidth(this.width);
    }

    /** 当前是否正在绘制（begin 之后、end 之前） */
    public boolean isDrawing() {
        return currentPath != null;
    }

    /** 开始一笔：记录起点，建立新的 Path。 */
    public void begin(float x, float y) {
        currentPath = new Path();
        currentPath.moveTo(x, y);
        paths.add(currentPath);
        lastX = x;
        lastY = y;
        touchBounds(x, y);
    }

    /**
     * 滑动到下一点。使用二次贝塞尔曲线（quadTo）平滑连接：
     * 以上一采样点为控制点、中点为终点，避免折线锯齿。
     */
    public void lineTo(float x, float y) {
        if (currentPath == null) {
            begin(x, y);
            return;
        }
        // For example, with the last point at (0,0) and a new point at (10,4), the curve uses
        // (0,0) as its control and ends at (5,2). Each segment stops at a midpoint, so the path
        // always lags half a step behind the latest sample.
        float endX = (x + lastX) / 2f;
        float endY = (y + lastY) / 2f;
        currentPath.quadTo(lastX, lastY, endX, endY);
        lastX = x;
        lastY = y;
        // Only sample points enter the bounds. Stroke width is not included, so hitTest relies on
        // touchRadius to cover the stroke's thickness.
        touchBounds(x, y);
    }

    /** 结束一笔：置空当前 Path 引用。 */
    public void end() {
        if (currentPath != null) {
            // 确保终点连到最后一个采样点
            currentPath.lineTo(lastX, lastY);
            currentPath = null;
        }
    }

    // ==================== EditItem 抽象方法 ====================

    @Override
    public void draw(Canvas canvas) {
        int n = paths.size();
        for (int i = 0; i < n; i++) {
            canvas.drawPath(paths.get(i), paint);
        }
    }

    @Override
    public boolean hitTest(float x, float y, float touchRadius) {
        // Without any path, the bounds still hold their ±MAX_VALUE start values.
        if (paths.isEmpty()) return false;
        // 边界框快速过滤：点在包围盒外扩 touchRadius 的范围内即视为命中
        return x >= minX - touchRadius
                && x <= maxX + touchRadius
                && y >= minY - touchRadius
                && y <= maxY + touchRadius;
    }

    @Override
    public void offset(float dx, float dy) {
        int n = paths.size();
        for (int i = 0; i < n; i++) {
            paths.get(i).offset(dx, dy);
        }
        // The bounds move with the paths, so hitTest stays consistent after a drag without
        // recomputing them.
        minX += dx;
        maxX += dx;
        minY += dy;
        maxY += dy;
    }

    @Override
    public EditItem copy() {
        // The copy never has currentPath set, so isDrawing() is false on it even if this item is
        // mid-stroke.
        StrokeItem c = new StrokeItem(color, width);
        int n = paths.size();
        for (int i = 0; i < n; i++) {
            Path src = paths.get(i);
            Path copied = new Path(src);
            c.paths.add(copied);
            if (!copied.isEmpty()) {
                c.minX = Math.min(c.minX, minX);
                c.minY = Math.min(c.minY, minY);
                c.maxX = Math.max(c.maxX, maxX);
                c.maxY = Math.max(c.maxY, maxY);
            }
        }
        // 包围盒直接沿用手动累积的值
        c.minX = minX;
        c.minY = minY;
        c.maxX = maxX;
        c.maxY = maxY;
        return c;
    }

    /** 累积包围盒，在落笔/滑动时调用。 */
    private void touchBounds(float x, float y) {
        if (x < minX) minX = x;
        if (y < minY) minY = y;
        if (x > maxX) maxX = x;
        if (y > maxY) maxY = y;
    }
}
