/*
 * Runs one screen that switches between a password login panel and a two-step registration panel
 * (by phone or by email), plus QQ, WeChat and Weibo sign-in. Text watchers, focus listeners and
 * third-party callbacks post message codes to mHandler, which updates tips, icons and button
 * states on the main thread, while one shared onClickListener dispatches every button.
 * Registration runs in a fixed order: account format check, server existence check, an automatic
 * code request with a 60-second countdown, code verification, then password and optional
 * invitation code submission. Each successful login, registration or third-party oauth stores the
 * returned UserInfoBean through GlobalUtils.setUserInfo, hands it to the caller via
 * sendSuccessData and finishes, while changeView resets the shared account, password and bean
 * state whenever the panel changes.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.lib.MoboSkinManager;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.AccessTokenKeeper;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.DialogUserAccountUsed;
import com.talrolio.android.nil.ui.view.RegisterEmailAddPopwindow;
import com.talrolio.android.nil.ui.view.WheelView;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataEncryptBean;
import com.talrolio.android.nil_release.net.bean.DataInvitationCodeVerifyBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册登录界面
 */
public class LoginActivity extends BaseAppCompatActivity {
    /**
     * Request code for the reset-password screen; onActivityResult matches it to show the success
     * toast and return to the login panel.
     */
    public static int REQUEST_RESETPASSWORD = 1;
    /**
     * Boolean extra set to true in the result intent by sendSuccessData, next to the user bean
     * stored under INTENT_KEY_USER.
     */
    public static String INTENT_KEY_REGISTER_SUCCESSED = "INTENT_KEY_REGISTER_SUCCESSED";
    /**
     * Int extra read from the WeChat login broadcast: 1 means a serialized user bean is attached,
     * and any other value, including 0 for a missing extra, is handled as failure.
     */
    public static String INTENT_KEY_WECHAT_LOGIN = "INTENT_KEY_WECHAT_LOGIN";
    /**
     * Message codes 1000 to 1009 are handled in mHandler.handleMessage; this one is posted once a
     * third-party profile has filled mUserInfoBean, and it starts the server oauth request.
     */
    public static final int msg_user_oauth = 1000;//登陆信息完整，向服务器验证用户权限
    public static final int msg_top_image_open = 1001;//顶部图像拉伸
    public static final int msg_top_image_close = 1002;//顶部图像挤缩
    public static final int msg_login_username_text_change = 1003;//登录用户名变化
    public static final int msg_login_password_text_change = 1004;//登录密码变化
    public static final int msg_account_check_text_change = 1005;//注册确认输入框文字变化
    public static final int msg_password_text_change = 1006;//密码输入框文字变化
    /**
     * Posted only when the server reports that a code was sent; its handler unlocks the
     * verification code field.
     */
    public static final int msg_get_code_return = 1007;//获取验证码请求返回
    /**
     * Outcomes of mVerifyCodeListener; the right case sets isCodeRight, which gates the register
     * submit button and the final state of the countdown button.
     */
    public static final int msg_code_verify_right = 1008;//验证码验证返回
    public static final int msg_code_verify_wrong = 1009;//验证码验证返回

    /**
     * Values written to UserInfoBean.oauth_type before the oauth request; mOathListener copies the
     * type back onto the bean the server returns.
     */
    public static final String oauth_type_weixin = "wechat";
    public static final String oauth_type_weibo = "sina";
    public static final String oauth_type_qq = "qq";

    TextView title;//注册登录面板的title
    ImageView back;//关闭按钮

    //注册登录面板的共有按钮(下一步，第三方登录），位于两个面板的下部
    TextView login_forget_password;//忘记密码
    TextView login_submit_button;//登录
    TextView login_button;//切换到登录面板
    TextView register_button;//切换到注册面板
    TextView email_register_button;//邮箱注册
    //此面板中用户名与密码输入框中的删除按钮,显隐密码checkbox,提示信息
    EditText login_username_edittext, login_password_edittext;
    ImageView login_username_delete, login_password_delete;
    CheckBox login_password_hide;
    TextView login_username_tip, login_password_tip;

    ProgressBar loading;
    RegisterEmailAddPopwindow registerEmailAddPopwindow;//注册账户选择
    ImageView top_image;//顶部背景图片，
    View login_layout;//整个登录输入部分布局

    EditText account_check_edittext, register_password_edittext;
    EditText verification_code_edittext;//验证码输入框
    EditText user_account_edittext;//已验证注册账号
    ImageView verification_code_icon;//验证icon
    TextView verification_code_tip, register_password_tip;//验证码提示信息


    LinearLayout account_check_layout;//账户验证部分
    View info_input_layout;//账户信息录入部分
    ImageView account_check_delete;//账户删除按钮
    TextView account_check_button;//下一步
    TextView get_code_button;//获取验证码
    TextView account_check_tip;//验证提示信息
    TextView submit_button;//确定按钮
    ImageView register_password_delete;//用户输入密码删除
    CheckBox register_password_hide;//显示密码选择

    View register_layout;//整个注册面板的布局


    TextView user_login_third_qq, user_login_third_wechat, user_login_third_weibo;//本地登录
    TextView user_login_third_facebook, user_login_third_twitter, user_login_third_google;//海外登录
    RelativeLayout user_login_third, user_login_third_foreign;//第三方登录布局和海外第三方登录布局

    /**
     * Shared by the account check, code request, code verification and register submit; changeView
     * resets it to an empty string, so the code button refuses to send until an account has passed
     * the check.
     */
    String userAccount;//用户账号，可以是邮箱或手机号
    /**
     * Plain text of the last entered password; only its MD5 hash goes into the bean sent to the
     * server, and mLoginListener hashes it again to store login info.
     */
    private String userPasswd;//用户密码
    /**
     * Set only by msg_code_verify_right and cleared by changeView; gates enabling submit_button
     * and keeps the code button disabled when the countdown ends.
     */
    boolean isCodeRight=false;//验证码是否输入正确
    /**
     * Selects the validation (isPhone or isEmail), the empty-field toast, and whether the account
     * is sent as user_tel or user_email; changeView resets it to true and only action 2 sets it
     * false.
     */
    boolean isByPhoneRegister=true;//是否通过手机注册,填写邮箱为后者
    /**
     * At most one timer exists: startTimer cancels any previous one first, and cancelTimer both
     * cancels and nulls it.
     */
    CountDownTimer countDownTimer=null;//倒计时器
    /**
     * Set when the server reports the account already exists; together with savedUserName it lets
     * the used-account dialog prefill the login username.
     */
    boolean doesUserRegistered=false;//用户账号是否为已经注册账号
    /**
     * Agreement checkbox; account_check_button is enabled only while it is checked and the account
     * field holds non-blank text.
     */
    CheckBox checkArgument;
    /**
     * Static so that the static initOpenidAndToken can store the token on the instance created in
     * the QQ click handler; a new instance replaces it on every QQ click.
     */
    static Tencent mTencent;
    /**
     * Request and result bean shared by every flow; server replies replace it, and each changeView
     * call replaces it with an empty bean.
     */
    UserInfoBean mUserInfoBean;
    //sina第三方登录变量
    public AuthInfo mAuthInfo;
    public SsoHandler mSsoHandler;
    public Oauth2AccessToken mAccessToken;
    /**
     * Cleared after it is written into the login field, so a later dialog action does not refill
     * it.
     */
    String savedUserName;//已注册的账号，切换到登录时回填

    /**
     * Result of the last invitation code check; reset to null on any edit of the code field, so
     * only a code verified after its last edit is attached at submit.
     */
    DataInvitationCodeVerifyBean dataInvitationCodeVerifyBean = null;

    RelativeLayout register_invitation_code_layout;//注册邀请码布局
    EditText register_invitation_code_edittext;//注册邀请码输入框
    TextView register_invitation_code_verfying;//注册邀请码验证提示
    TextView register_invitation_code_tip;//注册邀请码提示
    TextView register_invitation_code_failed_msg;//注册邀请码结果信息
    ImageView register_invitation_code_verify_icon;//注册邀请码验证结果图标

    /**
     * Stores the bean and builds a result intent with the user and a true success flag, setting it
     * as RESULT_OK only when state is "1"; the activity finishes in every case, so with another
     * state the caller gets the default result. finish() only schedules closing, so the calls that
     * follow this one in the login and register listeners still run.
     */
    public void sendSuccessData(UserInfoBean userInfoBean, String state) {
        mUserInfoBean = userInfoBean;
        Intent msgIntent = new Intent();
        msgIntent.putExtra("INTENT_KEY_USER", userInfoBean);
        msgIntent.putExtra(INTENT_KEY_REGISTER_SUCCESSED, true);
        if (state.equals("1")) {
            setResult(RESULT_OK, msgIntent);
        }
        this.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initData must run first: it creates the WeChat API and registers the login broadcast
        // receiver that onDestroy unregisters.
        initData();
        initView();
    }

    void initData() {
        mUserInfoBean = new UserInfoBean();
        initWechat();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalUtils.ACTION_WECHAT_LOGIN);
        // From Android O the receiver is registered with RECEIVER_NOT_EXPORTED so that other apps
        // cannot deliver broadcasts to it; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Binds every view, wires watchers and listeners, then selects the login panel; changeView(0)
     * runs before the text watchers are attached, so its setText calls post no messages at
     * startup.
     */
    void initView() {
        checkArgument = findViewById(R.id.checkArgument);
        checkArgument.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same rule as msg_account_check_text_change: the next-step button turns green and
                // enabled only with the agreement checked and a non-blank account, otherwise grey
                // and disabled.
                if (isChecked && !account_check_edittext.getText().toString().trim().equals("")) {
                    account_check_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                    GlobalUtils.dynamicAddImageViewToActivity(LoginActivity.this,
                            account_check_button, "background",
                            R.drawable.btn_rectangle_solid_green);
                    account_check_button.setEnabled(true);
                } else {
                    account_check_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                    account_check_button.setEnabled(false);
                }
            }
        });

        TextView argumentLable = findViewById(R.id.argumentLable);
        // The agreement label string is rendered as HTML; tapping it opens FAQNewActivity with a
        // bundled asset page passed under data_url_key.
        argumentLable.setText(Html.fromHtml(getString(R.string.argument_label)));
        argumentLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FAQNewActivity.class);
                intent.putExtra("data_url_key", "file:///android_asset/agreement.html");
                startActivity(intent);
            }
        });
        back = (ImageView) findViewById(R.id.back);
        top_image = (ImageView) findViewById(R.id.top_image);
        title = (TextView) findViewById(R.id.title);
        login_layout = findViewById(R.id.login_layout);
        login_username_edittext = (EditText) findViewById(R.id.login_username_edittext);
        login_password_edittext = (EditText) findViewById(R.id.login_password_edittext);
        login_username_delete = (ImageView) findViewById(R.id.login_username_delete);
        login_password_delete = (ImageView) findViewById(R.id.login_password_delete);
        login_password_hide = (CheckBox) findViewById(R.id.login_password_hide);
        login_username_tip = (TextView) findViewById(R.id.login_username_tip);
        login_password_tip = (TextView) findViewById(R.id.login_password_tip);
        login_submit_button = (TextView) findViewById(R.id.login_submit_button);
        loading = (ProgressBar) findViewById(R.id.loading);
        register_layout = findViewById(R.id.register_layout);
        account_check_layout = (LinearLayout) findViewById(R.id.account_check_layout);
        info_input_layout = findViewById(R.id.info_input_layout);
        account_check_edittext = (EditText) findViewById(R.id.account_check_edittext);
        user_account_edittext = (EditText) findViewById(R.id.user_account_edittext);
        verification_code_edittext = (EditText) findViewById(R.id.verification_code_edittext);
        register_password_edittext = (EditText) findViewById(R.id.register_password_edittext);
        verification_code_tip = (TextView) findViewById(R.id.verification_code_tip);
        verification_code_icon = (ImageView) findViewById(R.id.verification_code_icon);
        register_password_tip = (TextView) findViewById(R.id.register_password_tip);
        register_password_delete = (ImageView) findViewById(R.id.register_password_delete);
        register_password_hide = (CheckBox) findViewById(R.id.register_password_hide);
        account_check_tip = (TextView) findViewById(R.id.account_check_tip);
        get_code_button = (TextView) findViewById(R.id.get_code_button);
        account_check_delete = (ImageView) findViewById(R.id.account_check_delete);
        account_check_button = (TextView) findViewById(R.id.account_check_button);
        submit_button = (TextView) findViewById(R.id.submit_button);
        age_picker = (WheelView) findViewById(R.id.age_picker);
        register_invitation_code_layout = (RelativeLayout) findViewById(R.id.register_invitation_code_layout);
        register_invitation_code_edittext = (EditText) findViewById(R.id.register_invitation_code_edittext);
        register_invitation_code_verfying = (TextView) findViewById(R.id.register_invitation_code_verfying);
        register_invitation_code_tip = (TextView) findViewById(R.id.register_invitation_code_tip);
        register_invitation_code_failed_msg = (TextView) findViewById(R.id.register_invitation_code_failed_msg);
        register_invitation_code_verify_icon = (ImageView) findViewById(R.id.register_invitation_code_verify_icon);


        // 显示邀请码布局
        register_invitation_code_layout.setVisibility(View.VISIBLE);


        // Fills the wheel from the age_group string array and preselects its last entry.
        ArrayList<String> ages=new ArrayList<>();//数据源列表
        itemArray =getResources().getStringArray(R.array.age_group);
        for (String item:itemArray) {
            ages.add(item);
        }
        age_picker.setItems(ages);
        age_picker.setSeletion(ages.size()-1);
        age_picker.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int i, String s) {
                // The wheel index becomes selectIndex, which the register flow later sends through
                // userUpdateUserAge; an index at or past the array length falls back to
                // defaultSelectIndex.
                if(i>=itemArray.length) selectIndex=defaultSelectIndex;
                else{
                    selectIndex=i;
                }
            }
        });

        login_forget_password = (TextView) findViewById(R.id.login_forget_password);
        register_button = (TextView) findViewById(R.id.register_button);
        login_button = (TextView) findViewById(R.id.login_button);
        email_register_button = (TextView) findViewById(R.id.email_register_button);
        // The email-register switch starts hidden; changeView(1) shows it when the phone
        // registration panel opens and changeView(2) hides it again.
        email_register_button.setVisibility(View.GONE);

        user_login_third_qq = (TextView) findViewById(R.id.user_login_third_qq);
        user_login_third_wechat = (TextView) findViewById(R.id.user_login_third_wechat);
        user_login_third_weibo = (TextView) findViewById(R.id.user_login_third_weibo);
        user_login_third = (RelativeLayout) findViewById(R.id.user_login_third);
        user_login_third_foreign = (RelativeLayout) findViewById(R.id.user_login_third_foreign);
        user_login_third_facebook = (TextView) findViewById(R.id.user_login_third_facebook);
        user_login_third_twitter = (TextView) findViewById(R.id.user_login_third_twitter);
        user_login_third_google = (TextView) findViewById(R.id.user_login_third_google);

        //设置密码的显隐
        login_password_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the characters in plain text and
                // PasswordTransformationMethod masks them; the checkbox is visible only while the
                // password field holds text.
                if (isChecked) {
                    //如果选中，显示密码
                    login_password_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    login_password_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        //设置密码的显隐
        register_password_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same show and hide switch for the registration password field.
                if (isChecked) {
                    //如果选中，显示密码
                    register_password_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    register_password_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        //初始化选择登录面板
        changeView(0);
        login_username_edittext.requestFocus();
        //初始化不显示用户名的错误提示
        login_username_tip.setVisibility(View.GONE);

        login_username_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every username edit posts a message so the handler re-evaluates the delete icon
                // and the submit button from both login fields.
                Message message = new Message();
                message.what = msg_login_username_text_change;
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        login_password_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Message message = new Message();
                message.what = msg_login_password_text_change;
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        account_check_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Posts the button-state message on every edit, then manages the email domain
                // popup once the text contains "@": a popup is created only if none is showing,
                // and for "user@gm" the part after the first "@", "gm", becomes the filter; text
                // ending in "@" skips the filter update.
                Message message = new Message();
                message.what = msg_account_check_text_change;
                mHandler.sendMessage(message);
                if (s != null) {
                    String input = s.toString();
                    // Text without "@" leaves any open popup as it is.
                    if (!input.contains("@")) return;
                    if (registerEmailAddPopwindow == null || !registerEmailAddPopwindow.isShowing()) {
                        registerEmailAddPopwindow = new RegisterEmailAddPopwindow(LoginActivity.this);
                        registerEmailAddPopwindow.setOnEmailAddressSelect(onEmailAddressSelect);
                        registerEmailAddPopwindow.showPopWindow(account_check_edittext);
                    }
                    if(!input.endsWith("@")){
                        registerEmailAddPopwindow.setFilterContent(input.substring(input.indexOf("@")+1));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verification_code_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit that leaves 4 or more trimmed characters sends a verification
                // request, so typing a fifth character sends a second one; the reply comes back
                // through mVerifyCodeListener.
                String code = verification_code_edittext.getEditableText().toString().trim();
                if (code.length() >= 4) {

                    mUserInfoBean.code = code;
                    mUserInfoBean.user_accout = userAccount;
                    // The check uses MoboNetUtil.userCheckResetPasswordCode with the code and the
                    // account from the earlier account check set on the shared bean.
                    MoboNetUtil.userCheckResetPasswordCode(LoginActivity.this, mUserInfoBean, mVerifyCodeListener);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        register_password_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Message message = new Message();
                message.what = msg_password_text_change;
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        register_invitation_code_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any edit invalidates the previous result: the stored verification is dropped and the
            // tip, result message, icon and verifying label are hidden until a new check finishes.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 改变状态，将提示，图标，问题恢复到初始状态
                dataInvitationCodeVerifyBean = null;
                if (register_invitation_code_failed_msg.isShown()) {
                    register_invitation_code_failed_msg.setVisibility(View.GONE);
                }

                if (register_invitation_code_tip.isShown()) {
                    register_invitation_code_tip.setVisibility(View.GONE);
                }

                if (register_invitation_code_verify_icon.isShown()) {
                    register_invitation_code_verify_icon.setVisibility(View.GONE);
                }

                if (register_invitation_code_verfying.isShown()) {
                    register_invitation_code_verfying.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 10 characters starts server verification; the field is disabled while
                // the request runs and invitationCodeVerifyListener re-enables it, so the input
                // cannot change mid-request.
                if (s != null && s.length() == 10) {
                    register_invitation_code_edittext.setEnabled(false);
                    register_invitation_code_verfying.setVisibility(View.VISIBLE);
                    MoboNetUtil.registerVerifyInvitationCode(LoginActivity.this,
                            s.toString(), invitationCodeVerifyListener);
                }
            }
        });
        // Any focus change on the login button, gained or lost, posts msg_top_image_open.
        login_submit_button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Message message = new Message();
                message.what = msg_top_image_open;
                mHandler.sendMessage(message);
            }
        });
        // Username focus opens the header image and password focus closes it; both go through
        // onFocusChangeListener.
        login_username_edittext.setOnFocusChangeListener(onFocusChangeListener);
        login_password_edittext.setOnFocusChangeListener(onFocusChangeListener);
        back.setOnClickListener(onClickListener);

        // All buttons share one onClickListener that branches on the clicked view.
        login_submit_button.setOnClickListener(onClickListener);
        account_check_button.setOnClickListener(onClickListener);
        submit_button.setOnClickListener(onClickListener);
        login_forget_password.setOnClickListener(onClickListener);
        register_button.setOnClickListener(onClickListener);
        login_button.setOnClickListener(onClickListener);
        email_register_button.setOnClickListener(onClickListener);
        user_login_third_qq.setOnClickListener(onClickListener);
        user_login_third_wechat.setOnClickListener(onClickListener);
        user_login_third_weibo.setOnClickListener(onClickListener);
        user_login_third_facebook.setOnClickListener(onClickListener);
        user_login_third_twitter.setOnClickListener(onClickListener);
        user_login_third_google.setOnClickListener(onClickListener);
        login_username_delete.setOnClickListener(onClickListener);
        login_password_delete.setOnClickListener(onClickListener);
        account_check_delete.setOnClickListener(onClickListener);
        register_password_delete.setOnClickListener(onClickListener);
        register_invitation_code_verify_icon.setOnClickListener(onClickListener);


        get_code_button.setOnClickListener(onClickListener);

        //第三方登录入口均隐藏
        if (PlayerInfo.getPlayerInfo(this).isNoplug() || PlayerInfo.getPlayerInfo(this).isNoad()) {
            user_login_third.setVisibility(View.GONE);
            user_login_third_foreign.setVisibility(View.GONE);
        } else {
            user_login_third.setVisibility(View.GONE);
            user_login_third_foreign.setVisibility(View.GONE);
        }
    }

    /**
     * Only focus gains act; losing focus changes nothing, so the header image keeps whatever state
     * the last focused field set.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v == login_username_edittext) {
                    Message message = new Message();
                    message.what = msg_top_image_open;
                    mHandler.sendMessage(message);
                } else if (v == login_password_edittext) {
                    Message message = new Message();
                    message.what = msg_top_image_close;
                    mHandler.sendMessage(message);
                }
            }
        }
    };
    /**
     * Central click dispatcher: login, registration steps, panel switches, field clearing and the
     * three third-party sign-ins each branch on identity comparison with the clicked view.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (back == v) {
                LoginActivity.this.finish();
            } else if (v == login_submit_button) {
                // Login, account check and register submit each check connectivity first and only
                // show a toast when offline.
                if(!GlobalNetUtils.isNetworkEnable(LoginActivity.this)){
                    Toast.makeText(LoginActivity.this,getString(R.string.no_net),Toast.LENGTH_SHORT).show();
                    return;
                }
                //请求登录接口
                userAccount = login_username_edittext.getText().toString().trim();
                userPasswd = login_password_edittext.getText().toString().trim();
                // A blank username or password after trimming stops with a toast; otherwise the
                // password is sent as its MD5 hash together with the device identity, and the
                // progress bar stays until mLoginListener hides it.
                if (userAccount == "" || userAccount.equals("")) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_name_null_tip), Toast.LENGTH_SHORT).show();
                } else if (userPasswd == "" || userPasswd.equals("")) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_password_null_tip), Toast.LENGTH_SHORT).show();
                } else {
                    mUserInfoBean.user_accout = userAccount;
                    mUserInfoBean.user_password = MD5CheckLib.getMD5String(userPasswd);
                    applyDeviceIdentity(mUserInfoBean);
                    loading.setVisibility(View.VISIBLE);
                    MoboNetUtil.userLogin(LoginActivity.this, mUserInfoBean, mLoginListener);
                }
            } else if (v == account_check_button) {//校验账号格式并检查是否已注册
                if(!GlobalNetUtils.isNetworkEnable(LoginActivity.this)){
                    Toast.makeText(LoginActivity.this,getString(R.string.no_net),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Validation order: empty field first, then email format in email mode or phone
                // format in phone mode; the empty-field message also depends on the mode.
                String account = account_check_edittext.getText().toString().trim();
                if (account == "" || account.equals("")) {
                    if (isByPhoneRegister)
                        Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_phone_num_null_tip), Toast.LENGTH_SHORT).show();
                    else Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_email_null_tip), Toast.LENGTH_SHORT).show();
                } else if (!isByPhoneRegister&&!GlobalUtils.isEmail(account)) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_email_format_error_tip), Toast.LENGTH_SHORT).show();
                } else if (isByPhoneRegister&&!GlobalUtils.isPhone(account)) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_phone_format_error_tip), Toast.LENGTH_SHORT).show();
                } else {
                    // userAccount is set only after validation; the existence check sends the
                    // account as user_tel in phone mode or user_email in email mode, the other
                    // left empty, in a separate bean so the shared one is not touched.
                    doesUserRegistered = false;
                    userAccount = account;
                    UserInfoBean tempUserInfoBean=new UserInfoBean();
                    if(isByPhoneRegister) {
                        tempUserInfoBean.user_email = "";
                        tempUserInfoBean.user_tel =userAccount;
                    }
                    else {
                        tempUserInfoBean.user_email = userAccount;
                        tempUserInfoBean.user_tel = "";
                    }
                    MoboNetUtil.userCheck(LoginActivity.this, tempUserInfoBean, mUserCheckListener);
                }
            } else if (v == get_code_button) {
                // Blocks the code request until an account has passed the check, since changeView
                // resets userAccount to empty.
                if (userAccount == null || userAccount.equals("")) {
                    Toast.makeText(LoginActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request is sent so the button locks at once;
                // mGetCodeListener cancels it if sending fails.
                startTimer();
                mUserInfoBean.user_accout = userAccount;
                mUserInfoBean.flog = "1";
                // Email accounts use the email code request and anything else the phone request;
                // flog is "1" in both branches.
                if (GlobalUtils.isEmail(userAccount)) {//如果为邮箱
                    MoboNetUtil.userGetCodeByEmail(LoginActivity.this, mUserInfoBean, mGetCodeListener);
                } else {
                    mUserInfoBean.flog = "1";
                    MoboNetUtil.userGetCodeByPhone(LoginActivity.this, mUserInfoBean, mGetCodeListener);
                }
            } else if (v == submit_button) {
                if(!GlobalNetUtils.isNetworkEnable(LoginActivity.this)){
                    Toast.makeText(LoginActivity.this,getString(R.string.no_net),Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i("注册==", "注册");

                // The trimmed password must be 6 to 20 characters; each failure writes the same
                // message to register_password_tip and a toast, so 5 characters hits the too-short
                // message and 21 characters the too-long one.
                userPasswd = register_password_edittext.getText().toString().trim();
                if (userPasswd == "" || userPasswd.equals("")) {
                    register_password_tip.setText(LoginActivity.this.getResources().getString(R.string.user_password_null_tip));
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_password_null_tip), Toast.LENGTH_SHORT).show();
                } else if (userPasswd.length() < 6) {
                    register_password_tip.setText(LoginActivity.this.getResources().getString(R.string.user_password_less_tip));
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_password_less_tip), Toast.LENGTH_SHORT).show();
                } else if (userPasswd.length() > 20) {
                    register_password_tip.setText(LoginActivity.this.getResources().getString(R.string.user_password_max_tip));
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_password_max_tip), Toast.LENGTH_SHORT).show();
                } else {

                    // code and invitation_code are cleared so values left on the shared bean by
                    // the code check or an earlier attempt are not sent.
                    mUserInfoBean.code = null;
                    mUserInfoBean.invitation_code = null;
                    mUserInfoBean.user_password = MD5CheckLib.getMD5String(userPasswd);
                    mUserInfoBean.user_accout = userAccount;

                    // 邀请码已验证通过时随注册信息一起上传
                    if (dataInvitationCodeVerifyBean != null &&
                            dataInvitationCodeVerifyBean.data != null &&
                            dataInvitationCodeVerifyBean.data.invitation_code != null &&
                            dataInvitationCodeVerifyBean.data.invitation_code.length() == 10) {
                        mUserInfoBean.invitation_code = dataInvitationCodeVerifyBean.data.invitation_code;
                    }

                    // flog is "1" when userAccount is an email address and "2" otherwise.
                    if (GlobalUtils.isEmail(userAccount)) {
                        mUserInfoBean.flog = "1";
                    } else {
                        mUserInfoBean.flog = "2";
                    }
                    applyDeviceIdentity(mUserInfoBean);
                    //注册账户
                    MoboNetUtil.userRegister(LoginActivity.this, mUserInfoBean, mRegisterListener);
                }
            } else if (v == login_forget_password) {
                //点击忘记密码之后的操作
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                // Started for a result so onActivityResult can react to REQUEST_RESETPASSWORD.
                startActivityForResult(intent, REQUEST_RESETPASSWORD);
            } else if (v == register_button) {
                // Panel switches: 1 is phone registration, 0 login, 2 email registration; each
                // call also resets account, password, bean and code state.
                changeView(1);
            } else if (v == login_button) {
                changeView(0);
            } else if (v == email_register_button) {
                changeView(2);
            } else if (v == login_username_delete) {
                // Clearing a field fires its text watcher, which hides the delete icon and
                // disables the related button.
                login_username_edittext.setText("");
            } else if (v == login_password_delete) {
                login_password_edittext.setText("");
            } else if (v == account_check_delete) {
                account_check_edittext.setText("");
            } else if (v == register_password_delete) {
                register_password_edittext.setText("");
            } else if (v == user_login_third_qq) {
                // QQ sign-in needs the client app installed; a fresh Tencent instance is created
                // per click and stored in the static mTencent before login starts.
                if (!GlobalUtils.isThirdClientAvailable(LoginActivity.this, "QQ")) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_qq_uninstall), Toast.LENGTH_SHORT).show();
                    return;
                }
                mTencent = Tencent.createInstance(GlobalUtils.QQ_APP_ID, getApplicationContext());
                loginQQ();
            } else if (v == user_login_third_wechat) {
                // isWechatClick blocks repeated auth requests; only a failure broadcast clears it,
                // while success continues through msg_user_oauth.
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_wechat_uninstall), Toast.LENGTH_SHORT).show();
                } else if (!isWechatClick) {//防止重复发起授权
                    isWechatClick = true;
                    // The WeChat result does not return here: it arrives as a
                    // GlobalUtils.ACTION_WECHAT_LOGIN broadcast handled by broadcastReceiver.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "mobo_wx_login";
                    wxApi.sendReq(req);
                }
            } else if (v == user_login_third_weibo) {
                // Weibo authorizes through SsoHandler; onActivityResult forwards the result to
                // authorizeCallBack, which calls AuthListener.
                if (!GlobalUtils.isThirdClientAvailable(LoginActivity.this, "sina")) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_weibo_uninstall), Toast.LENGTH_SHORT).show();
                    return;
                }
                mAuthInfo = new AuthInfo(LoginActivity.this, GlobalUtils.SINA_APP_ID, "https://api.weibo.com/oauth2/default.html", "");
                mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
                mSsoHandler.authorize(AuthListener);
            } else if (v == register_invitation_code_verify_icon) {
                // Tapping the result icon clears the invitation code, and the watcher then resets
                // the verification state.
                register_invitation_code_edittext.setText("");
            }
        }
    };

    /**
     * Logs out any still-valid QQ session so each click starts a new login, then requests the
     * "all" scope with loginListener as the callback.
     */
    public void loginQQ() {
        if (mTencent.isSessionValid()) {
            mTencent.logout(this);
        }
        mTencent.login(this, "all", loginListener);
    }

    /**
     * Receives QQ login results, both directly and via onActivityResult; after the null and empty
     * checks in BaseUiListener it stores the token and openid, then fetches the profile.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    /**
     * 从QQ登录返回的JSONObject中取出openid与access_token
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        // A missing key makes getString throw and the exception is swallowed, leaving mTencent
        // unchanged; the token, expiry and openid are stored only when all three are non-empty.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取用户个人信息
     */
    private void updateUserInfo() {
        // Runs only with a valid QQ session; the profile response must contain nickname, and then
        // nickname, the figureurl_qq_2 avatar, the openid and the qq type are put on mUserInfoBean
        // before msg_user_oauth is posted.
        if (mTencent != null && mTencent.isSessionValid()) {
            UserInfo info = new UserInfo(LoginActivity.this, mTencent.getQQToken());
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(final Object response) {
                    JSONObject json = (JSONObject) response;
                    if (json.has("nickname")) {//验证是否为用户信息
                        try {
                            mUserInfoBean.openid = mTencent.getOpenId();
                            mUserInfoBean.oauth_type = oauth_type_qq;
                            mUserInfoBean.user_name = json.getString("nickname");
                            mUserInfoBean.user_avatar_app = json.getString("figureurl_qq_2");
                            mUserInfoBean.login_state = "1";
                            // Posting to mHandler instead of calling the oauth request directly
                            // runs it on the thread that owns the handler.
                            Message message = new Message();
                            message.what = msg_user_oauth;
                            mHandler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    // Errors and cancellation of the profile request both show the same failure
                    // toast.
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_get_trid_error_tip), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_get_trid_error_tip), Toast.LENGTH_SHORT).show();
                }
            };
            info.getUserInfo(listener);
        }
    }


    /**
     * Base for QQ callbacks: a null response or an empty JSON object shows a failure toast, any
     * other response goes to doComplete, whose default only logs; errors and cancellation are only
     * logged.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_login_fail_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_login_fail_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            Log.i("QQ登录成功返回结果-", "fields=" + jsonResponse.length());
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
            Log.e("", "QQ login doComplete..");
        }

        @Override
        public void onError(UiError e) {
            Log.e("", "QQ login onError..");
        }

        @Override
        public void onCancel() {
            Log.e("", "QQ login onCancel..");
        }
    }

    //微信API
    IWXAPI wxApi;

    /**
     * Creates and registers the WeChat API once from initData; the click handler uses it to check
     * installation and send the auth request.
     */
    void initWechat() {
        wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, GlobalUtils.WECHAT_APP_ID);
        wxApi.registerApp(GlobalUtils.WECHAT_APP_ID);
    }

    boolean isWechatClick = false;

    /**
     * Every result is offered to the QQ SDK, to the Weibo handler when one exists, and to the
     * reset-password check, so these branches are not exclusive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        // For request code 10100 with RESULT_OK the data is also passed to
        // Tencent.handleResultData with the same listener.
        if (requestCode == 10100) {
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, loginListener);
            }
        }
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // A reset counts as successful only with a true INTENT_KEY_RESET_SUCCESS extra; the screen
        // then returns to the login panel with cleared fields.
        if (requestCode == REQUEST_RESETPASSWORD && data != null && data.hasExtra(ResetPasswordActivity.INTENT_KEY_RESET_SUCCESS)
                && data.getBooleanExtra(ResetPasswordActivity.INTENT_KEY_RESET_SUCCESS, false)) {
            Toast.makeText(this, getResources().getString(R.string.user_modify_password_success), Toast.LENGTH_LONG).show();
            changeView(0);
        }
    }

    /**
     * Pairs with initData: unregisters the WeChat broadcast receiver and cancels any running
     * countdown so its ticks stop touching the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        cancelTimer();
    }

    /**
     * Labels from R.array.age_group, kept so onSelected can bound-check the wheel index.
     */
    String[] itemArray = null;
    /**
     * Age index used for selectIndex until the wheel reports a selection, and for any out-of-range
     * index.
     */
    final int defaultSelectIndex=9;
    int selectIndex = defaultSelectIndex;

    WheelView age_picker;

    /**
     * Created on the main thread with no explicit Looper, so its messages are handled there; text
     * watchers, focus listeners and third-party callbacks post their message codes here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_user_oauth:
                    // Stored account login info is cleared to null before the oauth request, then
                    // the device identity is attached and mOathListener handles the reply.
                    GlobalUtils.setLoginInfo(LoginActivity.this, null, null);
                    applyDeviceIdentity(mUserInfoBean);
                    MoboNetUtil.userOauth(LoginActivity.this, mUserInfoBean, mOathListener);
                    break;
                // Focus on the username field or the login button shows the open header image,
                // focus on the password field the closed one.
                case msg_top_image_open:
                    top_image.setImageResource(R.drawable.register_title_bgimg_open);
                    break;
                case msg_top_image_close:
                    top_image.setImageResource(R.drawable.register_title_bgimg_close);
                    break;
                case msg_login_username_text_change:
                    // Submit turns green and enabled only when both fields hold non-blank text; an
                    // empty username hides its delete icon and disables submit whatever the
                    // password holds.
                    login_username_tip.setText("");
                    if (!login_username_edittext.getText().toString().trim().equals("")) {
                        login_username_delete.setVisibility(View.VISIBLE);
                        if (login_password_edittext.getText() != null && !login_password_edittext.getText().toString().trim().equals("")) {
                            login_submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                            login_submit_button.setEnabled(true);
                            GlobalUtils.dynamicAddImageViewToActivity(LoginActivity.this,
                                    login_submit_button, "background",
                                    R.drawable.btn_rectangle_solid_green);
                        }
                    } else {
                        login_username_delete.setVisibility(View.GONE);
                        login_submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                        login_submit_button.setEnabled(false);
                    }
                    break;
                case msg_login_password_text_change:
                    // Same rule seen from the password side; the show-password checkbox is visible
                    // only while the password holds text.
                    login_password_tip.setText("");
                    if (!login_password_edittext.getText().toString().trim().equals("")) {
                        login_password_delete.setVisibility(View.VISIBLE);
                        login_password_hide.setVisibility(View.VISIBLE);
                        if (login_username_edittext.getText() != null && !login_username_edittext.getText().toString().trim().equals("")) {
                            login_submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                            GlobalUtils.dynamicAddImageViewToActivity(LoginActivity.this,
                                    login_submit_button, "background",
                                    R.drawable.btn_rectangle_solid_green);
                            login_submit_button.setEnabled(true);
                        }
                    } else {
                        login_password_delete.setVisibility(View.GONE);
                        login_password_hide.setVisibility(View.GONE);
                        login_submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                        login_submit_button.setEnabled(false);
                    }
                    break;
                case msg_account_check_text_change:
                    // The next-step button needs both a non-blank account and the agreement
                    // checkbox, matching the checkbox listener in initView.
                    if (!account_check_edittext.getText().toString().trim().equals("")) {
                        account_check_delete.setVisibility(View.VISIBLE);
                        if(checkArgument.isChecked()){
                            account_check_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                            GlobalUtils.dynamicAddImageViewToActivity(LoginActivity.this, account_check_button,
                                    "background", R.drawable.btn_rectangle_solid_green);
                            account_check_button.setEnabled(true);
                        }else{
                            account_check_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                            account_check_button.setEnabled(false);
                        }
                    } else {
                        account_check_delete.setVisibility(View.GONE);
                        account_check_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                        account_check_button.setEnabled(false);
                    }
                    break;
                case msg_password_text_change:
                    // register_password_edittext stays disabled until msg_code_verify_right
                    // enables it after setting isCodeRight; clearing the field hides its icons and
                    // disables submit.
                    if (!register_password_edittext.getText().toString().trim().equals("")) {
                        register_password_delete.setVisibility(View.VISIBLE);
                        register_password_hide.setVisibility(View.VISIBLE);
                        if (isCodeRight) {
                            submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                            GlobalUtils.dynamicAddImageViewToActivity(LoginActivity.this, submit_button, "background", R.drawable.btn_rectangle_solid_green);
                            submit_button.setEnabled(true);
                        }
                    } else {
                        register_password_delete.setVisibility(View.GONE);
                        register_password_hide.setVisibility(View.GONE);
                        submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                        submit_button.setEnabled(false);
                    }
                    break;
                case msg_get_code_return:
                    // The code field stays disabled until the server confirms a code was sent.
                    verification_code_edittext.setEnabled(true);
                    break;
                case msg_code_verify_right:
                    // Locks the verified code so its watcher cannot send again, and unlocks the
                    // password field.
                    isCodeRight = true;
                    verification_code_edittext.setEnabled(false);
                    register_password_edittext.setEnabled(true);
                    verification_code_tip.setVisibility(View.GONE);
                    verification_code_icon.setVisibility(View.VISIBLE);
                    verification_code_icon.setBackgroundResource(R.drawable.register_form_icon_right);
                    break;
                case msg_code_verify_wrong:
                    // A wrong code leaves the field editable; each further edit of 4 or more
                    // characters verifies again.
                    verification_code_tip.setVisibility(View.VISIBLE);
                    verification_code_icon.setVisibility(View.VISIBLE);
                    verification_code_tip.setText(getResources().getString(R.string.user_verify_code_wrong));
                    verification_code_icon.setBackgroundResource(R.drawable.register_form_icon_wrong);

                    break;
            }
        }
    };

    /**
     * 校验验证码
     */
    SimpleNetAsyncTask.SimpleNetListener mVerifyCodeListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // Parses the reply into UserInfoLoginWraper and maps ret to the right or wrong
            // message; a null parse result posts nothing, and an exception shows a toast with
            // empty text.
            try {
                UserInfoLoginWraper user = new Gson().fromJson(result, UserInfoLoginWraper.class);//解析返回的json数据
                if (user != null) {
                    if (user.ret) {
                        Message message = new Message();
                        message.what = msg_code_verify_right;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = msg_code_verify_wrong;
                        mHandler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgressUpdate(float current) {

        }
    };
    /**
     * 获取验证码请求监听器
     */
    SimpleNetAsyncTask.SimpleNetListener mGetCodeListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // Success only unlocks the code field; ret false, a null parse result and an exception
            // all cancel the countdown and restore a green "get again" button, with the server's
            // error text or a generic failure toast.
            try {
                UserInfoLoginWraper user = new Gson().fromJson(result, UserInfoLoginWraper.class);//解析返回的json数据
                if (user != null) {
                    if (user.ret) {
                        Message message = new Message();
                        message.what = msg_get_code_return;
                        mHandler.sendMessage(message);
                    } else {
                        cancelTimer();
                        get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                        get_code_button.setEnabled(true);
                        get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                        GlobalUtils.dynamicAddImageViewToActivity(LoginActivity.this,
                                get_code_button, "background",
                                R.drawable.btn_rectangle_solid_green);
                        Toast.makeText(LoginActivity.this, user.error, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    cancelTimer();
                    get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                    get_code_button.setEnabled(true);
                    get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                    GlobalUtils.dynamicAddImageViewToActivity(LoginActivity.this,
                            get_code_button, "background",
                            R.drawable.btn_rectangle_solid_green);
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_get_verify_code_fail), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                cancelTimer();
                get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                get_code_button.setEnabled(true);
                get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                GlobalUtils.dynamicAddImageViewToActivity(LoginActivity.this,
                        get_code_button, "background",
                        R.drawable.btn_rectangle_solid_green);
                Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_get_verify_code_fail), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressUpdate(float current) {

        }
    };
    /**
     * 无论是邮箱还是手机都要判断账号是否注册过
     */
    SimpleNetAsyncTask.SimpleNetListener mUserCheckListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // ret true is handled as an unused account: the check panel gives way to the input
            // panel, the account is shown as hint, and a code is requested at once; otherwise the
            // account is remembered and the used-account dialog opens.
            try {
                UserInfoLoginWraper user = new Gson().fromJson(result, UserInfoLoginWraper.class);//解析返回的json数据
                if (user != null) {
                    if (user.ret) {//账号未注册过进入注册页面
                        account_check_layout.setVisibility(View.GONE);
                        info_input_layout.setVisibility(View.VISIBLE);
                        user_account_edittext.setHint(userAccount);
                        // performClick runs the get-code branch with userAccount already set by
                        // the account check.
                        get_code_button.performClick();
                    } else {
                        doesUserRegistered = true;
                        savedUserName = userAccount;
                        DialogUserAccountUsed dialogUserAccountUsed = new DialogUserAccountUsed(LoginActivity.this);
                        String format = LoginActivity.this.getString(R.string.user_account_used_tip);
                        // The tip is formatted with the email wording first and replaced with the
                        // phone wording in phone mode.
                        String accountTip = String.format(format, getResources().getString(R.string.user_email));
                        if (isByPhoneRegister)
                            accountTip = String.format(LoginActivity.this.getString(R.string.user_account_used_tip), getResources().getString(R.string.user_phone_number));
                        dialogUserAccountUsed.setMessage(accountTip);
                        dialogUserAccountUsed.setDialogActionListener(dialogActionListener);
                        dialogUserAccountUsed.showDialog();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_connect_error_tip), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgressUpdate(float current) {

        }
    };
    /**
     * 登录请求监听器
     */
    SimpleNetAsyncTask.SimpleNetListener mLoginListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            //解析返回的json数据
            try {
                // The progress bar is hidden before parsing, so it clears even when parsing fails.
                loading.setVisibility(View.GONE);
                UserInfoLoginWraper user = new Gson().fromJson(result, UserInfoLoginWraper.class);
                if (user != null) {
                    if (user.ret) {
                        // When the server returns data it replaces the request bean, and account
                        // plus MD5 password are written back onto it; without data the request
                        // bean, which already holds them, is kept.
                        if (user.data != null) {
                            // Stored login info holds the account and the password hash, computed
                            // again from userPasswd.
                            GlobalUtils.setLoginInfo(LoginActivity.this, userAccount, MD5CheckLib.getMD5String(userPasswd));
                            mUserInfoBean = user.data;
                            mUserInfoBean.user_accout = userAccount;
                            mUserInfoBean.user_password = MD5CheckLib.getMD5String(userPasswd);
                        }
                        // Device identity is applied again because the server bean replaces the
                        // one that carried it.
                        applyDeviceIdentity(mUserInfoBean);
                        mUserInfoBean.login_state = "1";
                        GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
                        Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_login_success_tip), Toast.LENGTH_SHORT).show();
                        // Success is reported and finish is called, yet the encrypted-data sync
                        // and skin reload below still run in this callback.
                        sendSuccessData(mUserInfoBean, mUserInfoBean.login_state);
                        // 获取云端的加密数据，与本地数据合并
                        MoboNetUtil.getEncryptData(LoginActivity.this, mUserInfoBean.id, "" + LocalDataLib.getInstance(LoginActivity.this).getD_v_id(), encryptListener);
                        if (GlobalUtils.isVip(LoginActivity.this) || mUserInfoBean.skin_remaining_days > 0) {
                            // VIP或皮肤仍在有效期内时重新加载皮肤
                            MoboSkinManager.getInstance().loadSkin(LoginActivity.this);
                        }
                    } else {
                        // A failed login marks the bean with state "0" and shows the server's
                        // error text.
                        mUserInfoBean.login_state = "0";
                        Toast.makeText(LoginActivity.this, user.error, Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_connect_error_tip), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgressUpdate(float current) {

        }
    };
    /**
     * 注册请求监听器
     */
    SimpleNetAsyncTask.SimpleNetListener mRegisterListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            try {
                Gson mGson = new Gson();
                // A null result does nothing: no toast and no state change.
                if (result != null) {
                    UserInfoLoginWraper user = mGson.fromJson(result, UserInfoLoginWraper.class);//解析返回的json数据
                    if (user != null) {
                        if (user.ret) {
                            if (user.data != null) {
                                // Login info is saved from the request bean before it is replaced,
                                // because that bean holds the submitted account and password hash.
                                GlobalUtils.setLoginInfo(LoginActivity.this, mUserInfoBean.user_accout, mUserInfoBean.user_password);
                                mUserInfoBean = user.data;
                            }
                            applyDeviceIdentity(mUserInfoBean);
                            mUserInfoBean.login_state = "1";
                            GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
                            Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_register_success_tip), Toast.LENGTH_SHORT).show();
                            sendSuccessData(mUserInfoBean, mUserInfoBean.login_state);
                            // 获取云端的加密数据，与本地数据合并
                            MoboNetUtil.getEncryptData(LoginActivity.this, mUserInfoBean.id, "" + LocalDataLib.getInstance(LoginActivity.this).getD_v_id(), encryptListener);
                            // The wheel's age index is sent with the new id and token; when that
                            // reply carries data it becomes the stored user bean again, with
                            // device identity and state "1".
                            MoboNetUtil.userUpdateUserAge(LoginActivity.this, GlobalUtils.parseInt(mUserInfoBean.id), selectIndex, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
                                @Override
                                public void onPre() {

                                }

                                @Override
                                public void onFinish(String result) {
                                    Gson gson = new Gson();
                                    UserInfoLoginWraper user = gson.fromJson(result, UserInfoLoginWraper.class);//解析返回的json数据
                                    if (user != null) {
                                        if (user.ret) {
                                            if (user.data != null) {
                                                mUserInfoBean = user.data;
                                                applyDeviceIdentity(mUserInfoBean);
                                                mUserInfoBean.login_state = "1";
                                                GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onProgressUpdate(float current) {

                                }
                            });
                            // Registration success also starts VIPPaySuccessActivity with type
                            // extra 1001; this runs after sendSuccessData has called finish.
                            Intent it = new Intent(LoginActivity.this, VIPPaySuccessActivity.class);
                            it.putExtra("type", 1001);
                            startActivity(it);
                        } else {
                            mUserInfoBean.login_state = "0";
                            Toast.makeText(LoginActivity.this, user.error, Toast.LENGTH_SHORT).show();
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_connect_error_tip), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgressUpdate(float current) {

        }
    };
    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int type, int action, HashMap<String, Object> args) {
            // Cancel clears the flag and the account field; any other action switches to the login
            // panel and fills in the remembered account. The click must come first because
            // changeView(0) clears the username field.
            if (action == DialogLibBase.ACTION_ID_CANCEL) {
                if (type == DialogLibBase.DIALOG_ID_USER_ACCOUNT_USED) {
                    doesUserRegistered = false;
                    account_check_edittext.setText("");
                }
            } else {
                if (type == DialogLibBase.DIALOG_ID_USER_ACCOUNT_USED) {
                    login_button.performClick();
                    if (doesUserRegistered && savedUserName != null) {
                        login_username_edittext.setText(savedUserName);
                        doesUserRegistered = false;
                        savedUserName = null;
                    }

                }
            }
        }
    };
    SimpleNetAsyncTask.SimpleNetListener encryptListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {

            // When the reply has ret true, remote data is merged into local storage; with no data
            // but enable set, a local key is fetched or created. Parse errors are ignored and the
            // final getOrCreateDataEncrypt call runs for every result.
            LocalDataManager localDataManager = LocalDataManager.getInstance(LoginActivity.this);
            if (result != null) {
                try {
                    DataEncryptBean remote = new Gson().fromJson(result, DataEncryptBean.class);
                    if (remote != null && remote.ret) {
                        if (remote.data != null) {
                            // 根据云端数据更新本地
                            localDataManager.mergeRemoteDataEncrypt(LoginActivity.this, remote.data);
                        } else if (remote.enable) {
                            // 云端无数据但已启用时，获取或创建本地密钥
                            localDataManager.getOrCreateDataEncrypt(LoginActivity.this);
                        }
                    }
                } catch (Exception e) {

                }
            }
            // 无论结果如何都获取或创建密钥
            localDataManager.getOrCreateDataEncrypt(LoginActivity.this);
        }

        @Override
        public void onProgressUpdate(float current) {

        }
    };

    SimpleNetAsyncTask.SimpleNetListener invitationCodeVerifyListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // Whatever the outcome, the field is re-enabled, the verifying label hidden, and the
            // tip, icon and result message shown.
            register_invitation_code_edittext.setEnabled(true);
            register_invitation_code_tip.setVisibility(View.VISIBLE);
            register_invitation_code_verify_icon.setVisibility(View.VISIBLE);
            register_invitation_code_verfying.setVisibility(View.GONE);
            register_invitation_code_failed_msg.setVisibility(View.VISIBLE);
            if (result != null) {
                Gson gson = new Gson();
                try {
                    dataInvitationCodeVerifyBean = gson.fromJson(result, DataInvitationCodeVerifyBean.class);
                } catch (Exception e) {
                    dataInvitationCodeVerifyBean = null;
                }
                // Verified means a parsed reply whose data carries an invitation_code; the
                // inviter's user__user_name is appended to the inviter message. A parse error, any
                // other reply or a null result shows the failure texts.
                if (dataInvitationCodeVerifyBean != null
                        && dataInvitationCodeVerifyBean.data != null
                        && dataInvitationCodeVerifyBean.data.invitation_code != null) {
                    register_invitation_code_tip.setText(getString(R.string.register_invitation_code_verify_successful));
                    register_invitation_code_tip.setTextColor(SkinManager.getInstance().getColor(R.color.main_color));
                    register_invitation_code_verify_icon.setBackgroundResource(R.drawable.register_form_icon_right);
                    register_invitation_code_failed_msg.setText(getString(R.string.register_invitation_code_inviter_msg) + dataInvitationCodeVerifyBean.data.user__user_name);
                } else {
                    register_invitation_code_tip.setText(getString(R.string.register_invitation_code_verify_failed));
                    register_invitation_code_tip.setTextColor(SkinManager.getInstance().getColor(R.color.user_login_tip_color));
                    register_invitation_code_verify_icon.setBackgroundResource(R.drawable.register_form_icon_wrong);
                    register_invitation_code_failed_msg.setText(getString(R.string.register_invitation_code_verify_failed_msg));
                }
            } else {
                register_invitation_code_tip.setText(getString(R.string.register_invitation_code_verify_failed));
                register_invitation_code_tip.setTextColor(SkinManager.getInstance().getColor(R.color.user_login_tip_color));
                register_invitation_code_verify_icon.setBackgroundResource(R.drawable.register_form_icon_wrong);
                register_invitation_code_failed_msg.setText(getString(R.string.register_invitation_code_verify_failed_msg));
            }
        }

        @Override
        public void onProgressUpdate(float current) {

        }
    };

    /**
     * 快捷登录的请求监听器
     */
    SimpleNetAsyncTask.SimpleNetListener mOathListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            try {
                UserInfoLoginWraper user = new Gson().fromJson(result, UserInfoLoginWraper.class);//解析返回的json数据
                if (user != null) {
                    if (user.ret) {
                        if (user.data != null) {
                            // oauth_type is read from the request bean before the server bean
                            // replaces it and then copied back, so the stored user keeps its
                            // sign-in type.
                            String oauth_type = mUserInfoBean.oauth_type;
                            mUserInfoBean = user.data;
                            applyDeviceIdentity(mUserInfoBean);
                            mUserInfoBean.login_state = "1";
                            mUserInfoBean.oauth_type = oauth_type;
                        }
                        // Without data the request bean, filled from the third-party profile, is
                        // stored and returned unchanged.
                        GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
                        sendSuccessData(mUserInfoBean, mUserInfoBean.login_state);

                    } else {
                        mUserInfoBean.login_state = "0";
                        Toast.makeText(LoginActivity.this, user.error, Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.user_connect_error_tip), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgressUpdate(float current) {

        }
    };


    /**
     * Stamps a bean with the device uuid and d_v_id from LocalDataLib; called before each login,
     * register and oauth request and again after a server bean replaces the local one. A null bean
     * is ignored.
     */
    private void applyDeviceIdentity(UserInfoBean bean) {
        if (bean == null) {
            return;
        }
        LocalDataLib lib = LocalDataLib.getInstance(this);
        bean.uuid = lib.getDeviceUuid();
        bean.d_v_id = String.valueOf(lib.getD_v_id());
    }

    RegisterEmailAddPopwindow.OnEmailAddressSelect onEmailAddressSelect = new RegisterEmailAddPopwindow.OnEmailAddressSelect() {
        @Override
        public void onEmailSelect(String s) {
            Editable text = account_check_edittext.getText();
            if (text != null) {
                // 用选中的邮箱后缀替换 @ 之后的内容
                String input = text.toString();
                String email = input.substring(0, input.indexOf("@") + 1) + s;
                // setText fires the account watcher again while the popup is still showing, so no
                // second popup is created; the popup is dismissed only afterwards.
                account_check_edittext.setText(email);
                account_check_edittext.clearFocus();
                account_check_edittext.requestFocus();
            }
            dismissEmailPopupWindow();
        }
    };

    /**
     * Dismisses and drops the popup so the watcher creates a fresh one on the next "@".
     */
    void dismissEmailPopupWindow() {
        if (registerEmailAddPopwindow != null) registerEmailAddPopwindow.dismiss();
        registerEmailAddPopwindow = null;
    }

    /**
     * Resets the shared state on every switch (account, password, bean, code flag, phone mode) and
     * shows one panel: 0 login, 1 phone registration, 2 email registration; any other value only
     * resets state.
     */
    void changeView(int action) {
        userAccount = "";
        userPasswd = "";
        mUserInfoBean = new UserInfoBean();
        isCodeRight = false;
        isByPhoneRegister = true;
        if (action == 0) {//登录
            login_layout.setVisibility(View.VISIBLE);
            top_image.setVisibility(View.VISIBLE);
            register_layout.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            // Clearing the login fields triggers their watchers once they are attached, and the
            // submit button is also set grey and disabled here.
            login_username_edittext.setText("");
            login_password_edittext.setText("");
            login_submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
            login_submit_button.setEnabled(false);
        } else if (action == 1) {//注册(通过手机注册账户)
            login_layout.setVisibility(View.GONE);
            top_image.setVisibility(View.GONE);
            register_layout.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            // initRegisterView runs before the hint and switch visibility are set, and in email
            // mode only after isByPhoneRegister has become false.
            initRegisterView();
            account_check_edittext.setHint(getResources().getString(R.string.user_phone_number));
            email_register_button.setVisibility(View.VISIBLE);
        } else if (action == 2) {//邮箱注册
            login_layout.setVisibility(View.GONE);
            top_image.setVisibility(View.GONE);
            register_layout.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            isByPhoneRegister = false;
            initRegisterView();
            register_button.setVisibility(View.VISIBLE);
            account_check_edittext.setHint(getResources().getString(R.string.user_email));
            email_register_button.setVisibility(View.GONE);
        }
    }

    /**
     * Returns registration to its first step: only the account check is visible, all fields are
     * emptied, code and password fields are locked until the code flow unlocks them, next and
     * submit are grey, and get-code is green.
     */
    void initRegisterView() {
        account_check_layout.setVisibility(View.VISIBLE);
        info_input_layout.setVisibility(View.GONE);
        account_check_edittext.setText("");
        user_account_edittext.setText("");
        user_account_edittext.setEnabled(false);
        verification_code_edittext.setText("");
        register_password_edittext.setText("");
        verification_code_tip.setVisibility(View.GONE);
        verification_code_icon.setVisibility(View.GONE);
        register_password_delete.setVisibility(View.GONE);
        register_password_hide.setVisibility(View.GONE);
        account_check_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
        account_check_button.setEnabled(false);
        verification_code_edittext.setEnabled(false);
        register_password_edittext.setEnabled(false);
        get_code_button.setEnabled(true);
        get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
        GlobalUtils.dynamicAddImageViewToActivity(LoginActivity.this,
                get_code_button, "background",
                R.drawable.btn_rectangle_solid_green);
        submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
        submit_button.setEnabled(false);
    }

    void startTimer() {
        if (countDownTimer != null) cancelTimer();
        // Runs 60 seconds with one tick per second; each tick disables the button and shows
        // millisUntilFinished / 1000, so 42500 ms left displays 42 by integer division.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_code_button.setEnabled(false);
                get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                String format = getResources().getString(R.string.user_get_verify_code_countdown);
                String millStr = String.format(format, millisUntilFinished / 1000);
                get_code_button.setText(millStr);
            }

            @Override
            public void onFinish() {
                // At the end the button stays disabled if the code was already verified; otherwise
                // it is re-enabled with the "get again" text.
                if (isCodeRight) {
                    get_code_button.setEnabled(false);
                    get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                    get_code_button.setText(getResources().getString(R.string.user_get_verify_code));
                } else {
                    get_code_button.setEnabled(true);
                    get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                    GlobalUtils.dynamicAddImageViewToActivity(LoginActivity.this,
                            get_code_button, "background",
                            R.drawable.btn_rectangle_solid_green);
                    get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                }
            }
        }.start();
    }

    void cancelTimer() {
        // Does nothing on a null timer and always leaves the field null, so startTimer can create
        // a new one.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = null;
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // WeChat login results arrive here: state 1 with a serialized bean replaces
            // mUserInfoBean and posts msg_user_oauth; any other state shows a failure toast and
            // allows a new WeChat click. A state 1 broadcast without a bean leaves mUserInfoBean
            // null and posts nothing.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(GlobalUtils.ACTION_WECHAT_LOGIN)) {
                    int state = intent.getIntExtra(INTENT_KEY_WECHAT_LOGIN, 0);
                    if (state == 1) {
                        mUserInfoBean = (UserInfoBean) intent.getSerializableExtra(GlobalUtils.WECHAT_LOGIN_USER_INFO);
                        if (mUserInfoBean != null) {
                            Log.i("", "获取用户广播" + mUserInfoBean.login_state);
                            Message message = new Message();
                            message.what = msg_user_oauth;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.user_login_fail_tip), Toast.LENGTH_SHORT).show();
                        isWechatClick = false;//改为可点击状态
                    }
                }
            }

        }
    };

    /**
     * 微博认证授权回调
     */
    WeiboAuthListener AuthListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            String phoneNum = mAccessToken.getPhoneNum();
            // The token is saved through AccessTokenKeeper only when its session is valid; the
            // profile lookup below starts either way.
            if (mAccessToken.isSessionValid()) {
                // 格式化 Token 过期时间
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String date = format.format(new Date(mAccessToken.getExpiresTime()));
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
            }
            // The Weibo users request starts from a new thread with the numeric uid parsed from
            // the token; its reply goes to sinaRequestListener.
            new Thread(new Runnable() {
                public void run() {
                    // 根据授权信息获取用户数据
                    UsersAPI usersAPI = new UsersAPI(LoginActivity.this, GlobalUtils.SINA_APP_ID, mAccessToken);
                    long uid = Long.parseLong(mAccessToken.getUid());
                    usersAPI.show(uid, sinaRequestListener);
                }
            }).start();
        }

        @Override
        public void onCancel() {
            // Weibo cancellation and errors are only logged, with no toast.
            Log.e("", "weibo onCancel");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.e("", "weibo onWeiboException");
        }
    };
    RequestListener sinaRequestListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            try {
                // A parsed user fills openid with the Weibo uid, the sina type, name and large
                // avatar on mUserInfoBean, then posts msg_user_oauth so the oauth request runs on
                // the handler's thread.
                User user = User.parse(response);
                if (user != null) {
                    mUserInfoBean.openid = mAccessToken.getUid();
                    mUserInfoBean.oauth_type = oauth_type_weibo;
                    mUserInfoBean.user_name = user.name;
                    mUserInfoBean.user_avatar_app = user.avatar_large;
                    mUserInfoBean.login_state = "1";
                    Message message = new Message();
                    message.what = msg_user_oauth;
                    mHandler.sendMessage(message);

                }

                Log.i("", "微博idstr===" + response);
                Log.i("", "微博name===" + user.name);
                Log.i("", "微博avatar_hd===" + user.avatar_large);
                Log.i("", "微博remark===" + user.remark);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {

        }

    };
}
