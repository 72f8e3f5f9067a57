package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.online_teaching.data.DataRecommendCourseBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    Context context;
    // 数据
    DataRecommendCourseBean dataRecommendCourseBean;

    public MyExpandableListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole data set and redraws the list; null empties it.
     */
    public void setData(DataRecommendCourseBean dataRecommendCourseBean) {
        this.dataRecommendCourseBean = dataRecommendCourseBean;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Without data, or before setData runs, the list shows zero groups.
        if (dataRecommendCourseBean != null
                && dataRecommendCourseBean.data != null)
            return dataRecommendCourseBean.data.size();
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a group position past the end or a group with no page_list.
        if (dataRecommendCourseBean != null
                && dataRecommendCourseBean.data != null
                && dataRecommendCourseBean.data.size() > groupPosition) {
            DataRecommendCourseBean.CourseListTag tag = dataRecommendCourseBean.data
                    .get(groupPosition);
            if (tag.page_list != null)
                return tag.page_list.size();
        }
        return 0;
    }

    /**
     * Returns null instead of throwing for an out-of-range position; getGroupView checks for that
     * null.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (dataRecommendCourseBean != null
                && dataRecommendCourseBean.data != null
                && dataRecommendCourseBean.data.size() > groupPosition) {
            return dataRecommendCourseBean.data.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when either position is out of range or the group has no page_list.
        if (dataRecommendCourseBean != null
                && dataRecommendCourseBean.data != null
                && dataRecommendCourseBean.data.size() > groupPosition) {
            DataRecommendCourseBean.CourseListTag tag = dataRecommendCourseBean.data
                    .get(groupPosition);
            if (tag.page_list != null && tag.page_list.size() > childPosition)
                return tag.page_list.get(childPosition);
        }
        return null;
    }

    /**
     * Every group and child id is 0; hasStableIds returning false tells the list not to rely on
     * them.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        DataRecommendCourseBean.CourseListTag tag = (DataRecommendCourseBean.CourseListTag) getGroup(groupPosition);
        // A new group view is inflated on every call, so the title is always set on a fresh view.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.adp_recommend_group_layout, null);
        TextView group_title = (TextView) layout
                .findViewById(R.id.adp_recommend_group_title);
        // A null group keeps the layout's default title.
        if (tag != null) {
            group_title.setText(tag.page_name);
        }
        return layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // The cast assumes each page_list holds DataCourseBean.DataCourse items.
        DataCourseBean.DataCourse dataCourse = (DataCourseBean.DataCourse) getChild(
                groupPosition, childPosition);
        ViewHolder viewHolder = null;
        // The holder is stored in the view's tag, so a recycled convertView must come from
        // adp_course_layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adp_course_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.adp_course_image = (ImageView) convertView
                    .findViewById(R.id.adp_course_image);
            viewHolder.adp_course_title = (TextView) convertView
                    .findViewById(R.id.adp_course_title);
            viewHolder.adp_course_main_teacher = (TextView) convertView
                    .findViewById(R.id.adp_course_main_teacher);
            viewHolder.adp_course_hour = (TextView) convertView
                    .findViewById(R.id.adp_course_hour);
            viewHolder.adp_course_price = (TextView) convertView
                    .findViewById(R.id.adp_course_price);
            viewHolder.adp_course_play_times = (TextView) convertView
                    .findViewById(R.id.adp_course_play_times);
            viewHolder.adp_course_checked = (CheckBox) convertView
                    .findViewById(R.id.adp_course_checked);
            viewHolder.adp_course_has_payed = (TextView) convertView
                    .findViewById(R.id.adp_course_has_payed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Because && binds tighter than ||, a null courseName always shows seriesName. An empty
        // courseName shows seriesName only when seriesName is not null; otherwise the empty name
        // is shown.
        if (dataCourse.courseName == null || "".equals(dataCourse.courseName)
                && dataCourse.seriesName != null)
            viewHolder.adp_course_title.setText(dataCourse.seriesName);
        else
            viewHolder.adp_course_title.setText(dataCourse.courseName);
        // Each label joins a localized prefix or suffix with the raw value, e.g. the price prefix
        // followed by money.
        viewHolder.adp_course_main_teacher.setText(context
                .getString(R.string.ot_list_main_teacher) + dataCourse.teacherName);
        viewHolder.adp_course_hour.setText(context
                .getString(R.string.ot_list_class_hour) + dataCourse.sum_course);
        viewHolder.adp_course_price.setText(context
                .getString(R.string.ot_list_price) + dataCourse.money);
        viewHolder.adp_course_play_times.setText(dataCourse.now_hits
                + context.getString(R.string.ot_list_play_times));
        GlobalUtils
                .getImageLoader(context)
                .displayImage(
                        dataCourse.imgSrc,
                        viewHolder.adp_course_image,
                        GlobalUtils
                                .getDisplayImageOptions(
                                        context,
                                        R.drawable.online_teaching_default_thubnail));
        // The paid badge only shows when some lessons are paid. If every lesson is paid, e.g.
        // payNum 10 of sum_course 10, it reads as purchased. If only some are, e.g. 3 of 10, it
        // shows the count 3.
        if (dataCourse.sum_course > 0 && dataCourse.payNum > 0) {
            if (dataCourse.payNum == dataCourse.sum_course) {
                viewHolder.adp_course_checked.setVisibility(View.GONE);
                viewHolder.adp_course_has_payed.setVisibility(View.VISIBLE);
                viewHolder.adp_course_has_payed
                        .setText(context.getString(R.string.ot_my_purchased));
            } else {
                viewHolder.adp_course_has_payed.setVisibility(View.VISIBLE);
                viewHolder.adp_course_has_payed.setText(String.format(context
                        .getString(R.string.ot_has_payed_count), dataCourse.payNum));
            }
        } else {
            // A recycled view may still show a badge from an earlier row, so it is hidden here.
            viewHolder.adp_course_has_payed.setVisibility(View.GONE);
        }
        // The checkbox is hidden on every row, whatever the payment state.
        viewHolder.adp_course_checked.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds one course row's child views so findViewById runs only when the row is first inflated.
     */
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

}
