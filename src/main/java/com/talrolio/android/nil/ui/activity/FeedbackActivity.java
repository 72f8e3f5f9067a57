package com.talrolio.android.nil.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.FeedbackBean;
import com.talrolio.moboplayer_release.R;

import org.json.JSONObject;

/**
 * Feedback form. Both the message and the contact field must be non-empty before anything is
 * posted. Text that matches the last successful submission is not posted again.
 */
public class FeedbackActivity extends BaseActivity {
    ProgressBar feedback_submit_loading;
    TextView feedback_submit, save = null;
    EditText feedback_content, feedback_contact_information;

    String feedbackContent = "", lastFeedbackContent = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    void initViews() {
        setContentView(R.layout.activity_feedback);

        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.menu).setVisibility(View.GONE);
        findViewById(R.id.back).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.feedback_title));

        feedback_content = (EditText) findViewById(R.id.feedback_content);
        feedback_contact_information = (EditText) findViewById(R.id.feedback_contact_information);

        feedback_submit = (TextView) findViewById(R.id.feedback_submit);
        feedback_submit_loading = (ProgressBar) findViewById(R.id.feedback_submit_loading);

        save = (TextView) findViewById(R.id.save);
        save.setText(getString(R.string.feedback_submit));
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(onClickListener);

        feedback_submit.setOnClickListener(onClickListener);

        findViewById(R.id.back).setOnClickListener(onClickListener);

        // Submission goes through the header "save" button. The in-layout submit view is hidden
        // but still shares the same listener.
        feedback_submit.setVisibility(View.GONE);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.back) {
                finish();
            } else if (view == feedback_submit || view == save) {
                final String content = feedback_content.getText().toString();
                String contact = feedback_contact_information.getText().toString();

                if (content == null || "".equals(content.trim())) {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_invalid_content),
                            Toast.LENGTH_SHORT).show();
                } else if (contact == null || "".equals(contact)) {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_invalid_contact_information),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // If the trimmed text matches what last succeeded, the request is skipped and
                    // the success toast is shown instead.
                    if (lastFeedbackContent.equals(content.trim())) {
                        Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_submit_successfully),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (!content.trim().equals("")) {
                            // Both triggers stay disabled until the request ends, so a second tap
                            // cannot post twice. onFinish re-enables them.
                            feedback_submit.setEnabled(false);
                            save.setEnabled(false);
                            // Kept so onFinish can record exactly what was sent, and only on
                            // success.
                            feedbackContent = content;
                            FeedbackBean feedbackBean = new FeedbackBean();
                            // Whole seconds since the epoch, as a string. For example,
                            // 1700000000123 ms becomes "1700000000".
                            feedbackBean.send_time = "" + System.currentTimeMillis() / 1000;
                            feedbackBean.feedback_content = content;
                            feedbackBean.contact = contact;

                            feedback_submit_loading.setVisibility(View.VISIBLE);

                            if (Global.isNetworkAvailable(FeedbackActivity.this)) {
                                MoboNetUtil.postFeedback(FeedbackActivity.this, feedbackBean,
                                        simpleNetListener);
                            } else {
                                // No request is made here, so onFinish never runs. The loading
                                // state has to be undone here instead.
                                feedback_submit_loading.setVisibility(View.GONE);
                                feedback_submit.setEnabled(true);
                                save.setEnabled(true);
                                Toast.makeText(FeedbackActivity.this, getString(R.string.no_net),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            }
        }
    };

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onProgressUpdate(float progress) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String result) {
            // The UI is restored for every outcome, including a null result.
            feedback_submit.setEnabled(true);
            feedback_submit_loading.setVisibility(View.GONE);
            save.setEnabled(true);
            // A null result gives no toast; only the buttons and spinner are reset.
            if (result != null) {
                try {
                    // Expects a JSON object with a string "result". Non-JSON or a missing key
                    // throws, and the catch below reports that as a failure.
                    String ret = new JSONObject(result).getString("result");
                    if (ret != null && ret.equals("success")) {
                        // Stored trimmed so it matches the trimmed comparison in the click
                        // handler.
                        lastFeedbackContent = feedbackContent.trim();
                        feedback_content.setText("");
                        feedback_contact_information.setText("");
                        feedback_content.requestFocus();
                        Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_submit_successfully),
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_submit_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_submit_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

}
