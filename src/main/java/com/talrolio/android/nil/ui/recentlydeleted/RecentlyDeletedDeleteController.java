package com.talrolio.android.nil.ui.recentlydeleted;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.RecentlyDeletedRecord;
import com.talrolio.android.nil.sec.data.lib.RecentlyDeletedRepository;

import java.util.ArrayList;

/**
 * Moves a batch of videos to recently deleted. It reports counts and the distinct source paths
 * that moved. Only one batch runs at a time.
 */
public class RecentlyDeletedDeleteController {
    public static final int REQUEST_CODE = 7641;

    public interface Listener {
        void onCompleted(int completed, int failed, ArrayList<String> completedSourcePaths);
    }

    private final Activity activity;
    private final Fragment fragment;
    private final Listener listener;
    private final RecentlyDeletedRepository repository;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean busy;
    private int completedCount;
    private int failedCount;
    private final ArrayList<String> completedPaths = new ArrayList<String>();
    private String pendingOperationId;

    public RecentlyDeletedDeleteController(Activity activity, Listener listener) {
        this(activity, null, listener);
    }

    /**
     * requireActivity() throws if the fragment is not attached.
     */
    public RecentlyDeletedDeleteController(Fragment fragment, Listener listener) {
        this(fragment.requireActivity(), fragment, listener);
    }

    private RecentlyDeletedDeleteController(Activity activity, Fragment fragment, Listener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
        this.repository = RecentlyDeletedRepository.getInstance(activity);
    }

    public boolean isBusy() {
        return busy;
    }

    public void move(final ArrayList<DataVideo> videos) {
        // Busy, null or empty input returns without any callback.
        if (busy || videos == null || videos.isEmpty()) return;
        busy = true;
        completedCount = 0;
        failedCount = 0;
        completedPaths.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RecentlyDeletedRepository.BatchResult result =
                        repository.moveToRecentlyDeleted(videos);
                repository.removeCompletedFromLocalLibrary(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handlePreparedResult(result);
                    }
                });
            }
        }).start();
    }

    public boolean onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Ignores other request codes, or results with no pending operation. Clearing the id first
        // stops a repeated result being counted twice.
        if (requestCode != REQUEST_CODE || pendingOperationId == null) return false;
        final String operationId = pendingOperationId;
        pendingOperationId = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RecentlyDeletedRepository.BatchResult result =
                        repository.completeOperation(operationId,
                                resultCode == Activity.RESULT_OK);
                repository.removeCompletedFromLocalLibrary(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        completedCount += result.completed.size();
                        failedCount += result.failed.size();
                        appendCompletedPaths(result);
                        finish();
                    }
                });
            }
        }).start();
        return true;
    }

    private void handlePreparedResult(RecentlyDeletedRepository.BatchResult result) {
        completedCount += result.completed.size();
        failedCount += result.failed.size();
        appendCompletedPaths(result);
        // With no confirmation needed, finish() reports the counts as they are, even 0 and 0.
        if (!result.hasPendingIntent()) {
            finish();
            return;
        }
        pendingOperationId = result.operationId;
        try {
            IntentSender sender = result.pendingIntent.getIntentSender();
            // Launching through the fragment sends the result to the fragment's onActivityResult
            // rather than the activity's.
            if (fragment != null) {
                fragment.startIntentSenderForResult(
                        sender, REQUEST_CODE, null, 0, 0, 0, null);
            } else {
                activity.startIntentSenderForResult(sender, REQUEST_CODE, null, 0, 0, 0);
            }
        } catch (Exception e) {
            // The confirmation could not be launched, so the operation is completed as declined
            // and only its failures are added.
            final String operationId = pendingOperationId;
            pendingOperationId = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final RecentlyDeletedRepository.BatchResult cancelled =
                            repository.completeOperation(operationId, false);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            failedCount += cancelled.failed.size();
                            finish();
                        }
                    });
                }
            }).start();
        }
    }

    private void finish() {
        busy = false;
        if (listener != null) {
            // Hands out a copy, because completedPaths is cleared and reused by the next move().
            listener.onCompleted(completedCount, failedCount,
                    new ArrayList<String>(completedPaths));
        }
    }

    private void appendCompletedPaths(RecentlyDeletedRepository.BatchResult result) {
        for (RecentlyDeletedRecord record : result.completed) {
            // Skips null paths. Records seen in both the prepared and the confirmation result are
            // listed once.
            if (record.sourcePath != null && !completedPaths.contains(record.sourcePath)) {
                completedPaths.add(record.sourcePath);
            }
        }
    }
}
