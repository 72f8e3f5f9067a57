/*
 * Holds a result flag, an error text and pages, each with a name and a list of TV or ad entries.
 */
package com.taldatec.data;

import java.util.ArrayList;

public class DataHomeContentBean {

	public boolean ret;
	public String error;
	/**
	 * Starts as an empty list, so it is non-null until reassigned.
	 */
	public ArrayList<DataHomeContent> data = new ArrayList<DataHomeContent>();

	public class DataHomeContent {
		public String page_name;
		public ArrayList<DataHomeContentTv> page_list;
	}

	public class DataHomeContentTv {
		public int link;
		public String tv_image;
		
		public String startTime;
		public String endTime;
		public String live_name;
		public String live_guide;
		
		public boolean isAd;
		public int adType;
	}
}
