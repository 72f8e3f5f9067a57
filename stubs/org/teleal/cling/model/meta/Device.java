// Stand-in for Cling 1.0 (org.teleal.cling, not served by any registry): only the members this app calls.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class Device<DI extends DeviceIdentity, D extends Device, S extends Service> {
    private final DI identity;
    private final DeviceType type;
    private final DeviceDetails details;
    protected final List<S> services = new ArrayList<S>();

    public Device(DI identity, DeviceType type, DeviceDetails details) {
        this.identity = identity;
        this.type = type;
        this.details = details;
    }

    public DI getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public S findService(ServiceType serviceType) {
        for (S s : services) {
            if (s.getServiceType().implementsVersion(serviceType)) {
                return s;
            }
        }
        return null;
    }
}
