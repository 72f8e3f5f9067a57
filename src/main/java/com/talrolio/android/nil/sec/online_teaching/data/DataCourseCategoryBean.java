package com.talrolio.android.nil.sec.online_teaching.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DataCourseCategoryBean implements Serializable{
	public boolean ret;
	public String error;
	public ArrayList<DataCourseCategory> data = new ArrayList<DataCourseCategory>();
	
	/**
	 * One category group: a title, a code that is passed on as the course source code, and the
	 * sub-category names shown under it.
	 */
	public class DataCourseCategory implements Serializable{
		public String assortment_name;
		public String code;
		public ArrayList<String> assortment_list = new ArrayList<String>();
	}
}
