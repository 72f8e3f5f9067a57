package com.talrolio.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.recommend.entity.Education;
import com.talrolio.recommend.util.GetJsonData;
import com.talrolio.recommend.util.HttpPost;
import com.talrolio.recommend.util.NetUtil;
import com.talrolio.recommend.view.AlwaysMarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Shows education categories and lessons in one screen by switching between two lists. isClass,
 * isPlay and isChoose select the state. Category page: isClass. Lesson list: all false. Trial
 * list: isPlay. Choose lessons: isChoose over the lesson list.
 */
public class Edu24oLEducationListActivity extends Activity {
	protected static String TAG = " Edu24oLEducationListActivity";
	/**
	 * The upid and level query is appended to this field once in onCreate.
	 */
	private String URL="http://mobile.api.edu24ol.com/lesson";
	private ImageView back;
	private int fistClassId;
	private String fistClassName;
	private int secondClassId;
	private String secondClassName;
	private AlwaysMarqueeTextView title;
	private List<Education> edu24oLClassList = new ArrayList<Education>();
	private List<Education> edu24oLLessonList = new ArrayList<Education>();
	private List<Education> edu24oLPlayList = new ArrayList<Education>();
	private ArrayList<Education> edu24oLChooseLessonList = new ArrayList<Education>();
	RelativeLayout bg_layout;
	private ListView class_list;
	private ListView lesson_list;
	/**
	 * Exactly one of isClass and isPlay is true, or neither. Every handler that changes state sets
	 * all three flags together.
	 */
	private Boolean isClass = true;// 是否为一级分类页面
	private Boolean isPlay = false;// 是否为可试听列表
	private Boolean isChoose = false;// 是否为选择课程列表
	private edu24oLClassAdapter classListAdapter;
	private edu24oLClassAdapter ChooseLessonAdapter_2;
	private edu24oLLessonAdapter lessonListAdapter;
	private String productType="";
	protected ProgressBar loadingView;
	private EducationTask mEducationTask;
	private final List<EducationTask> mTasks = new ArrayList<EducationTask>();
	private String pkName;
	private String pkClass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, " onCreate");
		Intent intent = getIntent();
		pkName = intent.getStringExtra("packName");
		pkClass = intent.getStringExtra("packClass");
		fistClassId = intent.getIntExtra("fistClassId", 0);
		fistClassName = intent.getStringExtra("fistClassName");
		// A missing "fistClassId" extra defaults to 0 and is sent as upid=0.
		URL+="?upid="+fistClassId+"&level=1";
		setContentView(R.layout.edu24ol_education_listview);
		initSize();
		initview();
		mEducationTask = new EducationTask();
		// The second parameter is the product type. The first-level category fetch has none.
		mEducationTask.execute(URL, null);
	}
	public void initview() {
		Log.i(TAG, " initview");
		bg_layout=(RelativeLayout)findViewById(R.id.bg_layout);
		bg_layout.setBackgroundColor(getResources().getColor(R.color.white));
		loadingView = (ProgressBar) findViewById(R.id.loading);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back steps one level up. Trial list goes to lesson list, lesson list goes to
				// category page, and the category page closes the activity. onKeyDown repeats this
				// for the hardware key.
				if(isClass){
					finish();
				}else{
					if(isPlay){
						isClass=false;
						isPlay=false;
						isChoose=false;
						setChangelView(isClass,secondClassName);
					}else{
						isClass=true;
						isPlay=false;
						isChoose=false;
						setChangelView(isClass,fistClassName);
					}
				}
			}
		});
		title = (AlwaysMarqueeTextView) findViewById(R.id.title);
		class_list = (ListView) findViewById(R.id.education_class_list);
		lesson_list = (ListView) findViewById(R.id.education_lesson_list);
		classListAdapter = new edu24oLClassAdapter(this);
		ChooseLessonAdapter_2 = new edu24oLClassAdapter(this);
		lessonListAdapter = new edu24oLLessonAdapter(this);
		lesson_list.setAdapter(lessonListAdapter);
		setChangelView(isClass,fistClassName);
	}

	/**
	 * Stores into a field only. Called from onPostExecute on the UI thread, picked by the flags
	 * at that moment.
	 */
	private void getEdu24oLClassList(String result,String type) {
		if(isClass){
			edu24oLClassList = GetJsonData.getEdu24oLClass(result);
		}else{
			if(isPlay){
				edu24oLPlayList =GetJsonData.getEdu24oLPlay(result,type);
			}
		}
	}

	private void getEdu24oLEducationList(String result) {
		if(isChoose){
			// Choose mode fills a separate list so the lesson list behind the dialog stays as it
			// is.
			edu24oLChooseLessonList = GetJsonData.getEdu24oLChooseLesson(result);
		}else{
			edu24oLLessonList = GetJsonData.getEdu24oLLesson(result);
		}
	}
	/**
	 * flag true shows class_list, which serves both the category page and the trial list. The
	 * adapter comes from isClass/isPlay, so set them before calling. flag false shows the lesson
	 * list.
	 */
	private void setChangelView(Boolean flag,String name){
		if(flag){
			class_list.setVisibility(View.VISIBLE);
			lesson_list.setVisibility(View.GONE);
			title.setText(name);
			if(isClass){
				class_list.setAdapter(classListAdapter);
			}else{
				if(isPlay){
					class_list.setAdapter(ChooseLessonAdapter_2);
				}
			}
		}else{
			class_list.setVisibility(View.GONE);
			lesson_list.setVisibility(View.VISIBLE);
			title.setText(name);
		}
	}
	/**
	 * 异步数据获取
	 *
	 */
	public class EducationTask extends AsyncTask<String, Integer, String> {
		// Flags at the time the task is created on the UI thread.
		private final boolean startClass = isClass;
		private final boolean startPlay = isPlay;
		private final boolean startChoose = isChoose;
		private String taskType;
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
			for (EducationTask task : mTasks)
				task.cancel(true);
			mTasks.clear();
			mTasks.add(this);
			showLoad();
		}
		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "doInBackground(Params... params) called");
			String result = "";
			// Product type for the trial list and choose requests, null otherwise.
			String type = params[1];
			if (NetUtil.checkNet(Edu24oLEducationListActivity.this)) {
				try {
					HttpPost httPost = new HttpPost();
					result = httPost.httpGet(params[0], 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Parsing happens in onPostExecute, and only while the flags still match the
				// ones captured when the task was created.
				taskType = type;
				return result;
			}
			// With no network nothing is fetched. onPostExecute then shows the "no data" toast for
			// whatever list is still empty.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "onPostExecute(Result result) called");
			mTasks.remove(this);
			hideLoad();
			if (startClass != isClass || startPlay != isPlay || startChoose != isChoose) {
				return;
			}
			if (result != null) {
				if(isClass||isPlay){
					getEdu24oLClassList(result,taskType);
				}else{
					// The lesson adapter reads edu24oLLessonList directly, so replacing the field
					// here is enough for notifyDataSetChanged.
					getEdu24oLEducationList(result);
				}
			}
			if (isClass) {
				if (edu24oLClassList.size() > 0) {
					classListAdapter.setList(edu24oLClassList);
					classListAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_LONG).show();
				}
			}else{
				if(isPlay){
					if (edu24oLPlayList.size() > 0) {
						ChooseLessonAdapter_2.setList(edu24oLPlayList);
						ChooseLessonAdapter_2.notifyDataSetChanged();
					}else{
						ChooseLessonAdapter_2.setList(edu24oLPlayList);
						ChooseLessonAdapter_2.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_LONG).show();
					}
				}else{
					if(isChoose){
						if(edu24oLChooseLessonList.size() > 0 ){
							// The choose dialog opens through the handler (what = 1), which builds
							// it from edu24oLChooseLessonList.
							Message msg = new Message();
			                msg.what = 1;
							handler.sendMessage(msg);
						}else{
							Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_LONG).show();
						}
					}else{
						if (edu24oLLessonList.size() > 0) {
							lessonListAdapter.notifyDataSetChanged();
						}else{
							lessonListAdapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}

	}

	protected void showLoad(){
		// In choose mode the lesson list stays visible under the dialog, so no progress indicator
		// is shown.
		if(!isChoose){
			loadingView.setVisibility(View.VISIBLE);
			if (isClass||isPlay) {
				class_list.setVisibility(View.GONE);
			}else{
				lesson_list.setVisibility(View.GONE);
			}
		}
	}
	protected void hideLoad(){
		if(!isChoose){
			loadingView.setVisibility(View.GONE);
			if (isClass||isPlay) {
				class_list.setVisibility(View.VISIBLE);
			}else{
				lesson_list.setVisibility(View.VISIBLE);
			}
		}
	}
	int dialogWidth = 0;

	/**
	 * Sizes the lesson-choose dialog from the shorter screen side, whatever the orientation. The
	 * default is 90% of it.
	 */
	void initSize() {
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if (width < height) {
			width = dm.heightPixels;
			height = dm.widthPixels;
		}
		// Example: a 1920x1080 screen at density 2.0 has a diagonal of about 2203 px / 320 ≈ 6.9
		// in. That is under 7, so the width is 1080 * 9 / 10 = 972.
		dialogWidth = height * 9 / 10;
		// Only large screens shrink the dialog. A 1280x800 screen at density 1.0 is about 9.4 in,
		// giving 800 / 2 = 400. At 20 in or more it becomes 30% of the shorter side.
		if ((height >= 720 && width >= 1000) && dm.density > 0) {
			// Diagonal in pixels. Divided by 160 * density this gives inches.
			double WidthHeight = Math.sqrt(width * width + height * height);
			double densityWidthHeight = 160.0F * dm.density;
			double sizefloat = WidthHeight / densityWidthHeight;
			if (sizefloat >= 7.0) {
				// This value never survives; both branches below replace it with half or 30%.
				dialogWidth = height * 7 / 10;
				if (sizefloat >= 20.0) {
					dialogWidth = height * 3 / 10;
				}else{
					dialogWidth = height / 2;
				}
			}
		}
	}
	/** 返回键监听事件 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// The back key is always consumed here (returns true), so the default finish only happens
		// through the category-page branch.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isClass) {
				finish();
			}else{
				if(isPlay){
					isClass=false;
					isPlay=false;
					isChoose=false;
					setChangelView(isClass,secondClassName);
				}else{
					isClass=true;
					isPlay=false;
					isChoose=false;
					setChangelView(isClass,fistClassName);
				}
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	@Override
	public void onDestroy() {
		Log.i(TAG, " onDestroy");
		// The task started in onCreate and any running task started from list clicks are
		// cancelled here.
		if(mEducationTask != null)
			mEducationTask.cancel(true);
		for (EducationTask task : mTasks)
			task.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Log.i(TAG, " onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.i(TAG, " onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i(TAG, " onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.i(TAG, " onStop");
		super.onStop();
	}
	/**
	 * 一级目录适配器
	 *
	 */
	public class edu24oLClassAdapter extends BaseAdapter {
		// 存放数据集合
		private List<Education> educationList = new ArrayList<Education>();
		// 图片分辨率，高
		int imageHeight;
		// 图片分辨率，宽
		public int imageWidth;
		// 加载器
		private LayoutInflater inflater;
		android.widget.LinearLayout.LayoutParams params = null;
		public class ViewHolder {
			public TextView name;
			public ImageView img;
			public RelativeLayout ll;
		}
		public edu24oLClassAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}
		/**
		 * Copies the items into the adapter's own list, so later changes to the passed list don't
		 * show until the next setList.
		 */
		public void setList(List<Education> list) {
			if (educationList.size() > 0) {
				educationList.clear();
			}
			educationList.addAll(list);
		}
		public int getCount() {
			return educationList == null ? 0 : educationList.size();
		}
		public Object getItem(int position) {
			return educationList.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.edu24ol_education_class_item, parent, false);
				holder.ll = (RelativeLayout) convertView.findViewById(R.id.class_layout);
				holder.ll.setBackgroundColor(getResources().getColor(R.color.white));
				holder.name = (TextView) convertView.findViewById(R.id.class_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Education education = (Education) getItem(position);
			holder.name.setGravity(Gravity.LEFT);
			holder.name.setPadding(20, 10, 0, 10);
			holder.name.setText(education.title);
			// One adapter class serves the category page and the trial list. The click action is
			// chosen by the flags when the row is bound, and recycled rows get a new listener each
			// time.
			if(isClass){
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Moves to the lesson list and loads the lessons under the chosen
						// category. secondClassId is kept for the type "7" trial request.
						isClass=false;
						isPlay=false;
						isChoose=false;
						secondClassName=education.title;
						secondClassId=education.category_id;
						setChangelView(isClass,secondClassName);
						EducationTask lessonTask = new EducationTask();
						String lessonUrl="http://mp.api.edu24ol.com/Product?productType=all&lessonup="+education.category_id;
						lessonTask.execute(lessonUrl, null);
					}
				});
			}else{
				if(isPlay){
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isChoose=false;
							MobclickAgent.onEvent(Edu24oLEducationListActivity.this, "edu24ol_play_click");
							String url = education.listen_url;
			                if (url == null || url.equals("")) {
			                    Toast.makeText(Edu24oLEducationListActivity.this, "无效的地址！", Toast.LENGTH_LONG).show();
			                } else {
			                	 Log.i("", "开始播放====" + url);
			                	HashMap<String, String> map=new HashMap<String, String>();
								map.put("moviename", education.title);
								map.put("movietype", "6");
								// URLs under this host prefix are rejected with the same message
								// as an empty URL.
								if (url.startsWith("http://ws-hf.edu24ol.com/flv/")) {
									Toast.makeText(Edu24oLEducationListActivity.this, "无效的地址！", Toast.LENGTH_LONG).show();
								} else {
									// The player is reached by reflection on the class named by
									// the "packClass" extra. ".flv" URLs go to
									// onVideoClickedforSorft, others to onVideoClicked. The new
									// Object passed as receiver only works if the method is
									// static.
									if (url.contains(".flv")) {
										try {
											Class c = Class.forName(pkClass);
											Method m;
											m = c.getMethod("onVideoClickedforSorft",String.class);
											Object obj = new Object();
											m.invoke(obj,new Object[]{url});
										} catch (Exception e) {
											Log.e(TAG, "onVideoClickedforSorft failed", e);
										}
									}else{
										try {
											Class c = Class.forName(pkClass);
											Method m;
											m = c.getMethod("onVideoClicked",String.class);
											Object obj = new Object();
											m.invoke(obj,new Object[]{url});
										} catch (Exception e) {
											Log.e(TAG, "onVideoClicked failed", e);
										}
									}
								}

			                }
						}
					});
				}
			}
			return convertView;
		}
	}
	/**
	 * 课程列表适配器
	 *
	 */
	public class edu24oLLessonAdapter extends BaseAdapter {
		// 图片分辨率，高
		int imageHeight;
		// 图片分辨率，宽
		public int imageWidth;
		// 加载器
		private LayoutInflater inflater;
		android.widget.LinearLayout.LayoutParams params = null;
		public class ViewHolder {
			public TextView name;
			public LinearLayout lesson_layout;
			public Button education_enrol;
			public Button education_play;
			public TextView new_price;
			public TextView old_price;
		}
		public edu24oLLessonAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}
		public int getCount() {
			// Reads the activity's lesson field directly rather than a copy.
			return edu24oLLessonList == null ? 0 : edu24oLLessonList.size();
		}
		public Object getItem(int position) {
			return edu24oLLessonList.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.edu24ol_lesson_item, parent, false);
				holder.lesson_layout = (LinearLayout) convertView.findViewById(R.id.lesson_layout);
				holder.lesson_layout.setBackgroundColor(getResources().getColor(R.color.white));
				holder.name = (TextView) convertView.findViewById(R.id.lesson_name);
				holder.new_price = (TextView) convertView.findViewById(R.id.lesson_new_price);
				holder.old_price = (TextView) convertView.findViewById(R.id.lesson_old_price);
				holder.education_enrol = (Button) convertView.findViewById(R.id.lesson_enrol);
				holder.education_play = (Button) convertView.findViewById(R.id.lesson_play);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Education education = (Education) getItem(position);
			holder.name.setText(education.title);
			holder.new_price.setText("¥"+education.newprice);
			holder.old_price.setText("¥"+education.price);
			holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			final int product_id = education.product_id;
			final String product_type = education.product_type;
			// Type "2" opens enrolment in MoboOnLineVideoActivity directly. Types "6" and "7"
			// first fetch the options and show the choose dialog. Other types do nothing.
			holder.education_enrol.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(Edu24oLEducationListActivity.this, "edu24ol_enrol_click");
					if (product_type.equals("2") || product_type == "2") {
						String url = "http://www.edu24ol.com/classresultlist.asp?ids="+fistClassId+"&discountids="+product_id;
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Edu24oLEducationListActivity.this, MoboOnLineVideoActivity.class);
						intent.setData(uri);
						intent.putExtra("packName", pkName);
						intent.putExtra("packClass", pkClass);
						startActivity(intent);
					}else {
						if (product_type.equals("6") || product_type == "6") {
							isChoose=true;
							// Saved so the dialog's OK button knows which enrolment URL to build.
							productType=product_type;
							String url="http://mp.api.edu24ol.com/ProductTag?productId="+product_id;
							EducationTask chooseLessonTask = new EducationTask();
							chooseLessonTask.execute(url, product_type);
						}else {
							if (product_type.equals("7") || product_type == "7") {
								isChoose=true;
								productType=product_type;
								String url="http://mp.api.edu24ol.com/ClassType?classCata="+product_id;
								EducationTask chooseLessonTask = new EducationTask();
								chooseLessonTask.execute(url, product_type);
							}
						}
					}
				}
			});

			holder.education_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isClass=false;
					isPlay=true;
					isChoose=false;
					// isPlay is true here, so class_list is shown with the trial adapter.
					setChangelView(isPlay,education.title);
					String url="";
					if (product_type.equals("2") || product_type == "2") {
						url="http://mp.api.edu24ol.com/Audition?discountid="+product_id;
					}else {
						if (product_type.equals("6") || product_type == "6") {
							url="http://mp.api.edu24ol.com/Audition?discountcataid="+product_id;
						} else {
							if (product_type.equals("7") || product_type == "7") {
								// Type "7" trials use the current second-level category, not the
								// product id.
								url="http://mp.api.edu24ol.com/FreeCourse?lessonup="+secondClassId+"&videoType=ProductVideo";
							}
						}
					}
					// For a type other than "2", "6" or "7" the URL stays empty and the request
					// still runs.
					EducationTask lessonTask = new EducationTask();
					lessonTask.execute(url, product_type);
				}
			});
			return convertView;
		}
	}
	/**
	 * Checkbox dialog over the fetched options. chooseList collects the product ids of the checked
	 * rows.
	 */
	class LessonListDialogCreateLib{
    	Context mContext = null;
    	ArrayList<Education> lessonList = new ArrayList<Education>();
    	ArrayList<Integer> chooseList = new ArrayList<Integer>();
    	String title = null;
    	ListView listView = null;
    	ChooseLessonAdapter mChooseLessonAdapter = null;
    	Dialog dialog = null;
    	boolean hasInputChecked = false;
    	int selectIndex = 0;
    	String input = "";
    	Button dialog_ok;
    	Button dialog_cancel;
    	String addFilePath;
        public LessonListDialogCreateLib(Context con ,ArrayList<Education> list){
        	mContext = con;
        	lessonList =list;
        }
	    public void setTitle(String title){
	    	this.title = title;
	    }
        public void showDialog() {
        	LinearLayout layout  = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_edu24ol_lesson_list, null);
        	layout.setBackgroundColor(getResources().getColor(R.color.white));
        	listView = (ListView) layout.findViewById(R.id.choose_list);
        	mChooseLessonAdapter = new ChooseLessonAdapter();
            listView.setAdapter(mChooseLessonAdapter);
            dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
            dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// With nothing checked the dialog just closes.
					if (chooseList!=null&&chooseList.size()>0) {
						if (productType.equals("6") || productType == "6") {
							String url = "http://www.edu24ol.com/classresultlist.asp?ids="
									+ fistClassId + "&discountids=";
							// Joins the ids with commas. For example 12 and 34 become "12,34".
							for (int i = 0; i < chooseList.size(); i++) {
								if (i == 0) {
									url += chooseList.get(i);
								} else {
									url += "," + chooseList.get(i);
								}
							}
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(
									Edu24oLEducationListActivity.this,
									MoboOnLineVideoActivity.class);
							intent.setData(uri);
							intent.putExtra("packName", pkName);
							intent.putExtra("packClass", pkClass);
							startActivity(intent);
						} else {
							if (productType.equals("7")
									|| productType == "7") {
								// Type "7" sends the chosen ids as ids, with no category id and no
								// discountids.
								String url = "http://www.edu24ol.com/classresultlist.asp?ids=";
								for (int i = 0; i < chooseList.size(); i++) {
									if (i == 0) {
										url += chooseList.get(i);
									} else {
										url += "," + chooseList.get(i);
									}
								}
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(
										Edu24oLEducationListActivity.this,
										MoboOnLineVideoActivity.class);
								intent.setData(uri);
								intent.putExtra("packName", pkName);
								intent.putExtra("packClass", pkClass);
								startActivity(intent);
							}
						}

					}
                   dismissDialog();
                }
            });
            dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   dismissDialog();
                }
            });
            dialog = new Dialog(mContext, R.style.NoShadowDialogTheme);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Uses the width computed in initSize, which runs in onCreate before any dialog can be
		// shown.
		lp.width = dialogWidth;
		window.setAttributes(lp);
		dialog.show();
        }
        /**
         * dialog exists only after showDialog, so call this only from the dialog's buttons.
         */
        public void dismissDialog(){
        	if(dialog.isShowing()){
        		dialog.dismiss();
        	}
        }
        private class ChooseLessonAdapter extends BaseAdapter{
        	LayoutInflater inflater = null;
        	private ChooseLessonAdapter() {
        		inflater = LayoutInflater.from(mContext);
        	}
			@Override
			public int getCount() {
				return lessonList.size();
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if(convertView == null){
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.dialog_edu24ol_lesson_list_item, parent , false);
					holder.name = (TextView) convertView.findViewById(R.id.choose_name);
					holder.cb = (CheckBox) convertView.findViewById(R.id.choose_check);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
			    
				if(lessonList!=null && lessonList.size()>0){
					holder.name.setText(lessonList.get(position).getTitle());
					holder.cb.setOnCheckedChangeListener(null);
					holder.cb.setChecked(chooseList.contains(lessonList.get(position).getProductId()));
					// The listener is replaced on every bind so it refers to the row's current
					// position.
					holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							if(isChecked){
								// The contains check keeps each product id in chooseList at most
								// once.
								if(!chooseList.contains(lessonList.get(position).getProductId())){
									chooseList.add(lessonList.get(position).getProductId());
								}
							}else{
								if(chooseList.contains(lessonList.get(position).getProductId())){
									Iterator<Integer> integer = chooseList.iterator();
									while(integer.hasNext()){
										if(lessonList.get(position).getProductId() == integer.next()){
											integer.remove();
										}
									}
								}
							}
						
						}
					});
				}
				return convertView;
			}
        	private class ViewHolder{
        		private TextView name;
        		private CheckBox cb;
        	}
        }
    }
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				 // Each message builds a new dialog with an empty selection.
				 LessonListDialogCreateLib mLessonListDialogCreateLib = new LessonListDialogCreateLib(Edu24oLEducationListActivity.this,edu24oLChooseLessonList);
				 mLessonListDialogCreateLib.showDialog();
				break;
	
			default:
				break;
			}
		}
	};

}
