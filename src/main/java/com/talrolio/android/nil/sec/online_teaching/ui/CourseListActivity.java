package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class CourseListActivity extends BaseActivity {
	public static final String key_of_data_type = "key_of_data_type";
	public static final String key_of_category_id = "key_of_category_id";
	public static final String key_of_category_name = "key_of_category_name";
	public static final int data_of_purchased = 1;
	public static final int data_of_category = 2;

	public static final int request_pay_for_course = 1112;

	ImageView header_back;
	TextView header_title;

	TextView header_right_title;

	View header_edit;
	View cancel;
	View check_num;
	View check_all;
	TextView course_select_ok;

	View title_bar;
	ListView course_list;

	CourseAdapter courseAdapter = null;
	int data_type = 1;

	ProgressBar loading;
	TextView course_list_null;

	UserInfoBean mUserInfoBean;

	String categoryItemName = null;// 分类标题
	String lastCourseId = null;// 列表加载更多时，上一项的id
	String courseSourceCode;// 课程来源代码

	SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onPre() {

		}

		@Override
		public void onFinish(String json) {
			loading.setVisibility(View.GONE);
			if (json != null) {
				try {
					DataCourseBean dataCourse = new Gson().fromJson(json, DataCourseBean.class);
					if (dataCourse != null && dataCourse.data != null) {
						for (DataCourseBean.DataCourse course : dataCourse.data) {
							// Every course is stamped with the source code from the launching
							// intent, because CoursePayActivity reads course.code to pick the
							// discount and the payment type.
							course.code = courseSourceCode;
						}
						courseAdapter.setData(dataCourse.data);
					}
				} catch (Exception e) {
					Log.e("CourseListActivity", "Failed to parse course list response", e);
				}
			}

			// This runs even when json is null or parsing threw (the exception is logged), so a
			// failed first load shows the empty-list message.
			if (courseAdapter.getCount() <= 0) {
				course_list_null.setVisibility(View.VISIBLE);
			} else {
				course_list_null.setVisibility(View.GONE);
			}
		}

		@Override
		public void onProgressUpdate(float percent) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which closes the activity below once the views are built.
		data_type = getIntent().getIntExtra(key_of_data_type, 0);

		mUserInfoBean = GlobalUtils.getUserInfo(CourseListActivity.this);

		setContentView(R.layout.activity_course_list);
		header_back = (ImageView) findViewById(R.id.header_back);

		header_title = (TextView) findViewById(R.id.header_title);
		header_right_title = (TextView) findViewById(R.id.header_right_title);

		header_title.setTextColor(Color.BLACK);
		header_right_title.setTextColor(Color.BLACK);

		header_edit = findViewById(R.id.header_edit);
		title_bar = findViewById(R.id.title_bar);

		cancel = findViewById(R.id.cancel);
		check_num = findViewById(R.id.check_num);
		check_all = findViewById(R.id.check_all);
		course_select_ok = (TextView) findViewById(R.id.course_select_ok);

		header_edit.setVisibility(View.GONE);

		header_right_title.setText(getString(R.string.ot_select_course));

		loading = (ProgressBar) findViewById(R.id.loading);
		course_list_null = (TextView) findViewById(R.id.course_list_null);
		course_list = (ListView) findViewById(R.id.course_list);
		course_list.setDivider(null);

		// The adapter is created before any early finish, so onKeyDown and the listeners can use
		// it without a null check.
		courseAdapter = new CourseAdapter(this);
		course_list.setAdapter(courseAdapter);
		courseAdapter.setOnCheckedChangedListener(onCheckedChangedListener);
		course_list.setOnItemClickListener(onItemClickListener);
		course_list.setOnItemLongClickListener(onItemLongClickListener);

		// Any type other than 0, purchased or category falls through, and no request is made.
		if (data_type == 0) {
			finish();
			return;
		}

		if (data_type == data_of_category) {
			// 获取课程详情列表
			categoryItemName = getIntent().getStringExtra(key_of_category_name);
			courseSourceCode = getIntent().getStringExtra("data_key_course_source_code");
			// Both extras are required. Without the source code, fetched courses would carry no
			// code for the pay screen.
			if (categoryItemName == null || courseSourceCode == null) {
				finish();
				return;
			}
			getDataOfCategory(categoryItemName);
		} else if (data_type == data_of_purchased) {
			// 获取已购买课程
			if (mUserInfoBean == null) {
				finish();
				return;
			}

			getDataOfUser(mUserInfoBean.id);
		}

		cancel.setOnClickListener(onClickListener);

		check_num.setOnClickListener(onClickListener);
		check_all.setOnClickListener(onClickListener);
		course_select_ok.setOnClickListener(onClickListener);

		header_back.setOnClickListener(onClickListener);
		header_right_title.setOnClickListener(onClickListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == request_pay_for_course) {
			// A successful order reloads the list with the same category name.
			if (resultCode == RESULT_OK) {
				// 订单提交成功，此时刷新列表
				getDataOfCategory(categoryItemName);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While in selection mode, any key press leaves selection mode instead of reaching the
		// default handling.
		if (courseAdapter.isSelectedState()) {
			cancel.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/***
	 * 获取用户已经购买课程
	 * 
	 * @param uid
	 */
	void getDataOfUser(String uid) {
		MoboNetUtil.ot_getPayedCourse(this, uid, null, simpleNetListener);
	}

	/***
	 * 获取分类课程列表
	 * 
	 * @param cateName
	 */
	void getDataOfCategory(String cateName) {
		if (!Global.isNetworkAvailable(CourseListActivity.this)) {
			Toast.makeText(CourseListActivity.this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			// With no network the activity closes. This also applies to reloads after payment or
			// pull-up.
			finish();
			return;
		}

		// 开始加载
		loading.setVisibility(View.VISIBLE);
		lastCourseId = courseAdapter.getLastId();

		// An anonymous user is sent as an empty id.
		String userId = mUserInfoBean == null ? "" : mUserInfoBean.id;
		MoboNetUtil.ot_getCourseDetail(this, null, cateName, courseSourceCode, userId, simpleNetListener);
	}

	CourseAdapter.OnCheckedChangedListener onCheckedChangedListener = new CourseAdapter.OnCheckedChangedListener() {
		@Override
		public void onCheckedChanged() {
			// 选择的项发生改变，改变底部数目
			if (courseAdapter.getSelectCount() == 0) {
				// Ordering is only possible with at least one course selected.
				course_select_ok.setEnabled(false);
			} else {
				course_select_ok.setEnabled(true);
			}

			((TextView) check_num).setText(String.format(getString(R.string.comm_check_num), courseAdapter.getSelectCount()));
		}
	};

	PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			getDataOfCategory(categoryItemName);
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		}
	};

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (!courseAdapter.isSelectedState()) {
				courseAdapter.setSelectable(true);
			}
			// The long-pressed row becomes the first checked item.
			courseAdapter.checkIndex(position);
			// Reuses the header click to swap the title bar for the edit bar and refresh the
			// selected-count text.
			header_right_title.performClick();
			return false;
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (courseAdapter.isSelectedState()) {
				courseAdapter.checkIndex(position);
			} else {
				DataCourseBean.DataCourse course = (DataCourseBean.DataCourse) courseAdapter.getItem(position);
				// Guards against getItem returning null for a position.
				if (course != null) {
					Intent intent = new Intent(CourseListActivity.this, CourseDetailActivity.class);
					intent.putExtra("data_key_course_data", course);
					startActivity(intent);
				}
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == cancel) {
				header_edit.setVisibility(View.GONE);
				title_bar.setVisibility(View.VISIBLE);
				course_select_ok.setVisibility(View.GONE);

				// Cancel undoes what the header click set up: title bar shown, edit bar and OK
				// button hidden.
				courseAdapter.setSelectable(false);
			} else if (v == check_num) {

			} else if (v == check_all) {
				courseAdapter.selectAll();
			} else if (v == header_back) {
				finish();
			} else if (v == header_right_title) {
				header_edit.setVisibility(View.VISIBLE);
				title_bar.setVisibility(View.GONE);
				course_select_ok.setVisibility(View.VISIBLE);
				courseAdapter.setSelectable(true);

				((TextView) check_num).setText(String.format(getString(R.string.comm_check_num), courseAdapter.getSelectCount()));
			} else if (v == course_select_ok) {
				Intent intent = new Intent(CourseListActivity.this, CoursePayActivity.class);
				// CoursePayActivity reads this extra as an ArrayList of DataCourse and closes if
				// it is null or empty.
				intent.putExtra(CoursePayActivity.key_data, courseAdapter.getSelectList());
				// On RESULT_OK, onActivityResult reloads the category list.
				startActivityForResult(intent, request_pay_for_course);
			}
		}
	};

	void initTestData() {
	}
}
