package com.talrolio.mobo.android.nil.online.Activity;

import android.os.Bundle;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.R;

/**
 * 我的下载
 *
 */
public class DownloadActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only shows the download layout. This activity holds no other state.
		setContentView(R.layout.mbo_activity_download);
	}
}
