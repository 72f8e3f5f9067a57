package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.lib.MoboSkinManager;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.WheelView;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Account deletion screen built on the reset-password layout. The flow is: request a code for the
 * stored phone or email, enter the code, have it checked by the server, then submit the deletion.
 * Each step unlocks the next.
 */
public class DeleteAccountActivity extends BaseActivity {
    public static final int reset_type_user_password = 0;
    public static final int reset_type_encrypt_folder_password = 1;

    public static String RESET_TYPE = "RESET_TYPE";
    public static String INTENT_KEY_RESET_SUCCESS = "INTENT_KEY_RESET_SUCCESS";

    TextView title;

    ImageView back;

    TextView get_code_button;
    TextView submit_button;
    CheckBox register_password_hide;

    WheelView age_picker;
    EditText user_account_edittext, verification_code_edittext, register_password_edittext;
    ImageView verification_code_icon, register_password_delete;

    TextView verification_code_tip;

    UserInfoBean mUserInfoBean;

    String resetAccount = "";
    boolean isCodeRight = false;

    DataEncrypt dataEncrypt;

    int passwordResetType = reset_type_user_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in initView; the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initData();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    /**
     * After this returns, mUserInfoBean is never null. The later null checks in initView and the
     * click handler always pass.
     */
    private void initData() {
        mUserInfoBean = GlobalUtils.getUserInfo(DeleteAccountActivity.this);
        if (mUserInfoBean == null) {
            mUserInfoBean = new UserInfoBean();
        }
        dataEncrypt = LocalDataManager.getInstance(this).getDataEncrypt();
        // Only the encrypt-folder reset type needs stored encryption data. finish() does not
        // return early, so initView still runs afterwards.
        if (passwordResetType == reset_type_encrypt_folder_password) {
            if (dataEncrypt == null) {
                finish();
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_reset_password);

        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.menu1).setVisibility(View.GONE);
        findViewById(R.id.questionnaire).setVisibility(View.GONE);

        title = (TextView) findViewById(R.id.title);

        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);

        title.setText(getString(R.string.delete_account));

        user_account_edittext = (EditText) findViewById(R.id.user_account_edittext);
        verification_code_edittext = (EditText) findViewById(R.id.verification_code_edittext);
        register_password_edittext = (EditText) findViewById(R.id.register_password_edittext);

        get_code_button = (TextView) findViewById(R.id.get_code_button);
        verification_code_tip = (TextView) findViewById(R.id.verification_code_tip);
        verification_code_icon = (ImageView) findViewById(R.id.verification_code_icon);
        register_password_hide = (CheckBox) findViewById(R.id.register_password_hide);
        register_password_delete = (ImageView) findViewById(R.id.register_password_delete);
        submit_button = (TextView) findViewById(R.id.submit_button);

        age_picker = (WheelView) findViewById(R.id.age_picker);
        findViewById(R.id.age_picker_title).setVisibility(View.GONE);
        findViewById(R.id.age_picker_title_sep).setVisibility(View.GONE);
        age_picker.setVisibility(View.GONE);

        register_password_edittext.setVisibility(View.GONE);

        user_account_edittext.setEnabled(false);
        user_account_edittext.setFocusable(false);
        // The string "None" marks a missing phone number; in that case the stored email becomes
        // the hint.
        if (mUserInfoBean != null && (!"None".equals(mUserInfoBean.user_tel))) {
            user_account_edittext.setHint(mUserInfoBean.user_tel);
            user_account_edittext.setEnabled(false);
        } else {
            Log.d("reset_type", String.valueOf(mUserInfoBean.user_email));
            user_account_edittext.setHint(mUserInfoBean.user_email);
            user_account_edittext.setEnabled(false);
        }
        // If both contacts are null, a generic user-name hint overrides whatever was set above.
        if (mUserInfoBean.user_email == null && mUserInfoBean.user_tel == null) {
            user_account_edittext.setHint(getResources().getString(R.string.user_name));
        }

        // Re-enabled here, but the setFocusable(false) above still holds, so the field cannot take
        // focus.
        user_account_edittext.setEnabled(true);

        register_password_edittext.setHint(getResources().getString(R.string.user_password));

        // The password starts in plain text; the hide checkbox toggles masking.
        register_password_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Code entry stays locked until the server confirms a code was sent (message 100). Submit
        // stays locked until the code is verified (message 102).
        verification_code_edittext.setEnabled(false);

        register_password_edittext.setEnabled(false);
        submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
        submit_button.setEnabled(false);

        register_password_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    register_password_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    register_password_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        verification_code_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change at length 4 or more sends a new check request. Typing a 6-character
                // code sends three requests: at lengths 4, 5 and 6. The check uses resetAccount
                // from the last code request, not the field's current text.
                String code = verification_code_edittext.getEditableText().toString().trim();
                if (code.length() >= 4) {
                    mUserInfoBean.code = code;
                    mUserInfoBean.user_accout = resetAccount;
                    MoboNetUtil.userCheckResetPasswordCode(DeleteAccountActivity.this, mUserInfoBean, mVerifyCodeListener);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        register_password_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Message msg = new Message();
                msg.what = 101;
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        back.setOnClickListener(onClickListener);
        get_code_button.setOnClickListener(onClickListener);
        register_password_delete.setOnClickListener(onClickListener);
        submit_button.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (back == view) {
                // Once the code is verified, leaving without a new password asks for confirmation
                // first.
                if (isCodeRight && !checkHasSetNewPassword()) {
                    showExitDialog();
                } else {
                    finish();
                }
            } else if (view == get_code_button) {
                String accout = user_account_edittext.getEditableText().toString().trim();
                // An empty field falls back to the stored phone, then the stored email. Either is
                // skipped when it holds "None".
                if (accout == null || accout.equals("")) {
                    if (mUserInfoBean != null && mUserInfoBean.user_tel != null && !"None".equals(mUserInfoBean.user_tel)) {
                        accout = mUserInfoBean.user_tel;
                    } else if (mUserInfoBean != null && !"None".equals(mUserInfoBean.user_email)) {
                        accout = mUserInfoBean.user_email;
                    }
                }
                if (accout == null || accout.equals("")) {
                    Toast.makeText(DeleteAccountActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is locked and the 60 s countdown started before the request goes
                    // out. The failure paths in mGetCodeListener re-enable it.
                    get_code_button.setEnabled(false);
                    get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                    resetAccount = accout;
                    mUserInfoBean.user_accout = accout;
                    startTimer();

                    mUserInfoBean.flog = "2";
                    Log.d("reset_type", GlobalUtils.isEmail(resetAccount) + resetAccount);

                    // GlobalUtils.isEmail picks the delivery channel. Anything not recognised as
                    // an email is sent as a phone number.
                    if (GlobalUtils.isEmail(resetAccount)) {
                        MoboNetUtil.userGetCodeByEmail(DeleteAccountActivity.this, mUserInfoBean, mGetCodeListener);
                    } else {
                        MoboNetUtil.userGetCodeByPhone(DeleteAccountActivity.this, mUserInfoBean, mGetCodeListener);
                    }
                }
            } else if (view == submit_button) {
                // 提交
                MoboNetUtil.userDelete(DeleteAccountActivity.this, mUserInfoBean, mDeleteUserListener);
                // Runs right after the delete request is queued, without waiting for its result.
                MoboSkinManager.getInstance().restoreSkin(DeleteAccountActivity.this);
            }
        }
    };

    SimpleNetAsyncTask.SimpleNetListener mGetCodeListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float f) {

        }

        // A parse exception is handled the same way as a null or failed response: the button comes
        // back and a failure toast is shown.
        @Override
        public void onFinish(String s) {
            try {
                UserInfoLoginWraper loginWraper = new Gson().fromJson(s, UserInfoLoginWraper.class);
                if (loginWraper != null) {
                    // Success only posts to mHandler. Code entry is unlocked in handleMessage
                    // (case 100).
                    if (loginWraper.ret) {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    } else {
                        cancelTimer();
                        get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                        get_code_button.setEnabled(true);
                        get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                        GlobalUtils.dynamicAddImageViewToActivity(DeleteAccountActivity.this, get_code_button, "background", R.drawable.btn_rectangle_solid_green);
                        Toast.makeText(DeleteAccountActivity.this, loginWraper.error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    cancelTimer();
                    get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                    get_code_button.setEnabled(true);
                    get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                    GlobalUtils.dynamicAddImageViewToActivity(DeleteAccountActivity.this, get_code_button, "background", R.drawable.btn_rectangle_solid_green);
                    Toast.makeText(DeleteAccountActivity.this, getResources().getString(R.string.user_get_verify_code_fail), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                cancelTimer();
                get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                get_code_button.setEnabled(true);
                get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                GlobalUtils.dynamicAddImageViewToActivity(DeleteAccountActivity.this, get_code_button, "background", R.drawable.btn_rectangle_solid_green);
                Toast.makeText(DeleteAccountActivity.this, getResources().getString(R.string.user_get_verify_code_fail), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    };

    SimpleNetAsyncTask.SimpleNetListener mVerifyCodeListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float f) {

        }

        @Override
        public void onFinish(String s) {
            try {
                UserInfoLoginWraper loginWraper = new Gson().fromJson(s, UserInfoLoginWraper.class);
                // A null wrapper or a parse error leaves the form unchanged. The user can keep
                // typing, which triggers another check.
                if (loginWraper != null) {
                    if (loginWraper.ret) {
                        Message msg = new Message();
                        msg.what = 102;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 103;
                        mHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DeleteAccountActivity.this, getResources().getString(R.string.user_verify_code_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Runs on the thread that created the activity, so the network callbacks touch views only
     * through these messages. Codes other than 100, 102 and 103 are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    user_account_edittext.setEnabled(false);
                    verification_code_edittext.setEnabled(true);
                    break;
                case 102:
                    // isCodeRight also governs the back-button dialog and how the countdown ends.
                    isCodeRight = true;
                    verification_code_edittext.setEnabled(false);
                    register_password_edittext.setEnabled(true);
                    verification_code_tip.setVisibility(View.GONE);
                    verification_code_icon.setVisibility(View.VISIBLE);
                    verification_code_icon.setBackgroundResource(R.drawable.register_form_icon_right);
                    submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                    submit_button.setEnabled(true);
                    break;
                case 103:
                    verification_code_tip.setVisibility(View.VISIBLE);
                    verification_code_icon.setVisibility(View.VISIBLE);
                    verification_code_tip.setText(getResources().getString(R.string.user_verify_code_wrong));
                    verification_code_icon.setBackgroundResource(R.drawable.register_form_icon_wrong);
                    submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                    submit_button.setEnabled(false);
                    break;
            }
        }
    };

    SimpleNetAsyncTask.SimpleNetListener mDeleteUserListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float f) {

        }

        // Only a successful server reply clears local user info and returns RESULT_OK with
        // login_state "0".
        @Override
        public void onFinish(String s) {
            UserInfoLoginWraper loginWraper = null;
            try {
                loginWraper = new Gson().fromJson(s, UserInfoLoginWraper.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (loginWraper == null || !loginWraper.ret) {
                if (loginWraper != null && loginWraper.error != null) {
                    Toast.makeText(DeleteAccountActivity.this, loginWraper.error, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            GlobalUtils.setUserInfo(getApplicationContext(), null);
            Intent intent = new Intent();
            mUserInfoBean.login_state = "0";
            intent.putExtra("INTENT_KEY_USER", mUserInfoBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    CountDownTimer countDownTimer = null;

    /**
     * Any running countdown is cancelled first, so repeated requests never leave two timers
     * updating the button.
     */
    void startTimer() {
        if (countDownTimer != null) {
            cancelTimer();
        }
        // Lasts 60 s and ticks every second.
        countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_code_button.setEnabled(false);
                get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                // Shows whole seconds left. For example, millisUntilFinished = 45300 ms is shown as 45.
                String result = String.format(getResources().getString(R.string.user_get_verify_code_countdown), millisUntilFinished / 1000);
                get_code_button.setText(result);
            }

            @Override
            public void onFinish() {
                // After a verified code the button stays disabled, so no new code can be requested
                // for this session.
                if (!isCodeRight) {
                    get_code_button.setEnabled(true);
                    get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                    get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                    GlobalUtils.dynamicAddImageViewToActivity(DeleteAccountActivity.this, get_code_button, "background", R.drawable.btn_rectangle_solid_green);
                } else {
                    get_code_button.setEnabled(false);
                    get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                    get_code_button.setText(getResources().getString(R.string.user_get_verify_code));
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Always clears the reference, so startTimer can treat null as "no timer running".
     */
    void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    void showExitDialog() {
        DialogDelete dialogDelete = new DialogDelete(DeleteAccountActivity.this);
        dialogDelete.setMessage(getString(R.string.forgot_pwd_has_not_set_new_pwd));
        dialogDelete.setDialogActionListener(new DialogLibBase.DialogActionListener() {

            @Override
            public void onAction(int id, int action, HashMap<String, Object> map) {
                // Only action 1 closes the activity; any other action leaves it open.
                if (action == DialogLibBase.ACTION_ID_OK) {
                    DeleteAccountActivity.this.finish();
                }
            }
        });
        dialogDelete.showDialog();
    }

    boolean checkHasSetNewPassword() {
        Editable editable = register_password_edittext.getText();
        // True only for non-empty text. Spaces alone count as a new password having been set.
        return !(editable == null || editable.toString() == null || "".equals(editable.toString()));
    }

    /**
     * Puts the code and password fields back to their locked starting state and clears
     * isCodeRight. A fresh code request then goes through the full verify step again.
     */
    void resetView() {
        isCodeRight = false;
        get_code_button.setEnabled(true);
        get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
        GlobalUtils.dynamicAddImageViewToActivity(DeleteAccountActivity.this, get_code_button, "background", R.drawable.btn_rectangle_solid_green);
        verification_code_edittext.setHint(getResources().getString(R.string.user_verify_code));
        verification_code_edittext.setText("");
        verification_code_edittext.setEnabled(false);

        register_password_edittext.setHint(getResources().getString(R.string.user_set_new_password));
        register_password_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        register_password_edittext.setEnabled(false);
    }
}
