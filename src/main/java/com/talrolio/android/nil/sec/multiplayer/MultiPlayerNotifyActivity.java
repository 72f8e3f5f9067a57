/*
 * Shows a full-screen tip image chosen by an integer flag passed in the launching intent, and
 * closes when that image is tapped. onCreate reads the flag, inflates the layout and stretches the
 * window to fill the screen. It then picks a drawable for the flag, using a separate image when
 * the default locale's language contains "zh". One flag finishes the activity at once, and an
 * unknown flag leaves the image with no background.
 */
package com.talrolio.android.nil.sec.multiplayer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.moboplayer_release.R;

import java.util.Locale;

public class MultiPlayerNotifyActivity extends BaseActivity{

	public static final String action="action";
	/**
	 * Values passed under the action extra; a caller puts one of these with putExtra(action, ...)
	 * to choose which tip is shown.
	 */
	public static final int flag_multiwindow=0x6f;
	public static final int flag_encrypt=0x70;
	public static final int flag_encrypt_folder=0x71;
	public static final int flag_encrypt_setting=0x72;
	public static final int flag_new_scanning=0x73;
	public static final int flag_invitation=0x74;
	public int window_flag=0;
	
	ImageView background;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which matches no case, so the view stays empty but still closes
		// on tap.
		window_flag=getIntent().getIntExtra(action, 0);
		setContentView(R.layout.activity_multi_player_notify);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		background=(ImageView)findViewById(R.id.background);
		switch(window_flag){
		case flag_multiwindow:
			if((Locale.getDefault().getLanguage()).contains("zh")){
				background.setBackgroundResource(R.drawable.tip_multiwindow_ch);
			}else{
				background.setBackgroundResource(R.drawable.tip_multiwindow_en);
			}
			break;
		case flag_encrypt:
			// finish() does not return from onCreate, so the code below still runs and sets the
			// listener before the activity closes.
			finish();
			break;
		case flag_encrypt_folder:
			if((Locale.getDefault().getLanguage()).contains("zh")){
				background.setBackgroundResource(R.drawable.tip_encrypt_02);
			}else{
				background.setBackgroundResource(R.drawable.tip_encrypt_02);
			}
			break;
		case flag_encrypt_setting:
			if((Locale.getDefault().getLanguage()).contains("zh")){
				background.setBackgroundResource(R.drawable.tip_encrypt_03);
			}else{
				background.setBackgroundResource(R.drawable.tip_encrypt_03);
			}
			break;
		case flag_new_scanning:{
				if((Locale.getDefault().getLanguage()).contains("zh")){
					background.setBackgroundResource(R.drawable.tip_newscanning_ch);
				}else{
					background.setBackgroundResource(R.drawable.tip_newscanning_en);
				}
			}
			break;
		case flag_invitation:{
				background.setBackgroundResource(R.drawable.tip_bg_invitation);
			}
			break;
		default:
		}
		background.setScaleType(ImageView.ScaleType.FIT_XY);
		background.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
