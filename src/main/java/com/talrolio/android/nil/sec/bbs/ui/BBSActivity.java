package com.talrolio.android.nil.sec.bbs.ui;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.talrolio.android.nil.ui.activity.BaseFragmentActivity;
import com.talrolio.android.nil.ui.fragment.BbsFragment;
import com.talrolio.moboplayer_release.R;

/**
 * Hosts a single BbsFragment that fills bbs_content_layout.
 */
public class BBSActivity extends BaseFragmentActivity {
	FrameLayout bbs_content_layout;
	FragmentTransaction fragmentTransaction;
	BbsFragment bbsFragment;
	FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs);
		bbs_content_layout = (FrameLayout) findViewById(R.id.bbs_content_layout);
		// Both arguments are passed as null; on first creation the fragment is attached to the
		// container below in one committed transaction.
		fragmentManager = getSupportFragmentManager();// 获取FragmentManager
		if (savedInstanceState == null) {
			bbsFragment = BbsFragment.newInstance(null, null);// 获取BBSFragment实例
			fragmentTransaction = fragmentManager.beginTransaction();// 开始事务
			fragmentTransaction.add(R.id.bbs_content_layout, bbsFragment);// 向BBSActivity添加Fragment
			fragmentTransaction.commit();// 提交事务
		} else {
			bbsFragment = (BbsFragment) fragmentManager.findFragmentById(R.id.bbs_content_layout);
		}
	}

}
