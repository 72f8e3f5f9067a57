package com.talrolio.android.nil.online.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.talrolio.android.nil.online.MoboOnLineVideoActivity;
import com.talrolio.android.nil.online.entity.WishTVMovie;
import com.talrolio.android.nil.online.entity.WishTVMovieWraper;
import com.talrolio.android.nil.online.netinterface.OnJsonSuccessReturnListener;
import com.talrolio.android.nil.online.netinterface.WishTVMovieInterfaces;
import com.talrolio.android.nil.online.util.Global;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Grid of movies loaded page by page. Pulling from the top reloads page 1 and replaces the list.
 * Reaching the last item appends the next page of pageCount entries.
 */
public class WishTVMovieFragment extends Fragment {
    private View rootView;
    private PullToRefreshGridView channelPTRListView;
    private GridView channelList;
    public int gridColumns = 2;
    public int pageNum = 1;
	/**
	 * Rows asked for per request; sent as the row parameter.
	 */
	public static final int pageCount = 28;
    /**
     * Set once a page comes back empty. After that, laodMore stops advancing pageNum.
     */
    public boolean pageEnd = false;
    Activity activity;

    private WishTVMovieListViewAdapter listAdapter;
    private ArrayList<WishTVMovie> movieList;
    
    public String pkName;
	public String pkClass;

    public static WishTVMovieFragment getInstance() {
        WishTVMovieFragment fragment = new WishTVMovieFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for the click handler, which starts the player from this activity.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        UmengCustomEventStatistics.postEvent(getActivity(), "wishtv_movie_entrance");
        // Each view creation starts with an empty list. The adapter reads this field directly, so
        // later reassignment is picked up on the next notify.
        movieList = new ArrayList<WishTVMovie>();
        initUI(inflater, container);
        initData();
        return rootView;
    }

    public void initUI(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.movie_fragment_layout, container, false);
        channelPTRListView = (PullToRefreshGridView) rootView
                .findViewById(R.id.movie_gridview);
        channelPTRListView.setShowIndicator(false);
        channelPTRListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        channelPTRListView.setScrollingWhileRefreshingEnabled(true);
        channelList = channelPTRListView.getRefreshableView();
        channelList.setVerticalScrollBarEnabled(true);
        // Tablets use 4 columns instead of 2. getView sizes items from the same value, so both
        // must agree.
        if (Global.isPad(getActivity())) {
            gridColumns = 4;
        }
        channelList.setNumColumns(gridColumns);
        channelPTRListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                        channelPTRListView.getLoadingLayoutProxy(true, false)
                                .setPullLabel("下拉刷新");
                        channelPTRListView.getLoadingLayoutProxy(true, false)
                                .setRefreshingLabel("刷新中...");
                        channelPTRListView.getLoadingLayoutProxy(true, false)
                                .setReleaseLabel("松开刷新");
                        // The request is tracked in one shared static field. A cancelled AsyncTask
                        // never runs onPostExecute, so an older page cannot overwrite or append
                        // after this new request.
                        if (WishTVMovieInterfaces.mWishTVMovieTask != null
                                && WishTVMovieInterfaces.mWishTVMovieTask.getStatus() != AsyncTask.Status.FINISHED) {
                            channelPTRListView.onRefreshComplete();
                            WishTVMovieInterfaces.mWishTVMovieTask.cancel(true);
                        }
                        // A refresh always restarts at page 1 and replaces the list.
                        pageNum = 1;
                        pageEnd = false;
                        loadData(false);
                    }
                });
        channelPTRListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // Waits while a request is pending, so that page is not cancelled and
                        // skipped.
                        if (WishTVMovieInterfaces.mWishTVMovieTask != null
                                && WishTVMovieInterfaces.mWishTVMovieTask.getStatus() != AsyncTask.Status.FINISHED) {
                            return;
                        }
                        laodMore();
                    }
                });
        // The adapter is created once per fragment instance and reused when the view is rebuilt.
        if (listAdapter == null) {
            listAdapter = new WishTVMovieListViewAdapter(getActivity());
        }

        channelPTRListView.setAdapter(listAdapter);
    }

    private void initData() {
        // setRefreshing(true) triggers the refresh listener, which performs the first load. It
        // runs 500 ms after the view is returned instead of inside onCreateView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                channelPTRListView.setRefreshing(true);
            }
        }, 500);
    }

    /**
     * At the end, pageNum stays put and the same page is requested again. For example, if page 3
     * came back empty, later calls keep asking for page 3.
     */
    private void laodMore() {
        if (!pageEnd) {
            pageNum++;
        }
        loadData(true);
    }

    /**
     * true appends the fetched page (load more), false replaces the list (refresh). The pull
     * indicator is completed on both success and failure.
     */
    private void loadData(final boolean addInMovieListEnd) {
        WishTVMovieInterfaces.getVideos(pageNum, pageCount, new OnJsonSuccessReturnListener() {

            @Override
            public void onSuccess(Object result) {
                if (addInMovieListEnd) {
                    movieList.addAll(((WishTVMovieWraper) result).data);
                } else {
                    // The reference is swapped rather than cleared, so the adapter sees the new
                    // list through the field.
                    movieList = ((WishTVMovieWraper) result).data;
                }
                //没有更多了
                if (((WishTVMovieWraper) result).data.size() == 0) {
                    //通知用户没有更多了
                    Toast.makeText(getActivity(), "已经没有更多了。。。", Toast.LENGTH_LONG).show();
                    // An empty page marks the end. The toast shows again each time an empty page
                    // arrives.
                    pageEnd = true;
                }
                refreshVideosList();
                channelPTRListView.onRefreshComplete();
            }

            @Override
            public void onNetworkFail(Throwable throwable, String s) {
                super.onNetworkFail(throwable, s);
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

    /**
     * Normally only notifies. The else path attaches an adapter if none exists yet.
     */
    private void refreshVideosList() {
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        } else {
            this.listAdapter = new WishTVMovieListViewAdapter(getActivity());
            this.channelList.setAdapter(listAdapter);
        }
    }


    /**
     * Binds rows straight from the enclosing fragment's movieList, indexed by position.
     */
    public class WishTVMovieListViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        LinearLayout.LayoutParams params = null;
        //item宽度
        public int imageWidth;
        //item高度
        int imageHeight;
        /**
         * Base options. buildImageOptions clones them and changes only the placeholders. RGB_565
         * uses 2 bytes per pixel instead of 4.
         */
        public DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.mobo_fail_12067)
                .showImageOnFail(R.drawable.mobo_fail_12067)
                .showImageOnLoading(R.drawable.mobo_loading_12067)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .handler(new Handler())
                .build();// 构建完成

        public WishTVMovieListViewAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wishtv_movie_list_item, null);
                holder = new ViewHolder();
                holder.move_preview = (ImageView) convertView.findViewById(R.id.move_preview);
                holder.movie_name = (TextView) convertView.findViewById(R.id.movie_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Parent width minus a 10 px gap between columns, split evenly. For example, 720 px
            // with 2 columns gives (720 - 10) / 2 = 355 wide and 355 / 1.824 = 194 high after
            // truncation.
            int itemWidth = (parent.getWidth() - (10 * (gridColumns - 1))) / gridColumns;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,
                    (int) (itemWidth / 1.824));
            holder.move_preview.setLayoutParams(params);
            try {
                if (movieList.size() > 0 && !"".equals(movieList.get(position).title)) {
                    holder.movie_name.setText(movieList.get(position).title);
                    ImageLoader.getInstance().displayImage(movieList.get(position).pic, holder.move_preview,
                            buildImageOptions(R.drawable.mobo_loading_12067, R.drawable.mobo_fail_12067));
                    // A new listener is attached on every bind. It reads the entry at click time,
                    // from whatever list movieList holds then.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengCustomEventStatistics.postEvent(getActivity(), "wishtv_movie_click");
                            Uri uri = Uri.parse(movieList.get(position).url);
                            Intent intent = new Intent(activity, MoboOnLineVideoActivity.class);
                            intent.setData(uri);
                            intent.putExtra("packName", pkName);
                            intent.putExtra("packClass", pkClass);
                            intent.putExtra("movieName", movieList.get(position).title);
                            intent.putExtra("movieType", "6");
                            activity.startActivity(intent);
                        }
                    });
                }
            }catch (Exception e){

            }

            return convertView;
        }

        /**
         * 在指定图片加载前显示的图片和加载错误显示的图片
         */
        public DisplayImageOptions buildImageOptions(int loading_id,int fail_id){
            return new DisplayImageOptions.Builder()
                    .cloneFrom(options)
                    .showImageForEmptyUri(fail_id)
                    .showImageOnFail(fail_id)
                    .showImageOnLoading(loading_id)
                    .build();
        }
        public class ViewHolder {
            private ImageView move_preview = null;
            private TextView movie_name = null;
        }
    }
}
