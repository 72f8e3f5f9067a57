package com.talrolio.android.nil.sec.data.lib.usb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The USB volumes the user granted through the system folder picker (document trees of the
 * external-storage provider), kept across runs. Folders are named by paths under
 * "/storage/&lt;volume id&gt;"; each is read through the granted tree.
 */
public final class UsbVolumeRegistry {

    /** addGrant results. */
    public static final int GRANT_OK = 0;
    public static final int GRANT_NOT_REMOVABLE = 1;
    public static final int GRANT_UNSUPPORTED = 2;
    public static final int GRANT_FAILED = 3;

    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String PREFS = "usb_volume_registry";
    private static final String KEY_TREES = "tree_uris";

    public static final class UsbVolume {
        public final Uri treeUri;
        /** Document id of the tree root, e.g. "1A2B-3C4D:" or "1A2B-3C4D:Movies". */
        public final String rootDocumentId;
        /** Path that names the tree root, e.g. "/storage/1A2B-3C4D". */
        public final String rootPath;
        final String description;

        UsbVolume(Uri treeUri, String rootDocumentId, String rootPath, String description) {
            this.treeUri = treeUri;
            this.rootDocumentId = rootDocumentId;
            this.rootPath = rootPath;
            this.description = description;
        }

        public String getDisplayName() {
            if (description != null && description.length() > 0) {
                return description;
            }
            return rootPath.substring(rootPath.lastIndexOf('/') + 1);
        }
    }

    public static final class UsbDocument {
        public final String name;
        public final String path;
        public final boolean isDirectory;
        public final long size;
        public final long lastModified;

        UsbDocument(String name, String path, boolean isDirectory, long size, long lastModified) {
            this.name = name;
            this.path = path;
            this.isDirectory = isDirectory;
            this.size = size;
            this.lastModified = lastModified;
        }
    }

    private static UsbVolumeRegistry instance;

    private final Context context;
    private final SharedPreferences prefs;

    private UsbVolumeRegistry(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized UsbVolumeRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new UsbVolumeRegistry(context);
        }
        return instance;
    }

    /**
     * Keeps a tree the user picked. Returns GRANT_OK, GRANT_NOT_REMOVABLE (the internal storage),
     * GRANT_UNSUPPORTED (not a tree of the external-storage provider) or GRANT_FAILED.
     */
    public synchronized int addGrant(Uri treeUri) {
        try {
            if (treeUri == null || !AUTHORITY.equals(treeUri.getAuthority())
                    || !isTreeUri(treeUri)) {
                return GRANT_UNSUPPORTED;
            }
            String docId = DocumentsContract.getTreeDocumentId(treeUri);
            String volumeId = volumeIdOf(docId);
            if (volumeId.length() == 0) {
                return GRANT_UNSUPPORTED;
            }
            if ("primary".equalsIgnoreCase(volumeId)) {
                return GRANT_NOT_REMOVABLE;
            }
            StorageVolume storageVolume = findStorageVolume(volumeId);
            if (storageVolume != null && !storageVolume.isRemovable()) {
                return GRANT_NOT_REMOVABLE;
            }
            try {
                context.getContentResolver().takePersistableUriPermission(treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException ignore) {
                // A picker result without the persistable flag still reads until the app stops.
            }
            Set<String> trees = new HashSet<String>(prefs.getStringSet(KEY_TREES, new HashSet<String>()));
            trees.add(treeUri.toString());
            prefs.edit().putStringSet(KEY_TREES, trees).apply();
            return GRANT_OK;
        } catch (Exception e) {
            return GRANT_FAILED;
        }
    }

    /** Every granted volume, mounted or not. */
    public synchronized List<UsbVolume> getVolumes() {
        List<UsbVolume> volumes = new ArrayList<UsbVolume>();
        for (String tree : prefs.getStringSet(KEY_TREES, new HashSet<String>())) {
            try {
                Uri treeUri = Uri.parse(tree);
                String docId = DocumentsContract.getTreeDocumentId(treeUri);
                String volumeId = volumeIdOf(docId);
                String relative = docId.substring(docId.indexOf(':') + 1);
                String rootPath = "/storage/" + volumeId + (relative.length() == 0 ? "" : "/" + relative);
                String description = null;
                StorageVolume storageVolume = findStorageVolume(volumeId);
                if (storageVolume != null) {
                    description = storageVolume.getDescription(context);
                }
                volumes.add(new UsbVolume(treeUri, docId, rootPath, description));
            } catch (Exception ignore) {
            }
        }
        return volumes;
    }

    /** The granted volumes whose tree root can be read now. */
    public List<UsbVolume> getMountedVolumes() {
        List<UsbVolume> mounted = new ArrayList<UsbVolume>();
        for (UsbVolume volume : getVolumes()) {
            Cursor cursor = null;
            try {
                Uri rootUri = DocumentsContract.buildDocumentUriUsingTree(volume.treeUri,
                        volume.rootDocumentId);
                cursor = context.getContentResolver().query(rootUri,
                        new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    mounted.add(volume);
                }
            } catch (Exception ignore) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return mounted;
    }

    /** The files and folders in dirPath (a path under volume.rootPath); empty when unreadable. */
    public List<UsbDocument> listChildren(UsbVolume volume, String dirPath) {
        List<UsbDocument> children = new ArrayList<UsbDocument>();
        if (!dirPath.equals(volume.rootPath) && !dirPath.startsWith(volume.rootPath + "/")) {
            return children;
        }
        String relative = dirPath.substring(volume.rootPath.length());
        String docId = volume.rootDocumentId;
        if (relative.length() > 0) {
            docId = docId.endsWith(":") ? docId + relative.substring(1) : docId + relative;
        }
        Cursor cursor = null;
        try {
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(volume.treeUri, docId);
            cursor = context.getContentResolver().query(childrenUri, new String[]{
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_MIME_TYPE,
                    DocumentsContract.Document.COLUMN_SIZE,
                    DocumentsContract.Document.COLUMN_LAST_MODIFIED}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name == null) {
                    continue;
                }
                boolean isDirectory = DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(1));
                long size = cursor.isNull(2) ? 0 : cursor.getLong(2);
                long lastModified = cursor.isNull(3) ? 0 : cursor.getLong(3);
                children.add(new UsbDocument(name, dirPath + "/" + name, isDirectory, size, lastModified));
            }
        } catch (Exception ignore) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return children;
    }

    private static boolean isTreeUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 2 && "tree".equals(segments.get(0));
    }

    private static String volumeIdOf(String docId) {
        int colon = docId == null ? -1 : docId.indexOf(':');
        return colon < 0 ? "" : docId.substring(0, colon);
    }

    private StorageVolume findStorageVolume(String volumeId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                if (volumeId.equalsIgnoreCase(volume.getUuid())) {
                    return volume;
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
