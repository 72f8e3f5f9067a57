package com.talrolio.ad.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talrolio.ad.data.AccountDataLib;
import com.talrolio.ad.data.AccountUrlData;
import com.talrolio.ad.data.AdData;
import com.talrolio.ad.lib.AdAccountLib;
import com.talrolio.ad.lib.AdLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays a video ad, reports impression and click accounting, and hides itself when playback nears
 * its end.
 */
public class VideoAd extends MoboVideoView{
	Context mContext = null;
	AdData mAdData = null;
	
	int screenWidth = 0;//竖屏时
	int screenHeight = 0;
	
	VideoAdListener mVideoAdListener = null;
	
	private OnVideoStateChangedListener mOnVideoStateChangedListener = new OnVideoStateChangedListener(){
		@Override
		public void beforeChange(String videoPath) {
			
		}

		@Override
		public void afterChanged(String videoPath) {
			// Polling starts before playback, then an impression (type 0) is reported, then
			// playback begins.
			startTimer();
			account(AccountDataLib.action_type_show);
			start();
		}

		@Override
		public void playFailed(String videoPath, int errorType) {
			// Stops polling, so a failed load never posts a stop message.
			stopTimer();
		}
		
	};

	OnClickListener mOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// A click (type 1) is reported before the target opens.
			account(AccountDataLib.action_type_click);
			openClickUrl(mAdData.ad_click_url);
		}
		
	};
	
	Handler videoAdHandler ;
	private final int msg_stop_play = 1;
		
	public VideoAd(Context con,AttributeSet attrs){
		super(con,attrs);
		// The handler is bound to the constructing thread. The timer runs on its own thread and
		// posts stop requests here, so stopPlay runs on that thread.
		videoAdHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case msg_stop_play:
					stopPlay();
					break;

				default:
					break;
				}
			}
		};
		mContext = con;
		setOnClickListener(mOnClickListener);
		setOnVideoStateChangedListener(mOnVideoStateChangedListener);
		initSize();
	} 
	
	public VideoAd(Context con, AdData adData,int adPosition) {
		super(con, null);
		videoAdHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case msg_stop_play:
					stopPlay();
					break;

				default:
					break;
				}
			}
		};
		mContext = con;
		this.adPosition = adPosition;
		mAdData = adData;
		setOnClickListener(mOnClickListener);
		setOnVideoStateChangedListener(mOnVideoStateChangedListener);
		// The first ad_url entry supplies the video, so the array must not be empty.
		setVideoPath(adData.ad_url[0].getFitImageUrl(AdLib.screenWidth));
		initSize();
	}

	void initSize(){
		// The context must be an Activity, or this cast throws.
		WindowManager wm = (WindowManager)((Activity)mContext).getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Portrait sizes are stored whatever the current orientation: a 1920x1080 display gives
		// width 1080 and height 1920.
		screenWidth = Math.min(width, height);
		screenHeight = Math.max(width, height);
	}
	
	public void setVideoData(AdData adData){
		mAdData = adData;
		setVideoPath(adData.ad_url[0].getFitImageUrl(AdLib.screenWidth));
	}
	
	/**
	 * 竖屏时
	 * @param width
	 * @param height
	 */
	public void setSize(String width,String height){
		int width_int = 0;
		int height_int = 0;
		// Two numeric values are used as given. "fill_parent" as width takes the full screen, and
		// other text keeps the video's own size. A null or empty value leaves both sizes at 0.
		if(width != null && !"".equals(width) && height != null && !"".equals(height)){
			if(AdLib.isNumeric(width) && AdLib.isNumeric(height)){
				width_int = AdLib.parseInt(width);
				height_int = AdLib.parseInt(height);
			}else if(width.equals("fill_parent")){
				//填充
				width_int = screenWidth;
				height_int = screenHeight;
			}else {
				width_int = videoWidth;
				height_int = videoHeight;
			}
		}
		
		// When either side reaches the screen, the video is fitted to the screen width and then,
		// if still too tall, to the height, keeping its aspect. On a 1080x1920 screen a 1280x720
		// video becomes 1080x607, because integer division truncates. videoWidth and videoHeight
		// must be non-zero here.
		if(width_int >= screenWidth || height_int >= screenHeight){
			width_int = screenWidth;
			height_int =videoHeight * width_int / videoWidth;
			if(height_int > screenHeight){
				height_int = screenHeight;
				width_int = videoWidth * height_int / videoHeight;
			}
		}
		
		// Sizes are applied only when the view is attached; otherwise they are dropped.
		if(getParent() != null){
			ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
			mLayoutParams.width = width_int;
			mLayoutParams.height = height_int;
			setLayoutParams(mLayoutParams);
		}

	}
	
	public void setVideoAdListener(VideoAdListener listener){
		this.mVideoAdListener = listener;
	}
	
	int adPosition;
	private Timer mTimer = null;
	/**
	 * Ticks every second after a one-second delay. A stop is posted once playback is within 1000
	 * ms of the end. While the duration stays unknown, the counter goes from 1 to 8 by the seventh
	 * tick, which then posts a stop. Ticks keep posting until stopPlay cancels the timer.
	 */
	private void startTimer(){
		// Replaces any earlier timer, so only one polls at a time.
		if(mTimer != null){
			stopTimer();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask(){
			int initFlag = 1;
			@Override
			public void run() {
				int currentPosition = getCurrentPosition();
				int duration = getDuration();
				if(duration > 0){
					if(duration - 1000 < currentPosition){
						videoAdHandler.sendEmptyMessage(msg_stop_play);
					}
				}else {
					initFlag += 1;
					if(initFlag > 7){
						videoAdHandler.sendEmptyMessage(msg_stop_play);
					}
				}
			}
			
		}, 1000, 1000);
	}
	
	private void stopTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	/**
	 * Can be called repeatedly, because stopTimer checks for null.
	 */
	public void stopPlay(){
		stop();
		setVisibility(View.GONE);
		stopTimer();
		if(mVideoAdListener != null){
			mVideoAdListener.onFinished();
		}
	}
	
	public interface VideoAdListener{
		public void onFinished();
	}
	
	/**
	 * One request is sent per accounting entry, with the url picked by the action type. An empty
	 * list sends nothing.
	 */
	public void account(int type){
		AccountDataLib accountDataLib = new AccountDataLib();
		accountDataLib.adId = mAdData.id;
		accountDataLib.adName = mAdData.ad_name;
		accountDataLib.type = type;
		ArrayList<AccountUrlData> tempList = mAdData.getAccountDataList();
		for (int i = 0; i < tempList.size(); i++) {
			AccountUrlData tempData = tempList.get(i);
			accountDataLib.url = tempData.getUrlByAction(type);
			AdAccountLib adAccountLib = new AdAccountLib(getContext(), adPosition,
					AdLib.moboSoftVersion, AdLib.accountHttpMethod,
					accountDataLib);
			adAccountLib.start();
		}
	}
	
	/**
	 * When both pkg_name and class_name are set, that activity is launched and any failure, such
	 * as a missing class, is ignored. Otherwise a view intent opens urlDes, but only when
	 * ad_click_url is non-empty.
	 */
	public void openClickUrl(String urlDes){
    	if(mAdData.pkg_name != null && !mAdData.pkg_name.equals("") && mAdData.class_name != null && !mAdData.class_name.equals("")){
			try{
				Class mclass = Class.forName(mAdData.pkg_name+"."+mAdData.class_name);
				Intent intent = new Intent(mContext, mclass);
				mContext.startActivity(intent);
			}catch(Exception e){
				
			}
		}else if(mAdData.ad_click_url != null && !mAdData.ad_click_url.equals("")){
	    	Intent intent = new Intent(Intent.ACTION_VIEW); 
	        intent.setData(Uri.parse(urlDes)); 
	        mContext.startActivity(intent);
		}
    }

}
