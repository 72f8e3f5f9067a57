package com.talrolio.android.nil.sec.BtDownload;

import java.io.Serializable;

/**
 * Saved by BtDataManager's store and passed as intent extras through Serializable, so new fields
 * must be serializable too.
 */
public class BtData implements Serializable, Cloneable {
    public String sourceUrl = null;
    public String savePath = null;
    public String fileName = null;
    public String downloadInfoSavePath = null;  //下载过程中 的信息保存路径
    public String finishedSizeText = "0";
    public String fileSizeText = "0";
    public long fileSize;
    public long finishedSize;
    public String speed = "0b";
    public float progress;
    public int downloadStatus = BtTaskStatus.status_not_initial;
    public int id;
    /**
     * Plain field, not related to Object.hashCode().
     */
    public int hashCode;
    public boolean deleteWithFile = false;  //是否删除已下载文件

    /**
     * Both are set together in BtDownloadService.onStreamStarted.
     */
    public boolean hasPrepared() {
        return savePath != null && fileName != null;
    }

    public boolean isMagnet() {
        return sourceUrl != null ? sourceUrl.toLowerCase().startsWith("magnet") : false;
    }

    @Override
    protected Object clone() {
        Object t = this;
        try {
            t = super.clone();
        } catch (Exception e) {
        }
        return t;
    }
}
