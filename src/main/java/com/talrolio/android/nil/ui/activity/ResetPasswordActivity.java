/*
 * Drives a three-step password reset screen: the user requests a verification code for a phone
 * number or e-mail, types the code until the server accepts it, then enters a new password whose
 * MD5 digest is submitted. Network callbacks and text watchers post messages to mHandler, which
 * enables only the fields of the current step. isCodeRight is the shared flag that gates the
 * submit button, the back-key confirmation and the countdown's final state. The RESET_TYPE extra
 * chooses between resetting the account password on the server and resetting an encrypted folder's
 * local password, which initData must load before the click handler uses it.
 */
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.lib.MD5CheckLib;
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
 * Screen state lives in instance fields shared by the handler, the listeners and the timer;
 * onCreate must run initData before initView because initView reads mUserInfoBean without a null
 * check.
 */
public class ResetPasswordActivity extends BaseActivity{

    /**
     * Message codes for mHandler; each what value maps to exactly one case in handleMessage, and
     * the four values are distinct.
     */
    public static final int msg_get_code_return = 100;
    public static final int msg_password_text_change = 101;
    public static final int msg_code_verify_right = 102;
    public static final int msg_code_verify_wrong = 103;
    /**
     * Values accepted in the RESET_TYPE extra; any other value takes neither branch of the submit
     * handler, so pressing submit then does nothing.
     */
    public static final int reset_type_user_password = 0;
    public static final int reset_type_encrypt_folder_password = 1;
    /**
     * Boolean result extra, set to true on the returned intent only when the server accepts the
     * account password reset.
     */
    public static String INTENT_KEY_RESET_SUCCESS = "INTENT_KEY_RESET_SUCCESS";
    /**
     * Intent extra key read in onCreate; when it is absent the screen runs as
     * reset_type_user_password.
     */
    public static String RESET_TYPE = "RESET_TYPE";
    TextView title;
    ImageView back;

    EditText user_account_edittext;
    EditText verification_code_edittext;
    EditText register_password_edittext;
    TextView get_code_button;
    TextView verification_code_tip;
    ImageView verification_code_icon;
    CheckBox register_password_hide;
    ImageView register_password_delete;
    TextView submit_button;
    WheelView age_picker;
    /**
     * Never null after initData, which substitutes an empty bean; request parameters such as code
     * and account are written into it before each network call.
     */
    UserInfoBean mUserInfoBean;
    /**
     * Account the code was requested for; only the get-code click sets it, and the code check and
     * final reset reuse it, so all three requests name the same account.
     */
    String resetAccount = "";
    /**
     * Becomes true only when the server accepts the code and false again in resetView; while true
     * the submit button can be enabled, back asks for confirmation, and the finished countdown
     * keeps the resend button disabled.
     */
    boolean isCodeRight = false;
    int passwordResetType = reset_type_user_password;
    /**
     * Created during construction on the main thread, so its default looper is the main looper and
     * every case below runs on the UI thread, whichever callback posted the message.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The code was sent: lock the account so the later check and reset use the same
                // resetAccount, and open the code field.
                case msg_get_code_return:
                    user_account_edittext.setEnabled(false);
                    verification_code_edittext.setEnabled(true);
                    break;
                // Trimmed text decides, so spaces alone count as empty. Non-empty text shows the
                // clear and visibility controls and enables submit only after the code is
                // verified; empty text hides them and disables submit even when the code is right.
                case msg_password_text_change:
                    if(!register_password_edittext.getText().toString().trim().equals("")){
                        register_password_delete.setVisibility(View.VISIBLE);
                        register_password_hide.setVisibility(View.VISIBLE);
                        if(isCodeRight){
                            submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                            submit_button.setEnabled(true);
                            GlobalUtils.dynamicAddImageViewToActivity(ResetPasswordActivity.this, submit_button, "background", R.drawable.btn_rectangle_solid_green);
                        }
                    }else{
                        register_password_delete.setVisibility(View.GONE);
                        register_password_hide.setVisibility(View.GONE);

                        submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                        submit_button.setEnabled(false);
                    }
                    break;
                // Moves to the password step: the code field locks so further edits cannot send
                // more checks, and the password field opens.
                case msg_code_verify_right:
                    isCodeRight = true;
                    verification_code_edittext.setEnabled(false);

                    register_password_edittext.setEnabled(true);
                    verification_code_tip.setVisibility(View.GONE);
                    verification_code_icon.setVisibility(View.VISIBLE);
                    verification_code_icon.setBackgroundResource(R.drawable.register_form_icon_right);
                    break;
                // The code field stays enabled so the user can keep typing; each change that
                // leaves four or more characters triggers another check.
                case msg_code_verify_wrong:
                    verification_code_tip.setVisibility(View.VISIBLE);
                    verification_code_icon.setVisibility(View.VISIBLE);

                    verification_code_tip.setText(getResources().getString(R.string.user_verify_code_wrong));
                    verification_code_icon.setBackgroundResource(R.drawable.register_form_icon_wrong);
                    break;
            }
        }
    };
    /**
     * One listener serves back, get-code, submit and the clear icon, telling them apart by view
     * identity.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same rule as onKeyDown: leaving after a verified code while the password field is
            // empty asks for confirmation; otherwise the screen closes at once.
            if(v == back){
                if(isCodeRight && !checkHasSetNewPassword()){
                    showExitDialog();
                }else{
                    finish();
                }
            }else if(v == get_code_button){
                // Example: empty field, user_tel "None" and user_email null; the e-mail branch
                // below still assigns null, which the next null check catches.
                String s_user_account_edittext = user_account_edittext.getEditableText().toString().trim();
                // Fall back to the stored phone number or e-mail when nothing was typed
                if(s_user_account_edittext==null || s_user_account_edittext.equals("")){
                    if(mUserInfoBean != null && mUserInfoBean.user_tel != null && !"None".equals(mUserInfoBean.user_tel)){
                        s_user_account_edittext = mUserInfoBean.user_tel;
                    }else if(mUserInfoBean != null && !"None".equals(mUserInfoBean.user_email)){
                        s_user_account_edittext = mUserInfoBean.user_email;
                    }
                }

                // Returns before the button is disabled or the timer starts, so a missing account
                // leaves the screen unchanged apart from a short toast.
                if(s_user_account_edittext == null || s_user_account_edittext.equals("")){
                    Toast.makeText(ResetPasswordActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                    return ;
                }
                // The button is greyed and the 60-second timer starts before the request, so a
                // second tap cannot send another request while the first is pending;
                // mGetCodeListener restores the button on any failure.
                get_code_button.setEnabled(false);
                get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                resetAccount = s_user_account_edittext;
                mUserInfoBean.user_accout = resetAccount;
                startTimer();
                mUserInfoBean.flog = "2";
                Log.d("reset_type", GlobalUtils.isEmail(resetAccount) + resetAccount );
                // GlobalUtils.isEmail picks the endpoint; any account it rejects is sent to the
                // phone endpoint.
                if(GlobalUtils.isEmail(resetAccount)){
                    MoboNetUtil.userGetCodeByEmail(ResetPasswordActivity.this, mUserInfoBean, mGetCodeListener);
                }else{
                    MoboNetUtil.userGetCodeByPhone(ResetPasswordActivity.this, mUserInfoBean, mGetCodeListener);
                }


            }else if(v == submit_button){
                // The trimmed length must be 6 to 20 inclusive: "abc12" (5) gets the too-short
                // tip, 21 characters get the too-long tip, and " abc123 " passes as 6 characters.
                String selectPassword = register_password_edittext.getEditableText().toString().trim();
                if(selectPassword == null || selectPassword.equals("")){
                    Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_password_null_tip), Toast.LENGTH_SHORT).show();
                    return ;
                }else if(selectPassword.length() < 6 ){
                    Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_password_less_tip), Toast.LENGTH_SHORT).show();
                    return ;
                }else if(selectPassword.length() > 20 ){
                    Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_password_max_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the MD5 digest of the password goes into the request; resetAccount is
                // written again so the request names the account the code was sent to.
                if(passwordResetType == reset_type_user_password){
                    mUserInfoBean.user_newpassword = MD5CheckLib.getMD5String(selectPassword);
                    mUserInfoBean.user_accout = resetAccount;
                    MoboNetUtil.userResetPassword(ResetPasswordActivity.this, mUserInfoBean, mResetPasswordListener);
                }else if(passwordResetType == reset_type_encrypt_folder_password){
                    String s_md5_password = MD5CheckLib.getMD5String(selectPassword);
                    dataEncrypt = LocalDataManager.getInstance(ResetPasswordActivity.this).updateEncryptPassword(ResetPasswordActivity.this, s_md5_password, dataEncrypt.encrypt_filename);
                    MoboNetUtil.resetPassword(ResetPasswordActivity.this,s_md5_password,resetAccount,1,mResetEncryptFolderPasswordListener);
                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.encrypt_toast_reset_password_successful), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }else if(v == register_password_delete){
                register_password_edittext.setText("");
            }
        }
    };
    /**
     * Handles the reply to the get-code request, which Gson parses as UserInfoLoginWraper.
     */
    SimpleNetAsyncTask.SimpleNetListener mGetCodeListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }
        @Override
        public void onFinish(String data) {
            try{
                Gson gson = new Gson();
                Object object = gson.fromJson(data,UserInfoLoginWraper.class);
                if(object != null){
                    UserInfoLoginWraper wraper = (UserInfoLoginWraper)object;
                    // Success only unlocks the code field; the countdown keeps running, so the
                    // resend button stays grey until it ends.
                    if(wraper.ret){
                        Message msg = new Message();
                        msg.what = msg_get_code_return;
                        mHandler.sendMessage(msg);
                    }else{
                        cancelTimer();
                        get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                        get_code_button.setEnabled(true);
                        get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                        GlobalUtils.dynamicAddImageViewToActivity(ResetPasswordActivity.this, get_code_button, "background", R.drawable.btn_rectangle_solid_green);
                        Toast.makeText(ResetPasswordActivity.this, wraper.error, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    cancelTimer();
                    get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                    get_code_button.setEnabled(true);
                    get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                    GlobalUtils.dynamicAddImageViewToActivity(ResetPasswordActivity.this, get_code_button, "background", R.drawable.btn_rectangle_solid_green);
                    Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_get_verify_code_fail), Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                cancelTimer();
                get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                get_code_button.setEnabled(true);
                get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                GlobalUtils.dynamicAddImageViewToActivity(ResetPasswordActivity.this, get_code_button, "background", R.drawable.btn_rectangle_solid_green);
                Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_get_verify_code_fail), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        @Override
        public void onProgressUpdate(float process) {

        }
    };
    /**
     * Checks the typed code. Right and wrong replies go through mHandler, an empty reply changes
     * nothing, and an exception only shows a connection error.
     */
    SimpleNetAsyncTask.SimpleNetListener mVerifyCodeListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String data) {
            try{
                Gson gson = new Gson();
                Object object = gson.fromJson(data,UserInfoLoginWraper.class);
                if(object != null){
                    UserInfoLoginWraper wraper = (UserInfoLoginWraper)object;
                    if(wraper.ret){
                        Message msg = new Message();
                        msg.what = msg_code_verify_right;
                        mHandler.sendMessage(msg);
                    }else{
                        Message msg = new Message();
                        msg.what = msg_code_verify_wrong;
                        mHandler.sendMessage(msg);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_connect_error_tip), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgressUpdate(float process) {

        }
    };
    /**
     * Reply to the final account reset. On success the launching intent carries
     * INTENT_KEY_RESET_SUCCESS=true back with RESULT_OK; on refusal the server message is shown
     * and resetView returns the user to requesting a code.
     */
    SimpleNetAsyncTask.SimpleNetListener mResetPasswordListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String data) {
            try{
                Gson gson = new Gson();
                Object object = gson.fromJson(data,UserInfoLoginWraper.class);
                if(object != null){
                    UserInfoLoginWraper wraper = (UserInfoLoginWraper)object;
                    if(wraper.ret){
                        Intent intent = getIntent();
                        intent.putExtra(INTENT_KEY_RESET_SUCCESS, true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        Toast.makeText(ResetPasswordActivity.this, wraper.error, Toast.LENGTH_LONG).show();
                        resetView();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(ResetPasswordActivity.this, getResources().getString(R.string.user_connect_error_tip), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onProgressUpdate(float process) {

        }
    };
    /**
     * Reply to the encrypted folder reset; the result is discarded.
     */
    SimpleNetAsyncTask.SimpleNetListener mResetEncryptFolderPasswordListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String data) {
        }

        @Override
        public void onProgressUpdate(float process) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which initView calls; Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read before initData, which decides from it whether to load the encryption record.
        passwordResetType = getIntent().getIntExtra(RESET_TYPE, reset_type_user_password);
        initData();
        initView();
    }

    void initData(){
        // Falls back to an empty bean so the handlers can write request fields without null
        // checks.
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        if(mUserInfoBean == null){
            mUserInfoBean = new UserInfoBean();
        }
        // Loaded only for the folder type; in that mode the submit handler reads
        // dataEncrypt.encrypt_filename.
        if(passwordResetType == reset_type_encrypt_folder_password){
            dataEncrypt = LocalDataManager.getInstance(this).getOrCreateDataEncrypt(this);
        }
    }
    void initView(){
        setContentView(R.layout.activity_reset_password);
        // The search, menu and questionnaire views in the layout are not used on this screen and
        // are hidden.
        View v_search = findViewById(R.id.search);
        v_search.setVisibility(View.GONE);
        View v_menu1 = findViewById(R.id.menu1);
        v_menu1.setVisibility(View.GONE);
        View v_questionnaire = findViewById(R.id.questionnaire);
        v_questionnaire.setVisibility(View.GONE);

        title = (TextView)findViewById(R.id.title);
        back = (ImageView)findViewById(R.id.back);

        back.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.user_reset_password));

        user_account_edittext = (EditText)findViewById(R.id.user_account_edittext);
        verification_code_edittext = (EditText)findViewById(R.id.verification_code_edittext);
        register_password_edittext = (EditText)findViewById(R.id.register_password_edittext);

        get_code_button = (TextView)findViewById(R.id.get_code_button);
        verification_code_tip = (TextView)findViewById(R.id.verification_code_tip);
        verification_code_icon = (ImageView)findViewById(R.id.verification_code_icon);
        register_password_hide = (CheckBox) findViewById(R.id.register_password_hide);
        register_password_delete = (ImageView) findViewById(R.id.register_password_delete);
        submit_button = (TextView)findViewById(R.id.submit_button);

        // The layout's wheel picker, its title and its separator are all hidden; the picker field
        // is kept but never shown.
        age_picker = (WheelView)findViewById(R.id.age_picker);
        View age_picker_title = findViewById(R.id.age_picker_title);
        age_picker_title.setVisibility(View.GONE);
        View age_picker_title_sep = findViewById(R.id.age_picker_title_sep);
        age_picker_title_sep.setVisibility(View.GONE);
        age_picker.setVisibility(View.GONE);
        // The hint shows the stored phone number unless it is the string "None", otherwise the
        // stored e-mail; when both are null the user_name hint below replaces it. The field ends
        // enabled whichever branch ran, so the user may type another account.
        if(mUserInfoBean != null && !"None".equals(mUserInfoBean.user_tel)){
            user_account_edittext.setHint(mUserInfoBean.user_tel);
            user_account_edittext.setEnabled(false);
        }else{
            Log.d("reset_type", String.valueOf(mUserInfoBean.user_email));
            user_account_edittext.setHint(mUserInfoBean.user_email);
            user_account_edittext.setEnabled(false);
        }
        if(mUserInfoBean.user_email == null && mUserInfoBean.user_tel == null){
            user_account_edittext.setHint(getResources().getString(R.string.user_name));
        }
        user_account_edittext.setEnabled(true);
        register_password_edittext.setHint(getResources().getString(R.string.user_set_new_password));
        // The password starts out shown as plain text; the checkbox listener below switches
        // between plain and masked text.
        register_password_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Initial step: only the account field and the get-code button are usable, and the code
        // and password fields open through mHandler as each step succeeds.
        verification_code_edittext.setEnabled(false);
        register_password_edittext.setEnabled(false);
        submit_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
        submit_button.setEnabled(false);
        register_password_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    register_password_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    register_password_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Sends a check for every change once the trimmed code reaches four characters. Typing
        // "12345" sends checks at "1234" and at "12345"; shorter input sends nothing.
        verification_code_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String s_verification_code_edittext = verification_code_edittext.getEditableText().toString().trim();
                if(s_verification_code_edittext.length() >= 4){
                    mUserInfoBean.code = s_verification_code_edittext;
                    mUserInfoBean.user_accout = resetAccount;
                    MoboNetUtil.userCheckResetPasswordCode(ResetPasswordActivity.this, mUserInfoBean, mVerifyCodeListener);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each edit posts msg_password_text_change, so the submit and clear controls follow the
        // text through mHandler rather than being updated here.
        register_password_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Message msg = new Message();
                msg.what = msg_password_text_change;
                mHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        back.setOnClickListener(onClickListener);
        get_code_button.setOnClickListener(onClickListener);
        register_password_delete.setOnClickListener(onClickListener);
        submit_button.setOnClickListener(onClickListener);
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
    protected void onStop(){
        super.onStop();

    }

    /**
     * Intercepts the hardware back key with the same rule as the back icon and consumes it; other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(isCodeRight && !checkHasSetNewPassword()){
                showExitDialog();
            }else{
                finish();
            }
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Cancelling first stops onTick and onFinish from touching the views after the screen is
     * destroyed.
     */
    @Override
    public void onDestroy(){
        cancelTimer();
        super.onDestroy();
    }

    /**
     * At most one countdown exists: startTimer cancels a running one, and cancelTimer nulls the
     * field so a second cancel does nothing.
     */
    CountDownTimer countDownTimer = null;
    void startTimer(){
        if(countDownTimer != null){
            cancelTimer();
        }
        // Runs 60 seconds with one-second ticks; the label shows whole seconds by integer
        // division, so 45500 ms left reads 45.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_code_button.setEnabled(false);
                get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                String text = String.format(getResources().getString(R.string.user_get_verify_code_countdown), millisUntilFinished/1000);
                get_code_button.setText(text);
            }

            // After a verified code the button stays disabled with its original label; otherwise
            // it turns green with the retry label so a new code can be requested.
            @Override
            public void onFinish() {
                if (isCodeRight) {
                    get_code_button.setEnabled(false);
                    get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_grey);
                    get_code_button.setText(getResources().getString(R.string.user_get_verify_code));
                } else {
                    get_code_button.setEnabled(true);
                    get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
                    get_code_button.setText(getResources().getString(R.string.user_get_verify_code_again));
                    GlobalUtils.dynamicAddImageViewToActivity(ResetPasswordActivity.this, get_code_button, "background", R.drawable.btn_rectangle_solid_green);
                }
            }
        };
        countDownTimer.start();
    }
    void cancelTimer(){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }
    /**
     * Asks before leaving; only the OK action closes the screen, and any other action leaves it
     * open.
     */
    void showExitDialog(){
        DialogDelete dialogDelete = new DialogDelete(this);
        dialogDelete.setMessage(getString(R.string.forgot_pwd_has_not_set_new_pwd));
        dialogDelete.setDialogActionListener(new DialogLibBase.DialogActionListener() {
            @Override
            public void onAction(int dialogType, int action, HashMap<String, Object> extData) {
                if(action == DialogLibBase.ACTION_ID_OK){
                    ResetPasswordActivity.this.finish();
                }
            }
        });
        dialogDelete.showDialog();
    }
    /**
     * Returns true for any non-empty, untrimmed text, so a password field holding only spaces
     * counts as set and back closes without asking.
     */
    boolean checkHasSetNewPassword(){
        Editable passwordInput = register_password_edittext.getText();
        if(passwordInput != null && passwordInput.toString() != null && !"".equals(passwordInput.toString())){
           return true;
        }
        return false;
    }
    /**
     * Returns to the code request step after the server refuses the reset: clears and locks the
     * code field, locks the password field and re-enables get-code. The typed password text is
     * kept.
     */
    void resetView(){
        isCodeRight = false;
        get_code_button.setEnabled(true);
        get_code_button.setBackgroundResource(R.drawable.btn_rectangle_solid_green);
        GlobalUtils.dynamicAddImageViewToActivity(ResetPasswordActivity.this, get_code_button, "background", R.drawable.btn_rectangle_solid_green);

        verification_code_edittext.setHint(getResources().getString(R.string.user_verify_code));
        verification_code_edittext.setText("");
        verification_code_edittext.setEnabled(false);

        register_password_edittext.setHint(getResources().getString(R.string.user_set_new_password));
        register_password_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        register_password_edittext.setEnabled(false);
    }
    /**
     * Folder encryption record, set in initData only for the folder reset type and replaced on
     * submit by the record that updateEncryptPassword returns.
     */
    DataEncrypt dataEncrypt;
}
