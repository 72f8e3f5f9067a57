package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.ui.view.imageedit.TextStyle;
import com.talrolio.moboplayer_release.R;

/**
 * 截图文字样式面板：字号、字体样式等直接调整当前选中的文字，操作即时见效；
 * 编辑/删除/完成为操作按钮。
 */
public class DialogScreenshotTextStyle extends DialogLibBase implements View.OnClickListener {
    public interface OnStyleActionListener {
        /** 字号/字体样式等变更 */
        void onStyleChanged();

        /** 编辑当前选中文字的内容 */
        void onEditTextRequested();

        /** 删除当前选中的文字 */
        void onDeleteRequested();
    }

    /**
     * A view's position in this array is the value stored in style.font and passed to
     * TextStyle.typefaceOf.
     */
    private static final int[] FONT_VIEW_IDS = {R.id.dialog_screenshot_text_font_0,
            R.id.dialog_screenshot_text_font_1, R.id.dialog_screenshot_text_font_2,
            R.id.dialog_screenshot_text_font_3, R.id.dialog_screenshot_text_font_4,
            R.id.dialog_screenshot_text_font_5};

    private static final int[] ALIGN_VIEW_IDS = {R.id.dialog_screenshot_text_align_0,
            R.id.dialog_screenshot_text_align_1, R.id.dialog_screenshot_text_align_2};

    /**
     * Each tap multiplies or divides the size by 1.15, e.g. 40 → 46 → 52.9, or 40 → about 34.8.
     */
    private static final float SIZE_STEP = 1.15f;

    private final TextStyle style;
    private final int imageWidth;
    /** 字号显示时使用的缩放系数，与屏幕密度一起换算出像素密度无关的字号 */
    private final float displayScale;
    private final float density;

    private TextView sizeValueView;
    private final TextView[] fontViews = new TextView[FONT_VIEW_IDS.length];
    private final TextView[] alignViews = new TextView[ALIGN_VIEW_IDS.length];
    private TextView boldView;
    private TextView strokeView;
    private TextView shadowView;

    private int selectedTextColor;
    private int normalTextColor;

    private OnStyleActionListener styleActionListener;

    public DialogScreenshotTextStyle(Context context, TextStyle style, int imageWidth, float displayScale) {
        this.context = context;
        this.style = style;
        this.imageWidth = imageWidth;
        // Zero or negative values fall back to 1, so the division in refresh never divides by
        // zero.
        this.displayScale = displayScale <= 0 ? 1f : displayScale;
        float d = context.getResources().getDisplayMetrics().density;
        this.density = d <= 0 ? 1f : d;
    }

    public void setOnStyleActionListener(OnStyleActionListener styleActionListener) {
        this.styleActionListener = styleActionListener;
    }

    @Override
    public void showDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_screenshot_text_style, null);
        sizeValueView = (TextView) view.findViewById(R.id.dialog_screenshot_text_size_value);
        view.findViewById(R.id.dialog_screenshot_text_size_minus).setOnClickListener(this);
        view.findViewById(R.id.dialog_screenshot_text_size_plus).setOnClickListener(this);
        for (int i = 0; i < FONT_VIEW_IDS.length; i++) {
            fontViews[i] = (TextView) view.findViewById(FONT_VIEW_IDS[i]);
            fontViews[i].setTypeface(TextStyle.typefaceOf(i));
            fontViews[i].setOnClickListener(this);
        }
        for (int i = 0; i < ALIGN_VIEW_IDS.length; i++) {
            alignViews[i] = (TextView) view.findViewById(ALIGN_VIEW_IDS[i]);
            alignViews[i].setOnClickListener(this);
        }
        boldView = (TextView) view.findViewById(R.id.dialog_screenshot_text_bold);
        strokeView = (TextView) view.findViewById(R.id.dialog_screenshot_text_stroke);
        shadowView = (TextView) view.findViewById(R.id.dialog_screenshot_text_shadow);
        boldView.setOnClickListener(this);
        strokeView.setOnClickListener(this);
        shadowView.setOnClickListener(this);
        view.findViewById(R.id.dialog_screenshot_text_edit).setOnClickListener(this);
        view.findViewById(R.id.dialog_screenshot_text_delete).setOnClickListener(this);
        view.findViewById(R.id.dialog_screenshot_text_done).setOnClickListener(this);
        selectedTextColor = context.getResources().getColor(R.color.main_color);
        normalTextColor = context.getResources().getColor(R.color.player_dialog_bg_color);

        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // Touching outside does not close the panel, but the back key still does.
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // For a non-negative width this is always 96% of it: 1080px gives 1036px.
        params.width = Math.min(metrics.widthPixels, (int) (metrics.widthPixels * 0.96f));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        // Refreshed before showing, so the panel opens with the current size and highlights.
        refresh();
        dialog.show();
    }

    private void refresh() {
        // The shown number is size * displayScale / density, rounded. For example, size 60 with
        // scale 0.5 and density 3 shows 10.
        sizeValueView.setText(String.valueOf(Math.round(style.size * displayScale / density)));
        for (int i = 0; i < fontViews.length; i++) {
            // Only the entry matching the current index is highlighted. An index outside the array
            // highlights none.
            fontViews[i].setTextColor(i == style.font ? selectedTextColor : normalTextColor);
        }
        for (int i = 0; i < alignViews.length; i++) {
            alignViews[i].setTextColor(i == style.align ? selectedTextColor : normalTextColor);
        }
        boldView.setTextColor(style.bold ? selectedTextColor : normalTextColor);
        strokeView.setTextColor(style.stroke ? selectedTextColor : normalTextColor);
        shadowView.setTextColor(style.shadow ? selectedTextColor : normalTextColor);
    }

    private void notifyStyleChanged() {
        if (styleActionListener != null) {
            styleActionListener.onStyleChanged();
        }
    }

    /**
     * The new size is clamped to the limits for this image width. If nothing changes, there is no
     * refresh or callback, so tapping at a limit is silent.
     */
    private void changeSize(float factor) {
        float min = style.minSizeFor(imageWidth);
        float max = style.maxSizeFor(imageWidth);
        float size = style.size * factor;
        if (size < min) {
            size = min;
        }
        if (size > max) {
            size = max;
        }
        // Exact float comparison works here because clamping assigns min or max exactly.
        if (size == style.size) {
            return;
        }
        style.size = size;
        refresh();
        notifyStyleChanged();
    }

    private int fontIndexById(int viewId) {
        for (int i = 0; i < FONT_VIEW_IDS.length; i++) {
            if (FONT_VIEW_IDS[i] == viewId) {
                return i;
            }
        }
        // -1 means the view is not a font button.
        return -1;
    }

    private int alignIndexById(int viewId) {
        for (int i = 0; i < ALIGN_VIEW_IDS.length; i++) {
            if (ALIGN_VIEW_IDS[i] == viewId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_screenshot_text_size_minus) {
            changeSize(1f / SIZE_STEP);
        } else if (id == R.id.dialog_screenshot_text_size_plus) {
            changeSize(SIZE_STEP);
        } else if (id == R.id.dialog_screenshot_text_bold) {
            style.bold = !style.bold;
            refresh();
            notifyStyleChanged();
        } else if (id == R.id.dialog_screenshot_text_stroke) {
            style.stroke = !style.stroke;
            refresh();
            notifyStyleChanged();
        } else if (id == R.id.dialog_screenshot_text_shadow) {
            style.shadow = !style.shadow;
            refresh();
            notifyStyleChanged();
        } else if (id == R.id.dialog_screenshot_text_edit) {
            if (styleActionListener != null) {
                // Editing keeps the panel open; delete below notifies first and then closes.
                styleActionListener.onEditTextRequested();
            }
        } else if (id == R.id.dialog_screenshot_text_delete) {
            if (styleActionListener != null) {
                styleActionListener.onDeleteRequested();
            }
            dismiss();
        } else if (id == R.id.dialog_screenshot_text_done) {
            dismiss();
        } else {
            // Other ids are looked up as font buttons, then as align buttons. Ids in neither are
            // ignored.
            int fontIndex = fontIndexById(id);
            if (fontIndex >= 0) {
                style.font = fontIndex;
                refresh();
                notifyStyleChanged();
                // Returns so a font button is never also treated as an align button.
                return;
            }
            int alignIndex = alignIndexById(id);
            if (alignIndex >= 0) {
                style.align = alignIndex;
                refresh();
                notifyStyleChanged();
            }
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
