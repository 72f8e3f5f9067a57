package cn.seldato.skin.manager.entity;

/**
 * Maps layout attribute names to the SkinAttr subclass that re-applies them when the skin changes.
 */
public class AttrFactory {

    public static final String DRAWABLELEFT = "drawableLeft";

    public static final String DRAWABLETOP = "drawableTop";

    public static final String TAB_BACKGROUND = "tabBackground";

    public static final String APP_TEXT_COLOR = "tabTextColor";

    public static final String TEXT_COLOR = "textColor";

    public static final String BACKGROUND = "background";

    public static final String SRC = "src";

    protected static final String PROGRESS_DRAWABLE = "progressDrawable";

    public static final String BUTTON = "button";

    public static final String DIVIDER = "divider";

    public static final String LIST_SELECTOR = "listSelector";

    /**
     * Returns null for any name not listed below, so callers should filter with isSupportedAttr
     * first. Most names share BackgroundAttr, which branches again on attrName, so the stored name
     * must stay exactly as matched.
     */
    public static SkinAttr get(String attrName, int attrValueRefId, String attrValueRefName, String typeName) {
        SkinAttr mSkinAttr = null;
        if (BACKGROUND.equals(attrName)) {
            mSkinAttr = new BackgroundAttr();
        } else if (TEXT_COLOR.equals(attrName) || APP_TEXT_COLOR.equals(attrName)) {
            mSkinAttr = new TextColorAttr();
        } else if (LIST_SELECTOR.equals(attrName)) {
            mSkinAttr = new ListSelectorAttr();
        } else if (DIVIDER.equals(attrName)) {
            mSkinAttr = new DividerAttr();
        } else if (DRAWABLETOP.equals(attrName) || DRAWABLELEFT.equals(attrName)) {
            mSkinAttr = new BackgroundAttr();
        } else if (SRC.equals(attrName)) {
            mSkinAttr = new BackgroundAttr();
        } else if (TAB_BACKGROUND.equals(attrName)) {
            // tabBackground
            mSkinAttr = new BackgroundAttr();
        } else if (BUTTON.equals(attrName)) {
            // button
            mSkinAttr = new BackgroundAttr();
        } else if(PROGRESS_DRAWABLE.equals(attrName)){
            mSkinAttr = new BackgroundAttr();
        }
        // Fields are filled only for a recognised attribute.
        if (null != mSkinAttr) {
            mSkinAttr.attrName = attrName;
            mSkinAttr.attrValueRefId = attrValueRefId;
            mSkinAttr.attrValueRefName = attrValueRefName;
            mSkinAttr.attrValueTypeName = typeName;
        }
        return mSkinAttr;
    }

    /**
     * Must accept exactly the names get() handles; a name accepted here but not there yields a
     * null attribute. Null input returns false.
     */
    public static boolean isSupportedAttr(String attrName) {
        if(BACKGROUND.equals(attrName)) {
            return true;
        }else if (TEXT_COLOR.equals(attrName)|| APP_TEXT_COLOR.equals(attrName)) {
            return true;
        } else if (LIST_SELECTOR.equals(attrName)) {
            return true;
        } else if (DIVIDER.equals(attrName)) {
            return true;
        } else if (DRAWABLETOP.equals(attrName)|| DRAWABLELEFT.equals(attrName)) {
            return true;
        } else if (SRC.equals(attrName)) {
            return true;
        } else if (TAB_BACKGROUND.equals(attrName)) {
            // tabBackground
            return true;
        } else if (BUTTON.equals(attrName)) {
            // button
            return true;
        } else if(PROGRESS_DRAWABLE.equals(attrName)){
            return true;
        }
        return false;
    }

}
