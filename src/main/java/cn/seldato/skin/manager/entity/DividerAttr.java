package cn.seldato.skin.manager.entity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import cn.seldato.skin.manager.loader.SkinManager;

/**
 * A ListView's divider; the divider height stays as it was.
 */
public class DividerAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if (!(view instanceof ListView)) {
            return;
        }
        ListView list = (ListView) view;
        int height = list.getDividerHeight();
        if ("color".equals(attrValueTypeName)) {
            list.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(attrValueRefId)));
        } else if ("drawable".equals(attrValueTypeName)) {
            list.setDivider(SkinManager.getInstance().getDrawable(attrValueRefId));
        }
        list.setDividerHeight(height);
    }
}
