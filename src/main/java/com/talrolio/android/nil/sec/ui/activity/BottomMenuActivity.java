package com.talrolio.android.nil.sec.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.BtDownload.BtData;
import com.talrolio.android.nil.sec.BtDownload.BtTaskStatus;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.moboplayer_release.R;

/**
 * Bottom sheet of actions for one BtData item. It returns the chosen action to the caller through
 * the activity result.
 */
public class BottomMenuActivity extends BaseActivity implements View.OnClickListener{
	public static final String data_key = "data_key";
	public static final String clicked_menu_index = "clicked_menu_index";
	RelativeLayout bt_download_menu_layout;
	LinearLayout bt_download_menu_pause;
	LinearLayout bt_download_menu_browser;
	LinearLayout bt_download_menu_delete;
	LinearLayout bt_download_menu_close;
	BtData btData;
	TextView bt_download_contral_text;
	TextView bt_download_browser_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_menu);
		// Full-screen window so that taps outside the menu reach bt_download_menu_layout and
		// cancel.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		btData = (BtData) getIntent().getSerializableExtra(data_key);
		// Without the extra there is nothing to act on, and initViews would dereference null.
		if(btData == null){
			finish();
		}else{
			initViews();
		}
	}
	
	void initViews(){
		bt_download_menu_layout = (RelativeLayout) findViewById(R.id.bt_download_menu_layout);
		bt_download_menu_pause = (LinearLayout) findViewById(R.id.bt_download_menu_pause);
		bt_download_menu_browser = (LinearLayout) findViewById(R.id.bt_download_menu_browser);
		bt_download_menu_delete = (LinearLayout) findViewById(R.id.bt_download_menu_delete);
		bt_download_menu_close = (LinearLayout) findViewById(R.id.bt_download_menu_close);
		bt_download_contral_text = (TextView) findViewById(R.id.bt_download_contral_text);
		bt_download_browser_text = (TextView) findViewById(R.id.bt_download_browser_text);
		// Status 7 or 8 shows the redownload label, and 8 also disables browse. Any other
		// unprepared status disables both pause and browse.
		if(!btData.hasPrepared()){
			if(btData.downloadStatus == BtTaskStatus.status_failed || btData.downloadStatus == BtTaskStatus.status_parse_failed){
				bt_download_contral_text.setText(getText(R.string.bt_download_bottom_menu_title_redownload));
				if(btData.downloadStatus == BtTaskStatus.status_parse_failed){
					bt_download_browser_text.setTextColor(getResources().getColor(R.color.dialog_video_cut_notify_grey));
					bt_download_menu_browser.setEnabled(false);
				}
			}else{
				bt_download_contral_text.setText(getText(R.string.bt_download_bottom_menu_title_parseing));
				bt_download_menu_pause.setEnabled(false);
				bt_download_contral_text.setTextColor(getResources().getColor(R.color.dialog_video_cut_notify_grey));
				bt_download_menu_browser.setEnabled(false);
				bt_download_browser_text.setTextColor(getResources().getColor(R.color.dialog_video_cut_notify_grey));
			}
		}else{
			if(btData.downloadStatus == BtTaskStatus.status_startted){
				bt_download_contral_text.setText(getText(R.string.bt_download_bottom_menu_title_pause));
			}else{
				bt_download_contral_text.setText(getText(R.string.bt_download_bottom_menu_title_resume));
			}
		}
		// Disabled items still get these listeners, but a disabled view does not deliver clicks.
		bt_download_menu_pause.setOnClickListener(this);
		bt_download_menu_browser.setOnClickListener(this);
		bt_download_menu_delete.setOnClickListener(this);
		bt_download_menu_close.setOnClickListener(this);
		bt_download_menu_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		Intent intent = new Intent();
		if(v == bt_download_menu_layout){
			setResult(RESULT_CANCELED);
		}else if(v == bt_download_menu_pause){
			intent.putExtra(data_key, btData);
			intent.putExtra(clicked_menu_index, 0);
			setResult(RESULT_OK, intent);
		}else if(v == bt_download_menu_browser){
			intent.putExtra(data_key, btData);
			intent.putExtra(clicked_menu_index, 1);
			setResult(RESULT_OK, intent);
		}else if(v == bt_download_menu_delete){
			intent.putExtra(data_key, btData);
			intent.putExtra(clicked_menu_index, 2);
			setResult(RESULT_OK, intent);
		}else if(v == bt_download_menu_close){
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
