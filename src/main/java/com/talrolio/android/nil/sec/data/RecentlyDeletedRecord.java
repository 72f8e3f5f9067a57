package com.talrolio.android.nil.sec.data;

import java.io.File;

public class RecentlyDeletedRecord {
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_TRASH = "trash";
    public static final String ACTION_RESTORE = "restore";

    public static final String STATE_PREPARING = "preparing";
    public static final String STATE_READY = "ready";
    public static final String STATE_DELETING = "deleting";
    public static final String STATE_RESTORING = "restoring";
    public static final String STATE_ERROR = "error";

    public static final String BACKEND_FILE = "file";
    public static final String BACKEND_SAF = "saf";
    public static final String BACKEND_MEDIA_STORE = "media_store";

    public String id;
    public String sourceUri;
    public String sourcePath;
    public String trashUri;
    public String trashPath;
    public String thumbnailPath;
    public String originalParent;
    public String backendType;
    public long deletedAt;
    public long expiresAt;
    public String pendingDestinationUri;
    public String pendingDestinationPath;
    public String operationId;
    public String operationAction;
    public long operationStartedAt;
    public String displayName;
    public String mimeType;
    public long size;
    public long duration;
    public String resolution;
    public String state;
    public String errorMessage;

    public DataVideo snapshot;

    /**
     * Fills the stored snapshot in place when there is one, so the returned object is that same
     * snapshot. Otherwise a new DataVideo is built from the record fields.
     */
    public DataVideo toDataVideo(String fallbackPath) {
        boolean hasSnapshot = snapshot != null;
        DataVideo video = hasSnapshot ? snapshot : new DataVideo();
        String resolvedPath = fallbackPath;
        // A null or empty fallbackPath falls back to sourcePath.
        if (resolvedPath == null || resolvedPath.length() == 0) {
            resolvedPath = sourcePath;
        }
        video.filefullpath = resolvedPath;

        File actualFile = resolvedPath == null ? null : new File(resolvedPath);
        String fileName = actualFile == null ? displayName : actualFile.getName();
        // True when the file name taken from the path differs from the recorded displayName, e.g.
        // after a rename. The snapshot's names are then overwritten.
        boolean displayNameChanged = fileName != null && !fileName.equals(displayName);
        if (!hasSnapshot || video.fileName == null || video.fileName.length() == 0 || displayNameChanged) {
            video.fileName = stripSuffix(fileName);
        }
        if (!hasSnapshot || video.name == null || video.name.length() == 0 || displayNameChanged) {
            video.name = fileName == null ? "" : fileName;
        }
        // Prefers the current length on disk and falls back to the recorded size when the file no
        // longer exists.
        video.fileSize = actualFile != null && actualFile.exists() ? actualFile.length() : size;
        video.videoFullTime = duration;
        video.resolution = resolution;
        return video;
    }

    private String stripSuffix(String value) {
        if (value == null) {
            return "";
        }
        // index > 0 keeps leading-dot names whole: "clip.mp4" becomes "clip", but ".nomedia" stays
        // ".nomedia".
        int index = value.lastIndexOf('.');
        return index > 0 ? value.substring(0, index) : value;
    }
}
