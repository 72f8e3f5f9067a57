package com.talrolio.android.nil.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.talrolio.android.nil_release.R;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuLib {

    /**
     * Opaque ARGB colours with alpha ff. The picks below choose among these.
     */
    private static int[] TEXTCOLOR = new int[]{0xffffffff, 0xff0000ff, 0xff00ff00, 0xffff0000, 0xffffff00,
            0xffd8d8bf, 0xffdb9370, 0xffe6e8fa, 0xffff7f00, 0xffff6ec7, 0xffe47833};

    public static BaseDanmaku getBaseDanmuku(Context context, String msg, long time) {
        Log.i("sendDanmaku", "" + msg + "  " + time);
        // The factory may return null; callers then get null back.
        BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku != null) {
            danmaku.text = msg;
            danmaku.padding = context.getResources().getDimensionPixelOffset(R.dimen.danmaku_padding);
            danmaku.margin = context.getResources().getDimensionPixelOffset(R.dimen.danmaku_margin);
            danmaku.cornerRadian = context.getResources().getDimensionPixelOffset(R.dimen.danmaku_corner_radian);
            // Alpha 0x66 is 102/255, about 40% opaque black behind the text.
            danmaku.backgroundColor = 0x66000000;
            danmaku.priority = 1;
            danmaku.isLive = true;
            danmaku.time = time;

            danmaku.textSize = context.getResources().getDimension(R.dimen.danmaku_text_size);

            // Math.random() is in [0,1), so the index is 0 to length−1. Text and border are drawn
            // separately and can differ.
            danmaku.textColor = TEXTCOLOR[(int) (Math.random() * TEXTCOLOR.length)];
            danmaku.textShadowColor = Color.TRANSPARENT;
            danmaku.borderColor = TEXTCOLOR[(int) (Math.random() * TEXTCOLOR.length)];
        }
        return danmaku;
    }
}
