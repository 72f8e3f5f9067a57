package com.jalrevik.dlna.new_sdk.device;

import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

import java.util.ArrayList;

/**
 * Searches for media renderers (DMR) and reports each one found or gone as a DmrDevice.
 */
public class DmrDeviceManager {

	public interface OnSearchDmrDeviceListener {
		void onDeviceAdd(DmrDevice device);

		void onDeviceRemove(DmrDevice device);
	}

	private UpnpServiceImpl upnpService = null;
	private OnSearchDmrDeviceListener listener = null;
	private final ArrayList<DmrDevice> devices = new ArrayList<DmrDevice>();

	private final RegistryListener registryListener = new RegistryListener() {
		@Override
		public void deviceAdded(Registry registry, Device device) {
			if (!isRenderer(device)) {
				return;
			}
			DmrDevice dmr = new DmrDevice(device, upnpService.getControlPoint());
			OnSearchDmrDeviceListener l;
			synchronized (devices) {
				for (DmrDevice d : devices) {
					if (d.compareTo(dmr) == 0) {
						return;
					}
				}
				devices.add(dmr);
				l = listener;
			}
			if (l != null) {
				l.onDeviceAdd(dmr);
			}
		}

		@Override
		public void deviceRemoved(Registry registry, Device device) {
			if (!isRenderer(device)) {
				return;
			}
			DmrDevice gone = new DmrDevice(device, null);
			DmrDevice found = null;
			OnSearchDmrDeviceListener l;
			synchronized (devices) {
				for (DmrDevice d : devices) {
					if (d.compareTo(gone) == 0) {
						found = d;
					}
				}
				if (found == null) {
					return;
				}
				devices.remove(found);
				l = listener;
			}
			if (l != null) {
				l.onDeviceRemove(found);
			}
		}
	};

	private static boolean isRenderer(Device device) {
		return device != null && device.getType() != null
				&& "MediaRenderer".equals(device.getType().getType());
	}

	/**
	 * Starts the UPnP stack on first use and searches; each renderer is reported once.
	 */
	public void searchDmrDevices(OnSearchDmrDeviceListener listener) {
		synchronized (devices) {
			this.listener = listener;
		}
		if (upnpService == null) {
			// The listener joins once upnpService is set, as each device found is handed its control point.
			upnpService = new UpnpServiceImpl();
			upnpService.getRegistry().addListener(registryListener);
		}
		upnpService.getControlPoint().search();
	}

	public void removeAllDevices() {
		synchronized (devices) {
			devices.clear();
		}
	}

	/** Stops the search: no more callbacks, and the UPnP stack is shut down. */
	public void unBind() {
		synchronized (devices) {
			listener = null;
		}
		if (upnpService != null) {
			upnpService.getRegistry().removeListener(registryListener);
			upnpService.shutdown();
			upnpService = null;
		}
	}
}
