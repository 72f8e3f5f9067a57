package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class CoursePayActivity extends BaseActivity {
	public static final String key_data = "key_data";
	ImageView header_back;
	TextView header_title;

	LinearLayout course_pay_list_layout;
	TextView course_pay_count;
	TextView course_pay_price;
	TextView course_pay_discount;
	TextView course_pay_ok;
	TextView course_pay_total_price;

	float totalPrice = 0;
	float discount = 0;

	ArrayList<DataCourseBean.DataCourse> dataCourseList = new ArrayList<DataCourseBean.DataCourse>();
	String courseFrom = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_pay);
		dataCourseList = (ArrayList<DataCourseBean.DataCourse>) getIntent().getSerializableExtra(key_data);
		// With nothing selected, a toast is shown and initViews never runs.
		if (dataCourseList == null || dataCourseList.size() == 0) {
			Toast.makeText(CoursePayActivity.this, getString(R.string.ot_pay_no_select_course), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the request code used when starting the payment screen. Success is passed back as
		// RESULT_OK so the course list reloads.
		if (requestCode == 111) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	void initViews() {
		header_back = (ImageView) findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);

		course_pay_list_layout = (LinearLayout) findViewById(R.id.course_pay_list_layout);
		course_pay_count = (TextView) findViewById(R.id.course_pay_count);
		course_pay_price = (TextView) findViewById(R.id.course_pay_price);
		course_pay_discount = (TextView) findViewById(R.id.course_pay_discount);
		course_pay_ok = (TextView) findViewById(R.id.course_pay_ok);
		course_pay_ok.setPadding(GlobalUtils.dip2px(CoursePayActivity.this, 40), GlobalUtils.dip2px(CoursePayActivity.this, 15), GlobalUtils.dip2px(CoursePayActivity.this, 40), GlobalUtils.dip2px(CoursePayActivity.this, 15));

		course_pay_total_price = (TextView) findViewById(R.id.course_pay_total_price);

		course_pay_ok.setOnClickListener(onClickListener);
		header_back.setOnClickListener(onClickListener);

		initCourseOrderList();

		initCourseOrderInfo();
	}

	void initCourseOrderList() {
		// Clears the layout before adding rows, so it holds exactly one row per course.
		course_pay_list_layout.removeAllViews();
		for (int i = 0; i < dataCourseList.size(); i++) {
			DataCourseBean.DataCourse course = dataCourseList.get(i);
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(CoursePayActivity.this).inflate(R.layout.adp_course_order, null);
			TextView order_index = (TextView) layout.findViewById(R.id.course_index);
			TextView course_title = (TextView) layout.findViewById(R.id.course_title);
			TextView teacher_name = (TextView) layout.findViewById(R.id.course_teacher);
			TextView course_time = (TextView) layout.findViewById(R.id.course_time);
			TextView course_price = (TextView) layout.findViewById(R.id.course_price);

			course_title.setText(course.courseName);
			// Row numbers start at 1.
			order_index.setText((i+1) + ". ");
			teacher_name.setText(getString(R.string.ot_list_main_teacher) + course.teacherName);
			course_time.setText(getString(R.string.ot_list_class_hour) + course.sum_course);
			course_price.setText("￥ " + course.money);
			
			course_pay_list_layout.addView(layout);
		}
	}

	void initCourseOrderInfo() {
		course_pay_count.setText(dataCourseList.size() + "");
		totalPrice = 0;
		for (DataCourseBean.DataCourse course : dataCourseList) {
			totalPrice += GlobalUtils.parseFloat(course.money);

			// All courses in one list were stamped with the same source code, so the last one
			// stands for all.
			courseFrom = course.code;
		}

		if ("fuyou".equals(courseFrom)) {
			// Half the total, truncated to a whole number. For example, 99.0 gives 49 off and 50.0
			// to pay.
			discount = (int) (totalPrice / 2.0F);
		} else if ("qingbeiyantu".equals(courseFrom)) {
			// Any other code keeps the initial discount of 0.
			discount = 0;
		}

		course_pay_price.setText(totalPrice + "");
		course_pay_discount.setText("-" + discount);

		// The amount shown here is the same value sent as the pay price.
		course_pay_total_price.setText("￥" + (totalPrice - discount));
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == header_back) {
				finish();
			} else if (v == course_pay_ok) {
				Intent intent = new Intent();
				intent.setClassName(CoursePayActivity.this, "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
				if ("fuyou".equals(courseFrom)) {
					// Pay type 2 is for "fuyou" and 3 for "qingbeiyantu". Other codes send no
					// type.
					intent.putExtra("data_key_pay_for_type", 2);
				} else if ("qingbeiyantu".equals(courseFrom)) {
					intent.putExtra("data_key_pay_for_type", 3);
				}

				// Ids keep the order of the selected list.
				String ids[] = new String[dataCourseList.size()];
				boolean isCoursePackage = false;
				for (int i = 0; i < dataCourseList.size(); i++) {
					DataCourseBean.DataCourse course = dataCourseList.get(i);
					ids[i] = course.courseID;
					// This is reassigned on each pass, so the last course decides it.
					isCoursePackage = course.course_type == 1;
				}
				intent.putExtra("data_key_pay_order_array", ids);
				intent.putExtra("data_key_pay_order_price", (totalPrice - discount));
				intent.putExtra("data_key_is_course_package", isCoursePackage);

				startActivityForResult(intent, 111);
			}
		}
	};
}
