package com.talrolio.android.nil.sec.online_teaching.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DataCourseSectionBean implements Serializable {
	public boolean ret;
	public String error;
	public ArrayList<DataCourseSection> data = new ArrayList<DataCourseSection>();
	
	/**
	 * One section of a course. source_fuyou is a constant to compare courseSource against, and the
	 * two booleans drive access checks.
	 */
	public class DataCourseSection implements Serializable{
		public static final int source_fuyou = 1;
		public String courseSectionTitle;
		public int courseId;
		public int courseSource;
		public boolean isEncrypted;
		public boolean hasPayed;
	}
}
