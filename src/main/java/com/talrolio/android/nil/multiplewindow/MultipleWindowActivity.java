package com.talrolio.android.nil.multiplewindow;

import android.app.Service;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.recommend.lib.DataSaveLib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Plays every path passed under multiple_video_paths_key in its own in-page view. When the
 * activity stops for a reason other than its own exits, each video moves into a floating window
 * managed by WindowCreateLib.
 */
public class MultipleWindowActivity extends BaseActivity {

	public static final String multiple_video_paths_key = "multiple_video_paths_key";

	public int screenWidth;
	public int screenHeight;
	private final int window_count = 6;
	public static final int msg_home_key_pressed = 1;

	MoboVideoView[] videoViewArray = null;
	ViewCreateLib[] viewCreateLibArray = null;
	LinearLayout multipleLayout = null;
	SeekBar playProgress = null;

	String videoPath = "/sdcard/external_sd/mv/\u951f\u65a4\u62f7\u951f\ufffd.mp4";
	String[] videoPathArray = null;
	WindowCreateLib[] windowLibArray = null;

	int currentVideoIndex = 0;
	DisplayMetrics dm = null;
	boolean playing = true;

	DataSaveLib mDataSaveLib = null;
	TelephonyManager mTelephonyManager = null;
	private PhoneCommingListener mPhoneCommingListener = null;

	HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
	Button butPlay;
	ImageView back;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTelephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		mPhoneCommingListener = new PhoneCommingListener();
		mTelephonyManager.listen(mPhoneCommingListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.multiple_window_layout);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		videoPathArray = getIntent().getStringArrayExtra(
				multiple_video_paths_key);

		if (videoPathArray == null) {
			finish();
			return;
		}

		videoViewArray = new MoboVideoView[videoPathArray.length];
		windowLibArray = new WindowCreateLib[videoPathArray.length];
		viewCreateLibArray = new ViewCreateLib[videoPathArray.length];

		for (int i = 0; i < videoViewArray.length; i++) {
			viewCreateLibArray[i] = new ViewCreateLib(this);
			viewCreateLibArray[i]
					.setOnVideoPlayedStateChangedListener(mOnVideoPlayedStateChangedListener);
			viewCreateLibArray[i].setTitle(videoPathArray[i]);
		}

		// Each view resumes at the startTime saved in the time map. If fewer than 5 units remain,
		// it restarts at 0 instead. For example, total 120 and start 117 leaves 3, so playback
		// starts from 0.
		for (int i = 0; i < videoViewArray.length; i++) {
			String tempPath = videoPathArray[i];
			int position = 0;
			if (null != MediaLibrary.mediaPlayTimeMap) {
				MediaLibrary.TimeItem tempItem = MediaLibrary.mediaPlayTimeMap.get(tempPath);
				if (tempItem != null) {
					position = (int) tempItem.startTime;
					if ((tempItem.totalTime - tempItem.startTime) < 5l) {
						position = 0;
					}
				}
			}
			videoViewArray[i] = new MoboVideoView(this, position);
		}

		for (int i = 0; i < windowLibArray.length; i++) {
			windowLibArray[i] = new WindowCreateLib(this);
			windowLibArray[i]
					.setOnStateChangedListener(new OnVideoViewStateChangedListener());
			// statusMap holds 1 while a video's window is shown and 2 once it is minimized. It is
			// keyed by path, so duplicate paths share one entry.
			statusMap.put(videoPathArray[i], 1);
		}

		multiple_layout_bg = (LinearLayout) findViewById(R.id.bg_layout);
		if (Global.backgroundColor == 0) {
			multiple_layout_bg.setBackgroundColor(getResources().getColor(
					R.color.mobo_bg_color));
		} else {
			multiple_layout_bg.setBackgroundColor(Global.backgroundColor);
		}

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(mOnClickListener);

		multipleLayout = (LinearLayout) findViewById(R.id.multiple_layout);
		playProgress = (SeekBar) findViewById(R.id.play_progress);
		playProgress.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		contrallerLayout = (LinearLayout) findViewById(R.id.multiple_contraller_layout);

		butPlay = (Button) findViewById(R.id.play_but);
		butPlay.setOnClickListener(mOnClickListener);

		multipleLayout.setPadding(3, 0, 3, 0);
		isShowing = true;
		// Only the first video is started here. The onStart callback of
		// mOnVideoPlayedStateChangedListener adds and starts the next index, so the videos load
		// one after another.
		startVideo(currentVideoIndex);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// playing reflects the button, not each view. Only views whose state differs from the
			// target are touched.
			if (v == butPlay) {
				for (int i = 0; i < viewCreateLibArray.length; i++) {
					ViewCreateLib tempLib = viewCreateLibArray[i];
					if (playing) {
						if (tempLib.isPlaying()) {
							tempLib.pause();
						}
					} else {
						if (!tempLib.isPlaying()) {
							tempLib.startPlay();
						}
					}
				}
				if (playing) {
					butPlay.setBackgroundResource(R.drawable.playplayclick);
					playing = false;
				} else {
					butPlay.setBackgroundResource(R.drawable.playparseclick);
					playing = true;
				}
			} else if (v == back) {
				for (int i = 0; i < videoViewArray.length; i++) {
					if (videoViewArray[i].getMediaPlayer() != null) {
						videoViewArray[i].stop();
					}
				}
				// Clearing isHomeKeyPressed stops onStop from moving the videos into floating
				// windows on a deliberate exit.
				isHomeKeyPressed = false;
				finish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (int i = 0; i < videoViewArray.length; i++) {
				if (videoViewArray[i].getMediaPlayer() != null) {
					videoViewArray[i].stop();
				}
			}
			isHomeKeyPressed = false;
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// isHomeKeyPressed starts as true, so any stop that does not come through the explicit
		// exits moves the videos into windows.
		if (isHomeKeyPressed) {
			mHandler.sendEmptyMessage(msg_home_key_pressed);
		}
		// Writes each view's current position back to the time map, so the next onCreate resumes
		// from there.
		if (null != MediaLibrary.mediaPlayTimeMap) {
			for (int i = 0; i < videoPathArray.length; i++) {
				String path = videoPathArray[i];
				MediaLibrary.TimeItem tempItem = MediaLibrary.mediaPlayTimeMap.get(path);
				if (tempItem != null) {
					tempItem.startTime = videoViewArray[i].getCurrent();
				}
			}
		}
	}

	/**
	 * Runs on the thread that created the activity. The logcat thread and onStop post here to stop
	 * each in-page view and re-create it in its window.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_home_key_pressed:

				isShowing = false;
				for (int i = 0; i < windowLibArray.length; i++) {
					videoViewArray[i].stop();
					addVideoView(i, true);
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTelephonyManager != null && mPhoneCommingListener != null) {
			mTelephonyManager.listen(mPhoneCommingListener,
					PhoneStateListener.LISTEN_NONE);
		}
		if (windowLibArray == null) {
			return;
		}
		for (int i = 0; i < windowLibArray.length; i++) {
			videoViewArray[i].stop();
			windowLibArray[i].removeView();
			viewCreateLibArray[i].removeView();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		isShowing = true;
		// Coming back after a home-key stop pulls the windowed videos back into the page.
		if (isHomeKeyPressed) {
			for (int i = 0; i < windowLibArray.length; i++) {
				removeVideoView(i, true);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Finished views are GONE and stay skipped. A fresh MoboVideoView is built at the old position
	 * and size. If the window was minimized (status 2), it is only minimized again.
	 */
	void addVideoView(int index, boolean startPlay) {
		if (videoViewArray[index].getVisibility() != View.GONE) {
			int width = 0;
			int height = 0;
			if (videoViewArray[index] != null) {
				width = videoViewArray[index].viewWidth;
				height = videoViewArray[index].viewHeight;
			}
			viewCreateLibArray[index].removeView();
			if (statusMap.get(videoPathArray[index]) != 2) {
				videoViewArray[index] = new MoboVideoView(this,
						videoViewArray[index].currentPosition);
				videoViewArray[index].viewWidth = width;
				videoViewArray[index].viewHeight = height;
				if (startPlay) {
					startSingleVideo(index);
				}
				windowLibArray[index].addVideoView(videoViewArray[index]);
				statusMap.put(videoPathArray[index], 1);
			} else if (statusMap.get(videoPathArray[index]) == 2) {
				windowLibArray[index].minisizeWindow();
				statusMap.put(videoPathArray[index], 2);
			}
		}
	}

	/**
	 * Only VISIBLE views are moved back. The window view is removed before the replacement is
	 * added to the page.
	 */
	void removeVideoView(int index, boolean startPlay) {
		if (videoViewArray[index].getVisibility() == View.VISIBLE) {
			windowLibArray[index].removeView();
			videoViewArray[index] = new MoboVideoView(this,
					videoViewArray[index].currentPosition);
			if (startPlay) {
				startSingleVideo(index);
			}
			viewCreateLibArray[index].addView(videoViewArray[index]);
		}
	}

	/**
	 * Listener for page mode. onStart chains the next startVideo until every index has been added.
	 */
	OnVideoPlayedStateChangedListener mOnVideoPlayedStateChangedListener = new OnVideoPlayedStateChangedListener() {

		int flag = 0;

		@Override
		public void onStart() {
			if (++currentVideoIndex < videoViewArray.length) {
				startVideo(currentVideoIndex);
			}
		}

		@Override
		public void onFinished(int index) {
			// The activity finishes once no view is VISIBLE any more.
			viewCreateLibArray[index].invisibleView();
			videoViewArray[index].setVisibility(View.GONE);
			if(showingVideoCount() == 0){
				isHomeKeyPressed = false;
				finish();
			}
		}

		@Override
		public void onProgressChanged(int index, int progress) {
			viewCreateLibArray[index].changeProgress(progress);
		}

		@Override
		public void onSizeChanged(int index, int width, int height) {
			viewCreateLibArray[index].resize(width, height);
		}
	};

	/**
	 * Listener for window mode. onStart only counts starts and does not chain further videos.
	 */
	OnVideoPlayedStateChangedListener mSingleOnVideoPlayedStateChangedListener = new OnVideoPlayedStateChangedListener() {

		int flag = 0;

		@Override
		public void onStart() {
			flag++;
		}

		@Override
		public void onFinished(int index) {
			viewCreateLibArray[index].invisibleView();
			videoViewArray[index].setVisibility(View.GONE);
			if(showingVideoCount() == 0){
				isHomeKeyPressed = false;
				finish();
			}
		}

		@Override
		public void onProgressChanged(int index, int progress) {
			viewCreateLibArray[index].changeProgress(progress);
		}

		@Override
		public void onSizeChanged(int index, int width, int height) {
			viewCreateLibArray[index].resize(width, height);
		}
	};

	/**
	 * The listener and tag are set before setVideoPath, so callbacks from that load reach the
	 * listener with the right index.
	 */
	void startVideo(int index) {
		videoViewArray[index]
				.setOnVideoPlayedStateChangedListener(mOnVideoPlayedStateChangedListener);
		videoViewArray[index].setTag(index);
		viewCreateLibArray[index].addView(videoViewArray[index]);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 5;
		layoutParams.rightMargin = 3;
		layoutParams.leftMargin = 3;
		multipleLayout.addView(viewCreateLibArray[index].getView(),
				layoutParams);
		videoViewArray[index].setVideoPath(videoPathArray[index]);
	}

	void startSingleVideo(int index) {
		videoViewArray[index]
				.setOnVideoPlayedStateChangedListener(mSingleOnVideoPlayedStateChangedListener);
		videoViewArray[index].setTag(index);
		videoViewArray[index].setVideoPath(videoPathArray[index]);
	}

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// On release, the same progress value is pushed to every view.
			for (int i = 0; i < viewCreateLibArray.length; i++) {
				ViewCreateLib tempLib = viewCreateLibArray[i];
				tempLib.setProgress(seekBar.getProgress());
			}
		}
	};

	/**
	 * getCount is fixed at window_count. getView therefore needs videoViewArray to hold at least
	 * that many entries.
	 */
	class MultipleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return window_count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MoboVideoView tempView = videoViewArray[position];
			if (tempView.getVisibility() == View.GONE) {
				tempView.setVideoPath(videoPath);
			}
			return tempView;
		}
	}

	boolean isHomeKeyPressed = true;
	/**
	 * flag whether activity are showing(true) or not(false)
	 */
	boolean isShowing = false;

	/**
	 * Reads ActivityManager info lines from logcat while isShowing is true. A line naming the HOME
	 * category is treated as the home key. The log is cleared so that line is not matched again.
	 */
	class CheckHomeKeyThread extends Thread {
		@Override
		public void run() {
			try {
				while (isShowing) {
					Process mLogcatProc = Runtime
							.getRuntime()
							.exec(new String[] { "logcat",
									"ActivityManager:I *:S" });
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(mLogcatProc.getInputStream()));

					String line = null;
					while ((line = reader.readLine()) != null) {
						if (line.contains("android.intent.category.HOME")) {
							isShowing = false;
							isHomeKeyPressed = true;
							Runtime.getRuntime().exec("logcat -c");
							mHandler.sendEmptyMessage(msg_home_key_pressed);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class PhoneCommingListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			// While the page is showing, a ringing call stops all views and finishes after the
			// last one. Otherwise every open window (status 1) is minimized and marked 2.
			case TelephonyManager.CALL_STATE_RINGING:
				try {
					for (int i = 0; i < videoViewArray.length; i++) {
						if (isShowing) {
							videoViewArray[i].stop();
							if(i == videoViewArray.length - 1){
								finish();
							}
							isHomeKeyPressed = false;
						} else {
							if(statusMap.get(videoPathArray[i]) == 1){
								WindowCreateLib temp = windowLibArray[i];
								temp.minisizeWindow();
								statusMap.put(videoPathArray[i], 2);
								}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			}
		}
	}

	private class OnVideoViewStateChangedListener implements
			WindowCreateLib.OnStateChangedListener {

		@Override
		public void invisibleVideoView(int index) {
			windowLibArray[index].removeView();
			statusMap.put(videoPathArray[index], 2);
		}

		@Override
		public void visibleVideoView(int index) {
			statusMap.put(videoPathArray[index], 1);
			addVideoView(index, true);
		}

	}

	/**
	 * Counts only VISIBLE views. INVISIBLE and GONE views are both excluded.
	 */
	public int showingVideoCount() {
		int count = 0;
		for (int i = 0; i < videoViewArray.length; i++) {
			if (videoViewArray[i].getVisibility() == View.VISIBLE) {
				count++;
			}
		}
		return count;
	}

	LinearLayout multiple_layout_bg;
	LinearLayout contrallerLayout;
}
