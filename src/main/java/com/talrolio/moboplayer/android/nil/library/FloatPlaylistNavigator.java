package com.talrolio.moboplayer.android.nil.library;

import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

final class FloatPlaylistNavigator {
    private final PlayerStateData playerState;
    /**
     * Starts true, so no navigation happens until setLoading(false) is called.
     */
    private boolean loading = true;

    FloatPlaylistNavigator(PlayerStateData playerState) {
        this.playerState = playerState;
    }

    boolean isLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    boolean hasAdjacent(boolean forward) {
        return isValidIndex(playerState.currentIndex) && isValidIndex(playerState.currentIndex + (forward ? 1 : -1));
    }

    int getAdjacentIndex(boolean forward) {
        if (loading || !hasAdjacent(forward)) {
            return -1;
        }
        return playerState.currentIndex + (forward ? 1 : -1);
    }

    boolean select(int index, int playbackPosition, boolean autoPlay) {
        if (loading
                || !isValidIndex(playerState.currentIndex)
                || !isValidIndex(index)
                || (autoPlay && index == playerState.currentIndex)) {
            return false;
        }

        LocalVideoData current = playerState.dataList.get(playerState.currentIndex);
        // A negative position keeps the previously saved lastEndTime.
        if (playbackPosition >= 0) {
            current.lastEndTime = playbackPosition;
        }

        LocalVideoData target = playerState.dataList.get(index);
        playerState.currentIndex = index;
        playerState.currentPath = target.absPath;
        // Three newline-separated fields, e.g. 1, 0 and 2 give "1\n0\n2".
        playerState.params = target.soundTrackSelectedIndex + "\n"
                + target.subtitleSelectedIndex + "\n"
                + target.decodePriority;

        if (!playerState.applyPlaySpeedToAll) {
            playerState.playSpeed = 1.0f;
        }

        if (autoPlay) {
            playerState.playerState = MoboVideoView.state_play;
        }
        // Blocks further navigation until the caller clears loading after the new item is ready.
        loading = true;
        return true;
    }

    /**
     * Null entries count as invalid, as does a null list.
     */
    private boolean isValidIndex(int index) {
        return playerState.dataList != null
                && index >= 0
                && index < playerState.dataList.size()
                && playerState.dataList.get(index) != null;
    }
}
