package cn.seldato.skin.manager.loader;

import android.content.Context;
import androidx.core.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.View;

import cn.seldato.skin.manager.entity.DynamicAttr;
import cn.seldato.skin.manager.entity.SkinItem;

import java.util.List;

/**
 * Adapts the support inflater hook to SkinInflaterFactory. The parent argument is not passed on.
 */
public class SkinInflaterFactory2 implements LayoutInflaterFactory {

    public SkinInflaterFactory mSkinInflaterFactory;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The delegate is created lazily here, so the other methods expect at least one inflation
        // to have gone through this factory first.
        if(mSkinInflaterFactory == null) {
            mSkinInflaterFactory = new SkinInflaterFactory();
        }
        return mSkinInflaterFactory.onCreateView(name,context,attrs);
    }

    public void applySkin() {
        mSkinInflaterFactory.applySkin();
    }

    /**
     * 如果有下拉弹窗等手动addView()的View，对其设置动态属性，需主动调用这个方法
     * @param context
     * @param view
     * @param pDAttrs
     */
    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> pDAttrs) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(context,view,pDAttrs);
    }

    public void clean() {
        mSkinInflaterFactory.clean();
    }

    public SkinItem initSkinItem(Context context, View view, List<DynamicAttr> attrs) {
        return mSkinInflaterFactory.initSkinItem(context,view,attrs);
    }
}
