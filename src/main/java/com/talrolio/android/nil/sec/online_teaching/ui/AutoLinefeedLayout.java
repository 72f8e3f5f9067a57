package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout. Children go left to right, and a new row starts when the next child no longer fits
 * the width left inside the padding.
 */
public class AutoLinefeedLayout extends ViewGroup {

	public AutoLinefeedLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AutoLinefeedLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoLinefeedLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutHorizontal();
	}
	/**
	 * Each row is as tall as its tallest child. Child margins are not applied, so callers wrap
	 * each item in a container to get spacing. A child wider than the inner width sits alone on
	 * its row.
	 */
	private void layoutHorizontal(){
        final int count = getChildCount();
        final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int free = width; // 记录本行还剩余的空间
        
        int maxHeight = 0;//本行中，最高一个View的高度
        
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue; // 不会被绘制的View
            }
            
            int vw = child.getMeasuredWidth();
            int vh = child.getMeasuredHeight();
            // Example: with an inner width of 300 and children 120, 120 and 100 wide, only 60 is
            // free before the third child, so it moves to a new row.
            if(free<vw){
                top += maxHeight;
                left = getPaddingLeft();
                free = width;//剩余可用宽度要刷新
                
                maxHeight = 0;
            }
            setChildFrame(child, left, top, vw, vh);
            left += vw;
            free -= vw;
            maxHeight = Math.max(maxHeight, vh);//最高一个才是本行高度
        }
    }
	
	private void setChildFrame(View child, int left, int top, int width, int height) {
        child.layout(left, top, left + width, top + height);
    }
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        
        //测量所有ChildView
        final int count = getChildCount();
        
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        
        //测量自身
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
            		getDesiredHeight(MeasureSpec.getSize(widthMeasureSpec)), 
                    MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
	/**
	 * Height is the vertical padding plus the tallest child of each row, using the same wrap test
	 * as layout. For example, rows 40 and 30 tall with padding 8 and 8 give 86.
	 */
	private int getDesiredHeight(int width){
		//这个width是把两边的Padding去掉值，子View按此值计算排列布局
        final int innerWidth =  width - getPaddingLeft() - getPaddingRight();
        
        int desired = getPaddingTop() + getPaddingBottom();
        int freeWidth = innerWidth;
        int maxHeight = 0;
        
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }
            final int w = child.getMeasuredWidth();
            final int h = child.getMeasuredHeight();
            
            if (freeWidth < w) {
                //满行，上一行完结
                desired = desired + maxHeight;
                
                freeWidth = innerWidth;//行宽可用重置
                maxHeight = 0;
            }
            
            freeWidth -= w;
            maxHeight = Math.max(h, maxHeight);
        }
        
        desired += maxHeight;
        return desired;
	}
}
