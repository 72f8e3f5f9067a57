// Stand-in for the torrent streaming library's Torrent (the native engine can't be had here): one
// task's source and save folder and its state. No data is fetched, so sizes stay as the stand-in
// engine reports them (nothing downloaded).
package com.github.zallenix.torrentstream;

import java.io.File;

public class Torrent {
    private final TorrentStream stream;
    private final String sourceUrl;
    private final File saveLocation;
    long totalSize;
    long finishedSize;
    int downloadSpeed;
    boolean downloading;

    Torrent(TorrentStream stream, String sourceUrl, File saveLocation, long finishedSize) {
        this.stream = stream;
        this.sourceUrl = sourceUrl;
        this.saveLocation = saveLocation;
        this.finishedSize = finishedSize;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public File getSaveLocation() {
        return saveLocation;
    }

    /** Starts fetching; the stand-in engine reports the task as started. */
    public void startDownload() {
        stream.onDownloadStarted(this);
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    /** Percent done, 0 while the size is unknown. */
    public float getDownloadProgress() {
        return totalSize <= 0 ? 0f : finishedSize * 100f / totalSize;
    }

    public int getDownloadSpeed() {
        return downloadSpeed;
    }
}
