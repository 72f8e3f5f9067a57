/*
 * Holds a result flag, an error text and a list of TV collection items.
 */
package com.taldatec.data;

import java.util.ArrayList;

public class DataTvCollection {
	public boolean ret;// success is right
	public ArrayList<TvCollectionItem> data = new ArrayList<TvCollectionItem>();
	public String error;// validate response whether wrong
	/**
	 * Static nested, so items can be created without an enclosing DataTvCollection.
	 */
	public static class TvCollectionItem {
		public int id;
		public String TV_name;
		public String remark;
		public boolean is_active;
	}
}
