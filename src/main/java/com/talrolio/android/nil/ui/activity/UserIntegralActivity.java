package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserSignBeanWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

/**
 * Shows the user's points total and enables the exchange button only when the total reaches the
 * cost of the first goods entry. On back, it hands the latest sign data to the caller.
 */
public class UserIntegralActivity extends BaseAppCompatActivity {
    Toolbar toolbar;
    TextView user_integral_title2;
    TextView user_integral_rule_content;
    TextView user_integral_total;
    TextView user_integral_exchange_but;
    UserInfoBean mUserInfoBean;
    /**
     * This is the fallback threshold when no rule list is stored. With goodslist[0].integral =
     * 200, a total of 150 disables the button.
     */
    int minExchangeIntegral = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        userSignBeanWraper = (UserSignBeanWraper) getIntent().getSerializableExtra("data");
        if (mUserInfoBean == null) {
            finish();
            return;
        }
        // A missing "data" extra becomes an empty wrapper, so loadData never dereferences null.
        if (userSignBeanWraper == null) {
            userSignBeanWraper = new UserSignBeanWraper();
        }
        // Must be loaded before initViews, which reads the exchange threshold from it.
        dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(this);
        initViews();
        initToobar();
    }

    void initViews() {
        setContentView(R.layout.activity_user_integral);

        user_integral_total = (TextView) findViewById(R.id.user_integral_total);
        user_integral_exchange_but = (TextView) findViewById(R.id.user_integral_exchange_but);
        user_integral_title2 = (TextView) findViewById(R.id.user_integral_title2);
        user_integral_rule_content = (TextView) findViewById(R.id.user_integral_rule_content);

        user_integral_exchange_but.setOnClickListener(onClickListener);
        // Only the first goods entry sets the threshold. An empty or null list keeps the fallback
        // value.
        if (dataIntegralRuleBean != null && dataIntegralRuleBean.goodslist != null && dataIntegralRuleBean.goodslist.size() > 0) {
            minExchangeIntegral = dataIntegralRuleBean.goodslist.get(0).integral;
        }
        loadData();
    }

    void loadData() {
        // Runs again after every refresh, so the button state and label always follow the current
        // total.
        if (userSignBeanWraper.user_integral < minExchangeIntegral) {
            user_integral_exchange_but.setEnabled(false);
            user_integral_exchange_but.setText(getString(R.string.user_integral_charge_no_enough_integral));
            user_integral_exchange_but.setBackgroundColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        } else {
            user_integral_exchange_but.setEnabled(true);
            user_integral_exchange_but.setText(getString(R.string.user_integral_exchange_but_title));
            user_integral_exchange_but.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_color));
        }
        user_integral_total.setText("" + userSignBeanWraper.user_integral);
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == user_integral_exchange_but) {
                showPopWindowForPay();

            }
        }
    };
    /**
     * Matched in onActivityResult. A return under this code triggers a refresh whatever the
     * resultCode is.
     */
    public final static int requestCodePayForVip = 0x6f;
    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
        @Override
        public void onSelect(int index) {
            // The chosen index travels as "index". UserIntegralExchange maps 1, 2 and 3 to the
            // first three goods entries.
            Intent intent = new Intent(UserIntegralActivity.this, UserIntegralExchange.class);
            intent.putExtra("index", index);
            startActivityForResult(intent, requestCodePayForVip);
        }
    };


    VIPMemberActivity.PopupWindowDismissListener popupWindowDismissListener = new VIPMemberActivity().new PopupWindowDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    };

    VIPSelectPopupWindows mBottomSelectPopupWindows;

    void showPopWindowForPay() {
        // A new popup is built on each click. Its dismiss listener restores full opacity.
        mBottomSelectPopupWindows = new VIPSelectPopupWindows(this, 2);
        mBottomSelectPopupWindows.setDataIntegralRuleBean(dataIntegralRuleBean);
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(findViewById(R.id.rootLayout));
        mBottomSelectPopupWindows.setOnDismissListener(popupWindowDismissListener);
        // Dims the window while the popup is open. popupWindowDismissListener sets it back to 1.0.
        backgroundAlpha(0.5f);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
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
                setResultData();
                finish();

            }
        });
    }

    UserSignBeanWraper userSignBeanWraper;
    DataIntegralRuleBean dataIntegralRuleBean;
    SimpleNetAsyncTask.SimpleNetListener signedDataListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float percent) {

        }

        @Override
        public void onFinish(String result) {

            if (result != null) {
                try {
                    Gson gson = new Gson();
                    UserSignBeanWraper integralResponse = new UserSignBeanWraper();
                    // If parsing fails or yields null, the previous wrapper and the displayed
                    // total stay unchanged.
                    integralResponse = gson.fromJson(result, UserSignBeanWraper.class);
                    if (integralResponse != null) {
                        userSignBeanWraper = integralResponse;
                        loadData();
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    void getSignedData() {
        MoboNetUtil.getUserSignCountList(this, GlobalUtils.parseInt(mUserInfoBean.id), signedDataListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCodePayForVip:
                // Re-read because the exchange screen can clear the stored user when the session
                // has expired. Without a user, this screen closes.
                mUserInfoBean = GlobalUtils.getUserInfo(this);
                if (mUserInfoBean == null) {
                    finish();
                    return;
                }
                getSignedData();
                break;
        }
    }

    void setResultData() {
        Intent data = new Intent();
        // The caller receives the wrapper, including any refresh made after an exchange.
        data.putExtra("data", userSignBeanWraper);
        setResult(RESULT_OK, data);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // Back is intercepted so the result is set before finish. The toolbar back arrow does
            // the same.
            case KeyEvent.KEYCODE_BACK:
                setResultData();
                finish();
                return true;

        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_integral_record, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.integral_record) {
            startActivity(new Intent(this, UserIntegralRecordActivity.class));
            return true;
        }

        // Every item is reported as handled, so none reach the superclass.
        return true;
    }
}
