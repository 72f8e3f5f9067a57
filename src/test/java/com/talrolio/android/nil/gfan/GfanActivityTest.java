package com.talrolio.android.nil.gfan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The TEA test screen: both helpers give back the data they enciphered. */
@RunWith(RobolectricTestRunner.class)
public class GfanActivityTest {
    @Test
    public void bothTeaRoundTripsRestoreTheData() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Robolectric.buildActivity(GfanActivity.class).setup();
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertEquals(2, text.split("解密后的数据：1 2 3 4 5 6 7 8 ", -1).length - 1);
        assertEquals(1, text.split("加密后的数据：1 2 3 4 5 6 7 8 ", -1).length);
    }
}
