package cn.seldato.skin.manager.entity;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view and its skinnable attributes.
 */
public class SkinItem {
    public View view;
    public List<SkinAttr> attrs = new ArrayList<SkinAttr>();

    public void apply() {
        for (SkinAttr attr : attrs) {
            attr.apply(view);
        }
    }

    public void clean() {
        attrs.clear();
    }
}
