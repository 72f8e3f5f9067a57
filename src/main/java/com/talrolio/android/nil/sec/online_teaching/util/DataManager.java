package com.talrolio.android.nil.sec.online_teaching.util;

import android.content.Context;

import com.talrolio.android.nil.sec.online_teaching.data.DataPlayTimes;
import com.talrolio.moboplayer.android.nil.library.DataSaveLib;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Keeps per-course play counts in memory and persists them to "online_teaching_play_times.dat"
 * only on saveData or cleanRecord.
 */
public class DataManager {
    Context context;
    DataSaveLib dataSaveLib;
    ArrayList<DataPlayTimes> playTimesArrayList = new ArrayList<>();

    public DataManager(Context context) {
        this.context = context;
        dataSaveLib = new DataSaveLib(context, "online_teaching_play_times.dat");
        initData();
    }

    static DataManager dataManager;

    /**
     * The first caller's Context is kept for the life of the singleton.
     */
    public static DataManager getInstance(Context context) {
        if (dataManager == null) {
            dataManager = new DataManager(context);
        }
        return dataManager;
    }

    public int getDataSize() {
        if (playTimesArrayList != null) {
            return playTimesArrayList.size();
        }
        return 0;
    }

    void initData() {
        // A null result from readData becomes an empty list, so the other methods can use the list
        // directly.
        playTimesArrayList = (ArrayList<DataPlayTimes>) dataSaveLib.readData();
        if (playTimesArrayList == null) {
            playTimesArrayList = new ArrayList<>();
        }
    }

    /**
     * Increments the count of the matching courseID, or appends a new entry with count 1. Null or
     * empty IDs are ignored.
     */
    public void playTimesCount(String courseID) {
        if (courseID == null || "".equals(courseID)) {
            return;
        }
        DataPlayTimes dataPlayTimes = new DataPlayTimes();
        dataPlayTimes.courseID = courseID;
        dataPlayTimes.playTimes = 1;
        if (playTimesArrayList.size() == 0) {
            playTimesArrayList.add(dataPlayTimes);
            return;
        }
        for (int i = 0; i < playTimesArrayList.size(); i++) {
            DataPlayTimes dataPlayTimes1 = playTimesArrayList.get(i);
            if (dataPlayTimes1 != null && dataPlayTimes1.courseID != null) {
                if (courseID.equals(dataPlayTimes1.courseID)) {
                    dataPlayTimes1.playTimes += 1;
                    return;
                }
                if (i == playTimesArrayList.size() - 1) {
                    playTimesArrayList.add(dataPlayTimes);
                    return;
                }
            }
        }

    }

    public void saveData() {
        dataSaveLib.saveData(playTimesArrayList);
    }

    public String getJson() {
        Gson gson = new Gson();
        return gson.toJson(playTimesArrayList);
    }

    /**
     * Clears the counts and writes the empty list straight to storage.
     */
    public void cleanRecord() {
        playTimesArrayList.clear();
        dataSaveLib.saveData(playTimesArrayList);
    }
}
