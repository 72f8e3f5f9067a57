// Stand-in for Cling 1.0 (org.teleal.cling, not served by any registry): only the members this app calls.
// A LocalDevice is hosted on this machine. The one used here is a plain stand-in media renderer
// (AVTransport and RenderingControl): it keeps the pushed URI, the transport state, the position,
// the volume and the mute flag, and answers the actions with them. It plays nothing.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UDN;

public class LocalDevice extends Device<DeviceIdentity, LocalDevice, LocalService> {
    public String currentURI = null;
    public String transportState = "NO_MEDIA_PRESENT";
    public String relTime = "00:00:00";
    public int volume = 50;
    public boolean mute = false;

    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details) {
        super(identity, type, details);
    }

    /** The stand-in renderer on this machine. */
    public static LocalDevice createStandInRenderer(String friendlyName, String udn) {
        final LocalDevice d = new LocalDevice(new DeviceIdentity(new UDN(udn), "http://127.0.0.1:49152/dev/" + udn + "/desc.xml"),
                new DeviceType("schemas-upnp-org", "MediaRenderer", 1), new DeviceDetails(friendlyName));
        d.services.add(new LocalService(new UDAServiceType("AVTransport"),
                "SetAVTransportURI", "Play", "Pause", "Stop", "Seek") {
            @Override
            public void execute(ActionInvocation<LocalService> inv) throws Exception {
                String name = inv.getAction().getName();
                if ("SetAVTransportURI".equals(name)) {
                    Object uri = inv.getInput("CurrentURI");
                    if (uri == null || uri.toString().length() == 0) {
                        throw new Exception("No CurrentURI");
                    }
                    d.currentURI = uri.toString();
                    d.transportState = "STOPPED";
                    d.relTime = "00:00:00";
                } else if (d.currentURI == null) {
                    throw new Exception("Transition not available");
                } else if ("Play".equals(name)) {
                    d.transportState = "PLAYING";
                } else if ("Pause".equals(name)) {
                    d.transportState = "PAUSED_PLAYBACK";
                } else if ("Stop".equals(name)) {
                    d.transportState = "STOPPED";
                    d.relTime = "00:00:00";
                } else if ("Seek".equals(name)) {
                    d.relTime = String.valueOf(inv.getInput("Target"));
                }
            }
        });
        d.services.add(new LocalService(new UDAServiceType("RenderingControl"),
                "SetVolume", "GetVolume", "SetMute", "GetMute") {
            @Override
            public void execute(ActionInvocation<LocalService> inv) throws Exception {
                String name = inv.getAction().getName();
                if ("SetVolume".equals(name)) {
                    d.volume = Integer.parseInt(String.valueOf(inv.getInput("DesiredVolume")));
                } else if ("GetVolume".equals(name)) {
                    inv.setOutput("CurrentVolume", d.volume);
                } else if ("SetMute".equals(name)) {
                    d.mute = Boolean.parseBoolean(String.valueOf(inv.getInput("DesiredMute")));
                } else if ("GetMute".equals(name)) {
                    inv.setOutput("CurrentMute", d.mute);
                }
            }
        });
        return d;
    }
}
