/*
 * Holds a result flag, an error text and a list of categories, each with code, name, remark,
 * active flag and type.
 */
package com.taldatec.data;

import java.util.ArrayList;

public class DataCategoryBean {
	public boolean ret;
	public String error;
	public ArrayList<DataCategory> data;

	public class DataCategory {
		public static final int type_tv_category = 0;
		public static final int type_tv_collection = 1;
		public static final int type_tv_home_page=2;

		public String code;
		public String name;
		public String remark;
		public boolean is_active;
		/**
		 * Defaults to 0, type_tv_category; the value 2, type_tv_home_page, is also defined.
		 */
		public int dataType = type_tv_category;// 0 tv_category,1 tv_collection
	}
}
