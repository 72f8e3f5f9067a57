package com.talrolio.android.nil.sec.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 最近删除列表的一行数据，可以是视频、照片或普通文件。
 */
public class RecentlyDeletedItem {
    /** video / image / file */
    public String kind = "video";

    public String path;
    public String uri;
    public String displayName;
    public String mimeType;
    public long size;

    // 视频附加信息，保留 DataVideo 快照。
    public DataVideo snapshot;
    public long duration;
    public String resolution;
    public String thumbnailPath;

    /**
     * A null data still gives a "video" item, with null path, name and MIME type, zero size and
     * duration, and a null snapshot.
     */
    public static RecentlyDeletedItem ofVideo(DataVideo data) {
        RecentlyDeletedItem item = new RecentlyDeletedItem();
        item.kind = "video";
        item.path = data == null ? null : data.filefullpath;
        item.displayName = item.path == null ? null : new File(item.path).getName();
        item.mimeType = resolveMimeType(item.displayName);
        item.size = data == null ? 0 : data.fileSize;
        item.duration = data == null ? 0 : data.videoFullTime;
        item.resolution = data == null ? null : data.resolution;
        item.snapshot = data;
        return item;
    }

    /**
     * Provider columns take priority; the file on disk only fills gaps. A failed query or an empty
     * cursor is ignored, leaving the item with just its uri.
     */
    public static RecentlyDeletedItem ofImage(Context context, Uri uri) {
        RecentlyDeletedItem item = new RecentlyDeletedItem();
        item.kind = "image";
        item.uri = uri == null ? null : uri.toString();
        if (uri != null) {
            String[] cols = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE
            };
            try (Cursor c = context.getContentResolver().query(uri, cols, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    String path = getString(c, MediaStore.Images.Media.DATA);
                    String name = getString(c, MediaStore.Images.Media.DISPLAY_NAME);
                    long size = getLong(c, MediaStore.Images.Media.SIZE);
                    item.path = path;
                    // If the provider gives no display name, the last path segment is used, e.g.
                    // "/sdcard/DCIM/a.jpg" gives "a.jpg".
                    item.displayName = name != null ? name : (path == null ? null : new File(path).getName());
                    item.size = size;
                }
            } catch (Exception ignored) {
            }
            if (item.displayName == null && item.path != null) {
                item.displayName = new File(item.path).getName();
            }
            // Resolved only after displayName is final, because the MIME type comes from its
            // extension.
            item.mimeType = resolveMimeType(item.displayName);
            // A size of 0 or less from the provider falls back to the file length, which is 0 if
            // the file is gone.
            if (item.size <= 0 && item.path != null) {
                item.size = new File(item.path).length();
            }
        }
        return item;
    }

    /**
     * A null file still gives a "file" item, with null path and name and zero size.
     */
    public static RecentlyDeletedItem ofFile(File file) {
        RecentlyDeletedItem item = new RecentlyDeletedItem();
        item.kind = "file";
        if (file == null) {
            return item;
        }
        item.path = file.getAbsolutePath();
        item.displayName = file.getName();
        item.mimeType = resolveMimeType(item.displayName);
        item.size = file.length();
        return item;
    }

    /**
     * Returns null when there is no extension: "clip" and "clip." both give null, while
     * "Movie.MP4" looks up "mp4".
     */
    public static String resolveMimeType(String displayName) {
        if (displayName == null) {
            return null;
        }
        int dot = displayName.lastIndexOf('.');
        if (dot < 0 || dot >= displayName.length() - 1) {
            return null;
        }
        // Locale.US keeps lowercasing independent of the device locale, so 'I' always becomes 'i'.
        String ext = displayName.substring(dot + 1).toLowerCase(Locale.US);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String mimeType = map.getMimeTypeFromExtension(ext);
        return mimeType == null || mimeType.isEmpty() ? null : mimeType;
    }

    /**
     * A missing column (index -1) and an SQL NULL both map to null.
     */
    private static String getString(Cursor cursor, String column) {
        int idx = cursor.getColumnIndex(column);
        if (idx < 0 || cursor.isNull(idx)) {
            return null;
        }
        return cursor.getString(idx);
    }

    /**
     * A missing column and an SQL NULL both map to 0, which ofImage then treats as an unknown
     * size.
     */
    private static long getLong(Cursor cursor, String column) {
        int idx = cursor.getColumnIndex(column);
        if (idx < 0 || cursor.isNull(idx)) {
            return 0L;
        }
        return cursor.getLong(idx);
    }
}
