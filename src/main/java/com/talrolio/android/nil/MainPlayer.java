package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolio.android.nil_release.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainPlayer extends BaseActivity {
	public static String libraryName = "player";
	public static String SHAREDP_REGISTER_NAME = "SharepRegister2";
	public static String SHAREDP_REGISTER_KEYNAME = "REDISTER_KEY";
	public static boolean needExit = false;

	NativeSurfaceView mSurfaceView;

	public static native void nativePlay(String fileName);

	static native int nativeGetFPS();

	private TextView tvFps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must load before nativePlay or any other native call.
		System.loadLibrary(libraryName);
		String fileName = getIntent().getStringExtra("fileName");
		setContentView(R.layout.main);
		tvFps = (TextView) findViewById(R.id.Text01);
		mSurfaceView = (NativeSurfaceView) findViewById(R.id.swPlay);

		// init play
		nativePlay(fileName);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"MainPlayer");
		wakeLock.acquire();
		Timer myTimer = new Timer(); // 创建一个Timer的实例
		TimerTask Timer_Task = new TimerTask() {
			public void run() {
				TimeDevice();
			}
		}; // 创建一个任务
		// The Timer thread cannot touch views, so each one-second tick posts Timer_Tick to the UI
		// thread.
		myTimer.schedule(Timer_Task, 0, 1000);// 设置定时器每隔一秒执行这个任务
		// Polls the UI thread for up to 80 × 50 ms = 4 s for a video size. If none arrives, the
		// surface keeps its layout size.
		mSurfaceView.postDelayed(new Runnable() {
			int n = 80;
			public void run() {
				int h = NativeSurfaceView.getVideoHeight();
				int w = NativeSurfaceView.getVideoWidth();
				if (h > 0 && w > 0) {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w,
							h, Gravity.CENTER);
					mSurfaceView.setLayoutParams(lp);
				} else if (--n > 0)
					mSurfaceView.postDelayed(this, 50);
			}
		}, 50);
		mAudioThread = new AudioThread(this);
	}

	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			int nfps = nativeGetFPS();
			// The native value is in hundredths: 2997 shows "FPS:29.97".
			if (nfps > 0)
				tvFps.setText(String.format("FPS:%d.%02d", nfps / 100,
						nfps % 100));
		}
	};

	private void TimeDevice() {
		this.runOnUiThread(Timer_Tick); // 通知UI线程在进行更新。
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground goes through onStop, which finishes the activity and kills the
		// process.
		onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Set for every key. Only HOME is consumed.
		needExit = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			onStop();
			result = true;
			break;
		}
		return result;
	}

	private AudioThread mAudioThread;
	private PowerManager.WakeLock wakeLock;

	@Override
	protected void onStop() {
		super.onStop();
		needExit = true;
		finish();
		// Killing the process after finish also ends native playback and resets static state.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
