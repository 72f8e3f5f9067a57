package com.talrolio.android.nil.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.sec.data.RecentlyDeletedRecord;
import com.talrolio.android.nil.sec.data.lib.RecentlyDeletedRepository;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.adapter.RecentlyDeletedAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class RecentlyDeletedActivity extends BaseActivity {

    /**
     * Boolean extra in the result Intent, true when records were restored, deleted or changed
     * while shown.
     */
    public static final String KEY_DATA_CHANGED = "recently_deleted_data_changed";

    /**
     * Matched in onActivityResult to tell the confirmation result from others.
     */
    private static final int REQUEST_CODE_PENDING_OPERATION = 7642;

    private RecentlyDeletedRepository repository;
    private RecentlyDeletedAdapter adapter;
    private TextView clearAll;
    private TextView selectAll;
    private Button restore;
    private Button delete;
    private TextView emptyView;
    private ProgressBar loading;

    private boolean dataChanged;
    private boolean recordsLoading;
    private boolean recordsLoaded;
    private boolean operationBusy;
    private int loadGeneration;
    private String pendingAction;
    private String pendingOperationId;
    private int completedCount;
    private int failedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_deleted);

        repository = RecentlyDeletedRepository.getInstance(this);

        ImageView back = findViewById(R.id.recently_deleted_back);
        clearAll = findViewById(R.id.recently_deleted_clear_all);
        selectAll = findViewById(R.id.recently_deleted_select_all);
        restore = findViewById(R.id.recently_deleted_restore);
        delete = findViewById(R.id.recently_deleted_delete);
        emptyView = findViewById(R.id.recently_deleted_empty);
        loading = findViewById(R.id.recently_deleted_loading);
        applyActionButtonTheme();

        RecyclerView list = findViewById(R.id.recently_deleted_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecentlyDeletedAdapter(this, new RecentlyDeletedAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                updateActions(selectedCount);
            }

            @Override
            public void onPlayRequested(RecentlyDeletedRecord record) {
                playVideo(record);
            }
        });
        list.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is blocked while an operation runs, so its result and pending
                // confirmation are not abandoned.
                if (!operationBusy)
                    finishWithResult();
            }
        });

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.toggleSelectAll();
            }
        });

        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> ids = adapter.getSelectedIds();
                if (ids.isEmpty()) {
                    showSelectHint();
                } else {
                    // Restore runs at once, while both delete paths go through confirmDelete.
                    startOperation("restore", ids);
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> ids = adapter.getSelectedIds();
                if (ids.isEmpty()) {
                    showSelectHint();
                } else {
                    confirmDelete(ids);
                }
            }
        });

        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes every loaded record, not only the selected ones. Nothing happens when the
                // list is empty.
                ArrayList<String> ids = new ArrayList<>();
                for (RecentlyDeletedRecord record : adapter.getData()) {
                    ids.add(record.id);
                }
                if (!ids.isEmpty())
                    confirmDelete(ids);
            }
        });
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        // The theme can change before onCreate has bound the buttons.
        if (restore != null && delete != null) {
            applyActionButtonTheme();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while busy, because returning from the confirmation or the player also resumes
        // this activity; finishOperation reloads afterwards.
        if (!operationBusy)
            loadRecords();
    }

    private void applyActionButtonTheme() {
        int mainColor = SkinManager.getInstance().getColor(R.color.main_color);
        // The pressed fill is the main color darkened 12% toward black.
        int pressedFill = ColorUtils.blendARGB(mainColor, Color.BLACK, 0.12f);
        int disabledFill = Color.rgb(229, 233, 232);
        int disabledStroke = Color.rgb(207, 215, 212);
        int disabledText = Color.rgb(145, 154, 151);

        StateListDrawable restoreBackground = new StateListDrawable();
        // A StateListDrawable uses the first matching state, so disabled must come before pressed.
        // The empty default must stay last.
        restoreBackground.addState(new int[] { -android.R.attr.state_enabled },
                createActionButtonShape(disabledFill, Color.TRANSPARENT));
        restoreBackground.addState(new int[] { android.R.attr.state_pressed },
                createActionButtonShape(pressedFill, Color.TRANSPARENT));
        restoreBackground.addState(new int[] {}, createActionButtonShape(mainColor, Color.TRANSPARENT));
        restore.setBackground(restoreBackground);
        restore.setTextColor(createActionButtonTextColors(disabledText, Color.WHITE));

        StateListDrawable deleteBackground = new StateListDrawable();
        deleteBackground.addState(new int[] { -android.R.attr.state_enabled },
                createActionButtonShape(Color.TRANSPARENT, disabledStroke));
        deleteBackground.addState(new int[] { android.R.attr.state_pressed },
                createActionButtonShape(ColorUtils.setAlphaComponent(mainColor, 31), mainColor));
        deleteBackground.addState(new int[] {}, createActionButtonShape(Color.TRANSPARENT, mainColor));
        delete.setBackground(deleteBackground);
        delete.setTextColor(createActionButtonTextColors(disabledText, mainColor));
    }

    private GradientDrawable createActionButtonShape(int fillColor, int strokeColor) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(fillColor);
        // 5dp in pixels; for example, density 3 gives a 15px radius.
        shape.setCornerRadius(5f * density);
        // No stroke for a fully transparent color. The width is one dp rounded but never below
        // 1px; for example, density 0.75 gives 1 and 2.625 gives 3.
        if (Color.alpha(strokeColor) > 0) {
            shape.setStroke(Math.max(1, Math.round(density)), strokeColor);
        }
        return shape;
    }

    private ColorStateList createActionButtonTextColors(int disabledText, int enabledText) {
        // The disabled entry must come before the empty catch-all, which matches every state.
        return new ColorStateList(new int[][] {new int[] { -android.R.attr.state_enabled }, new int[] {} },
                new int[] {disabledText, enabledText });
    }

    @Override
    public void onBackPressed() {
        if (!operationBusy) {
            finishWithResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, and any result arriving when no operation is waiting on a
        // system confirmation.
        if (requestCode != REQUEST_CODE_PENDING_OPERATION || pendingOperationId == null) {
            return;
        }

        final String operationId = pendingOperationId;
        // Cleared before the background work starts, so a repeated result cannot complete the same
        // operation twice.
        pendingOperationId = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RecentlyDeletedRepository.BatchResult result = repository.completeOperation(operationId,
                        resultCode == RESULT_OK);
                if ("restore".equals(result.action)) {
                    repository.addCompletedToLocalLibrary(result);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adds to the counts already taken from the prepared stage in
                        // handlePreparedResult.
                        completedCount += result.completed.size();
                        failedCount += result.failed.size();
                        finishOperation();
                    }
                });
            }
        }).start();
    }

    private void loadRecords() {
        // Each load takes a new generation number, so a slower earlier load cannot overwrite the
        // list from a later one.
        final int generation = ++loadGeneration;
        recordsLoading = true;
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<RecentlyDeletedRecord> records = repository.getReadyRecords();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer load has been started; drop this result
                        if (generation != loadGeneration || isFinishing())
                            return;
                        // The first load never marks a change. Later loads set dataChanged only
                        // when the id sequence differs from what is shown.
                        if (recordsLoaded && !hasSameRecords(adapter.getData(), records))
                            dataChanged = true;
                        adapter.setData(records);
                        recordsLoaded = true;
                        recordsLoading = false;
                        // The empty view and Clear all are mutually exclusive.
                        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                        clearAll.setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
                        setLoading(false);
                    }
                });
            }
        }).start();
    }

    /**
     * Compares ids position by position, so the same ids in a different order count as a change. A
     * null id matches only another null id.
     */
    private boolean hasSameRecords(ArrayList<RecentlyDeletedRecord> oldRecords,
            ArrayList<RecentlyDeletedRecord> newRecords) {
        if (oldRecords.size() != newRecords.size())
            return false;
        for (int i = 0; i < oldRecords.size(); i++) {
            String oldId = oldRecords.get(i).id;
            String newId = newRecords.get(i).id;
            if (oldId == null ? newId != null : !oldId.equals(newId))
                return false;
        }
        return true;
    }

    private void startOperation(final String action, final ArrayList<String> ids) {
        // A second request while one is running is dropped. The counts restart for every new
        // operation.
        if (operationBusy)
            return;
        operationBusy = true;
        pendingAction = action;
        completedCount = 0;
        failedCount = 0;
        setLoading(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final RecentlyDeletedRepository.BatchResult result;
                if ("restore".equals(action)) {
                    result = repository.restore(ids);
                    repository.addCompletedToLocalLibrary(result);
                } else {
                    result = repository.deletePermanently(ids);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlePreparedResult(result);
                    }
                });
            }
        }).start();
    }

    private void playVideo(final RecentlyDeletedRecord record) {
        // Play is refused during a load, since the list may be replaced, and during any other
        // operation.
        if (operationBusy || recordsLoading || record == null)
            return;
        operationBusy = true;
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = repository.getPlayablePath(record.id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Busy is cleared before the player starts, so onResume reloads on return.
                        operationBusy = false;
                        setLoading(false);
                        if (path == null) {
                            Toast.makeText(RecentlyDeletedActivity.this, R.string.recently_deleted_play_unavailable,
                                    Toast.LENGTH_SHORT).show();
                            // No playable path; the list is reloaded to match the repository.
                            loadRecords();
                            return;
                        }
                        Intent intent = new Intent(RecentlyDeletedActivity.this, ActivityPlayerNormal.class);
                        intent.putExtra("KEY_VIDEO_PATH", path);
                        intent.putExtra("KEY_VIDEO_DISPLAY_NAME", record.displayName);
                        intent.putExtra("KEY_VIDEO_PLAY_FROM_RECENTLY_DELETED", true);
                        intent.putExtra("KEY_VIDEO_RECENTLY_DELETED_RECORD_ID", record.id);
                        startActivity(intent);
                    }
                });
            }
        }).start();
    }

    private void handlePreparedResult(RecentlyDeletedRepository.BatchResult result) {
        completedCount += result.completed.size();
        failedCount += result.failed.size();

        // Without a pending intent the repository finished the batch itself. Otherwise
        // operationBusy stays true until onActivityResult completes the operation.
        if (!result.hasPendingIntent()) {
            finishOperation();
            return;
        }

        pendingOperationId = result.operationId;
        pendingAction = result.action;
        try {
            startIntentSenderForResult(result.pendingIntent.getIntentSender(), REQUEST_CODE_PENDING_OPERATION, null,
                    0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // If the confirmation cannot be launched, the operation is completed as declined, and
            // only its failures are counted.
            final String operationId = pendingOperationId;
            pendingOperationId = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final RecentlyDeletedRepository.BatchResult cancelled = repository.completeOperation(operationId,
                            false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failedCount += cancelled.failed.size();
                            finishOperation();
                        }
                    });
                }
            }).start();
        }
    }

    private void finishOperation() {
        operationBusy = false;
        setLoading(false);
        // Success is reported only when something completed. dataChanged is set so the caller
        // learns of it through finishWithResult.
        if (completedCount > 0) {
            dataChanged = true;
            // pendingAction may have been replaced by the repository's action in
            // handlePreparedResult.
            int message = "restore".equals(pendingAction)
                    ? R.string.recently_deleted_restore_success
                    : R.string.recently_deleted_permanent_delete_success;
            Toast.makeText(this, getString(message, completedCount), Toast.LENGTH_SHORT).show();
        }
        if (failedCount > 0) {
            Toast.makeText(this, getString(R.string.recently_deleted_operation_failed, failedCount), Toast.LENGTH_LONG)
                    .show();
        }
        // Reloads even when every item failed, so the list shows the repository's current state.
        loadRecords();
    }

    private void updateActions(int selectedCount) {
        // Actions need a selection and no running load or operation.
        boolean enabled = selectedCount > 0 && !operationBusy && !recordsLoading;
        restore.setEnabled(enabled);
        delete.setEnabled(enabled);
        // The adapter may not be assigned yet when this runs.
        selectAll.setText(adapter != null && adapter.isAllSelected()
                ? R.string.recently_deleted_unselect_all
                : R.string.recently_deleted_select_all);
    }

    private void confirmDelete(final ArrayList<String> ids) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.recently_deleted_permanent_delete)
                .setMessage(R.string.recently_deleted_permanent_delete_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.recently_deleted_permanent_delete, (dialog, which) -> startOperation("delete", ids))
                .show();
    }

    private void showSelectHint() {
        Toast.makeText(this, R.string.recently_deleted_select_hint, Toast.LENGTH_SHORT).show();
    }

    private void setLoading(boolean value) {
        loading.setVisibility(value ? View.VISIBLE : View.GONE);
        // Also recomputes restore/delete enablement, so busy state is reflected immediately.
        clearAll.setEnabled(!value);
        selectAll.setEnabled(!value);
        updateActions(adapter != null ? adapter.getSelectedIds().size() : 0);
    }

    private void finishWithResult() {
        Intent result = new Intent();
        result.putExtra(KEY_DATA_CHANGED, dataChanged);
        // Always RESULT_OK; the caller reads KEY_DATA_CHANGED to decide whether to refresh.
        setResult(RESULT_OK, result);
        finish();
    }
}
