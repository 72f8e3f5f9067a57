package android.support.v4.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kugou.fanxing.R;
import com.kugou.fanxing.core.common.utils.ApiLevelUtils;

import java.lang.ref.WeakReference;

/**
 * Horizontally scrolling row of TextView tabs, one per page, hooked up only when its direct parent
 * is a ViewPager; the Decor interface is the type ViewPager checks for on its decor children.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.Decor {

    private final b observer = new b(this, (byte) 0);
    private WeakReference<PagerAdapter> adapterRef;
    LinearLayout tabContainer;
    ViewPager pager;
    int tabCount;
    private int tabPadding;
    /**
     * -1 means nothing selected yet; every adapter change resets it to -1.
     */
    int selectedPosition = -1;
    /**
     * Raw pixels, not dp; subtracted from the scroll target so the selected tab is not flush
     * against the left edge.
     */
    private int scrollOffset = 52;
    private int tabBackgroundRes = -1;
    int textSize, selectedTextSize;
    int textColor, selectedTextColor;
    private int textStyle;
    private Typeface typeface = null;
    private Drawable leftFadingEdge = null;
    private Drawable rightFadingEdge = null;
    private LinearLayout.LayoutParams tabLayoutParams;
    private int lastScrollX = 0;

    /**
     * 0 takes titles and the current item from the PagerAdapter; 1 is set when the adapter is a c,
     * and both then come from c instead.
     */
    int adapterType = 0;
    // 1自定义数据
    private boolean pagerAttached = true;
    // 为1时不突出显示任何页签
    private int tabSelectMode = 0;
    boolean dirty = false;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the fading edges are drawn there.
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        addView(tabContainer);

        // Defaults in dp, overridden by XML attributes below; at density 2.0 this gives 36px
        // padding, 24px text and 32px selected text.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        tabPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 18, displayMetrics);
        textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics);
        this.selectedTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FxPagerSlidingTabStrip, defStyle, 0);
        this.tabPadding = a.getDimensionPixelOffset(
                R.styleable.FxPagerSlidingTabStrip_fx_tabPadding, tabPadding);
        this.textSize = a.getDimensionPixelSize(
                R.styleable.FxPagerSlidingTabStrip_android_textSize, textSize);
        this.textColor = a.getColor(
                R.styleable.FxPagerSlidingTabStrip_android_textColor,
                0xff666666);
        this.textStyle = a.getInt(
                R.styleable.FxPagerSlidingTabStrip_android_textStyle,
                Typeface.NORMAL);
        this.selectedTextSize = a.getDimensionPixelSize(
                R.styleable.FxPagerSlidingTabStrip_fx_targetTextSize,
                this.selectedTextSize);
        this.selectedTextColor = a.getColor(
                R.styleable.FxPagerSlidingTabStrip_fx_targetTextColor,
                0xff000000);
        this.leftFadingEdge = a.getDrawable(R.styleable.FxPagerSlidingTabStrip_fx_fadingEdgeLeft);
        this.rightFadingEdge = a.getDrawable(R.styleable.FxPagerSlidingTabStrip_fx_fadingEdgeRight);
        a.recycle();

        tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Per-channel linear blend of two ARGB colors, truncating toward zero; ratio 0 gives color1
     * and 1 gives color2. Example: 0.5 between 0xff666666 and 0xff000000 gives 0xff333333. Ratio
     * is expected within 0..1.
     */
    static int blendColors(float ratio, int color1, int color2) {
        int a1 = (color1 >> 24) & 0xff;
        int r1 = (color1 >> 16) & 0xff;
        int g1 = (color1 >> 8) & 0xff;
        int b1 = color1 & 0xff;
        int a2 = (color2 >> 24) & 0xff;
        int r2 = (color2 >> 16) & 0xff;
        int g2 = (color2 >> 8) & 0xff;
        int b2 = color2 & 0xff;
        int a = a1 + (int) ((a2 - a1) * ratio);
        int r = r1 + (int) ((r2 - r1) * ratio);
        int g = g1 + (int) ((g2 - g1) * ratio);
        int b = b1 + (int) ((b2 - b1) * ratio);
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * A position of -1, or any index with no tab, leaves every tab in the unselected style. From
     * Honeycomb on, tabs keep the selected font size and are scaled down instead, e.g. 12dp/16dp
     * gives 0.75; older versions change the text size itself.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateTabStyles(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tvTab = ((TextView) tabContainer.getChildAt(i));
            final int textSize;
            final int textColor;
            final float scaleRatio;
            if (i == position) {
                textSize = this.selectedTextSize;
                textColor = this.selectedTextColor;
                scaleRatio = 1.0f;
            } else {
                textSize = this.textSize;
                textColor = this.textColor;
                scaleRatio = (float) this.textSize / this.selectedTextSize;
            }

            if (ApiLevelUtils.hasHoneycomb()) {
                tvTab.setScaleX(scaleRatio);
                tvTab.setScaleY(scaleRatio);
            } else {
                tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            tvTab.setTextColor(textColor);
        }
    }

    /**
     * tabPosition must index an existing tab. Scroll offset is kept off only at the very start, so
     * tab 0 at offset 0 scrolls to 0. lastScrollX skips repeated scrollTo calls with the same
     * value.
     */
    private void scrollToTab(int tabPosition, float positionOffset) {
        if (tabCount == 0) {
            return;
        }

        View selectedChild = tabContainer.getChildAt(tabPosition);
        int offset = (int) (selectedChild.getWidth() * positionOffset);
        int newScrollX = selectedChild.getLeft() + offset;
        if (tabPosition > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Layout params, padding and text style are applied afterwards in populateTabs.
     */
    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setFocusable(true);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setOnClickListener(new a(this, position));
        tabContainer.addView(tab);
    }

    private void scrollToCurrentItem(PagerAdapter adapter) {

        if (pager != null && adapter != null) {
            int item = pager.getCurrentItem();
            if (adapterType == 1) {
                item = ((c) adapter).c();
            }
            scrollToTab(item, 0);
            // Mode 1 keeps every tab unhighlighted even though the strip still scrolls to the
            // current item.
            if (tabSelectMode == 1) {
                updateTabStyles(-1);
            } else {
                updateTabStyles(item);
            }
        }
    }

    /**
     * Rebuilds every tab, so it runs on each adapter change. adapterType must already match the
     * adapter, because the branch casts on it.
     */
    final void populateTabs(PagerAdapter adapter) {
        tabContainer.removeAllViews();
        if (adapterType == 1) {
            c mAdapter = (c) adapter;
            tabCount = mAdapter.a();

            for (int i = 0; i < tabCount; i++) {
                addTab(i, mAdapter.b().toString());
            }
        } else {
            tabCount = adapter.getCount();

            for (int i = 0; i < tabCount; i++) {
                // Titles are read from pager's adapter, not the argument, so pager must be set
                // first; every title must be non-null.
                addTab(i, pager.getAdapter().getPageTitle(i).toString());
            }
        }
        for (int i = 0; i < tabCount; i++) {
            View v = tabContainer.getChildAt(i);
            v.setLayoutParams(tabLayoutParams);
            if (tabBackgroundRes != -1) {
                v.setBackgroundResource(tabBackgroundRes);
            }
            v.setPadding(tabPadding, 0, tabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // All tabs start at the selected size, so the scale factors used later never
                // exceed 1.0.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                tab.setTypeface(typeface, textStyle);
                tab.setTextColor(textColor);
            }
        }
    }

    // 滑动过程中在当前页签和下一个页签之间渐变字号和颜色
    private void updateTabTransition(int position, float positionOffset) {
        if (tabCount == 0 || position >= tabCount) {
            return;
        }
        // A settled page snaps every tab to its exact style, clearing any leftover from the
        // transition.
        if (positionOffset == 0.0f) {
            updateTabStyles(position);
            return;
        }

        TextView currentTab = (TextView) tabContainer.getChildAt(position);
        // The last tab has no neighbour to blend with, so it stays fully selected.
        if (position >= tabCount - 1) {
            if (ApiLevelUtils.hasHoneycomb()) {
                currentTab.setScaleX(1.0f);
                currentTab.setScaleY(1.0f);
            } else {
                currentTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            }
            currentTab.setTextColor(selectedTextColor);
        } else {
            TextView nextTab = (TextView) tabContainer.getChildAt(position + 1);
            int currentTextColor = blendColors(1.0f - positionOffset, textColor, selectedTextColor);
            int nextTextColor = blendColors(positionOffset, textColor, selectedTextColor);
            if (ApiLevelUtils.hasHoneycomb()) {
                // With minRatio 0.75 and offset 0.4, the current tab scales to 0.9 and the next
                // one to 0.85.
                float minRatio = (float) textSize / selectedTextSize;
                float currentRatio = (1.0f - minRatio) * (1.0f - positionOffset) + minRatio;
                float nextRatio = minRatio + (1.0f - minRatio) * positionOffset;
                currentTab.setScaleX(currentRatio);
                currentTab.setScaleY(currentRatio);
                nextTab.setScaleX(nextRatio);
                nextTab.setScaleY(nextRatio);
            } else {
                int sizeDiff = selectedTextSize - textSize;
                // Adding 0.5 rounds to nearest. With 24 and 32px at offset 0.4, current becomes
                // 29px and next becomes 27px.
                int currentTextSize = (int) (sizeDiff * (1.0f - positionOffset) + textSize + 0.5f);
                int nextTextSize = (int) (sizeDiff * positionOffset + textSize + 0.5f);
                currentTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
                nextTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextTextSize);
            }
            currentTab.setTextColor(currentTextColor);
            nextTab.setTextColor(nextTextColor);
        }
    }

    /**
     * adapterType is set before populateTabs because populateTabs branches on it. The observer
     * moves from the old adapter to the new one; the adapter is held weakly, so the strip does not
     * keep it alive.
     */
    final void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        if (newAdapter instanceof c) {
            adapterType = 1;
        } else {
            adapterType = 0;
        }

        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(observer);
            adapterRef = null;
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(observer);
            adapterRef = new WeakReference<>(newAdapter);
            populateTabs(newAdapter);
        }

        selectedPosition = -1;
        // With a null new adapter this does nothing, leaving the tabs as they were.
        scrollToCurrentItem(newAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = this.getParent();
        if (parent instanceof ViewPager) {
            pagerAttached = true;
            ViewPager pager = (ViewPager) parent;
            pagerAttached = false;
            PagerAdapter adapter = pager.getAdapter();
            pager.setInternalPageChangeListener(observer);
            pager.setOnAdapterChangeListener(observer);
            this.pager = pager;

            // If the weak reference was cleared, the observer is not unregistered from that old
            // adapter.
            PagerAdapter oldAdapter = adapterRef != null ? adapterRef.get() : null;

            onAdapterChanged(oldAdapter, adapter);
            if (this.tabSelectMode == 1) {
                this.tabSelectMode = 1;
                updateTabStyles(-1);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pager != null && this.pagerAttached) {
            // A null new adapter unregisters the observer and resets adapterType to 0.
            onAdapterChanged(pager.getAdapter(), null);
            pager.setInternalPageChangeListener(null);
            pager.setOnAdapterChangeListener(null);
            pager = null;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // 已向右滚动->显示左边的阴影
        if (leftFadingEdge != null && getScrollX() > 0) {
            // The canvas is offset by the scroll position, so adding getScrollX pins the shadow to
            // the visible left edge.
            int left = getPaddingLeft() + getScrollX();
            int right = left + leftFadingEdge.getIntrinsicWidth();
            int top = 0;
            int bottom = getHeight();
            leftFadingEdge.setBounds(left, top, right, bottom);
            leftFadingEdge.draw(canvas);
        }
        // 未滚动到最右端->显示右边的阴影
        if (rightFadingEdge != null && getScrollX() + getWidth() < tabContainer.getWidth()) {
            // Drawn only while tabs extend past the visible right edge, and aligned flush with
            // that edge.
            int left = getScrollX() + getWidth() - rightFadingEdge.getIntrinsicWidth();
            int right = left + rightFadingEdge.getIntrinsicWidth();
            int top = 0;
            int bottom = getHeight();
            rightFadingEdge.setBounds(left, top, right, bottom);
            rightFadingEdge.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
