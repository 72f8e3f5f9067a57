package com.talrolio.android.nil.sec.data;

import java.util.List;

/**
 * Immutable snapshot of a scanned Baidu Pan folder.
 */
public class BaiduFolder {
    private final String dirPath;
    private final String name;
    private final List<DataWebVideo> videos;

    public BaiduFolder(String dirPath, String name, List<DataWebVideo> videos) {
        this.dirPath = dirPath;
        this.name = name;
        this.videos = videos;
    }

    /**
     * The videos list is kept as passed to the constructor, and getVideoCount treats a null list
     * as empty.
     */
    public String getDirPath() {
        return dirPath;
    }

    public String getName() {
        return name;
    }

    public List<DataWebVideo> getVideos() {
        return videos;
    }

    /**
     * Returns 0 for a null list, so callers need no null check before showing a count.
     */
    public int getVideoCount() {
        return videos == null ? 0 : videos.size();
    }
}
