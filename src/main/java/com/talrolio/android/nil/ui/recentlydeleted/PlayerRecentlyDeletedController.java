package com.talrolio.android.nil.ui.recentlydeleted;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.RecentlyDeletedRecord;
import com.talrolio.android.nil.sec.data.lib.RecentlyDeletedRepository;

import java.util.ArrayList;

/**
 * Moves one video to recently deleted, or restores one record, off the main thread. When the
 * repository needs user consent, it launches a system confirmation. Only one operation runs at a
 * time.
 */
public class PlayerRecentlyDeletedController {
    public static final int REQUEST_CODE = 7643;

    public interface Listener {
        void onCompleted(String action, RecentlyDeletedRecord record, int completed, int failed);
    }

    private final Activity activity;
    private final Listener listener;
    private final RecentlyDeletedRepository repository;
    /**
     * Results come back through this main-looper handler, so counters and the listener are used
     * only on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean busy;
    private boolean released;
    private String action;
    private RecentlyDeletedRecord completedRecord;
    private int completedCount;
    private int failedCount;
    private String pendingOperationId;

    public PlayerRecentlyDeletedController(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        this.repository = RecentlyDeletedRepository.getInstance(activity);
    }

    public boolean isBusy() {
        return busy;
    }

    public void move(final DataVideo video) {
        // Calls made while busy are dropped. Only finish() clears busy.
        if (busy || video == null) return;
        begin("trash");
        final ArrayList<DataVideo> videos = new ArrayList<DataVideo>();
        videos.add(video);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecentlyDeletedRepository.BatchResult result = repository.moveToRecentlyDeleted(videos);
                // The local library is updated on the worker thread before the result is posted.
                repository.removeCompletedFromLocalLibrary(result);
                postPreparedResult(result);
            }
        }).start();
    }

    public void restore(String recordId) {
        if (busy || recordId == null || recordId.length() == 0) return;
        begin("restore");
        final ArrayList<String> recordIds = new ArrayList<String>();
        recordIds.add(recordId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecentlyDeletedRepository.BatchResult result = repository.restore(recordIds);
                repository.addCompletedToLocalLibrary(result);
                postPreparedResult(result);
            }
        }).start();
    }

    public boolean onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Returns false for other request codes, or when nothing is waiting, so the caller can
        // route them elsewhere. The id is cleared first so a repeated result is not handled twice.
        if (requestCode != REQUEST_CODE || pendingOperationId == null) return false;
        final String operationId = pendingOperationId;
        pendingOperationId = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RecentlyDeletedRepository.BatchResult result =
                        repository.completeOperation(operationId, resultCode == Activity.RESULT_OK);
                updateLocalLibrary(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        collect(result);
                        finish();
                    }
                });
            }
        }).start();
        return true;
    }

    /**
     * Drops results still queued. After this, finish() no longer calls the listener, but worker
     * threads already started run to the end.
     */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void begin(String action) {
        busy = true;
        this.action = action;
        completedRecord = null;
        completedCount = 0;
        failedCount = 0;
    }

    private void postPreparedResult(final RecentlyDeletedRepository.BatchResult result) {
        if (released) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) handlePreparedResult(result);
            }
        });
    }

    private void handlePreparedResult(RecentlyDeletedRepository.BatchResult result) {
        collect(result);
        if (!result.hasPendingIntent()) {
            // When there is no confirmation and nothing completed or failed, one failure is
            // counted so the listener never sees 0 and 0.
            if (completedCount == 0 && failedCount == 0) failedCount = 1;
            finish();
            return;
        }
        // Kept until onActivityResult, so the confirmation's outcome can be matched to this
        // operation.
        pendingOperationId = result.operationId;
        try {
            IntentSender sender = result.pendingIntent.getIntentSender();
            activity.startIntentSenderForResult(sender, REQUEST_CODE, null, 0, 0, 0);
        } catch (Exception e) {
            // The confirmation could not be shown, so the operation is completed as declined.
            cancelPendingOperation();
        }
    }

    private void cancelPendingOperation() {
        final String operationId = pendingOperationId;
        pendingOperationId = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RecentlyDeletedRepository.BatchResult result =
                        repository.completeOperation(operationId, false);
                updateLocalLibrary(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        collect(result);
                        // When declining reports no failures, one is still counted so the attempt
                        // shows as failed.
                        if (result.failed.isEmpty()) failedCount++;
                        finish();
                    }
                });
            }
        }).start();
    }

    private void updateLocalLibrary(RecentlyDeletedRepository.BatchResult result) {
        // The result's action picks the direction: trash removes from the local library, restore
        // adds to it.
        if ("trash".equals(result.action)) {
            repository.removeCompletedFromLocalLibrary(result);
        } else if ("restore".equals(result.action)) {
            repository.addCompletedToLocalLibrary(result);
        }
    }

    private void collect(RecentlyDeletedRepository.BatchResult result) {
        // The result may carry no action. Then the one set by begin() stays.
        action = result.action == null ? action : result.action;
        completedCount += result.completed.size();
        failedCount += result.failed.size();
        // Keeps the first completed record across both the prepared and the confirmation result.
        if (completedRecord == null && !result.completed.isEmpty()) {
            completedRecord = result.completed.get(0);
        }
    }

    private void finish() {
        busy = false;
        // Clears any leftover id so a late activity result returns false.
        pendingOperationId = null;
        if (!released && listener != null) {
            listener.onCompleted(action, completedRecord, completedCount, failedCount);
        }
    }
}
