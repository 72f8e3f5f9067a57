package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolio.moboplayer_release.R;

/**
 * 提示“长按快进/快退按钮可播放下一个/上一个”的气泡，点一下即关闭
 */
public class PlayNextOrPrevPopWindow {
    private final PopupWindow popupWindow;

    public PlayNextOrPrevPopWindow(Context context) {
        TextView tip = new TextView(context);
        tip.setText(R.string.player_long_press_play_next_or_prev_tip);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xCC333333);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        popupWindow = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow();
            }
        });
    }

    /**
     * @param yOffset 相对锚点的纵向偏移
     */
    public void showPopWindow(View anchor, int yOffset) {
        popupWindow.showAsDropDown(anchor, 0, yOffset, Gravity.START);
    }

    public void dismissPopWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
