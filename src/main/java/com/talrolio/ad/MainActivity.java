package com.talrolio.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talrolio.ad.data.AdArrayData;
import com.talrolio.ad.data.AdData;
import com.talrolio.ad.lib.AdHttpLib;
import com.talrolio.ad.lib.AdJsonDownloadLib;
import com.talrolio.ad.view.ImageAd;
import com.talrolio.ad.view.VideoAd;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Demo screen: each button requests ads and shows the result either in imageAd or as a VideoAd
 * inside adLayout.
 */
public class MainActivity extends Activity {

		ImageAd imageAd;
		Button imageButton;
		Button videoButton;
		VideoAd videoAd;
		AdJsonDownloadLib mAdJsonDownloadLib=null; //广告下载解析库
		RelativeLayout adLayout;
		
		View.OnClickListener listener=new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(v==imageButton){
					adLayout.setVisibility(View.GONE);
					imageAd.setVisibility(View.VISIBLE);
					// A new loader is created per click; the two buttons differ only in the second
					// argument.
					mAdJsonDownloadLib=new AdJsonDownloadLib(MainActivity.this,5, 1, "http://ads.example/ad_service/index.php", "UTF-8",AdHttpLib.http_get);
					mAdJsonDownloadLib.setJSONDownloadParseListener(mJSONDownloadParseListener);
					mAdJsonDownloadLib.start();
				}else if(videoButton==v){
					// Cleared first, so only one VideoAd is shown at a time.
					adLayout.removeAllViews();
					adLayout.setVisibility(View.VISIBLE);
					imageAd.setVisibility(View.GONE);
					mAdJsonDownloadLib=new AdJsonDownloadLib(MainActivity.this,3, 1, "http://ads.example/ad_service/index.php", "UTF-8",AdHttpLib.http_get);
					mAdJsonDownloadLib.setJSONDownloadParseListener(mJSONDownloadParseListener);
					mAdJsonDownloadLib.start();
				}
			}
			
		};
		
		AdHttpLib.JSONDownloadParseListener mJSONDownloadParseListener=new AdHttpLib.JSONDownloadParseListener() {
			

			@Override
			public void onDownloaded(String json) {

				
			}

			@Override
			public void onParsed(ArrayList<Serializable> list) {
				
				
			}

			// Only the single-object callback shows anything. Type 1 fills imageAd and type 2
			// builds a VideoAd from the first entry when ad_array is not empty; other types
			// are ignored.
			@Override
			public void onParsed(Serializable obj) {

				if(obj instanceof AdArrayData){
					AdArrayData mAdArrayData=(AdArrayData)obj;
					if(mAdArrayData.ad_type==AdData.type_image){
						imageAd.setData(mAdArrayData.ad_array);
					}else if(mAdArrayData.ad_type==AdData.type_video && !mAdArrayData.ad_array.isEmpty()){
						videoAd=new VideoAd(MainActivity.this,mAdArrayData.ad_array.get(0),mAdArrayData.ad_position);
						adLayout.removeAllViews();
						adLayout.addView(videoAd);
					}
				}
			}
			
		};
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ad_activity_main);
			
			adLayout=(RelativeLayout)findViewById(R.id.layout);
			imageAd=(ImageAd)findViewById(R.id.image_ad);
			imageButton=(Button)findViewById(R.id.image_ad_but);
			videoButton=(Button)findViewById(R.id.video_ad_but);
			imageButton.setOnClickListener(listener);
			videoButton.setOnClickListener(listener);
		}
		
		@Override
		public void onDestroy(){
			super.onDestroy();
			// imageAd gets its own onDestroy call from here.
			imageAd.onDestroy();
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.main, menu);
			return true;
		}
		
	
}
