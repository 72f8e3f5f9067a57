package com.talrolio.android.nil.ui.view.imageedit;

import android.graphics.Canvas;

/**
 * 编辑项抽象基类：每个绘制到画布上的图元（笔迹、形状等）都继承此类，
 * 统一处理绘制、命中测试、平移与复制。
 */
public abstract class EditItem {

    /** 绘制自身到给定 Canvas。 */
    public abstract void draw(Canvas canvas);

    /**
     * 命中测试：点 (x, y) 是否在图元的"可点击区域"（含 touchRadius 容差）内。
     */
    public abstract boolean hitTest(float x, float y, float touchRadius);

    /** 将图元整体平移 (dx, dy)。 */
    public abstract void offset(float dx, float dy);

    /** 深拷贝。 */
    public abstract EditItem copy();
}
