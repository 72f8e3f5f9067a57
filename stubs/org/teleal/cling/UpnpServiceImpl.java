// Stand-in for Cling 1.0 (org.teleal.cling, not served by any registry): only the members this app calls.
// The UPnP stack: a registry that holds one stand-in media renderer on this machine, and a
// control point. No network discovery.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

public class UpnpServiceImpl {
    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint(registry);

    public UpnpServiceImpl(RegistryListener... listeners) {
        for (RegistryListener l : listeners) {
            registry.addListener(l);
        }
        registry.addDevice(LocalDevice.createStandInRenderer("Stand-in renderer", "stand-in-renderer-1"));
    }

    public Registry getRegistry() {
        return registry;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void shutdown() {
    }
}
