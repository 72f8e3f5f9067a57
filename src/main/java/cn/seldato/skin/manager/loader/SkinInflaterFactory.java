package cn.seldato.skin.manager.loader;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.seldato.skin.manager.entity.AttrFactory;
import cn.seldato.skin.manager.entity.DynamicAttr;
import cn.seldato.skin.manager.entity.SkinAttr;
import cn.seldato.skin.manager.entity.SkinItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflater factory that records every inflated view whose attributes AttrFactory can re-apply
 * (background, textColor, src ...) with a resource reference, and re-applies them on applySkin.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory {

    private final List<SkinItem> mSkinItems = new ArrayList<SkinItem>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = createView(context, name, attrs);
        if (view == null) {
            return null;
        }
        SkinItem item = new SkinItem();
        item.view = view;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            if (!AttrFactory.isSupportedAttr(attrName) || attrValue == null || !attrValue.startsWith("@")) {
                continue;
            }
            try {
                int id = Integer.parseInt(attrValue.substring(1));
                SkinAttr attr = newAttr(context, attrName, id);
                if (attr != null) {
                    item.attrs.add(attr);
                }
            } catch (NumberFormatException | Resources.NotFoundException e) {
            }
        }
        if (!item.attrs.isEmpty()) {
            mSkinItems.add(item);
            if (SkinManager.getInstance().isExternalSkin()) {
                item.apply();
            }
        }
        return view;
    }

    /** Plain names are framework widgets; null leaves the view to the inflater itself. */
    private View createView(Context context, String name, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') != -1) {
                return inflater.createView(name, null, attrs);
            }
            return inflater.createView(name, "View".equals(name) ? "android.view." : "android.widget.", attrs);
        } catch (Exception e) {
            return null;
        }
    }

    private static SkinAttr newAttr(Context context, String attrName, int id) {
        if (id == 0) {
            return null;
        }
        Resources res = context.getResources();
        return AttrFactory.get(attrName, id, res.getResourceEntryName(id), res.getResourceTypeName(id));
    }

    public void applySkin() {
        for (SkinItem item : mSkinItems) {
            if (item.view != null) {
                item.apply();
            }
        }
    }

    public SkinItem initSkinItem(Context context, View view, List<DynamicAttr> pDAttrs) {
        SkinItem item = new SkinItem();
        item.view = view;
        for (DynamicAttr da : pDAttrs) {
            SkinAttr attr = newAttr(context, da.attrName, da.refResId);
            if (attr != null) {
                item.attrs.add(attr);
            }
        }
        return item;
    }

    public SkinItem initSkinItem(Context context, View view, String attrName, int attrValueResId) {
        List<DynamicAttr> pDAttrs = new ArrayList<DynamicAttr>();
        pDAttrs.add(new DynamicAttr(attrName, attrValueResId));
        return initSkinItem(context, view, pDAttrs);
    }

    /**
     * Registers a view made in code (a popup, a dialog ...) and applies its attributes at once.
     */
    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
        SkinItem item = initSkinItem(context, view, pDAttrs);
        item.apply();
        mSkinItems.add(item);
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
        SkinItem item = initSkinItem(context, view, attrName, attrValueResId);
        item.apply();
        mSkinItems.add(item);
    }

    public void clean() {
        for (SkinItem item : mSkinItems) {
            item.clean();
        }
        mSkinItems.clear();
    }
}
