package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.UserIntegralRecordAdapter;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserIntegralExchangeRecord;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Lists the user's exchange records. Each pull-up from the end of the list loads the next page and
 * appends it to the records already shown.
 */
public class UserIntegralRecordActivity extends BaseAppCompatActivity{

    Toolbar toolbar;

    LinearLayout integral_no_record;
    PullToRefreshListView integral_record_pull_to_refresh;
    ListView integral_record;
    UserIntegralRecordAdapter userIntegralRecordAdapter;UserInfoBean userInfoBean;
    /**
     * Zero-based page index sent with each request. Only a pull-up advances it, so a reload after
     * a new login asks for the page already reached.
     */
    int currentPageIndex = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_integral_record);
        userInfoBean = GlobalUtils.getUserInfo(this);
        // Without a stored user there is no id or token for the request, so the screen closes
        // before any view is set up.
        if(userInfoBean==null){
            finish();
            return;
        }
        integral_record_pull_to_refresh = (PullToRefreshListView)findViewById(R.id.integral_record_pull_to_refresh);
        integral_no_record = (LinearLayout)findViewById(R.id.integral_no_record);
        integral_no_record.setVisibility(View.GONE);
        integral_record = integral_record_pull_to_refresh.getRefreshableView();
        userIntegralRecordAdapter = new UserIntegralRecordAdapter(this);
        integral_record.setAdapter(userIntegralRecordAdapter);

        // Only pulling from the end is enabled, so onPullDownToRefresh never fires and paging only
        // ever appends.
        integral_record_pull_to_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        integral_record_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advance the page before the request; the response is appended, not swapped in.
                currentPageIndex++;
                loadData();
            }
        });
        initToobar();
        initTestData();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the LoginActivity started when the server reports an expired session.
        switch (requestCode){
            case 1:
                UserInfoBean userInfoBean = GlobalUtils.getUserInfo(this);
                if(userInfoBean==null){
                    finish();
                    return;
                }
                // Reload only after a successful login that produced a different token. A
                // cancelled login, or the same token, leaves the list as it is.
                if(resultCode == RESULT_OK){
                    if( userInfoBean!=null
                            && userInfoBean.token!=null
                            && this.userInfoBean.token!=null
                            && !userInfoBean.token.equals(this.userInfoBean.token)){
                        this.userInfoBean = userInfoBean;
                        loadData();
                    }
                }
                break;
        }
    }

    void initTestData(){
        ArrayList<UserIntegralExchangeRecord.ExchangeRecord> exchangeRecords = new ArrayList<UserIntegralExchangeRecord.ExchangeRecord>();
        for(int i=0;i<10;i++){
        }
        userIntegralRecordAdapter.addData(exchangeRecords);
    }

    void loadData(){
        MoboNetUtil.getChargeGoodsList(this, GlobalUtils.parseInt(userInfoBean.id), currentPageIndex, userInfoBean.token, simpleNetListener);
    }
    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String responseXML) {
            // Stop the refresh indicator first, so it also ends when the response is null or
            // parsing throws.
            integral_record_pull_to_refresh.onRefreshComplete();
            if(responseXML!=null){
                try{
                    Gson gson = new Gson();
                    UserIntegralExchangeRecord userIntegralExchangeRecord = gson.fromJson(responseXML,UserIntegralExchangeRecord.class);
                    // Records are appended only when ret is true, data is non-empty and sso is 1.
                    // Any other response falls through to the empty-state handling.
                    if(userIntegralExchangeRecord.ret && userIntegralExchangeRecord.data!=null && userIntegralExchangeRecord.data.size()>0 && userIntegralExchangeRecord.sso == 1){
                        userIntegralRecordAdapter.addData(userIntegralExchangeRecord.data);

                        integral_no_record.setVisibility(View.GONE);
                    }else{
                        // sso == 0: the login session has expired, sign in again
                        if(userIntegralExchangeRecord.sso == 0){
                            Toast.makeText(UserIntegralRecordActivity.this, UserIntegralRecordActivity.this.getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                            // Stored user info is cleared before login, so onActivityResult closes
                            // this screen if login yields no user.
                            GlobalUtils.setUserInfo(UserIntegralRecordActivity.this, null);
                            Intent intent = new Intent(UserIntegralRecordActivity.this,LoginActivity.class);
                            startActivityForResult(intent,1);
                        }else if(currentPageIndex>0){
                            currentPageIndex--;
                        }
                        // The empty-state view appears only when nothing has been loaded at all; a
                        // failed later page keeps the earlier records visible.
                        if(userIntegralRecordAdapter.getCount()==0){
                            integral_no_record.setVisibility(View.VISIBLE);
                        }else{
                            integral_no_record.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    if(currentPageIndex>0){
                        currentPageIndex--;
                    }
                    if(userIntegralRecordAdapter.getCount()==0){
                        integral_no_record.setVisibility(View.VISIBLE);
                    }
                }
            }else if(currentPageIndex>0){
                currentPageIndex--;
            }
        }

        @Override
        public void onProgressUpdate(float p) {

        }
    };

    void initToobar(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.user_integral_record_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



}
