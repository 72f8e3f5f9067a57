package cn.seldato.skin.manager.entity;

import android.view.View;

/**
 * One skinnable attribute of a view: its name (background, textColor ...) and the app resource it
 * names, by id, entry name and type name (color, drawable).
 */
public abstract class SkinAttr {
    public String attrName;
    public int attrValueRefId;
    public String attrValueRefName;
    public String attrValueTypeName;

    public abstract void apply(View view);

    @Override
    public String toString() {
        return "SkinAttr[" + attrName + "=" + attrValueTypeName + "/" + attrValueRefName + "]";
    }
}
