package com.talrolio.moboplayer.android.nil.library;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放列表中一个视频的播放状态
 */
public class LocalVideoData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String absPath = null;
	public int lastDecodeMode = 0;
	public int soundTrackSelectedIndex = 0;
	public int subtitleSelectedIndex = 0;
	public int decodePriority = 0;
	public int lastEndTime = 0;// 秒
	private ArrayList<LocalSubtitle> localSubtitleList = new ArrayList<LocalSubtitle>();

	public void addSubtitle(LocalSubtitle subtitle) {
		localSubtitleList.add(subtitle);
	}

	public ArrayList<LocalSubtitle> getLocalSubtitleList() {
		return localSubtitleList;
	}
}
