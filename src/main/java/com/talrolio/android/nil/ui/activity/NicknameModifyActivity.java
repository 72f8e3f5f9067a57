package com.talrolio.android.nil.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.android.nil_release.net.bean.UserInfoLoginWraper;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

/**
 * Screen for editing the nickname. It needs both stored user info (for id and token) and a
 * "nick_name" extra to prefill the field. Without either, it closes before any view is bound.
 */
public class NicknameModifyActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout nickname_modify_layout;
    EditText nickname_modify_edit;
    ImageView nickname_modify_delete;
    UserInfoBean mUserInfoBean;
    String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserInfoBean = GlobalUtils.getUserInfo(this);
        userName = getIntent().getStringExtra("nick_name");
        // Finishing before setContentView means no listener is ever attached, so later handlers
        // can assume mUserInfoBean is non-null.
        if (mUserInfoBean == null || userName == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_nickname_modify);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.save).setVisibility(View.VISIBLE);
        findViewById(R.id.menu1).setVisibility(View.GONE);
        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);

        nickname_modify_layout = (LinearLayout) findViewById(R.id.nickname_modify_layout);
        nickname_modify_edit = (EditText) findViewById(R.id.nickname_modify_edit);
        nickname_modify_delete = (ImageView) findViewById(R.id.nickname_modify_delete);

        nickname_modify_layout.setOnClickListener(this);
        nickname_modify_delete.setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        nickname_modify_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    nickname_modify_delete.setVisibility(View.GONE);
                } else {
                    nickname_modify_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nickname_modify_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id reported for the Enter key. It hides the keyboard and
                // reuses the save button's click path so the same validation runs. Returning false
                // keeps the default key handling.
                if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    findViewById(R.id.save).performClick();
                }
                return false;
            }
        });

        // set default text
        if (userName != null)
            nickname_modify_edit.setText(userName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 matches the login launched when the token expires. The user is reloaded
        // because save reads id and token from it, and the screen closes if no user is stored
        // after login.
        if (requestCode == 6) {
            // renew mUserInfoBean
            mUserInfoBean = GlobalUtils.getUserInfo(this);
            if (mUserInfoBean == null) {
                finish();
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Fields bound in onCreate are matched by identity; title-bar buttons are matched by id.
        if (nickname_modify_layout == v) {
            nickname_modify_edit.requestFocus();
        } else if (nickname_modify_delete == v) {
            nickname_modify_edit.setText("");
        } else if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.save) {
            if (nickname_modify_edit.getText() != null) {
                String newNickname = nickname_modify_edit.getText().toString();
                Log.d("modify nickname", "modify nickname" + newNickname);
                // Only the empty string is rejected; whitespace-only names pass through to the
                // server.
                if (newNickname == null || "".equals(newNickname)) {
                    Toast.makeText(this, getString(R.string.modify_nickname_invalid_nickname), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compared against the stored name, not the intent extra, so an unchanged name
                // sends no request.
                if (newNickname.equals(mUserInfoBean.user_name)) {
                    Toast.makeText(this, getString(R.string.modify_nickname_input_new_nickname), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only id, new name and token go into the request bean. mUserInfoBean stays
                // unchanged until the server confirms.
                UserInfoBean infoBean = new UserInfoBean();
                infoBean.id = mUserInfoBean.id;
                infoBean.user_name = newNickname;
                infoBean.token = mUserInfoBean.token;
                updateUserInfoName(infoBean);
                Log.d("modify nickname", "modify nickname" + infoBean.user_name);
            }
        }
    }

    public void updateUserInfoName(UserInfoBean userInfo) {

        // Checked before the null check, so with no network the toast appears even for a null
        // bean.
        boolean enable = GlobalNetUtils.isNetworkEnable(this);
        if (!enable) {
            Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            return;
        }

        if (userInfo == null) {
            return;
        }
        MoboNetUtil.userUpdateInfoName(this, userInfo, mUpdateInfoListener);
    }

    SimpleNetAsyncTask.SimpleNetListener mUpdateInfoListener = new SimpleNetAsyncTask.SimpleNetListener() {

        @Override
        public void onPre() {

        }

        @Override
        public void onProgressUpdate(float value) {

        }

        // A null or unparsable result, or any exception while handling it, is ignored without
        // feedback.
        @Override
        public void onFinish(final String result) {
            try {
                UserInfoLoginWraper resObject = new Gson().fromJson(result, UserInfoLoginWraper.class);
                if (resObject == null) {
                    return;
                }
                // Success needs both ret and sso == 1. sso == 0 means an expired token whatever
                // ret says; anything else shows the server's error text.
                if (resObject.ret && resObject.sso == 1) {// success
                    if (resObject.data != null && resObject.data.user_name != null) {
                        // The stored name comes from the server response, not from the typed text.
                        mUserInfoBean.user_name = resObject.data.user_name;
                        GlobalUtils.setUserInfo(getApplicationContext(), mUserInfoBean);
                        Toast.makeText(NicknameModifyActivity.this, getString(R.string.modify_nickname_success), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NicknameModifyActivity.this, PersonalDataActivity.class);
                        intent.putExtra("nick_name", mUserInfoBean.user_name);
                        // The result is set before finish so a caller waiting for a result
                        // receives RESULT_OK with the new name.
                        setResult(Activity.RESULT_OK, intent);

                        startActivity(intent);
                        finish();
                        return;
                    }
                } else if (resObject.sso == 0) {// token expire
                    Toast.makeText(NicknameModifyActivity.this, getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                    // Stored user info is cleared first, so the reload in onActivityResult decides
                    // whether the screen stays open.
                    GlobalUtils.setUserInfo(NicknameModifyActivity.this, null);
                    Intent intent = new Intent(NicknameModifyActivity.this, LoginActivity.class);
                    // 6 must match the request code checked in onActivityResult.
                    startActivityForResult(intent, 6);
                    return;
                } else {// fail
                    Toast.makeText(NicknameModifyActivity.this, resObject.error, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }

    };

}
