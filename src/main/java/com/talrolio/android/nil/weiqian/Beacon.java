package com.talrolio.android.nil.weiqian;

/**
 * A tracking url of type view or click; notifyTime delays view beacons.
 */
public class Beacon {

	public String type = "";
	public String url = "";
	public int notifyTime = 0;
}
