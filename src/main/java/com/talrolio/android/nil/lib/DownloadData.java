package com.talrolio.android.nil.lib;

import java.io.Serializable;

/**
 * Serializable so it travels as an Intent extra and is persisted.
 */
public class DownloadData implements Serializable{
	public String fileName = null;
	public long size = 0;
	public long finished_size = 0;
	public String format = null;
	public String savePath = null;
	public String downloadUrl = null;
	public boolean downloading = false;
}
