package com.talrolio.recommend.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

import com.talrolio.recommend.MoboOnLineVideoActivity;
import com.talrolio.recommend.R;
import com.talrolio.recommend.entity.Education;
import com.talrolio.recommend.netinterface.KoolearnEducationFetchListener;
import com.talrolio.recommend.netinterface.KoolearnEducationInterfaces;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Course list in a pull-to-refresh list. Pages are fetched through KoolearnEducationInterfaces,
 * pageCount items at a time, with pageNum counting from 1.
 */
public class KoolearnEducation extends Fragment {
	
	Activity activity;
	
	private View rootView;
	
	private PullToRefreshListView educationPTRListView;
	private ListView educationListView;
	private EducationListViewAdapter listAdapter;
	public String pkName;
	public String pkClass;
	
	/**
	 * laodMore advances this only while pageEnd is false, so after an empty page it asks for the
	 * same page again.
	 */
	public int pageNum = 1;
    public static final int pageCount = 10;
	/**
	 * Set when a fetch returns zero items and read only by laodMore; nothing in this class sets it
	 * back to false.
	 */
	public boolean pageEnd = false;
	
	public static KoolearnEducation getInstance() {
		KoolearnEducation f = new KoolearnEducation();
		return f;
	}
	
	private ArrayList<Education> educationList = new ArrayList<Education>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 友盟－统计事件
		MobclickAgent.onEvent(getActivity(), "koolearn_education_entrance");
		initUI(inflater, container);
		initData();
		return rootView;
	}
	
	public void initUI(LayoutInflater inflater, ViewGroup container){
		rootView = inflater.inflate(R.layout.channel_xingyuefang_videos_fragment_layout, container, false);
		
		educationPTRListView = (PullToRefreshListView) rootView.findViewById(R.id.mobo_channel_videos_list);
		educationPTRListView.setShowIndicator(false);
		educationPTRListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		educationPTRListView.setScrollingWhileRefreshingEnabled(true);
		educationListView = educationPTRListView.getRefreshableView();
		educationListView.setVerticalScrollBarEnabled(true);
		educationListView.setItemsCanFocus(true);
		
		educationPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				educationPTRListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");//设置手动拖动pull模式的时候显示的文字
				educationPTRListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中...");//设置refreshing状态的时候显示的文字
				educationPTRListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");//设置在拖动pull模式并且pull超过一定的大小的时候显示的文字
				
				// If the shared fetch task is still running, the spinner is closed and the task
				// cancelled before a new load starts.
				if(KoolearnEducationInterfaces.educationTask != null && KoolearnEducationInterfaces.educationTask.getStatus() != AsyncTask.Status.FINISHED){
					educationPTRListView.onRefreshComplete();
					KoolearnEducationInterfaces.educationTask.cancel(true);
				}
				
				// 刷新
				loadData(false);
			}
		});
		
		//适配器
		if (listAdapter == null) {
			listAdapter = new EducationListViewAdapter(getActivity());
		}
		educationPTRListView.setAdapter(listAdapter);
	}
	
	/**
	 * setRefreshing(true) shows the header and fires the OnRefreshListener, so the first
	 * loadData(false) runs about 500 ms after the view is built.
	 */
	private void initData() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				educationPTRListView.setRefreshing(true);

			}
		}, 500);

	}
	
	private void laodMore(){
		if(!pageEnd){
			pageNum ++;
		}
		
		loadData(true);
	}
	
	/**
	 * With true the page is appended to educationList; with false the list is replaced by a copy
	 * of the page. The adapter reads the field directly, so a replaced reference still shows after
	 * notifyDataSetChanged.
	 */
	private void loadData(boolean addInMovieListEnd) {
		KoolearnEducationInterfaces.getEducations(pageNum, pageCount, new KoolearnEducationFetchListener() {
			
			@Override
			public void onEducationssFetch(Error e, List<Education> educations) {
				if(addInMovieListEnd){
					// educations must be non-null; both branches and the size check dereference
					// it.
					educationList.addAll(educations);
				}else{
					educationList = new ArrayList<Education>(educations);
				}
				// An empty page shows the toast and sets pageEnd; the list is still refreshed and
				// the spinner closed.
				if(educations.size() == 0){
					Toast.makeText(getActivity(), "已经没有更多了。。。", Toast.LENGTH_LONG).show();
					pageEnd = true;
				}
				
				refreshVideosList();
				
				educationPTRListView.onRefreshComplete();
			}
		});
	}
	
	private void refresh(){
		loadData(false);
	}
	
	/**
	 * The adapter normally exists from initUI, so this usually just notifies; the else branch only
	 * covers a missing adapter.
	 */
	private void refreshVideosList() {
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		} else {
			listAdapter = new EducationListViewAdapter(getActivity());
			educationPTRListView.setAdapter(listAdapter);
		}
	}
	
	/**
	 * ListView列表适配器
	 */
	public class EducationListViewAdapter extends BaseAdapter implements View.OnClickListener {
	    public int imageWidth;
		int imageHeight;
	    LinearLayout.LayoutParams params = null;
	    /**
	     * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. The same drawable stands in
	     * for empty and failed URIs. The Handler binds to the thread that builds the adapter.
	     */
	    public DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.mobo_fail_12067)// 设置图片URI为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.mobo_fail_12067)// 设置图片加载/解码过程中错误时候显示的图片
        .showImageOnLoading(R.drawable.mobo_loading_12067)// 设置图片在下载期间显示的图片
        .resetViewBeforeLoading(false)// default设置图片在加载前是否重置、复位
        .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
        .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
        .handler(new Handler())// default设置图片解码线程队列
        .build();
	    private LayoutInflater inflater;
		
		public EducationListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns 0 rather than throwing when educationList is null.
			return (educationList == null) ? 0 : educationList.size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.koolearn_educations_listview, parent, false);
				holder.education_listview_layout = (LinearLayout) convertView.findViewById(R.id.education_listview_layout);
				holder.education_bottom_layout = (LinearLayout) convertView.findViewById(R.id.education_bottom_layout);
				// Backgrounds are set only when a row is inflated; recycled rows keep them.
				holder.education_listview_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
				holder.education_bottom_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
				holder.img = (ImageView) convertView.findViewById(R.id.education_imageview);
				holder.name = (TextView) convertView.findViewById(R.id.education_name);
				holder.duration = (TextView) convertView.findViewById(R.id.education_duration);
				holder.education_new_price = (TextView) convertView.findViewById(R.id.education_new_price);
				holder.education_old_price = (TextView) convertView.findViewById(R.id.education_old_price);
				holder.education_play_enrol = (Button) convertView.findViewById(R.id.education_play_enrol);
				holder.education_play_free = (Button) convertView.findViewById(R.id.education_play_free);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Education education = (Education) getItem(position);
			
			holder.name.setText(education.title);
			holder.duration.setText("课时：" + education.hours);
			holder.education_new_price.setText("¥" + education.newprice);
			holder.education_old_price.setText("¥" + education.price);
			// The strike-through flag is added to the paint's existing flags.
			holder.education_old_price.getPaint().setFlags(holder.education_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			// The row's Education rides on both buttons so the shared onClick can find it. Setting
			// it on every bind keeps recycled rows pointing at the current item.
			holder.education_play_enrol.setTag(education);
			holder.education_play_free.setTag(education);
			holder.education_play_enrol.setOnClickListener(this);
			holder.education_play_free.setOnClickListener(this);
			return convertView;
		}
		
		/**
		 * Copies options and swaps in only the loading and fail placeholders; the shared options
		 * are not changed.
		 */
		public DisplayImageOptions buildImageOptions(int loadingImageId,
	            int failImageId) {
	        DisplayImageOptions option = new DisplayImageOptions.Builder()
	                .cloneFrom(options).showImageForEmptyUri(failImageId)
	                .showImageOnFail(failImageId)
	                .showImageOnLoading(loadingImageId).build();
	        return option;
	    }
		
		public class ViewHolder {
			public LinearLayout education_listview_layout, education_bottom_layout;
			public ImageView img;
			public TextView name;
			public TextView duration;
			public TextView education_new_price;
			public TextView education_old_price;
			public Button education_play_enrol;
			public Button education_play_free;
		}
		
		/**
		 * The enrol button opens regi_url and the free button opens listen_url. Both go to the
		 * same player activity, with movieType "6" and the host package and class.
		 */
		@Override
		public void onClick(View view) {
			if(view.getTag() != null){
				Education education = (Education) view.getTag();
				String url = education.regi_url;
				// 播放
				if(view.getId() == R.id.education_play_free){
					// 友盟－统计事件
					MobclickAgent.onEvent(getActivity(), "koolearn_play_click");
					
					url = education.listen_url;
				}
				// 报名
				else if(view.getId() == R.id.education_play_enrol){
					// 友盟－统计事件
					MobclickAgent.onEvent(getActivity(), "koolearn_enrol_click");
				}
				// A null or empty URL shows a toast instead of launching anything.
				if(url != null && !url.equals("")){
					Uri uri = Uri.parse(url);
					
					Intent intent = new Intent(getActivity(), MoboOnLineVideoActivity.class);
					intent.setData(uri); 
					intent.putExtra("packName", pkName);
					intent.putExtra("packClass", pkClass);
					intent.putExtra("movieName", education.title);
					intent.putExtra("movieType", "6");
					getActivity().startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "无效的地址！", Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}

}
