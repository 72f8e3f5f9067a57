package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.talrolio.android.nil.MoboPreferences;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.entrance.MoboApplication;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.AgreementDialog;
import com.talrolio.moboplayer_release.R;

import java.util.Locale;

/**
 * Splash screen: waits for agreement acceptance, may show a splash ad, then opens the main screen
 * or just closes.
 */
public class SplashActivity extends BaseActivity {
    boolean hasAlreadyLaunchedMainActivity = false;
	boolean launchMainActivity = true;
    private CountDownTimer countdownTimer;
    RelativeLayout splash_video_layout;
    ImageView splash_image_view_bg;
    ImageView splash_image_view_content;
    FrameLayout splash_container;
    TextView skip;
    RelativeLayout splash_bottom_layout;
    TextView splash_skip;

    /**
     * Runs only after the agreement is accepted, so nothing here starts before consent.
     */
    private void postCreate(){
    	initViews();
		launchMainActivity = this.getIntent().getBooleanExtra("needOpenMain", true);
		GlobalUtils.getUserInfo(this);
		new Thread(){
			public void run() {
				LocalDataManager localDataManager = LocalDataManager.getInstance(SplashActivity.this);
				// Runs on a background thread so checking local data does not block the splash.
				localDataManager.checkExist();
			}
		}.start();
		if (((MoboApplication) getApplication()).canTrackAnalytics() && !MoboPreferences.getInstance(this).isDeviceAbiReported()) {
			// The flag is set before reporting, so the profile is sent at most once while the
			// preference holds.
			MoboPreferences.getInstance(this).setDeviceAbiReported(true);
			UmengCustomEventStatistics.reportDeviceProfile(this);
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		initStatusBarColor();
		hideSystemBars();
		setContentView(R.layout.activity_splash);
		AgreementDialog agreementDialog = new AgreementDialog(this, (accept, openMain) -> {
			if (accept) {
				((MoboApplication) getApplication()).postInit();
				postCreate();
				if (openMain) {
					// A one-second countdown, so the main screen opens shortly after acceptance.
					startMainCountdown(1);
				}
			} else {
				finish();
			}
		});
		agreementDialog.checkAgreement();
	}

	@Override
	public void initStatusBarColor() {
		Window window= getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.setNavigationBarColor(Color.TRANSPARENT);
	}

	private void hideSystemBars() {
		WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
		insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		insetsController.hide(WindowInsetsCompat.Type.systemBars());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideSystemBars();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts as the skip button; before the views exist (no acceptance yet) it falls
		// through to the default.
		if (keyCode == KeyEvent.KEYCODE_BACK && splash_skip != null) {
			splash_skip.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void initViews(){
		splash_video_layout = (RelativeLayout)findViewById(R.id.splash_video_layout);
		splash_image_view_bg = (ImageView)findViewById(R.id.splash_image_view_bg);
		splash_image_view_content = (ImageView)findViewById(R.id.splash_image_view_content);
		splash_container = (FrameLayout)findViewById(R.id.splash_container);
		skip = (TextView)findViewById(R.id.skip);
		splash_bottom_layout = (RelativeLayout)findViewById(R.id.splash_bottom_layout);
		splash_skip = (TextView)findViewById(R.id.splash_skip);

		splash_bottom_layout.setVisibility(View.GONE);
		splash_skip.setOnClickListener(v -> launchMain());
		
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			splash_image_view_bg.setImageResource(R.drawable.mobo_welcome_bg_h_en);
		}else{
			if (Locale.getDefault().getLanguage().contains("zh")) {
				splash_image_view_bg.setImageResource(R.drawable.mobo_welcome_bg);
			}else{
				splash_image_view_bg.setImageResource(R.drawable.mobo_welcome_bg_en);
			}
		}
		
	}

	@Override
	protected void onStart() {
    	super.onStart();
		// Until the agreement is accepted, the dialog callback drives what happens next.
		if (!MoboPreferences.getInstance(this).hasAgreePrivacyAgreement()) {
			return;
		}
		if(!GlobalUtils.isVip(this) && !PlayerInfo.getPlayerInfo(this).isNoad()) {
			showAD();
		} else {
			startMainCountdown(1);
		}
	}

	private void showAD() {
		// Four-second fallback, so the main screen still opens if the ad never reports back.
		startMainCountdown(4);
		splash_container.post(() -> {
			// Array holder so the listener callbacks can change the flag.
			boolean[] launchOnClose = new boolean[1];
			((MoboApplication) getApplication()).loadSplashAd(this, splash_container, new MoboApplication.ADStatusListener() {
				@Override
				public void onSplashRenderFail() {
					launchOnClose[0] = false;
					cancelCountdown();
					// On render failure the close callback must not launch, and a one-second
					// countdown takes over.
					startMainCountdown(1);
				}

				@Override
				public void onSplashRenderSuccess() {
					cancelCountdown();
					// Restarts the full four seconds from when the ad is actually shown.
					startMainCountdown(4);
					launchOnClose[0] = true;
				}

				@Override
				public void onSplashADClose() {
					if (launchOnClose[0]) {
						launchMain();
					}
				}

				@Override
				public void onSplashADClick() {
					launchOnClose[0] = false;
					// After a click nothing launches on its own; the countdown and the close path
					// are both turned off.
					cancelCountdown();
				}
			});
		});
	}

	private void startMainCountdown(int delayInSeconds) {
		// Only one timer runs at a time; any earlier countdown is replaced.
		cancelCountdown();
		countdownTimer = new CountDownTimer((long) delayInSeconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, e.g. 3999 ms left shows "3s".
				int remain = (int) (millisUntilFinished / 1000);
				splash_skip.setText(getString(R.string.splash_skip) + "(" + remain + "s)");
			}

			@Override
			public void onFinish() {
				// Guards against launching twice if skip or the ad close already did.
				if (!hasAlreadyLaunchedMainActivity) {
					launchMain();
				}
			}
		};
		countdownTimer.start();
	}

	private void cancelCountdown() {
		// Nulling the field makes repeated cancels harmless.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		cancelCountdown();
		super.onDestroy();
	}

	/**
	 * Events of a splash ad shown through nil.extra.SplashActivityExtra.
	 */
	public interface GDTAdListener {
		void onADPresent();

		void onADDismissed();

		void onADClicked();

		void onADTick(long millisUntilFinished);
	}

	void launchMain(){
		// When started with "needOpenMain" false, the splash only closes and does not open the
		// main screen.
		if(launchMainActivity){
			startActivity(new Intent(SplashActivity.this,MainActivity.class));
			this.finish();
			hasAlreadyLaunchedMainActivity = true;
		}else{
			this.finish();
		}
		
	}
}
