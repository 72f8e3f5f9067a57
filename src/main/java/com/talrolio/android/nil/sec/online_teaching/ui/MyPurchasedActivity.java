package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;

/**
 * 我购买的页面
 */
public class MyPurchasedActivity extends BaseActivity {
    ListView course_list;
    TextView course_purchased_null;
    // 标题
    ImageView header_back;
    TextView header_title;
    TextView header_right_title;
    // 当前登录用户信息
    UserInfoBean mUserInfoBean;
    // 课程适配器
    CourseAdapter courseAdapter = null;
    // 加载条
    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchased);
        // Without a logged-in user the page closes at once. The return keeps getData from reading
        // a null mUserInfoBean.
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        if (mUserInfoBean == null) {
            Toast.makeText(MyPurchasedActivity.this,
                    getString(R.string.not_login), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        header_back = (ImageView) findViewById(R.id.header_back);
        header_title = (TextView) findViewById(R.id.header_title);
        header_right_title = (TextView) findViewById(R.id.header_right_title);
        course_list = (ListView) findViewById(R.id.course_list);
        // Removing the divider leaves row spacing to the item layout.
        course_list.setDivider(null);
        courseAdapter = new CourseAdapter(MyPurchasedActivity.this);
        course_list.setAdapter(courseAdapter);
        course_purchased_null = (TextView) findViewById(R.id.course_purchased_null);
        course_list.setOnItemClickListener(onItemClickListener);
        loading = (ProgressBar) findViewById(R.id.loading);
        // init
        course_purchased_null.setVisibility(View.GONE);
        // 添加监听器
        header_back.setOnClickListener(onClickListener);
        // 获取数据
        getData();
    }

    // 点击监听器
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A null item is ignored, so the click does nothing.
            DataCourseBean.DataCourse dataCourse = (DataCourseBean.DataCourse) courseAdapter
                    .getItem(position);
            if (dataCourse != null) {
                Intent intent = new Intent(MyPurchasedActivity.this,
                        CourseDetailActivity.class);
                // DataCourse goes into the intent as an extra, so it must be Serializable or
                // Parcelable.
                intent.putExtra("data_key_course_data", dataCourse);
                startActivity(intent);
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button is wired to this listener.
            if (header_back == v) {
                finish();
            }
        }
    };

    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {

        @Override
        public void onFinish(String result) {
            // The spinner is hidden on every outcome, including a null result or a parse failure.
            loading.setVisibility(View.GONE);
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    DataCourseBean dataCourseBean = gson.fromJson(result,
                            DataCourseBean.class);
                    // sso 1 with data appends the courses to the adapter.
                    if (dataCourseBean != null && dataCourseBean.data != null
                            && dataCourseBean.sso == 1) {
                        courseAdapter.addData(dataCourseBean.data);
                    } else if (dataCourseBean.sso == 0) {
                        Toast.makeText(
                                MyPurchasedActivity.this,
                                getString(R.string.user_login_expired),
                                Toast.LENGTH_SHORT).show();
                        GlobalUtils.setUserInfo(MyPurchasedActivity.this, null);
                        Intent intent = new Intent(MyPurchasedActivity.this,
                                LoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                } catch (Exception e) {

                }
            }
            // The empty message follows the adapter's count after each response.
            if (courseAdapter.getCount() <= 0) {
                course_purchased_null.setVisibility(View.VISIBLE);
            } else {
                course_purchased_null.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPre() {
        }

        @Override
        public void onProgressUpdate(float progress) {
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the re-login started when the session expired.
        if (requestCode == 1) {
            UserInfoBean userInfoBean = GlobalUtils.getUserInfo(this);
            // If the user left the login screen without logging in, there is no user, so the page
            // closes.
            if (userInfoBean == null) {
                finish();
                return;
            }
            // The list is reloaded only after a successful login that yields a different token
            // from the one that expired.
            if (resultCode == RESULT_OK && userInfoBean != null
                    && userInfoBean.token != null && mUserInfoBean.token != null
                    && !userInfoBean.token.equals(mUserInfoBean.token)) {
                mUserInfoBean = userInfoBean;
                getData();
            }
        }
    }

    /**
     * mUserInfoBean is non-null here, since onCreate returns before this when no user is logged
     * in.
     */
    void getData() {
        // With no network the page closes instead of showing an empty list.
        if (!Global.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }
        loading.setVisibility(View.VISIBLE);
        MoboNetUtil.ot_getPayedCourse(this, mUserInfoBean.id,
                mUserInfoBean.token, simpleNetListener);
    }
}
