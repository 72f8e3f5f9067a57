package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Course list with an optional selection mode. Checked state is kept per courseID in statusMap,
 * not per row position.
 */
public class CourseAdapter extends MoboBaseAdapter<DataCourseBean.DataCourse> {

    public class ViewHolder {
        ImageView adp_course_image;
        TextView adp_course_title;
        TextView adp_course_main_teacher;
        TextView adp_course_hour;
        TextView adp_course_price;
        TextView adp_course_play_times;
        CheckBox adp_course_checked;
        TextView adp_course_has_payed;
    }

    boolean isSelected=false;
    /**
     * Maps courseID to checked. Courses that share an ID share one entry.
     */
    HashMap<String,Boolean> statusMap=new HashMap<String,Boolean>();

    /**
     * The course comes from the checkbox tag set in getView, so the state follows the course when
     * rows are recycled.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            Object tag=compoundButton.getTag();
            if (tag!=null){
                DataCourseBean.DataCourse dataCourse= (DataCourseBean.DataCourse) tag;
                statusMap.put(dataCourse.courseID,b);
                if (onCheckedChangedListener!=null){
                    onCheckedChangedListener.onCheckedChanged();
                }
            }
        }
    };

    public CourseAdapter(Context context) {
        super(context);
    }

    public boolean isSelectedState(){
        return isSelected;
    }

    /**
     * Always drops earlier choices. Entering selection mode seeds every course as unchecked so
     * later lookups find an entry.
     */
    public void setSelectable(boolean isSelect){
        this.isSelected=isSelect;
        statusMap.clear();
        if (isSelected){
            for (DataCourseBean.DataCourse dataCourse:dataList){
                statusMap.put(dataCourse.courseID,false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Needs an entry for the course, as seeded by setSelectable. A missing entry unboxes null and
     * throws NullPointerException.
     */
    public void checkIndex(int index){
        boolean hasChecked=statusMap.get(dataList.get(index).courseID);
        if (hasChecked){
            statusMap.put(dataList.get(index).courseID,false);
        }else{
            statusMap.put(dataList.get(index).courseID,true);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves fully paid courses unchecked, using the same test as getView.
     */
    public void selectAll(){
        for (DataCourseBean.DataCourse dataCourse:dataList){
            statusMap.put(dataCourse.courseID,!(dataCourse.sum_course>0&&dataCourse.payNum==dataCourse.sum_course));
        }
        notifyDataSetChanged();
    }

    public String getLastId(){
        if (dataList.size()>0){
            return dataList.get(dataList.size()-1).courseID;
        }
        return null;
    }

    /**
     * Every value put into the map is a boolean, so unboxing here does not meet null.
     */
    public int getSelectCount(){
        int count=0;
        Iterator<String> iterator=statusMap.keySet().iterator();
        while (iterator.hasNext()){
            String id=iterator.next();
            if (statusMap.get(id)){
                count++;
            }
        }
        return count;
    }

    DataCourseBean.DataCourse getDataCourseById(String id){
        if (id!=null){
            for (DataCourseBean.DataCourse dataCourse:dataList){
                if (dataCourse.courseID!=null&&dataCourse.courseID.equals(id)){
                    return dataCourse;
                }
            }
        }
        return null;
    }

    /**
     * Order follows HashMap iteration, not list order. Checked IDs no longer in dataList are
     * skipped.
     */
    public ArrayList<DataCourseBean.DataCourse> getSelectList(){
        ArrayList<DataCourseBean.DataCourse> selectList=new ArrayList<DataCourseBean.DataCourse>();
        Iterator<String> iterator=statusMap.keySet().iterator();
        while (iterator.hasNext()){
            String courseIdId=iterator.next();
            if (statusMap.get(courseIdId)){
                DataCourseBean.DataCourse dataCourse=getDataCourseById(courseIdId);
                if (dataCourse!=null){
                    selectList.add(dataCourse);
                }
            }
        }
        return selectList;
    }

    public interface OnCheckedChangedListener{
        public void onCheckedChanged();
    }

    OnCheckedChangedListener onCheckedChangedListener;

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DataCourseBean.DataCourse dataCourse= (DataCourseBean.DataCourse) getItem(position);
        ViewHolder viewHolder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.adp_course_layout,null);
            viewHolder=new ViewHolder();
            viewHolder.adp_course_image=(ImageView)convertView.findViewById(R.id.adp_course_image);
            viewHolder.adp_course_title=(TextView)convertView.findViewById(R.id.adp_course_title);
            viewHolder.adp_course_main_teacher=(TextView)convertView.findViewById(R.id.adp_course_main_teacher);
            viewHolder.adp_course_hour=(TextView)convertView.findViewById(R.id.adp_course_hour);
            viewHolder.adp_course_price=(TextView)convertView.findViewById(R.id.adp_course_price);
            viewHolder.adp_course_play_times=(TextView)convertView.findViewById(R.id.adp_course_play_times);
            viewHolder.adp_course_checked=(CheckBox)convertView.findViewById(R.id.adp_course_checked);
            viewHolder.adp_course_has_payed=(TextView)convertView.findViewById(R.id.adp_course_has_payed);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Falls back to seriesName only when courseName is null.
        if (dataCourse.courseName==null&&dataCourse.seriesName!=null){
            viewHolder.adp_course_title.setText(dataCourse.seriesName);
        }else {
            viewHolder.adp_course_title.setText(dataCourse.courseName);
        }

        viewHolder.adp_course_main_teacher.setText(mContext.getString(R.string.ot_list_main_teacher)+dataCourse.teacherName);
        viewHolder.adp_course_hour.setText(mContext.getString(R.string.ot_list_class_hour)+dataCourse.sum_course);
        viewHolder.adp_course_price.setText(mContext.getString(R.string.ot_list_price)+dataCourse.money);
        viewHolder.adp_course_play_times.setText(GlobalUtils.parseInt(dataCourse.now_hits)+mContext.getString(R.string.ot_list_play_times));
        GlobalUtils.getImageLoader(mContext).displayImage(dataCourse.imgSrc, viewHolder.adp_course_image,
                GlobalUtils.getDisplayImageOptions(mContext,R.drawable.online_teaching_default_thubnail));

        // Must come before setChecked: the listener left from the recycled row's last bind fires
        // on setChecked, and it must write to this course, not the previous one.
        viewHolder.adp_course_checked.setTag(dataCourse);
        if (isSelected){
            viewHolder.adp_course_checked.setVisibility(View.VISIBLE);
            if (statusMap.containsKey(dataCourse.courseID)){
                viewHolder.adp_course_checked.setChecked(statusMap.get(dataCourse.courseID));
            }

        }else {
            viewHolder.adp_course_checked.setVisibility(View.GONE);
        }

        // Same test as hasPayed(). A fully paid course hides its checkbox and is forced to
        // unchecked so it is never counted or returned as selected. A partly paid course shows how
        // many lessons were paid.
        if (dataCourse.sum_course>0&&dataCourse.payNum>0){
            if (dataCourse.payNum==dataCourse.sum_course){
                viewHolder.adp_course_checked.setVisibility(View.GONE);
                viewHolder.adp_course_has_payed.setVisibility(View.VISIBLE);
                viewHolder.adp_course_has_payed.setText(mContext.getString(R.string.ot_my_purchased));
                statusMap.put(dataCourse.courseID,false);
            }else{
                viewHolder.adp_course_has_payed.setVisibility(View.VISIBLE);
                viewHolder.adp_course_has_payed.setText(String.format(mContext.getString(R.string.ot_has_payed_count),dataCourse.payNum));
            }
        }else{
            viewHolder.adp_course_has_payed.setVisibility(View.GONE);
        }

        // Attached last, so the setChecked above fires the listener left from the last bind, which
        // the tag set above points at this course.
        viewHolder.adp_course_checked.setOnCheckedChangeListener(onCheckedChangeListener);
        return convertView;
    }
}
