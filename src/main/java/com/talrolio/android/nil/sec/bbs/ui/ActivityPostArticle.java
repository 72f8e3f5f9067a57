package com.talrolio.android.nil.sec.bbs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.bbs.Utils;
import com.talrolio.android.nil.sec.bbs.data.DataResponse;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

/**
 * Composes and sends a new article. On success it returns RESULT_OK with "article_id"; cancel
 * returns RESULT_CANCELED.
 */
public class ActivityPostArticle extends BaseActivity implements View.OnClickListener {


    TextView post_article_cancel, post_article_ok, post_article_notify;
    EditText post_article_content;
    UserInfoBean userInfoBean;
    ProgressBar player_normal_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoBean = GlobalUtils.getUserInfo(this);
        if (userInfoBean == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_post_article);


        post_article_cancel = ((TextView) findViewById(R.id.post_article_cancel));
        post_article_ok = ((TextView) findViewById(R.id.post_article_ok));
        post_article_content = ((EditText) findViewById(R.id.post_article_content));
        post_article_notify = ((TextView) findViewById(R.id.post_article_notify));
        player_normal_loading = (ProgressBar) findViewById(R.id.player_normal_loading);

        post_article_cancel.setOnClickListener(this);
        post_article_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == post_article_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == post_article_ok) {
            postArticle();
        }
    }

    void postArticle() {

        if (!Global.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            return;
        }

        // lastPostTime is static, so the 3000 ms window holds across instances. After a post at
        // time t, a tap at t+2000 is silently ignored and a tap at t+3000 goes through.
        long current = System.currentTimeMillis();
        if (lastPostTime > 0 && (current - lastPostTime) < 3000) {
            return;
        }
        Editable editable = post_article_content.getText();
        if (editable != null && editable.toString() != null && !editable.toString().equals("")) {
            String content = editable.toString();
            // The length and word checks run on the restricted text, not the raw input.
            content = Utils.restrictStrings(content);
            // Under 10 characters, only the notify line changes colour; no toast is shown.
            if (content.length() < 10) {
                post_article_notify.setTextColor(getResources().getColor(R.color.user_login_tip_color));
                return;
            }

            // The filter resource is split on single spaces. Any entry found as a substring
            // anywhere in the content rejects the post.
            String[] words_filter = getString(R.string.words_filter).split(" ");
            for (String s : words_filter) {
                if (content.contains(s)) {
                    Toast.makeText(this, getString(R.string.bbs_contains_illegal_words), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The time is recorded only after every check has passed. Rejected attempts therefore
            // do not start the 3 s window.
            lastPostTime = current;
            player_normal_loading.setVisibility(View.VISIBLE);
            MoboNetUtil.postArticle(this, userInfoBean.id, content, "0", simpleNetListener);
        } else {
            Toast.makeText(this, getString(R.string.bbs_content_is_null), Toast.LENGTH_SHORT).show();
        }
    }

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // The spinner is hidden first so it clears on every outcome.
            player_normal_loading.setVisibility(View.GONE);
            if (result != null && !"".equals(result)) {
                try {
                    DataResponse dataResponse = new Gson().fromJson(result, DataResponse.class);
                    if (dataResponse != null && dataResponse.data != null && dataResponse.data.stats) {
                        Intent intent = new Intent();
                        intent.putExtra("article_id", dataResponse.data.id);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // The failure toast appends the server-supplied title to the generic
                        // message.
                        Toast.makeText(ActivityPostArticle.this,
                                ActivityPostArticle.this.getString(R.string.bbs_post_article_failed)
                                        + (dataResponse != null && dataResponse.data != null ? dataResponse.data.title : ""),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ActivityPostArticle.this,
                            ActivityPostArticle.this.getString(R.string.bbs_post_article_failed),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ActivityPostArticle.this,
                        ActivityPostArticle.this.getString(R.string.bbs_post_article_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgressUpdate(float progress) {

        }
    };
    static long lastPostTime;
}
