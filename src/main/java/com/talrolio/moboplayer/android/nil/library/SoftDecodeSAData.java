package com.talrolio.moboplayer.android.nil.library;

/**
 * 一个已打开字幕的登记项（bean）
 */
public class SoftDecodeSAData {
	public int beanIndex = -1;
	public String filePath = null;
	public int saType = 0;
	public int videoIndexPosition = 0;
	public int subIndexPosition = 0;
	public int subtitleType = 0;
}
