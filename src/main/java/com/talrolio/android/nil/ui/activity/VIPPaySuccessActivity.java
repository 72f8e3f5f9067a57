package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

/**
 * 支付成功的页面
 */

public class VIPPaySuccessActivity extends BaseAppCompatActivity {
    TextView vip_done;
    TextView vip_skip;
    TextView pay_result;

    //入口
    public static final int type_register = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay_success);
        initView();
        // After payment the stored account, password and d_v_id are used to log in again,
        // refreshing the saved user; with no stored user nothing is sent.
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        if (mUserInfoBean != null) {
            mUserInfoBean.user_accout = GlobalUtils.getUName(this);
            mUserInfoBean.user_password = GlobalUtils.getUPWD(this);
            mUserInfoBean.d_v_id = String.valueOf(LocalDataLib.getInstance(this).getD_v_id());
            MoboNetUtil.userLogin(this, mUserInfoBean, simpleNetListener);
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
            // Parse errors are only printed, so the page stays usable whatever the reply.
            try {
                Gson gson = new Gson();
                UserInfoLoginWraper userInfoBean = gson.fromJson(s, UserInfoLoginWraper.class);
                if (userInfoBean != null) {
                    // On success the server's user replaces the local one when present, is marked
                    // "1" and saved through the application context; on failure only the in-memory
                    // copy is marked "0" and nothing is saved.
                    if (userInfoBean.ret) {
                        if (userInfoBean.data != null) {
                            mUserInfoBean = userInfoBean.data;
                        }
                        mUserInfoBean.login_state = "1";
                        GlobalUtils.setUserInfo(VIPPaySuccessActivity.this.getApplicationContext(), mUserInfoBean);
                    } else {
                        mUserInfoBean.login_state = "0";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    UserInfoBean mUserInfoBean;

    void initView() {
        vip_done = (TextView) findViewById(R.id.vip_done);
        vip_skip = (TextView) findViewById(R.id.vip_skip);
        vip_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pay_result = (TextView) findViewById(R.id.pay_result);
        // The type selects the result text: 1 for an integral charge, 2333 for a reward notice,
        // type_register for registration; any other or missing value keeps the layout's default
        // text.
        if (getIntent().hasExtra("type")) {
            int type = getIntent().getIntExtra("type", 0);
            if (type == 1) {
                pay_result.setText(getString(R.string.user_integral_charge_successfully));
            }else if (type == 2333){
                pay_result.setText(getString(R.string.reward_notify));
            } else if (type == type_register) {
                vip_skip.setVisibility(View.VISIBLE);
                pay_result.setText(getString(R.string.register_successful));
                vip_done.setText(getString(R.string.register_complete_my_info));
                vip_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VIPPaySuccessActivity.this, PersonalDataActivity.class);
                        startActivity(intent);
                        // Closing after the start keeps back navigation from returning to this
                        // page.
                        finish();
                    }
                });
                vip_skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }
}
