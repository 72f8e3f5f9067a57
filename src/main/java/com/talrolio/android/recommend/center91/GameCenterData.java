package com.talrolio.android.recommend.center91;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The game center's list as last fetched: its apps and ads, and the server's last-modified marks
 * sent back with the next request.
 */
public class GameCenterData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String AppLastModified = null;
	public String AdsLastModified = null;
	public ArrayList<GameCenterAppData> appList = new ArrayList<GameCenterAppData>();
	public ArrayList<GameCenterAdData> adList = new ArrayList<GameCenterAdData>();

	public void addToAppList(GameCenterAppData data) {
		if (data != null) {
			appList.add(data);
		}
	}

	public void addToAdList(GameCenterAdData data) {
		if (data != null) {
			adList.add(data);
		}
	}
}
