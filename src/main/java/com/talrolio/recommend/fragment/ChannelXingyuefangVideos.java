package com.talrolio.recommend.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.recommend.R;
import com.talrolio.recommend.entity.ChannelXingyuefang;
import com.talrolio.recommend.entity.ChannelXingyuefangWraper;
import com.talrolio.recommend.netinterface.ChannelXingyuefangInterfaces;
import com.talrolio.recommend.netinterface.LoadingInterface;
import com.talrolio.recommend.netinterface.OnJsonSuccessReturnListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class ChannelXingyuefangVideos extends Fragment {

	private View rootView;
	private PullToRefreshListView channelPTRListView;
	private ListView channelList;
	private ChannelListViewAdapter listAdapter;
	private ArrayList<ChannelXingyuefang> movieList;
	public static final int pageCount = 10;
	public int pageNum = 1;
	public boolean pageEnd = false;
	public LoadingInterface loading;
	public String pkClass;

	public static ChannelXingyuefangVideos getInstance() {
		ChannelXingyuefangVideos fragment = new ChannelXingyuefangVideos();
		return fragment;
	}

	public void initUI(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.channel_xingyuefang_videos_fragment_layout, container, false);
		channelPTRListView = (PullToRefreshListView) rootView.findViewById(R.id.mobo_channel_videos_list);
		channelPTRListView.setShowIndicator(false);
		channelPTRListView.setMode(Mode.PULL_FROM_START);
		channelPTRListView.setScrollingWhileRefreshingEnabled(true);
		channelList = channelPTRListView.getRefreshableView();
		channelList.setVerticalScrollBarEnabled(true);
		channelList.setItemsCanFocus(true);
		channelPTRListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				channelPTRListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
				channelPTRListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中...");
				channelPTRListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
				// Any unfinished request held in the shared static xingyuefangTask is cancelled
				// before page 1 is requested. The header is closed first.
				if (ChannelXingyuefangInterfaces.xingyuefangTask != null
						&& ChannelXingyuefangInterfaces.xingyuefangTask.getStatus() != Status.FINISHED) {
					channelPTRListView.onRefreshComplete();
					ChannelXingyuefangInterfaces.xingyuefangTask.cancel(true);
				}
				// Page numbering restarts at 1 because loadData(false) replaces the whole list.
				pageNum = 1;
				pageEnd = false;

				loadData(false);
			}
		});
		// load the next page when the last item becomes visible
		channelPTRListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Before loading the next page, any request still running in the shared task is
				// cancelled, as on refresh.
				if (ChannelXingyuefangInterfaces.xingyuefangTask != null
						&& ChannelXingyuefangInterfaces.xingyuefangTask.getStatus() != Status.FINISHED) {
					channelPTRListView.onRefreshComplete();
					ChannelXingyuefangInterfaces.xingyuefangTask.cancel(true);
				}
				laodMore();
			}
		});
		if (listAdapter == null) {
			listAdapter = new ChannelListViewAdapter(getActivity());
		}
		channelPTRListView.setAdapter(listAdapter);
		// ImageLoader has to be initialized before getView calls displayImage. This runs on every
		// view creation.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	private void initData() {
		// After 500 ms the list is put into the refreshing state, so the first load uses the same
		// refresh path as a pull.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				channelPTRListView.setRefreshing(true);
			}

		}, 500);
	}

	/**
	 * pageNum advances only while pageEnd is false. After an empty page, the same page number is
	 * requested again and appended. Starting from 1, two last-item events without an empty page
	 * leave pageNum at 3, with pages 2 and 3 appended.
	 */
	private void laodMore() {
		if (!pageEnd) {
			pageNum++;
		}
		loadData(true);
	}

	/**
	 * With addInMovieListEnd true, the response is appended to movieList for paging. With false,
	 * movieList is replaced for a refresh. The request always uses the current pageNum and
	 * pageCount of 10.
	 */
	private void loadData(final boolean addInMovieListEnd) {
		ChannelXingyuefangInterfaces.getVideos(pageNum, pageCount, new OnJsonSuccessReturnListener() {

			@Override
			public void onSuccess(Object objDeserialized) {
				if (addInMovieListEnd) {
					movieList.addAll(((ChannelXingyuefangWraper) objDeserialized).data);
				} else {
					// movieList now refers to the response's own data list, so later pages are
					// added to that same list object.
					movieList = ((ChannelXingyuefangWraper) objDeserialized).data;
				}
				// An empty page marks the end. pageEnd stops laodMore from moving past this page,
				// and the toast shows on every empty response.
				if (((ChannelXingyuefangWraper) objDeserialized).data.size() == 0) {
					Toast.makeText(getActivity(), "已经没有更多了。。。", Toast.LENGTH_LONG).show();
					pageEnd = true;
				}
				refreshVideosList();
				// The header is closed on both success and network failure, so the pull indicator
				// never stays spinning after a response.
				channelPTRListView.onRefreshComplete();

			}

			@Override
			public void onNetworkFail(Throwable error, String content) {
				super.onNetworkFail(error, content);
				channelPTRListView.onRefreshComplete();
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		MobclickAgent.onEvent(getActivity(), "xing_yuefang_entrance");
		// The list exists before the first response, so getCount and addAll never see null on the
		// first load.
		movieList = new ArrayList<ChannelXingyuefang>();
		initUI(inflater, container);
		initData();
		return rootView;

	}

	/**
	 * pkClass must name a loadable class with a public onVideoClicked(String) method. The receiver
	 * is a plain Object, which Method.invoke ignores only for a static method. Any lookup or
	 * invocation error is swallowed.
	 */
	public void startPlay(String videoUrl, String videoName) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("moviename", videoName);
		map.put("movietype", "6");
		// hand the url to the host's onVideoClicked(String) by reflection; failures are ignored
		try {
			Class hostClass = Class.forName(pkClass);
			Class[] cParams = { String.class };
			Method onVideoClicked = hostClass.getMethod("onVideoClicked", cParams);
			onVideoClicked.invoke(new Object(), videoUrl);
		} catch (Exception e) {
		}
	}

	private void refresh() {
		loadData(false);
	}

	/**
	 * Shows the current movie list in the list view.
	 */
	private void refreshVideosList() {
		// Notify the data has updated.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		} else {
			listAdapter = new ChannelListViewAdapter(getActivity());
			channelList.setAdapter(listAdapter);
		}
	}

	public class ChannelListViewAdapter extends BaseAdapter implements OnClickListener {
		private LayoutInflater inflater;

		public ChannelListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.mobo_fail_12067).showImageOnFail(R.drawable.mobo_fail_12067)
				.showImageOnLoading(R.drawable.mobo_loading_12067).resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler()).build();

		LinearLayout.LayoutParams params = null;

		public class ViewHolder {
			public LinearLayout channel_videos_listview_layout;
			public LinearLayout mobo_channel_videos_listview_layout;
			public ImageView img;
			public TextView name;
			public TextView topic;
			public TextView time;
			public TextView description;
			public Button play_sd;
			public Button play_hd;
		}

		public int imageWidth;
		int imageHeight;

		@Override
		public int getCount() {
			// A null list is reported as zero rows.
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
				convertView = inflater.inflate(R.layout.channel_xingyuefang_videos_listview, parent, false);
				holder.channel_videos_listview_layout = (LinearLayout) convertView
						.findViewById(R.id.channel_videos_listview_layout);
				holder.mobo_channel_videos_listview_layout = (LinearLayout) convertView
						.findViewById(R.id.mobo_channel_videos_listview_layout);

				holder.channel_videos_listview_layout.setBackgroundColor(getActivity().getResources().getColor(
						R.color.white));
				holder.mobo_channel_videos_listview_layout.setBackgroundColor(getActivity().getResources().getColor(
						R.color.white));

				holder.img = (ImageView) convertView.findViewById(R.id.channel_pic_imageview);
				holder.name = (TextView) convertView.findViewById(R.id.channel_name);
				holder.topic = (TextView) convertView.findViewById(R.id.channel_topic_text);
				holder.time = (TextView) convertView.findViewById(R.id.channel_time_text);
				holder.description = (TextView) convertView.findViewById(R.id.channel_description_text);
				holder.play_sd = (Button) convertView.findViewById(R.id.channel_play_sd_bottom);
				holder.play_hd = (Button) convertView.findViewById(R.id.channel_play_hd_bottom);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ChannelXingyuefang video = (ChannelXingyuefang) getItem(position);
			holder.name.setText(video.topic);
			holder.topic.setText(video.name);
			holder.time.setText(video.publish_time);
			holder.description.setText(video.description);

			// Each row's item is stored on both buttons so that onClick can read back the video
			// after the view is recycled.
			holder.play_sd.setTag(video);
			holder.play_hd.setTag(video);
			holder.play_sd.setOnClickListener(this);
			holder.play_hd.setOnClickListener(this);

			ImageLoader.getInstance().displayImage(video.pic, holder.img,
					buildImageOptions(R.drawable.mobo_loading_12067, R.drawable.mobo_fail_12067));
			return convertView;
		}

		/**
		 * Copies the shared options and overrides only the placeholders. loadingImageId shows
		 * while the image loads, and failedImageId shows for an empty uri or a failed load.
		 */
		public DisplayImageOptions buildImageOptions(int loadingImageId, int failedImageId) {
			DisplayImageOptions option = new DisplayImageOptions.Builder().cloneFrom(options)
					.showImageForEmptyUri(failedImageId).showImageOnFail(failedImageId)
					.showImageOnLoading(loadingImageId).build();
			return option;
		}

		@Override
		public void onClick(View v) {
			// Only the play buttons carry a tag, set in getView, so clicks on views without one
			// are ignored.
			if (v.getTag() != null) {
				MobclickAgent.onEvent(getActivity(), "xing_yuefang_click");
				ChannelXingyuefang selectedChannelVideoInfo = (ChannelXingyuefang) v.getTag();
				// The HD url is the default, and the SD url is used only for the SD button. A null
				// or empty url shows a toast instead of starting playback.
				String videoUrl = selectedChannelVideoInfo.hd;
				if (v.getId() == R.id.channel_play_sd_bottom) {
					videoUrl = selectedChannelVideoInfo.sd;
				}
				if (videoUrl != null && !videoUrl.equals("")) {
					startPlay(videoUrl, selectedChannelVideoInfo.name);
				} else {
					Toast.makeText(getActivity(), "无效的地址！", Toast.LENGTH_LONG).show();
				}

			}
		}
	}
}
