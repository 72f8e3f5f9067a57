package com.talrolio.android.nil.online.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.talrolio.android.nil.online.entity.ChannelXingyuefang;
import com.talrolio.android.nil.online.entity.ChannelXingyuefangWraper;
import com.talrolio.android.nil.online.netinterface.ChannelXingyuefangInterfaces;
import com.talrolio.android.nil.online.netinterface.LoadingInterface;
import com.talrolio.android.nil.online.netinterface.OnJsonSuccessReturnListener;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Paged video list. A pull-down reloads page 1 and replaces the list. Reaching the last row asks
 * for the next page and appends it.
 */
public class ChannelXingyuefangVideos extends Fragment {
	public static final int pageCount=10;
	public int pageNum=1;
	/**
	 * Set once a page comes back empty. After that, laodMore keeps pageNum where it is and
	 * requests the same page again.
	 */
	public boolean pageEnd=false;
	public LoadingInterface loading;
	public String pkClass;

	private ArrayList<ChannelXingyuefang> movieList;
	private PullToRefreshListView channelPTRListView;
	private View rootView;
	private ListView channelList;
	private ChannelListViewAdapter listAdapter;

	public static ChannelXingyuefangVideos getInstance() {
		ChannelXingyuefangVideos fragment = new ChannelXingyuefangVideos();

		return fragment;
	}

	public void initUI(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(
				R.layout.channel_xingyuefang_videos_fragment_layout, container,
				false);

		channelPTRListView = (PullToRefreshListView) rootView
				.findViewById(R.id.mobo_channel_videos_list);
		channelPTRListView.setShowIndicator(false);
		channelPTRListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		channelPTRListView.setScrollingWhileRefreshingEnabled(true);
		channelList = channelPTRListView.getRefreshableView();
		channelList.setVerticalScrollBarEnabled(true);
		channelList.setItemsCanFocus(true);
		channelPTRListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> arg0) {

						channelPTRListView.getLoadingLayoutProxy(true, false)
								.setPullLabel("下拉刷新");
						channelPTRListView.getLoadingLayoutProxy(true, false)
								.setRefreshingLabel("刷新中...");
						channelPTRListView.getLoadingLayoutProxy(true, false)
								.setReleaseLabel("松开刷新");
						// The request task is a static shared in ChannelXingyuefangInterfaces. A
						// still-running request is cancelled, and its indicator released, before
						// page 1 is asked for again.
						if (ChannelXingyuefangInterfaces.xingyuefangTask != null && ChannelXingyuefangInterfaces.xingyuefangTask
								.getStatus() != AsyncTask.Status.FINISHED) {
							channelPTRListView.onRefreshComplete();
							ChannelXingyuefangInterfaces.xingyuefangTask.cancel(true);
						}
						
						// Page 1 with append off replaces movieList instead of adding to it.
						pageNum = 1;
						pageEnd = false;
						loadData(false);
					}
				});

		channelPTRListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Waits while a request is pending so the earlier page is not still loading
						// when the next page starts.
						if(ChannelXingyuefangInterfaces.xingyuefangTask!=null&&ChannelXingyuefangInterfaces.xingyuefangTask.getStatus()!=AsyncTask.Status.FINISHED){
							return;
						}
						laodMore();
					}
				});

		// The adapter is created only once per fragment instance and is reused if the view is
		// inflated again.
		if (listAdapter == null)
			listAdapter = new ChannelListViewAdapter(getActivity());
		channelPTRListView.setAdapter(listAdapter);

		// ImageLoader is a singleton and must be initialised before getView calls displayImage.
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(getActivity());
		ImageLoader.getInstance().init(config);
	}

	private void initData() {
		// Calls setRefreshing(true) after 500 ms so the first load goes through the same onRefresh
		// listener as a manual pull.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 模拟下拉刷新
				channelPTRListView.setRefreshing(true);
			}
		}, 500);
	}

	/**
	 * pageNum moves forward only while pageEnd is false. loadData runs either way, in append mode.
	 */
	private void laodMore() {
		if (!pageEnd)
			pageNum++;

		loadData(true);

	}

	/**
	 * With addInMovieListEnd true, the page is appended; with false, it replaces the list. Success
	 * and failure both end the refresh indicator, or the list would stay in its refreshing state.
	 */
	private void loadData(final boolean addInMovieListEnd) {
		ChannelXingyuefangInterfaces.getVideos(pageNum, pageCount,
				new OnJsonSuccessReturnListener() {

					@Override
					public void onSuccess(Object result) {
						// Replacing keeps the wrapper's own list as movieList, so later appends go
						// into that list. The adapter reads the movieList field each time, so it
						// sees the new reference.
						if (addInMovieListEnd)
							movieList
									.addAll(((ChannelXingyuefangWraper) result).data);
						else
							movieList = ((ChannelXingyuefangWraper) result).data;

						// Only an empty page marks the end. With pageCount 10 and 23 items, pages
						// 1–3 return 10, 10 and 3 items, and only page 4 returns 0 and sets
						// pageEnd.
						if (((ChannelXingyuefangWraper) result).data.size() == 0) {

							Toast.makeText(getActivity(), "已经没有更多了。。。",
									Toast.LENGTH_LONG).show();
							pageEnd = true;
						}

						refreshVideosList();
						channelPTRListView.onRefreshComplete();
					}

					@Override
					public void onNetworkFail(Throwable e, String errorMsg) {
						// Ends the indicator after the parent's failure handling; the list is left
						// unchanged.
						super.onNetworkFail(e, errorMsg);
						channelPTRListView.onRefreshComplete();
					}

				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		UmengCustomEventStatistics.postEvent(getActivity(),"xing_yuefang_entrance");
		movieList = new ArrayList<ChannelXingyuefang>();

		initUI(inflater, container);
		initData();

		return rootView;
	}

	public class ChannelListViewAdapter extends BaseAdapter implements
			View.OnClickListener {

		public DisplayImageOptions options;
		public int imageWidth;
		int imageHeight;
		LinearLayout.LayoutParams params = null;
		private LayoutInflater inflater;

		@Override
		public void onClick(View v) {
			// Ignores views with no bound item attached.
			if(v.getTag()==null)return;
			UmengCustomEventStatistics.postEvent(getActivity(),"xing_yuefang_click");
			ChannelXingyuefang data=(ChannelXingyuefang) v.getTag();
			// Plays the HD address by default; only the SD button switches to data.sd. A null or
			// empty address shows a toast and does not start playback.
			String url=data.hd;
			if(v.getId()==R.id.channel_play_sd_bottom)
				url=data.sd;
			
			if(url==null||url.equals("")){
				Toast.makeText(getActivity(), "无效的地址！", Toast.LENGTH_LONG).show();
				return;
			}
			startPlay(url, data.name);
			
		}

		public ChannelListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// Base image options. buildImageOptions clones them per row and overrides only the
			// placeholders.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.mobo_fail_12067)
					.showImageOnFail(R.drawable.mobo_fail_12067)
					.showImageOnLoading(R.drawable.mobo_loading_12067)
					.resetViewBeforeLoading(false).cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.handler(new Handler()).build();

		}

		@Override
		public int getCount() {
			// Returns 0 rows until the first load has set movieList.
			return movieList == null ? 0 : movieList.size();
		}

		@Override
		public Object getItem(int position) {
			return movieList.get(position);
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
						R.layout.channel_xingyuefang_videos_listview, parent,
						false);
				holder.channel_videos_listview_layout = (LinearLayout) convertView
						.findViewById(R.id.channel_videos_listview_layout);
				holder.mobo_channel_videos_listview_layout = (LinearLayout) convertView
						.findViewById(R.id.mobo_channel_videos_listview_layout);
				holder.channel_videos_listview_layout
						.setBackgroundColor(getActivity().getResources()
								.getColor(R.color.white));
				holder.mobo_channel_videos_listview_layout
						.setBackgroundColor(getActivity().getResources()
								.getColor(R.color.white));
				holder.img = (ImageView) convertView
						.findViewById(R.id.channel_pic_imageview);
				holder.name = (TextView) convertView
						.findViewById(R.id.channel_name);
				holder.topic = (TextView) convertView
						.findViewById(R.id.channel_topic_text);
				holder.time = (TextView) convertView
						.findViewById(R.id.channel_time_text);
				holder.description = (TextView) convertView
						.findViewById(R.id.channel_description_text);
				holder.play_sd = (Button) convertView
						.findViewById(R.id.channel_play_sd_bottom);
				holder.play_hd=(Button) convertView
						.findViewById(R.id.channel_play_hd_bottom);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			{

				ChannelXingyuefang bean = (ChannelXingyuefang) getItem(position);
				holder.name.setText(bean.topic);
				holder.topic.setText(bean.name);
				holder.time.setText(bean.publish_time);
				holder.description.setText(bean.description);
				// Both buttons are re-tagged and re-bound on every bind, because recycled rows
				// would otherwise play the item they showed before.
				holder.play_sd.setTag(bean);
				holder.play_hd.setTag(bean);
				holder.play_sd.setOnClickListener(this);
				holder.play_hd.setOnClickListener(this);
				ImageLoader.getInstance()
						.displayImage(
								bean.pic,
								holder.img,
								buildImageOptions(R.drawable.mobo_loading_12067,
										R.drawable.mobo_fail_12067));

			}

			return convertView;
		}

		/**
		 * Copies caching, scaling and RGB_565 from options and replaces the empty, fail and
		 * loading images.
		 */
		public DisplayImageOptions buildImageOptions(int loadImg, int failImg) {
			return new DisplayImageOptions.Builder().cloneFrom(options)
					.showImageForEmptyUri(failImg)
					.showImageOnFail(failImg)
					.showImageOnLoading(loadImg)
					.build();
		}

		public class ViewHolder {
			public LinearLayout channel_videos_listview_layout,
					mobo_channel_videos_listview_layout;
			public ImageView img;
			public TextView name, topic, time, description;
			public Button play_sd;
			public Button play_hd;
		}
	}
	
	/**
	 * The player receives only the address, under "KEY_VIDEO_PATH".
	 */
	public void startPlay(String url,String title){
		Intent intent=new Intent(getActivity(),ActivityPlayerNormal.class);
		intent.putExtra("KEY_VIDEO_PATH", url);
		startActivity(intent);
	
	}

	private void refresh() {
		loadData(false);
	}

	/**
	 * Notifies the existing adapter. If there is none, it creates one and attaches it to the inner
	 * ListView.
	 */
	private void refreshVideosList() {
		if (listAdapter != null)
			listAdapter.notifyDataSetChanged();
		else {
			listAdapter = new ChannelListViewAdapter(getActivity());
			channelList.setAdapter(listAdapter);
		}
	}
}
