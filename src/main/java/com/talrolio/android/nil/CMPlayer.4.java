package com.talrolio.android.nil;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.ad.AdCreateLib;
import com.talrolio.android.nil.ad.AdCreateLibBase;
import com.talrolio.android.nil.ad.AdIflytekCreateLib;
import com.talrolio.android.nil.entrance.WelcomeActivity;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import com.talrolio.android.nil.subtitle.OpenSubtitleListener;
import com.talrolio.android.nil.subtitle.OpensubtitleLib;
import com.talrolio.android.nil.subtitle.SubtitleDownloadThread;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.DialogClickListener;
import com.talrolio.android.view.PlaySpeedDialogCreateLib;
import com.talrolio.android.view.PopupWindowCreateLib;
import com.talrolio.android.view.QuickSeekView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.CutListener;
import java.util.ArrayList;
import java.util.HashMap;
import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONObject;

public class CMPlayer extends BaseActivity {

	public static int REQ_CODE_PLAYER = 9751;
	private TextView tvCurrTime;

	final int dialog_msg_no_wifi = 1;
	final int dialog_msg_network_changed = 2;
	final int dialog_msg_change_subtitle = 3;
	ImageView player_quick_seek_invisible, player_quick_seek_visible;
	ImageView player_back;
	RelativeLayout cut_loading;
	LinearLayout cut_loading_progres;
	TextView cut_loading_progres_text;
	RelativeLayout image_ad_layout;

	Button localSubtitleBut;
	Button onLineSubtitleBut;
	SeekBar playerSeekBar;
	LinearLayout searchSubtitleLocal;
	LinearLayout searchSubtitleOnline;
	TextView subtitle;
	Button subtitleAfter;
	Button subtitlePrev;
	LinearLayout switchSubtitle;
	Button switchSubtitleBut;

	int playerState = 2;
	boolean isGotSubtitle = false;
	int bottomBarTime = 0;
	long time = 0;
	int rightToolsBarTime = 0;
	int currentTime = 0;
	int lastState = 0;

	/**
	 * Static, so the cut flags and notification manager are shared by all instances and outlive an
	 * activity instance.
	 */
	static NotificationManager manager = null;
	static boolean isCutFinish = true;
	static boolean cutCancel = false;

	AdCreateLib mAdCreateLib = null;
	View adView = null;
	AdIflytekCreateLib mAdIflytekCreateLib = null;

	AdCreateLib.OnAdLoadedListener mOnAdLoadedListener = new AdCreateLib.OnAdLoadedListener() {
		private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		private ImageView closeImg = null;

		@Override
		public void onLoadedFailed(AdCreateLibBase adbase, AdCreateLib adLib) {
			// Ad views are removed on failure only when player_ad is 1.
			if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				image_ad_layout.removeAllViews();
			}
		}

		@Override
		public void onLoaded(AdCreateLibBase adbase, AdCreateLib adLib) {
			// layoutParams is one shared object, and each load adds another close image to
			// image_ad_layout.
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
			closeImg = new ImageView(CMPlayer.this);
			closeImg.setBackgroundResource(R.drawable.close);
			closeImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CMPlayer.this.hideAd(1);
				}
			});
			image_ad_layout.addView(closeImg, layoutParams);
			image_ad_layout.setVisibility(View.VISIBLE);
		}
	};

	private static int CutScaleMax = 60; // seconds

	float cutStartTime; // cut start time , in seconds
	float cutStopTime; // cut end time , in seconds
	float cutTotalTime; // total cut time ,in seconds
	TextView cut_total_time;

	private final int msg_show_ad = 1;
	private final int msg_hide_ad = 2;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msg_show_ad:
				// arg1 carries the ad type passed on to showAd and hideAd.
				showAd(msg.arg1);
				break;
			case msg_hide_ad:
				hideAd(msg.arg1);
				break;

			default:

				break;
			}
		};
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (player_quick_seek_invisible == v) {
				isSeekImageVisible = false;
				exchangeQuickSeek(false);
			} else if (player_quick_seek_visible == v) {
				isSeekImageVisible = true;
				exchangeQuickSeek(true);
			} else if (player_back == v) {
				// The on-screen back button reuses the back key path with a null event.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} else if (screenShot != v) {
				if (searchSubtitleLocal == v || localSubtitleBut == v) {
					// Set before leaving for the file explorer; the result returns under
					// REQ_CODE_PLAYER.
					isGotSubtitle = true;
					needMiniVideoWindow = false;
					Intent intent = new Intent(CMPlayer.this,
							ActivitySDCardFileExplorer.class);
					intent.putExtra("from_activity", 1);
					startActivityForResult(intent, REQ_CODE_PLAYER);
				} else if (searchSubtitleOnline == v || onLineSubtitleBut == v) {
					// Disabled so these buttons cannot start a second search while this one runs.
					searchSubtitleOnline.setEnabled(false);
					onLineSubtitleBut.setEnabled(false);
					searchProgress.setVisibility(View.VISIBLE);
					OpensubtitleLib osl = new OpensubtitleLib(CMPlayer.this,
							fileName, 1);
					osl.setOpenSubtitleListener(openSubtitleListener);
					osl.start();

				} else if (subtitlePrev == v) {
					rightToolsBarTime = 0;
					// Each press shifts subtitles by 500 ms and resets the right tool bar timer.
					subtitleLoadDely += -500;
				} else if (subtitleAfter == v) {
					rightToolsBarTime = 0;
					subtitleLoadDely += 500;
				} else if (subtitleCalibration == v) {
					subtitleLoadDely = 0;
				} else if (switchSubtitle == v || switchSubtitleBut == v) {
					showDialogs(3);
				}
				// Negative values carry their own minus sign; others get "+". Example: -500 shows
				// "-0.5", 1000 shows "+1.0".
				String subtitleCalibrationDisplay = "";
				if (subtitleLoadDely < 0) {
					subtitleCalibrationDisplay = String.valueOf(subtitleLoadDely
							/ (float) 1000);
				} else {
					subtitleCalibrationDisplay = "+"
							+ (subtitleLoadDely / (float) 1000);
				}

				subtitleCalibration
						.setText(String.format(
								getString(R.string.subtitle_calibration),
								subtitleCalibrationDisplay));
			}

		}
	};

	String fileName = "";

	boolean needMiniVideoWindow = true;

	ImageView screenShot = null;

	long subtitleLoadDely = 0;
	TextView subtitleCalibration = null;
	boolean isOutDismiss = true;
	ArrayList<OpenSubtitleData> subtitleList = new ArrayList<OpenSubtitleData>();
	OpenSubtitleListener openSubtitleListener = new OpenSubtitleListener() {
		@Override
		public void onSearchFinished(ArrayList<OpenSubtitleData> downloadList) {
			// A null or empty result leaves the current list and UI unchanged.
			if (downloadList != null && downloadList.size() > 0) {
				subtitleList.clear();
				subtitleList.addAll(downloadList);
				// Search callbacks may arrive off the UI thread, so view work is posted with
				// runOnUiThread.
				runOnUiThread(new OpensubtitleRunnable(2));
			}
		}

		@Override
		public void onDecompressFinished(String filePath) {
			addSubtitle(filePath, null);
			exchangeSubtitle();
			runOnUiThread(new OpensubtitleRunnable(1));
		}

		@Override
		public void onError(String errorCode) {
			runOnUiThread(new OpensubtitleRunnable(1));
		}
	};
	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes subtitleList, so the dialog items must come from this list in the same
			// order.
			OpenSubtitleData openSubtitleData = subtitleList.get(which);
			SubtitleDownloadThread sdt = new SubtitleDownloadThread(
					openSubtitleData.SubDownloadLink, fileName,
					openSubtitleData.SubFileName);
			sdt.setOpenSubtitleListener(openSubtitleListener);
			sdt.start();
			dialog.cancel();
		}
	};

	boolean isHomeKeyPressed = false;

	PopupWindow morePopupWindow = null;

	/**
	 * Default index into speeds, which stays null until filled.
	 */
	int speedIndex = 5;

	String[] speeds = null;
	/**
	 * 速度被改变的Listener
	 */
	PlaySpeedDialogCreateLib.OnSpeedItemChangedListener mOnSpeedItemChangedListener = new PlaySpeedDialogCreateLib.OnSpeedItemChangedListener() {

		@Override
		public void onChanged(int index) {
			speedIndex = index;
			// The text after the first "x" must parse as a float, so "x1.5" gives 1.5. An entry
			// with no "x" is parsed whole.
			float speed = Float
					.parseFloat(speeds[speedIndex]
							.substring(
									speeds[speedIndex].indexOf("x") + 1,
									speeds[speedIndex].length()));
			nativeSetPlayMultiplier(speed);
		}
	};

	Dialog subtitleDialog = null;
	ProgressBar searchProgress = null;

	private IDanmakuView mDanmakuView;
	Dialog barrageDialog = null;
	private boolean isloadedDanmaku = false;

	boolean isOpenBarrage = true;

	Dialog feedbackDialog = null;
	String feedback_content = "";

	Dialog audioChannelDialog = null;

	SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {

		@Override
		public void onProgressUpdate(float fraction) {
		}

		@Override
		public void onPre() {
		}

		@Override
		public void onFinish(String resultJson) {
			try {
				if (resultJson != null) {
					JSONObject jsonObject = new JSONObject(resultJson);
					if (jsonObject != null) {
						String result = jsonObject.getString("result");
						if (result != null && result.equals("success")) {
							// The danmaku is stamped with the playback time at the moment the
							// server confirms success.
							Long time = nativeGetCurrTime();
							mDanmakuView.show();
							sendDanmaku(feedback_content, time);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public CutScrollAdapter.CutLoadImageListener cutLoadImageListener = new CutScrollAdapter.CutLoadImageListener() {

		@Override
		public void onLoadImage(ImageView view, long time) {

		}
	};

	public CutScrollView.CutOnScrollListener cutOnScrollListener = new CutScrollView.CutOnScrollListener() {
		@Override
		public void onScrolled(int dx, int total) {
			long newPoint = 0;
			// Divided by 1000 to match CutScaleMax, which is in seconds.
			long videoTotalTime = nativeGetDurationTime() / 1000;
			// newPoint is the largest offset that still leaves a full CutScaleMax window. Videos
			// shorter than the window clamp to 0, so the window cannot scroll.
			newPoint = videoTotalTime - CutScaleMax;
			if (newPoint < 0) {
				newPoint = 0;
			}
			// Strip the old window offset first, so start and stop stay relative to the window
			// while cutStartPoint moves.
			cutStartTime -= cutStartPoint; // 先恢复之前的值，便于计算
			cutStopTime -= cutStartPoint;

			// Integer math before the float store, so the offset is whole seconds. Example: a 300
			// s video gives newPoint 240; dx 50 of total 200 gives 240*50/200 = 60. total must not
			// be zero.
			cutStartPoint = newPoint * dx / total;
			Log.e("CutOnScrollListener", videoTotalTime + " " + dx + " "
					+ total + " " + "cutStartPoint " + cutStartPoint);
			if (cutStartPoint > newPoint) {
				cutStartPoint = newPoint;
			}

			cutStartTime += cutStartPoint; // 恢复之前的值，便于计算
			cutStopTime += cutStartPoint;
			setStartTime();
		}
	};

	public RangeSeekBar.RangeSeekBarListener mRangeSeekBarListener = new RangeSeekBar.RangeSeekBarListener() {
		@Override
		public void onSeekStart(RangeSeekBar seekBar, String whichCursor,
				String cursorValue, int lowPro, int hightPro) {
		}

		@Override
		public void onSeekStop(RangeSeekBar seekBar, float lowSecond,
				float hightSecond, float totalSecond) {
			isCutSeek = true;
			cutStartTime = cutStartPoint + lowSecond;
			cutStopTime = cutStartPoint + hightSecond;
			cutTotalTime = totalSecond;

			cut_total_time.setText(Global.playtime2Display(1000 * totalSecond));

			setStartTime();
		}

		@Override
		public void onSeek(RangeSeekBar seekBar, float lowSecond,
				float hightSecond, float totalSecond, int lowPro, int hightPro) {
			// The seek bar reports seconds inside the window; adding cutStartPoint makes them
			// absolute. Example: offset 60, low 5, high 20 gives a cut from 65 to 80.
			cutStartTime = cutStartPoint + lowSecond;
			cutStopTime = cutStartPoint + hightSecond;
			cutTotalTime = totalSecond;

			cut_total_time.setText(Global.playtime2Display(1000 * cutTotalTime));

			setStartTime();
		}

		@Override
		public void onCreate(RangeSeekBar seekBar, float minSecond,
				float maxSecond, float curSecond, int lowPro, int hightPro) {
			cutStartTime = cutStartPoint + minSecond;
			cutStopTime = cutStartPoint + maxSecond;
			cutTotalTime = curSecond;

			cut_total_time.setText(Global.playtime2Display(1000 * cutTotalTime));

			setStartTime();
		}
	};

	Bitmap cutVideoImageBmp = null;
	//点击视频截取里的截取按钮
	CutListener mCutListener = new CutListener() {

		@Override
		public void onProgressChanged(int progress, int saveTime) {
			// Integer percent. Example: progress 15 of saveTime 60 gives 25. saveTime must not be
			// zero.
			int percentage = progress * 100 / saveTime;
			Log.e("", "progress=" + progress + "cutTotalTime=" + saveTime);

			if (cutType == 0) {
				if (cut_loading_progres.getVisibility() == View.GONE) {
					cut_loading_progres.setVisibility(View.VISIBLE);
				}

				cut_loading_progres_text.setText(percentage + "%");
			} else if (cutType == 1) {
				// Notifications are keyed by the output file name after the last "/". The same
				// name's hashCode is the notification id, so later progress updates the same
				// notification.
				if (notificationMap
						.containsKey(cutVideoSavePath.substring(cutVideoSavePath
								.lastIndexOf("/") + 1))) {
					refreshNotification(
							notificationMap.get(cutVideoSavePath.substring(cutVideoSavePath
									.lastIndexOf("/") + 1)), percentage);

				} else {
					// A notification is only created below 100 percent, so a finishing cut never
					// posts a fresh one.
					if(percentage < 100){
						Notification notification = getNotification();
						notificationMap.put(
								cutVideoSavePath.substring(cutVideoSavePath
										.lastIndexOf("/") + 1), notification);
						manager.notify(cutVideoSavePath.substring(cutVideoSavePath
								.lastIndexOf("/") + 1).hashCode(), notification);
					}
				}
			}
		}

		@Override
		public void onFinished(int i) {
			// Marked finished before the cancel and finishing checks, so a cancelled cut or a
			// closing activity still clears the flag.
			isCutFinish = true;
			if(cutCancel){
				return;
			}
			// Once the activity is finishing, its views are left untouched.
			if (isFinishing()) {
				return;
			}

			cut_loading.setVisibility(View.GONE);
			cut_loading_progres.setVisibility(View.GONE);
			cut_loading_progres_text.setText("0%");
			if (i == 0) {
				cutVideoImageBmp = Global.imagesMap.get(MediaLibrary
						.getThumbPath(cutVideoSavePath));
				if (cutVideoImageBmp == null) {
					ScreenShotLib mScreenShotLib = new ScreenShotLib(
							CMPlayer.this, cutVideoSavePath,
							(int) cutTotalTime, Global.thumbnailWidth,
							Global.thumbnailHeight,
							2, 0);
					mScreenShotLib
							.setScreenShotListener(new ScreenShotLib.ScreenShotListener() {
								@Override
								public void onFinished(int threadIndex,
										int requestType, Bitmap bitmap) {
									// Only results of request type 2 are kept, the type passed to
									// ScreenShotLib above.
									if (requestType == 2) {
										cutVideoImageBmp = bitmap;
									}
								}

								@Override
								public void onFinished(int threadIndex,
										String filePath, Bitmap bitmap) {

								}

								@Override
								public void onFinished(int threadIndex,
										ScreenShotBean mScreenShotData,
										Bitmap bitmap) {
								}

								@Override
								public void onFinished(int threadIndex,
										int requestType, Bitmap bitmap,
										ImageView bindImageView) {
								}
							});

					mScreenShotLib.execute(0);
				}
				createShareDialog();

			} else {
				// This failure code gets its own "wait" message; every other non-zero result shows
				// the generic failure.
				if (-111001 == i) {
					Toast.makeText(
							CMPlayer.this,
							getResources().getString(
									R.string.cut_failed_and_wait),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							CMPlayer.this,
							getResources().getString(R.string.cut_failed),
							Toast.LENGTH_LONG).show();
				}

				// Only notification-mode cuts are stopped by file name, the same key used in
				// notificationMap.
				if (cutType == 1) {
					stopCutVideo(cutVideoSavePath.substring(cutVideoSavePath
							.lastIndexOf("/") + 1));
				}

			}
		}
	};

	float cutStartPoint = 0;
	boolean isCut = false;
	boolean isCutSeek = false;
	boolean isCutPlay = false; // 是否真正截取了，
	boolean isCutReDraw = false;
	boolean is_show_cut_tip = false;
	boolean isOriginResolution = false;

	int cutCurrTime = 0;
	PopupWindowCreateLib playModePopupWindow = null;
	public int play_recyle_mode = 0;
	public int recyle_partly_start_time = 0;
	public int recyle_partly_end_time = 0;

	/**
	 * 对话框按钮点击回调
	 */
	DialogClickListener mDialogClickListener = new DialogClickListener() {

		@Override
		public void onOk(int seekTime) {
			// seekTime must be below the duration minus 1; it is multiplied by 1000 for
			// playerSeek.
			if (seekTime >= (nativeGetDurationTime() - 1)) {
				showToast(getResources().getString(
						R.string.tv_player_seek_time_invalidate));
			} else {
				playerSeek(seekTime * 1000);
			}
		}

		@Override
		public void onOk(int startSeekTime, int endSeekTime) {
			// End must be below the duration minus 1 and start must be before end. After saving,
			// playback past the end moves on, playback before the start seeks to it, and playback
			// inside the range continues.
			if (endSeekTime >= (nativeGetDurationTime() - 1)) {
				showToast(getResources().getString(
						R.string.tv_player_seek_time_invalidate));
			} else if (startSeekTime >= endSeekTime) {
				showToast(getResources().getString(
						R.string.tv_player_loop_invalidate_time));
			} else {
				recyle_partly_start_time = startSeekTime;
				recyle_partly_end_time = endSeekTime;
				if (nativeGetCurrTime() >= recyle_partly_end_time) {
					playNextOrPrev(true);
				} else if (nativeGetCurrTime() < recyle_partly_start_time) {
					playerSeek(recyle_partly_start_time * 1000);
				}
			}
		}

		@Override
		public void onCancel() {
			// Only when the state before the dialog was 1 and has since changed. State 0 forces
			// switchPlayState to refresh.
			if (lastState == 1 && playerState != 1) {
				playerState = 0; // 此状态为强制刷新
				switchPlayState();
			}
		}

	};
	boolean isSeekImageVisible;
	/**
	 * 快进快退View的回调
	 */
	protected QuickSeekView.ProgressChangedListener mProgressChangedListener = new QuickSeekView.ProgressChangedListener() {

		@Override
		public void onChanged(int seekProgress) {
			rightToolsBarTime = 0;
			bottomBarTime = 0;
			int max = playerSeekBar.getMax();
			// seekProgress is a percent of the seek bar max; negatives clamp to 0. Example: max
			// 200 and progress 25 give 50, then a seek to 50000.
			int seekToTime = (int) (seekProgress < 0 ? 0 : seekProgress / 100f * max);
			playerSeek(seekToTime * 1000);
			cutCurrTime = seekToTime * 1000;
			tvCurrTime.setText(playtime2Display(seekToTime * 1000));
			tvCurrTime.setVisibility(View.VISIBLE);
		}
	};

	Dialog cutTypeChooseDialog = null;
	int cutType = 0;//截取方式，0代表点击截取按钮，1代表系统通知读条
	float default_step = 1.0f;
	String cutVideoSavePath = "";
	CommenCommandLibGif mCommenCommandLibGif = null;
	Dialog shareDialog = null;

	SystemShareDialogLib.OnSystemShareDismissListener mOnSystemShareDismissListener = new SystemShareDialogLib.OnSystemShareDismissListener() {
		@Override
		public void onDismiss() {
			createShareDialog();
		}
	};

	/**
	 * Keyed by output file name, matching the notification id used in onProgressChanged.
	 */
	HashMap<String, Notification> notificationMap = new HashMap<String, Notification>();


}
