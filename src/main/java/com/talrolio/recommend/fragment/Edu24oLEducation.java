package com.talrolio.recommend.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.recommend.Edu24oLEducationListActivity;
import com.talrolio.recommend.R;
import com.talrolio.recommend.entity.Education;
import com.talrolio.recommend.util.GetJsonData;
import com.talrolio.recommend.util.HttpPost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Edu24oLEducation extends Fragment {
	public static final String GET_Edu24oL_URL = "http://mobile.api.edu24ol.com/lesson?upid=0&level=1";
	private View rootView;
	Activity activity;
	public String pkName;
	public String pkClass;
	private PullToRefreshGridView educationClassGridView;
	private GridView refreshGridView;
	private edu24oLClassAdapter listAdapter;
	private List<Education> edu24oLClassList = new ArrayList<Education>();
	private Edu24oLClassTask mEdu24oLClassTask;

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
		// The activity is kept for building intents on click and as the toast context after the
		// task finishes.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		MobclickAgent.onEvent(getActivity(), "edu24ol_education_entrance");
		initUI(inflater, container);
		initData();
		return rootView;

	}

	public void initUI(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.edu24ol_education_fragment_layout, container, false);
		educationClassGridView = (PullToRefreshGridView) rootView.findViewById(R.id.class_gridview);
		educationClassGridView.setShowIndicator(false);
		educationClassGridView.setMode(Mode.PULL_FROM_START);
		educationClassGridView.setScrollingWhileRefreshingEnabled(true);
		refreshGridView = educationClassGridView.getRefreshableView();
		refreshGridView.setVerticalScrollBarEnabled(true);
		// Two columns; getView's row-height split assumes this count.
		refreshGridView.setNumColumns(2);
		educationClassGridView.setOnRefreshListener(new OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {

				educationClassGridView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
				educationClassGridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中...");
				educationClassGridView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
				// An unfinished class task is cancelled and the header closed before a new task is
				// started for the same URL.
				if (mEdu24oLClassTask != null && mEdu24oLClassTask.getStatus() != Status.FINISHED) {
					educationClassGridView.onRefreshComplete();
					mEdu24oLClassTask.cancel(true);
				}
				mEdu24oLClassTask = new Edu24oLClassTask();
				mEdu24oLClassTask.execute(GET_Edu24oL_URL);
			}
		});

		if (listAdapter == null) {
			listAdapter = new edu24oLClassAdapter(getActivity());
		}
		educationClassGridView.setAdapter(listAdapter);
	}

	private void initData() {
		// After 500 ms the grid is put into the refreshing state, so the first fetch goes through
		// the refresh listener.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				educationClassGridView.setRefreshing(true);
			}

		}, 500);
	}

	private void getEdu24oLClassList(String result) {
		// Replaces the whole list with whatever getEdu24oLClass returns for this response. This
		// runs on the UI thread.
		edu24oLClassList = GetJsonData.getEdu24oLClass(result);
	}

	/**
	 * Shows the current class list in the grid view.
	 */
	private void refreshVideosList() {
		// Notify the data has updated.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		} else {
			listAdapter = new edu24oLClassAdapter(getActivity());
			educationClassGridView.setAdapter(listAdapter);
		}
	}
	public class edu24oLClassAdapter extends BaseAdapter  {
		private LayoutInflater inflater;

		public edu24oLClassAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		LinearLayout.LayoutParams params = null;

		public class ViewHolder {
			public RelativeLayout ll;
			public ImageView img;
			public TextView name;
		}

		public int imageWidth;
		int imageHeight;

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
				convertView = inflater.inflate(R.layout.edu24ol_education_class_item, parent, false);

				holder.ll = (RelativeLayout) convertView.findViewById(R.id.class_layout);
				holder.ll.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
				holder.img = (ImageView) convertView.findViewById(R.id.class_img);
				holder.name = (TextView) convertView.findViewById(R.id.class_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// split the grid height evenly over the rows of two items
			int mHeight = parent.getHeight();
			// Rows are counted as (size + 1) / 2, rounding up. Math.max keeps the divisor at
			// least 1 when there are no items. For example, a height of 800 with 6
			// items gives 3 rows of 266, and 5 items give 3 rows of 266.
			int mImageHeight = mHeight / Math.max(1, (edu24oLClassList.size() + 1) / 2);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, mImageHeight);
			// The computed height is applied to the name text, not to the image.
			holder.name.setLayoutParams(layoutParams);
			final Education education = (Education) getItem(position);
			holder.name.setText(education.title);
			convertView.setOnClickListener( new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Passes the host pkName and pkClass along with the clicked category's title
					// and category_id, under the extra keys exactly as spelled here.
					Intent intent = new Intent(activity,Edu24oLEducationListActivity.class);
					intent.putExtra("packName", pkName);
					intent.putExtra("packClass", pkClass);
					intent.putExtra("fistClassName", education.title);
					intent.putExtra("fistClassId", education.category_id);
					activity.startActivity(intent);
				}
			});
			
			return convertView;
		}
	}

	public class Edu24oLClassTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Returns the raw response, or null on an exception. onPostExecute parses it into
		 * edu24oLClassList and checks the list. On an exception the trace is printed and the list
		 * keeps its previous contents.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HttpPost httPost = new HttpPost();
				String httpResult = httPost.httpGet(params[0], 0);
				result = httpResult;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty list shows the "no data" toast; the grid is still refreshed. The header
			// is closed in both cases.
			if (result != null)
				getEdu24oLClassList(result);
			if (edu24oLClassList.size() > 0) {
				refreshVideosList();
			} else {
				refreshVideosList();
				Toast.makeText(activity.getApplicationContext(), "没有数据", Toast.LENGTH_LONG).show();
			}
			educationClassGridView.onRefreshComplete();
		}

		@Override
		protected void onCancelled() {
		}
	}

}
