package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.android.nil_release.net.bean.UserSignBeanWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

/**
 * Shows the user's invitation code and share counters from the cached user info first. It then
 * logs in again to refresh the counters from the server.
 */
public class InvitationCodeActivity extends BaseActivity {
    ImageView header_back;
    TextView header_title, invitation_code, invitation_code_copy, invitation_got_integral_count,
            invitation_rules, invitation_share_user_count;
    ProgressBar loading;

    UserInfoBean mUserInfoBean = null;

    UserSignBeanWraper userSignBeanWraper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);

        // initViews and login dereference mUserInfoBean without a null check, so this must return
        // a bean.
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        // Optional extra. It is only forwarded to UserIntegralActivity when present.
        userSignBeanWraper = (UserSignBeanWraper) getIntent().getSerializableExtra(
                "data");

        initViews();
    }

    void initViews() {
        header_back = (ImageView) findViewById(R.id.header_back);
        header_title = (TextView) findViewById(R.id.header_title);
        invitation_code = (TextView) findViewById(R.id.invitation_code);
        invitation_code_copy = (TextView) findViewById(R.id.invitation_code_copy);
        invitation_got_integral_count = (TextView) findViewById(R.id.invitation_got_integral_count);
        invitation_share_user_count = (TextView) findViewById(R.id.invitation_share_user_count);
        invitation_rules = (TextView) findViewById(R.id.invitation_rules);

        loading = (ProgressBar) findViewById(R.id.loading);

        invitation_rules.setText(Html
                .fromHtml(getString(R.string.invitation_code_rule_content)));

        header_back.setOnClickListener(onClickListener);
        invitation_code_copy.setOnClickListener(onClickListener);
        invitation_rules.setOnClickListener(onClickListener);

        // Cached values appear immediately. A successful login() later overwrites only the two
        // counters; the code text is never refreshed.
        invitation_code.setText(mUserInfoBean.invitation_code);

        invitation_got_integral_count
                .setText(String.format(
                        getString(R.string.invitation_code_total_share_integral),
                        mUserInfoBean.integral_sum));
        invitation_share_user_count.setText(String.format(
                getString(R.string.invitation_code_total_share_users),
                mUserInfoBean.inviter_sum));

        login();
    }

    void login() {
        // Stored credentials are copied onto the bean right before the request, because userLogin
        // takes them from it.
        mUserInfoBean.user_accout = GlobalUtils.getUName(this);
        mUserInfoBean.user_password = GlobalUtils.getUPWD(this);
        MoboNetUtil.userLogin(this, mUserInfoBean,
                new SimpleNetAsyncTask.SimpleNetListener() {
                    @Override
                    public void onProgressUpdate(float progress) {

                    }

                    @Override
                    public void onPre() {

                    }

                    @Override
                    public void onFinish(String result) {
                        // The spinner is hidden on every outcome, including a null result.
                        loading.setVisibility(View.GONE);
                        if (result != null) {
                            try {
                                Gson gson = new Gson();
                                // Malformed JSON throws here. The empty catch swallows it, so the
                                // cached values stay on screen.
                                Object object = gson.fromJson(result,
                                        UserInfoLoginWraper.class);
                                if (object != null) {
                                    UserInfoLoginWraper uilw = (UserInfoLoginWraper) object;
                                    if (uilw.ret) {
                                        if (uilw.data != null) {
                                            // When the server sends no data, the local bean is
                                            // kept but is still marked as logged in and saved.
                                            mUserInfoBean = uilw.data;
                                        }
                                        // Set before saving so the persisted info records the
                                        // logged-in state.
                                        mUserInfoBean.login_state = "1";
                                        GlobalUtils
                                                .setUserInfo(
                                                        getApplicationContext(),
                                                        mUserInfoBean);

                                        invitation_got_integral_count
                                                .setText(String
                                                        .format(getString(R.string.invitation_code_total_share_integral),
                                                                mUserInfoBean.integral_sum));
                                        invitation_share_user_count
                                                .setText(String
                                                        .format(getString(R.string.invitation_code_total_share_users),
                                                                mUserInfoBean.inviter_sum));
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == header_back) {
                finish();
            } else if (view == invitation_code_copy) {
                // 分享
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND); // 设置分享行为
                // The shared text is a link with the user's invitation code appended.
                share_intent.putExtra(Intent.EXTRA_TEXT,
                        "http://203.0.113.10:8000/m/get_invite_html/" + mUserInfoBean.invitation_code); // 添加分享内容
                share_intent.setType("text/plain"); // 设置分享内容的类型
                // Wrapping in a chooser shows the app picker every time instead of reusing a
                // default target.
                share_intent = Intent.createChooser(share_intent,
                        getResources().getText(R.string.share_to));
                startActivity(share_intent);
            } else if (view == invitation_rules) {
                Intent intent = new Intent(InvitationCodeActivity.this,
                        UserIntegralActivity.class);
                // The extra is only added when the activity was started with one.
                if (userSignBeanWraper != null) {
                    intent.putExtra("data", userSignBeanWraper);
                }
                startActivity(intent);
            }
        }
    };
}
