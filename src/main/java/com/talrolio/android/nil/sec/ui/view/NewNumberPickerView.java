package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.talrolio.moboplayer_release.R;

/**
 * 循环数字滚轮：显示 0 到 cycle-1（如小时24、分钟60），内部值跨多圈，便于上下都能滚；
 * 回调给出内部值，使用方对 cycle 取模
 */
public class NewNumberPickerView extends NumberPicker {
    private static final int CYCLES = 20;

    public interface OnValueChanged {
        void onValueChanged(int newValue, Object extra, NewNumberPickerView numberPicker);
    }

    private OnValueChanged listener;
    private final int cycle;

    public NewNumberPickerView(Context context) {
        this(context, null);
    }

    public NewNumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int c = 60;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewNumberPickerView);
            c = a.getInt(R.styleable.NewNumberPickerView_cycle, 60);
            a.recycle();
        }
        cycle = Math.max(1, c);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setMinValue(0);
        setMaxValue(cycle * CYCLES - 1);
        setFormatter(new Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value % cycle);
            }
        });
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onValueChanged(newVal, getTag(), NewNumberPickerView.this);
                }
            }
        });
    }

    public void setScrollPosition(int value) {
        setValue(Math.max(0, Math.min(getMaxValue(), value)));
    }

    public void setListener(OnValueChanged listener) {
        this.listener = listener;
    }
}
