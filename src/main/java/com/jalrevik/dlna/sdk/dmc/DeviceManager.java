package com.jalrevik.dlna.sdk.dmc;

import com.jalrevik.dlna.new_sdk.device.DmrDeviceManager;

import java.util.ArrayList;

/**
 * The old SDK's renderer search (one instance); the search itself is the new SDK's DmrDeviceManager.
 */
public class DeviceManager {

    public interface OnSearchDeviceCallback {
        void onDeviceAdd(DmrDevice device);

        void onDeviceDown(DmrDevice device);
    }

    private static DeviceManager instance;

    private final DmrDeviceManager manager = new DmrDeviceManager();
    private final ArrayList<DmrDevice> devices = new ArrayList<DmrDevice>();

    public static synchronized DeviceManager getInstance() {
        if (instance == null) instance = new DeviceManager();
        return instance;
    }

    public void clearDevices() {
        synchronized (devices) {
            devices.clear();
        }
        manager.removeAllDevices();
    }

    public void searchDevices(final OnSearchDeviceCallback callback) {
        manager.searchDmrDevices(new DmrDeviceManager.OnSearchDmrDeviceListener() {
            @Override
            public void onDeviceAdd(com.jalrevik.dlna.new_sdk.device.DmrDevice device) {
                DmrDevice d = new DmrDevice(device);
                synchronized (devices) {
                    devices.add(d);
                }
                if (callback != null) callback.onDeviceAdd(d);
            }

            @Override
            public void onDeviceRemove(com.jalrevik.dlna.new_sdk.device.DmrDevice device) {
                DmrDevice gone = null;
                synchronized (devices) {
                    for (DmrDevice d : devices) {
                        if (d.getDevice() == device) gone = d;
                    }
                    devices.remove(gone);
                }
                if (gone != null && callback != null) callback.onDeviceDown(gone);
            }
        });
    }
}
