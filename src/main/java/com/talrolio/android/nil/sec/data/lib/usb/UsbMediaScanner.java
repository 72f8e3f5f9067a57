package com.talrolio.android.nil.sec.data.lib.usb;

import android.content.Context;

import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.VideoDataSort;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Builds a folder -> media file list over USB document trees by walking
 * {@link UsbVolumeRegistry} instead of using {@link java.io.File}.
 */
public final class UsbMediaScanner {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    private UsbMediaScanner() {
    }

    /**
     * Scans the given volumes (blocking, so never call from the UI
     * thread). Cancellation is cooperative via {@code cancelled}.
     *
     * @return folders containing at least one valid media file, sorted by
     * path.
     */
    public static ArrayList<UsbMediaFolder> scan(Context context,
            List<UsbVolumeRegistry.UsbVolume> volumes, AtomicBoolean cancelled,
            ProgressListener listener) {
        UsbVolumeRegistry registry = UsbVolumeRegistry.getInstance(context);
        LocalDecodeModelLib decodeModel =
                LocalDecodeModelLib.getInstance(context);
        LocalDataManager dataManager = LocalDataManager.getInstance(context);

        VideoDataSort dataSort = new VideoDataSort();
        DataSort globalDataSort =
                dataManager.getDataGlobalSetting().getDataSort();
        ArrayList<UsbMediaFolder> result = new ArrayList<UsbMediaFolder>();
        int progress = 0;

        for (UsbVolumeRegistry.UsbVolume volume : volumes) {
            ArrayDeque<String> pending = new ArrayDeque<String>();
            pending.add(volume.rootPath);
            // Breadth-first walk of each volume. Cancellation is checked once per directory, so a
            // cancelled scan still returns, sorted, the folders finished so far.
            while (!pending.isEmpty() && !cancelled.get()) {
                String dirPath = pending.poll();
                UsbMediaFolder folder = null;
                for (UsbVolumeRegistry.UsbDocument child
                        : registry.listChildren(volume, dirPath)) {
                    if (shouldSkip(child.name)) {
                        continue;
                    }
                    if (child.isDirectory) {
                        pending.add(child.path);
                        continue;
                    }
                    if (!decodeModel.checkIsMedia(child.path)) {
                        continue;
                    }
                    DataVideo data = createVideo(child);
                    if (!dataManager.checkIsValid(data)) {
                        continue;
                    }
                    // A folder is only created for its first valid media file, so directories
                    // without media never appear in the result.
                    if (folder == null) {
                        // The volume root takes the volume's display name. Other folders take
                        // their last path segment, e.g. "/root/Movies/HD" gives "HD".
                        String name = dirPath.equals(volume.rootPath)
                                ? volume.getDisplayName()
                                : dirPath.substring(
                                        dirPath.lastIndexOf('/') + 1);
                        folder = new UsbMediaFolder(dirPath, name);
                    }
                    folder.videos.add(data);
                    // The count of valid files runs on across volumes. It is reported once per
                    // folder that was added, not per file.
                    progress++;
                }
                if (folder != null) {
                    // Files follow the user's global sort setting when there is one, and fall back
                    // to name order otherwise.
                    if (globalDataSort != null) {
                        dataSort.sortBy(folder.videos,
                                globalDataSort.sortTypeIndex,
                                globalDataSort.isSortDesc);
                    } else {
                        dataSort.sortByName(folder.videos);
                    }
                    result.add(folder);
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            }
        }
        sortFolders(result);
        return result;
    }

    /**
     * Paths are compared ignoring case. UsbMediaCache also uses this, so scan results and the
     * cache keep the same order.
     */
    static void sortFolders(List<UsbMediaFolder> folders) {
        Collections.sort(folders, new Comparator<UsbMediaFolder>() {
            @Override
            public int compare(UsbMediaFolder left, UsbMediaFolder right) {
                return left.path.compareToIgnoreCase(right.path);
            }
        });
    }

    private static DataVideo createVideo(UsbVolumeRegistry.UsbDocument document) {
        DataVideo data = new DataVideo();
        data.filefullpath = document.path;
        data.fileSize = document.size;
        data.lastModifyTime = document.lastModified;
        data.name = document.name;
        // Only the last extension is stripped: "a.b.mkv" gives "a.b". A dot at index 0 leaves the
        // name whole.
        int dotIndex = document.name.lastIndexOf('.');
        data.fileName = dotIndex > 0
                ? document.name.substring(0, dotIndex)
                : document.name;
        return data;
    }

    private static boolean shouldSkip(String name) {
        // Checks the name only, so it applies to files and directories alike.
        return name.startsWith(".")
                || name.startsWith("$")
                || "System Volume Information".equalsIgnoreCase(name)
                || "LOST.DIR".equalsIgnoreCase(name);
    }
}
