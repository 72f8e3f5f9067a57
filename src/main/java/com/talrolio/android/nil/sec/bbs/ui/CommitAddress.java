package com.talrolio.android.nil.sec.bbs.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;

/**
 * Screen for entering a postal address for the trade passed in the "trade_no" extra.
 */
public class CommitAddress extends BaseActivity{
	EditText commit_address;
	UserInfoBean userInfoBean;
	String tradeNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfoBean = GlobalUtils.getUserInfo(this);
		tradeNo = getIntent().getStringExtra("trade_no");
		// With no logged-in user or no trade number there is nothing to submit, so the screen
		// closes before any layout is set.
		if(userInfoBean == null || tradeNo == null){
			finish();
			return;
		}
		setContentView(R.layout.activity_commit_address);
		commit_address = (EditText)findViewById(R.id.commit_address);
		((TextView)findViewById(R.id.title)).setText(getString(R.string.user_post_address_write_address));
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.menu1).setVisibility(View.GONE);
		TextView save = (TextView)findViewById(R.id.save);
		save.setVisibility(View.VISIBLE);
		save.setText(getString(R.string.feedback_submit));
		findViewById(R.id.back).setOnClickListener(onClickListener);
		save.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.save){
				postAddress();
			}else if(v.getId() == R.id.back){
				finish();
			}
		}
	};
	
	void postAddress(){
		Editable editable = commit_address.getText();
		// Empty input only shows a toast; nothing is sent.
		if(editable == null || editable.toString() == null || editable.toString().equals("")){
			Toast.makeText(this, getString(R.string.user_post_address_invalid_address), Toast.LENGTH_SHORT).show();
			return;
		}
		String feedback_content = commit_address.getText().toString();
		// The key input joins trade number, "_mobo_" and user id; e.g. trade "T1" and id 42 give
		// "T1_mobo_42".
		String secure_key = GlobalUtils.encrypt32(tradeNo+"_mobo_"+userInfoBean.id);
		if(Global.isNetworkAvailable(this)){
			MoboNetUtil.commitAddress(CommitAddress.this, ""+userInfoBean.id, feedback_content, secure_key, simpleNetListener);
		}else{
			Toast.makeText(this,getString(R.string.no_net), Toast.LENGTH_SHORT).show();
		}
	}

	SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
		
		@Override
		public void onProgressUpdate(float progress) {
			
		}
		
		@Override
		public void onPre() {
			
		}
		
		@Override
		public void onFinish(String result) {
			// Closes on any finished request, whatever the result string holds.
			finish();
		}
	};
}
