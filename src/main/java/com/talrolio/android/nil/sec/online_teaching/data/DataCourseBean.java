package com.talrolio.android.nil.sec.online_teaching.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DataCourseBean implements Serializable{
    public boolean ret;
    public String description;
    public String error;
    public int sso=1;
    ArrayList<String> teacherName = new ArrayList<String>();

    public ArrayList<DataCourse> data=new ArrayList<DataCourse>();

    public class DataCourse implements Serializable{
        public String courseID;
        public String imgSrc;
        public String courseName;
        public String videoTime;
        public String money;
        public String now_hits;
        public String courseDescription;
        public String teacherName;
        public String seriesName;
        public String updateTime;
        public String code;
        public int course_type=1;
        public String netschool_source;
        public int sum_course;
        public int payNum;

        /**
         * Counts as paid only when every lesson is paid: a course with zero lessons is never paid,
         * and 3 of 5 paid is not paid.
         */
        public boolean hasPayed(){
            return sum_course>0 && sum_course==payNum;
        }

        /**
         * Copies field by field, so any new field must be added here or the copy drops it. The
         * copy belongs to the same enclosing bean as this one.
         */
        public DataCourse cloneDataCourse(){
            DataCourse dataCourse=new DataCourse();
            dataCourse.courseID=courseID;
            dataCourse.imgSrc=imgSrc;
            dataCourse.courseName=courseName;
            dataCourse.teacherName=teacherName;
            dataCourse.videoTime=videoTime;
            dataCourse.money=money;
            dataCourse.now_hits=now_hits;
            dataCourse.courseDescription=courseDescription;
            dataCourse.seriesName=seriesName;
            dataCourse.updateTime=updateTime;
            dataCourse.course_type=course_type;
            dataCourse.code=code;
            dataCourse.netschool_source=netschool_source;
            dataCourse.sum_course=sum_course;
            dataCourse.payNum=payNum;
            return dataCourse;
        }
    }
}
