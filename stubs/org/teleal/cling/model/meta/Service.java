// Stand-in for Cling 1.0 (org.teleal.cling, not served by any registry): only the members this app calls.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.types.ServiceType;

import java.util.Arrays;
import java.util.List;

public abstract class Service<D extends Device, S extends Service> {
    private final ServiceType serviceType;
    private final List<String> actionNames;

    protected Service(ServiceType serviceType, String... actionNames) {
        this.serviceType = serviceType;
        this.actionNames = Arrays.asList(actionNames);
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    /** Null when the service has no such action. */
    public Action<S> getAction(String name) {
        return actionNames.contains(name) ? new Action<S>(name, (S) this) : null;
    }

    /** Runs the invocation (the control message of a real UPnP service); throws on failure. */
    public abstract void execute(ActionInvocation<S> invocation) throws Exception;
}
