package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.PaymentRecordAdapter;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.PaymentInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

/**
 * 充值记录
 */

public class VIPPayHistoryActivity extends BaseAppCompatActivity {

    Toolbar toolbar;
    ListView payment_record_list;
    PaymentRecordAdapter paymentRecordAdapter;
    UserInfoBean mUserInfoBean;
    LinearLayout payment_no_record;

    ProgressBar payment_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a stored user the page closes before any layout is set, so the view fields are
        // only assigned for a logged-in user.
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        if (mUserInfoBean == null) {
            Toast.makeText(VIPPayHistoryActivity.this, getString(R.string.not_login), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_vip_pay_history);
        initToobar();
        payment_record_list = (ListView) findViewById(R.id.payment_record_list);
        paymentRecordAdapter = new PaymentRecordAdapter(this);
        payment_record_list.setAdapter(paymentRecordAdapter);

        payment_no_record = (LinearLayout) findViewById(R.id.payment_no_record);
        payment_no_record.setVisibility(View.GONE);

        payment_loading = findViewById(R.id.payment_loading);
        // The spinner stays visible until onFinish hides it.
        payment_loading.setVisibility(View.VISIBLE);

        // The record list is requested once per creation with the id and token stored at that
        // moment.
        MoboNetUtil.getPaymentRecord(VIPPayHistoryActivity.this, mUserInfoBean.id, mUserInfoBean.token, simpleNetListener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the login screen opened from onFinish when the server reports an
        // expired session.
        if (requestCode == 1) {
            UserInfoBean userInfo = GlobalUtils.getUserInfo(this);
            // The list is reloaded only when the new login brings a different non-null token; a
            // missing user closes the page, and the same token leaves the page as it is.
            if (userInfo != null && userInfo.token != null && mUserInfoBean.token != null && !userInfo.token.equals(mUserInfoBean.token)) {
                mUserInfoBean = userInfo;
                MoboNetUtil.getPaymentRecord(VIPPayHistoryActivity.this, userInfo.id, mUserInfoBean.token, simpleNetListener);
            } else if (userInfo == null) {
                finish();
            }
        }
    }

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float progress) {

        }

        @Override
        public void onFinish(String s) {
            // The spinner is hidden on every reply, including a null one.
            payment_loading.setVisibility(View.GONE);
            if (s != null) {
                Gson gson = new Gson();
                PaymentInfoBean paymentInfoBean = gson.fromJson(s, PaymentInfoBean.class);
                // Only sso equal to 1 with non-null data counts as a record list; anything else
                // shows the empty placeholder.
                if (paymentInfoBean == null || paymentInfoBean.data == null || paymentInfoBean.sso != 1) {
                    // sso equal to 0 means the session expired, so the stored user is cleared and
                    // login is opened for result 1.
                    if (paymentInfoBean != null && paymentInfoBean.sso == 0) {
                        Toast.makeText(VIPPayHistoryActivity.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                        GlobalUtils.setUserInfo(VIPPayHistoryActivity.this, null);
                        Intent intent = new Intent(VIPPayHistoryActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                    payment_no_record.setVisibility(View.VISIBLE);
                } else {
                    paymentRecordAdapter.setData(paymentInfoBean.data);

                    Log.d("[order]","paymentInfoBean.data.size():"+paymentInfoBean.data.size()+paymentInfoBean.data);

                    // An empty list still shows the placeholder over the empty adapter.
                    if (paymentInfoBean.data.size() == 0) {
                        payment_no_record.setVisibility(View.VISIBLE);
                    } else {
                        payment_no_record.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    void initToobar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.vip_order_history));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated shows an empty options menu.
        return true;
    }
}
