package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 数字滚轮：setRange设定取值范围，setScrollPosition滚到某个值，滚动后回调OnValueChanged
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChanged {
        void onValueChanged(int value, Object obj, NumberPickerView view);
    }

    private OnValueChanged listener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setFormatter(new Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onValueChanged(newVal, getTag(), NumberPickerView.this);
                }
            }
        });
    }

    public void setRange(int min, int max) {
        setMinValue(min);
        setMaxValue(Math.max(min, max));
    }

    public void setScrollPosition(int value) {
        setValue(Math.max(getMinValue(), Math.min(getMaxValue(), value)));
    }

    public void setListener(OnValueChanged listener) {
        this.listener = listener;
    }
}
