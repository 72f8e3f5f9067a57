package com.talrolio.moboplayer.android.nil.library;

import java.util.ArrayList;

/**
 * 管理已打开的字幕（bean），按路径、类型和索引查找
 */
public class SoftDecodeSAManager {
	private static SoftDecodeSAManager instance = null;
	private final ArrayList<SoftDecodeSAData> beanList = new ArrayList<SoftDecodeSAData>();
	private int nextBeanIndex = 0;

	public static synchronized SoftDecodeSAManager getInstanceOf() {
		if (instance == null) {
			instance = new SoftDecodeSAManager();
		}
		return instance;
	}

	/**
	 * Beans are kept only while soft-decoded subtitles are open.
	 */
	public synchronized boolean isDecodingBySoft() {
		return !beanList.isEmpty();
	}

	public synchronized ArrayList<Integer> getAllBeanIndexList() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (SoftDecodeSAData d : beanList) {
			list.add(d.beanIndex);
		}
		return list;
	}

	public synchronized void removeAll() {
		beanList.clear();
	}

	public synchronized int getBeanIndexOf(String filePath, int saType, int videoIndexPosition, int subIndexPosition) {
		for (SoftDecodeSAData d : beanList) {
			if (d.saType == saType && d.videoIndexPosition == videoIndexPosition
					&& d.subIndexPosition == subIndexPosition
					&& (d.filePath == null ? filePath == null : d.filePath.equals(filePath))) {
				return d.beanIndex;
			}
		}
		return -1;
	}

	public synchronized int addBeanOf(String filePath, int saType, int videoIndexPosition, int subIndexPosition) {
		SoftDecodeSAData d = new SoftDecodeSAData();
		d.beanIndex = nextBeanIndex++;
		d.filePath = filePath;
		d.saType = saType;
		d.videoIndexPosition = videoIndexPosition;
		d.subIndexPosition = subIndexPosition;
		beanList.add(d);
		return d.beanIndex;
	}

	public synchronized SoftDecodeSAData getBeanOf(int beanIndex) {
		for (SoftDecodeSAData d : beanList) {
			if (d.beanIndex == beanIndex) {
				return d;
			}
		}
		return null;
	}

	public synchronized void removeBeanOf(int beanIndex) {
		SoftDecodeSAData d = getBeanOf(beanIndex);
		if (d != null) {
			beanList.remove(d);
		}
	}

	public synchronized ArrayList<SoftDecodeSAData> getAllTextSubtitleData() {
		ArrayList<SoftDecodeSAData> list = new ArrayList<SoftDecodeSAData>();
		for (SoftDecodeSAData d : beanList) {
			if (d.subtitleType == SubtitleLib.SUBTITLE_TEXT) {
				list.add(d);
			}
		}
		return list;
	}
}
