package cn.seldato.skin.manager.entity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import com.google.android.material.tabs.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.seldato.skin.manager.loader.SkinManager;

/**
 * Handles every drawable-like attribute. What it does depends on both the resource type name and
 * the attribute name.
 */
public class BackgroundAttr extends SkinAttr {

    @Override
    public void apply(View view) {

        // A color resource always becomes the view background, whatever attrName is. For example,
        // src pointing at a color paints the background, not the image. Type names other than
        // color or drawable do nothing.
        if ("color".equals(attrValueTypeName)) {
            // background is color
            view.setBackgroundColor(SkinManager.getInstance().getColor(attrValueRefId));
            Log.i("attr", "_________________________________________________________");
            Log.i("attr", "apply as color");
        } else if ("drawable".equals(attrValueTypeName)) {
            if (attrName.equals("drawable")) {
                Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
                if (view instanceof RadioButton) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        view.setBackground(drawable);
                    } else {
                        view.setBackgroundDrawable(drawable);
                    }
                } else {
                    view.setBackgroundDrawable(drawable);
                }

            } else if (attrName.equals("drawableTop")) {
                // The relative compound-drawable setter needs API 17. On older versions
                // drawableTop is not re-applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
                    if (view instanceof RadioButton) {
                        RadioButton radio = (RadioButton)view;
                        // The slots are start, top, end, bottom, so any other compound drawables
                        // are cleared to null.
                        radio.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                    } else if (view instanceof Button){
                        Button btn = (Button) view;
                        btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                    }
                }
            } else if (attrName.equals("drawableLeft")) {
                Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
                if (view instanceof TextView) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        TextView tv = (TextView)view;
                        // Uses the start slot, so in a right-to-left layout the drawable shows on
                        // the right.
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    }
                }
            } else if (attrName.equals("src")) {
                if(view instanceof ImageView){
                    Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
                    ((ImageView) view).setImageDrawable(drawable);
                }
            }else if (attrName.equals("background")) {
                view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(attrValueRefId));
            }else if (attrName.equals("tabBackground")) {
                Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
                // Relies on TabLayout's first child being a strip that holds one LinearLayout per
                // tab.
                if(view instanceof TabLayout){
                    TabLayout tlLink = (TabLayout)view;
                    if(tlLink.getChildCount()>0){
                        View tabStrip = tlLink.getChildAt(0);
                        if(tabStrip!= null && tabStrip instanceof LinearLayout){
                            LinearLayout ll = (LinearLayout)tabStrip;
                            if(ll.getChildCount()>0){
                                for(int i =0;i<ll.getChildCount();i++){
                                    if(ll.getChildAt(i)!= null && ll.getChildAt(i) instanceof LinearLayout){
                                        // Only the tab selected when apply runs gets the skin
                                        // drawable. The others are reset to white, and a later
                                        // selection change is not handled here.
                                        if(tlLink.getSelectedTabPosition()==i){
                                            ll.getChildAt(i).setBackgroundDrawable(drawable);
                                        } else {
                                            ll.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (attrName.equals("button")) {
                Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
                if(view instanceof  CheckBox){
                    //核心代码段：改变CheckBox组件按钮背景图片
                    ((CheckBox)view).setButtonDrawable(drawable);
                }
            }else if (attrName.equals("progressDrawable")) {
                Drawable drawable = SkinManager.getInstance().getDrawable(attrValueRefId);
                if(view instanceof  SeekBar){
                    //改变SeekBar的进度条图片
                    ((SeekBar)view).setProgressDrawable(drawable);
                }
            }
        }
    }

}
