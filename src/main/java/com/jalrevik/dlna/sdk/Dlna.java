package com.jalrevik.dlna.sdk;

import android.content.Context;

/**
 * Entry of the old DLNA SDK: keeps the application context that the media-server content reads
 * the media store through, and reports the service state to the listener given to init.
 */
public class Dlna {

    /** The port of the local file server that the resource URLs point at. */
    public static final int HTTP_PORT = 7863;

    public interface OnDlnaStateChangeListener {
        void onStateChange(ServiceManager.ServiceState state);
    }

    private static Context context;
    private static OnDlnaStateChangeListener listener;
    private static final ServiceManager serviceManager = new ServiceManager();

    public static void init(Context ctx, OnDlnaStateChangeListener l) {
        context = ctx.getApplicationContext();
        listener = l;
    }

    public static Context getContext() {
        return context;
    }

    /** Starts the services named by the flags (ServiceManager.SERVICE_*). */
    public static void start(int services) {
        serviceManager.start(services, listener);
    }

    public static void stop() {
        serviceManager.stop(listener);
    }
}
