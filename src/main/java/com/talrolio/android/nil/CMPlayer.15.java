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
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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

public class CMPlayer extends BaseActivity {
	static NotificationManager manager = null;
	static boolean isCutFinish = true;
	static boolean cutCancel = false;
	static VideoCutLib mVideoCutLib;

	private String buildTransaction(final String type) {
		// The type is prefixed to the current milliseconds, e.g. "img" gives "img1234..."; with a
		// null type only the milliseconds remain.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private Notification getNotification() {
		Notification notification = new Notification(R.drawable.download_ing_icon,
				"MoboPlayer", System.currentTimeMillis());
		notification.contentView = new RemoteViews(getApplication()
				.getPackageName(), R.layout.mbo_cutvideo_notification);
		notification.contentView.setTextViewText(R.id.mbo_notification_title,
				cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
		notification.contentView.setProgressBar(R.id.mbo_notification_progress,
				100, 0, false);
		notification.contentView.setTextViewText(
				R.id.mbo_notification_progress_text, "0%");
		notification.contentView.setTextViewText(R.id.mbo_notification_clear,
				"清除");
		Intent clickIntent = new Intent("CLEAR_CUT_VIDEO_ACTION");
		clickIntent.putExtra("notice", cutVideoSavePath);
		clickIntent.putExtra("currentClass", "CM");
		PendingIntent clickPending = PendingIntent.getBroadcast(this,
				0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentView.setOnClickPendingIntent(
				R.id.mbo_notification_clear, clickPending);

		try {
			// 这里注掉就代表点一下notification没反应
			Intent notificationIntent = new Intent(this, getClass());
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			notification.contentIntent = contentIntent;
		} catch (Exception e) {
		}
		return notification;
	}

	public static void removeNotification(String noticeName) {
		if (null != noticeName && null != manager)
			manager.cancel(noticeName.hashCode());
	}

	private void refreshNotification(Notification notification, int progress) {
		notification.contentView.setTextViewText(R.id.mbo_notification_title,
				cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
		new NotifiyThread(notification, progress).start();
	}

	public static void stopCutVideo(String noticeName) {
		// Static so it can be called from a broadcast without an activity instance; the flags are
		// shared by every CMPlayer. The partly written output file is deleted.
		cutCancel = true;
		isCutFinish = true;
		if (mVideoCutLib != null)
			mVideoCutLib.stopCut();
		// The notification id is the hash of the bare file name, so the path is cut back to its
		// last segment here to match the id NotifiyThread posted under; "/sdcard/x/out.mp4" gives
		// "out.mp4". noticeName must not be null.
		removeNotification(noticeName.substring(noticeName.lastIndexOf("/") + 1));
		File file = new File(noticeName);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	private boolean checkIsCutting() {
		// Returns true, after a toast, while a cut is still running. When no live instance exists,
		// a temporary one is built to ask the native side; it is dropped again if no cut is
		// running.
		if (mVideoCutLib != null && mVideoCutLib.isCutFinished() == 0) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.cut_failed_and_wait),
					Toast.LENGTH_LONG).show();
			return true;
		} else {
			mVideoCutLib = new VideoCutLib("");
			mVideoCutLib.loadNativeLibs("ffmpeg_"
					+ NativeLibrary.getNativeFFmpegLibName(), "mobo_command");
			if (mVideoCutLib.isCutFinished() == 0) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.cut_failed_and_wait),
						Toast.LENGTH_LONG).show();
				return true;
			} else {
				mVideoCutLib = null;
			}
		}
		return false;
	}

	public class HomeKeyBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the home-key reason of ACTION_CLOSE_SYSTEM_DIALOGS is acted on; the recent-apps
			// reason is ignored.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						isHomeKeyPressed = true;
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {

					}
				}
			}
		}
	}

	public native int nativeGetVideoDecAvgTime();

	public native int nativeOpen(String path, int mHWDecode, String fileName,
			int fdID);

	private native long nativeGetCurrTime();

	private native long nativeGetDurationTime();

	private native void nativeSeek(long pos);

	public native void nativePause();

	public native void nativePlay();

	private native void nativeInitAudioBuffer(byte[] buffer);

	public native void nativeClose();

	public native float nativeGetVolumeMultiplier();

	public native void nativeSetVolumeMultiplier(float multiplier);

	public native void nativeSetPlayMultiplier(float mul);

	public native int nativeGetFPS();

	public native int nativeGetEnd();

	public native byte[] nativeGetSubtitle();

	public native int nativeGetSubtileCount();

	public native String nativeGetFileInfo();

	public native String nativeGetPlayInfo();

	int innerSubtitleCount = 0;

	MediaLibrary.MediaItem currentItem = null;

	ImageView small_video_window_contraller = null;
	boolean needMiniVideoWindow = true;
	boolean showingVideoWindow = false;

	int playerState = 2;
	ArrayList<OpenSubtitleData> subtitleList;
	DialogInterface.OnClickListener onClickListener;
	Button onLineSubtitleBut;
	ProgressBar searchProgress;
	LinearLayout switchSubtitle;
	LinearLayout searchSubtitleOnline;
	TextView scale_tip;
	boolean mShownPlayContollerPanel = true;
	boolean isRingCame = false;

	class OpensubtitleRunnable implements Runnable {
		int flag;

		public OpensubtitleRunnable(int flag) {
			this.flag = flag;// 1是内置字幕
		}

		/**
		 * This touches views, so it must run on the UI thread.
		 */
		public void run() {
			if (flag == 1) {
				if (null != currentItem && currentItem.subtitleList != null
						&& currentItem.subtitleList.size() > innerSubtitleCount + 1) {
					switchSubtitle.setVisibility(View.VISIBLE);
				}
			} else {
				searchSubtitleOnline.setEnabled(true);
				onLineSubtitleBut.setEnabled(true);
				searchProgress.setVisibility(View.GONE);
				// Dialog rows keep the order of subtitleList, so the index onClickListener
				// receives can be used directly on subtitleList.
				String subtitleArray[] = new String[subtitleList.size()];
				OpenSubtitleData tempData;
				for (int i = 0; i < subtitleList.size(); i++) {
					tempData = subtitleList.get(i);
					subtitleArray[i] = tempData.SubFileName + "\r\n"
							+ tempData.LanguageName;
				}
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CMPlayer.this);
					builder.setTitle(getString(R.string.app_name));
					// -1 leaves no row preselected. Any exception from building or showing the
					// dialog is dropped.
					builder.setSingleChoiceItems(subtitleArray, -1,
							onClickListener);
					builder.show();
				} catch (Exception e) {

				}
			}
		}
	}

	class PhoneCommingListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 手机通话开始
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.GONE) {// 大窗口
					pauseSmallVideo();
				} else if (!showingVideoWindow && playerState == 1) {
					switchPlayState();
				}
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				// 通话结束
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.VISIBLE) {
				} else if (showingVideoWindow) {
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (showingVideoWindow && small_video_window_contraller != null
						&& small_video_window_contraller.getVisibility() == View.GONE) {// 大窗口
					pauseSmallVideo();
					minimizeWindow();
				} else if (!showingVideoWindow) {
					// For the full player a ringing call suppresses the mini window and unlocks a
					// locked panel so the controls can be reached.
					needMiniVideoWindow = false;
					isRingCame = true;
					if (mLockScreen)
						unlockPanel();
				}
				break;
			}
		}
	}

	class PhoneStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				if (null != action) {
					if (showingVideoWindow
							&& small_video_window_contraller != null
							&& small_video_window_contraller.getVisibility() == View.GONE) {// 大窗口
						pauseSmallVideo();
					} else if (!showingVideoWindow && playerState == 1) {
						switchPlayState();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	class PhoneScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With playWhileScreenOff set, screen events leave playback untouched.
			if (!Global.playWhileScreenOff) {
				String action = intent.getAction();
				if (null != action) {
					if (action
							.equals("android.intent.action.SCREEN_OFF")) {
						if (showingVideoWindow) {
							// lastState is recorded here only for the floating window, before
							// pausing, so USER_PRESENT can resume it only if it was in state 1.
							lastState = playerState;
							if (small_video_window_contraller != null
									&& small_video_window_contraller
											.getVisibility() == View.GONE) {
								pauseSmallVideo();
							}
						} else if (!showingVideoWindow && playerState == 1) {
							switchPlayState();
						}
					} else if (action
							.equals("android.intent.action.USER_PRESENT")) {
						if (showingVideoWindow
								&& small_video_window_contraller != null) {
							if (lastState == 1)
								startSmallVideo();
						} else if (!showingVideoWindow && lastState == 1
								&& playerState != 1) {
							switchPlayState();
						}
					}
				}
			}
		}
	}
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {

			return super.onDown(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (!isCut) {
				bottomBarTime = 0;
				int y = (int) e1.getY();
				int startX = (int) e1.getX();
				int disx = (int) (e2.getX() - e1.getX());
				float disy = (int) (e2.getY() - e1.getY());
				// Ratio of vertical to horizontal travel; above 1 the drag is mostly vertical.
				// With no horizontal travel the float division gives Infinity, treated as
				// vertical; with no travel at all it gives NaN, which fails the test and falls to
				// seeking.
				float slop = Math.abs((e1.getY() - e2.getY()) / (e1.getX() - e2.getX()));
				// Screen size is filled in lazily on the first scroll if it is not yet known.
				if (w == 0 || h == 0) {
					Global.getRealSize(CMPlayer.this);
					h = Global.realScreenHeight;
					w = Global.realScreenWidth;
				}
				// Integer arithmetic: with w = 1080 the left zone is x < 270 and the right zone is
				// x > 810. Vertical drags in the middle half do nothing.
				float rightEdge = w * 3 / 4;
				if (slop > 1) {
					if (e2.getX() < w / 4) {
						if (!Setting.CLOSE_GUESTURE) {
							// Negated so that dragging upward, which gives a negative disy, raises
							// the level.
							changeLight(-disy);
						}
					} else if (e2.getX() > rightEdge) {
						if (!Setting.CLOSE_GUESTURE) {
							changeVolume(-disy);
						}
					}
				} else {
					// Seeking runs on the first scroll event of a gesture, then only when the
					// horizontal distance is a multiple of 3, which thins out the calls.
					if (disx % 3 == 0 || !isGestureScrolling) {
						changeTime(disx, y, w, h);
					}
				}
				if (!isGestureScrolling)
					isGestureScrolling = true;
			}
			return super.onFling(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (!isCut) {
				switchPlayState();
				if (!mShownPlayContollerPanel)
					switchPlayContollerPanel();
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			bottomBarTime = 0;
			switchPlayContollerPanel();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			return super.onScroll(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}
	}

	class HideScaleTipThread extends Thread {
		public void run() {
			try {
				// After 3 seconds the handler is asked, with what = 1, to deal with the tip, and
				// only if it is still visible.
				Thread.sleep(3000);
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

	int bottomBarTime = 0;
	boolean isGestureScrolling = false;
	boolean isHomeKeyPressed;
	boolean isCut;
	private boolean mLockScreen = false;
	String cutVideoSavePath;
	int w;
	int h;
	int lastState = 0;

	class NotifiyThread extends Thread {
		Notification notification;
		String name = null;

		public NotifiyThread(Notification notification, int progress) {
			this.notification = notification;
			name = cutVideoSavePath
					.substring(cutVideoSavePath.lastIndexOf("/") + 1);
			this.progress = progress;
		}

		int progress = 0;

		public void run() {
			// Each update builds new RemoteViews instead of editing the old ones. At 100 or more
			// the layout switches to the finished notice, which dismisses itself when tapped.
			if (progress < 100) {
				notification.contentView = new RemoteViews(getApplication()
						.getPackageName(), R.layout.mbo_cutvideo_notification);
				notification.contentView.setTextViewText(
						R.id.mbo_notification_title, name + "");
				notification.contentView.setProgressBar(
						R.id.mbo_notification_progress, 100, progress, false);
				notification.contentView.setTextViewText(
						R.id.mbo_notification_progress_text, progress + "%");
				Intent clickIntent = new Intent("CLEAR_CUT_VIDEO_ACTION");
				clickIntent.putExtra("notice", cutVideoSavePath);
				clickIntent.putExtra("currentClass", "CM");
				PendingIntent clickPending = PendingIntent.getBroadcast(
						CMPlayer.this, 0, clickIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				notification.contentView.setOnClickPendingIntent(
						R.id.mbo_notification_clear, clickPending);
			} else {
				notification.contentView = new RemoteViews(getApplication()
						.getPackageName(), R.layout.mbo_cutvideo_finished_notification);
				notification.contentView.setTextViewText(
						R.id.mbo_notification_title,
						String.format(
								getString(R.string.mbo_cutvideo_finished),
								name));
				try {
					Intent notificationIntent = new Intent(CMPlayer.this,
							CMPlayer.this.getClass());
					// A fresh action per update keeps this Intent from matching an earlier one
					// that shares request code 0, so a distinct PendingIntent is created for the
					// finished notice.
					notificationIntent.setAction(String.valueOf(System
							.currentTimeMillis()));
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					PendingIntent contentIntent = PendingIntent.getActivity(
							CMPlayer.this, 0, notificationIntent, 0);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.contentIntent = contentIntent;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// The id is name.hashCode(), the same key removeNotification cancels, so both
				// sides must hash the file name without its directory. Any failure to post is
				// dropped.
				manager.notify(name.hashCode(), notification);
			} catch (Exception e) {
			}
		}
	}

	class SubtitleAdapter implements ListAdapter {
		LayoutInflater inflater = null;
		String titleDownloads = null;
		String titleLanguage = null;

		public SubtitleAdapter() {
			inflater = LayoutInflater.from(CMPlayer.this);
			titleDownloads = getString(R.string.subtitle_downloads);
			titleLanguage = getString(R.string.subtitle_language);
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Every row is disabled, so the list rows cannot be selected or clicked.
		 */
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * Observers are not kept, so changes to subtitleList are not announced to the list.
		 */
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		public int getCount() {
			// A null subtitleList shows as an empty list.
			return subtitleList != null ? subtitleList.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored; the row's tag holds
			// its OpenSubtitleData.
			OpenSubtitleData subtitleData = subtitleList.get(position);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.adapter_download_subtitle, null);
			TextView subTitle = (TextView) layout
					.findViewById(R.id.subtitle_name);
			TextView subDownloadCount = (TextView) layout
					.findViewById(R.id.subtitle_download_count);
			TextView subLanuage = (TextView) layout
					.findViewById(R.id.subtitle_lanuage);
			subTitle.setText(subtitleData.SubFileName + "");
			subDownloadCount.setText(titleDownloads
					+ subtitleData.SubDownloadsCnt);
			subLanuage.setText(titleLanguage + subtitleData.LanguageName);
			layout.setTag(subtitleData);
			return layout;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public int getItemViewType(int position) {
			return 1;

		}

		public boolean isEmpty() {
			return false;
		}
	}
}
