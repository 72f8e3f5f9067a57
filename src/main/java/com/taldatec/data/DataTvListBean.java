/*
 * Holds a result flag, an error text and a list of TV entries with source id and name, remark,
 * active flag and assortment.
 */
package com.taldatec.data;

import java.util.ArrayList;

public class DataTvListBean {
	public boolean ret;// success is right
	public String error;// validate response whether wrong
	public ArrayList<DataTvList> data;

	public class DataTvList {
		public int tv_liveSource__id;
		public String tv_liveSource__TV_name;
		public int id;
		public String remark;
		public boolean is_active;
		public int assortment;
	}

}
