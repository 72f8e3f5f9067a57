package com.talrolio.android.nil.documentsmodule.model;

import android.content.Context;
import android.util.AtomicFile;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DocumentSnapshotCache {
    private static final String TAG = "DocumentSnapshotCache";
    private static final int MAGIC = 0x444F4353; // DOCS
    private static final int VERSION = 1;
    private static final int MAX_ENTRY_COUNT = 200_000;

    private final AtomicFile cacheFile;

    public DocumentSnapshotCache(Context context) {
        File file = new File(context.getApplicationContext().getFilesDir(), "document_snapshot.bin");
        cacheFile = new AtomicFile(file);
    }

    /**
     * Returns the cached files that still exist on disk. On a bad header or any read error, the
     * cache file is deleted and an empty list is returned.
     */
    public synchronized List<File> loadValidFiles() {
        List<File> files = new ArrayList<>();
        if (!cacheFile.getBaseFile().exists()) return files;
        try (FileInputStream input = cacheFile.openRead();
                DataInputStream data = new DataInputStream(input)) {
            int magic = data.readInt();
            int version = data.readInt();
            int count = data.readInt();
            // A wrong magic or version, or a negative count, invalidates the whole cache. The
            // upper cap keeps a corrupt count from driving a huge read loop.
            if (magic != MAGIC || version != VERSION || count < 0 || count > MAX_ENTRY_COUNT) {
                cacheFile.delete();
                return files;
            }
            for (int index = 0; index < count; index++) {
                // When interrupted, it returns only the entries read so far and keeps the cache
                // file.
                if (Thread.currentThread().isInterrupted()) break;
                String path = data.readUTF();
                if (!path.isEmpty()) {
                    File file = new File(path);
                    // Paths whose file no longer exists are dropped, so the result can be shorter
                    // than count.
                    if (file.exists()) files.add(file);
                }
            }
        } catch (IOException e) {
            // A truncated file ends here too. No partial list is ever returned after an error.
            Log.w(TAG, "Unable to read document snapshot", e);
            cacheFile.delete();
            files.clear();
        }
        return files;
    }

    public synchronized void saveFiles(List<File> files) {
        FileOutputStream output = null;
        try {
            output = cacheFile.startWrite();
            DataOutputStream data = new DataOutputStream(output);
            data.writeInt(MAGIC);
            data.writeInt(VERSION);
            data.writeInt(files.size());
            // writeUTF rejects a path longer than 65535 encoded bytes, and that abandons the whole
            // write.
            for (File file : files) data.writeUTF(file.getAbsolutePath());
            data.flush();
            // The base file is replaced only after a complete write. failWrite discards the
            // partial file.
            cacheFile.finishWrite(output);
        } catch (IOException e) {
            Log.w(TAG, "Unable to write document snapshot", e);
            if (output != null) cacheFile.failWrite(output);
        }
    }
}
