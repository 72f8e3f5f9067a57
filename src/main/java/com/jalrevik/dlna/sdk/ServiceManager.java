package com.jalrevik.dlna.sdk;

/**
 * Tracks which of the old SDK's services (renderer control, media server) are running.
 */
public class ServiceManager {

    public static final int SERVICE_DMC = 1;
    public static final int SERVICE_DMS = 2;

    public enum ServiceState {
        STOPPED, STARTED
    }

    private int services;

    void start(int services, Dlna.OnDlnaStateChangeListener listener) {
        this.services = services;
        if (listener != null) listener.onStateChange(ServiceState.STARTED);
    }

    void stop(Dlna.OnDlnaStateChangeListener listener) {
        services = 0;
        if (listener != null) listener.onStateChange(ServiceState.STOPPED);
    }

    public boolean isRunning(int service) {
        return (services & service) != 0;
    }
}
