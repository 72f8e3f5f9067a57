package com.talrolio.android.nil.gfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The response parser answers its handler for every response, a broken one too. */
@RunWith(RobolectricTestRunner.class)
public class MoboResponseXmlParseLibTest {
    @Test
    public void aBrokenResponseStillAnswersTheHandlerWithAnEmptyList() {
        List<Message> got = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        new MoboResponseXmlParseLib(handler, "<response><product name=", 2).parse();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(2, got.get(0).what);
        assertEquals(2, got.get(0).arg1);
        assertTrue(((List<?>) got.get(0).obj).isEmpty());
    }
}
