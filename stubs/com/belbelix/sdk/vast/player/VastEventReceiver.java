// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.player;

import android.content.Context;

/** Passes the ad screen's events to the one subscribed callback. */
public class VastEventReceiver {

    public interface Callback {
        void clicked();
        void completed();
        void started();
        void closed();
        void error();
    }

    private static Callback callback;

    public static synchronized void subscribe(Callback c) { callback = c; }
    public static synchronized void unsubscribe() { callback = null; }

    private static synchronized Callback current() { return callback; }

    public static void sendClicked(Context context) { Callback c = current(); if (c != null) c.clicked(); }
    public static void sendCompleted(Context context) { Callback c = current(); if (c != null) c.completed(); }
    public static void sendStarted(Context context) { Callback c = current(); if (c != null) c.started(); }
    public static void sendClosed(Context context) { Callback c = current(); if (c != null) c.closed(); }
    public static void sendError(Context context) { Callback c = current(); if (c != null) c.error(); }
}
