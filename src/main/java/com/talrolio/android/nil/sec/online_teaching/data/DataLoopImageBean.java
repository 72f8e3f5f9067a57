package com.talrolio.android.nil.sec.online_teaching.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DataLoopImageBean implements Serializable {
	public boolean ret;
	public String error;
	public ArrayList<DataLoopImage> data = new ArrayList<DataLoopImageBean.DataLoopImage>();	
	/**
	 * One entry of the looping image list. Besides the image URLs it carries the same course
	 * fields as DataCourse, and course_type is 1 when the JSON omits it.
	 */
	public class DataLoopImage implements Serializable{
		public String id;
		public String title;
		public String pagearea;
		public String prioritize;
		public String image_file;	//移动端上传图	
		public String thumbs_image;
		public String image;	//网络图
		public String link;		//图片内容连接地址
		public String remark;
		public String valid_time_start;
		public String valid_time_end;
		public String is_active;
		public int course_type = 1;	//课程类型
		public String seriesName;	//系列课程name
		public String code;			//系列课程code
		public String courseID;		//课程id
		public String netschool_source;	//课程源
	}
	
}
