package com.talrolio.android.nil.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.DataWebVideo;
import com.talrolio.moboplayer_release.R;

/**
 * Sign-in screen of the cloud-drive folder. The sign-in service is not available in this build:
 * the screen answers as a plain stand-in (not signed in), says so and returns RESULT_CANCELED.
 */
public class BaiduOAuthActivity extends BaseActivity {

    /** A tap on a cloud video in the folder lists. */
    public interface OnItemClickListener {
        void onItemClick(DataWebVideo video);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BaiduOAuthActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.baidu_oauth_unavailable, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
