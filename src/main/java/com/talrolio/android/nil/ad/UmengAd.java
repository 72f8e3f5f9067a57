package com.talrolio.android.nil.ad;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.R;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;

/**
 * Shows exchange ads either as an app list or as an e-commerce view.
 */
public class UmengAd extends BaseActivity {

	public final static int style_app_list = 1;
	public final static int style_E_commerce = 2;
	
	LinearLayout appLayout = null;
	ImageView imageView = null;
	
	int style = style_app_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobo_umeng_ad_layout);
		// A missing extra defaults to the app list. Any value other than style_app_list shows the
		// e-commerce view.
		style = getIntent().getIntExtra("style", style_app_list);

		appLayout = (LinearLayout) findViewById(R.id.umeng_app_layout);
		imageView = (ImageView) findViewById(R.id.umeng_E_Commerce);
		
		if(style == style_app_list){
			showAppList();
		}else {
			showECommerce();
		}
	}
	
	void showAppList(){
		ExchangeDataService exchangeDataService = new ExchangeDataService(
				"YOUR_UMENG_SLOT_ID");
		exchangeDataService.setKeywords("app");
		exchangeDataService.autofill = 0;
		ExchangeViewManager mExchangeViewManager = new ExchangeViewManager(this,
				exchangeDataService);
		mExchangeViewManager.addView(appLayout, 0);
	}
	
	void showECommerce(){
		ExchangeDataService exchangeDataService = new ExchangeDataService("YOUR_UMENG_SLOT_ID");
		ExchangeViewManager exchangeViewManager = new ExchangeViewManager(this, exchangeDataService);
		exchangeViewManager.addView(null, 12);
	}
	
}
