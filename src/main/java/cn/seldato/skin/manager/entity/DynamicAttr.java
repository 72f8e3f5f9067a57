package cn.seldato.skin.manager.entity;

/**
 * A skinnable attribute given in code: its name (background, textColor ...) and the app resource.
 */
public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
