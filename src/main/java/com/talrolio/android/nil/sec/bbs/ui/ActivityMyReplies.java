package com.talrolio.android.nil.sec.bbs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.bbs.data.DataBBSArticle;
import com.talrolio.android.nil.sec.bbs.data.DataMyReplies;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Lists replies written by the signed-in user. Tapping one opens the article it replied to.
 */
public class ActivityMyReplies extends BaseActivity implements AdapterView.OnItemClickListener {

    PullToRefreshListView pullToRefreshListView;
    ArrayList<DataMyReplies.ReplyBean> replyArrayArrayList = new ArrayList<>();
    ReplayAdapter replyAdapter;
    ListView replyListView;
    UserInfoBean userInfoBean;
    int pageIndex = 0;
    DataMyReplies dataMyReplies;
    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            pullToRefreshListView.onRefreshComplete();
            // A null result or a parse failure leaves the list unchanged.
            if (result != null) {
                try {
                    dataMyReplies = new Gson().fromJson(result, DataMyReplies.class);
                    // The page goes to both replyArrayArrayList and the adapter.
                    if (dataMyReplies != null && dataMyReplies.data != null && dataMyReplies.data.rs != null) {
                        replyArrayArrayList.addAll(dataMyReplies.data.rs);
                        replyAdapter.addData(dataMyReplies.data.rs);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfoBean = GlobalUtils.getUserInfo(this);

        // With no signed-in user it returns before any view or request is set up.
        if (userInfoBean == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_my_replies);
        initViews();
        getData();
    }

    void initViews() {
        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.menu).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.bbs_title_my_replies));
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(onClickListener);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.reply_list);
        replyListView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        replyAdapter = new ReplayAdapter(this);
        replyListView.setAdapter(replyAdapter);
        replyListView.setOnItemClickListener(this);
    }


    void initTestData() {
    }

    void getData() {
        // Post-increment: requests page 0 first, then 1, 2 and so on.
        MoboNetUtil.getMyReplies(this, userInfoBean.id, pageIndex++, simpleNetListener);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List positions are one ahead of adapter positions, hence i - 1.
        DataMyReplies.ReplyBean replyBean = (DataMyReplies.ReplyBean) replyAdapter.getItem(i - 1);

        // Only id, msg, addtime, sum_reads and replys are copied from parentinfo. No userinfo is
        // set on the article passed along.
        DataBBSArticle dataBBSArticle = new DataBBSArticle();
        dataBBSArticle.id = replyBean.parentinfo.id;
        dataBBSArticle.msg = replyBean.parentinfo.msg;
        dataBBSArticle.addtime = replyBean.parentinfo.addtime;
        dataBBSArticle.sum_reads = replyBean.parentinfo.sum_reads;
        dataBBSArticle.replys = replyBean.parentinfo.replys;

        Intent intent = new Intent(this, ActivityArticle.class);
        intent.putExtra("data", dataBBSArticle);
        // Plain start, so no result comes back, unlike the 11102 flow in ActivityMyArticle.
        startActivity(intent);
    }
}
