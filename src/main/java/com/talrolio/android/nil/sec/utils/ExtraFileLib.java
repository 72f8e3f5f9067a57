package com.talrolio.android.nil.sec.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataVideo;

import java.util.ArrayList;

/**
 * Files on a removable SD card, which the app may only change through a document tree the user
 * granted (kept as a persisted uri permission), and content uris turned back into file paths.
 */
public class ExtraFileLib {
    static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /**
     * True for a file on a removable volume (/storage/XXXX-XXXX/...), not on the primary storage.
     */
    public static boolean isExternalStorageDocument(String path) {
        if (path == null || !path.startsWith("/storage/")) {
            return false;
        }
        String primary = Environment.getExternalStorageDirectory().getPath();
        return !path.startsWith(primary) && !path.startsWith("/storage/emulated/")
                && !path.startsWith("/storage/self/");
    }

    public static boolean isExternalStorageDocument(ArrayList<DataVideo> list) {
        if (list != null) {
            for (DataVideo dataVideo : list) {
                if (dataVideo != null && isExternalStorageDocument(dataVideo.filefullpath)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isExternalStorageFolder(ArrayList<DataFolder> list) {
        if (list != null) {
            for (DataFolder dataFolder : list) {
                if (dataFolder != null && isExternalStorageDocument(dataFolder.getFolderPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the user has granted write access to an SD card tree.
     */
    public static boolean hasExternalSDCardPermission(Context context) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            Uri uri = permission.getUri();
            if (permission.isWritePermission() && EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The document uri of path inside a granted SD card tree, or null when no granted tree holds
     * it.
     */
    public static String getExternalStorageDocumentUri(Context context, String path) {
        if (path == null) {
            return null;
        }
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            Uri treeUri = permission.getUri();
            if (!permission.isWritePermission() || !EXTERNAL_STORAGE_AUTHORITY.equals(treeUri.getAuthority())) {
                continue;
            }
            try {
                String treeId = DocumentsContract.getTreeDocumentId(treeUri);
                int colon = treeId.indexOf(':');
                String volume = colon < 0 ? treeId : treeId.substring(0, colon);
                String treePath = colon < 0 ? "" : treeId.substring(colon + 1);
                String volumeRoot = "/storage/" + volume;
                if (!(path.equals(volumeRoot) || path.startsWith(volumeRoot + "/"))) {
                    continue;
                }
                String relative = path.substring(volumeRoot.length());
                while (relative.startsWith("/")) {
                    relative = relative.substring(1);
                }
                while (relative.endsWith("/")) {
                    relative = relative.substring(0, relative.length() - 1);
                }
                if (treePath.length() > 0 && !(relative.equals(treePath) || relative.startsWith(treePath + "/"))) {
                    continue;
                }
                return DocumentsContract.buildDocumentUriUsingTree(treeUri, volume + ":" + relative).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The file path behind a file, document or media uri; null when it can't be found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (uri.getScheme() == null) {
            return uri.toString();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if (EXTERNAL_STORAGE_AUTHORITY.equals(authority)) {
                String[] split = docId.split(":", 2);
                String rest = split.length > 1 ? split[1] : "";
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + rest;
                }
                return "/storage/" + split[0] + "/" + rest;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
