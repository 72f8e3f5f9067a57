package com.talrolio.android.nil.sec.data;

import java.util.List;

/**
 * A video file of a web (cloud) folder: its id, name, path, size and thumbnail URLs.
 */
public class DataWebVideo {
    private String fileId;
    private String fileName;
    private String filePath;
    private String fileSize;
    private List<String> fileThumbnailUrl;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public List<String> getFileThumbnailUrl() {
        return fileThumbnailUrl;
    }

    public void setFileThumbnailUrl(List<String> fileThumbnailUrl) {
        this.fileThumbnailUrl = fileThumbnailUrl;
    }
}
