package cn.seldato.skin.manager.entity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;

import cn.seldato.skin.manager.loader.SkinManager;

public class ListSelectorAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if (!(view instanceof AbsListView)) {
            return;
        }
        AbsListView list = (AbsListView) view;
        if ("color".equals(attrValueTypeName)) {
            list.setSelector(new ColorDrawable(SkinManager.getInstance().getColor(attrValueRefId)));
        } else if ("drawable".equals(attrValueTypeName)) {
            list.setSelector(SkinManager.getInstance().getDrawable(attrValueRefId));
        }
    }
}
