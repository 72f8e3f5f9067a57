package com.talrolio.android.game;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.talrolio.android.game.data.AppData;
import com.talrolio.android.nil.R;

public class LucklyDialyActivity extends  Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set the context before the layout is inflated.
		AppData.getInstance().initContext(this);
		setContentView(R.layout.activity_main);
	}
	@Override
	public void onConfigurationChanged (Configuration config){
		super.onConfigurationChanged(config);
	}
}
