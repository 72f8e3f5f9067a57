package com.talrolio.android.nil.online.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DataCategory implements Serializable {

	/**
	 * Starts as an empty list, so callers can iterate without a null check until it is replaced.
	 */
	public ArrayList<DataCategoryItem> data = new ArrayList<DataCategoryItem>();
	public boolean ret;
	public String error;
	
	/**
	 * The class is static, so items serialize without holding a reference to an outer
	 * DataCategory.
	 */
	public static class DataCategoryItem implements Serializable {
		public int id;
		public String name;
		public boolean is_active;
		public String domain;
		public String code;
		public String prioritize;
	}
}
