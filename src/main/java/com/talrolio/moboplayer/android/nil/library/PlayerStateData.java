package com.talrolio.moboplayer.android.nil.library;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 交给悬浮窗的播放状态：播放列表、当前项、播放参数
 */
public class PlayerStateData implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<LocalVideoData> dataList = null;
	public String currentPath = null;
	public int currentIndex = 0;
	public int playerState = 0;// 0 播放中，1 暂停
	public String params = null;
	public int playerLoopMode = 0;
	public int recyle_partly_start_time = 0;
	public int recyle_partly_end_time = 0;
	public boolean playBackground = false;
	public boolean isSaveSize = false;
	public boolean isHardwareDecodeOnly = false;
	public boolean isPlayAfterScreenOff = false;
	public float playSpeed = 1.0f;
	public boolean applyPlaySpeedToAll = false;
	public boolean showPlayTime = false;
	public boolean isOpenForwardAndRewindLongpress = false;
	private boolean closedAfterCurrentOne = false;

	public PlayerStateData(ArrayList<LocalVideoData> dataList, String currentPath,
			int currentIndex, int playerState, String params) {
		this.dataList = dataList;
		this.currentPath = currentPath;
		this.currentIndex = currentIndex;
		this.playerState = playerState;
		this.params = params;
	}

	public PlayerStateData(ArrayList<LocalVideoData> dataList, String currentPath,
			int currentIndex, int playerState, String params, int playerLoopMode,
			boolean playBackground, boolean isSaveSize) {
		this(dataList, currentPath, currentIndex, playerState, params);
		this.playerLoopMode = playerLoopMode;
		this.playBackground = playBackground;
		this.isSaveSize = isSaveSize;
	}

	public void setSpeed(float playSpeed, boolean applyPlaySpeedToAll) {
		this.playSpeed = playSpeed;
		this.applyPlaySpeedToAll = applyPlaySpeedToAll;
	}

	public void setPlayAfterScreenOff(boolean isPlayAfterScreenOff) {
		this.isPlayAfterScreenOff = isPlayAfterScreenOff;
	}

	public void setPlayerLoopMode(int playerLoopMode, int recyle_partly_start_time,
			int recyle_partly_end_time) {
		this.playerLoopMode = playerLoopMode;
		this.recyle_partly_start_time = recyle_partly_start_time;
		this.recyle_partly_end_time = recyle_partly_end_time;
	}

	public void setIsSaveSize(boolean isSaveSize) {
		this.isSaveSize = isSaveSize;
	}

	public void setIsHardwareDecodeOnly(boolean isHardwareDecodeOnly) {
		this.isHardwareDecodeOnly = isHardwareDecodeOnly;
	}

	public void setClosedAfterCurrentOne(boolean closedAfterCurrentOne) {
		this.closedAfterCurrentOne = closedAfterCurrentOne;
	}

	public boolean isClosedAfterCurrentOne() {
		return closedAfterCurrentOne;
	}
}
