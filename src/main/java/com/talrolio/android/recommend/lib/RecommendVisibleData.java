package com.talrolio.android.recommend.lib;

/**
 * visible starts at 1; hasNew and versionNumber start at 0.
 */
public class RecommendVisibleData {
	public int visible=1,hasNew=0,versionNumber=0;
}
