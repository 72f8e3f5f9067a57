// Stand-in for Cling 1.0 (org.teleal.cling, not served by any registry): only the members this app calls.
package org.teleal.cling.model.meta;

public class DeviceDetails {
    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
