package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.talrolio.android.nil.alipay.PayResult;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.ALiOrderBean;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Payment screen, started by class name. Extras: "index" (1-4, the VIP offer picked in
 * VIPSelectPopupWindows, an entry of DataIntegralRuleBean.pay_orderlist), or
 * "data_key_pay_for_type" with "data_key_pay_order_price" (a reward or a course; a course order adds
 * "data_key_pay_order_array", its course ids, and "data_key_is_course_package"). Alipay asks the
 * server for an order and hands it to PayTask; "9000" is a paid order, which is reported to the
 * server and answered with RESULT_OK and the success page. Anything else leaves the order unpaid.
 */
public class VIPPaySelectActivity extends BaseActivity {
    public static final String DATA_KEY_PAY_FOR_TYPE = "data_key_pay_for_type";
    public static final String DATA_KEY_PAY_ORDER_PRICE = "data_key_pay_order_price";

    ImageView header_back;
    TextView header_title;
    TextView vip_pay_select_detail;
    TextView vip_pay_select_alipay;
    TextView vip_pay_select_wechat;
    ProgressBar loading;

    int index = 0;
    int payForType = 0;
    float price = 0f;
    /** The courses of a course order (CoursePayActivity), and whether they are a package. */
    String[] orderArray = null;
    boolean isCoursePackage = false;
    String orderNo = null;
    UserInfoBean mUserInfoBean;
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay_select);
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);
        payForType = intent.getIntExtra(DATA_KEY_PAY_FOR_TYPE, 0);
        price = intent.getFloatExtra(DATA_KEY_PAY_ORDER_PRICE, 0f);
        orderArray = intent.getStringArrayExtra("data_key_pay_order_array");
        isCoursePackage = intent.getBooleanExtra("data_key_is_course_package", false);

        header_back = (ImageView) findViewById(R.id.header_back);
        header_title = (TextView) findViewById(R.id.header_title);
        vip_pay_select_detail = (TextView) findViewById(R.id.vip_pay_select_detail);
        vip_pay_select_alipay = (TextView) findViewById(R.id.vip_pay_select_alipay);
        vip_pay_select_wechat = (TextView) findViewById(R.id.vip_pay_select_wechat);
        loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        header_title.setText(getString(R.string.vip_pay_select_title));

        DataIntegralRuleBean ruleBean = GlobalUtils.getDataIntegralRuleBean(this);
        if (index > 0 && ruleBean != null && ruleBean.pay_orderlist != null && index <= ruleBean.pay_orderlist.size()) {
            DataIntegralRuleBean.PayOrderList order = ruleBean.pay_orderlist.get(index - 1);
            orderNo = order.orderno;
            price = order.fee / 100f;
            vip_pay_select_detail.setText(order.product_detail + "  " + price);
        } else {
            vip_pay_select_detail.setText(String.valueOf(price));
        }

        header_back.setOnClickListener(onClickListener);
        vip_pay_select_alipay.setOnClickListener(onClickListener);
        vip_pay_select_wechat.setOnClickListener(onClickListener);
        setResult(RESULT_CANCELED);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == header_back) {
                finish();
                return;
            }
            mUserInfoBean = GlobalUtils.getUserInfo(VIPPaySelectActivity.this);
            if (mUserInfoBean == null) {
                startActivity(new Intent(VIPPaySelectActivity.this, LoginActivity.class));
                return;
            }
            if (v == vip_pay_select_alipay) {
                loading.setVisibility(View.VISIBLE);
                MoboNetUtil.payByAli(VIPPaySelectActivity.this, mUserInfoBean.id, orderNo, orderArray, price,
                        payForType, null, isCoursePackage, mUserInfoBean.token, aliOrderListener);
            } else if (v == vip_pay_select_wechat) {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(VIPPaySelectActivity.this, GlobalUtils.WECHAT_APP_ID);
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(VIPPaySelectActivity.this, getString(R.string.user_wechat_uninstall), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VIPPaySelectActivity.this, getString(R.string.vip_pay_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    SimpleNetAsyncTask.SimpleNetListener aliOrderListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onProgressUpdate(float progress) {
        }

        @Override
        public void onPre() {
        }

        @Override
        public void onFinish(String result) {
            ALiOrderBean bean = null;
            try {
                bean = new Gson().fromJson(result, ALiOrderBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean == null || !bean.ret || bean.data == null) {
                onPayFinished(null);
                return;
            }
            final String orderInfo = bean.data.toString();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Map<String, String> raw = new PayTask(VIPPaySelectActivity.this).payV2(orderInfo, true);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPayFinished(new PayResult(raw));
                        }
                    });
                }
            }).start();
        }
    };

    void onPayFinished(PayResult payResult) {
        loading.setVisibility(View.GONE);
        if (payResult != null && "9000".equals(payResult.getResultStatus())) {
            MoboNetUtil.sendAliPayInfo(this, payResult.getJson(mUserInfoBean.id), null);
            setResult(RESULT_OK);
            startActivity(new Intent(this, VIPPaySuccessActivity.class));
            finish();
        } else {
            Toast.makeText(this, getString(R.string.vip_pay_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
