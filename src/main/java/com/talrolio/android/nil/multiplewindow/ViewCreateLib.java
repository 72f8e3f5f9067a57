package com.talrolio.android.nil.multiplewindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrolio.android.nil_release.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps one MoboVideoView in an inflated frame with a title bar, a play button and a seek bar. The
 * bars auto-hide after a few seconds.
 */
public class ViewCreateLib {
	OnVideoPlayedStateChangedListener mOnVideoPlayedStateChangedListener = null;
	
	Context mContext = null;
	RelativeLayout layout_2 = null;
	LayoutInflater inflater = null;
	MoboVideoView mMoboVideoView = null;
	
	LinearLayout topLayout = null;
	LinearLayout bottomLayout = null;
	
	TextView subtitleView = null;
	TextView titleView = null;
	SeekBar playProgress  = null;
	GestureDetector mGestureDetector = null;
	
	ImageView topClose;
	ImageView bottomPlay;
	
	/**
	 * 点击事件
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Close stops playback before telling the listener, so the listener sees a stopped
			// video.
			if(v==topClose){
				mMoboVideoView.stop();
				if(mOnVideoPlayedStateChangedListener!=null)
					mOnVideoPlayedStateChangedListener.onFinished(mMoboVideoView.indexFlag);
					
			}else if(v==bottomPlay){

				if(mMoboVideoView.isPlaying()){
					mMoboVideoView.pause();
					bottomPlay.setBackgroundResource(R.drawable.videoplayer_control_play);
				}else{
					mMoboVideoView.startPlay();
					bottomPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
				}
				
			}else if(v instanceof MoboVideoView){
				// Resetting the counter restarts the auto-hide countdown whenever the bars are
				// toggled.
				synchronized (ViewCreateLib.this) { showTime = 0; }
				if(topLayout.getVisibility()==View.VISIBLE){
					topLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
				}else{
					topLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	/**
	 * 拖动事件
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek bar's max is 100, so seekTo receives the bar's raw value in 0..100.
			mMoboVideoView.seekTo(seekBar.getProgress());
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
		}
	};
	
	public ViewCreateLib(Context con){
		mContext = con;
		inflater = LayoutInflater.from(con);
		
		init();
	}
	
	/**
	 * Must run before any other method: every view field is null until the layout is inflated
	 * here.
	 */
	void init(){
		layout_2 = (RelativeLayout)inflater.inflate(R.layout.mutiple_video_item_layout,null);
		
		topLayout = (LinearLayout) layout_2.findViewById(R.id.top_layout);
		bottomLayout = (LinearLayout) layout_2.findViewById(R.id.bottom_layout);
		
		topClose = (ImageView)layout_2.findViewById(R.id.top_close);
		bottomPlay = (ImageView)layout_2.findViewById(R.id.bottom_play);
		
		subtitleView = (TextView)layout_2.findViewById(R.id.subtitle_view);
		playProgress =(SeekBar) layout_2.findViewById(R.id.bottom_progress);
		titleView = (TextView)layout_2.findViewById(R.id.top_title);
		
		topClose.setOnClickListener(mOnClickListener);
		bottomPlay.setOnClickListener(mOnClickListener);
		playProgress.setMax(100);
		playProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		
		mGestureDetector = new GestureDetector(mContext,new MyGestureListener());
		
		
	}
	
	int showTime = 0;
	Timer mTimer = null;
	TimerTask task = null;
	/**
	 * 启动定时器，控制栏显示一段时间后自动隐藏
	 */
	void initWindowManager(){
		mTimer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so hiding is posted to mHandler instead of touching
				// views here.
				if(topLayout.getVisibility()==View.VISIBLE || bottomLayout.getVisibility()==View.VISIBLE){
					// Compares the old value. The counter goes 0..8 over eight ticks and fires on
					// the ninth, about 9 s after the bars were shown or last tapped.
					synchronized (ViewCreateLib.this) {
						if(showTime++>7){
							showTime = 0;
							mHandler.sendEmptyMessage(0);
						}
					}
				}
				
			}
		};
		
		// First tick after 1 s, then once a second until removeView cancels the timer.
		mTimer.schedule(task, 1*1000, 1*1000);
		
	}
	
	/**
	 * Bound to the thread that builds this object. It does the hiding for the timer task.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		};
	};
	
	public void setOnVideoPlayedStateChangedListener(OnVideoPlayedStateChangedListener mOnVideoPlayedStateChangedListener){
		this.mOnVideoPlayedStateChangedListener = mOnVideoPlayedStateChangedListener;
	}
	
	public void addView(MoboVideoView view){
		if(view!=null){
			try {
				mMoboVideoView = view;
				// The listener must be set before addView, because it is handed to the video view
				// only here.
				mMoboVideoView.setOnVideoPlayedStateChangedListener(mOnVideoPlayedStateChangedListener);
				mMoboVideoView.setOnTouchListener(mOnTouchListener);
				
				RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramss.topMargin= 4;
				// Index 0 puts the video first, so the top and bottom bars are drawn over it.
				layout_2.addView(mMoboVideoView, 0, paramss);
				
				initWindowManager();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void removeView(){
		try {
			if(mMoboVideoView!=null){
				mMoboVideoView.stop();
			}
		} catch (Exception e) {
		}
		try {
			if(layout_2!=null){
				mMoboVideoView.setOnTouchListener(null);
				mMoboVideoView.setOnClickListener(null);
				layout_2.removeView(mMoboVideoView);
			}
			
			if(mTimer!=null){
				// Cancelling the Timer stops its thread. Without it the task keeps ticking after
				// the video is removed.
				mTimer.cancel();
				mTimer = null;
			}
			
			if(task!=null){
				task.cancel();
				task = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void setTitle(String name){
		// The title changes only when the name has both a "/" and a "."; otherwise the old title
		// stays.
		if(name!=null && name.contains("/") && name.contains("."))
			try {
				// Example: "/sdcard/movies/clip.mp4" gives "clip". If the last "." comes before
				// the last "/", substring throws and the title is left unchanged.
				name = name.substring(name.lastIndexOf("/")+1, name.lastIndexOf("."));
					titleView.setText(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Seeks the video and moves the bar. changeProgress moves only the bar.
	 */
	public void setProgress(int progress){
		mMoboVideoView.seekTo(progress);
		changeProgress(progress);
	}
	
	public void changeProgress(int progress){
		playProgress.setProgress(progress);
	}
	
	public void stop(){
		if(mMoboVideoView!=null){
			mMoboVideoView.stop();
		}
	}
	
	public void pause(){
		if(mMoboVideoView!=null){
			try {
				if(mMoboVideoView.isPlaying()){
					mMoboVideoView.pause();
					bottomPlay.setBackgroundResource(R.drawable.videoplayer_control_play);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void startPlay(){
		if(mMoboVideoView!=null){
			try {
				mMoboVideoView.startPlay();
				bottomPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public View getView(){
		return layout_2;
	}
	public boolean isPlaying(){
		return mMoboVideoView.isPlaying();
	}
	/**
	 * 隐藏view
	 */
	public void invisibleView(){
		layout_2.setVisibility(View.GONE);
		
		if(mMoboVideoView!=null)mMoboVideoView.setVisibility(View.GONE);

	}
	/**
	 * 出现view
	 */
	public void visibleView(){
		layout_2.setVisibility(View.VISIBLE);
		
		if(mMoboVideoView!=null)mMoboVideoView.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 1.调整大小
	 * 2.调整位置
	 */
	public void resize(int width ,int height){
		int widthS = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightS = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		// Measures at exactly width x height. The LinearLayout params assume the parent is a
		// LinearLayout.
		layout_2.measure(widthS, heightS);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width,height);
		layout_2.setLayoutParams(lps);
		layout_2.setGravity(Gravity.CENTER_HORIZONTAL);
		
	}
	
	
	
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			default:
				mGestureDetector.onTouchEvent(event);
				
				break;
			}
			// Consumes every touch so taps reach only the gesture detector.
			return true;
		}
	};
	


	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			
			if(mMoboVideoView.isPlaying()){
				mMoboVideoView.pause();
				bottomPlay.setBackgroundResource(R.drawable.videoplayer_control_play);
			}else{
				mMoboVideoView.startPlay();
				bottomPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
			}
			// Double tap toggles play or pause the same way as the play button.
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onScroll(e1, e2, velocityX, velocityY);
			
		}

		

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onFling(e1, e2, distanceX, distanceY);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
		
		/**
		 * Fires only once a double tap is ruled out, so a double tap does not also flash the bars.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			synchronized (ViewCreateLib.this) { showTime = 0; }
			if(topLayout.getVisibility()==View.VISIBLE){
				topLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}else{
				topLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
			}
			return super.onSingleTapConfirmed(e);
		}

	}
}
