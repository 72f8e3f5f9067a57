// Stand-in for the torrent streaming library's TorrentOptions (the torrent engine is native code
// that can't be had here): holds the options BTManager sets.
package com.github.zallenix.torrentstream;

public class TorrentOptions {
    String saveLocation;
    long prepareSize;
    boolean removeFilesAfterStop;

    public String getSaveLocation() {
        return saveLocation;
    }

    public long getPrepareSize() {
        return prepareSize;
    }

    public boolean isRemoveFilesAfterStop() {
        return removeFilesAfterStop;
    }

    public static class Builder {
        private final TorrentOptions options = new TorrentOptions();

        public Builder saveLocation(String saveLocation) {
            options.saveLocation = saveLocation;
            return this;
        }

        public Builder prepareSize(long prepareSize) {
            options.prepareSize = prepareSize;
            return this;
        }

        public Builder removeFilesAfterStop(boolean remove) {
            options.removeFilesAfterStop = remove;
            return this;
        }

        public TorrentOptions build() {
            return options;
        }
    }
}
