package com.talrolio.android.nil.online.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.online.Edu24oLEducationListActivity;
import com.talrolio.android.nil.online.entity.Education;
import com.talrolio.android.nil.online.util.GetJsonData;
import com.talrolio.android.nil.online.util.HttpPost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column grid of top-level categories from GET_Edu24oL_URL. Tapping a cell opens
 * Edu24oLEducationListActivity for that category.
 */
public class Edu24oLEducation extends Fragment{
	//带级别参数的网址
		public static final String GET_Edu24oL_URL="http://mobile.api.edu24ol.com/lesson?upid=0&level=1";
		
	/**
	 * Passed on unchanged as the "packClass" extra; pkName goes out as "packName".
	 */
	public String pkClass;
	public String pkName;
	
	/**
	 * Replaced as a whole by each parse and never appended to. The adapter reads this field on
	 * every call.
	 */
	private List<Education> edu24oLClassList  = new ArrayList<Education>();
	
	private Edu24oLClassTask mEdu24oLClassTask;
	//布局
	private PullToRefreshGridView educationClassGridView;
	Activity activity;
    private edu24oLClassAdapter listAdapter; 
    //填充布局
    private View rootView;
    //显示布局
    private GridView refreshGridView;
    
    
	public static Edu24oLEducation getInstance() {
		Edu24oLEducation fragment = new Edu24oLEducation();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	

	@Override
	public void onAttach(Activity activity) {
		// Kept for the toast in onPostExecute and for starting the list activity from a cell
		// click.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		UmengCustomEventStatistics.postEvent(getActivity(), "edu24ol_education_entrance");
		initUI(inflater, container);
		initData();
		return rootView;
	}
	/**
	 * UI
	 * @param inflater
	 * @param container
	 */
	public void initUI(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(
				R.layout.edu24ol_education_fragment_layout, container,
				false);

		educationClassGridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.class_gridview);
		educationClassGridView.setShowIndicator(false);
		educationClassGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//开启下拉开，不开启上拉功能，就只有PULL_FROM_START即可
		educationClassGridView.setScrollingWhileRefreshingEnabled(true);
		refreshGridView = educationClassGridView.getRefreshableView();
		refreshGridView.setVerticalScrollBarEnabled(true);
        //设置列数为2，有多余的就自己添加
		refreshGridView.setNumColumns(2);
		educationClassGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<GridView> arg0) {

						educationClassGridView.getLoadingLayoutProxy(true, false)
								.setPullLabel("下拉刷新");

						educationClassGridView.getLoadingLayoutProxy(true, false)
								.setRefreshingLabel("刷新中...");

						educationClassGridView.getLoadingLayoutProxy(true, false)
								.setReleaseLabel("松开刷新");

				    	// A new task is built on each refresh because an AsyncTask instance can
				    	// execute only once. Any unfinished task is cancelled first.
				    	if (mEdu24oLClassTask != null && mEdu24oLClassTask
								.getStatus() != AsyncTask.Status.FINISHED) {
							educationClassGridView.onRefreshComplete();
							mEdu24oLClassTask.cancel(true);
					    }
						mEdu24oLClassTask = new Edu24oLClassTask();
		                mEdu24oLClassTask.execute(GET_Edu24oL_URL);

		           
					}
				});

		
	
		//生成适配器
		if (listAdapter == null)
			listAdapter = new edu24oLClassAdapter(getActivity());
		//绑定数据
		educationClassGridView.setAdapter(listAdapter);
	}

	/**
	 * Triggers onRefresh through setRefreshing(true) after 500 ms, so the first fetch uses the
	 * same path as a manual pull.
	 */
	private void initData() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 模拟下拉刷新
				educationClassGridView.setRefreshing(true);
			}
		}, 500);
	}
	
	//异步加載網絡數據
	public class Edu24oLClassTask extends AsyncTask<String, Integer , String>{


		private List<Education> parsedList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Fetches and parses off the UI thread. Any exception is printed and swallowed, leaving
		 * the previous list in place. The null result is not used; onPostExecute decides from the
		 * list size.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				HttpPost httpPost = new HttpPost();
				String json=httpPost.httpGet(params[0],0);
				parsedList = GetJsonData.getEdu24oLClass(json);
				
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... arg) {
		}
		
		@Override
		protected void onPostExecute(String result) {
			// An empty list shows "没有数据" and the adapter is still notified. The indicator is
			// still released below.
			if (parsedList != null)
				edu24oLClassList = parsedList;
			if(edu24oLClassList.size() > 0){
				refreshVideosList();
			}else {
				refreshVideosList();
				Toast.makeText(activity.getApplicationContext(),
						"没有数据", Toast.LENGTH_LONG).show();
			}
			
			educationClassGridView.onRefreshComplete();
		}

		@Override
		protected void onCancelled() {
			
		}

	}
	
	
	/**
	 * 解析json數據
	 * @param jsonString
	 */
	private void getEdu24oLClassList(String jsonString) {
		edu24oLClassList = GetJsonData.getEdu24oLClass(jsonString);
	}
	
	private void refreshVideosList() {
		if (listAdapter != null)
			listAdapter.notifyDataSetChanged();
		else {
			listAdapter = new edu24oLClassAdapter(getActivity());
			educationClassGridView.setAdapter(listAdapter);
		}
	}
	/**
	 * 數據填充器，填充數據到顯示控件中
	 *
	 */
	public class edu24oLClassAdapter extends BaseAdapter{
		public int imageWidth;
		int imageHeight;
		LinearLayout.LayoutParams params = null;
		private LayoutInflater inflater;
		
		public edu24oLClassAdapter(Context contxt) {
			inflater = LayoutInflater.from(contxt);
			
		}
		
		@Override
		public int getCount() {
			return edu24oLClassList == null ? 0 : edu24oLClassList.size();
		}

		@Override
		public Object getItem(int position) {
			return edu24oLClassList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.edu24ol_education_class_item, parent,false);
				holder.ll = (RelativeLayout) convertView.findViewById(R.id.class_layout);
				holder.ll.setBackgroundColor(getActivity().getResources()
									.getColor(R.color.white));
				holder.img = (ImageView) convertView.findViewById(R.id.class_img);
				holder.name = (TextView) convertView.findViewById(R.id.class_name);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//設置每個數據項的高度，平均分配
			int height = parent.getHeight()/Math.max(1, (edu24oLClassList.size() + 1)/2);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, height);
			// The height is applied to the title view, not to the whole cell.
			holder.name.setLayoutParams(params);
			
			
			final Education bean = (Education) getItem(position);
			holder.name.setText(bean.title);
			
			//為選項設置監聽
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							activity,
							Edu24oLEducationListActivity.class);
					// The receiving activity must read these exact keys, including the spelling
					// "fistClassName" and "fistClassId".
					intent.putExtra("packName", pkName);
					intent.putExtra("packClass", pkClass);
					intent.putExtra("fistClassName", bean.title);
					intent.putExtra("fistClassId", bean.category_id);
					activity.startActivity(intent);

				}
			});

			return convertView;
		}

		public class ViewHolder {
			public RelativeLayout ll;
			public ImageView img;
			public TextView name;
		}
	}
	
}
