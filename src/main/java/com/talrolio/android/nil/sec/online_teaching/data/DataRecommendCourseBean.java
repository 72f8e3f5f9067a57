package com.talrolio.android.nil.sec.online_teaching.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DataRecommendCourseBean implements Serializable{
	public boolean ret;
	public String error;
	public ArrayList<CourseListTag> data = new ArrayList<DataRecommendCourseBean.CourseListTag>();
	
	/**
	 * A named page of recommended courses. page_list uses the same DataCourse shape as course list
	 * replies.
	 */
	public class CourseListTag implements Serializable{
		public String page_name;
		public ArrayList<DataCourseBean.DataCourse> page_list = new ArrayList<DataCourseBean.DataCourse>();
	}
}
