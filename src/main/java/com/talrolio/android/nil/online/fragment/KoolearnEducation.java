package com.talrolio.android.nil.online.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.online.MoboOnLineVideoActivity;
import com.talrolio.android.nil.online.entity.Education;
import com.talrolio.android.nil.online.netinterface.KoolearnEducationFetchListener;
import com.talrolio.android.nil.online.netinterface.KoolearnEducationInterfaces;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表
 */
public class KoolearnEducation extends Fragment{

	private View rootView;
	public String pkName, pkClass;
	/**
	 * Page size sent with every request to KoolearnEducationInterfaces.getEducations.
	 */
	public static final int pageCount=10;
	/**
	 * Page requested by loadData. Only laodMore advances it, and nothing in this class resets it,
	 * so a pull-to-refresh reloads whatever page it currently holds.
	 */
	public int pageNum=1;	   //列表加载页数
	/**
	 * Set once a fetch returns an empty page. After that laodMore stops advancing pageNum.
	 */
	public boolean pageEnd=false; //判断是否加载到最后一页
	Activity activity;
	private ArrayList<Education> educationList = new ArrayList<Education>();


	private EducationListViewAdapter listAdapter;
	private PullToRefreshListView educationPTRListView;
	private ListView educationListView;

	public static KoolearnEducation getInstance(){
		return new KoolearnEducation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity=activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 新增栏目的统计量
		UmengCustomEventStatistics.postEvent(this.getActivity(), "koolearn_education_entrance");
		initUI(inflater, container);
		initData();
		return rootView;
	}

	/**
	 * 初始化UI
	 */
	public void initUI(LayoutInflater inflater, ViewGroup container){
		rootView = inflater.inflate(R.layout.channel_xingyuefang_videos_fragment_layout, container,false);
		educationPTRListView = (PullToRefreshListView) rootView.findViewById(R.id.mobo_channel_videos_list);
		educationPTRListView.setShowIndicator(false);
		educationPTRListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		educationPTRListView.setScrollingWhileRefreshingEnabled(true);
		educationListView = educationPTRListView.getRefreshableView();
		educationListView.setVerticalScrollBarEnabled(true);
		educationListView.setItemsCanFocus(true);

		educationPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				educationPTRListView.getLoadingLayoutProxy(true, false)
						.setPullLabel("下拉刷新");
				educationPTRListView.getLoadingLayoutProxy(true, false)
						.setRefreshingLabel("刷新中...");
				educationPTRListView.getLoadingLayoutProxy(true, false)
						.setReleaseLabel("松开刷新");
				// Cancel an unfinished earlier fetch before starting a new one, so this listener
				// keeps at most one educationTask running.
				if (KoolearnEducationInterfaces.educationTask != null
						&& KoolearnEducationInterfaces.educationTask.getStatus() != AsyncTask.Status.FINISHED) {
					educationPTRListView.onRefreshComplete();
					KoolearnEducationInterfaces.educationTask.cancel(true);
				}
				// false replaces the list instead of appending, so a refresh drops earlier pages.
				loadData(false);
			}
		});

		// The adapter survives view recreation. It reads the outer educationList field on every
		// call, so it keeps no copy of its own.
		if (listAdapter == null) {
			listAdapter = new EducationListViewAdapter(getActivity());
		}

		educationPTRListView.setAdapter(listAdapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		// After 500 ms, setRefreshing(true) fires the onRefresh listener above, so the first load
		// uses the same path as a manual pull.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				educationPTRListView.setRefreshing(true);
			}
		}, 500);
	}

	/**
	 * 加载下页数据
	 */
	private void laodMore() {
		// Once pageEnd is set, the same page number is requested and appended again.
		if(!pageEnd)
			pageNum+=1;	//加载后面的数据
		loadData(true);
	}

	/**
	 * 获取首页数据
	 * @param addInMovieListEnd 是否添加到列表后面（分页）
	 */
	private void loadData(boolean addInMovieListEnd) {

		KoolearnEducationInterfaces.getEducations(pageNum, pageCount, new KoolearnEducationFetchListener() {
			@Override
			public void onEducationssFetch(Error error, List<Education> educationList) {

				if(error != null || educationList == null){
					educationPTRListView.onRefreshComplete();
					return;
				}

				// Inside this callback, educationList is the fetched page, not the field. The
				// field is reached through KoolearnEducation.this. On replace, the field gets a
				// new list; the adapter still sees it because it reads the field directly.
				if(addInMovieListEnd)
					KoolearnEducation.this.educationList.addAll(educationList);
				else
					KoolearnEducation.this.educationList =  new ArrayList<>(educationList);

				// An empty page, whether a refresh or a load-more, counts as the end of the data.
				if(educationList.size() == 0){
					Toast.makeText(KoolearnEducation.this.getActivity(), "已经没有更多了。。。", Toast.LENGTH_LONG).show();
					pageEnd = true;
				}
				refreshVideosList();
				// Stop the pull indicator only after the adapter has been notified.
				educationPTRListView.onRefreshComplete();
			}
		});
	}

	private void refresh() {
		loadData(false);
	}


	/**
	 * 刷新视频列表
	 */
	private void refreshVideosList() {
		if(listAdapter != null)
			listAdapter.notifyDataSetChanged();
		else{
			listAdapter = new EducationListViewAdapter(getActivity());
			educationPTRListView.setAdapter(listAdapter);
		}
	}

	/**
	 * Rows are backed by the outer educationList. The adapter is also the single click listener
	 * for both buttons on every row.
	 */
	public class EducationListViewAdapter extends BaseAdapter implements View.OnClickListener{
		int imageHeight;
		public int imageWidth;
		LinearLayout.LayoutParams params = null;
		private LayoutInflater inflater;
		public DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.mobo_fail_12067)
				.showImageOnFail(R.drawable.mobo_fail_12067)
				.showImageOnLoading(R.drawable.mobo_loading_12067)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler())
				.build();

		/**
		 * Copies the shared options and swaps only the loading and failure placeholders.
		 */
		public DisplayImageOptions buildImageOptions(int loadingResId, int failedResId) {
			return new DisplayImageOptions.Builder().cloneFrom(options)
					.showImageForEmptyUri(failedResId)
					.showImageOnFail(failedResId)
					.showImageOnLoading(loadingResId).build();
		}

		public EducationListViewAdapter(Context context){
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Guards against a null list; an empty list gives zero rows.
			if(educationList == null)
				return 0;
			return educationList.size();
		}

		@Override
		public Object getItem(int position) {
			return educationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they are not stable across a refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Views are reused. Backgrounds are set only at inflation because they are the same
			// for every row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.koolearn_educations_listview, parent,false);
				holder.education_listview_layout = (LinearLayout) convertView.findViewById(R.id.education_listview_layout);
				holder.education_bottom_layout = (LinearLayout) convertView.findViewById(R.id.education_bottom_layout);
				holder.education_listview_layout.setBackgroundColor(KoolearnEducation.this.getActivity().getResources().getColor(R.color.white));
				holder.education_bottom_layout.setBackgroundColor(KoolearnEducation.this.getActivity().getResources().getColor(R.color.white));
				holder.img = (ImageView) convertView.findViewById(R.id.education_imageview);
				holder.name = (TextView) convertView.findViewById(R.id.education_name);
				holder.duration = (TextView)convertView.findViewById(R.id.education_duration);
				holder.education_new_price = (TextView) convertView.findViewById(R.id.education_new_price);
				holder.education_old_price = (TextView) convertView.findViewById(R.id.education_old_price);
				holder.education_play_enrol = (Button) convertView.findViewById(R.id.education_play_enrol);
				holder.education_play_free = (Button) convertView.findViewById(R.id.education_play_free);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Education education = (Education) getItem(position);

			holder.name.setText(education.title);
			holder.duration.setText("课时："+education.hours);

			holder.education_new_price.setText("¥"+education.newprice);
			holder.education_old_price.setText("¥"+education.price);
			// Applied on every bind, so recycled rows keep the strike-through on the old price.
			holder.education_old_price.getPaint().setFlags(holder.education_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// The tag is reset on every bind, so a recycled button always points at its current
			// row's item.
			holder.education_play_enrol.setTag(education);
			holder.education_play_free.setTag(education);

			holder.education_play_enrol.setOnClickListener(this);
			holder.education_play_free.setOnClickListener(this);

			return convertView;
		}

		public class ViewHolder {
			public TextView name;
			public ImageView img;
			public TextView duration;
			public LinearLayout education_listview_layout;
			public LinearLayout education_bottom_layout;

			public TextView education_new_price;
			public TextView education_old_price;
			public Button education_play_enrol;
			public Button education_play_free;

		}

		@Override
		public void onClick(View v) {

			// Views without an Education tag are ignored.
			if(v.getTag() != null){

				Education education = (Education)v.getTag();
				// Enrol opens regi_url by default. The free button switches to listen_url.
				String url = education.regi_url;
				if(v.getId() == R.id.education_play_free){
					UmengCustomEventStatistics.postEvent(KoolearnEducation.this.getActivity(), "koolearn_play_click");
					url=education.listen_url;
				}
				else if(v.getId() == R.id.education_play_enrol){
					UmengCustomEventStatistics.postEvent(KoolearnEducation.this.getActivity(), "koolearn_enrol_click");
				};

				// A null or empty address shows a toast, and no activity starts.
				if(url == null
						|| url.equals("")){
					Toast.makeText(KoolearnEducation.this.getActivity(), "无效的地址！", Toast.LENGTH_LONG).show();
					return;
				}

				Uri uri = Uri.parse(url);
				Intent it = new Intent(KoolearnEducation.this.getActivity(), MoboOnLineVideoActivity.class);
				it.setData(uri);
				// pkName and pkClass are public fields that nothing in this class assigns. They
				// are passed on as they are, possibly null.
				it.putExtra("packName", pkName);
				it.putExtra("packClass", pkClass);
				it.putExtra("movieName", education.title);
				it.putExtra("movieType", "6");
				KoolearnEducation.this.getActivity().startActivity(it);
			}
		}
	}
}
