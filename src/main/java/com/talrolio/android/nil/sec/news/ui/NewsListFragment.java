package com.talrolio.android.nil.sec.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrolio.android.nil.sec.news.data.DataNews;
import com.talrolio.android.nil.sec.news.util.ApiService;
import com.talrolio.android.nil.sec.news.util.NetworkUtils;
import com.talrolio.android.nil.sec.news.util.ParamsUtil;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.BaseFragment;
import com.talrolio.moboplayer_release.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feed for one category: pull-to-refresh inserts results at the top, and a downward fling at the
 * bottom appends the next page.
 */
public class NewsListFragment extends BaseFragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    SwipeRefreshLayout news_list_refresh;
    RecyclerView news_list;
    ProgressBar news_list_loading;
    LinearLayoutManager linearLayoutManager;
    NewsAdapter newsAdapter;

    /**
     * offset is the offset of the last item held. pageIndex counts forward pages from 1.
     * refreshCount drops by one per pull, so refreshes request pages -1, -2, -3 and so on.
     */
    String offset, category;
    int pageIndex = 0, refreshCount = 0;

    ArrayList<DataNews> dataNewsList = new ArrayList<>();
    ApiService apiService = null;
    /**
     * In whole seconds. 0 means no load-more has run yet.
     */
    long lastUpdateTime = 0;

    public NewsListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NewsListFragment.
     */
    public static NewsListFragment newInstance(String param1, String param2) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // A null category leaves the "category" parameter out of every request.
            category = mParam1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_news_list, container, false);

        news_list_refresh = v.findViewById(R.id.news_list_refresh);
        news_list = v.findViewById(R.id.news_list);
        news_list_loading = v.findViewById(R.id.news_list_loading);
        newsAdapter = new NewsAdapter(getActivity());
        news_list.setAdapter(newsAdapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        news_list.setLayoutManager(linearLayoutManager);

        newsAdapter.setOnItemClickListener(onItemClickListener);

        news_list_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //从最新的开始刷新数据
                refreshCount--;
                // A null offset means the request is not anchored to the last loaded item.
                getNewsListOf(null, refreshCount, true);
            }
        });

        news_list.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Positive velocity is a fling toward later items.
                if (velocityY > 0) {
                    if (isVisBottom(news_list)) {
                        if (lastUpdateTime == 0 || ((System.currentTimeMillis() / 1000) - lastUpdateTime) >= 3) {//防止3秒内重复加载最后一页
                            // For example, a load at second 100 blocks further loads until second
                            // 103.
                            lastUpdateTime = System.currentTimeMillis() / 1000;
                            news_list_loading.setVisibility(View.VISIBLE);
                            getNewsListOf(null, ++pageIndex, false);
                        }
                    }
                }
                // Returning false lets RecyclerView handle the fling as usual, so the list still
                // scrolls.
                return false;
            }
        });

        newsAdapter.setIsVip(GlobalUtils.isVip(getActivity()));
        // The view can be recreated while this fragment survives. Cached items are shown again
        // instead of being fetched.
        if (dataNewsList.size() > 0) {
            newsAdapter.setData(dataNewsList);
        } else if (getUserVisibleHint()) {
            if (news_list_refresh != null) {
                news_list_refresh.setRefreshing(true);
            }
            getNewsListOf(offset, ++pageIndex, false);
        }
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {//用户可交互，联网操作获取数据
            // The hint can arrive before onCreateView, when the adapter and views are still null.
            if (newsAdapter != null) {
                newsAdapter.setIsVip(GlobalUtils.isVip(getActivity()));
            }

            // getActivity() is null while detached, and the request parameters need it.
            if (dataNewsList.size() == 0 && getActivity() != null) {
                if (news_list_refresh != null) {
                    news_list_refresh.setRefreshing(true);
                }
                getNewsListOf(offset, ++pageIndex, false);
            }
        }
    }

    /**
     * The offset parameter hides the field, and the callback writes the field explicitly. A null
     * result changes nothing. An error clears the indicators, and a failed forward page is handed
     * back so it is requested again.
     */
    void getNewsListOf(String offset, int pageIndex, boolean isRefresh) {
        apiService = NetworkUtils.getInstance().getService(ApiService.class, ApiService.HOST, true);
        HashMap<String, Object> p = ParamsUtil.getCategoryParams(getActivity());
        if (offset != null) {
            p.put("offset", offset);
        }
        p.put("page", pageIndex);
        if (category != null) {
            p.put("category", category);
        }
        apiService.getDataNewsList(p).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DataNews>>() {
            @Override
            public void accept(List<DataNews> list) throws Exception {
                news_list_refresh.setRefreshing(false);
                news_list_loading.setVisibility(View.GONE);

                if (list != null) {

                    if (isRefresh) {//下拉刷新的，往开头添加数据
                        // Walking backwards while inserting at 0 keeps server order. For example,
                        // [A, B] on top of [X] gives [A, B, X].
                        for (int i = list.size() - 1; i >= 0; i--) {
                            dataNewsList.add(0, list.get(i));
                        }
                    } else {//否则就是往后追加数据

                        dataNewsList.addAll(list);
                    }

                    newsAdapter.setData(dataNewsList);

                    if (dataNewsList.size() > 0) {
                        // Always taken from the tail, so a refresh at the top leaves the paging
                        // offset unchanged.
                        NewsListFragment.this.offset = dataNewsList.get(dataNewsList.size() - 1).offset;
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                news_list_refresh.setRefreshing(false);
                news_list_loading.setVisibility(View.GONE);
                if (!isRefresh && NewsListFragment.this.pageIndex == pageIndex) {
                    NewsListFragment.this.pageIndex--;
                }
                throwable.printStackTrace();
            }
        });
    }

    NewsAdapter.OnItemClickListener onItemClickListener = new NewsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(DataNews dataNews) {

            Intent it = new Intent(getActivity(), NewsDetailActivity.class);
            it.putExtra("data", dataNews);
            startActivity(it);
        }
    };

    public boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        //RecyclerView的滑动状态
        int state = recyclerView.getScrollState();

        // With no items, the last visible position is -1 and so is totalItemCount - 1. The
        // visibleItemCount check keeps an empty list from counting as the bottom. With 20 items,
        // the bottom is reached when position 19 is visible.
        if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1) {
            return true;
        } else {

            return false;
        }
    }
}
