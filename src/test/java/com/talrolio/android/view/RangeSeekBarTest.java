package com.talrolio.android.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cut range rules: the range starts where it is set and stays between its shortest and longest length. */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {
    private final float[] range = new float[3];

    private final RangeSeekBar.RangeSeekBarListener listener = new RangeSeekBar.RangeSeekBarListener() {
        @Override
        public void onCreate(RangeSeekBar bar, float low, float high, float total, int lp, int hp) {
            range[0] = low; range[1] = high; range[2] = total;
        }

        @Override
        public void onSeek(RangeSeekBar bar, float low, float high, float total, int lp, int hp) {
        }

        @Override
        public void onSeekStart(RangeSeekBar bar, String low, String high, int lp, int hp) {
        }

        @Override
        public void onSeekStop(RangeSeekBar bar, float low, float high, float total) {
            range[0] = low; range[1] = high; range[2] = total;
        }
    };

    private static void drag(RangeSeekBar bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void theRangeKeepsBetweenItsShortestAndLongestLength() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 40);
        bar.setListener(listener);
        bar.setScaleRangeMaxPosition(120);
        bar.setCutScaleMin(1);
        bar.setCutScaleMax(30);
        bar.setCutScaleLast(10);
        bar.setCutLowStartPosition(20);
        assertEquals(20f, range[0], 0f);
        assertEquals(30f, range[1], 0f);

        // the end thumb dragged to the far right stops at the longest cut
        float usable = 1000 - 2 * 12 * bar.getResources().getDisplayMetrics().density;
        float perSecond = usable / 120;
        float x0 = 1000 - usable - (1000 - usable) / 2;
        drag(bar, x0 + 30 * perSecond, 999);
        assertEquals(50f, range[1], 0f);
        assertEquals(30f, range[2], 0f);

        // the start thumb dragged past the end stops at the shortest cut
        drag(bar, x0 + 20 * perSecond, 999);
        assertEquals(49f, range[0], 0f);
        assertEquals(1f, range[2], 0f);

        // a range longer than the scale is cut to the scale
        bar.setScaleRangeMaxPosition(5);
        assertEquals(0f, range[0], 0f);
        assertEquals(5f, range[1], 0f);
    }
}
