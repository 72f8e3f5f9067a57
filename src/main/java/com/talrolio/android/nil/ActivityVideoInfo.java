package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil_release.R;

/**
 * Shows the "video_info" extra as text on a card. A tap anywhere closes the screen.
 */
public class ActivityVideoInfo extends BaseActivity{
	LinearLayout.LayoutParams params;
	LinearLayout mLayout = null;
	TextView videoInfo = null;
	String videoInfoText = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing or empty extra ends the screen, and setup still continues after
		// finish().
		videoInfoText = getIntent().getStringExtra("video_info");
		if(videoInfoText == null || "".equals(videoInfoText)) finish();
		videoInfo = new TextView(this);
		mLayout = new LinearLayout(this);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		int margin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
		params.setMargins(margin, margin, margin, margin);
		videoInfo.setText(videoInfoText);
		videoInfo.setTextSize(18f);
		videoInfo.setTextColor(getResources().getColor(R.color.material_message_color));
		mLayout.addView(videoInfo,params);
		mLayout.setGravity(Gravity.CENTER);
		setContentView(mLayout);
		mLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		// This drawable replaces the transparent colour set just above.
		mLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.material_card));
		mLayout.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				finish();
			}
			
		});
	}
	
}
