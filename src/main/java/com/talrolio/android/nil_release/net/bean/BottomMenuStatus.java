package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BottomMenuStatus implements Serializable {
	public boolean ret;
	public ArrayList<BottomMenu> data;
	public String error;

	public class BottomMenu implements Serializable {
		public int id;
		public String name;
		public String code;
		public int prioritize;
		public String remark;

	}

	public static final String menu_code_index = "index";
	public static final String menu_code_live = "live";
	public static final String menu_code_tv = "tv";
	public static final String menu_code_news = "news";
	public static final String menu_code_local = "local_videos";
	public static final String menu_code_network = "network";
	public static final String menu_code_me = "me";

	/**
	 * code must be non-null. Matching ignores case. With no data, only the local videos and
	 * network tabs count as enabled. An empty list enables nothing.
	 */
	public boolean checkStatusOf(String code) {
		if (data == null) {
			if (code.equals(menu_code_local) || code.equals(menu_code_network)) {
				return true;
			}
			return false;
		}
		for (BottomMenu menu : data) {
			if (menu != null && menu.code != null
					&& menu.code.toLowerCase().equals(code.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
