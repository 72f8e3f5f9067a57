// Stand-in for Cling 1.0 (org.teleal.cling, not served by any registry): only the members this app calls.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceType;

public abstract class LocalService extends Service<LocalDevice, LocalService> {
    protected LocalService(ServiceType serviceType, String... actionNames) {
        super(serviceType, actionNames);
    }
}
