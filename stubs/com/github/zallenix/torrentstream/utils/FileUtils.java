// Stand-in for the torrent streaming library's FileUtils (native engine not available).
package com.github.zallenix.torrentstream.utils;

import java.io.File;

public class FileUtils {
    /** Deletes a file or a folder with everything in it. */
    public static boolean recursiveDelete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child);
            }
        }
        return file.delete();
    }
}
