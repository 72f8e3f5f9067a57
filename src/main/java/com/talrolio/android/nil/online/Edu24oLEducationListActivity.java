package com.talrolio.android.nil.online;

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

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.online.entity.Education;
import com.talrolio.android.nil.online.util.GetJsonData;
import com.talrolio.android.nil.online.util.HttpPost;
import com.talrolio.android.nil.online.util.NetUtil;
import com.talrolio.android.nil.online.view.AlwaysMarqueeTextView;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Edu24oLEducationListActivity extends Activity {
	protected static String TAG = " Edu24oLEducationListActivity";
	
	private ListView class_list, lesson_list;
	
	private edu24oLClassAdapter classListAdapter, ChooseLessonAdapter;
	private edu24oLLessonAdapter lessonListAdapter;
	private String URL = "http://mobile.api.edu24ol.com/lesson";
	private List<Education> edu24oLClassList = new ArrayList<Education>() , edu24oLLessonList = new ArrayList<Education>(),
				edu24oLPlayList = new ArrayList<Education>(); 
	private ArrayList<Education> edu24oLChooseLessonList=new ArrayList<Education>();
	private Boolean isClass = true, isPlay = false, isChoose =false;
	
	private AlwaysMarqueeTextView title;//标题
	
	private int fistClassId,secondClassId;//一级分类id和二级分类id
	private String fistClassName, secondClassName;//一级目录名称和二级目录名称
	private String pkName,pkClass;
	
	private ImageView back;//返回按钮
	private EducationTask mEducationTask;
	RelativeLayout bg_layout;
    protected  ProgressBar loadingView;//数据刷新提示
    private String productType = "";
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		//获取分类的名称和id
		pkName=intent.getStringExtra("packName");
		pkClass=intent.getStringExtra("packClass");
		fistClassId = intent.getIntExtra("fistClassId", 0);
		fistClassName = intent.getStringExtra("fistClassName");
		// A missing "fistClassId" extra gives 0, so the first request asks for upid=0.
		URL += "?upid=" + fistClassId + "&level=1";
		setContentView(R.layout.edu24ol_education_listview);
		//获取屏幕大小
		initSize();
		initview();
		mEducationTask=new EducationTask();
		mEducationTask.execute(new String[]{URL,null});
	}
	//初始化页面
	public void initview() {
		bg_layout = (RelativeLayout) findViewById(R.id.bg_layout);
		bg_layout.setBackgroundColor(getResources().getColor(R.color.white));
		loadingView = (ProgressBar) findViewById(R.id.loading);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Navigation has three levels: categories (isClass), products of one category, and
				// the play list (isPlay). Back steps up one level without reloading. At the top
				// level it closes the screen.
				if (isClass) {
					finish();
				} else {
					if (isPlay) {
						isClass = false;
						isPlay = false;
						isChoose = false;
						setChangelView(isClass, secondClassName);
					} else {
						isClass = true;
						isPlay = false;
						isChoose = false;
						setChangelView(isClass, fistClassName);
					}
				}
			}
		});
		title = (AlwaysMarqueeTextView) findViewById(R.id.title);
		class_list = (ListView) findViewById(R.id.education_class_list);
		lesson_list = (ListView) findViewById(R.id.education_lesson_list);
		classListAdapter = new edu24oLClassAdapter(Edu24oLEducationListActivity.this);
		ChooseLessonAdapter=new edu24oLClassAdapter(Edu24oLEducationListActivity.this);
		lessonListAdapter = new edu24oLLessonAdapter(Edu24oLEducationListActivity.this);
		lesson_list.setAdapter(lessonListAdapter);
		setChangelView(isClass, fistClassName);
	}
	
	private void getEdu24oLClassList(String json,String string) {
		if (isClass) {
			this.edu24oLClassList = GetJsonData.getEdu24oLClass(json);
		} else {
			if (isPlay) {
			this.edu24oLPlayList = GetJsonData.getEdu24oLPlay(json,string);
			}
	    }
	}
	private void getEdu24oLEducationList(String json) {
		if(isChoose){
			this.edu24oLChooseLessonList= GetJsonData.getEdu24oLChooseLesson(json);
		}else {
			this.edu24oLLessonList = GetJsonData.getEdu24oLLesson(json);
		}
	}

	/**
	 * isClass :是否显示左边列表
	 */
	private void setChangelView(Boolean isClass, String titleText) {
		// 初始值 为一级全部课程列表
		if (isClass) {
			// 设置显示左边列表
			class_list.setVisibility(View.VISIBLE);
			lesson_list.setVisibility(View.GONE);
			title.setText(titleText);
			// The argument only picks which list is visible. The field picks the adapter: category
			// adapter at the top level, play-list adapter while playing.
			if (this.isClass) {
				class_list.setAdapter(classListAdapter);
			} else {
				if (isPlay) {
					class_list.setAdapter(ChooseLessonAdapter);
				}
			}
		} else {
			// 设置显示右边列表
			class_list.setVisibility(View.GONE);
			lesson_list.setVisibility(View.VISIBLE);
			title.setText(titleText);
		}
	}
	
	//获取屏幕大小
	void initSize() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_width = dm.widthPixels;
		int w_height = dm.heightPixels;
		// Swap so that w_width is always the short side, which keeps dialogWidth the same in both
		// orientations.
		if(w_width>w_height){
			int temp=w_width;
			w_width=w_height;
			w_height=temp;
		}
		// Default is 90% of the short side, e.g. 1080 × 9/10 = 972 px. Only screens of at least
		// 720×1000 px are considered for a narrower dialog.
		dialogWidth = w_width*9/10;
		
		if(w_width>=720&&w_height>=1000&&dm.density>0){
			double dp = Math.sqrt(w_width*w_width+w_height*w_height)/(160 * dm.density);
			// The value is the screen diagonal in inches (pixels over 160 × density, which is
			// dpi). From 7 up to 20 the dialog takes half the short side, and from 20 up it takes
			// three tenths. Example: 1600×2560 at density 2 gives about 9.4, so the width is 800.
			if(dp>=7){
				this.dialogWidth = w_width*7/10;
				if(dp>=20){
					this.dialogWidth = w_width*3/10;
				}else{
					this.dialogWidth = w_width/2;
				}
			}
		}
	}
	//网络加载过程
	protected void showLoad(){
		if(isChoose){
			
		}else{
			loadingView.setVisibility(View.VISIBLE);
			if(isClass||isPlay){
				class_list.setVisibility(View.GONE);
			}else{
				lesson_list.setVisibility(View.GONE);
			}
		}
	}
	
	protected void hideLoad(){
		if(isChoose){
			
		}else{
			loadingView.setVisibility(View.GONE);
			if(isClass||isPlay){
				class_list.setVisibility(View.VISIBLE);
			}else{
				lesson_list.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/****二级列表的adapter***
	 * 主要是名称和播放按钮和报名按钮****/
	public class edu24oLLessonAdapter extends BaseAdapter {
		int imageHeight;
		LinearLayout.LayoutParams params = null;
		public int imageWidth;
		private LayoutInflater inflater;

		public edu24oLLessonAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list shows as empty instead of throwing.
			return edu24oLLessonList == null ? 0 : edu24oLLessonList.size();
		}

		@Override
		public Object getItem(int position) {
			return edu24oLLessonList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.edu24ol_lesson_item, parent, false);
				holder.lesson_layout = (LinearLayout) view
						.findViewById(R.id.lesson_layout);
				holder.lesson_layout.setBackgroundColor(getResources().getColor(R.color.white));
				holder.name = (TextView) view.findViewById(R.id.lesson_name);
				holder.new_price = (TextView) view.findViewById(R.id.lesson_new_price);
				holder.old_price = (TextView) view.findViewById(R.id.lesson_old_price);
				holder.education_enrol = (Button) view.findViewById(R.id.lesson_enrol);
				holder.education_play = (Button) view.findViewById(R.id.lesson_play);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final Education education = (Education) getItem(position);
			holder.name.setText(education.title);
			holder.new_price.setText("\u00A5"+education.newprice);
			holder.old_price.setText("\u00A5"+education.price);
			holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			final int product_id = education.product_id;
			final String product_type=education.product_type;
			holder.education_enrol.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							UmengCustomEventStatistics.postEvent(Edu24oLEducationListActivity.this, "edu24ol_enrol_click");
							// Type 2 opens the sign-up page directly. Types 6 and 7 first fetch a
							// list to pick from, which is shown as the check-box dialog through
							// the handler. Any other type does nothing.
							if (product_type.equals("2") || product_type == "2") {
								Uri uri = Uri.parse("http://www.edu24ol.com/classresultlist.asp?ids=" + fistClassId+ "&discountids=" + product_id);
								Intent intent = new Intent(Edu24oLEducationListActivity.this,MoboOnLineVideoActivity.class);
								intent.setData(uri);
								intent.putExtra("packName", pkName);
								intent.putExtra("packClass", pkClass);
								startActivity(intent);
							} else if (product_type.equals("6") || product_type == "6") {
								isChoose = true;
								productType = product_type;
								String urlString = "http://mp.api.edu24ol.com/ProductTag"
										+ "?productId=" + product_id;
								mEducationTask = new EducationTask();
								mEducationTask.execute(new String[]{urlString,product_type});
							} else if (product_type.equals("7") || product_type == "7") {
								isChoose = true;
								productType = product_type;
								String urlString = "http://mp.api.edu24ol.com/ClassType" 
										+ "?classCata=" + product_id ;
								mEducationTask = new EducationTask();
								mEducationTask.execute(new String[]{urlString,product_type});
							}

						}
					});
			holder.education_play.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							isClass = false;
							isPlay = true;
							isChoose = false;
								// Passing isPlay (true) as the first argument shows class_list
								// with the play-list adapter instead of the lesson list.
								setChangelView(isPlay, education.title);
							// Stays empty when the type is not 2, 6 or 7, and is still sent to the
							// task.
							String URLString = "";
							// 播放试听，获取播放列表的地址
							if (product_type.equals("2") || product_type == "2") {
								URLString = "http://mp.api.edu24ol.com/Audition"
										+ "?discountid=" + product_id;
							} else if (product_type.equals("6") || product_type == "6") {
								URLString = "http://mp.api.edu24ol.com/Audition"
										+ "?discountcataid=" + product_id;
							} else if (product_type.equals("7") || product_type == "7") {
								// Type 7 is looked up by the second-level category id, not by the
								// product id.
								URLString = "http://mp.api.edu24ol.com/FreeCourse"
										+ "?lessonup=" + secondClassId
										+ "&videoType=ProductVideo";
							}
							mEducationTask = new EducationTask();
							mEducationTask.execute(new String[]{URLString,product_type});

						}
					});
			return view;
		}

		public class ViewHolder {
			public LinearLayout lesson_layout;
			public TextView name, new_price, old_price;
			public Button education_enrol, education_play;
		}

	}
	
	//一级目录 和 二级目录的adapter
	public class edu24oLClassAdapter extends BaseAdapter{
		int imageHeight;
		LinearLayout.LayoutParams params = null;
		public int imageWidth;
		private List<Education> educationList = new ArrayList<Education>();
		private LayoutInflater inflater;

		public edu24oLClassAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Copies the items into the adapter's own list, so a later reassignment of the source
		 * field does not change what is shown until setList is called again.
		 */
		public void setList(List<Education> list){
			if(educationList.size() > 0){
				educationList.clear();
			}
			educationList.addAll(list);
		}
		@Override
		public int getCount() {
			return educationList == null ? 0 : educationList.size();
		}

		@Override
		public Object getItem(int position) {
			return educationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.edu24ol_education_class_item, parent, false);
				holder.ll = (RelativeLayout) view.findViewById(R.id.class_layout);
				holder.ll.setBackgroundColor(getResources().getColor(R.color.white));
				holder.name = (TextView) view.findViewById(R.id.class_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Education education = (Education) getItem(position);
            holder.name.setGravity(Gravity.LEFT);
			holder.name.setPadding(20, 10, 0, 10);
			holder.name.setText(education.title);
			// Which click action a row gets depends on the flags when the row is bound. This lets
			// one adapter class serve as both the category list and the play list.
			if(isClass){
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						isClass = false;
						isPlay = false;
						isChoose = false;
						secondClassName = education.title;
						secondClassId = education.category_id;
						setChangelView(isClass, secondClassName);
						String url = "http://mp.api.edu24ol.com/Product?productType=all&lessonup="+ education.category_id;
						mEducationTask = new EducationTask();
						mEducationTask.execute(new String[]{url,null});

					}
				});
			}else{
			if (isPlay) {
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						isChoose = false;
						UmengCustomEventStatistics.postEvent(Edu24oLEducationListActivity.this, "edu24ol_play_click");
						String listen_url = education.listen_url;
						if (listen_url!=null&&!listen_url.equals("")) {
							Log.i("", "开始播放===="+listen_url);
							String compStr = "http://ws-hf.edu24ol.com/flv/";

								Map<String, Object> t_data = new HashMap<String, Object>();
								t_data.put("moviename", education.title);
								t_data.put("movietype","6");

								// Addresses with this prefix are refused with the invalid-address
								// toast. All other non-empty addresses open in the player.
								if (!listen_url.startsWith(compStr)) {
									Intent intent = new Intent(
											Edu24oLEducationListActivity.this,
											ActivityPlayerNormal.class);
									intent.putExtra(
											"KEY_VIDEO_PATH",
											listen_url);
									startActivity(intent);

								} else {
									int duration = Toast.LENGTH_LONG;
									Toast.makeText(Edu24oLEducationListActivity.this, "无效的地址！",duration).show();
								}

						} else {
							int duration = Toast.LENGTH_LONG;
							Toast.makeText(Edu24oLEducationListActivity.this, "无效的地址！",duration).show();
						}
					}
				});
			}
			}
			return view;
		}

		public class ViewHolder {
			public RelativeLayout ll;
			public ImageView img;
			public TextView name;

		}
	}

	public class EducationTask extends AsyncTask<String, Integer, String> {
		// Flags at the time the task is created on the UI thread.
		private final boolean startClass = isClass, startPlay = isPlay, startChoose = isChoose;
		private String type;
		@Override
		protected void onPreExecute() {
			showLoad();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected String doInBackground(String... params) {
			// params is {url, product type}. The type may be null and is only used when parsing
			// the play list.
			type=params[1];
			// With no network nothing is parsed. The lists keep their previous contents, and
			// onPostExecute shows those or the "no data" toast.
			if (NetUtil.checkNet(Edu24oLEducationListActivity.this)) {
				String json="";
				try {
					// If the request throws, json stays "" and is still handed to the parser.
					json = new HttpPost().httpGet(params[0],0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Parsed in onPostExecute, only while the flags still match the ones at creation.
				return json;
		  }
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			hideLoad();
			if (startClass != isClass || startPlay != isPlay || startChoose != isChoose)
				return;
			if (result != null) {
				if (isClass || isPlay) {
					// 初始值 为一级全部课程列表
					getEdu24oLClassList(result,type);
				}else {
					getEdu24oLEducationList(result);
				}
			}
			if (isClass) {
				if (edu24oLClassList.size() > 0) {
					classListAdapter.setList(edu24oLClassList);
					classListAdapter.notifyDataSetChanged();
				}else {
					Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_LONG).show();
				}
			}else if(isPlay){
				if (edu24oLPlayList.size() > 0) {
					ChooseLessonAdapter.setList(edu24oLPlayList);
					ChooseLessonAdapter.notifyDataSetChanged();
				}else {
					ChooseLessonAdapter.setList(edu24oLPlayList);
					ChooseLessonAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_LONG).show();
				}
			}else{
				// The selectable list is not bound to any on-screen adapter. It is shown in a
				// dialog through the handler, with message what = 1.
				if(isChoose){
					if (edu24oLChooseLessonList.size() > 0) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}else {
						Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_LONG).show();
					}
				}else{
					if (edu24oLLessonList.size() > 0) {
						// The lesson adapter reads edu24oLLessonList directly, so a notify is
						// enough after the field was replaced.
						lessonListAdapter.notifyDataSetChanged();
					}else {
						lessonListAdapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_LONG).show();
					}
						
				}
			}
		}

		@Override
		protected void onCancelled() {

		}

	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ArrayList<Education> list_data = edu24oLChooseLessonList;
				LessonListDialogCreateLib mLessonListDialogCreateLib = new LessonListDialogCreateLib(Edu24oLEducationListActivity.this,list_data);
				mLessonListDialogCreateLib.showDialog();
				break;
			}
		}
	};
	//多选框的dialog
	class LessonListDialogCreateLib {
		Context mContext = null;
		ArrayList<Education> lessonList = new ArrayList<Education>();
		ArrayList<Integer> chooseList= new ArrayList<Integer>();
		String title = null;
		ListView listView = null;
		Button dialog_ok;
		Button dialog_cancel;
		ChooseLessonAdapter mChooseLessonAdapter = null;
		Dialog dialog = null;
		boolean hasInputChecked = false;
		String addFilePath = null;
		int selectIndex = 0;
		String input = "";

		public LessonListDialogCreateLib(Context context, ArrayList<Education> lessonList) {
			super();
			this.mContext = context;
			this.lessonList = lessonList;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void showDialog() {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_edu24ol_lesson_list, null);
			layout.setBackgroundColor(getResources().getColor(R.color.white));
			listView = (ListView) layout.findViewById(R.id.choose_list);
			mChooseLessonAdapter = new ChooseLessonAdapter();
			listView.setAdapter(mChooseLessonAdapter);
			dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
			dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
			dialog_ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Uri uri;
							// With nothing checked, OK only closes the dialog.
							if (chooseList != null && chooseList.size() > 0) {
								if (productType.equals("6")
										|| productType == "6") {
									String url = "";
									url = "http://www.edu24ol.com/classresultlist.asp?ids="
											+ fistClassId;
									url += "&discountids=";
									// Joins the chosen product ids with commas, e.g. [12, 34]
									// gives "...ids=<fistClassId>&discountids=12,34".
									for (int i = 0; i < chooseList.size(); i++) {
										if (i == 0) {

											url += String.valueOf(chooseList.get(i));
										} else {
											url += ","
													+ String.valueOf(chooseList.get(i));
										}
									}
									uri = Uri.parse(url);
									Intent intent = new Intent(Edu24oLEducationListActivity.this,MoboOnLineVideoActivity.class);
									intent.setData(uri);
									intent.putExtra("packName", pkName);
									intent.putExtra("packClass", pkClass);
									startActivity(intent);
								} else if (productType.equals("7")
										|| productType == "7") {
									String url = "";
									// For type 7 the chosen ids go straight into ids, e.g.
									// "ids=12,34".
									url = "http://www.edu24ol.com/classresultlist.asp?ids=";
									for (int i = 0; i < chooseList.size(); i++) {
										if (i == 0) {

											url += String.valueOf(chooseList.get(i));
										} else {
											url += ","
													+ String.valueOf(chooseList.get(i));
										}
									}
									uri = Uri.parse(url);
									Intent intent = new Intent(Edu24oLEducationListActivity.this,MoboOnLineVideoActivity.class);
									intent.setData(uri);
									intent.putExtra("packName", pkName);
									intent.putExtra("packClass", pkClass);
									startActivity(intent);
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
			dialog = new Dialog(mContext,R.style.NoShadowDialogTheme);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(layout);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = dialogWidth;
			dialogWindow.setAttributes(lp);
			dialog.show();
		}
		
		/**
		 * dialog is only set by showDialog, which is called before either button can be pressed.
		 */
		public void dismissDialog() {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		private class ChooseLessonAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return lessonList.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				View view=convertView;
				if (convertView==null) {
					holder=new ViewHolder();
					view=inflater.inflate(R.layout.dialog_edu24ol_lesson_list_item, parent, false);
					holder.name=(TextView) view.findViewById(R.id.choose_name);
					holder.cb = (CheckBox) view.findViewById(R.id.choose_check);
					view.setTag(holder);
				}else{
					holder=(ViewHolder) view.getTag();
				}
				if (lessonList != null && lessonList.size() > 0) {
					holder.name.setText(lessonList.get(position).getTitle());
					holder.cb.setOnCheckedChangeListener(null);
					holder.cb.setChecked(chooseList.contains(lessonList.get(position).getProductId()));
					// The listener is replaced on each bind, so a recycled row always updates the
					// id of its current position.
					holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {
										// chooseList holds product ids without duplicates.
										// Unchecking removes every entry equal to this row's id.
										if (!chooseList.contains(lessonList.get(position).getProductId())) {
											chooseList.add(lessonList.get(position).getProductId());
										}
									} else {
										if (chooseList.contains(lessonList.get(position).getProductId())) {
											Iterator<Integer> iterator = chooseList.iterator();
											while (iterator.hasNext()) {
												int s = iterator.next();
												if (lessonList.get(position).getProductId() == s) {
													iterator.remove();
												}
											}
										}
									}

								}
								});
				}
				return view;
			}
			private class ViewHolder {
				private TextView name;
				private CheckBox cb;
			}
			/**
			 * The field initializer that sets inflater to null runs before this body, so the value
			 * assigned here is kept.
			 */
			private ChooseLessonAdapter() {
				inflater = LayoutInflater.from(mContext);
			}
			LayoutInflater inflater = null;
		}
	}
	//为了按返回键的时候退回到之前
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Mirrors the on-screen back button. The key is consumed, so the activity only
			// finishes from the category level.
			if (isClass) {
				finish();
			} else {
				if (isPlay) {
					isClass = false;
					isPlay = false;
					isChoose = false;
					setChangelView(isClass, secondClassName);
				} else {
					isClass = true;
					isPlay = false;
					isChoose = false;
					setChangelView(isClass, fistClassName);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		if(mEducationTask!=null){
			// The most recently started task is held here. cancel(true) may interrupt its
			// request thread.
			mEducationTask.cancel(true);
		}
		super.onDestroy();
	}
	
	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Set by initSize and applied to each dialog's window width in showDialog.
	 */
	int dialogWidth = 0;
}
