package com.talrolio.android.nil.sec.data.lib;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.RecentlyDeletedRecord;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class RecentlyDeletedRepository {
    public static final String VIRTUAL_PATH = "/RecentlyDeleted";
    /**
     * Seven days, which is 604,800,000 ms.
     */
    public static final long RETENTION_MILLIS = 7L * 24L * 60L * 60L * 1000L;

    private static volatile RecentlyDeletedRepository instance;
    private final Context context;
    private final ContentResolver resolver;
    private final RecentlyDeletedStore store;
    private final TrashPathPolicy pathPolicy;

    /**
     * Holds the application context so the singleton never keeps an activity alive.
     */
    public static RecentlyDeletedRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (RecentlyDeletedRepository.class) {
                if (instance == null) {
                    instance = new RecentlyDeletedRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private RecentlyDeletedRepository(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.store = new RecentlyDeletedStore(context);
        this.pathPolicy = new TrashPathPolicy(context);
    }

    /**
     * Unlike getReadyRecords, this does not reconcile first, so the count can include records a
     * reconcile would drop.
     */
    public synchronized int getReadyCount() {
        int count = 0;
        long now = System.currentTimeMillis();
        for (RecentlyDeletedRecord record : store.getAll()) {
            if (isVisibleReadyRecord(record, now)) {
                count++;
            }
        }
        return count;
    }

    public synchronized ArrayList<RecentlyDeletedRecord> getReadyRecords() {
        reconcile();
        ArrayList<RecentlyDeletedRecord> result = new ArrayList<RecentlyDeletedRecord>();
        long now = System.currentTimeMillis();
        for (RecentlyDeletedRecord record : store.getAll()) {
            if (isVisibleReadyRecord(record, now)) {
                result.add(record);
            }
        }
        Collections.sort(result, new Comparator<RecentlyDeletedRecord>() {
            @Override
            public int compare(RecentlyDeletedRecord left, RecentlyDeletedRecord right) {
                // Newest deletions come first.
                return Long.compare(right.deletedAt, left.deletedAt);
            }
        });
        return result;
    }

    /**
     * For media-store records, only a successful query that reports the item missing or untrashed
     * returns null. When the query fails, the stored path is still used. A path reported by
     * MediaStore that differs from the stored one is saved.
     */
    public synchronized String getPlayablePath(String recordId) {
        reconcile();
        RecentlyDeletedRecord record = store.get(recordId);
        if (record == null || !isVisibleReadyRecord(record, System.currentTimeMillis())) {
            return null;
        }
        if ("media_store".equals(record.backendType)) {
            MediaInfo info = readRecordMediaInfo(record);
            if (info.querySucceeded && (!info.exists || !info.trashed)) {
                return null;
            }
            String path = info.path != null && info.path.length() != 0 ? info.path : record.trashPath;
            if (path == null || !new File(path).isFile()) {
                return null;
            }
            if (!path.equals(record.trashPath)) {
                record.trashPath = path;
                store.upsert(record);
            }
            return path;
        }
        if (record.trashPath == null) {
            return null;
        }
        File file = new File(record.trashPath);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * An expiry of zero or below means the record never expires.
     */
    private boolean isVisibleReadyRecord(RecentlyDeletedRecord record, long now) {
        return "ready".equals(record.state)
                && (record.expiresAt <= 0L || record.expiresAt > now);
    }

    /**
     * The expiry is the earlier of deletedAt plus the retention period and the expiry the system
     * reports. A non-positive anchor means the system gave none. Example: deletedAt 1000 gives
     * 604801000. With an anchor of 500000000, that earlier anchor wins.
     */
    private void applyRetentionPolicy(RecentlyDeletedRecord record, long anchorExpiresAt) {
        long retentionExpiresAt = record.deletedAt + RETENTION_MILLIS;
        record.expiresAt = anchorExpiresAt > 0L
                ? Math.min(retentionExpiresAt, anchorExpiresAt)
                : retentionExpiresAt;
    }

    /**
     * Records without a deletedAt are left alone. An expiry that is already at or before the
     * retention limit is kept. A zero, negative or later expiry is clamped to deletedAt plus seven
     * days and saved. So after reconcile, a record with a deletedAt never has an open-ended
     * expiry.
     */
    private void normalizeRetentionPolicy(RecentlyDeletedRecord record) {
        if (record.deletedAt <= 0L) {
            return;
        }
        long retentionExpiresAt = record.deletedAt + RETENTION_MILLIS;
        if (record.expiresAt > 0L && record.expiresAt <= retentionExpiresAt) {
            return;
        }
        record.expiresAt = retentionExpiresAt;
        store.upsert(record);
    }

    /**
     * A null list returns an empty result. Null entries and repeated paths are skipped. Paths
     * already in the trash are skipped without counting as failures. On API 30+, items indexed by
     * MediaStore are saved as "preparing" and go into one system trash request that the user must
     * confirm. Everything else is moved by the app at once.
     */
    public synchronized BatchResult moveToRecentlyDeleted(List<DataVideo> videos) {
        reconcile();
        BatchResult result = new BatchResult();
        result.action = "trash";
        result.operationId = UUID.randomUUID().toString();
        ArrayList<Uri> pendingUris = new ArrayList<Uri>();
        ArrayList<RecentlyDeletedRecord> pendingRecords = new ArrayList<RecentlyDeletedRecord>();
        HashSet<String> processedPaths = new HashSet<String>();
        if (videos == null) {
            return result;
        }
        for (DataVideo video : videos) {
            if (video == null || video.filefullpath == null || !processedPaths.add(video.filefullpath)) {
                continue;
            }
            if (TrashPathPolicy.isTrashPath(context, video.filefullpath)) {
                continue;
            }
            // Storage-document paths may not be visible through File, so they are not failed here.
            if (!new File(video.filefullpath).exists() && !ExtraFileLib.isExternalStorageDocument(video.filefullpath)) {
                result.failed.add(video.filefullpath);
                continue;
            }
            // The MediaStore trash is used only on API 30+. Lower levels always use the file
            // backend.
            MediaInfo mediaInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? findMediaInfoByPath(video.filefullpath)
                    : null;
            if (mediaInfo != null && mediaInfo.exists && mediaInfo.uri != null) {
                RecentlyDeletedRecord record = createRecord(video, result.operationId);
                record.backendType = "media_store";
                record.sourceUri = mediaInfo.uri.toString();
                record.trashUri = mediaInfo.uri.toString();
                record.mimeType = mediaInfo.mimeType;
                if (mediaInfo.size > 0L) {
                    record.size = mediaInfo.size;
                }
                if (mediaInfo.duration > 0L) {
                    // MediaStore duration is in milliseconds, but the record stores seconds with a
                    // minimum of 1. For example, 500 gives 1 and 90500 gives 90.
                    record.duration = Math.max(1L, mediaInfo.duration / 1000L);
                }
                // Nothing is added to the system request without a saved record, so reconcile can
                // always resolve it.
                if (!store.upsert(record)) {
                    result.failed.add(video.filefullpath);
                    continue;
                }
                pendingUris.add(mediaInfo.uri);
                pendingRecords.add(record);
            } else {
                moveWithFileBackend(video, result);
            }
        }
        if (!pendingRecords.isEmpty()) {
            try {
                // This only builds the request. Nothing changes until the caller launches
                // pendingIntent and then calls completeOperation with operationId.
                result.pendingIntent = MediaStore.createTrashRequest(resolver, pendingUris, true);
                result.pending.addAll(pendingRecords);
            } catch (Exception ignored) {
                // Fall back to moving the files ourselves when the system request is unavailable
                for (RecentlyDeletedRecord record : pendingRecords) {
                    // The preparing record is removed first because the file backend creates its
                    // own record with a new id from the original DataVideo.
                    store.remove(record.id);
                    moveWithFileBackend(record.snapshot, result);
                }
            }
        }
        return result;
    }

    /**
     * Only ready records are restored. Media-store records on API below 30 go through the file
     * path. Records are saved as "restoring" before the request, so a crash leaves them to
     * reconcilePending.
     */
    public synchronized BatchResult restore(List<String> recordIds) {
        reconcile();
        BatchResult result = new BatchResult();
        result.action = "restore";
        result.operationId = UUID.randomUUID().toString();
        ArrayList<Uri> pendingUris = new ArrayList<Uri>();
        ArrayList<RecentlyDeletedRecord> pendingRecords = new ArrayList<RecentlyDeletedRecord>();
        if (recordIds == null) {
            return result;
        }
        for (String recordId : recordIds) {
            RecentlyDeletedRecord record = store.get(recordId);
            if (record == null || !"ready".equals(record.state)) {
                continue;
            }
            if ("media_store".equals(record.backendType)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    // The Uri is parsed before the state changes, so a parse failure leaves the
                    // stored record as it was.
                    Uri uri = Uri.parse(record.trashUri == null ? record.sourceUri : record.trashUri);
                    record.state = "restoring";
                    record.operationId = result.operationId;
                    record.operationAction = "restore";
                    record.operationStartedAt = System.currentTimeMillis();
                    if (!store.upsert(record)) {
                        result.failed.add(record.displayName);
                        continue;
                    }
                    pendingUris.add(uri);
                    pendingRecords.add(record);
                } catch (Exception ignored) {
                    result.failed.add(record.displayName);
                }
            } else {
                restoreFileRecord(record, result);
            }
        }
        if (!pendingRecords.isEmpty()) {
            try {
                // false asks the system to take the items out of the trash.
                result.pendingIntent = MediaStore.createTrashRequest(resolver, pendingUris, false);
                result.pending.addAll(pendingRecords);
            } catch (Exception exception) {
                // The request could not be built, so each record returns to ready with the error
                // message.
                for (RecentlyDeletedRecord record : pendingRecords) {
                    record.errorMessage = exception.getMessage();
                    markReady(record);
                    result.failed.add(record.displayName);
                }
            }
        }
        return result;
    }

    /**
     * A file record whose trash file is missing on an unmounted volume fails and is kept. A trash
     * file missing on a mounted volume, or a null trashPath, counts as already deleted.
     */
    public synchronized BatchResult deletePermanently(List<String> recordIds) {
        reconcile();
        BatchResult result = new BatchResult();
        result.action = "delete";
        result.operationId = UUID.randomUUID().toString();
        ArrayList<Uri> pendingUris = new ArrayList<Uri>();
        ArrayList<RecentlyDeletedRecord> pendingRecords = new ArrayList<RecentlyDeletedRecord>();
        if (recordIds == null) {
            return result;
        }
        for (String recordId : recordIds) {
            RecentlyDeletedRecord record = store.get(recordId);
            if (record == null || !"ready".equals(record.state)) {
                continue;
            }
            if ("media_store".equals(record.backendType)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    Uri uri = Uri.parse(record.trashUri == null ? record.sourceUri : record.trashUri);
                    record.state = "deleting";
                    record.operationId = result.operationId;
                    record.operationAction = "delete";
                    record.operationStartedAt = System.currentTimeMillis();
                    if (!store.upsert(record)) {
                        result.failed.add(record.displayName);
                        continue;
                    }
                    pendingUris.add(uri);
                    pendingRecords.add(record);
                } catch (Exception ignored) {
                    result.failed.add(record.displayName);
                }
            } else {
                File file = record.trashPath == null ? null : new File(record.trashPath);
                if (file != null && !file.exists() && isStorageUnavailable(file)) {
                    result.failed.add(record.displayName);
                    continue;
                }
                if (file != null && file.exists() && !deleteFileAndParent(file)) {
                    result.failed.add(record.displayName);
                    continue;
                }
                store.remove(record.id);
                deleteThumbnail(record);
                result.completed.add(record);
            }
        }
        if (!pendingRecords.isEmpty()) {
            try {
                // After confirmation this removes the items for good, not just from the trash.
                result.pendingIntent = MediaStore.createDeleteRequest(resolver, pendingUris);
                result.pending.addAll(pendingRecords);
            } catch (Exception exception) {
                for (RecentlyDeletedRecord record : pendingRecords) {
                    record.errorMessage = exception.getMessage();
                    markReady(record);
                    result.failed.add(record.displayName);
                }
            }
        }
        return result;
    }

    /**
     * Called once the system confirmation returns. confirmed false cancels every record of the
     * operation. The action is read from the first record, since all records of one operation
     * share it. Each record is checked against MediaStore rather than trusting the confirmation.
     */
    public synchronized BatchResult completeOperation(String operationId, boolean confirmed) {
        BatchResult result = new BatchResult();
        result.operationId = operationId;
        ArrayList<RecentlyDeletedRecord> records = store.getByOperation(operationId);
        if (records.isEmpty()) {
            return result;
        }
        result.action = records.get(0).operationAction;
        for (RecentlyDeletedRecord record : records) {
            if (!confirmed) {
                cancelPendingRecord(record, result);
                continue;
            }
            Uri uri;
            try {
                uri = Uri.parse(record.trashUri == null ? record.sourceUri : record.trashUri);
            } catch (Exception exception) {
                cancelPendingRecord(record, result);
                continue;
            }
            MediaInfo info = readMediaInfo(uri);
            if (!info.querySucceeded) {
                // The record keeps its pending state, so reconcilePending can settle it later or
                // time it out.
                record.errorMessage = "verification";
                store.upsert(record);
                result.failed.add(record.displayName);
            } else if ("trash".equals(record.operationAction)) {
                if (info.exists && info.trashed) {
                    record.trashPath = info.path;
                    record.trashUri = uri.toString();
                    applyRetentionPolicy(record, info.expiresAt);
                    if (markReady(record)) {
                        result.completed.add(record);
                    } else {
                        result.failed.add(record.displayName);
                    }
                } else {
                    store.remove(record.id);
                    result.failed.add(record.displayName);
                }
            } else if ("restore".equals(record.operationAction)) {
                if (info.exists && !info.trashed) {
                    if (info.path != null && info.path.length() > 0) {
                        // MediaStore may place the restored file at a different path than the one
                        // stored.
                        record.sourcePath = info.path;
                        record.originalParent = new File(info.path).getParent();
                        record.displayName = new File(info.path).getName();
                    }
                    store.remove(record.id);
                    result.completed.add(record);
                    scanRestoredPath(record.sourcePath, record.mimeType);
                } else {
                    markReady(record);
                    result.failed.add(record.displayName);
                }
            } else if ("delete".equals(record.operationAction)) {
                if (!info.exists) {
                    store.remove(record.id);
                    deleteThumbnail(record);
                    result.completed.add(record);
                } else {
                    markReady(record);
                    result.failed.add(record.displayName);
                }
            }
        }
        return result;
    }

    /**
     * Only results of a trash action are applied. Media-store records appear in completed only
     * after completeOperation. A folder left empty is removed from the library.
     */
    public void removeCompletedFromLocalLibrary(BatchResult result) {
        if (result == null || !"trash".equals(result.action)
                || result.completed.isEmpty()) {
            return;
        }
        LocalDataManager localDataManager = LocalDataManager.getInstance(context);
        for (RecentlyDeletedRecord record : result.completed) {
            localDataManager.getDataGlobalSetting().removePlayedPath(record.sourcePath);
            DataFolder folder = localDataManager.getDataFolder(record.originalParent);
            if (folder != null) {
                folder.removeVideo(record.sourcePath);
                if (folder.getVideoList().isEmpty()) {
                    localDataManager.removeFolder(folder.getFolderPath());
                }
            }
        }
        localDataManager.saveFolderList(context);
        localDataManager.saveSetting(context);
    }

    /**
     * Only results of a restore action are applied. Records without a path or a parent directory
     * are skipped.
     */
    public void addCompletedToLocalLibrary(BatchResult result) {
        if (result == null || !"restore".equals(result.action)
                || result.completed.isEmpty()) {
            return;
        }
        LocalDataManager localDataManager = LocalDataManager.getInstance(context);
        for (RecentlyDeletedRecord record : result.completed) {
            if (record.sourcePath == null) {
                continue;
            }
            File target = new File(record.sourcePath);
            String parent = target.getParent();
            if (parent == null) {
                continue;
            }
            DataVideo video = record.toDataVideo(record.sourcePath);
            video.lastModifyTime = target.lastModified();
            localDataManager.addVideoTo(video, parent);
        }
        localDataManager.saveFolderList(context);
    }

    /**
     * New records start as "preparing" with the retention period counted from now. When the
     * DataVideo has no size, the size falls back to the file length.
     */
    private RecentlyDeletedRecord createRecord(DataVideo source, String operationId) {
        RecentlyDeletedRecord record = new RecentlyDeletedRecord();
        record.id = UUID.randomUUID().toString();
        record.sourcePath = source.filefullpath;
        record.originalParent = new File(source.filefullpath).getParent();
        record.displayName = new File(source.filefullpath).getName();
        record.mimeType = resolveMimeType(record.displayName);
        record.size = source.fileSize > 0L ? source.fileSize : new File(source.filefullpath).length();
        record.duration = source.videoFullTime;
        record.resolution = source.resolution;
        record.deletedAt = System.currentTimeMillis();
        applyRetentionPolicy(record, 0L);
        record.thumbnailPath = MediaLibrary.getThumbPath(source.filefullpath);
        record.state = "preparing";
        record.operationId = operationId;
        record.operationAction = "trash";
        record.operationStartedAt = record.deletedAt;
        record.snapshot = source;
        return record;
    }

    private String resolveMimeType(String displayName) {
        if (displayName != null) {
            int index = displayName.lastIndexOf('.');
            if (index >= 0 && index < displayName.length() - 1) {
                String extension = displayName.substring(index + 1).toLowerCase(Locale.US);
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (mime != null && mime.length() > 0) {
                    return mime;
                }
            }
        }
        return "video/*";
    }

    /**
     * The record is written three times. It is first saved as "preparing" before any trash file
     * exists. It is saved again with trashPath before the move, and finally as "ready" after the
     * move. After a crash, reconcile uses the last saved form to tell whether the data sits at the
     * source or in the trash.
     */
    private void moveWithFileBackend(DataVideo source, BatchResult result) {
        if (source == null || source.filefullpath == null) {
            return;
        }
        RecentlyDeletedRecord record = createRecord(source, result.operationId);
        record.backendType = ExtraFileLib.isExternalStorageDocument(source.filefullpath)
                ? "saf"
                : "file";
        try {
            if ("saf".equals(record.backendType)) {
                String uri = ExtraFileLib.getExternalStorageDocumentUri(context, source.filefullpath);
                if (uri != null && uri.length() > 0) {
                    record.sourceUri = uri;
                }
            }
        } catch (Exception ignored) {
        }
        if (!store.upsert(record)) {
            result.failed.add(record.sourcePath);
            return;
        }
        try {
            File target = pathPolicy.createTrashFile(record.sourcePath, record.id, record.displayName);
            record.trashPath = target.getAbsolutePath();
            if (!store.upsert(record)) {
                // The record could not be saved with its trash path, so the directory is removed,
                // but only if it is empty.
                deleteEmptyParent(target.getParentFile());
                result.failed.add(record.sourcePath);
                return;
            }
            moveSourceToTarget(record, target);
            record.state = "ready";
            record.operationId = null;
            record.operationAction = null;
            record.operationStartedAt = 0L;
            record.errorMessage = null;
            if (!store.upsert(record)) {
                // Throwing here sends control to the recovery branch. That branch sees the source
                // gone and the trash copy present, and tries once more to save the record as
                // ready.
                throw new IOException("record commit");
            }
            result.completed.add(record);
            removeMediaStoreEntry(record.sourcePath);
        } catch (Exception exception) {
            File sourceFile = new File(record.sourcePath);
            File target = record.trashPath == null ? null : new File(record.trashPath);
            Boolean sourcePresent = sourceExists(record);
            // The move already happened; keep the trashed copy
            if (!sourceFile.exists() && Boolean.FALSE.equals(sourcePresent)
                    && target != null && target.exists()) {
                record.state = "ready";
                record.operationId = null;
                record.operationAction = null;
                record.operationStartedAt = 0L;
                record.errorMessage = exception.getMessage();
                if (store.upsert(record)) {
                    result.completed.add(record);
                    removeMediaStoreEntry(record.sourcePath);
                    return;
                }
            }
            // Both copies exist, so the move did not take effect. The trash copy is removed and
            // the source is kept, so only one copy remains.
            if (target != null && target.exists()
                    && (sourceFile.exists() || Boolean.TRUE.equals(sourcePresent))) {
                target.delete();
                deleteEmptyParent(target.getParentFile());
            }
            // The error record is kept. reconcile promotes it to ready if the source later
            // disappears while the trash copy exists. Otherwise it drops the record after one day.
            record.state = "error";
            record.errorMessage = exception.getMessage();
            record.operationId = null;
            record.operationAction = null;
            record.operationStartedAt = 0L;
            store.upsert(record);
            result.failed.add(record.sourcePath);
        }
    }

    /**
     * A missing trash file fails the restore. The record is dropped unless its volume is
     * unmounted, in which case it is kept for a later try. pendingDestinationPath is saved before
     * any move so reconcilePending can find a partial result.
     */
    private void restoreFileRecord(RecentlyDeletedRecord record, BatchResult result) {
        File trash = record.trashPath == null ? null : new File(record.trashPath);
        if (trash == null || !trash.exists()) {
            if (trash == null || !isStorageUnavailable(trash)) {
                store.remove(record.id);
            }
            result.failed.add(record.displayName);
            return;
        }
        record.state = "restoring";
        record.operationId = result.operationId;
        record.operationAction = "restore";
        record.operationStartedAt = System.currentTimeMillis();
        record.pendingDestinationPath = record.sourcePath;
        record.pendingDestinationUri = null;
        if (!store.upsert(record)) {
            result.failed.add(record.displayName);
            return;
        }
        try {
            // Storage-document records try the document provider first. A null result falls
            // through to a plain file move.
            String restoredPath = "saf".equals(record.backendType)
                    ? restoreToSaf(record, trash)
                    : null;
            if (restoredPath == null) {
                File target = pathPolicy.resolveRestoreFile(record.sourcePath, record.displayName);
                record.pendingDestinationPath = target.getAbsolutePath();
                record.pendingDestinationUri = null;
                if (!store.upsert(record)) {
                    throw new IOException("restore prepare");
                }
                moveTrashToTarget(trash, target);
                restoredPath = target.getAbsolutePath();
            }
            record.sourcePath = restoredPath;
            record.originalParent = new File(restoredPath).getParent();
            record.displayName = new File(restoredPath).getName();
            record.pendingDestinationPath = restoredPath;
            store.upsert(record);
            store.remove(record.id);
            record.pendingDestinationPath = null;
            record.pendingDestinationUri = null;
            result.completed.add(record);
            scanRestoredPath(restoredPath, record.mimeType);
        } catch (Exception exception) {
            record.state = "ready";
            record.operationId = null;
            record.operationAction = null;
            record.operationStartedAt = 0L;
            record.pendingDestinationPath = null;
            record.pendingDestinationUri = null;
            record.errorMessage = exception.getMessage();
            store.upsert(record);
            result.failed.add(record.displayName);
        }
    }

    /**
     * A rename is tried first. When the record size is known (above 0), the result is checked
     * against it, and a failed check renames the file back. If the rename fails, the data is
     * copied from the file or, failing that, from sourceUri. The source is deleted only after the
     * copy checks out. If that delete fails, the copy is removed, so the source stays the only
     * copy.
     */
    private void moveSourceToTarget(RecentlyDeletedRecord record, File target) throws IOException {
        File source = new File(record.sourcePath);
        if (source.exists() && source.renameTo(target)) {
            if (!target.exists() || (record.size > 0L && target.length() != record.size)) {
                target.renameTo(source);
                throw new IOException("move verification");
            }
            return;
        }
        // Rename failed: copy the data, then delete the source
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            if (source.exists()) {
                try {
                    inputStream = new FileInputStream(source);
                } catch (Exception ignored) {
                    inputStream = null;
                }
            }
            if (inputStream == null && record.sourceUri != null) {
                inputStream = resolver.openInputStream(Uri.parse(record.sourceUri));
            }
            if (inputStream == null) {
                throw new IOException("source stream");
            }
            outputStream = new FileOutputStream(target);
            copy(inputStream, outputStream);
            // The data is synced to disk before the size check and before the source is deleted.
            outputStream.getFD().sync();
        } finally {
            close(inputStream);
            close(outputStream);
        }
        if (!target.exists() || (record.size > 0L && target.length() != record.size)) {
            target.delete();
            throw new IOException("copy verification");
        }
        if (!deleteSource(record, source)) {
            target.delete();
            throw new IOException("source delete");
        }
    }

    /**
     * The target's parent directories are created if needed. After a copy, the target is compared
     * with the trash file, which still exists at that point. The trash file is deleted only after
     * that check passes.
     */
    private void moveTrashToTarget(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("restore directory");
        }
        if (source.renameTo(target)) {
            deleteEmptyParent(source.getParentFile());
            return;
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(target);
            copy(inputStream, outputStream);
            outputStream.getFD().sync();
        } finally {
            close(inputStream);
            close(outputStream);
        }
        if (target.length() != source.length()) {
            target.delete();
            throw new IOException("restore verification");
        }
        if (!source.delete()) {
            target.delete();
            throw new IOException("trash delete");
        }
        deleteEmptyParent(source.getParentFile());
    }

    /**
     * Returns null when the caller should fall back to a plain file move. The document is created
     * and the record is saved with pendingDestinationUri before any data is written. This lets
     * reconcilePending find and remove a partial document after a crash.
     */
    private String restoreToSaf(RecentlyDeletedRecord record, File source) {
        Uri target = null;
        try {
            String parentUriText = ExtraFileLib.getExternalStorageDocumentUri(
                    context,
                    record.originalParent
            );
            if (parentUriText == null || parentUriText.length() == 0) {
                return null;
            }
            Uri parentUri = Uri.parse(parentUriText);
            target = DocumentsContract.createDocument(
                    resolver,
                    parentUri,
                    record.mimeType != null ? record.mimeType : "video/*",
                    record.displayName
            );
            if (target == null) {
                return null;
            }
            // The provider may rename the document to avoid a clash
            String actualName = queryDisplayName(target);
            if (actualName == null || actualName.length() == 0) {
                actualName = record.displayName;
            }
            // The restored path is built from the original parent plus the name the provider
            // actually used.
            String restoredPath = new File(record.originalParent, actualName).getAbsolutePath();
            record.sourceUri = target.toString();
            record.pendingDestinationPath = restoredPath;
            record.pendingDestinationUri = target.toString();
            if (!store.upsert(record)) {
                deleteDocument(target);
                return null;
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(source);
                outputStream = resolver.openOutputStream(target, "w");
                if (outputStream == null) {
                    deleteDocument(target);
                    return null;
                }
                copy(inputStream, outputStream);
                outputStream.flush();
            } finally {
                close(inputStream);
                close(outputStream);
            }
            long restoredSize = queryDocumentSize(target);
            // The size check is skipped when the record size is unknown (0) or the provider size
            // could not be read (-1).
            if (record.size > 0L && restoredSize >= 0L && restoredSize != record.size) {
                deleteDocument(target);
                return null;
            }
            // The trash file is deleted only after the document holds a verified copy. If the
            // delete fails, the new document is removed instead.
            if (!source.delete()) {
                deleteDocument(target);
                return null;
            }
            deleteEmptyParent(source.getParentFile());
            return restoredPath;
        } catch (Exception ignored) {
            if (target != null) {
                deleteDocument(target);
            }
            return null;
        }
    }

    private String queryDisplayName(Uri uri) {
        try (Cursor cursor = resolver.query(
                uri,
                new String[]{android.provider.OpenableColumns.DISPLAY_NAME},
                null,
                null,
                null
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                return getString(cursor, android.provider.OpenableColumns.DISPLAY_NAME);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns -1 when the size cannot be read.
     */
    private long queryDocumentSize(Uri uri) {
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = resolver.openFileDescriptor(uri, "r");
            return descriptor == null ? -1L : descriptor.getStatSize();
        } catch (Exception ignored) {
            return -1L;
        } finally {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void deleteDocument(Uri uri) {
        try {
            DocumentsContract.deleteDocument(resolver, uri);
        } catch (Exception ignored) {
        }
    }

    /**
     * querySucceeded stays false on a null cursor or an exception. exists is true when a row came
     * back.
     */
    private DocumentInfo readDocumentInfo(Uri uri) {
        DocumentInfo info = new DocumentInfo();
        if (uri == null) {
            return info;
        }
        try (Cursor cursor = resolver.query(
                uri,
                new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID},
                null,
                null,
                null
        )) {
            if (cursor != null) {
                info.querySucceeded = true;
                info.exists = cursor.moveToFirst();
            }
        } catch (Exception ignored) {
        }
        return info;
    }

    /**
     * Tries a plain file delete, then the document provider. The last fallback reports success
     * when the source no longer exists.
     */
    private boolean deleteSource(RecentlyDeletedRecord record, File source) {
        if (source.exists() && source.delete()) {
            return true;
        }
        if (record.sourceUri != null) {
            try {
                return DocumentsContract.deleteDocument(resolver, Uri.parse(record.sourceUri));
            } catch (Exception ignored) {
            }
        }
        return !source.exists();
    }

    private void reconcile() {
        long now = System.currentTimeMillis();
        for (RecentlyDeletedRecord record : store.getAll()) {
            normalizeRetentionPolicy(record);
            if ("ready".equals(record.state)) {
                if ("media_store".equals(record.backendType)) {
                    // An expired media-store record is only dropped from the store. The file
                    // itself is left to MediaStore.
                    if (record.expiresAt > 0L && record.expiresAt <= now) {
                        store.remove(record.id);
                        deleteThumbnail(record);
                        continue;
                    }
                    MediaInfo info = readRecordMediaInfo(record);
                    // A failed query says nothing about the item, so the record is kept unchanged.
                    if (!info.querySucceeded) {
                        continue;
                    }
                    if (!info.exists) {
                        store.remove(record.id);
                        deleteThumbnail(record);
                    } else if (!info.trashed) {
                        // Restored outside the app
                        updateRecordFromMediaInfo(record, info);
                        store.remove(record.id);
                        addRecordToLocalLibrary(record);
                    }
                } else {
                    File trash = record.trashPath == null ? null : new File(record.trashPath);
                    if (trash == null) {
                        store.remove(record.id);
                        deleteThumbnail(record);
                    } else if (!trash.exists()) {
                        // A trash file missing on an unmounted volume keeps its record until the
                        // volume returns.
                        if (!isStorageUnavailable(trash)) {
                            store.remove(record.id);
                            deleteThumbnail(record);
                        }
                    } else if (record.expiresAt > 0L && record.expiresAt <= now
                            && deleteFileAndParent(trash)) {
                        store.remove(record.id);
                        deleteThumbnail(record);
                    }
                }
            } else if ("preparing".equals(record.state)
                    || "restoring".equals(record.state)
                    || "deleting".equals(record.state)) {
                reconcilePending(record, now);
            } else if ("error".equals(record.state)) {
                File trash = record.trashPath == null ? null : new File(record.trashPath);
                Boolean sourceExists = sourceExists(record);
                if (sourceExists == null) {
                    continue;
                }
                // The earlier move actually finished, so the error record becomes a normal ready
                // record.
                if (trash != null && trash.exists() && !sourceExists.booleanValue()) {
                    markReady(record);
                    removeRecordFromLocalLibrary(record);
                    continue;
                }
                // Drop failed records after one day
                if (record.deletedAt + 86400000L < now
                        && (trash == null || trash.exists() || !isStorageUnavailable(trash))) {
                    // 86,400,000 ms is one day. A record whose trash file is missing on an
                    // unmounted volume is kept past that. The trash copy is deleted only while the
                    // source still exists, so one copy always survives.
                    if (trash != null && trash.exists() && sourceExists.booleanValue()) {
                        deleteFileAndParent(trash);
                    }
                    store.remove(record.id);
                }
            }
        }
    }

    /**
     * The timeout starts at operationStartedAt, or at deletedAt when that is unset. 600,000 ms is
     * ten minutes. An unconfirmed media-store trash is dropped after the timeout. An unconfirmed
     * restore or delete goes back to ready. A query failure leaves the record for the next pass.
     */
    private void reconcilePending(RecentlyDeletedRecord record, long now) {
        // Pending operations time out after ten minutes
        boolean expired = (record.operationStartedAt > 0L ? record.operationStartedAt : record.deletedAt)
                + 600000L < now;
        if ("media_store".equals(record.backendType)) {
            MediaInfo info = readRecordMediaInfo(record);
            if (!info.querySucceeded) {
                return;
            }
            if ("trash".equals(record.operationAction)) {
                if (info.exists && info.trashed) {
                    record.trashPath = info.path;
                    applyRetentionPolicy(record, info.expiresAt);
                    if (markReady(record)) {
                        removeRecordFromLocalLibrary(record);
                    }
                } else if (expired) {
                    store.remove(record.id);
                }
            } else if ("restore".equals(record.operationAction)) {
                if (info.exists && !info.trashed) {
                    updateRecordFromMediaInfo(record, info);
                    store.remove(record.id);
                    addRecordToLocalLibrary(record);
                    scanRestoredPath(record.sourcePath, record.mimeType);
                } else if (!info.exists) {
                    store.remove(record.id);
                    deleteThumbnail(record);
                } else if (expired) {
                    markReady(record);
                }
            } else if ("delete".equals(record.operationAction)) {
                if (!info.exists) {
                    store.remove(record.id);
                    deleteThumbnail(record);
                } else if (expired) {
                    markReady(record);
                }
            }
            return;
        }
        File source = record.sourcePath == null ? null : new File(record.sourcePath);
        File trash = record.trashPath == null ? null : new File(record.trashPath);
        // The trash file is missing only because its volume is unmounted, so the record waits
        // instead of being judged.
        if (trash != null && !trash.exists() && isStorageUnavailable(trash)) {
            return;
        }
        if ("trash".equals(record.operationAction)) {
            Boolean sourceExists = sourceExists(record);
            if (sourceExists == null) {
                return;
            }
            // Trash copy present and source gone means the move finished.
            if (trash != null && trash.exists() && !sourceExists.booleanValue()) {
                if (markReady(record)) {
                    removeRecordFromLocalLibrary(record);
                }
            } else if (sourceExists.booleanValue()) {
                if (trash != null && trash.exists()) {
                    deleteFileAndParent(trash);
                }
                store.remove(record.id);
            } else {
                store.remove(record.id);
                removeRecordFromLocalLibrary(record);
            }
        } else if ("restore".equals(record.operationAction)) {
            // The destination is taken from pendingDestinationPath when it was saved, otherwise
            // from the original source path.
            File pendingFile = record.pendingDestinationPath == null
                    ? source
                    : new File(record.pendingDestinationPath);
            boolean pendingExists = pendingFile != null && pendingFile.exists();
            if (!pendingExists && record.pendingDestinationUri != null) {
                DocumentInfo pendingDocument = readDocumentInfo(Uri.parse(record.pendingDestinationUri));
                // The document query failed, so existence is unknown and the record is left for a
                // later pass.
                if (!pendingDocument.querySucceeded) {
                    return;
                }
                pendingExists = pendingDocument.exists;
            }
            // A restore counts as done only when the trash copy is gone and the destination
            // exists.
            if ((trash != null && trash.exists()) || pendingFile == null || !pendingExists) {
                // Trashed copy still present: drop any partial destination and keep the record
                if (trash != null && trash.exists() && pendingExists) {
                    if (record.pendingDestinationUri != null) {
                        deleteDocument(Uri.parse(record.pendingDestinationUri));
                    } else if (pendingFile != null) {
                        deleteFileAndParent(pendingFile);
                    }
                }
                markReady(record);
            } else {
                record.sourcePath = pendingFile.getAbsolutePath();
                record.originalParent = pendingFile.getParent();
                record.displayName = pendingFile.getName();
                if (record.pendingDestinationUri != null) {
                    record.sourceUri = record.pendingDestinationUri;
                }
                record.pendingDestinationPath = null;
                record.pendingDestinationUri = null;
                store.remove(record.id);
                addRecordToLocalLibrary(record);
                scanRestoredPath(record.sourcePath, record.mimeType);
            }
        } else if ("delete".equals(record.operationAction)) {
            if (trash == null || !trash.exists()) {
                store.remove(record.id);
                deleteThumbnail(record);
            } else {
                markReady(record);
            }
        }
    }

    /**
     * This is a three-way result. null means existence could not be determined (a document query
     * failed), and callers skip the record in that case.
     */
    private Boolean sourceExists(RecentlyDeletedRecord record) {
        if (record.sourcePath != null && new File(record.sourcePath).exists()) {
            return true;
        }
        if ("saf".equals(record.backendType)
                && record.sourceUri != null && record.sourceUri.length() > 0) {
            try {
                DocumentInfo info = readDocumentInfo(Uri.parse(record.sourceUri));
                return info.querySucceeded ? Boolean.valueOf(info.exists) : null;
            } catch (Exception ignored) {
                return null;
            }
        }
        return Boolean.valueOf(false);
    }

    /**
     * True only when the volume state is neither mounted nor mounted read-only. An exception
     * counts as available, so a missing file is then treated as gone.
     */
    private boolean isStorageUnavailable(File file) {
        try {
            String state = Environment.getExternalStorageState(file);
            return !Environment.MEDIA_MOUNTED.equals(state)
                    && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Clears every operation field and the error, and returns whether the store accepted the
     * record.
     */
    private boolean markReady(RecentlyDeletedRecord record) {
        record.state = "ready";
        record.operationId = null;
        record.operationAction = null;
        record.operationStartedAt = 0L;
        record.pendingDestinationPath = null;
        record.pendingDestinationUri = null;
        record.errorMessage = null;
        return store.upsert(record);
    }

    private void updateRecordFromMediaInfo(RecentlyDeletedRecord record, MediaInfo info) {
        if (info.path != null && info.path.length() > 0) {
            record.sourcePath = info.path;
            record.originalParent = new File(info.path).getParent();
            record.displayName = new File(info.path).getName();
        }
        if (info.mimeType != null) {
            record.mimeType = info.mimeType;
        }
        if (info.size > 0L) {
            record.size = info.size;
        }
    }

    private void removeRecordFromLocalLibrary(RecentlyDeletedRecord record) {
        LocalDataManager localDataManager = LocalDataManager.getInstance(context);
        localDataManager.getDataGlobalSetting().removePlayedPath(record.sourcePath);
        String parent = record.originalParent != null
                ? record.originalParent
                : record.sourcePath == null ? null : new File(record.sourcePath).getParent();
        DataFolder folder = localDataManager.getDataFolder(parent);
        if (folder != null) {
            folder.removeVideo(record.sourcePath);
            if (folder.getVideoList().isEmpty()) {
                localDataManager.removeFolder(folder.getFolderPath());
            }
            localDataManager.saveFolderList(context);
        }
        localDataManager.saveSetting(context);
    }

    private void addRecordToLocalLibrary(RecentlyDeletedRecord record) {
        if (record.sourcePath == null) {
            return;
        }
        File file = new File(record.sourcePath);
        String parent = file.getParent();
        if (parent == null) {
            return;
        }
        DataVideo video = record.toDataVideo(record.sourcePath);
        video.lastModifyTime = file.lastModified();
        LocalDataManager localDataManager = LocalDataManager.getInstance(context);
        localDataManager.addVideoTo(video, parent);
        localDataManager.saveFolderList(context);
    }

    /**
     * Cancelling a trash drops the record and leaves the file where it was. Cancelling a restore
     * or delete returns the record to ready but keeps errorMessage. The record is reported as
     * failed either way.
     */
    private void cancelPendingRecord(RecentlyDeletedRecord record, BatchResult result) {
        if ("trash".equals(record.operationAction)) {
            store.remove(record.id);
        } else {
            record.state = "ready";
            record.operationId = null;
            record.operationAction = null;
            record.operationStartedAt = 0L;
            record.pendingDestinationPath = null;
            record.pendingDestinationUri = null;
            store.upsert(record);
        }
        result.failed.add(record.displayName);
    }

    /**
     * Each external volume is searched in turn, then the primary collection. The primary
     * collection is also searched when listing volumes throws. Returns null when the path is not
     * indexed.
     */
    private MediaInfo findMediaInfoByPath(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        try {
            for (String volume : MediaStore.getExternalVolumeNames(context)) {
                MediaInfo info = queryCollectionForPath(
                        MediaStore.Video.Media.getContentUri(volume),
                        path
                );
                if (info != null) {
                    return info;
                }
            }
        } catch (Exception ignored) {
        }
        return queryCollectionForPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    private MediaInfo queryCollectionForPath(Uri collection, String path) {
        String[] projection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.IS_TRASHED,
                MediaStore.Video.Media.DATE_EXPIRES
        }
                : new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION
        };
        // The DATA column is matched exactly, and only the first row is used.
        try (Cursor cursor = resolver.query(
                collection,
                projection,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{path},
                null
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                MediaInfo info = readCursor(cursor);
                info.uri = ContentUris.withAppendedId(
                        collection,
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                );
                info.exists = true;
                return info;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private MediaInfo readRecordMediaInfo(RecentlyDeletedRecord record) {
        try {
            return readMediaInfo(Uri.parse(record.trashUri == null ? record.sourceUri : record.trashUri));
        } catch (Exception exception) {
            return new MediaInfo();
        }
    }

    /**
     * querySucceeded is true whenever a cursor comes back, even one with no rows. With exists
     * false, that means the item is definitely gone. On API 30+ the query first includes trashed
     * items, and falls back to a plain query if that throws or returns null.
     */
    private MediaInfo readMediaInfo(Uri baseUri) {
        MediaInfo info = new MediaInfo();
        info.uri = baseUri;
        if (baseUri == null) {
            return info;
        }
        String[] projection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.IS_TRASHED,
                MediaStore.Video.Media.DATE_EXPIRES
        }
                : new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            // Trashed items are hidden unless explicitly included
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    Bundle args = new Bundle();
                    args.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE);
                    cursor = resolver.query(baseUri, projection, args, null);
                } catch (Exception ignored) {
                }
            }
            if (cursor == null) {
                cursor = resolver.query(baseUri, projection, null, null, null);
            }
            if (cursor != null) {
                info.querySucceeded = true;
                if (cursor.moveToFirst()) {
                    MediaInfo matched = readCursor(cursor);
                    matched.uri = baseUri;
                    matched.exists = true;
                    matched.querySucceeded = true;
                    return matched;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    private MediaInfo readCursor(Cursor cursor) {
        MediaInfo info = new MediaInfo();
        info.querySucceeded = true;
        info.path = getString(cursor, MediaStore.Video.Media.DATA);
        info.displayName = getString(cursor, MediaStore.Video.Media.DISPLAY_NAME);
        info.mimeType = getString(cursor, MediaStore.Video.Media.MIME_TYPE);
        info.size = getLong(cursor, MediaStore.Video.Media.SIZE);
        info.duration = getLong(cursor, MediaStore.Video.Media.DURATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            info.trashed = getLong(cursor, MediaStore.Video.Media.IS_TRASHED) == 1L;
            long expiresSeconds = getLong(cursor, MediaStore.Video.Media.DATE_EXPIRES);
            // DATE_EXPIRES is in seconds and is converted to milliseconds to match
            // System.currentTimeMillis(). For example, 86400 becomes 86400000. A value of zero or
            // below becomes 0, which means no expiry.
            info.expiresAt = expiresSeconds > 0L ? expiresSeconds * 1000L : 0L;
        }
        return info;
    }

    private String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getString(index) : null;
    }

    private long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0L;
    }

    /**
     * The index row for the old path is deleted, then the path is rescanned so the index reflects
     * that the file is gone.
     */
    private void removeMediaStoreEntry(String path) {
        try {
            resolver.delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?",
                    new String[]{path}
            );
        } catch (Exception ignored) {
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    private void scanRestoredPath(String path, String mimeType) {
        if (path != null) {
            String[] mimeTypes = mimeType == null ? null : new String[]{mimeType};
            MediaScannerConnection.scanFile(context, new String[]{path}, mimeTypes, null);
        }
    }

    /**
     * A missing file counts as deleted. The parent directory is removed only when it is left
     * empty.
     */
    private boolean deleteFileAndParent(File file) {
        boolean deleted = !file.exists() || file.delete();
        if (deleted) {
            deleteEmptyParent(file.getParentFile());
        }
        return deleted;
    }

    /**
     * listFiles returns null for a non-directory or on an I/O error, and nothing is deleted then.
     */
    private void deleteEmptyParent(File directory) {
        if (directory == null) {
            return;
        }
        File[] children = directory.listFiles();
        if (children != null && children.length == 0) {
            directory.delete();
        }
    }

    private void deleteThumbnail(RecentlyDeletedRecord record) {
        if (record.thumbnailPath != null && record.thumbnailPath.length() > 0) {
            new File(record.thumbnailPath).delete();
        }
    }

    private void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        // The buffer is 1 MiB (1,048,576 bytes).
        byte[] buffer = new byte[1024 * 1024];
        int readCount;
        while ((readCount = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readCount);
        }
        outputStream.flush();
    }

    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static class MediaInfo {
        Uri uri;
        String path;
        String displayName;
        String mimeType;
        long size;
        long duration;
        long expiresAt;
        boolean querySucceeded;
        boolean exists;
        boolean trashed;
    }

    private static class DocumentInfo {
        boolean querySucceeded;
        boolean exists;
    }

    /**
     * completed holds work already done. pending holds records waiting on pendingIntent and a
     * later completeOperation call. failed holds source paths for trash actions and display names
     * for restore and delete actions.
     */
    public static class BatchResult {
        public String action;
        public String operationId;
        public PendingIntent pendingIntent;
        public final ArrayList<RecentlyDeletedRecord> completed = new ArrayList<RecentlyDeletedRecord>();
        public final ArrayList<RecentlyDeletedRecord> pending = new ArrayList<RecentlyDeletedRecord>();
        public final ArrayList<String> failed = new ArrayList<String>();

        /**
         * Both checks are needed, since a request is only meaningful when records are waiting on
         * it.
         */
        public boolean hasPendingIntent() {
            return pendingIntent != null && !pending.isEmpty();
        }
    }
}
