package com.talrolio.bt;

import android.content.Context;

import com.github.zallenix.torrentstream.TorrentOptions;
import com.github.zallenix.torrentstream.TorrentStream;
import com.github.zallenix.torrentstream.listeners.TorrentListener;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Tracks one TorrentStream per magnet link, keyed by the exact link string, so two spellings of
 * one link make two tasks.
 */
public class BTManager {
    public static final int MAX_TASK_COUNT = 5;
    private HashMap<String, TorrentStream> taskMap = new HashMap<>();
    private static BTManager btManager;
    private TorrentListener torrentListener;

    public BTManager(Context context) {
    }

    /**
     * Lazy singleton: only the first call's context reaches the constructor, which keeps nothing;
     * later calls return that same instance.
     */
    public static BTManager getInstance(Context context) {
        if (btManager == null) {
            btManager = new BTManager(context);
        }
        return btManager;
    }

    /**
     * A link already in the map is left as is, even if the path or size differ, so a stopped task
     * is not restarted.
     */
    public void createDownloadTask(String magnetLinkString, String downloadPath, long finishSize) {
        TorrentStream torrentStream = taskMap.get(magnetLinkString);
        if (torrentStream == null) {
            TorrentOptions torrentOptions = new TorrentOptions.Builder()
                    .saveLocation(downloadPath)
                    .prepareSize(finishSize)
                    .removeFilesAfterStop(false)
                    .build();
            torrentStream = new TorrentStream(torrentOptions);
            // The listener is bound at creation and added before start so start events reach it;
            // setting a new one later leaves existing tasks on the old one.
            torrentStream.addListener(torrentListener);
            torrentStream.startStream(magnetLinkString);
            taskMap.put(magnetLinkString, torrentStream);
        }
    }

    public void pauseDownloadTask(String magnetLinkString) {
        TorrentStream torrentStream = taskMap.get(magnetLinkString);
        if (torrentStream != null) {
            torrentStream.pauseSession();
        }
    }

    public void resumeDownloadTask(String magnetLinkString) {
        TorrentStream torrentStream = taskMap.get(magnetLinkString);
        if (torrentStream != null) {
            torrentStream.resumeSession();
        }
    }

    public void pauseAll() {
        Iterator<String> iterator = taskMap.keySet().iterator();
        while (iterator.hasNext()) {
            String magnetLinkString = iterator.next();
            TorrentStream ts = taskMap.get(magnetLinkString);
            if(ts.isStreaming()){
                ts.pauseSession();
            }
        }
    }

    /**
     * Like pauseAll, this pauses streaming tasks and keeps every entry.
     */
    public void stopAll(){
        Iterator<String> iterator = taskMap.keySet().iterator();
        while (iterator.hasNext()) {
            String magnetLinkString = iterator.next();
            TorrentStream ts = taskMap.get(magnetLinkString);
            if(ts.isStreaming()){
                ts.pauseSession();
            }
        }
    }

    public void resumeAll() {
        Iterator<String> iterator = taskMap.keySet().iterator();
        while (iterator.hasNext()) {
            String magnetLinkString = iterator.next();
            TorrentStream ts = taskMap.get(magnetLinkString);
            // Cancelled streams are skipped.
            if(ts.isStreaming() && !ts.isCancelled()){
                ts.resumeSession();
            }
        }
    }

    public boolean isDownloadTaskCreated(String magnetLinkString) {
        if (taskMap.containsKey(magnetLinkString)) {
            return true;
        }
        return false;
    }

    /**
     * Stops the stream but keeps the entry, so isDownloadTaskCreated stays true and
     * createDownloadTask will not restart it.
     */
    public void stopDownloadTask(String magnetLinkString) {
        TorrentStream torrentStream = taskMap.get(magnetLinkString);
        if (torrentStream != null) {
            if (torrentStream.isStreaming()) {
                torrentStream.stopStream(false);
            }
        }
    }

    /**
     * Returns true only when a streaming task was stopped.
     */
    public boolean deleteDownloadTask(String magnetLinkString, boolean deleteExistFiles) {
        boolean result = false;
        TorrentStream torrentStream = taskMap.get(magnetLinkString);
        if (torrentStream != null) {
            if (torrentStream.isStreaming()) {
                torrentStream.stopStream(deleteExistFiles);
                result = true;
            }
        }
        // The entry is removed even when nothing was streaming.
        taskMap.remove(magnetLinkString);
        return result;
    }

    /**
     * All getters below return 0 for an unknown link, a stopped stream or a torrent not yet
     * loaded.
     */
    public int getProgressOf(String magnetLinkString) {
        int result = 0;
        TorrentStream torrentStream = taskMap.get(magnetLinkString);
        if (torrentStream != null) {
            if (torrentStream.isStreaming()) {
                if (torrentStream.getCurrentTorrent()!=null) {
                    // The cast truncates, so 42.9 becomes 42.
                    result = (int) torrentStream.getCurrentTorrent().getDownloadProgress();
                }
            }
        }
        return result;
    }

    public int getSpeedOf(String magnetLinkString) {
        int result = 0;
        TorrentStream torrentStream = taskMap.get(magnetLinkString);
        if (torrentStream != null) {
            if (torrentStream.isStreaming()) {
                if (torrentStream.getCurrentTorrent()!=null) {
                    result = torrentStream.getCurrentTorrent().getDownloadSpeed();
                }
            }
        }
        return result;
    }

    public long getDownloadedSize(String magnetLinkString) {
        long result = 0L;
        TorrentStream torrentStream = taskMap.get(magnetLinkString);
        if (torrentStream != null) {
            if (torrentStream.isStreaming()) {
                if (torrentStream.getCurrentTorrent()!=null) {
                    result = torrentStream.getCurrentTorrent().getFinishedSize();
                }
            }
        }
        return result;
    }

    public long getTotalSize(String magnetLinkString) {
        long result = 0L;
        TorrentStream torrentStream = taskMap.get(magnetLinkString);
        if (torrentStream != null) {
            if (torrentStream.isStreaming()) {
                if (torrentStream.getCurrentTorrent()!=null) {
                    result = torrentStream.getCurrentTorrent().getTotalSize();
                }
            }
        }
        return result;
    }

    /**
     * Counts only tasks that are both streaming and downloading.
     */
    public int getRunningCount() {
        int count = 0;
        Iterator<String> iterator = taskMap.keySet().iterator();
        while (iterator.hasNext()) {
            String magnetLinkString = iterator.next();
            TorrentStream torrentStream = taskMap.get(magnetLinkString);
            if (torrentStream.isStreaming() && torrentStream.isDownloading()) {
                count++;
            }
        }
        return count;
    }

    public void setTorrentListener(TorrentListener torrentListener) {
        this.torrentListener = torrentListener;
    }
}
