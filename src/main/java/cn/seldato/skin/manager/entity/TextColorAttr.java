package cn.seldato.skin.manager.entity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.seldato.skin.manager.loader.SkinManager;
import cn.seldato.skin.manager.util.L;

public class TextColorAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        // RadioButton is a Button and Button is a TextView, so the most specific check must come
        // first or the drawable case below is never reached.
        if(view instanceof RadioButton){
            RadioButton tv = (RadioButton) view;
            if ("color".equals(attrValueTypeName)) {
                L.e("attr1","TextColorAttr");
                tv.setTextColor(SkinManager.getInstance().convertToColorStateList(attrValueRefId));

            } else if ("drawable".equals(attrValueTypeName)) {
                tv.setTextColor(SkinManager.getInstance().convertToColorStateList(attrValueRefId));
            }

        } else if (view instanceof Button) {
            Button tv = (Button) view;
            if ("color".equals(attrValueTypeName)) {
                L.e("attr1","TextColorAttr");
                tv.setTextColor(SkinManager.getInstance().convertToColorStateList(attrValueRefId));
            }
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if ("color".equals(attrValueTypeName)) {
                L.e("attr1","TextColorAttr");
                tv.setTextColor(SkinManager.getInstance().convertToColorStateList(attrValueRefId));
            }
        }
    }

}
