package com.talrolio.android.nil.imagemodule.zoomimage.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrolio.moboplayer_release.R;

/**
 * 顶部通用 header 控制类：对 include 进来的 header 布局做显隐/点击绑定统一封装。
 * <p>
 * 约定：header 根布局内部使用以下标准 ID：
 * - @id/back / @id/drawer / @id/search / @id/menu / @id/questionnaire / @id/help （ImageView）
 * - @id/title / @id/header_tab                     （标题 / tab 容器）
 */
public class TopBarController {

    public final View root;

    /**
     * Each image field is null when the header has no view with that id or the view is not an
     * ImageView. Every setter below ignores null views.
     */
    public final ImageView back;
    public final ImageView drawer;
    public final ImageView search;
    public final ImageView menu;
    public final ImageView questionnaire;
    public final ImageView help;
    public final TextView title;
    public final View headerTab;

    public TopBarController(@NonNull View headerRoot) {
        this.root = headerRoot;

        back = findImage(headerRoot, R.id.back);
        drawer = findImage(headerRoot, R.id.drawer);
        search = findImage(headerRoot, R.id.search);
        menu = findImage(headerRoot, R.id.menu);
        questionnaire = findImage(headerRoot,R.id.questionnaire);
        help = findImage(headerRoot,R.id.help);

        // These two are not type-checked. A view with id title must be a TextView, since it is
        // assigned to a TextView field.
        title = headerRoot.findViewById(R.id.title);
        headerTab = headerRoot.findViewById(R.id.header_tab);
    }

    // =========================
    // Title
    // =========================

    public void setTitle(@Nullable String text) {
        if (title != null) {
            // Setting a title always makes it visible again, which undoes an earlier
            // setTitleVisible(false). Null text is shown as empty.
            title.setVisibility(View.VISIBLE);
            title.setText(text == null ? "" : text);
        }
    }

    public void setTitleVisible(boolean visible) {
        setVisible(title, visible);
    }

    // =========================
    // Button visibility
    // =========================

    public void setBackVisible(boolean visible) {
        setVisible(back, visible);
    }

    public void setDrawerVisible(boolean visible) {
        setVisible(drawer, visible);
    }

    public void setSearchVisible(boolean visible) {
        setVisible(search, visible);
    }

    public void setMenuVisible(boolean visible) {
        setVisible(menu, visible);
    }
    public void setQuestionnaireVisible(boolean visible){
        setVisible(questionnaire,visible);
    }
    public void setHelpVisible(boolean visible){
        setVisible(help,visible);
    }
    public void setTabsVisible(boolean visible) {
        setVisible(headerTab, visible);
    }

    /**
     * 一键配置：显示哪些、隐藏哪些
     */
    public void showOnly(
            boolean back,
            boolean title,
            boolean menu,
            boolean search
    ) {
        // Only these four follow the flags. Drawer, questionnaire, help and tabs are always hidden
        // afterwards.
        setBackVisible(back);
        setTitleVisible(title);
        setMenuVisible(menu);
        setSearchVisible(search);

        // 其余默认隐藏
        setDrawerVisible(false);
        setQuestionnaireVisible(false);
        setHelpVisible(false);
        setTabsVisible(false);
    }

    // =========================
    // Click
    // =========================

    public void setOnBackClickListener(@Nullable View.OnClickListener l) {
        setClick(back, l);
    }

    public void setOnDrawerClickListener(@Nullable View.OnClickListener l) {
        setClick(drawer, l);
    }

    public void setOnSearchClickListener(@Nullable View.OnClickListener l) {
        setClick(search, l);
    }

    public void setOnMenuClickListener(@Nullable View.OnClickListener l) {
        setClick(menu, l);
    }

    public void setOnQuestionnaireClickListener(@Nullable View.OnClickListener l) {
        setClick(questionnaire, l);
    }

    public void setOnHelpClickListener(@Nullable View.OnClickListener l) {
        setClick(help, l);
    }

    // =========================
    // Helpers
    // =========================

    @Nullable
    private static ImageView findImage(@NonNull View root, int id) {
        View v = root.findViewById(id);
        return (v instanceof ImageView) ? (ImageView) v : null;
    }

    private static void setVisible(@Nullable View v, boolean visible) {
        if (v != null) {
            // GONE is used rather than INVISIBLE, so hidden buttons free their space in the
            // header.
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static void setClick(@Nullable View v, @Nullable View.OnClickListener l) {
        if (v == null) return;
        v.setOnClickListener(l);
        // Clickable and focusable follow the listener, so passing null both detaches the listener
        // and makes the view inert.
        v.setClickable(l != null);
        v.setFocusable(l != null);
    }
}
