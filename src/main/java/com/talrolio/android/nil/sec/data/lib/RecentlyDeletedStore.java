package com.talrolio.android.nil.sec.data.lib;

import android.content.Context;
import android.util.AtomicFile;

import com.talrolio.android.nil.sec.data.RecentlyDeletedRecord;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Keeps recently-deleted records in one JSON file in the app's internal files directory. Every
 * public method is synchronized on the store, and each change rewrites the whole file.
 */
public class RecentlyDeletedStore {

    private final AtomicFile atomicFile;
    private final Gson gson = new Gson();
    private State state;

    public RecentlyDeletedStore(Context context) {
        File file = new File(context.getApplicationContext().getFilesDir(), "recently_deleted_records.json");
        atomicFile = new AtomicFile(file);
        // The file is loaded only here. Later reads use the in-memory state, so changes another
        // instance makes to the file are not seen.
        state = read();
    }

    public synchronized ArrayList<RecentlyDeletedRecord> getAll() {
        // Returns a copy of the list so callers can't change the store's list, but the record
        // objects themselves are shared.
        return new ArrayList<RecentlyDeletedRecord>(state.records);
    }

    public synchronized RecentlyDeletedRecord get(String id) {
        if (id == null) {
            return null;
        }
        for (RecentlyDeletedRecord record : state.records) {
            if (id.equals(record.id)) {
                return record;
            }
        }
        return null;
    }

    public synchronized ArrayList<RecentlyDeletedRecord> getByOperation(String operationId) {
        ArrayList<RecentlyDeletedRecord> records = new ArrayList<RecentlyDeletedRecord>();
        if (operationId == null) {
            return records;
        }
        for (RecentlyDeletedRecord record : state.records) {
            if (operationId.equals(record.operationId)) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * Replaces the first record with the same id, otherwise appends. If the write fails, reloading
     * from disk drops the in-memory change, so memory matches the last file written successfully.
     */
    public synchronized boolean upsert(RecentlyDeletedRecord record) {
        for (int i = 0; i < state.records.size(); i++) {
            if (state.records.get(i).id.equals(record.id)) {
                state.records.set(i, record);
                if (write()) {
                    return true;
                }
                state = read();
                return false;
            }
        }
        state.records.add(record);
        if (write()) {
            return true;
        }
        state = read();
        return false;
    }

    /**
     * All records are merged first and written once. If that write fails, the reload rolls back
     * the whole batch.
     */
    public synchronized boolean upsertAll(ArrayList<RecentlyDeletedRecord> records) {
        for (RecentlyDeletedRecord record : records) {
            boolean replaced = false;
            for (int i = 0; i < state.records.size(); i++) {
                if (state.records.get(i).id.equals(record.id)) {
                    state.records.set(i, record);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                state.records.add(record);
            }
        }
        if (write()) {
            return true;
        }
        state = read();
        return false;
    }

    public synchronized boolean remove(String id) {
        // Walks backwards so removing an index doesn't skip the next element. Every record with
        // the id is removed, and the file is rewritten even when nothing matched.
        for (int i = state.records.size() - 1; i >= 0; i--) {
            if (state.records.get(i).id.equals(id)) {
                state.records.remove(i);
            }
        }
        if (write()) {
            return true;
        }
        state = read();
        return false;
    }

    public synchronized boolean removeAll(ArrayList<String> ids) {
        for (int i = state.records.size() - 1; i >= 0; i--) {
            if (ids.contains(state.records.get(i).id)) {
                state.records.remove(i);
            }
        }
        if (write()) {
            return true;
        }
        state = read();
        return false;
    }

    public synchronized int getReadyCount() {
        int count = 0;
        for (RecentlyDeletedRecord record : state.records) {
            if ("ready".equals(record.state)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A missing file, empty JSON or any parse error yields an empty state, so a corrupt file reads
     * as no records instead of throwing.
     */
    private State read() {
        try (FileInputStream inputStream = atomicFile.openRead();
                InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            State loaded = gson.fromJson(reader, State.class);
            if (loaded == null) {
                return new State();
            }
            // Gson leaves the list null when the JSON has a null records field, so the field
            // initializer can't be relied on.
            if (loaded.records == null) {
                loaded.records = new ArrayList<RecentlyDeletedRecord>();
            }
            return loaded;
        } catch (Exception error) {
            return new State();
        }
    }

    /**
     * AtomicFile writes to a separate file and swaps it in only on finishWrite. failWrite discards
     * it, leaving the previous file intact.
     */
    private boolean write() {
        FileOutputStream outputStream = null;
        try {
            outputStream = atomicFile.startWrite();
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
            gson.toJson(state, writer);
            writer.flush();
            atomicFile.finishWrite(outputStream);
            return true;
        } catch (Exception error) {
            if (outputStream != null) {
                atomicFile.failWrite(outputStream);
            }
            return false;
        }
    }

    private static class State {
        int version = 1;
        ArrayList<RecentlyDeletedRecord> records = new ArrayList<RecentlyDeletedRecord>();
    }
}
