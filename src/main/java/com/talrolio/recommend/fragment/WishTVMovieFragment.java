package com.talrolio.recommend.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

import com.talrolio.recommend.MoboOnLineVideoActivity;
import com.talrolio.recommend.R;
import com.talrolio.recommend.entity.WishTVMovie;
import com.talrolio.recommend.entity.WishTVMovieWraper;
import com.talrolio.recommend.netinterface.OnJsonSuccessReturnListener;
import com.talrolio.recommend.netinterface.WishTVMovieInterfaces;
import com.talrolio.recommend.util.Global;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * WishTv视频推荐界面
 */
@SuppressLint("NewApi")
public class WishTVMovieFragment extends Fragment {
	/**
	 * Set in onAttach. The click handler starts the player activity from this reference.
	 */
	Activity activity;// 上下文
	public int gridColumns = 2;
	private View rootView;// 根视图
	private PullToRefreshGridView channelPTRListView;// 上下拉刷新控件ListView
	private GridView channelList;// 展示的GridView
	private WishTVMovieListViewAdapter listAdapter;// Adapter
	/**
	 * Page size sent with every request. pageNum starts at 1 and is reset to 1 on each pull-down
	 * refresh.
	 */
	public static final int pageCount = 28;  //视频请求数量
	public int pageNum = 1;  //视频请求页码
	/**
	 * Becomes true once a page comes back empty. After that, laodMore no longer advances pageNum
	 * until a pull-down refresh clears it.
	 */
	public boolean pageEnd = false; //用于记录是否请求完毕
	private ArrayList<WishTVMovie> movieList;// 视频集合
	public String pkName, pkClass;


	/**
	 * Plain factory with no arguments, so pkName and pkClass stay null unless the caller assigns
	 * them.
	 */
	public static WishTVMovieFragment getInstance() {
		WishTVMovieFragment fragment = new WishTVMovieFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity act) {
		this.activity = act;
		super.onAttach(act);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		MobclickAgent.onEvent(getActivity(), "wishtv_movie_entrance");
		// A new list on every view creation, so a rebuilt view starts empty and refills from page
		// 1.
		movieList = new ArrayList<WishTVMovie>();
		initUI(inflater, container);
		initData();
		return rootView;
	}

	public void initUI(LayoutInflater inflater, ViewGroup container) {
		// 初始化UI
		rootView = inflater.inflate(R.layout.movie_fragment_layout, container, false);
		channelPTRListView = (PullToRefreshGridView) rootView.findViewById(R.id.movie_gridview);
		channelPTRListView.setShowIndicator(false);
		//上拉、下拉刷新设置
		// 只使用下拉刷新
		channelPTRListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 刷新时允许滚动
		channelPTRListView.setScrollingWhileRefreshingEnabled(true);

		channelList = channelPTRListView.getRefreshableView();
		channelList.setVerticalScrollBarEnabled(true);
		// Pads show 4 columns instead of 2. getView sizes each cell from this value.
		if (Global.isPad(getActivity())) {
			gridColumns = 4;
		}
		channelList.setNumColumns(gridColumns);

		//下拉刷新
		channelPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> listView) {
				channelPTRListView.getLoadingLayoutProxy(true, false)
						.setPullLabel("下拉刷新");
				channelPTRListView.getLoadingLayoutProxy(true, false)
						.setRefreshingLabel("刷新中...");
				channelPTRListView.getLoadingLayoutProxy(true, false)
						.setReleaseLabel("松开刷新");
				// Only one request runs at a time. An unfinished task is cancelled and the header
				// released before page 1 is requested again.
				if (WishTVMovieInterfaces.mWishTVMovieTask != null
						&& (WishTVMovieInterfaces.mWishTVMovieTask.getStatus() != AsyncTask.Status.FINISHED)) {
					channelPTRListView.onRefreshComplete();
					WishTVMovieInterfaces.mWishTVMovieTask.cancel(true);
				}
				// Page 1 replaces the whole list (false) instead of appending to it.
				pageNum = 1;
				pageEnd = false;
				loadData(false);
			}
		});
		//上拉加载更多
		channelPTRListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Waits while a request is pending, so that page is not cancelled and skipped.
				if (WishTVMovieInterfaces.mWishTVMovieTask != null
						&& (WishTVMovieInterfaces.mWishTVMovieTask.getStatus() != AsyncTask.Status.FINISHED)) {
					return;
				}
				laodMore();
			}
		});

		// The adapter is kept across view recreation. It reads movieList from the fragment, so
		// replacing the list needs no new adapter.
		if (listAdapter == null)
			listAdapter = new WishTVMovieListViewAdapter(getActivity());
		channelPTRListView.setAdapter(listAdapter);
	}

	private void initData() {
		//刷新控件调起下拉刷新
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				channelPTRListView.setRefreshing(true);
			}
		}, 500);
	}

	private void laodMore() {
		if (!pageEnd) {
			pageNum++;
		}
		loadData(true);
	}

	/**
	 * With addInMovieListEnd true the page is appended; with false the list is replaced by the
	 * response's own list object.
	 */
	private void loadData(final boolean addInMovieListEnd) {
		WishTVMovieInterfaces.getVideos(pageNum, pageCount, new OnJsonSuccessReturnListener() {
			@Override
			public void onSuccess(Object objDeserialized) {
				if (addInMovieListEnd) {
					movieList.addAll(((WishTVMovieWraper) objDeserialized).data);
				} else {
					movieList = ((WishTVMovieWraper) objDeserialized).data;
				}
				// An empty page marks the end and tells the user. When appending, the existing
				// items stay as they were.
				if (((WishTVMovieWraper) objDeserialized).data.size() == 0) {
					Toast.makeText(getActivity(), "已经没有更多了。。。", Toast.LENGTH_LONG).show();
					pageEnd = true;
				}
				refreshVideosList();
				// Called on both the success and the failure path, so the refresh header never
				// keeps spinning.
				channelPTRListView.onRefreshComplete();
			}

			@Override
			public void onNetworkFail(Throwable error, String content) {
				super.onNetworkFail(error, content);
				// A load-more that failed gives back the page laodMore advanced to, so the next
				// one asks for it again.
				if (addInMovieListEnd && !pageEnd) {
					pageNum--;
				}
				channelPTRListView.onRefreshComplete();
			}
		});
	}


	private void refresh() {
		loadData(false);
	}

	private void refreshVideosList() {
		if (listAdapter != null)
			listAdapter.notifyDataSetChanged();
		else {
			listAdapter = new WishTVMovieListViewAdapter(getActivity());
			channelList.setAdapter(listAdapter);
		}
	}

	public class WishTVMovieListViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		LinearLayout.LayoutParams params = null;
		public int imageWidth;
		int imageHeight;
		public DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.mobo_fail_12067).showImageOnFail(R.drawable.mobo_fail_12067).showImageOnLoading(R.drawable.mobo_loading_12067)
				.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler()).build();

		public WishTVMovieListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Returns zero before the first response arrives.
		 */
		public int getCount() {
			return movieList == null ? 0 : movieList.size();
		}

		public Object getItem(int position) {
			return movieList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.wishtv_movie_list_item, null);
				holder = new ViewHolder();
				holder.move_preview = (ImageView) convertView.findViewById(R.id.move_preview);
				holder.movie_name = (TextView) convertView.findViewById(R.id.movie_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Cell width is the parent width minus 10 px per gap, split across the columns; the
			// height keeps a 1.824 ratio. With a 1080 px parent and 2 columns: (1080 - 10) / 2 =
			// 535 wide, 535 / 1.824 = 293 high.
			int imageWith = (parent.getWidth() - (gridColumns - 1) * 10) / gridColumns;
			int previewHeight = (int) (imageWith / 1.824);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWith, previewHeight);
			holder.move_preview.setLayoutParams(params);

			try {

				if (movieList.size() > 0 && !"".equals(movieList.get(position).title)) {
					holder.movie_name.setText(movieList.get(position).title);
					ImageLoader.getInstance().displayImage(movieList.get(position).pic, holder.move_preview, buildImageOptions(R.drawable.mobo_loading_12067, R.drawable.mobo_fail_12067));

					// The listener is set on every bind, so a recycled cell opens the movie at its
					// current position.
					convertView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							MobclickAgent.onEvent(getActivity(), "wishtv_movie_click");
							Uri uri = Uri.parse(movieList.get(position).url);

							Intent intent = new Intent(activity, MoboOnLineVideoActivity.class);
							// The movie URL goes in as intent data. The packName and packClass
							// extras pass the caller's package and class through to the player.
							intent.setData(uri);
							intent.putExtra("packName", pkName);
							intent.putExtra("packClass", pkClass);
							intent.putExtra("movieName", movieList.get(position).title);
							intent.putExtra("movieType", "6");
							activity.startActivity(intent);
						}
					});
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		/**
		 * Copies the shared options and overrides only the placeholders. The second argument
		 * serves both for an empty URI and for a failed load.
		 */
		public DisplayImageOptions buildImageOptions(int resIdForLoading, int resIdForEmptyUri) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cloneFrom(this.options)
					.showImageForEmptyUri(resIdForEmptyUri).showImageOnFail(resIdForEmptyUri).showImageOnLoading(resIdForLoading).build();

			return options;
		}

		public class ViewHolder {
			private ImageView move_preview = null;
			private TextView movie_name = null;

		}

	}

}
