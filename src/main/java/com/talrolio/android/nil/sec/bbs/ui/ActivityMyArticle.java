package com.talrolio.android.nil.sec.bbs.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.bbs.data.DataBBSArticle;
import com.talrolio.android.nil.sec.bbs.data.DataBBSArticleResponse;
import com.talrolio.android.nil.sec.bbs.data.DataUserInfo;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Lists the signed-in user's own articles, one page per request. Tapping an item opens
 * ActivityArticle with request code 11102, and the edited article comes back in onActivityResult.
 */
public class ActivityMyArticle extends BaseActivity implements AdapterView.OnItemClickListener {

    UserInfoBean userInfoBean;
    PullToRefreshListView pullToRefreshListView;
    ArrayList<DataBBSArticle> article_list = new ArrayList<DataBBSArticle>();
    ListView articleListView;
    ArticleAdapter articleAdapter;
    DataUserInfo dataUserInfo;
    int pageIndex = 0;
    DataBBSArticleResponse dataBBSArticleResponse;
    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // The pull indicator is stopped first, so it ends even when the result is null or
            // parsing throws.
            pullToRefreshListView.onRefreshComplete();
            if (result != null) {
                try {
                    dataBBSArticleResponse = new Gson().fromJson(result, DataBBSArticleResponse.class);
                    if (dataBBSArticleResponse != null &&
                            dataBBSArticleResponse.data != null &&
                            dataBBSArticleResponse.data.rs != null) {
                        if (dataBBSArticleResponse.data.rs.size() > 0) {
                            // List items carry no author here, so each one gets the signed-in
                            // user's info built in onCreate. The adapter shows a name and avatar
                            // only when userinfo is set.
                            for (DataBBSArticle a : dataBBSArticleResponse.data.rs) {
                                a.userinfo = dataUserInfo;
                            }
                        }
                        // The adapter and article_list both receive the page. The adapter's
                        // addData also drops its placeholder entry when the page is not empty.
                        articleAdapter.addData(dataBBSArticleResponse.data.rs);
                        article_list.addAll(dataBBSArticleResponse.data.rs);
                    }
                } catch (Exception e) {
                }
            }
        }


        @Override
        public void onProgressUpdate(float progress) {

        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back) {
                finish();
            }
        }
    };
    SimpleNetAsyncTask.SimpleNetListener clearOneListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {

        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };
    ListPopWindow listPopWindow;
    View menu;
    SimpleNetAsyncTask.SimpleNetListener clearAllListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // Runs whenever the clear-all request finishes, whatever the result, and marks every
            // loaded entry as read locally.
            articleAdapter.setAllHasRead();
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoBean = GlobalUtils.getUserInfo(this);
        // With no signed-in user nothing can be loaded. It returns before setContentView, so no
        // views or requests are set up.
        if (userInfoBean == null) {
            finish();
            return;
        }
        dataUserInfo = new DataUserInfo();
        dataUserInfo.pic = userInfoBean.user_avatar_app;
        dataUserInfo.nicename = userInfoBean.user_name;
        dataUserInfo.id = userInfoBean.id;

        setContentView(R.layout.activity_my_article);
        initViews();
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11102 matches the request code used in onItemClick. The returned article replaces the
        // loaded entry with the same id.
        if (requestCode == 11102 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("data")) {
                DataBBSArticle dataBBSArticle = (DataBBSArticle) data.getSerializableExtra("data");
                if (dataBBSArticleResponse != null) {
                    articleAdapter.updateArticle(dataBBSArticle);
                }
            }
        }
    }

    void initViews() {
        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.menu).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.bbs_title_my_articles));
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(onClickListener);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.article_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        articleListView = pullToRefreshListView.getRefreshableView();
        articleAdapter = new ArticleAdapter(this);
        articleAdapter.setType(ArticleAdapter.type_article_list);
        articleListView.setAdapter(articleAdapter);
        articleListView.setOnItemClickListener(this);

        menu = findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str = getResources().getStringArray(R.array.bbs_article_set_all_read);
                int[] checkedIds = {0};
                listPopWindow = new ListPopWindow(ActivityMyArticle.this, str, checkedIds);
                listPopWindow.setCheckBoxVisible(false);
                listPopWindow.setBackgroundColor(Color.WHITE);
                listPopWindow.setBitmapDrawable(new BitmapDrawable());
                listPopWindow.setBackgroundResource(R.drawable.menu_bg);
                listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
                listPopWindow.setListPopWindowListener(listPopWindowListener, ListPopWindow.ACTION_ID_MORE_MENU);
                listPopWindow.showPopWindow(menu, true, listPopWindow.measureWidth(str[0]), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    ListPopWindow.ListPopWindowListener listPopWindowListener = new ListPopWindow.ListPopWindowListener() {
        @Override
        public void onClickHeader(int index) {

        }

        @Override
        public void onClickFoot(int index) {

        }

        @Override
        public void onSelect(int index, int boxId, boolean check) {
            // boxId 0 is the only handled option: clear the new-reply marks on all of this user's
            // articles.
            switch (boxId) {
                case 0:
                    if (Global.isNetworkAvailable(ActivityMyArticle.this)) {
                        MoboNetUtil.clearArtRed(ActivityMyArticle.this, userInfoBean.id, "all", clearAllListener);
                    }
                    break;
            }
        }
    };

    void getData() {
        // Post-increment: the first call asks for page 0, the next for page 1, and so on.
        MoboNetUtil.getMyArticles(this, userInfoBean.id, pageIndex++, simpleNetListener);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tag is set by ArticleAdapter.getView. The fallback uses i - 1 because list positions
        // here are one ahead of adapter positions.
        DataBBSArticle articleBean = (DataBBSArticle) view.getTag(R.id.article_list_data_id);
        if (articleBean == null) {
            articleBean = (DataBBSArticle) articleAdapter.getItem(i - 1);
        }
        if (articleBean != null) {
            Intent intent = new Intent(this, ActivityArticle.class);
            intent.putExtra("data", articleBean);
            startActivityForResult(intent, 11102);
            // The local unread count is reset only when the clear request is actually sent, so the
            // two stay in step.
            if (Global.isNetworkAvailable(this)) {
                articleBean.new_reply = "0";
                articleAdapter.setData(articleBean, i - 1);
                MoboNetUtil.clearArtRed(this, articleBean.id, "one", clearOneListener);
            }
        }
    }
}
