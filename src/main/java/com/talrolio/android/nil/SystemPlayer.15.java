package com.talrolio.android.nil;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.library.NativeLibrary;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import com.talrolio.android.nil_release.R;
import com.talrolio.moboplayer.android.videocut.VideoCutLib;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class SystemPlayer extends BaseActivity implements
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
		MediaPlayer.OnVideoSizeChangedListener {

	public static MediaPlayer mSysMp;

	static VideoCutLib mVideoCutLib;
	static NotificationManager manager = null;
	static int flag = 0;
	static boolean isCutFinish = true;
	static boolean cutCancel = false;
	public native int nativeOpen(String path, int sdkVersion, String idx);

	public native void nativeClose();

	public native void nativePlay();

	public native void nativePause();

	public native String nativeGetPlayInfo();

	private native void nativeSeek(long position);

	public native void nativeSetVolumeMultiplier(float multiplier);

	public native float nativeGetVolumeMultiplier();

	private String mCurrentPath;

	private Notification getNotification() {
		Notification n = new Notification(
				R.drawable.download_ing_icon,
				"MoboPlayer", System.currentTimeMillis());
		n.contentView = new RemoteViews(getApplication().getPackageName(),
				R.layout.mbo_cutvideo_notification);
		// Title is the part after the last '/'. "/sdcard/a.mp4" gives "a.mp4", and a path without
		// '/' is shown whole. cutVideoSavePath must be set first.
		n.contentView.setTextViewText(R.id.mbo_notification_title,
				cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
		n.contentView.setProgressBar(R.id.mbo_notification_progress, 100, 0,
				false);
		n.contentView.setTextViewText(R.id.mbo_notification_progress_text, "0%");

		n.contentView.setTextViewText(R.id.mbo_notification_clear, "清除");
		Intent clear = new Intent("CLEAR_CUT_VIDEO_ACTION");
		// 通过Intent传过去一个通知的名称(路径)和保存的路径
		clear.putExtra("notice", cutVideoSavePath);
		clear.putExtra("currentClass", "SYS");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, clear,
				PendingIntent.FLAG_CANCEL_CURRENT);
		n.contentView.setOnClickPendingIntent(R.id.mbo_notification_clear, sender);
		try {
			Intent notificationIntent = new Intent(this, getClass());
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			n.contentIntent = contentIntent;
		} catch (Exception e) {

		}
		return n;

	}

	/**
	 * Expects the file name that was used as the notification id. Null input, or no manager yet,
	 * does nothing.
	 */
	public static void removeNotification(String mSubFilePath) {
		if (mSubFilePath != null && manager != null) {
			manager.cancel(mSubFilePath.hashCode());
		}
	}

	private void refreshNotification(Notification n, int progress) {
		n.contentView.setTextViewText(R.id.mbo_notification_title,
				cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
		new NotifiyThread(n, progress).start();
	}

	class NotifiyThread extends Thread {
		String name = null;
		int progress = 0;
		Notification notification;

		public NotifiyThread(Notification notification, int progress) {
			super();
			this.notification = notification;
			name = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);
			this.progress = progress;
		}

		@Override
		public void run() {
			// Below 100 it redraws the running layout; at 100 or more it switches to the finished
			// layout.
			if (progress < 100) {
				notification.contentView = new RemoteViews(getApplication().getPackageName(),
						R.layout.mbo_cutvideo_notification);
				notification.contentView.setTextViewText(R.id.mbo_notification_title, "" + name);
				notification.contentView.setProgressBar(R.id.mbo_notification_progress, 100,
						progress, false);
				notification.contentView.setTextViewText(
						R.id.mbo_notification_progress_text, progress + "%");
				Intent clear = new Intent("CLEAR_CUT_VIDEO_ACTION");
				// 通过Intent传过去一个通知的名称(路径)和保存的路径
				clear.putExtra("notice", cutVideoSavePath);
				clear.putExtra("currentClass", "SYS");
				// FLAG_CANCEL_CURRENT with request code 0 replaces the earlier clear intent, so
				// its extras always carry the current cutVideoSavePath.
				PendingIntent sender = PendingIntent.getBroadcast(SystemPlayer.this,
						0, clear, PendingIntent.FLAG_CANCEL_CURRENT);
				notification.contentView.setOnClickPendingIntent(R.id.mbo_notification_clear,
						sender);
			} else {
				notification.contentView = new RemoteViews(getApplication().getPackageName(),
						R.layout.mbo_cutvideo_finished_notification);
				notification.contentView
						.setTextViewText(
								R.id.mbo_notification_title,
								String.format(
										getString(R.string.mbo_cutvideo_finished),
										name));
				try {
					Intent notificationIntent = new Intent(SystemPlayer.this,
							SystemPlayer.this.getClass());
					// A unique action keeps this PendingIntent from matching an earlier one that
					// differs only in extras.
					notificationIntent.setAction(String.valueOf(System
							.currentTimeMillis()));
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent contentIntent = PendingIntent.getActivity(
							SystemPlayer.this, 0, notificationIntent, 0);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.contentIntent = contentIntent;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// The notification id is the hash of the bare file name, so removeNotification
				// must be given that same file name, not the full path.
				manager.notify(name.hashCode(), notification);
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Marks the cut as cancelled and finished before stopping the cut thread, then removes the
	 * notification and deletes the partly written file.
	 */
	public static void stopCutVideo(String path) {
		cutCancel = true;
		isCutFinish = true;
		if (mVideoCutLib != null) {
			mVideoCutLib.stopCut(); // 停止掉转码线程
		}
		// 如果点击清除则删除掉这个通知
		removeNotification(path.substring(path.lastIndexOf("/") + 1));
		// 删除掉未完成的视频
		File file = new File(path);
		if (file != null && file.exists()) {
			file.delete();
		}
	}
	private boolean checkIsCutting(){
		boolean fals = true;
		// isCutFinished() returning 0 is treated as a cut still running. Returns true (busy) in
		// that case, false otherwise.
		if (mVideoCutLib != null && mVideoCutLib.isCutFinished() == 0) {
			Toast.makeText(
					SystemPlayer.this,
					getResources().getString(R.string.cut_failed_and_wait),
					Toast.LENGTH_LONG).show();
		} else {
			// A fresh instance with its native libraries loaded is asked again. If it is idle,
			// mVideoCutLib is cleared so no stale instance stays around.
			mVideoCutLib = new VideoCutLib("");
			mVideoCutLib.loadNativeLibs("ffmpeg_"
					+ NativeLibrary.getNativeFFmpegLibName(), "mobo_command");
			if (mVideoCutLib.isCutFinished() == 0) {
				Toast.makeText(
						SystemPlayer.this,
						getResources().getString(R.string.cut_failed_and_wait),
						Toast.LENGTH_LONG).show();
			} else {
				fals = false;
				mVideoCutLib = null;
			}
		}
		return fals;
	}

	public class HomeKeyBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					// Only the home key sets isHomeKeyPressed; the recent-apps reason is
					// deliberately left without action.
					if (reason.equals(SYSTEM_HOME_KEY)) {
						isHomeKeyPressed = true;
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {

					}
				}
			}
		}
	}

	class SubtitleAdapter implements android.widget.ListAdapter {

		LayoutInflater inflater = null;
		String titleDownloads = null;
		String titleLanguage = null;

		public SubtitleAdapter() {
			super();
			this.inflater = LayoutInflater.from(SystemPlayer.this);
			titleDownloads = getString(R.string.subtitle_downloads);
			titleLanguage = getString(R.string.subtitle_language);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int arg0) {
			// Rows are never enabled; the item is kept as the row's tag instead.
			return false;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return subtitleList != null ? subtitleList.size() : 0;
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
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OpenSubtitleData item = subtitleList.get(position);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.adapter_download_subtitle, null);
			TextView subTitle = (TextView) layout
					.findViewById(R.id.subtitle_name);
			TextView subDownloadCount = (TextView) layout
					.findViewById(R.id.subtitle_download_count);
			TextView subLanuage = (TextView) layout
					.findViewById(R.id.subtitle_lanuage);

			subTitle.setText("" + item.SubFileName);
			subDownloadCount.setText(titleDownloads + item.SubDownloadsCnt);
			subLanuage.setText(titleLanguage + item.LanguageName);
			layout.setTag(item);
			return layout;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

	}



	/**
	 * Initial state 2 is neither of the states 1 or 0 checked elsewhere.
	 */
	int playerState = 2;

	boolean mShownPlayContollerPanel = true;
	TextView scale_tip;


	MediaLibrary.MediaItem currentItem = null;

	ImageView small_video_window_contraller = null;

	boolean needMiniVideoWindow = true;

	boolean showingVideoWindow = false;

	boolean isRingCame = false;

	int innerSubtitleCount = 0;



	LinearLayout switchSubtitle;


	class OpensubtitleRunnable implements Runnable {
		int flag;

		public OpensubtitleRunnable(int flag) {
			super();
			this.flag = flag;
		}

		@Override
		public void run() {
			// Flag 1 shows the subtitle switch only when the item has more subtitles than
			// innerSubtitleCount. Any other flag re-enables the search controls and lists the
			// online results. This runnable touches views, so it must run on the UI thread.
			if (flag == 1) {
				if (currentItem != null
						&& currentItem.subtitleList != null
						&& currentItem.subtitleList.size() > innerSubtitleCount) {
					switchSubtitle.setVisibility(View.VISIBLE);
				}
			} else {
				searchSubtitleOnline.setEnabled(true);
				onLineSubtitleBut.setEnabled(true);
				searchProgress.setVisibility(View.GONE);
				String[] subtitleArray = new String[subtitleList.size()];
				for (int i = 0; i < subtitleList.size(); i++) {
					OpenSubtitleData tempData = subtitleList.get(i);
					subtitleArray[i] = tempData.SubFileName + "\r\n"
							+ tempData.LanguageName;
				}
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(SystemPlayer.this);
					dialog.setTitle(getString(R.string.app_name));
					// -1 leaves no entry preselected; each entry shows the file name and the
					// language on separate lines.
					dialog.setSingleChoiceItems(subtitleArray, -1,
							onClickListener);
					dialog.show();
				} catch (Exception e) {

				}
			}

		}

	}

	ArrayList<OpenSubtitleData> subtitleList;
	DialogInterface.OnClickListener onClickListener;
	Button onLineSubtitleBut;

	boolean isHomeKeyPressed;
	ProgressBar searchProgress;
	LinearLayout searchSubtitleOnline;

	class PhoneCommingListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			try {
				// Probes the player. If the call throws, the call-state change is ignored.
				if (mSysMp != null && mSysMp.isLooping()) {
					mSysMp.getCurrentPosition();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			switch (state) {
			// While a call rings, a playing small window is paused and minimized. Otherwise the
			// full player stops switching state during the call and unlocks the screen.
			case TelephonyManager.CALL_STATE_RINGING:
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.GONE) {
					pauseSmallVideo();
					minimizeWindow();
				} else if (!showingVideoWindow) {
					// 下面的needMiniVideoWindow是用来判断当贴着耳朵打电话时，防止来回切换主界面的状态
					needMiniVideoWindow = false;
					isRingCame = true;
					if (mLockScreen) {
						unlockPanel();
					}
				}
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				// 挂机
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.VISIBLE
						|| showingVideoWindow) {

				}

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 通话中
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.GONE) {
					pauseSmallVideo();
				} else if (!showingVideoWindow) {
					// Toggles only when playerState is 1, so an already paused player is not
					// restarted.
					if (playerState == 1) {
						switchPlayState();
					}
				}
				break;
			}
		}
	}

	boolean isGestureScrolling = false;

	class PhoneStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (null != mSysMp) {
					try {
						if (showingVideoWindow && small_video_window_contraller != null
								&& small_video_window_contraller.getVisibility() == View.GONE) {
							pauseSmallVideo();
						} else if (!showingVideoWindow) {
							switchPlayState();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	class PhoneScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Does nothing when playback is allowed with the screen off, or when there is no
			// player.
			if (!Global.playWhileScreenOff && null != mSysMp) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						if (showingVideoWindow) {
							// The state is remembered at screen off so that unlocking can resume
							// only if lastState was 1.
							lastState = playerState;
							if (small_video_window_contraller != null
									&& small_video_window_contraller
											.getVisibility() == View.GONE) {
								pauseSmallVideo();
							}
						} else if (!showingVideoWindow) {
							if (playerState == 1)
								switchPlayState();

						}

					} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
						if (showingVideoWindow
								&& small_video_window_contraller != null) {
							if (lastState == 1) {
								startSmallVideo();
							}
						} else if (!showingVideoWindow) {
							// Resumes only if playback was in state 1 before and is not in state 1
							// now.
							if (lastState == 1 && playerState != 1) {
								switchPlayState();
							}
						}
					}
				}
			}

		}
	}

	int lastState = -1;

	/**
	 * 软解码音频的线程
	 * 
	 */
	class AudioDecoderThread extends Thread {

		public AudioDecoderThread(int index) {
			super();
			index_of_audio_track = index;
		}

		/**
		 * Order matters: stop any running decoder before reopening, start, then seek to the
		 * player's position so the sound lines up with the picture.
		 */
		public void run() {
			stopDecodeAudio();
			decodeAudioBySoft = true;
			nativeOpen(mCurrentPath, NativeLibrary.getSDKVersionNumber(),
					String.valueOf(index_of_audio_track + "\n0\n1\nfalse"));
			startDecodeAudio();
			seekAudio(mgetCurrentPosition());
			// Keeps the decoder paused when playback is in state 0.
			if (playerState == 0)
				pauseDecodeAudio();
			if (null != mSysMp) {
				// The MediaPlayer is muted so only the natively decoded audio is heard.
				mSysMp.setVolume(0, 0);
			}
			// Boosts natively only when the wanted level exceeds volume, e.g. currenVolume 20 and
			// volume 15 give a multiplier of about 1.33. A volume of 0 skips this and avoids
			// dividing by zero.
			if (volume > 0 && currenVolume > volume) {
				nativeSetVolumeMultiplier(currenVolume / volume);
			}
		}
	}

	float currenVolume;
	int h;
	int w;
	int bottomBarTime = 0;



	public class HideControllPanelThread extends Thread {

		@Override
		public void run() {
			try {
				// The panel is hidden by message 0 after 8 seconds, but only if it is still shown
				// then.
				Thread.sleep(8000);// 8秒
				if (mShownPlayContollerPanel) {

					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// 3秒后隐藏缩放提示
	class HideScaleTipThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(3000);
				// Sends message 1 only if the tip is still visible after 3 seconds.
				if (scale_tip.getVisibility() == View.VISIBLE) {

					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double tap is ignored while cutting. Otherwise it toggles playback and brings the
			// panel back if it was hidden.
			if (!isCut) {
				try {
					switchPlayState();
				} catch (Exception e1) {

				}
				if (!mShownPlayContollerPanel) {
					switchPlayContollerPanel();

				}
			}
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
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (!isCut) {
				bottomBarTime = 0;
				int y = (int) e1.getY();
				int i = (int) e1.getX();
				int disx = (int) (e2.getX() - e1.getX());
				float disy = (float) (e2.getY() - e1.getY());
				// Slope of the drag: above 1 means mostly vertical. With equal X the float
				// division gives Infinity, so a straight vertical drag counts as vertical, while
				// 0/0 gives NaN and falls to the seek branch.
				float k = (float) Math
						.abs((e1.getY() - e2.getY()) / (e1.getX() - e2.getX()));
				// Screen size is read lazily on the first scroll and cached in h and w.
				if (h == 0 || w == 0) {
					Global.getRealSize(SystemPlayer.this);
					h = Global.realScreenHeight;
					w = Global.realScreenWidth;
				}
				if (k > 1.0f) {
					// Only the outer quarters react to vertical drags. With w = 1080, X up to 270
					// changes brightness, X above 810 changes volume, and the middle half does
					// nothing.
					if (e2.getX() <= w / 4) {
						if (!Setting.CLOSE_GUESTURE) {
							// Negated so that dragging upward (negative disy) raises the value.
							changeLight(-disy);
						}
					} else if (e2.getX() > (w * 3 / 4.0f)) {
						if (!Setting.CLOSE_GUESTURE) {
							changeVolume(-disy);
						}
					}

				} else {
					// Seeks on the first scroll event, then only when the horizontal distance is a
					// multiple of 3, which thins out seek calls.
					if (disx % 3 == 0 || !isGestureScrolling) {
						changeTime(disx, y, w, h);
					}
				}
				if (!isGestureScrolling) {
					isGestureScrolling = true;
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			bottomBarTime = 0;
			switchPlayContollerPanel();

			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}

	int volume = 0;
	int i = 1;
	private boolean mLockScreen = false;
	boolean decodeAudioBySoft = false;
	int index_of_audio_track = 0;
	boolean isCut;
	String cutVideoSavePath;

}
