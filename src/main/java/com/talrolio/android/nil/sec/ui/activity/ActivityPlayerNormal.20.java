package com.talrolio.android.nil.sec.ui.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import com.talrolio.android.nil.sec.data.lib.LocalVideoProbe;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.SpeedSeekBar;
import com.talrolio.android.nil.sec.utils.FileShare;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ActivityPlayerNormal extends ActivityPlayerBase {
	/**
	 * Kept as BigDecimal from strings so range checks on typed input are exact.
	 */
	private static final BigDecimal SPEED_MIN = new BigDecimal("0.25");
	private static final BigDecimal SPEED_MAX = new BigDecimal("3.00");

	// if is switching video , unable to drag seekbar and other interface when
	// switching
	private boolean isSwitchingVideo = false;

	// long press to speed up indicates whether it is currently in the double speed state
	private boolean isLongPressSpeedActive = false;
	/**
	 * Set when 2x needed a switch to soft decoding and has not applied yet.
	 */
	private boolean isLongPressSpeedAwaitingSoftDecode = false;
	private boolean isLongPressSpeedIndicatorVisible = false;
	/**
	 * Uptime when the 2x indicator was shown; 0 when it is not shown.
	 */
	private long longPressSpeedIndicatorShownAtMs = 0;
	private float playSpeedBeforeLongPress = 1.0f;

	///// View /////
	View player_normal_touch_view;
	ImageView player_normal_center_info_image;
	TextView player_normal_center_info_txt;
	TextView player_normal_center_info_txt_2;
	LinearLayout player_normal_close_ab_loop;
	LinearLayout player_normal_center_info_layout;

	/// Float Window
	boolean isFloatWindowMode = false;

	String cutVideoSavePath = "";// cut out video (temporary variable for use)

	/// AB Loop
	boolean hasABLoopViewVisible = false;

	///// 2x playback Speed Drag
	float playSpeed = 1;// Default speed

	long closedTimeCountdown = 0;// Remaining seconds to timed shutdown

	///// Button
	SpeedSeekBar player_speed_seekbar;
	TextView player_speed_seekbar_text;
	TextView speed_restore;
	TextView player_more_menu_timed_close_title;

	private int applyPlaybackSpeed(float targetSpeed, boolean allowSoftDecodeFallback) {
		MoboVideoView mMoboVideoView = this.mMoboVideoView;
		if (mMoboVideoView == null) {
			return 1;
		}
		int speedResult = mMoboVideoView.trySetPlayMultiplier(targetSpeed);
		// The view is re-read from the field, so the decoder switch is skipped if the player
		// instance was replaced during trySetPlayMultiplier. Result 2 means the speed needs soft
		// decoding; any other result is returned unchanged.
		if (speedResult == 2 && allowSoftDecodeFallback && mMoboVideoView == this.mMoboVideoView
				&& currentVideoData != null) {
			int currentDecodeMode = mMoboVideoView.getDecodeMode();
			if (currentDecodeMode != MoboVideoView.decode_mode_soft) {
				// 切软解
				currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
				// 执行切换
				cancelTimer();
				mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
			}
		}
		return speedResult;
	}

	private float getEffectivePlaybackSpeed() {
		return isLongPressSpeedActive ? 2.0f : playSpeed;
	}

	private void startLongPressSpeed() {
		if (isLongPressSpeedActive || isCut || uiLockState == 2 || isSwitchingVideo) {
			return;
		}
		// 0: playing
		if (playerState != 0 || currentVideoData == null || mMoboVideoView == null) {
			return;
		}
		if (!mMoboVideoView.isPrepared() || checkIsFuYouCourse()) {
			return;
		}

		// Cancel any pending hide so the indicator is not hidden right after it is shown.
		cancelCenterInfoHide();
		playSpeedBeforeLongPress = playSpeed;
		isLongPressSpeedActive = true;
		// Save the user's speed first so release can put it back; the flag is set before applying
		// so getEffectivePlaybackSpeed already reports 2.0.
		isLongPressSpeedAwaitingSoftDecode = false;

		int result = applyPlaybackSpeed(2.0f, true);
		if (result == 0) {
			showLongPressSpeedIndicator();
		} else if (result == 2) {
			// speed takes effect after switching to soft decode
			isLongPressSpeedAwaitingSoftDecode = true;
		} else {
			isLongPressSpeedActive = false;
			return;
		}

		if (player_normal_touch_view != null) {
			player_normal_touch_view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
	}

	private boolean finishLongPressSpeed(boolean restorePreviousSpeed) {
		if (!isLongPressSpeedActive) {
			return false;
		}
		// Snapshot both values before the flags are cleared below.
		boolean wasAwaitingSoftDecode = isLongPressSpeedAwaitingSoftDecode;
		float targetSpeedAfterRelease = playSpeedBeforeLongPress;
		isLongPressSpeedActive = false;
		isLongPressSpeedAwaitingSoftDecode = false;
		isLongPressSpeedIndicatorVisible = false;
		longPressSpeedIndicatorShownAtMs = 0;
		centerInfoShowElapsedMs = 0;
		if (player_normal_center_info_layout != null) {
			player_normal_center_info_layout.setVisibility(View.GONE);
		}
		// Restore is skipped while waiting on the soft-decode switch, and also when the player is
		// not prepared.
		if (restorePreviousSpeed && !wasAwaitingSoftDecode
				&& mMoboVideoView != null && mMoboVideoView.isPrepared()) {
			applyPlaybackSpeed(targetSpeedAfterRelease, true);
		}
		// True only if a long press was active, so the caller can tell whether this release ended
		// one.
		return true;
	}

	private long centerInfoShowElapsedMs = 0;
	private final Runnable hideCenterInfoRunnable = new Runnable() {
		@Override
		public void run() {
			// While long-press speed is on, the 2.00x indicator must stay visible, so the delayed
			// hide does nothing.
			if (isLongPressSpeedActive) {
				return;
			}
			if (player_normal_center_info_layout != null) {
				player_normal_center_info_layout.setVisibility(View.GONE);
			}
		}
	};
	private final Runnable hideSeekInfoRunnable = new Runnable() {
		@Override
		public void run() {
			if (player_normal_seek_info_layout != null) {
				player_normal_seek_info_layout.setVisibility(View.GONE);
			}
		}
	};

	private void showLongPressSpeedIndicator() {
		if (player_normal_center_info_layout == null) {
			return;
		}
		cancelCenterInfoHide();
		isLongPressSpeedIndicatorVisible = true;
		longPressSpeedIndicatorShownAtMs = SystemClock.uptimeMillis();
		centerInfoShowElapsedMs = 0;
		player_normal_center_info_image.setVisibility(View.GONE);
		player_normal_center_info_txt.setVisibility(View.VISIBLE);
		// Fixed text, matching the 2.0 returned by getEffectivePlaybackSpeed during a long press.
		player_normal_center_info_txt.setText("2.00x");
		player_normal_center_info_txt_2.setVisibility(View.GONE);
		player_normal_center_info_layout.setVisibility(View.VISIBLE);
	}

	private void scheduleGestureInfoHide() {
		// Pending hides are removed first, so repeated gestures restart the 1 s delay instead of
		// stacking callbacks.
		cancelGestureInfoHide();
		mHandler.postDelayed(hideCenterInfoRunnable, 1000L);
		mHandler.postDelayed(hideSeekInfoRunnable, 1000L);
	}

	private void cancelGestureInfoHide() {
		cancelCenterInfoHide();
		mHandler.removeCallbacks(hideSeekInfoRunnable);
	}

	private void cancelCenterInfoHide() {
		mHandler.removeCallbacks(hideCenterInfoRunnable);
	}

	void refreshCloseTimed() {
		// Post-decrement: the old value is tested and the decremented value is shown. Example:
		// 3725 becomes 3724 and shows "1:2:4", with no zero padding.
		if (closedTimeCountdown-- >= 0) {
			long timed_close_hour = closedTimeCountdown / 3600;
			long timed_close_minute = (closedTimeCountdown % 3600) / 60;
			long timed_close_second = (closedTimeCountdown % 3600) % 60;
			if (player_more_menu_timed_close_title != null) {
				player_more_menu_timed_close_title.setText(timed_close_hour + ":" + timed_close_minute + ":" + timed_close_second);
			}
		}
	}

	void checkSpeedSettingIsDefault() {
		// The restore button is disabled only when every speed setting is at its default. 0.25f is
		// exact in float, so == is reliable here.
		if (playSpeed == 1 && !dataGlobalSetting.isSpeedShortcutWindowVisible() && !dataGlobalSetting.isUseSameSpeed()
				&& dataSetting.getSpeedJumpInterval() == 0.25f && !dataSetting.isSavePlaySpeed()) {
			speed_restore.setTextColor(getResources().getColor(R.color.player_dialog_text_color));
			speed_restore.setBackgroundResource(R.drawable.btn_rectangle_dark);
			speed_restore.setClickable(false);
		} else {
			speed_restore.setTextColor(getResources().getColor(R.color.white));
			speed_restore.setBackgroundResource(R.drawable.btn_rectangle_white);
			speed_restore.setClickable(true);
		}
	}

	void rotate90() {
		mMoboVideoView.rotateCounterClockwise90();
		// Rescaled after the rotation so the frame fits its new orientation.
		changeScale(false);
	}

	void closeAd() {
		
	}

	void probeHttpUrl() {
		// Runs off the UI thread; all exceptions are swallowed.
		new Thread() {
			public void run() {
				try {
					// 是否是加密视频
					if (LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this).isEncryptType(currentVideoPath)) {
						LocalVideoProbe localVideoProbe = new LocalVideoProbe(mMoboVideoView);
						localVideoProbe.probe(currentVideoData);
					}
				} catch (Exception e) {

				}
			};
		}.start();

	}

	boolean checkIsFuYouCourse() {
		if (currentVideoPath == null) {
			return false;
		}
		// A prefix match; a null path counts as not matching. Long-press speed is disabled for
		// these paths.
		if (currentVideoPath.startsWith("http://course.example")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindow) {
		super.onMultiWindowModeChanged(isInMultiWindow);
		if (isInMultiWindow) {
			// Float-window mode is left when the activity enters multi-window mode.
			if (isInMultiWindowMode() && isFloatWindowMode) {
				changeToNormalPlayer();
			}
			if (dialogSubtitle != null && dialogSubtitle.isShowing()) {
				dialogSubtitle.cancelDialog();
			}
			if (dialogAudioChannel != null && dialogAudioChannel.isShowing()) {
				dialogAudioChannel.cancelDialog();
			}
			if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
				dialogScreenshot.cancelDialog();
			}
			if (dialogDLNA != null && dialogDLNA.isShowing()) {
				dialogDLNA.cancelDialog();
			}
			// Closed through a simulated click, so the close button's own handler does the
			// cleanup.
			if (hasABLoopViewVisible) {
				player_normal_close_ab_loop.performClick();
			}
			invisiblePopWindow();
		}
	}

	ArrayList<Uri> imageUris = new ArrayList<>();
	void shareFiles(final ArrayList<String> files) {
		final ArrayList<File> filePathList = new ArrayList<>();
		imageUris.clear();

		long totalSize = 0;
		for (String path : files) {
			File file = new File(path);
			filePathList.add(file);
			if (file.exists()){
				totalSize += file.length();
			}
		}
		// 100 * 1024 * 1024 = 104857600 bytes, which fits in int. Paths that do not exist are
		// still passed to FileShare but add nothing to the size.
		if(totalSize > 100 * 1024 * 1024){
			// 超过100M
			DialogDelete dialogBigFile = new DialogDelete(ActivityPlayerNormal.this);
			dialogBigFile.setMessage(getString(R.string.local_share_note));
			dialogBigFile.setDialogActionListener(new DialogLibBase.DialogActionListener() {
				@Override
				public void onAction(int dialogId, int action, HashMap<String, Object> map) {
					// Action 1 shares anyway; action 2 clears the URI list.
					if(action == 1){
						new FileShare(filePathList, null, ActivityPlayerNormal.this);
					}else if(action == 2){
						imageUris.clear();
					}
				}
			});
			dialogBigFile.showDialog();
		} else {
			Log.d("FileShare", "size:" + totalSize);
			// An empty list shares nothing.
			if(!filePathList.isEmpty()){
				new FileShare(filePathList, null, ActivityPlayerNormal.this);
			}
		}
	}

	void showAd() {

	}

	void showFeedbackDialog() {

	}

	boolean checkBluetoothKeyBroad() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Without BLUETOOTH_CONNECT, false is returned before any paired devices are read.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		boolean hasKeyBroad = false;
		if(pairedDevices != null && !pairedDevices.isEmpty()) {
			for(BluetoothDevice bt: pairedDevices) {
				String deviceName = bt.getName();
				BluetoothClass bluetoothClass = bt.getBluetoothClass();
				if(bluetoothClass.getDeviceClass() == BluetoothClass.Device.PERIPHERAL_KEYBOARD) {
					// camera shutter remotes are not counted as keyboards
					if (!deviceName.toLowerCase().contains("shutter")) {
						hasKeyBroad = true;
					}
				}
			}
		}
		return hasKeyBroad;
	}

	class PhoneScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen events are ignored unless play-after-screen-off is enabled. On screen off,
			// playback restarts only if it was playing before.
			if(dataSetting.isPlayAfterScreenOff()) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						isScreenOff = true;
						// Keep Alive When Screen Off
						keepAliveWhileScreenOff();
						// 0: playing
						if (lastPlayerState == 0) {
							startPlay();
						}
					} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
						releaseAliveWhileScreenOff();
					}
				}
			}
		}

	}

	private void showSpeedInputDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_number_input, null);
		EditText et = (EditText) dialogView.findViewById(R.id.et_number);
		et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		et.setFilters(new InputFilter[]{
				(source, start, end, dest, dstart, dend) -> {
					// The candidate text is rebuilt from the edit, so pasted or inserted text is
					// checked too. Only digits with an optional point and at most two decimals
					// pass; "" and "." are accepted here.
					String newText = dest.subSequence(0, dstart).toString() +
							source.subSequence(start, end) +
							dest.subSequence(dend, dest.length()).toString();
					if (newText.matches("^\\d*(\\.\\d{0,2})?$")) {
						return null; // allow
					}
					return "";
				}
		});
		et.setHint("范围 0.25 ~ 3.00（两位小数）");
		// 预填当前速度（两位小数）
		String predecimalSeparator = new DecimalFormat("0.00").format(playSpeed);
		et.setText(predecimalSeparator);
		et.setSelection(et.getText().length());

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("设置倍速")
				.setView(dialogView)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", null)
				.create();

		dialog.setOnShowListener(d -> {
			((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
				String txt = et.getText().toString().trim();
				if (txt.isEmpty()) {
					et.setError("请输入倍速");
					return;
				}

				try {
					BigDecimal raw = new BigDecimal(txt);
					// compareTo ignores scale, so "3" and "3.00" both pass, and the bounds are
					// inclusive. A lone "." fails BigDecimal parsing and reaches the catch below.
					if (raw.compareTo(SPEED_MIN) < 0 || raw.compareTo(SPEED_MAX) > 0) {
						et.setError("范围应在 0.25 ~ 3.00");
						return;
					}
					// The filter already limits input to two decimals, so this rounding normally
					// changes nothing.
					float custom = raw.setScale(2, RoundingMode.HALF_EVEN).floatValue();
					applyCustomSpeed(custom);
					dialog.dismiss();
				} catch (NumberFormatException e) {
					et.setError("格式不正确");
				}
			});

			// auto open
			et.requestFocus();
			// The keyboard request is posted so it runs after the focus change has been handled.
			et.post(() -> {
				InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
			});
		});

		dialog.show();
	}

	private void applyCustomSpeed(float custom) {
		// The speed is saved both globally and on the current video before it is applied to the
		// player.
		this.playSpeed = custom;
		dataGlobalSetting.setGlobalPlaySpeed(this.playSpeed);

		if (currentVideoData != null) {
			currentVideoData.setPlaySpeed(this.playSpeed);
		}

		// 应用到播放器
		applyPlaybackSpeed(this.playSpeed, true);

		// 同步 SeekBar
		if (player_speed_seekbar != null) {
			player_speed_seekbar.setProgress(this.playSpeed);
		}

		// 同步文本（两位小数 + x）
		String s = new DecimalFormat("0.00").format(this.playSpeed);
		if (player_speed_seekbar_text != null) {
			player_speed_seekbar_text.setText(s + "x");
		}

		// 收起浮层
		if (player_speed_layout != null) {
			player_speed_layout.setVisibility(View.GONE);
		}

		// Run last, because it reads the updated playSpeed.
		checkSpeedSettingIsDefault();
	}

	private int dp(int v) {
		// Rounds half up. Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int)(v * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 横屏紧凑化 */
	private void compactLandscapeBar(ViewGroup bar) {
		// 1) 去掉 divider
		try {
			if (bar instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) bar;
				ll.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
				ll.setDividerDrawable(null);
			}
		} catch (Throwable ignore) {}

		// 2) 边距+占位+权重
		final int pad = dp(8);     // 内边距
		final int m   = dp(8);     // 每个按钮之间的间距

		// 栏两侧padding收紧
		bar.setPadding(pad, bar.getPaddingTop(), pad, bar.getPaddingBottom());

		// 3) 隐藏外层占位 Space
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Space children are hidden first, so the margin pass below skips them.
			View c = bar.getChildAt(i);
			if (c instanceof Space) {
				c.setVisibility(View.GONE);
			}
		}

		// 4) 给所有可见控件写入排布参数
		for (int i = 0; i < bar.getChildCount(); i++) {
			View child = bar.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) continue;

			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
				// 让每个按钮自适应内容宽度
				llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				llp.weight = 0f;
				// Only the left margin is used as the gap, so the next loop removes it from the
				// first visible child to keep the bar flush with its padding.
				llp.leftMargin = m; llp.rightMargin = 0;
				child.setLayoutParams(llp);
			} else if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				mlp.leftMargin = m; mlp.rightMargin = 0;
				child.setLayoutParams(mlp);
			}
		}

		// 5) 第一个可见子项去掉左边距
		for (int i = 0; i < bar.getChildCount(); i++) {
			View child = bar.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) continue;
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) lp).leftMargin = 0;
				child.setLayoutParams(lp);
			}
			// Stops after the first visible child, whatever its layout params type.
			break;
		}
	}

	/**
	 * 监听打电话，来电去电
	 */
	class PhoneCommingListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// player state 0: playing, 1: paused
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.e("", "TelephonyManager CALL_STATE_IDLE......");
					// Resume only if playback was running before the call and is paused now.
					// Recording the paused state on ringing or off-hook keeps idle from resuming a
					// video the user had paused.
					if (lastPlayerState == 0 && playerState == 1) {
						startPlay();
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (playerState == 0) {
						pausePlay();
					} else if (playerState == 1) {
						lastPlayerState = playerState;
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					if (playerState == 1) {
						lastPlayerState = playerState;
					}
					break;
			}
		}

	}

	/**
	 * thread for Notification of Cutting Video
	 *
	 */
	class NotifiyThread extends Thread {
		String name = null;
		Notification notification;

		int progress = 0;

		public NotifiyThread(Notification notification, int progress) {
			// The file name after the last "/"; with no "/", lastIndexOf gives -1 and the whole
			// path is used.
			name = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);
			this.notification = notification;
			this.progress = progress;
		}

		@Override
		public void run() {
			if(progress < 100){
				notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.mbo_cutvideo_notification);
				notification.contentView.setTextViewText(R.id.mbo_notification_title, "" + name);

				notification.contentView.setProgressBar(R.id.mbo_notification_progress, 100,progress, false);
				notification.contentView.setTextViewText(R.id.mbo_notification_progress_text, progress+"%");

				Intent intent = new Intent(CLEAR_CURRENT_CUT_VIDEO_ACTION);
				intent.putExtra("notice", cutVideoSavePath);
				intent.putExtra("currentClass", "CM");
				// FLAG_CANCEL_CURRENT replaces an earlier pending intent, so the clear button
				// always carries the current save path.
				PendingIntent pi_clear = PendingIntent.getBroadcast(ActivityPlayerNormal.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				notification.contentView.setOnClickPendingIntent(R.id.mbo_notification_clear, pi_clear);
			}else{
				notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.mbo_cutvideo_finished_notification);
				notification.contentView.setTextViewText(R.id.mbo_notification_title, getString(R.string.mbo_cutvideo_finished_to_cut_document, name));
				try{
					Intent i = new Intent(ActivityPlayerNormal.this, ActivityPlayerNormal.this.getClass());
					// A unique action keeps this Intent from matching earlier ones, so each
					// finished notification gets its own PendingIntent.
					i.setAction(String.valueOf(System.currentTimeMillis()));
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //加入 activity 标记位
					PendingIntent contentIntent = PendingIntent.getActivity(ActivityPlayerNormal.this, 0, i, PendingIntent.FLAG_IMMUTABLE);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.contentIntent = contentIntent;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			try{
				// The id comes from the file name, so progress updates for one file replace the
				// same notification.
				manager.notify(name.hashCode(), notification); //id 不同生成的 notification 就不同
			}catch(Exception e){

			}
		}
	}
	
	String CLEAR_CURRENT_CUT_VIDEO_ACTION = "CLEAR_CURRENT_CUT_VIDEO_ACTION";
	NotificationManager manager = null;
}
