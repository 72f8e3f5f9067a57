/*
 * Holds a result flag, an error text and a list of home carousel entries, each either a live TV
 * item or an ad.
 */
package com.taldatec.data;

import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;

import java.util.ArrayList;

public class DataHomeLoopBean {
	/**
	 * Expected values of DataHomeLoop.type: "live" for a TV entry, "ad" for a link entry.
	 */
	public static final String data_type_tv = "live";
	public static final String data_type_url = "ad";
	
	public boolean ret;
	public String error;// validate response whether wrong

	public ArrayList<DataHomeLoop> data;

	public class DataHomeLoop {
		public int id;
		public String image;
		public String title;
		public boolean is_realtime_update;
		public String prioritize;
		public String type;// live,ad
		public String link;

		public String tv_live_guide__startTime;
		public String tv_live_guide__endTime;
		public String tv_live_guide__live_guide;
		public String tv_live_guide__live_name;
		
		/**
		 * HomeViewPagerAdapter compares adType with its GDT and MOBO ad type constants and skips
		 * the MOBO image ad once hasClosed is true.
		 */
		public boolean isNativeAd = false;
		public int adType = 1;
		public boolean hasClosed=false;
		
		public DataAdListResponse.home_loop_ad home_loop_ad;
	}
}
