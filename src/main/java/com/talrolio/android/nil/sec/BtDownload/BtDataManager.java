package com.talrolio.android.nil.sec.BtDownload;

import android.content.Context;

import com.talrolio.moboplayer.android.nil.library.DataSaveLib;
import com.github.zallenix.torrentstream.Torrent;

import java.util.ArrayList;

/**
 * Holds all BT tasks in memory, loaded once from the "bt_task_data" store; changes are written
 * back only by saveData().
 */
public class BtDataManager {
    private static BtDataManager btDataManager;
    DataSaveLib dataSaveLib = null;
    private ArrayList<BtData> btDataList = new ArrayList<BtData>();

    public BtDataManager(Context context) {
        dataSaveLib = new DataSaveLib(context, "bt_task_data");
        btDataList = (ArrayList<BtData>) dataSaveLib.readData();
        if (btDataList == null) {
            btDataList = new ArrayList<BtData>();
        }
        //初始化数据
        for (BtData btData : btDataList) {//对于不能正常准备好文件，则标记为解析失败
            // On reload, entries without savePath or fileName become parse failed; started tasks
            // become paused and speed is reset, so nothing shows as running until started again.
            if (!btData.hasPrepared()) {
                btData.downloadStatus = BtTaskStatus.status_parse_failed;
            } else {
                if (btData.downloadStatus == BtTaskStatus.status_startted) {
                    btData.downloadStatus = BtTaskStatus.status_paused;
                }
                btData.speed = "0b";
            }
        }
    }

    /**
     * The first caller's context is kept for the singleton's life; later contexts are ignored.
     */
    public static BtDataManager getInstance(Context context) {
        if (btDataManager == null) {
            btDataManager = new BtDataManager(context);
        }
        return btDataManager;
    }

    /**
     * Returns the existing entry for a URL, so one URL never gets two entries; a new entry reaches
     * storage only through saveData().
     */
    public BtData createData(String sourceUrl) {
        BtData btData;
        btData = getBtData(sourceUrl);
        if (btData == null) {
            btData = new BtData();
            btData.sourceUrl = sourceUrl;
            btDataList.add(btData);
        }
        return btData;
    }

    /**
     * An entry with an already stored sourceUrl is dropped and the existing one stays.
     */
    public void addBtData(BtData btData) {
        boolean exist = false;
        for (BtData t : btDataList) {
            if (t.sourceUrl.equals(btData.sourceUrl)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            btDataList.add(btData);
        }
    }

    public BtData getBtData(String sourceUrl) {
        BtData temp = null;
        for (BtData btData : btDataList) {
            if (btData.sourceUrl.equals(sourceUrl)) {
                temp = btData;
                break;
            }
        }
        return temp;
    }

    public BtData getBtData(Torrent torrent) {
        BtData temp = null;
        for (BtData btData : btDataList) {
            if (btData.sourceUrl.equals(torrent.getSourceUrl())) {
                temp = btData;
                break;
            }
        }
        return temp;
    }

    /**
     * Scans from the end to return the newest entry not yet prepared.
     */
    public BtData getRecentNullData() {
        for (int i = btDataList.size() - 1; i >= 0; i--) {
            BtData btData = btDataList.get(i);
            if (!btData.hasPrepared()) {
                return btData;
            }
        }
        return null;
    }

    public void deleteData(BtData btData) {
        if (btData != null) {
            for (BtData t : btDataList) {
                if (btData.sourceUrl.equals(t.sourceUrl)) {
                    // The break must follow remove; going on with the for-each after a removal can
                    // throw ConcurrentModificationException.
                    btDataList.remove(t);
                    break;
                }
            }
        }
    }


    public ArrayList<BtData> getDownloadingBtDataList() {
        ArrayList<BtData> temp = new ArrayList<BtData>();
        for (BtData btData : btDataList) {
            // Everything not finished, including failed and parse-failed tasks.
            if (BtTaskStatus.status_finished != btData.downloadStatus) {
                temp.add(btData);
            }
        }
        return temp;
    }

    public ArrayList<BtData> getFinishedBtDataList() {
        ArrayList<BtData> temp = new ArrayList<BtData>();
        for (BtData btData : btDataList) {
            // Finished entries without savePath or fileName appear in neither this list nor the
            // downloading one.
            if (BtTaskStatus.status_finished == btData.downloadStatus && btData.hasPrepared()) {
                temp.add(btData);
            }
        }
        return temp;
    }

    public boolean checkIsMagnet(BtData btData) {
        return btData != null && btData.sourceUrl != null ? btData.sourceUrl.toLowerCase().startsWith("magnet") : false;
    }

    public int getDownloadTaskCount() {
        return btDataList != null ? btDataList.size() : 0;
    }

    void saveData() {
        dataSaveLib.saveData(btDataList);
    }
}
