package com.talrolio.android.nil.sec.data.lib.usb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Process-wide cache of the USB media scan result, keyed by the root
 * paths of the scanned volumes.
 */
public final class UsbMediaCache {

    private static final ArrayList<UsbMediaFolder> folders =
            new ArrayList<UsbMediaFolder>();

    /** Content roots already scanned. */
    private static final Set<String> scannedRoots = new HashSet<String>();

    private UsbMediaCache() {
    }

    /** Snapshot of the cached folders, sorted by path. */
    public static synchronized ArrayList<UsbMediaFolder> getFolders() {
        return new ArrayList<UsbMediaFolder>(folders);
    }

    /**
     * @return the subset of {@code volumes} whose content has never been
     * scanned (or was invalidated).
     */
    public static synchronized List<UsbVolumeRegistry.UsbVolume> getUnscanned(
            List<UsbVolumeRegistry.UsbVolume> volumes) {
        List<UsbVolumeRegistry.UsbVolume> result =
                new ArrayList<UsbVolumeRegistry.UsbVolume>();
        for (UsbVolumeRegistry.UsbVolume volume : volumes) {
            if (!scannedRoots.contains(volume.rootPath)) {
                result.add(volume);
            }
        }
        return result;
    }

    /**
     * Merges the fresh result of scanning {@code scanned} into the cache,
     * replacing whatever those volumes contributed before.
     */
    public static synchronized void put(
            List<UsbVolumeRegistry.UsbVolume> scanned,
            List<UsbMediaFolder> results) {
        // Old folders are removed before the new results are added, so rescanning a volume
        // replaces its folders instead of duplicating them. This also clears the roots, which the
        // loop below marks as scanned again.
        removeFoldersOf(scanned);
        for (UsbVolumeRegistry.UsbVolume volume : scanned) {
            scannedRoots.add(volume.rootPath);
        }
        folders.addAll(results);
        // Sorting again after the merge keeps the snapshot ordered by path across all volumes.
        UsbMediaScanner.sortFolders(folders);
    }

    /**
     * Drops everything belonging to volumes that are no longer mounted.
     *
     * @return whether anything was dropped from the cache.
     */
    public static synchronized boolean retainMounted(
            List<UsbVolumeRegistry.UsbVolume> mounted) {
        // Roots that are not mounted lose their scanned mark, and their folders are dropped.
        // changed is true if either set shrank.
        Set<String> mountedRoots = new HashSet<String>();
        for (UsbVolumeRegistry.UsbVolume volume : mounted) {
            mountedRoots.add(volume.rootPath);
        }
        boolean changed = scannedRoots.retainAll(mountedRoots);
        Iterator<UsbMediaFolder> it = folders.iterator();
        while (it.hasNext()) {
            if (!isUnderAny(it.next().path, mountedRoots)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Drops the content of {@code volumes} and forgets their scan state so
     * the next {@link #getUnscanned} includes them again.
     */
    public static synchronized void invalidate(
            List<UsbVolumeRegistry.UsbVolume> volumes) {
        // This also removes the roots from scannedRoots, so getUnscanned returns these volumes
        // again.
        removeFoldersOf(volumes);
    }

    /**
     * Touches the shared collections without its own lock, so it may only be called from the
     * synchronized methods.
     */
    private static void removeFoldersOf(
            List<UsbVolumeRegistry.UsbVolume> volumes) {
        Set<String> roots = new HashSet<String>();
        for (UsbVolumeRegistry.UsbVolume volume : volumes) {
            roots.add(volume.rootPath);
        }
        scannedRoots.removeAll(roots);
        Iterator<UsbMediaFolder> it = folders.iterator();
        while (it.hasNext()) {
            if (isUnderAny(it.next().path, roots)) {
                it.remove();
            }
        }
    }

    private static boolean isUnderAny(String folderPath, Set<String> roots) {
        for (String root : roots) {
            // Matching on root + "/" stops a root of "/usb1" from also claiming "/usb10/Movies".
            if (folderPath.equals(root)
                    || folderPath.startsWith(root + "/")) {
                return true;
            }
        }
        return false;
    }
}
