package com.talrolio.android.nil.sec.data.lib.usb;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the USB media cache fresh from USB host events.
 * <p>
 * {@link #queryState} reads the volume registry, checks for attached
 * mass-storage devices and drops cache entries whose volume is no longer
 * mounted.
 */
public final class UsbStorageMonitor {

    public static class State {
        /** Whether any mass-storage device is attached right now. */
        public final boolean deviceAttached;
        /** Volumes known to the registry. */
        public final List<UsbVolumeRegistry.UsbVolume> grantedVolumes;
        /** Volumes currently mounted. */
        public final List<UsbVolumeRegistry.UsbVolume> mountedVolumes;
        /** Whether the cache dropped anything belonging to unmounted disks. */
        public final boolean cacheChanged;

        State(boolean deviceAttached, List<UsbVolumeRegistry.UsbVolume> grantedVolumes,
                List<UsbVolumeRegistry.UsbVolume> mountedVolumes, boolean cacheChanged) {
            this.deviceAttached = deviceAttached;
            // Read-only views over the registry's lists, so callbacks cannot modify them through
            // State.
            this.grantedVolumes =
                    Collections.unmodifiableList(grantedVolumes);
            this.mountedVolumes =
                    Collections.unmodifiableList(mountedVolumes);
            this.cacheChanged = cacheChanged;
        }
    }

    public interface Callback {
        /** Always invoked on the main thread. */
        void onState(State state);
    }

    /**
     * With a single thread, reconciliations run one at a time in the order requested, and
     * retainMounted calls never overlap.
     */
    private static final ExecutorService executor =
            Executors.newSingleThreadExecutor();
    private static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    private UsbStorageMonitor() {
    }

    /** Filter for the USB attach/detach intents. */
    public static IntentFilter createUsbDeviceFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        return filter;
    }

    /** Whether {@code device} or any of its interfaces is of mass-storage class. */
    public static boolean isMassStorage(UsbDevice device) {
        if (device == null) {
            return false;
        }
        // Many drives report class 0 on the device and declare mass storage only on an interface,
        // so the interfaces are checked as well.
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass()
                    == UsbConstants.USB_CLASS_MASS_STORAGE) {
                return true;
            }
        }
        return false;
    }

    /** Cheap check: is a mass-storage device attached right now? */
    public static boolean hasMassStorageAttached(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(
                Context.USB_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            for (UsbDevice device : manager.getDeviceList().values()) {
                if (isMassStorage(device)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Full cache reconciliation, off the main thread. Reads the volume
     * registry and evicts cache entries whose volume isn't mounted.
     */
    public static void queryState(Context context,
            final Callback callback) {
        // The application context is captured so the queued task holds no reference to a
        // short-lived Activity.
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UsbVolumeRegistry registry =
                        UsbVolumeRegistry.getInstance(appContext);
                List<UsbVolumeRegistry.UsbVolume> granted = registry.getVolumes();
                List<UsbVolumeRegistry.UsbVolume> mounted = registry.getMountedVolumes();
                // Entries are evicted against mounted volumes only. A volume that is known but
                // unmounted loses its cached folders as well.
                boolean cacheChanged = UsbMediaCache.retainMounted(mounted);
                final State state = new State(
                        hasMassStorageAttached(appContext),
                        granted, mounted, cacheChanged);
                // The callback is posted to the main thread even when nothing changed, as the
                // Callback contract promises.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onState(state);
                    }
                });
            }
        });
    }
}
