package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-row checkbox state is keyed by list position, so it only matches the rows while dataList
 * keeps the same order and size.
 */
public class RelatedClassesAdapter extends MoboBaseAdapter<DataCourseBean.DataCourse> {
    HashMap<Integer, Boolean> statusMap = new HashMap<>();
    boolean isEditing = false;

    public RelatedClassesAdapter(Context context) {
        super(context);
    }

    /**
     * Switching mode in either direction clears every selection to false, sized to the current
     * dataList.
     */
    public void setEditable(boolean isEditable) {
        isEditing = isEditable;
        statusMap.clear();
        for (int i = 0; i < dataList.size(); i++) {
            statusMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the items whose hasPayed() is false, in list order.
     */
    public ArrayList<DataCourseBean.DataCourse> getUnpayedList() {
        ArrayList<DataCourseBean.DataCourse> unpayedList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (!dataList.get(i).hasPayed()) {
                unpayedList.add(dataList.get(i));
            }
        }
        return unpayedList;
    }

    /**
     * Positions missing from statusMap count as unchecked.
     */
    public ArrayList<DataCourseBean.DataCourse> getCheckedList() {
        ArrayList<DataCourseBean.DataCourse> checkedList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (statusMap.containsKey(i)) {
                if (statusMap.get(i)) {
                    checkedList.add(dataList.get(i));
                }
            }
        }
        return checkedList;
    }

    /**
     * Only positions already in statusMap are toggled; other positions are ignored, but the list
     * still refreshes.
     */
    public void exchangeStateOf(int position) {
        if (statusMap.containsKey(position)) {
            boolean isChecked = statusMap.get(position);
            isChecked = !isChecked;
            statusMap.put(position, isChecked);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataCourseBean.DataCourse dataCourse = (DataCourseBean.DataCourse) getItem(position);
        convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_related_classes, null);

        TextView tv_title = (TextView) convertView.findViewById(R.id.related_course_title);

        TextView tv_index = (TextView) convertView.findViewById(R.id.related_course_index);
        tv_index.setText((position + 1) + ". ");
        tv_title.setText(dataCourse.courseName);


        ImageView iv_play = (ImageView) convertView.findViewById(R.id.related_course_play);
        CheckBox cb_check = (CheckBox) convertView.findViewById(R.id.related_course_checked);

        // A course counts as fully paid only when sum_course is positive and equals payNum; such
        // rows show the play icon and no checkbox.
        if (dataCourse.sum_course > 0 && dataCourse.sum_course == dataCourse.payNum) {
            iv_play.setVisibility(View.VISIBLE);
            cb_check.setEnabled(false);
            cb_check.setChecked(false);
            cb_check.setVisibility(View.GONE);
            iv_play.setBackgroundResource(R.drawable.school_but_play_n);
        } else {
            cb_check.setEnabled(true);
            cb_check.setVisibility(View.VISIBLE);
            iv_play.setBackgroundResource(R.drawable.school_but_play_dis);
        }

        // In edit mode, rows with sum_course equal to payNum hide the checkbox and are forced to
        // unchecked. Outside edit mode, every drawn row is reset to unchecked.
        if (isEditing) {
            if (dataCourse.sum_course != dataCourse.payNum) {
                cb_check.setVisibility(View.VISIBLE);
                if (statusMap.containsKey(position)) {
                    if (statusMap.get(position)) {
                        cb_check.setChecked(true);
                    } else {
                        cb_check.setChecked(false);
                    }
                } else {
                    cb_check.setChecked(false);
                }
            } else {
                cb_check.setVisibility(View.GONE);
                cb_check.setEnabled(false);
                statusMap.put(position, false);
            }
        } else {
            cb_check.setVisibility(View.GONE);
            cb_check.setEnabled(false);
            statusMap.put(position, false);
        }
        cb_check.setTag(dataCourse);
        // The listener is attached after setChecked, so the setChecked calls above are not written
        // back into statusMap.
        cb_check.setOnCheckedChangeListener(onCheckedChangedListener);
        // The listener parses this tag as the row index, so the position must be the last tag set.
        cb_check.setTag(position);

        return convertView;
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Object obj = buttonView.getTag();
            if (obj != null) {
                int index = Global.parseInt(obj.toString());
                statusMap.put(index, isChecked);
            }
        }
    };


}
