package com.talrolio.android.nil.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * Tip screen: the user picks one preset amount and confirms to open the payment screen with it.
 */
public class RewardActivity extends Activity{
	ImageView header_back;
	TextView reward_10;
	TextView reward_20;
	TextView reward_50;
	TextView reward_100;
	TextView reward_200;
	TextView reward_500;
	TextView reward_ok;
	TextView []reward_array=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("RewardActivity" , "onCreate");
		setContentView(R.layout.activity_reward);
		initViews();
	}
	
	void initViews(){
		header_back=(ImageView)findViewById(R.id.header_back);
		
		reward_10=(TextView)findViewById(R.id.reward_10);
		reward_20=(TextView)findViewById(R.id.reward_20);
		reward_50=(TextView)findViewById(R.id.reward_50);
		reward_100=(TextView)findViewById(R.id.reward_100);
		reward_200=(TextView)findViewById(R.id.reward_200);
		reward_500=(TextView)findViewById(R.id.reward_500);
		reward_ok=(TextView)findViewById(R.id.reward_ok);
		header_back.setOnClickListener(onClickListener);
		reward_10.setOnClickListener(onClickListener);
		reward_20.setOnClickListener(onClickListener);
		reward_50.setOnClickListener(onClickListener);
		reward_100.setOnClickListener(onClickListener);
		reward_200.setOnClickListener(onClickListener);
		reward_500.setOnClickListener(onClickListener);
		reward_ok.setOnClickListener(onClickListener);
		
		
		reward_array=new TextView[] {reward_10,reward_20,reward_50,reward_100,reward_200,reward_500};
	}
	/**
	 * Amount sent on confirm; stays 50 until a preset tile is tapped.
	 */
	float mount=50f;
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==reward_ok){
				Intent intent = new Intent();
	    		intent.setClassName(RewardActivity.this, "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
	    		intent.putExtra("data_key_pay_for_type", 2333);
	    		// Forwards whichever amount was last picked, or the default if none was.
	    		intent.putExtra("data_key_pay_order_price", mount);
	    		startActivityForResult(intent, 2333);
			}else if(v==header_back){
				finish();
			}else{
				// Only one tile is highlighted at a time: the tapped one turns green and every
				// other one resets to grey.
				for (int i = 0; i < reward_array.length; i++) {
					if(v==reward_array[i]){
						reward_array[i].setBackgroundResource(R.drawable.btn_rectangle_green);
						// The amount comes from the tapped view's tag, so each preset tile needs a
						// numeric tag in the layout.
						mount=GlobalUtils.parseFloat(v.getTag().toString());
					}else{
						reward_array[i].setBackgroundResource(R.drawable.btn_rectangle_light_grey);
					}
				}
			}
		}
	};
}
