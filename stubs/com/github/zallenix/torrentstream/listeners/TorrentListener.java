// Stand-in for the torrent streaming library's listener (native engine not available), with the
// customised callbacks (paused, finished, saved resume data) this app's service implements.
package com.github.zallenix.torrentstream.listeners;

import com.github.zallenix.torrentstream.StreamStatus;
import com.github.zallenix.torrentstream.Torrent;

public interface TorrentListener {
    void onStreamPrepared(Torrent torrent);

    void onStreamStarted(Torrent torrent);

    void onStreamError(Torrent torrent, Exception e);

    void onStreamReady(Torrent torrent);

    void onDownloadFinished(Torrent torrent);

    void onStreamStopped();

    void onStreamPaused(Torrent torrent);

    void onStreamProgress(Torrent torrent, StreamStatus status);

    void onSavedData(Torrent torrent, byte[] fastResumeData);
}
