package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.online_teaching.data.DataCourseUrlRes;
import com.talrolio.android.nil.sec.online_teaching.util.DataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.DialogNetworkTip;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseDetailActivity extends BaseActivity{

	public static final int request_pay_for_course=1112;
	public static final String data_key_course_data="data_key_course_data";
	public static final String data_key_course_id="data_key_course_id";
	public static final String data_key_course_source_code="data_key_course_source_code";
	public static final String data_key_course_type="data_key_course_type";
	public static final String data_key_show_detail_info="data_key_show_detail_info";
	public static final String data_key_serious_name="data_key_serious_name";
	
	
	int course_type=1;
	
	
	
	
	DataCourseBean dataCourseBean;
	DataCourseBean.DataCourse dataCourse;
	
	DataCourseBean.DataCourse clickedDataCourse;
	
	View course_pkg_detail_sep;
	TextView course_pkg_detail_title,course_pkg_view,course_pkg_name;
	boolean showCoursePkgDetail;
	
	ImageView header_back;
	
	boolean hasPlayDataChanged=false;
	LinearLayout activity_course_detail_header;
	TextView header_title,header_right_title;
	TextView course_detail_title,course_detail_teacher,course_detail_play_times,course_detail_summary,course_detail_buy,course_detail_play,course_detail_download;
	TextView course_detail_related_classes_select;
	TextView course_select_ok;
	
	ListView course_detail_related_classes;
	
	RelatedClassesAdapter relatedClassesAdapter;
	
	String courseId=null, seriousName;
	
	UserInfoBean mUserInfoBean;
	
	ProgressBar course_detail_loading;
	
	DataManager dataManager;
	
	String sourceCode;
	
	RelativeLayout course_detail_list_title_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		
		
		dataCourse=(DataCourseBean.DataCourse)getIntent().getSerializableExtra(data_key_course_data);
		courseId=getIntent().getStringExtra(data_key_course_id);
		sourceCode=getIntent().getStringExtra(data_key_course_source_code);
		course_type=getIntent().getIntExtra(data_key_course_type, 1);
		showCoursePkgDetail=getIntent().getBooleanExtra(data_key_show_detail_info, false);
		seriousName=getIntent().getStringExtra(data_key_serious_name);
		
		
		
		mUserInfoBean=GlobalUtils.getUserInfo(this);
		
		if(dataCourse==null)
		{
			// Without a passed-in course, getData needs a course ID or series name, plus the
			// source code, to build its request. Without them the screen closes.
			if((courseId==null&&seriousName==null)||sourceCode==null)
			{
				finish();
				return;
			}
		}
		
		initViews();

		dataManager=DataManager.getInstance(this);
		
		
		// Auto-play only applies to a logged-in user opening a single course, not the package
		// view, whose source is "妇幼" and which is either course_type 2 or has exactly one lesson.
		if(!showCoursePkgDetail&&hasLogin()&&dataCourse!=null&&dataCourse.netschool_source!=null&&"妇幼".equals(dataCourse.netschool_source)&&(dataCourse.course_type==2||dataCourse.sum_course==1))
		{
			// Only a fully paid course starts playing. Otherwise the screen just shows its
			// details.
			if(dataCourse.sum_course==dataCourse.payNum)
			{
				// simpleNetListener2 reads clickedDataCourse.courseID to count the play, so it
				// needs a course holding just the ID.
				clickedDataCourse=new DataCourseBean().new DataCourse();
				clickedDataCourse.courseID=dataCourse.courseID;
				getPlayFuYouUrl(dataCourse.courseID);
				
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1)
		{
			mUserInfoBean=GlobalUtils.getUserInfo(this);
			if(mUserInfoBean==null)
			{
				finish();
			}
		}else if(requestCode==request_pay_for_course)
		{
			// Reloads after payment so payNum and the buttons reflect the purchase.
			getData();
		}
	}
	
	boolean hasLogin()
	{
		// Logged in means a stored user whose login_state is "1".
		return mUserInfoBean!=null&&mUserInfoBean.login_state.equals("1");
	}
	
	void initViews()
	{
		activity_course_detail_header=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_course_detail_header, null);
		
		header_back=(ImageView) findViewById(R.id.header_back);
		header_title=(TextView) findViewById(R.id.header_title);
		header_right_title=(TextView) findViewById(R.id.header_right_title);
		
		course_detail_title=(TextView) activity_course_detail_header.findViewById(R.id.course_detail_title);
		course_detail_teacher=(TextView) activity_course_detail_header.findViewById(R.id.course_detail_teacher);
		course_detail_play_times=(TextView) activity_course_detail_header.findViewById(R.id.course_detail_play_times);
		course_detail_summary=(TextView) activity_course_detail_header.findViewById(R.id.course_detail_summary);
		course_detail_buy=(TextView) activity_course_detail_header.findViewById(R.id.course_detail_buy);
		course_detail_play=(TextView) activity_course_detail_header.findViewById(R.id.course_detail_play);
		course_detail_download=(TextView) activity_course_detail_header.findViewById(R.id.course_detail_download);
		
		course_detail_related_classes_select=(TextView)activity_course_detail_header.findViewById(R.id.course_detail_related_classes_select);
		course_pkg_detail_sep=activity_course_detail_header.findViewById(R.id.course_pkg_detail_sep);
		course_pkg_detail_title=(TextView) activity_course_detail_header.findViewById(R.id.course_pkg_detail_title);
		course_pkg_view=(TextView) activity_course_detail_header.findViewById(R.id.course_pkg_view);
		course_pkg_name=(TextView) activity_course_detail_header.findViewById(R.id.course_pkg_name);
		course_detail_list_title_layout=(RelativeLayout) activity_course_detail_header.findViewById(R.id.course_detail_list_title_layout);
		
		course_detail_buy.setVisibility(View.GONE);
		course_detail_play.setVisibility(View.GONE);
		course_detail_download.setVisibility(View.GONE);
		
		course_detail_related_classes=(ListView) findViewById(R.id.course_detail_related_classes);
		relatedClassesAdapter=new RelatedClassesAdapter(this);
		
		course_detail_related_classes.setAdapter(relatedClassesAdapter);
		course_detail_related_classes.setOnItemClickListener(onItemClickListener);
		course_detail_related_classes.setDivider(null);
		
		header_back.setOnClickListener(onClickListener);
		
		course_detail_related_classes.addHeaderView(activity_course_detail_header);
		course_detail_loading=(ProgressBar) findViewById(R.id.course_detail_loading);
		course_select_ok=(TextView) findViewById(R.id.course_select_ok);
		
		// Series mode (no course object, course_type 1, or package view) fetches the lesson list.
		// setData still runs now so a passed-in course shows before the fetch returns.
		if(dataCourse==null||dataCourse.course_type==1||showCoursePkgDetail)
		{
			getData();	
		}
		setData();
		
		
		course_detail_buy.setOnClickListener(onClickListener);
		course_detail_play.setOnClickListener(onClickListener);
		course_detail_download.setOnClickListener(onClickListener);
		
		course_detail_related_classes_select.setOnClickListener(onClickListener);
		course_select_ok.setOnClickListener(onClickListener);
	}
	
	/**
	 * for qingbeiyantu and fuyou
	 * @param dataCourseBean
	 */
	void changeButtonState(DataCourseBean dataCourseBean)
	{
		if(dataCourse!=null&&dataCourseBean!=null&&dataCourseBean.data!=null)
		{
			if(dataCourse.code!=null&&("fuyou".equals(dataCourse.code)||"qingbeiyantu".equals(dataCourse.code)))
			{
				course_detail_buy.setVisibility(View.VISIBLE);
				
				course_detail_play.setVisibility(View.GONE);
				course_detail_download.setVisibility(View.GONE);
				// The purchased state is reached only on the last entry, when it is fully paid.
				// Any earlier iteration sets the buy state and returns. An empty list leaves the
				// button visible with its current text.
				for(int i=0;i<dataCourseBean.data.size();i++)
				{
					DataCourseBean.DataCourse dataCourse=dataCourseBean.data.get(i);
					if(dataCourse.sum_course>0&&dataCourse.payNum==dataCourse.sum_course&&i==dataCourseBean.data.size()-1)
					{
						//purchased
						course_detail_buy.setText(getString(R.string.ot_my_purchased));
						course_detail_buy.setEnabled(false);
						course_detail_buy.setBackgroundColor(getResources().getColor(R.color.scrollbar_thumb_gray));
						continue;
					}
					
					//buy
					course_detail_buy.setText(getString(R.string.vip_buy));
					course_detail_buy.setEnabled(true);
					course_detail_buy.setBackgroundResource(R.drawable.ot_detail_button);
					GlobalUtils.dynamicAddImageViewToActivity(this,course_detail_buy,"background",R.drawable.ot_detail_button);
					return;
				}
			}
		}
	}
	
	SimpleNetAsyncTask.SimpleNetListener simpleNetListener=new SimpleNetAsyncTask.SimpleNetListener() {
		
		@Override
		public void onProgressUpdate(float progress) {
			
		}
		
		@Override
		public void onPre() {
			
		}
		
		@Override
		public void onFinish(String data) {
			// The spinner is hidden whether or not a body arrived. A parse failure leaves the
			// screen as it was.
			course_detail_loading.setVisibility(View.GONE);
			if(data!=null)
			{
				try
				{
					dataCourseBean=new Gson().fromJson(data, DataCourseBean.class);
					
					boolean compareCourse=false;
					
					// compareCourse is true only when no course was passed in. In that case a
					// blank course is filled from the fetched entries.
					if(dataCourse==null)
					{
						dataCourse=new DataCourseBean().new DataCourse();
						compareCourse=true;
					}
					if(dataCourseBean!=null&&dataCourseBean.data!=null)
					{
						dataCourse.courseDescription=dataCourseBean.description;

						if(dataCourseBean.data.size()>0)
						{
							for(int i=0;i<dataCourseBean.data.size();i++)
							{
								DataCourseBean.DataCourse data2=dataCourseBean.data.get(i);
								if(compareCourse&&dataCourse.teacherName==null)
								{
									dataCourse.teacherName=data2.teacherName;
								}
								if(compareCourse&&dataCourse.seriesName==null)
								{
									dataCourse.seriesName=data2.seriesName;
								}
								// sum_course and payNum are copied from the same entry so the paid
								// check compares a matching pair. An entry with sum_course 0 lets
								// a later entry try again.
								if(compareCourse&&dataCourse.sum_course==0)
								{
									dataCourse.sum_course=data2.sum_course;
									dataCourse.payNum=data2.payNum;
								}
								if(compareCourse&&dataCourse.code==null)
								{
									dataCourse.code=data2.code;
								}
								if(compareCourse&&dataCourse.netschool_source==null)
								{
									dataCourse.netschool_source=data2.netschool_source;
								}
								// course_type and money are overwritten on every entry, so the
								// last entry wins.
								if(compareCourse)
								{
									dataCourse.course_type=course_type;
									dataCourse.money=data2.money;
								}
								if(compareCourse&&dataCourse.courseName==null)
								{
									dataCourse.courseName=data2.courseName;
								}
								if(compareCourse)
								{
									// Play counts are summed across all entries, e.g. "10" and
									// "25" give "35".
									dataCourse.now_hits=""+(GlobalUtils.parseInt(dataCourse.now_hits)+GlobalUtils.parseInt(data2.now_hits));
								}
								
							}
						}
						
						setData();
						
						if(dataCourse==null||dataCourse.course_type==1||showCoursePkgDetail)
						{
							relatedClassesAdapter.setData(dataCourseBean.data);
						}
						
						changeButtonState(dataCourseBean);
					}
				}catch(Exception exp)
				{
				}
			}
		}
	};
	
	void setData()
	{
		if(dataCourse!=null)
		{
			// Series mode titles the screen with the series name and hides the package rows.
			// Otherwise the course name is shown with a link to its package.
			if(dataCourse==null||dataCourse.course_type==1||showCoursePkgDetail)
			{
				course_detail_title.setText(dataCourse.seriesName);
				
				course_pkg_detail_sep.setVisibility(View.GONE);
				course_pkg_detail_title.setVisibility(View.GONE);
				course_pkg_view.setVisibility(View.GONE);
				course_pkg_name.setVisibility(View.GONE);
				
				course_detail_list_title_layout.setVisibility(View.VISIBLE);
			}else
			{
				course_detail_title.setText(dataCourse.courseName);
				course_pkg_name.setText(dataCourse.seriesName);
				course_pkg_view.setOnClickListener(onClickListener);
				
				course_detail_list_title_layout.setVisibility(View.GONE);
				
				if(dataCourse.code!=null&&("fuyou".equals(dataCourse.code)||"qingbeiyantu".equals(dataCourse.code)))
				{
					// Play is offered only when at least one lesson is paid and every lesson is
					// paid. Otherwise buy is shown.
					if(dataCourse.payNum>0&&dataCourse.payNum==dataCourse.sum_course)
					{
						course_detail_play.setVisibility(View.VISIBLE);
					}else
					{
						course_detail_buy.setVisibility(View.VISIBLE);
					}
				}
			}
			course_detail_teacher.setText(getString(R.string.ot_list_main_teacher)+" "+dataCourse.teacherName);
			course_detail_play_times.setText(dataCourse.now_hits+getString(R.string.ot_list_play_times));
			course_detail_summary.setText(dataCourse.courseDescription);
		}
	}
	
	void getData()
	{
		// With no network the screen cannot load anything, so it closes after the toast.
		if(Global.isNetworkAvailable(this))
		{
			course_detail_loading.setVisibility(View.VISIBLE);
			String userId="";
			if(mUserInfoBean!=null)
				userId=mUserInfoBean.id;
			// Query priority: the passed-in course by series name and code, then the course ID,
			// then the series name with the source code. userId stays empty when nobody is logged
			// in.
			if(dataCourse!=null)
			{
				MoboNetUtil.ot_getCourseDetail(this, null,dataCourse.seriesName, dataCourse.code, userId, simpleNetListener);
			}else if(courseId!=null&&!"".equals(courseId))
			{
				MoboNetUtil.ot_getCourseDetail(this, courseId,null, sourceCode, userId, simpleNetListener);
			}else
			{
				MoboNetUtil.ot_getCourseDetail(this, null,seriousName, sourceCode, userId, simpleNetListener);
			}
		}else
		{
			Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(arg0.getId()==R.id.header_back)
			{
				finish();
			}else if(arg0==course_detail_buy)
			{
				Intent mIntent=new Intent(CourseDetailActivity.this, CoursePayActivity.class);
				// In series mode, selection mode sends only the checked lessons and otherwise
				// sends every unpaid one. A single course sends just itself.
				if(dataCourse==null||dataCourse.course_type==1||showCoursePkgDetail)
				{
					if(relatedClassesAdapter.isEditing)
					{
						mIntent.putExtra("key_data", relatedClassesAdapter.getCheckedList());	
					}else
					{
						mIntent.putExtra("key_data", relatedClassesAdapter.getUnpayedList());	
					}
				}else
				{
					ArrayList<DataCourseBean.DataCourse> unpayedList=new ArrayList<>();
					unpayedList.add(dataCourse);
					mIntent.putExtra("key_data", unpayedList);
				}
				startActivity(mIntent);
			}else if(arg0==course_detail_play)
			{
				if(dataCourse!=null&&dataCourse.course_type!=1&&!showCoursePkgDetail)
				{
					clickedDataCourse=dataCourse;
					//play directly
					playOrPay();
				}
			}else if(arg0==course_detail_download)
			{
				
			}else if(arg0==course_detail_related_classes_select)
			{
				// Entering selection mode shows the confirm button. The back key hides it again.
				course_select_ok.setVisibility(View.VISIBLE);
				
				relatedClassesAdapter.setEditable(true);
			}else if(arg0==course_select_ok)
			{
				Intent mIntent=new Intent(CourseDetailActivity.this, CoursePayActivity.class);
				mIntent.putExtra("key_data", relatedClassesAdapter.getCheckedList());
				startActivity(mIntent);
			}else if(arg0==course_pkg_view)
			{
				// Opens a new instance of this screen in package view for the same course, which
				// makes it fetch the whole series.
				Intent mIntent=new Intent(CourseDetailActivity.this, CourseDetailActivity.class);
				mIntent.putExtra(data_key_show_detail_info, true);
				mIntent.putExtra(data_key_course_data, dataCourse);
				startActivity(mIntent);
			}
		}
	};
	
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			if(relatedClassesAdapter.isEditing)
			{
				// List positions include the header view, so the header count is subtracted to get
				// the adapter index.
				relatedClassesAdapter.exchangeStateOf(arg2-course_detail_related_classes.getHeaderViewsCount());	
			}else
			{
				// A row without a tag falls back to the adapter item. A negative index leaves
				// clickedDataCourse null, and playOrPay then does nothing.
				clickedDataCourse=(DataCourseBean.DataCourse) arg1.getTag();
				if(clickedDataCourse==null)
				{
					if(arg2-course_detail_related_classes.getHeaderViewsCount()>=0)
						clickedDataCourse=(DataCourseBean.DataCourse) relatedClassesAdapter.getItem(arg2-course_detail_related_classes.getHeaderViewsCount());
				}
				playOrPay();
			}
		}};
		
		void getPlayFuYouUrl(String courseId)
		{
			// Without a stored user there is no id or token to send, so no request is made.
			if(mUserInfoBean!=null)
			{
				course_detail_loading.setVisibility(View.VISIBLE);
				MoboNetUtil.ot_getPlayUrl(CourseDetailActivity.this, mUserInfoBean.id, courseId, "flash_g", 1.0f, mUserInfoBean.token, simpleNetListener2);
			}
		}
		
		void playOrPay()
		{
			if(clickedDataCourse!=null)
			{
				// Request code 1 is the login screen. onActivityResult closes this screen if no
				// user is stored afterwards.
				if(!hasLogin())
				{
					Intent mIntent; mIntent=new Intent(CourseDetailActivity.this, LoginActivity.class);
					// Only "妇幼"-source or qingbeiyantu courses with at least one lesson are
					// handled here. Others do nothing on click.
					startActivityForResult(mIntent, 1);
				}else if((clickedDataCourse.netschool_source!=null&&"妇幼".equals(clickedDataCourse.netschool_source)||(clickedDataCourse.code!=null&&clickedDataCourse.code.equals("qingbeiyantu")))
						&&clickedDataCourse.sum_course>0)
				{
					if(clickedDataCourse.sum_course==clickedDataCourse.payNum)
					{
						getPlayFuYouUrl(clickedDataCourse.courseID);
					}else
					{
						DialogNetworkTip dialogNetworkTip=new DialogNetworkTip(this);
						dialogNetworkTip.setMessage(getString(R.string.ot_detail_pay_dialog_msg));
						dialogNetworkTip.setButton1Title(getString(R.string.ot_detail_pay_dialog_button_cancel));
						dialogNetworkTip.setButton2Title(getString(R.string.ot_detail_pay_dialog_button_ok));
						dialogNetworkTip.setDialogActionListener(dialogActionListener);
						dialogNetworkTip.showDialog();
					}			
				}}
		}
		
		SimpleNetAsyncTask.SimpleNetListener simpleNetListener2=new SimpleNetAsyncTask.SimpleNetListener() {
			
			@Override
			public void onProgressUpdate(float progress) {
				
			}
			
			@Override
			public void onPre() {
				
			}
			
			@Override
			public void onFinish(String data) {
				course_detail_loading.setVisibility(View.GONE);
				if(data!=null)
				{
					try
					{
						DataCourseUrlRes six=new Gson().fromJson(data, DataCourseUrlRes.class);
						// sso 1 with a non-empty URL plays and counts the play. sso 0 means the
						// session expired, so the stored user is cleared and login is requested.
						// Any other sso value is ignored.
						if(six.data!=null&&!"".equals(six.data)&&six.sso==1)
						{
							Intent intentPlay=new Intent(CourseDetailActivity.this,ActivityPlayerNormal.class);
							intentPlay.putExtra("KEY_VIDEO_PATH", six.data);
							startActivity(intentPlay);
							
							dataManager.playTimesCount(clickedDataCourse.courseID);
						}else if(six.sso==0)
						{
							Toast.makeText(CourseDetailActivity.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
							GlobalUtils.setUserInfo(CourseDetailActivity.this,null);
							Intent mIntent=new Intent(CourseDetailActivity.this, LoginActivity.class);
							startActivityForResult(mIntent, 1);
						}
					}catch(Exception exp)
					{
					}
				}
			}
		};
		
		
		DialogLibBase.DialogActionListener dialogActionListener=new DialogLibBase.DialogActionListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onAction(int dialog_id, int res, HashMap<String, Object> value) {
				// Only the confirm button (res 1) of dialog 1144 starts payment. The result
				// returns under request_pay_for_course so the list reloads.
				if(res==1&&dialog_id==1144)
				{
					Intent mIntent=new Intent(CourseDetailActivity.this, CoursePayActivity.class);
					ArrayList<DataCourseBean.DataCourse> list=new ArrayList<>();
					list.add(clickedDataCourse);
					mIntent.putExtra("key_data", list);
					startActivityForResult(mIntent, request_pay_for_course);
				}
			}
		};
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Runs on every destroy after a full onCreate, after any playTimesCount calls made
			// while this screen was open.
			if(dataManager!=null)
				dataManager.saveData();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back while selecting leaves selection mode instead of closing the screen.
			if(keyCode==KeyEvent.KEYCODE_BACK&&relatedClassesAdapter.isEditing)
			{
				course_select_ok.setVisibility(View.GONE);
				
				relatedClassesAdapter.setEditable(false);
				
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
