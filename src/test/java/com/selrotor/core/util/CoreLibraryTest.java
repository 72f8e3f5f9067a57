package com.selrotor.core.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.selrotor.com.evernote.android.job.v21.PlatformJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;

/**
 * The core library's job service and its screen, package and network receivers: each is stopped
 * before it can run, in Logger's static init, which reads its emptied decode table (nothing is
 * decoded).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreLibraryTest {

    private static void assertStoppedByLogger(Callable<Object> create) {
        Throwable thrown = null;
        try {
            create.call();
        } catch (Throwable e) {
            thrown = e;
        }
        assertNotNull("it was created", thrown);
        StringWriter trace = new StringWriter();
        thrown.printStackTrace(new PrintWriter(trace));
        assertTrue(trace.toString(), trace.toString().contains("com.selrotor.core.log.Logger"));
    }

    @Test
    public void jobServiceAndReceiversStopAtTheEmptiedLoggerTable() {
        final Context context = RuntimeEnvironment.getApplication();
        assertStoppedByLogger(ScreenEventsReceiver::new);
        assertStoppedByLogger(PackageEventsReceiver::new);
        assertStoppedByLogger(() -> new NetworkEventsReceiver(context));
        assertStoppedByLogger(() -> Robolectric.buildService(PlatformJobService.class).create().get());
    }
}
