package com.selnofen.adkit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnofen.AdControllerListener;
import com.selnofen.ViewUtils;

/**
 * Base for ad content views. Subclasses load material and then call attachLabel to overlay the
 * label at the bottom-left.
 */
public abstract class AdContentView extends RelativeLayout{
    protected boolean hasMaterial = false;
    protected AdControllerListener controllerListener;
    protected OnClickListener clickListener;
    protected TextView label;

    public AdContentView(Context context) {
        super(context);
        initLabel();
    }

    public AdContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLabel();
    }

    public AdContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLabel();
    }

    /**
     * The label is built in every constructor but only added to the layout by attachLabel. Alpha
     * 120 of 255 gives a translucent black background, and padding is 2 dp on the left and right
     * only.
     */
    private void initLabel() {
        label = new TextView(getContext());
        label.setText("广告");
        label.setBackgroundColor(Color.argb(120,0,0,0));
        label.setTextColor(0xffe5e5e5);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(10);
        int padding = ViewUtils.dpToPx(getContext(), 2);
        label.setPadding(padding, 0, padding, 0);
    }

    public void setAdControllerListener(AdControllerListener listener) {
        this.controllerListener = listener;
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Set by subclasses once an image or HTML has loaded.
     */
    public boolean isHasMaterial() {
        return hasMaterial;
    }

    /**
     * Removing the label first lets this run on every load, since adding a view that already has a
     * parent throws. Adding it last places it above the content views.
     */
    protected void attachLabel() {
        if (label != null && label.getParent() != null) {
            removeView(label);
        }

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT, TRUE);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        addView(label, lp);
    }

    public abstract void loadImage(String url);
    public abstract void loadHtml(String html);
}
