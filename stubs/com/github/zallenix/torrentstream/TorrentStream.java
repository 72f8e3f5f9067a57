// Stand-in for the torrent streaming library's TorrentStream, with this app's customised calls
// (pauseSession, resumeSession, stopStream(boolean), isCancelled). The torrent engine is native code
// that can't be had here: this takes the calls, keeps the task's state (streaming, downloading,
// paused, cancelled), creates the save folder and reports each change to the listeners on the main
// thread, but fetches no data.
package com.github.zallenix.torrentstream;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.github.zallenix.torrentstream.listeners.TorrentListener;
import com.github.zallenix.torrentstream.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TorrentStream {
    private final TorrentOptions options;
    private final List<TorrentListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Torrent currentTorrent;
    private boolean streaming;
    private boolean cancelled;

    public TorrentStream(TorrentOptions options) {
        this.options = options;
    }

    public void addListener(TorrentListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(TorrentListener listener) {
        listeners.remove(listener);
    }

    public void startStream(String sourceUrl) {
        streaming = true;
        cancelled = false;
        File dir = new File(options.getSaveLocation() == null ? "." : options.getSaveLocation(), nameOf(sourceUrl));
        dir.mkdirs();
        currentTorrent = new Torrent(this, sourceUrl, dir, Math.max(0, options.getPrepareSize()));
        final Torrent t = currentTorrent;
        post(() -> {
            for (TorrentListener l : new ArrayList<>(listeners)) {
                l.onStreamPrepared(t);
            }
        });
    }

    void onDownloadStarted(final Torrent t) {
        t.downloading = true;
        post(() -> {
            for (TorrentListener l : new ArrayList<>(listeners)) {
                l.onStreamStarted(t);
                l.onStreamProgress(t, new StreamStatus(t.getDownloadProgress(), 0, 0, t.downloadSpeed));
            }
        });
    }

    public void pauseSession() {
        final Torrent t = currentTorrent;
        if (t == null) {
            return;
        }
        t.downloading = false;
        post(() -> {
            for (TorrentListener l : new ArrayList<>(listeners)) {
                l.onStreamPaused(t);
            }
        });
    }

    public void resumeSession() {
        if (currentTorrent != null && streaming && !cancelled) {
            onDownloadStarted(currentTorrent);
        }
    }

    public void stopStream() {
        stopStream(options.isRemoveFilesAfterStop());
    }

    public void stopStream(boolean deleteFiles) {
        streaming = false;
        cancelled = true;
        if (currentTorrent != null) {
            currentTorrent.downloading = false;
            if (deleteFiles) {
                FileUtils.recursiveDelete(currentTorrent.getSaveLocation());
            }
        }
        post(() -> {
            for (TorrentListener l : new ArrayList<>(listeners)) {
                l.onStreamStopped();
            }
        });
    }

    public boolean isStreaming() {
        return streaming;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDownloading() {
        return currentTorrent != null && currentTorrent.downloading;
    }

    public Torrent getCurrentTorrent() {
        return currentTorrent;
    }

    public TorrentOptions getOptions() {
        return options;
    }

    private void post(Runnable r) {
        main.post(r);
    }

    /** The magnet's display name (dn), else its info hash; a .torrent file's name without extension. */
    static String nameOf(String sourceUrl) {
        if (sourceUrl == null) {
            return "torrent";
        }
        if (sourceUrl.startsWith("magnet:")) {
            Uri uri = Uri.parse(sourceUrl.replace("magnet:?", "magnet://x/?"));
            String dn = uri.getQueryParameter("dn");
            if (dn != null && !dn.isEmpty()) {
                return dn.replace('/', '_');
            }
            String xt = uri.getQueryParameter("xt");
            if (xt != null) {
                return xt.substring(xt.lastIndexOf(':') + 1);
            }
            return "magnet_" + Integer.toHexString(sourceUrl.hashCode());
        }
        String name = new File(Uri.parse(sourceUrl).getPath() == null ? sourceUrl : Uri.parse(sourceUrl).getPath()).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
