package com.selrotor.core.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;

/**
 * The core library's screen, package and network receivers: each is stopped before it can take a
 * broadcast, in Logger's static init, which reads its emptied decode table (nothing is decoded).
 */
@RunWith(RobolectricTestRunner.class)
public class EventsReceiversTest {

    private static void assertStoppedByLogger(Callable<Object> create) {
        try {
            create.call();
            fail("the receiver was created");
        } catch (LinkageError e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString(), trace.toString().contains("com.selrotor.core.log.Logger"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void screenPackageAndNetworkReceiversStopAtTheEmptiedLoggerTable() {
        final Context context = RuntimeEnvironment.getApplication();
        assertStoppedByLogger(ScreenEventsReceiver::new);
        assertStoppedByLogger(PackageEventsReceiver::new);
        assertStoppedByLogger(() -> new NetworkEventsReceiver(context));
    }
}
