package com.talrolio.android.nil.lib;

import android.graphics.Bitmap;

import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import java.io.File;
import java.util.ArrayList;

/**
 * Thin wrapper over the MoboVideoView subtitle calls. Without a view, every call does nothing or
 * returns a default.
 */
public class SubtitleLib {
    public final static int SUBTITLE_BITMAP = 1;
    public final static int SUBTITLE_TEXT = 2;
    public final static int SUBTITLE_ASS = 3;
    public ArrayList<String> subtitlePathList = new ArrayList<String>();
    public String subtitlePath = null;
    public int subtitleType = 0;
    private MoboVideoView videoView = null;

    public SubtitleLib() {

    }

    public SubtitleLib(MoboVideoView videoView) {
        this.videoView = videoView;
    }

    public void setVideoView(MoboVideoView videoView) {
        this.videoView = videoView;
    }

    public void closeAllSubtitle() {
        if (videoView != null) {
            videoView.closeAllExternalSubtitles();
        }
    }

    public void closeSubtitle(String path, int mediaId, int trackId) {
        if (videoView != null) {
            videoView.closeExternalSubtitle(path, mediaId, trackId);
        }
    }

    public String getTextSubtitle(int mediaId) {
        String str = "";
        if (videoView != null) {
            str = videoView.getCurrentSubtitle(mediaId);
        }
        return str;
    }

    public Bitmap getImageSubtitle(int mediaId) {
        Bitmap bitmap = null;
        if (videoView != null) {
            bitmap = videoView.getCurrentImageSubtitle(mediaId);
        }
        return bitmap;
    }

    /**
     * Also stores the result in subtitleType; 0 when there is no view.
     */
    public int getSubtitleType(int mediaId) {
        if (videoView == null) {
            subtitleType = 0;
        } else {
            subtitleType = videoView.getExternalSubtitleType(mediaId);
        }
        return subtitleType;
    }

    public void openSubtitleFile(String path, int mediaId, int trackId) {
        File f = new File(path);
        if (f.exists()) {
            boolean isOpenSuccess = false;
            if (videoView != null) {
                isOpenSuccess = videoView.openExternalSubtitle(path, mediaId, trackId);
                // A failed .srt gets one retry after its first line is repaired; the result of the
                // retry is not reported.
                if (!isOpenSuccess && path.toLowerCase().endsWith(".srt")) {
                    SrtSubFixedUtils.fixedSrtFile(path);
                    videoView.openExternalSubtitle(path, mediaId, trackId);
                }
            }
        }
    }

    public boolean openSubtitleText(String name, String subtitleText) {
        boolean result = false;
        if (videoView != null) {
            result = videoView.openSubtitleText(name, subtitleText);
        }
        return result;
    }

    public int getNextOrPrevSubtitleStartTime(int time, int isBack) {
        int subtitleTime = -1;
        if (videoView == null) {
            subtitleTime = -1;
        } else {
            // -1 when no view is attached.
            subtitleTime = videoView.getNextOrPrevSubtitleStartTime(time, isBack);
        }
        return subtitleTime;
    }

    /**
     * Refills subtitlePathList and reports whether any subtitle matched.
     */
    public boolean loadSubTitleByVideo(String path) {
        this.getExtSubtitleFilePath(path);
        return subtitlePathList != null && subtitlePathList.size() > 0;
    }


    /**
     * Clears the list, then collects sibling files whose names start with the video's base name.
     * For example, movie.mp4 matches movie.srt and Movie.en.ass. The order follows File.list.
     */
    private ArrayList<String> getExtSubtitleFilePath(String path) {
        if (subtitlePathList == null) {
            subtitlePathList = new ArrayList<String>();
        } else {
            subtitlePathList.clear();
        }
        File videoFile = new File(path);
        if (!videoFile.exists()) {
            return subtitlePathList;
        }
        File parentFile = videoFile.getParentFile();
        String subtitleFilePath = null;
        int p = 0;
        if (parentFile.isDirectory()) {
            String[] files = parentFile.list();
            if (files != null && files.length > 0) {
                String videoBaseName = videoFile.getName();
                p = videoBaseName.lastIndexOf(".");
                // p > 0 keeps a name like ".hidden" whole instead of stripping it to an empty
                // prefix.
                if (p > 0) {
                    videoBaseName = videoBaseName.substring(0, p);
                }
                for (int i = 0; i < files.length; i++) {
                    if (isMatchSubtitle(videoBaseName, files[i])) {
                        subtitleFilePath = parentFile.getPath() + File.separator + files[i];
                        subtitlePathList.add(subtitleFilePath);
                    }
                }
            }
        }
        return subtitlePathList;
    }

    /**
     * The prefix and the extension are compared case-insensitively. The extension is matched
     * without its dot, so "moviesrt" also matches.
     */
    public boolean isMatchSubtitle(String str, String fileName) {
        if (str != null && fileName != null) {
            String lowerCaseFileName = fileName.toLowerCase();
            if (lowerCaseFileName.startsWith(str.toLowerCase())) {
                if (lowerCaseFileName.endsWith("srt") || lowerCaseFileName.endsWith("ass") || lowerCaseFileName.endsWith("ssa") || lowerCaseFileName.endsWith("smi") || lowerCaseFileName.endsWith("lrc") || lowerCaseFileName.endsWith("idx") || lowerCaseFileName.endsWith("sub")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike isMatchSubtitle, this check is case-sensitive, and a null fileName throws
     * NullPointerException.
     */
    public static boolean checkIsSubtitle(String fileName) {
        return fileName.endsWith("srt") || fileName.endsWith("ass") || fileName.endsWith("ssa") || fileName.endsWith("smi") || fileName.endsWith("lrc") || fileName.endsWith("idx") || fileName.endsWith("sub");
    }
}
