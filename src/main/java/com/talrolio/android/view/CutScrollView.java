package com.talrolio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a sliding window of thumbnails from CutScrollAdapter in its single LinearLayout child.
 * Dragging past one child width, or back to zero, shifts the window by one item.
 */
public class CutScrollView extends HorizontalScrollView {
	private static final String TAG = "MyHorizontalScrollView";
	private LinearLayout mContainer;
	private CutScrollAdapter mAdapter;
	
	private int mChildWidth; //每个View的宽度
	private int mChildHeight;//每个View的高度
	private int mCountOneScreen;//每屏幕显示的最多的个数
	
	private int realSize;//缩列图实际总数
	
	private Map<View, Integer> mViewPos = new HashMap<View, Integer>(); //View和位置的键值对
	
	public boolean isCanScroll = true;
	public interface ScrollViewListener {
		void onScrollChanged(CutScrollView scrollView, int x, int y, int oldx,int oldy);
	}
	
	public interface CutOnScrollListener {
		void onScrolled(int indx,int pTotal);
	}
	
	private CutOnScrollListener mListener;
	
	private int mCurrentIndex;//当前最后一个View的position
	private int mFristIndex;//当前第一个View的position
	
	public CutScrollView(Context context) {
		super(context);
	}

	public CutScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CutScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(mListener != null){
			// The offset adds the pixels of items dropped off the left: mFristIndex 3, width 100
			// and scrollX 40 give 340.
			mListener.onScrolled(l+mFristIndex*mChildWidth,realSize);
		}
	}
	
	public void setmListener(CutOnScrollListener pCutOnScrollListener) {
		this.mListener = pCutOnScrollListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mContainer = (LinearLayout) this.getChildAt(0);
	}
	
	/**
	 * The image is cleared before recycling so the view never draws a recycled bitmap.
	 */
	public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        imageView.setImageBitmap(null);
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
	
	/**
	 * 加载后一张图片
	 */
	protected void loadNextImg() {
		if (mAdapter == null)
			return;

		if (mCurrentIndex == mAdapter.getCount() - 1)
			return;

		// First visible position of a full window: mCurrentIndex 9 with 5 per screen gives 5.
		mAdapter.reSet(mCurrentIndex-mCountOneScreen+1);
		// Removing the first child shifts the content left by one width, so scrolling back to 0
		// keeps the same picture in place.
		scrollTo(0, 0);
		//回收第一个图片,并且remove相关缓存设置
		mViewPos.remove(mContainer.getChildAt(0));
		ImageView cache =  (ImageView) mContainer.getChildAt(0);
		mContainer.removeView(cache);//移除当前第一个View
		//加载下一张图
		View view = mAdapter.getView(++mCurrentIndex, null, mContainer);
		mContainer.addView(view);
		mViewPos.put(view, mCurrentIndex);//record the view's position
		
		mFristIndex ++;
	}
	
	/**
	 * 加载前一张图片
	 */
	protected void loadPreImg() {
		//如果当前已经是第一张图，return
		if (mFristIndex == 0)
			return;

		// The item just before the first visible one: 9 - 5 = 4. Nothing happens when this would
		// be negative.
		int index = mCurrentIndex - mCountOneScreen;
		if (index >= 0) {
			mAdapter.reSet(mCurrentIndex);
			// 移除最后一个Image
			int oldViewPos = mContainer.getChildCount() - 1;
			mViewPos.remove(mContainer.getChildAt(oldViewPos));
			ImageView cache =  (ImageView) mContainer.getChildAt(oldViewPos);
			mContainer.removeView(cache);//移除当前最后一个View
			
			View newView = mAdapter.getView(index, null, mContainer);
			mViewPos.put(newView, index);// 更新位置
			mContainer.addView(newView, 0);
			// Compensates for the view inserted at the front so the visible picture stays put.
			scrollTo(mChildWidth, 0);
			mCurrentIndex --;
			mFristIndex--;
		}
	}
	
	/**
     * 初始化数据
     * @param adapter
     * @param childWidth
     * @param childHeight
     * @param countOneScreen
     */
    public void initDatas(CutScrollAdapter adapter,int childWidth,int childHeight,int countOneScreen,int pRealSize,int pFristIndx){
        mAdapter = adapter;
        mChildHeight = childHeight;
        mChildWidth = childWidth;
        mCountOneScreen = countOneScreen;
        this.realSize = pRealSize;
        
        mFristIndex = pFristIndx;
        initFirstScreenChildren(mCountOneScreen);
    }
	
	
	/**
	 * 初始化第一屏幕的图片
	 */
	public void initFirstScreenChildren(int pCountOneScreen) {
		mContainer = (LinearLayout) getChildAt(0);
		mContainer.removeAllViews();//移除所有
		mViewPos.clear();//记录clear
		
		int count = mAdapter.getCount();
		int start = mFristIndex;
		// Near the end, start is pulled back so the screen stays full: 20 items, first 18, 5 per
		// screen gives 15. The strip is then scrolled forward to the requested item, and start
		// becomes the first index.
		if(mFristIndex > 0 && (count-mFristIndex) < pCountOneScreen){
		    start = count - pCountOneScreen;
		}
		
		if(start < 0){
		    start = 0;
		}
		
		for (int i = start; i < pCountOneScreen + start; i++) {
			if(i >= mAdapter.getCount()){
				break;
			}
			View view = mAdapter.getView(i, null, mContainer);
			mContainer.addView(view);
			mViewPos.put(view, i);
			// With no items, mCurrentIndex keeps its previous value.
			mCurrentIndex = i;
		}
		int offset = (mFristIndex - start)*mChildWidth;
		mFristIndex = start;
		scrollTo(offset, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    // Returning false without calling super leaves the touch unconsumed and the strip unmoved.
	    if(!isCanScroll){//不能滑动
	        return false;
	    }
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int scrollX = getScrollX();
			
			if(scrollX >= mChildWidth){
				loadNextImg();
			}
			
			// 如果当前scrollX为0, 则说明移动到了最左边，应该加载前一张图片
			if (scrollX == 0){
				 loadPreImg();
			}
			
			break;
		}

		return super.onTouchEvent(ev);
	}

}
