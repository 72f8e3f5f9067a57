package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.android.nil_release.net.bean.UserIntegralResponse;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

/**
 * Confirms exchanging points for one of three goods chosen by the "index" extra. A successful
 * charge opens VIPPaySuccessActivity. When that screen returns, this one closes with RESULT_OK.
 */
public class UserIntegralExchange extends BaseAppCompatActivity {
    TextView integral_exchange_notify1;
    TextView integral_exchange_notify2;
    TextView integral_exchange_notify_ok;
    Toolbar toolbar;
    int payIndex = 1;
    UserInfoBean mUserInfoBean;
    int goodsId = 0;
    DataIntegralRuleBean dataIntegralRuleBean;
    public static final int request_for_vip_success = 111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        // Without a stored user, the screen finishes before any layout is set. The toast still
        // appears over the previous screen.
        if (mUserInfoBean == null) {
            finish();
            Toast.makeText(this, getString(R.string.not_login), Toast.LENGTH_LONG).show();
            return;
        }
        dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(this);
        setContentView(R.layout.activity_user_integral_exchange);
        // Defaults to 1 when the extra is absent.
        payIndex = getIntent().getIntExtra("index", 1);
        initToobar();

        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        if (mUserInfoBean == null) {
            finish();
            return;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any return from the success screen ends this one with RESULT_OK, whatever the
            // resultCode. The parent then refreshes the points on its own request code.
            case request_for_vip_success:
                /**
                 返回给上级界面
                 */
                setResult(RESULT_OK, null);
                finish();
                break;

        }
    }

    void initViews() {
        integral_exchange_notify1 = (TextView) findViewById(R.id.integral_exchange_notify1);
        integral_exchange_notify2 = (TextView) findViewById(R.id.integral_exchange_notify2);

        integral_exchange_notify_ok = (TextView) findViewById(R.id.integral_exchange_notify_ok);
        integral_exchange_notify_ok.setOnClickListener(onClickListener);
        // payIndex 1, 2 and 3 select goodslist entries 0, 1 and 2. Any other value leaves goodsId
        // at 0 and the texts as the layout set them.
        if (payIndex == 1) {
            // The server list is used only when it has at least three entries. Otherwise all three
            // choices use the fixed values below.
            if (dataIntegralRuleBean != null && dataIntegralRuleBean.goodslist != null && dataIntegralRuleBean.goodslist.size() >= 3) {
                DataIntegralRuleBean.GoodsList item = dataIntegralRuleBean.goodslist.get(0);
                goodsId = item.id;
                integral_exchange_notify1.setText(item.goods);
                integral_exchange_notify2.setText("" + item.integral + getString(R.string.user_integral_integral));
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), item.integral + ""));
            } else {
                // Fallback pairs are: id 1 costs 200 points, id 2 costs 1000, and id 3 costs 2000.
                goodsId = 1;
                integral_exchange_notify1.setText(getString(R.string.vip_date1_l));
                integral_exchange_notify2.setText("200" + getString(R.string.user_integral_integral));
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), "200"));
            }

        } else if (payIndex == 2) {

            if (dataIntegralRuleBean != null && dataIntegralRuleBean.goodslist != null && dataIntegralRuleBean.goodslist.size() >= 3) {
                DataIntegralRuleBean.GoodsList item = dataIntegralRuleBean.goodslist.get(1);
                goodsId = item.id;
                integral_exchange_notify1.setText(item.goods);
                integral_exchange_notify2.setText("" + item.integral + getString(R.string.user_integral_integral));
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), item.integral + ""));
            } else {
                goodsId = 2;
                integral_exchange_notify1.setText(getString(R.string.vip_date2_l));
                integral_exchange_notify2.setText("1000" + getString(R.string.user_integral_integral));
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), "1000"));
            }

        } else if (payIndex == 3) {
            if (dataIntegralRuleBean != null && dataIntegralRuleBean.goodslist != null && dataIntegralRuleBean.goodslist.size() >= 3) {
                DataIntegralRuleBean.GoodsList item = dataIntegralRuleBean.goodslist.get(2);
                goodsId = item.id;
                integral_exchange_notify1.setText(item.goods);
                integral_exchange_notify2.setText("" + item.integral + getString(R.string.user_integral_integral));
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), item.integral + ""));
            } else {
                goodsId = 3;
                integral_exchange_notify1.setText(getString(R.string.vip_date3_l));
                integral_exchange_notify2.setText("2000" + getString(R.string.user_integral_integral));
                integral_exchange_notify_ok.setText(String.format(getString(R.string.user_integral_confirm), "2000"));
            }
        }
    }

    void initToobar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.user_integral_exchange_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == integral_exchange_notify_ok) {
                // Disabled until the response arrives, so repeated taps cannot send duplicate
                // charge requests.
                integral_exchange_notify_ok.setEnabled(false);
                MoboNetUtil.chargeGoods(UserIntegralExchange.this, GlobalUtils.parseInt(mUserInfoBean.id), goodsId, mUserInfoBean.user_accout, mUserInfoBean.token, simpleNetListener);
            }
        }
    };
    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float percent) {

        }

        @Override
        public void onFinish(String result) {
            // Re-enabled on every completion, including a null result. A null result shows no
            // message at all.
            integral_exchange_notify_ok.setEnabled(true);
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    UserIntegralResponse integralResponse = gson.fromJson(result, UserIntegralResponse.class);
                    // Success requires both data == 1 and sso == 1. The success screen's result
                    // then closes this screen.
                    if (integralResponse.data == 1 && integralResponse.sso == 1) {
                        /*
                        支付成功时。进入刷新数据
                         */
                        Intent i = new Intent(UserIntegralExchange.this, VIPPaySuccessActivity.class);
                        /*
                        1-积分兑换
                         */
                        i.putExtra("type", 1);
                        startActivityForResult(i, request_for_vip_success);
                        return;
                    } else if (integralResponse.sso == 0) {
                        Toast.makeText(UserIntegralExchange.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                        GlobalUtils.setUserInfo(UserIntegralExchange.this, null);
                        Intent i = new Intent(UserIntegralExchange.this, LoginActivity.class);
                        startActivity(i);
                    }
                    // A null error becomes an empty suffix, so the toast never ends in "null".
                    String tip = integralResponse.error == null ? "" : integralResponse.error;
                    Toast.makeText(UserIntegralExchange.this, getString(R.string.user_integral_charge_failed) + tip, Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e) {
                    Toast.makeText(UserIntegralExchange.this, getString(R.string.user_integral_charge_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    };

    void login() {
        mUserInfoBean.user_accout = GlobalUtils.getUName(this);
        mUserInfoBean.user_password = GlobalUtils.getUPWD(this);
        mUserInfoBean.d_v_id = LocalDataLib.getInstance(this).getD_v_id() + "";
        MoboNetUtil.userLogin(this, mUserInfoBean, loginSimpleNetListener);
    }

    SimpleNetAsyncTask.SimpleNetListener loginSimpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float percent) {

        }

        @Override
        public void onFinish(String result) {
            try {
                Gson gson = new Gson();
                UserInfoLoginWraper userInfoLoginWraper = gson.fromJson(result, UserInfoLoginWraper.class);
                if (userInfoLoginWraper != null) {
                    if (userInfoLoginWraper.ret) {
                        if (userInfoLoginWraper.data != null) {
                            mUserInfoBean = userInfoLoginWraper.data;
                        }
                        mUserInfoBean.login_state = "1";
                        GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
                    } else {
                        mUserInfoBean.login_state = "0";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
