// Stand-in for Cling 1.0 (org.teleal.cling, not served by any registry): only the members this app calls.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Registry {
    private final List<Device> devices = new ArrayList<Device>();
    private final List<RegistryListener> listeners = new ArrayList<RegistryListener>();

    public synchronized void addDevice(Device device) {
        devices.add(device);
        for (RegistryListener l : new ArrayList<RegistryListener>(listeners)) {
            l.deviceAdded(this, device);
        }
    }

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<Device>(devices);
    }

    public synchronized void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public synchronized void announce() {
        for (Device d : devices) {
            for (RegistryListener l : new ArrayList<RegistryListener>(listeners)) {
                l.deviceAdded(this, d);
            }
        }
    }
}
