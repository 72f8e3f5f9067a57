package com.talrolio.android.nil.weiqian;

import java.util.ArrayList;

/**
 * One fetched ad: its image url, click target, size, duration and tracking beacons.
 */
public class ADweiqian {

	public String type = "";
	public int width = 0;
	public int height = 0;
	public String duration = "";
	public String clickUrl = "";
	public String url = "";
	public ArrayList<Beacon> beaconList = null;
}
