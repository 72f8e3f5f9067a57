package com.talrolio.android.nil.gfan;

/**
 * Download answer for one app; GfanGameCenter opens only its url.
 */
public class GfanAppDownloadData extends GfanAppBaseData{
	public int p_id = 0;
	public String url;
	public String packagename;
	public String filemd5;
}
