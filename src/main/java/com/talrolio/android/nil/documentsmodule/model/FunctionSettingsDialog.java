package com.talrolio.android.nil.documentsmodule.model;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talrolio.moboplayer_release.R;

/**
 * 文档功能设置弹窗（底部弹出、全屏宽度）
 * 功能：
 * 1. 筛选（名称/大小/时间/类型）
 * 2. 升序/降序
 * 适配 AndroidX Fragment
 */
public class FunctionSettingsDialog extends DialogFragment {

    // 回调接口：将选中的设置传递给外部调用者
    public interface FunctionSettingsListener {
        void onSortChanged(int sortType);      // 排序类型变化
        void onFilterChanged(int filterType);  // 筛选类型变化
        void onDialogDismiss();                 // 弹窗关闭
    }

    // 排序常量
    public static final int SORT_FILENAME = 0;
    public static final int SORT_SIZE = 1;
    public static final int SORT_TIME = 2;
    public static final int SORT_TYPE = 3;

    // 升序降序常量
    public static final int SORT_ASC = 0;
    public static final int SORT_DESC = 1;
    // 当前选中的排序和筛选
    private int currentSort = SORT_FILENAME;
    /**
     * The filter uses the SORT_FILENAME..SORT_TYPE values (0–3), while currentSort holds SORT_ASC
     * or SORT_DESC. The two share the numbers 0 and 1, so they must not be swapped.
     */
    private int currentFilter = SORT_FILENAME;
    // UI 控件
    private ImageView ivClose;
    private LinearLayout llFilterName, llFilterSize, llFilterTime, llFilterType;
    private TextView tvFilterName, tvFilterSize, tvFilterTime, tvFilterType;
    private ImageView ivCheckName, ivCheckSize, ivCheckTime, ivCheckType;
    private LinearLayout llSortAsc, llSortDesc;
    private TextView tvSortAsc, tvSortDesc;
    private ImageView ivCheckAsc, ivCheckDesc;

    private FunctionSettingsListener listener;

    // 构造方法（系统重建弹窗时使用）
    public FunctionSettingsDialog() {
    }

    // 构造方法
    public FunctionSettingsDialog(int currentSort, int currentFilter) {
        this.currentSort = currentSort;
        this.currentFilter = currentFilter;
    }

    // 设置监听器
    public void setListener(FunctionSettingsListener listener) {
        // Set this before the dialog is shown, or the initial callbacks from onStart go nowhere.
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentSort = savedInstanceState.getInt("currentSort", currentSort);
            currentFilter = savedInstanceState.getInt("currentFilter", currentFilter);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentSort", currentSort);
        outState.putInt("currentFilter", currentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_function_settings, container, false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 初始化UI状态打底
        updateFilter(currentFilter);
        updateSort(currentSort);

        // 获取 Dialog 对象
        Dialog dialog = getDialog();
        // Window attributes are set here because the dialog window exists and is about to be
        // shown. Values set earlier may be replaced by the default dialog layout.
        if (dialog != null && dialog.getWindow() != null) {
            // 1. 让 Dialog 宽度占满屏幕 (match_parent)，高度由内容决定 (wrap_content)
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // 设置窗口背景透明，让xml中的背景显示出来
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // 2. 设置弹出/隐藏时的动画
            dialog.getWindow().setWindowAnimations(R.style.BottomSheetAnimation);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs whenever the view is torn down, not only when the close button is tapped.
        if (listener != null) {
            listener.onDialogDismiss(); // 回调关闭
        }
    }

    //  初始化视图
    private void initView(View v) {
        // 顶部关闭
        ivClose = v.findViewById(R.id.iv_close);

        // 筛选Item
        llFilterName = v.findViewById(R.id.ll_filter_name);
        llFilterSize = v.findViewById(R.id.ll_filter_size);
        llFilterTime = v.findViewById(R.id.ll_filter_time);
        llFilterType = v.findViewById(R.id.ll_filter_type);
        tvFilterName = v.findViewById(R.id.tv_filter_name);
        tvFilterSize = v.findViewById(R.id.tv_filter_size);
        tvFilterTime = v.findViewById(R.id.tv_filter_time);
        tvFilterType = v.findViewById(R.id.tv_filter_type);
        ivCheckName = v.findViewById(R.id.iv_check_name);
        ivCheckSize = v.findViewById(R.id.iv_check_size);
        ivCheckTime = v.findViewById(R.id.iv_check_time);
        ivCheckType = v.findViewById(R.id.iv_check_type);

        // 升序降序Item
        llSortAsc = v.findViewById(R.id.ll_sort_asc);
        llSortDesc = v.findViewById(R.id.ll_sort_desc);
        tvSortAsc = v.findViewById(R.id.tv_sort_asc);
        tvSortDesc = v.findViewById(R.id.tv_sort_desc);
        ivCheckAsc = v.findViewById(R.id.iv_check_asc);
        ivCheckDesc = v.findViewById(R.id.iv_check_desc);
    }

    // 初始化点击事件
    private void initListener() {
        // 关闭
        ivClose.setOnClickListener(v -> dismiss());

        // 筛选
        llFilterName.setOnClickListener(v -> updateFilter(SORT_FILENAME));
        llFilterSize.setOnClickListener(v -> updateFilter(SORT_SIZE));
        llFilterTime.setOnClickListener(v -> updateFilter(SORT_TIME));
        llFilterType.setOnClickListener(v -> updateFilter(SORT_TYPE));

        // 升序降序
        llSortAsc.setOnClickListener(v -> updateSort(SORT_ASC));
        llSortDesc.setOnClickListener(v -> updateSort(SORT_DESC));
    }

    // 更新筛选状态
    private void updateFilter(int filter) {
        currentFilter = filter;
        // Everything is reset first, so exactly one filter row shows as checked. A value outside
        // 0–3 leaves none checked, but it is still passed to the listener.
        resetFilterUI();
        switch (filter) {
            case SORT_FILENAME:
                tvFilterName.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
                ivCheckName.setImageResource(android.R.drawable.checkbox_on_background);
                break;
            case SORT_SIZE:
                tvFilterSize.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
                ivCheckSize.setImageResource(android.R.drawable.checkbox_on_background);
                break;
            case SORT_TIME:
                tvFilterTime.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
                ivCheckTime.setImageResource(android.R.drawable.checkbox_on_background);
                break;
            case SORT_TYPE:
                tvFilterType.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
                ivCheckType.setImageResource(android.R.drawable.checkbox_on_background);
                break;
        }
        // 安全回调
        if (listener != null) {
            // The listener is told on every tap, even when the same row is tapped again.
            listener.onFilterChanged(filter);
        }
    }

    // 重置筛选UI
    private void resetFilterUI() {
        int black = getResources().getColor(android.R.color.black);
        tvFilterName.setTextColor(black);
        tvFilterSize.setTextColor(black);
        tvFilterTime.setTextColor(black);
        tvFilterType.setTextColor(black);

        ivCheckName.setImageResource(android.R.drawable.checkbox_off_background);
        ivCheckSize.setImageResource(android.R.drawable.checkbox_off_background);
        ivCheckTime.setImageResource(android.R.drawable.checkbox_off_background);
        ivCheckType.setImageResource(android.R.drawable.checkbox_off_background);
    }

    // 更新排序状态
    private void updateSort(int sort) {
        currentSort = sort;
        // Both rows are cleared first, so only the chosen direction stays highlighted.
        resetSortUI();
        // Any value other than SORT_ASC shows descending as selected.
        if (sort == SORT_ASC) {
            tvSortAsc.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
            ivCheckAsc.setImageResource(android.R.drawable.checkbox_on_background);
        } else {
            tvSortDesc.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
            ivCheckDesc.setImageResource(android.R.drawable.checkbox_on_background);
        }
        // 安全回调
        if (listener != null) {
            listener.onSortChanged(sort);
        }
    }

    // 重置排序UI
    private void resetSortUI() {
        int black = getResources().getColor(android.R.color.black);
        tvSortAsc.setTextColor(black);
        tvSortDesc.setTextColor(black);
        ivCheckAsc.setImageResource(android.R.drawable.checkbox_off_background);
        ivCheckDesc.setImageResource(android.R.drawable.checkbox_off_background);
    }
}
