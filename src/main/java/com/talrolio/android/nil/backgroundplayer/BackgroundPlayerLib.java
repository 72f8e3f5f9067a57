package com.talrolio.android.nil.backgroundplayer;

import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.data.DataVideo;

import java.util.ArrayList;

/**
 * 管理后台播放器的数据变更
 */
public class BackgroundPlayerLib {
    /**
     * One shared instance, created on the first getInstance call.
     */
    private static BackgroundPlayerLib backgroundPlayerLib;
    AudioPlayerService audioPlayerService;// 后台播放Service
    ArrayList<DataVideo> playList;// 后台的播放列表数据
    int currentIndex;
    /**
     * Modes: 0 sequential, 1 list loop, 2 random, 5 single. Any other value leaves the index
     * unchanged.
     */
    int looperMode = 1;

    public BackgroundPlayerLib() {
        playList = new ArrayList<>();
        currentIndex = 0;
    }

    public static BackgroundPlayerLib getInstance() {
        if (backgroundPlayerLib == null) {
            backgroundPlayerLib = new BackgroundPlayerLib();
        }
        return backgroundPlayerLib;
    }

    public AudioPlayerService getAudioPlayerService() {
        return audioPlayerService;
    }

    public void setService(AudioPlayerService audioPlayerService) {
        this.audioPlayerService = audioPlayerService;
    }

    /**
     * Contents are copied into the same list object, so references from getPlayList see the new
     * items. currentIndex is not reset.
     */
    public void setPlayList(ArrayList<DataVideo> datas) {
        playList.clear();
        playList.addAll(datas);
    }



    public void setIndex(int index) {
        currentIndex = index;
    }

    public int getIndex() {
        return currentIndex;
    }


    public void setLooperMode(int mode) {
        looperMode = mode;
    }

    public DataVideo getLast() {
        // currentIndex is overwritten even with -1. getCurrent then returns null until an index is
        // set again.
        currentIndex = getNextOrPrevIndex(false);
        if (currentIndex != -1) {
            return playList.get(currentIndex);
        }
        return null;
    }

    /**
     * 获取当前播放的数据
     */
    public DataVideo getCurrent() {
        if (currentIndex < playList.size() && currentIndex >= 0) {
            return playList.get(currentIndex);
        }
        return null;
    }
    public ArrayList<DataVideo> getPlayList() {
        return playList;
    }

    public DataVideo getNext() {
        // In modes 0 and 5, -1 means there is no next item and null is returned.
        currentIndex = getNextOrPrevIndex(true);
        if (currentIndex != -1) {
            return playList.get(currentIndex);
        }
        return null;
    }

    public int getLooperMode() {
        return looperMode;
    }
    /**
     * 获取下一个或者上一个的索引
     *
     * @param next true 代表是下一个，false代表上一个
     * @return -1代表没获取到
     */
    public int getNextOrPrevIndex(boolean next) {
        // Modes 1 and 2 expect a non-empty playList.
        int tempIndex = currentIndex;
        switch (looperMode) {
            case 1: // 列表循环
                if (next) {
                    // Loop mode wraps both ways. With 5 items, next from 4 goes to 0 and previous
                    // from 0 goes to 4.
                    if (currentIndex >= playList.size() - 1) {
                        tempIndex = 0;
                    } else {
                        tempIndex = currentIndex + 1;
                    }
                } else {
                    if (currentIndex <= 0) {
                        tempIndex = playList.size() - 1;
                    } else {
                        tempIndex = currentIndex - 1;
                    }
                }
                break;
            case 0: // 顺序播放
                if (next) {
                    if (currentIndex >= playList.size() - 1) {
                        tempIndex = -1;
                    } else {
                        tempIndex = currentIndex + 1;
                    }
                } else {
                    if (currentIndex <= 0) {
                        tempIndex = -1;
                    } else {
                        tempIndex = currentIndex - 1;
                    }
                }
                break;
            case 2: // 随机播放
                // Draws an index within the list's range.
                // The current item may be picked again.
                int index = (int) (Math.random() * playList.size());
                while (index >= playList.size()) {
                    index %= playList.size();
                }
                tempIndex = index;
                break;
            case 5: // 单个播放
                tempIndex = -1;
                break;
            default:
                break;
        }
        return tempIndex;
    }


}
