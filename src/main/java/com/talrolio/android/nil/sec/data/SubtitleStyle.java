package com.talrolio.android.nil.sec.data;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 字幕样式：字体颜色、描边颜色和外阴影
 */
public class SubtitleStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class Shadow implements Serializable {
        private static final long serialVersionUID = 1L;
        public float r;
        public float dx;
        public float dy;
        public int color;

        public Shadow(float r, float dx, float dy, int color) {
            this.r = r;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }

    private int textColor;
    private int strokeColor;
    private Shadow outerShadow;

    public SubtitleStyle(int textColor, int strokeColor, Shadow outerShadow) {
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.outerShadow = outerShadow;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public Shadow getOuterShadow() {
        return outerShadow;
    }

    /**
     * 五种预设样式，序号即设置中保存的样式序号
     */
    public static ArrayList<SubtitleStyle> getDefaultStyles() {
        ArrayList<SubtitleStyle> list = new ArrayList<SubtitleStyle>();
        list.add(new SubtitleStyle(Color.WHITE, Color.BLACK, null));
        list.add(new SubtitleStyle(Color.YELLOW, Color.BLACK, null));
        list.add(new SubtitleStyle(Color.WHITE, Color.TRANSPARENT, new Shadow(4, 2, 2, Color.BLACK)));
        list.add(new SubtitleStyle(Color.BLACK, Color.WHITE, null));
        list.add(new SubtitleStyle(Color.CYAN, Color.BLUE, new Shadow(3, 1, 1, Color.DKGRAY)));
        return list;
    }
}
