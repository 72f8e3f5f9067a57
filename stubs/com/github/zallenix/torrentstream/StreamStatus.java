// Stand-in for the torrent streaming library's StreamStatus (native engine not available): the
// progress figures of one report.
package com.github.zallenix.torrentstream;

public class StreamStatus {
    public final float progress;
    public final int bufferProgress;
    public final int seeds;
    public final int downloadSpeed;

    public StreamStatus(float progress, int bufferProgress, int seeds, int downloadSpeed) {
        this.progress = progress;
        this.bufferProgress = bufferProgress;
        this.seeds = seeds;
        this.downloadSpeed = downloadSpeed;
    }
}
