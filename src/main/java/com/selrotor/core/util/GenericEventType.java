package com.selrotor.core.util;

/**
 * The device events that the event receivers report.
 */
public enum GenericEventType {
    ScreenOff, ScreenOn, ScreenOnUser, AllScreenEvents,
    PackageInstalled, PackageUpdated, PackageRemoved, AllPackageEvents,
    ConnectedByWiFi, ConnectedByMobile, NotConnected, AllNetworkEvents
}
