package com.talrolio.android.nil.sec.data.lib;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class TrashPathPolicy {

    public static final String DIRECTORY_NAME = "recently_deleted";

    private final Context context;

    public TrashPathPolicy(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Builds <app external files dir>/recently_deleted/<recordId>/<trashFileName>, using the
     * volume that holds the original where one matches. Throws IOException when a directory can't
     * be created.
     */
    public File createTrashFile(String originalPath, String recordId, String trashFileName) throws IOException {
        File volumeAppDir = findVolumeAppDirectory(originalPath);
        File trashDir = new File(volumeAppDir, DIRECTORY_NAME);
        if (!trashDir.exists() && !trashDir.mkdirs()) {
            throw new IOException("trash directory");
        }
        // The .nomedia marker keeps media scanners from indexing trashed files. A failure to
        // create it is ignored.
        File marker = new File(trashDir, ".nomedia");
        if (!marker.exists()) {
            marker.createNewFile();
        }
        File recordDir = new File(trashDir, recordId);
        if (!recordDir.exists() && !recordDir.mkdirs()) {
            throw new IOException("record directory");
        }
        return new File(recordDir, trashFileName);
    }

    /**
     * Falls back to a folder under the public Movies directory when the original parent is
     * missing, can't be created or isn't writable. Never returns an existing file: "clip.mp4"
     * becomes "clip (1).mp4", then "clip (2).mp4".
     */
    public File resolveRestoreFile(String originalPath, String originalFileName) {
        File originalParent = originalPath == null ? null : new File(originalPath).getParentFile();
        File restoreParent = originalParent;
        if (restoreParent == null || (!restoreParent.exists() && !restoreParent.mkdirs()) || !restoreParent.canWrite()) {
            File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            restoreParent = new File(movies, "MoboPlayer Restored");
            if (!restoreParent.exists()) {
                restoreParent.mkdirs();
            }
        }
        String fileName = originalFileName == null || originalFileName.length() == 0
                ? "restored_video"
                : originalFileName;
        File target = new File(restoreParent, fileName);
        int count = 1;
        while (target.exists()) {
            int dot = fileName.lastIndexOf('.');
            // dot > 0 keeps a leading-dot name such as ".hidden" whole, giving ".hidden (1)".
            String prefix = dot > 0 ? fileName.substring(0, dot) : fileName;
            String ext = dot > 0 ? fileName.substring(dot) : "";
            target = new File(restoreParent, prefix + " (" + count + ")" + ext);
            count++;
        }
        return target;
    }

    public static boolean isTrashPath(Context context, String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        // Backslashes count as separators and matching ignores case. Common trash folder names,
        // ".trashed-" file prefixes and this app's recently_deleted folder on every volume all
        // count as trash.
        String normalized = path.replace('\\', '/').toLowerCase(Locale.US);
        if (normalized.contains("/.moboplayertrash/")
                || normalized.contains("/.globaltrash/")
                || normalized.contains("/.trash/")
                || normalized.contains("/.trash-")) {
            return true;
        }
        File file = new File(path);
        String name = file.getName().toLowerCase(Locale.US);
        if (name.startsWith(".trashed-")) {
            return true;
        }
        if (context != null) {
            File[] dirs = context.getApplicationContext().getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir != null && isChildOf(path, new File(dir, DIRECTORY_NAME).getAbsolutePath())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Canonical paths make symlinks and ".." irrelevant, with absolute paths used if resolving
     * fails. Appending the separator keeps "/a/bc" from counting as inside "/a/b".
     */
    public static boolean isChildOf(String childPath, String parentPath) {
        try {
            String child = new File(childPath).getCanonicalPath();
            String parent = new File(parentPath).getCanonicalPath();
            return child.equals(parent) || child.startsWith(parent + File.separator);
        } catch (IOException error) {
            String child = new File(childPath).getAbsolutePath();
            String parent = new File(parentPath).getAbsolutePath();
            return child.equals(parent) || child.startsWith(parent + File.separator);
        }
    }

    private File findVolumeAppDirectory(String originalPath) throws IOException {
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null || dirs.length == 0) {
            File fallback = context.getExternalFilesDir(null);
            if (fallback == null) {
                throw new IOException("external files");
            }
            return fallback;
        }

        String lowerOriginal = originalPath == null ? "" : originalPath.replace('\\', '/').toLowerCase(Locale.US);
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            String storageRoot = dir.getAbsolutePath().replace('\\', '/');
            // Cuts the path at "/Android/" to get the volume root, e.g.
            // "/storage/emulated/0/Android/data/pkg/files" gives "/storage/emulated/0".
            int marker = storageRoot.toLowerCase(Locale.US).indexOf("/android/");
            if (marker > 0) {
                storageRoot = storageRoot.substring(0, marker);
            }
            String lowerRoot = storageRoot.toLowerCase(Locale.US);
            if (lowerOriginal.equals(lowerRoot) || lowerOriginal.startsWith(lowerRoot + "/")) {
                return dir;
            }
        }

        // No volume root matched the original path, so the first available directory is used.
        for (File dir : dirs) {
            if (dir != null) {
                return dir;
            }
        }
        throw new IOException("external files");
    }
}
