package com.talrolio.android.nil.sec.data.lib.usb;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;

import java.util.ArrayList;

/**
 * A folder containing media from a USB drive.
 */
public class UsbMediaFolder {

    /** Directory path of the folder. */
    public final String path;

    public final String name;

    public final ArrayList<DataVideo> videos = new ArrayList<DataVideo>();

    UsbMediaFolder(String path, String name) {
        this.path = path;
        this.name = name;
    }

    /**
     * Counted from file paths on every call. videos holds both video and music files, so this is a
     * subset of videos.size().
     */
    public int getAudioCount() {
        int count = 0;
        for (DataVideo video : videos) {
            if (LocalDecodeModelLib.checkIsMusic(video.filefullpath)) {
                count++;
            }
        }
        return count;
    }
}
