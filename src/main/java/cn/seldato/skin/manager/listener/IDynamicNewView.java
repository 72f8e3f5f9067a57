package cn.seldato.skin.manager.listener;

import android.view.View;

import cn.seldato.skin.manager.entity.DynamicAttr;

import java.util.List;

/**
 * Registers a view made in code, with its skinnable attributes, for later skin changes.
 */
public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);
}
