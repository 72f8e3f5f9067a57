package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * Card that is always measured square, with height equal to its width.
 */
public class VideoGridCardView extends CardView {
    public VideoGridCardView(Context context) {
        super(context);
    }

    public VideoGridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When the parent gives no usable width, a normal measure pass runs first and its result
        // becomes the side length.
        if (width <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();//只有当设置为 warp_content等使其不确定宽度以及没添加场景的时候才使用此方法
        }
        // Both sides are forced to the same exact size, e.g. width 300 gives a 300 by 300 card.
        int specMode = MeasureSpec.EXACTLY;
        int widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(width, specMode);
        int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(width, specMode);
        super.onMeasure(widthMeasureSpec1, heightMeasureSpec1);
    }
}
