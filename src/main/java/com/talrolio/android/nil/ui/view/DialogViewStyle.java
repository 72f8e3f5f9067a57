package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldato.skin.manager.entity.DynamicAttr;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.BaseFragmentActivity;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视图模式
 */
public class DialogViewStyle extends DialogLibBase implements
        View.OnClickListener {
    /**
     * Keys of the action data maps. A button click sends only the key it changed; a cancel sends
     * both.
     */
    public static final String DATA_KEY_VIEW_STYLE = "DATA_KEY_VIEW_STYLE";
    public static final String DATA_KEY_DISPLAY_TYPE = "DATA_KEY_DISPLAY_TYPE";
    Button list_style;
    Button grid_style;
    Button type_leveling;
    Button type_multilevel;
    TextView cancel;
    TextView ok;
    LinearLayout dialog_dir_style;
    TextView dialog_view_style_title;
    TextView dialog_view_display_type_title;
    /**
     * The origin values keep what the caller passed in, so a cancel can report the starting state
     * after buttons have changed it.
     */
    int listStyle = 0;
    int originListStyle = 0;
    int displayType = 0;//显示类型（0：并列显示，1：层级显示）
    int originDisplayType = 0;
    LinearLayout dialogLayout = null;

    /**
     * This constructor leaves displayType at 0.
     */
    public DialogViewStyle(Context context, int listStyle) {
        this.context = context;
        this.listStyle = listStyle;
        originListStyle = listStyle;
    }

    /**
     * @param context
     * @param listStyle   视图（0：列表，1：宫格）
     * @param displayType 显示类型（0：并列显示，1，层级显示）
     */
    public DialogViewStyle(Context context, int listStyle, int displayType) {
        this.context = context;
        this.listStyle = listStyle;
        originListStyle = listStyle;
        this.displayType = displayType;
        originDisplayType = displayType;
    }

    /**
     * Button clicks report each change at once, so a cancel reports both original values under the
     * same action code for the listener to revert to.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(DATA_KEY_VIEW_STYLE, originListStyle);
                data.put(DATA_KEY_DISPLAY_TYPE, originDisplayType);
                dialogActionListener.onAction(DIALOG_ID_VIEW_STYLE, ACTION_ID_OK, data);
            }
        }
    };

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_view_style, null);
        dialog_dir_style = (LinearLayout) dialogLayout
                .findViewById(R.id.dialog_dir_style);
        grid_style = (Button) dialogLayout.findViewById(R.id.grid_style);
        list_style = (Button) dialogLayout.findViewById(R.id.list_style);
        //这两个是控制是否显示的两个标题
        dialog_view_style_title = (TextView) dialogLayout.findViewById(R.id.dialog_view_style_title);
        dialog_view_display_type_title = (TextView) dialogLayout.findViewById(R.id.dialog_view_display_type_title);
        type_leveling = (Button) dialogLayout.findViewById(R.id.type_leveling);
        type_multilevel = (Button) dialogLayout.findViewById(R.id.type_multilevel);
        cancel = (TextView) dialogLayout.findViewById(R.id.cancel);
        ok = (TextView) dialogLayout.findViewById(R.id.ok);

        grid_style.setOnClickListener(this);
        list_style.setOnClickListener(this);
        type_leveling.setOnClickListener(this);
        type_multilevel.setOnClickListener(this);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        // Applied after inflation so the buttons show the values passed to the constructor.
        changeButtonBackground();
        changeDisplayTypeButtonBackground();
        // Registers the text colour with the skin system so it follows skin changes.
        dynamicAddImageView(dialogLayout.findViewById(R.id.dialog_view_display_type_title), "textColor", R.color.main_color);
        dynamicAddImageView(ok, "textColor", R.color.main_color);
    }

    /**
     * Registers the view only when the context is one of the two base activities. Otherwise
     * nothing is registered and the view keeps the colours set directly.
     */
    void dynamicAddImageView(View view, String attr, int color) {
        // 进行换肤
        List<DynamicAttr> dynamicAttrs = new ArrayList<>();
        dynamicAttrs.add(new DynamicAttr(attr, color));
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dynamicInitSkinItem(view, dynamicAttrs);
        } else if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).dynamicInitSkinItem(view, dynamicAttrs);
        }
    }

    @Override
    public void showDialog() {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        // The no-argument size call leaves sizing to the base class, unlike the other dialogs,
        // which compute it from the screen.
        setDialogSize();
        dialog.show();
    }

    /**
     * 隐藏文件夹的选择项
     */
    public void setFolderStyleHide(){
        dialog_dir_style.setVisibility(View.GONE);
        //注意，这是控制视图显示类型的标题TextView
        dialog_view_display_type_title.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Style buttons apply the change immediately and keep the dialog open. Each reports action
        // 11501, result 1, with only its own key.
        if (v == grid_style) {
            listStyle = 1;
            changeButtonBackground();
            if (dialogActionListener != null) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(DATA_KEY_VIEW_STYLE, listStyle);
                dialogActionListener.onAction(DIALOG_ID_VIEW_STYLE, ACTION_ID_OK, data);
            }
        } else if (v == list_style) {
            listStyle = 0;
            changeButtonBackground();
            if (dialogActionListener != null) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(DATA_KEY_VIEW_STYLE, listStyle);
                dialogActionListener.onAction(DIALOG_ID_VIEW_STYLE, ACTION_ID_OK, data);
            }
        } else if (v == type_leveling) {
            displayType = 0;
            changeDisplayTypeButtonBackground();
            if (dialogActionListener != null) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(DATA_KEY_DISPLAY_TYPE, displayType);
                dialogActionListener.onAction(DIALOG_ID_VIEW_STYLE, ACTION_ID_OK, data);
            }
        } else if (v == type_multilevel) {
            displayType = 1;
            changeDisplayTypeButtonBackground();
            if (dialogActionListener != null) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(DATA_KEY_DISPLAY_TYPE, displayType);
                dialogActionListener.onAction(DIALOG_ID_VIEW_STYLE, ACTION_ID_OK, data);
            }
        } else if (v == cancel) {
            // Cancel goes through the base class. Ok only closes the dialog, keeping the values
            // the buttons already reported.
            cancelDialog();
        } else if (v == ok) {
            dialog.dismiss();
        }

    }

    /**
     * 切换列表模式与网格模式按钮
     */
    void changeButtonBackground() {
        // Values other than 0 and 1 leave both buttons as the layout defines them.
        if (listStyle == 0) { //select：0 列表图，1宫格图
            list_style
                    .setBackgroundResource(R.drawable.view_style_rectangle_btn_select);
            list_style.setTextColor(context.getResources().getColor(R.color.main_color));
            grid_style.setBackgroundResource(R.drawable.view_style_rectangle_btn);
            grid_style.setTextColor(context.getResources()
                    .getColor(R.color.scrollbar_thumb_gray));
            Drawable listDrawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_list_s);
            // setCompoundDrawables draws with the bounds already set on the drawable, so bounds
            // are set to its minimum size first.
            listDrawable.setBounds(0, 0, listDrawable.getMinimumWidth(), listDrawable.getMinimumHeight());
            list_style.setCompoundDrawables(null, listDrawable, null, null);
            Drawable gridDrawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_block_n);
            gridDrawable.setBounds(0, 0, gridDrawable.getMinimumWidth(), gridDrawable.getMinimumHeight());
            grid_style.setCompoundDrawables(null, gridDrawable, null, null);
        } else if (listStyle == 1) {
            grid_style
                    .setBackgroundResource(R.drawable.view_style_rectangle_btn_select);
            grid_style.setTextColor(context.getResources().getColor(R.color.main_color));
            list_style.setBackgroundResource(R.drawable.view_style_rectangle_btn);
            list_style.setTextColor(context.getResources().getColor(R.color.scrollbar_thumb_gray));
            Drawable listDrawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_list_n);
            listDrawable.setBounds(0, 0, listDrawable.getMinimumWidth(), listDrawable.getMinimumHeight());
            list_style.setCompoundDrawables(null, listDrawable, null, null);
            Drawable gridDrawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_block_s);
            gridDrawable.setBounds(0, 0, gridDrawable.getMinimumWidth(), gridDrawable.getMinimumHeight());
            grid_style.setCompoundDrawables(null, gridDrawable, null, null);
        }
    }

    /**
     * 切换并列显示与层级显示的按钮
     */
    void changeDisplayTypeButtonBackground() {
        // Besides setting the look directly, this registers the same resources with the skin
        // system so the selection survives a skin change.
        Drawable leftDrawable, rightDrawable;//左边的按钮图标，右边的按钮图标
        if (displayType == 0) {
            //0---并列显示
            type_leveling.setBackgroundResource(R.drawable.view_style_rectangle_btn_select);
            type_leveling.setTextColor(context.getResources().getColor(R.color.main_color));
            type_multilevel.setBackgroundResource(R.drawable.view_style_rectangle_btn);
            type_multilevel.setTextColor(context.getResources().getColor(R.color.scrollbar_thumb_gray));

            leftDrawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_parallel_s);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            type_leveling.setCompoundDrawables(null, leftDrawable, null, null);
            rightDrawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_hierarchy_n);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            type_multilevel.setCompoundDrawables(null, rightDrawable, null, null);
            //换肤
            dynamicAddImageView(type_leveling, "background", R.drawable.view_style_rectangle_btn_select);
            dynamicAddImageView(type_leveling, "drawableTop", R.drawable.list_more_showmode_btn_parallel_s);
            dynamicAddImageView(type_leveling, "textColor", R.color.main_color);
            dynamicAddImageView(type_multilevel, "background", R.drawable.view_style_rectangle_btn);
            dynamicAddImageView(type_multilevel, "drawableTop", R.drawable.list_more_showmode_btn_hierarchy_n);
            dynamicAddImageView(type_multilevel, "textColor", R.color.scrollbar_thumb_gray);
        } else if (displayType == 1) {
            //1----层级显示
            type_multilevel.setBackgroundResource(R.drawable.view_style_rectangle_btn_select);
            type_multilevel.setTextColor(context.getResources().getColor(R.color.main_color));
            type_leveling.setBackgroundResource(R.drawable.view_style_rectangle_btn);
            type_leveling.setTextColor(context.getResources().getColor(R.color.scrollbar_thumb_gray));

            leftDrawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_parallel_n);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            type_leveling.setCompoundDrawables(null, leftDrawable, null, null);
            rightDrawable = context.getResources().getDrawable(R.drawable.list_more_showmode_btn_hierarchy_s);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            type_multilevel.setCompoundDrawables(null, rightDrawable, null, null);
            dynamicAddImageView(type_leveling, "background", R.drawable.view_style_rectangle_btn);
            dynamicAddImageView(type_leveling, "drawableTop", R.drawable.list_more_showmode_btn_parallel_n);
            dynamicAddImageView(type_leveling, "textColor", R.color.scrollbar_thumb_gray);
            dynamicAddImageView(type_multilevel, "background", R.drawable.view_style_rectangle_btn_select);
            dynamicAddImageView(type_multilevel, "drawableTop", R.drawable.list_more_showmode_btn_hierarchy_s);
            dynamicAddImageView(type_multilevel, "textColor", R.color.main_color);
        }
    }
}
