package com.jalrevik.dlna.sdk.dmc;

import com.jalrevik.dlna.sdk.MediaInfo;

/**
 * A renderer found by the old SDK's DeviceManager; hands its actions on to the new SDK's device.
 */
public class DmrDevice {

    private final com.jalrevik.dlna.new_sdk.device.DmrDevice device;

    DmrDevice(com.jalrevik.dlna.new_sdk.device.DmrDevice device) {
        this.device = device;
    }

    public String getName() {
        return device.getName();
    }

    public void push(MediaInfo mediaInfo) {
        device.push(mediaInfo.toPushInfo(), null);
    }

    com.jalrevik.dlna.new_sdk.device.DmrDevice getDevice() {
        return device;
    }

    @Override
    public String toString() {
        return getName();
    }
}
