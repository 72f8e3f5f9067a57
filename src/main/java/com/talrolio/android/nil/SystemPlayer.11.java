package com.talrolio.android.nil;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talrolio.android.nil.ad.AdCreateLib;
import com.talrolio.android.nil.ad.TableScreenAdData;
import com.talrolio.android.nil.entrance.WelcomeActivity;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import com.talrolio.android.nil.weiqian.WeiqianImageView;
import com.talrolio.android.nil.weiqian.WeiqianVideoViewLib;
import com.talrolio.android.recommend.lib.RecommendAdData;
import com.talrolio.android.view.OnlineSubtitleDialogCreateLib;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener,
SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {
	private static String filename = "";
	private IDanmakuView mDanmakuView;
	private SubtitleLib mSubtitle;
	TextView online_subtitle;
	TextView open_subtitle;
	ToggleButton leftChannel;
	ToggleButton rightChannel;
	TextView subtitle;
	TextView bullet_screen;
	TextView feedback;
	TextView channel;
	RelativeLayout image_ad_layout;
	int widthSpec;
	int heightSpec;
	WindowManager.LayoutParams lp;
	int playerState = 2;
	String fileName = "";
	MediaLibrary.MediaItem currentItem = null;
	boolean needMiniVideoWindow = true;
	boolean isStreaming = false;
	boolean isGotSubtitle = false;
	WeiqianImageView mWeiqianImageView = null;
	RecommendAdData mRecommendAdData = null;
	TableScreenAdData pauseStopAdData = null;
	WeiqianVideoViewLib mWeiqianVideoViewLib = null;
	int i = 1;
	int maxHeight = 0;
	boolean decodeAudioBySoft = false;
	int lastState = -1;
	AdCreateLib mAdCreateLib;
	View adView;
	Dialog audioChannelDialog;
	CompoundButton.OnCheckedChangeListener soundCheckedListener;

	public void addSubtitle(String subtitlePath, HashMap<String, String> subtitleList) {
		if (subtitlePath!=null&&!subtitlePath.equals("")) {
			if (currentItem != null && currentItem.subtitleList != null) {
				MediaLibrary.MediaItem.Subtitle tempSubtitle = new MediaLibrary.MediaItem.Subtitle();
				tempSubtitle.name = subtitlePath;
				tempSubtitle.type = -1;
				tempSubtitle.isInnerSubtitle = false;
				tempSubtitle.isSelected = true;
				if (currentItem.subtitleList.size() > 0) {
					// The new entry is appended only after it has been compared with every
					// existing name. On the next pass the loop meets the appended entry, matches
					// it and breaks, so the selected index stays at the new last position.
					for (int i = 0; i < currentItem.subtitleList.size(); i++) {
						// Concatenating with "" turns a null name into the string "null", so it
						// never equals a real path.
						String subtitleName = "" + currentItem.subtitleList.get(i).name;
						if (subtitlePath.equals(subtitleName)) {
							currentItem.subtitleSelectedIndex = i;
							break;
						} else {
							if (i == currentItem.subtitleList.size()-1) {
								currentItem.subtitleList.add(tempSubtitle);
								currentItem.subtitleSelectedIndex = i+1;
							}
						}
					}
				} else {
					currentItem.subtitleList.add(tempSubtitle);
					currentItem.subtitleSelectedIndex = 0;
				}
			}
		}else {
			// Used only when no single path is given. Only the map keys are taken as subtitle
			// paths; the values are ignored. Each key gets the same de-duplicated add as the
			// single-path branch.
			if (subtitleList!=null && subtitleList.size()>0) {
				if (currentItem != null && currentItem.subtitleList != null) {
					try {
						Iterator<Map.Entry<String, String>> iter = subtitleList.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, String> entry = iter.next();
							String subtitle_path = entry.getKey();
							MediaLibrary.MediaItem.Subtitle tempSubtitle = new MediaLibrary.MediaItem.Subtitle();
							tempSubtitle.name = subtitle_path;
							tempSubtitle.type = -1;
							tempSubtitle.isInnerSubtitle = false;
							tempSubtitle.isSelected = true;
							if (currentItem.subtitleList.size() > 0) {
								for (int i = 0; i < currentItem.subtitleList.size(); i++) {
									String subtitleName = "" + currentItem.subtitleList.get(i).name;
									if (subtitle_path.equals(subtitleName)) {
										currentItem.subtitleSelectedIndex = i;
										break;
									} else {
										if (i == currentItem.subtitleList.size()-1) {
											currentItem.subtitleList.add(tempSubtitle);
											currentItem.subtitleSelectedIndex = i+1;
										}
									}
								}
							} else {
								currentItem.subtitleList.add(tempSubtitle);
								currentItem.subtitleSelectedIndex = 0;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Sent whether or not anything was added or selected, including when the path is empty and
		// the map is null.
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	public void exchangeSubtitle() {
		if (currentItem != null) {

			// Opening and closing subtitle files runs off the UI thread. The list is read from
			// currentItem while this thread runs.
			new Thread() {
				public void run() {
					checkAndLoadSubtitle();
					if (currentItem.subtitleList.size() > 0) {
						int innerStreamIndex = -1;
						for (int i = 0; i < currentItem.subtitleList.size(); i++) {
							MediaLibrary.MediaItem.Subtitle tmpSub = currentItem.subtitleList.get(i);
							String subtitlePath = "";
							// External subtitles always use stream 0. Embedded ones are numbered
							// 0, 1, 2 in list order, counting only embedded entries, so the file
							// path plus this index picks the stream.
							int subStreamIndex = 0;
							if (tmpSub.isInnerSubtitle) {
								subtitlePath = currentItem.filefullpath;
							} else {
								subtitlePath = tmpSub.name;
							}
							if (tmpSub.isInnerSubtitle) {
								subStreamIndex = ++innerStreamIndex;
							}
							if (mSubtitle == null) {
								mSubtitle = new SubtitleLib();
							}
							// Paths ending in "idx" are neither opened nor closed here.
							if (!subtitlePath.endsWith("idx")) {
								if (tmpSub.isSelected) {
									mSubtitle.openSubtitleFile(subtitlePath, i,
											subStreamIndex);
								} else {
									mSubtitle.closeSubtitle(subtitlePath, i,
											subStreamIndex);
								}

							}

						}
					}
				}
			}.start();
		}
	}

	/**
	 * Also records the result in the isStreaming field, which showAd and hideAd pass on to the ad
	 * checks.
	 */
	boolean isStreaming(String videoPath) {
		if (videoPath != null
				&& (videoPath.startsWith("http://")
						|| videoPath.startsWith("rtsp://")
						|| videoPath.startsWith("mms://") || videoPath
						.startsWith("rtmp://"))) {
			isStreaming = true;
			return true;
		} else {
			isStreaming = false;
			return false;
		}
	}
	


	/**
	 * flag 0 targets the video ad view and any other value the image ad view. The pause/stop
	 * fallback is only tried for flag 1.
	 */
	private void showAd(int flag) {
		if (mRecommendAdData != null && mRecommendAdData.needShowAd(checkWifi(), checkMobile(), isStreaming, flag)) {// 检查网络是否满足广告出现
			if (flag == 0) {
				mWeiqianVideoViewLib.initAdd(mRecommendAdData.ad_flag);
			} else {
				mWeiqianImageView.initAddView(mRecommendAdData.weiqian_flag, mRecommendAdData.ad_flag);
			}
		} else {// 暂停退出广告
			if (flag == 1 && pauseStopAdData != null && pauseStopAdData.checkNeedShow(checkWifi(), checkMobile(), this)) {
				image_ad_layout.removeAllViews();
				if (mAdCreateLib != null && !mAdCreateLib.isClosed()) {
					mAdCreateLib.closeAd();
				}
				if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				} else if (WelcomeActivity.mAdViewConfig.player_ad == -1) {
				}
				if (adView != null) {
					image_ad_layout.addView(adView, 0);
				}
			}
		}
	}

	private void hideAd(int flag) {
		// Re-evaluates the same needShowAd condition as showAd, so the branch chosen here matches
		// the one showAd would take under the same network state.
		if (mRecommendAdData != null && mRecommendAdData.needShowAd(checkWifi(), checkMobile(), isStreaming, flag)) {
			if (flag == 0) {
				mWeiqianVideoViewLib.close();
			} else {
				mWeiqianImageView.setVisibility(View.GONE);
				mWeiqianImageView.close();
			}
		} else {
			if (flag == 1) {
				if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				} else if (WelcomeActivity.mAdViewConfig.player_ad == -1) {
				}
				if (image_ad_layout != null) {
					image_ad_layout.removeAllViews();
					image_ad_layout.setVisibility(View.GONE);
				}
			}
		}
	}

	void sendMessage(int action, int flag) {
		Message msg = new Message();
		msg.what = action;
		msg.arg1 = flag;
		mHandler.sendMessage(msg);
	}

	/**
	 * Errors from stop or release, such as stopping a player in an unsuitable state, are swallowed
	 * so teardown continues.
	 */
	void release(MediaPlayer mMediaPlayer) {
		if (mMediaPlayer != null)
			try {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			} catch (Exception e) {
			}
	}

	Handler mHandler;
	ArrayList<OpenSubtitleData> subtitleList;

	public AudioTrack mAudio;

	/**
	 * Any channel count other than 1 is opened as stereo. The bufSize argument is replaced by the
	 * platform minimum on the normal path and is used only by the fallback.
	 */
	public AudioTrack newAudioTrack(int rate, int channels, int bufSize) {
		int originRate = rate;
		int maxSampleRate = AudioTrack
				.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
		try {
			if (mAudio != null) {
				mAudio.stop();
				mAudio.release();
				mAudio = null;
			}
			if (channels == 1) {
				channels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			} else {
				channels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			}
			// The track itself is opened at no more than the native output rate. Example: a 96000
			// Hz source on a 48000 Hz device opens at 48000.
			if (rate > maxSampleRate) {
				rate = maxSampleRate;
			}

			bufSize = AudioTrack.getMinBufferSize(rate, channels,
					AudioFormat.ENCODING_PCM_16BIT);
			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, rate,
					channels, AudioFormat.ENCODING_PCM_16BIT,
					bufSize, AudioTrack.MODE_STREAM);
		} catch (Exception e) {
			try {
				mAudio = new AudioTrack(AudioManager.STREAM_MUSIC,
						maxSampleRate, channels,
						AudioFormat.ENCODING_PCM_16BIT,
						bufSize, AudioTrack.MODE_STREAM);
			} catch (Exception e1) {
			}
		}
		// The playback rate is then set back to the requested rate, up to the cap. In the example
		// above it becomes 96000, which keeps the source speed. A 192000 Hz request would be held
		// at 96000.
		if (mAudio != null) {
			// Playback rate is capped at twice the native output rate
			if (originRate > 2*maxSampleRate) {
				originRate = 2*maxSampleRate;
			}
			mAudio.setPlaybackRate(originRate);
		}
		return mAudio;
	}

	
	PopupWindow morePopupWindow;

	public void showMoreDialog(View view) {
		if (!isFinishing() && view != null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(com.talrolio.android.nil_release.R.layout.dialog_player_more, null);
			feedback = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.feedback);
			subtitle = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.subtitle);
			bullet_screen = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.barrage);
			channel = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.channel);
			channel.setVisibility(View.VISIBLE);
			feedback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (morePopupWindow != null) {
						morePopupWindow.dismiss();
						morePopupWindow = null;
					}
					// Playback is paused while the dialog is open. lastState keeps whether it was
					// playing (state 1), so closing the dialog can resume it.
					lastState = playerState;
					if (playerState==1) {
						switchPlayState();
					}
					showFeedbackDialog();
				}
			});
			subtitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (morePopupWindow != null) {
						morePopupWindow.dismiss();
						morePopupWindow = null;
					}
					lastState = playerState;
					if (playerState==1) {
						switchPlayState();
					}
					showSubtitleDialog();
				}
			});
			bullet_screen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (morePopupWindow != null) {
						morePopupWindow.dismiss();
						morePopupWindow = null;
					}
					lastState = playerState;
					if (playerState == 1) {
						lastState = 1;
						switchPlayState();
					}
					showBarrageDialog();
				}
			});
			channel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (morePopupWindow != null) {
						morePopupWindow.dismiss();
						morePopupWindow = null;
					}
					showAudioChannelDialog();
				}
			});
			// The popup is sized for four rows plus 24dp of vertical padding and 12dp... Example:
			// rows of 50px and 24dp = 36px give a height of 4*50+36 = 236px, and the width gets
			// 36px added on each side.
			feedback.measure(widthSpec, heightSpec);
			int height = feedback.getMeasuredHeight();
			int maxHeight = 4*height+Global.dip2px(SystemPlayer.this, 24);
			int width = feedback.getMeasuredWidth()+Global.dip2px(SystemPlayer.this, 24)*2;
			morePopupWindow = new PopupWindow(SystemPlayer.this);
			// A background drawable is set so that outside touches can dismiss the focusable
			// popup.
			morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			morePopupWindow.setFocusable(true);
			morePopupWindow.setOutsideTouchable(true);
			morePopupWindow.setWidth(width);
			morePopupWindow.setHeight(maxHeight);

			morePopupWindow.setContentView(layout);
			morePopupWindow.showAsDropDown(view, 0, 0);

		}
	}

	void showAudioChannelDialog() {
		lastState = playerState;
		if (playerState==1) {
			switchPlayState();
		}
		// The dialog is built once and reused. Both channels start checked only on that first
		// build, and later shows keep the last toggle state.
		if (audioChannelDialog == null) {
			audioChannelDialog = new Dialog(SystemPlayer.this,
					com.talrolio.android.nil_release.R.style.NoShadowDialogTheme);

			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					SystemPlayer.this).inflate(com.talrolio.android.nil_release.R.layout.dialog_audio_channel,
					null);
			leftChannel = (ToggleButton) layout
					.findViewById(com.talrolio.android.nil_release.R.id.left_channel);
			rightChannel = (ToggleButton) layout
					.findViewById(com.talrolio.android.nil_release.R.id.right_channel);
			leftChannel.setChecked(true);
			rightChannel.setChecked(true);
			leftChannel.setOnCheckedChangeListener(soundCheckedListener);
			rightChannel.setOnCheckedChangeListener(soundCheckedListener);
			audioChannelDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							audioChannelDialog.dismiss();
							
							// Resumes only if playback was running before the dialog opened and is
							// still paused.
							if (lastState == 1&&playerState==0) {
								switchPlayState();
							}
						}
					});
			audioChannelDialog.setContentView(layout);
			audioChannelDialog.setCanceledOnTouchOutside(true);

			Window dialogWindow = audioChannelDialog.getWindow();
			android.view.WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();
			lp.width = Global.dialogWidth;
			dialogWindow.setAttributes(lp);
		}
		audioChannelDialog.show();

		// Channel switching needs software audio decoding
		if (!decodeAudioBySoft) {
			// Soft audio decoding is switched on once per player and never turned off here. The
			// decoder thread starts with the currently selected sound track.
			decodeAudioBySoft = true;
			if (currentItem != null) {
				currentItem.decodeAudioBySoft = true;
				
				new AudioDecoderThread(currentItem.soundTrackSelectedIndex)
						.start();
			}
		}
	}

	Dialog subtitleDialog;

	void showSubtitleDialog() {
		
		// isOutDismiss true means the dismiss listener should resume playback. The open and online
		// paths clear it because they handle resuming themselves.
		isOutDismiss = true;
		subtitleDialog = new Dialog(SystemPlayer.this,
				com.talrolio.android.nil_release.R.style.NoShadowDialogTheme);

		LinearLayout layout = (LinearLayout) LayoutInflater.from(
				SystemPlayer.this).inflate(com.talrolio.android.nil_release.R.layout.dialog_subtitle, null);
		open_subtitle = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.open_subtitle);
		online_subtitle = (TextView) layout.findViewById(com.talrolio.android.nil_release.R.id.online_subtitle);
		Button ok = (Button) layout.findViewById(com.talrolio.android.nil_release.R.id.dialog_ok);
		Button cancel = (Button) layout.findViewById(com.talrolio.android.nil_release.R.id.dialog_cancel);
		searchProgress = (ProgressBar) layout.findViewById(com.talrolio.android.nil_release.R.id.search_progres);
		searchProgress.setVisibility(View.GONE);
		open_subtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lastState == 1) {
					// Marks the state as playing without calling switchPlayState. The file picker
					// result arrives through request code 9515.
					playerState = 1;
				}
				isOutDismiss = false;
				isGotSubtitle = true;

				needMiniVideoWindow = false;
				Intent intent = new Intent(SystemPlayer.this,
						ActivitySDCardFileExplorer.class);
				intent.putExtra("from_activity", 0);
				startActivityForResult(intent, 9515);

				subtitleDialog.dismiss();
			}
		});
		online_subtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isOutDismiss = false;
				open_subtitle.setEnabled(false);
				online_subtitle.setEnabled(false);
				String key = "";
				// The search key is the static filename without its last extension, and path is
				// the folder part of fileName. Example: "a.b.mkv" gives "a.b", and
				// "/sdcard/Movies/a.b.mkv" gives "/sdcard/Movies". Without a "/", the whole name
				// is used as the path.
				if (filename.contains(".")) {
					key = filename.substring(0, filename.lastIndexOf("."));
				} else {
					key = filename;
				}
				String path = "";
				if (fileName.contains("/")) {
					path = fileName.substring(0, fileName.lastIndexOf("/"));
				} else {
					path = fileName;
				}

				OnlineSubtitleDialogCreateLib mOnlineSubtitleDialogCreateLib = new OnlineSubtitleDialogCreateLib(
						SystemPlayer.this, key, path, handler);
				mOnlineSubtitleDialogCreateLib
						.setOnlineSubtitleDialogListener(new OnlineSubtitleDialogCreateLib.OnlineSubtitleDialogListener() {

							@Override
							public void onDismiss() {
								// Resumes when the online dialog closes, but only if playback was
								// running when the subtitle dialog was opened.
								if (lastState == 1
										&& playerState != 1) {
									playerState = 0;
									switchPlayState();
								}
							}
						});
				subtitleDialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subtitleDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isOutDismiss = true;
				subtitleDialog.dismiss();
			}
		});
		subtitleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isOutDismiss = true;
				subtitleDialog.dismiss();
			}
		});
		subtitleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isOutDismiss) {
					if (lastState == 1 && playerState != 1) {
						playerState = 0;
						switchPlayState();
					}
				}
			}
		});
		subtitleDialog.setContentView(layout);
		subtitleDialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = subtitleDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		lp.width = Global.dialogWidth;
		dialogWindow.setAttributes(lp);
		subtitleDialog.show();
	}

	ProgressBar searchProgress;
	boolean isOutDismiss;

	private BaseDanmakuParser createParser() {
		// The parser yields an empty collection, so the danmaku view starts with no comments.
		BaseDanmakuParser parser = new BaseDanmakuParser() {
			@Override
			protected Danmakus parse() {

				return new Danmakus();
			}
		};
		return parser;
	}
	
	void danmakuPause() {
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
	}
	
	void danmakuResume() {
		// Resume is called only on a prepared view that is actually paused.
		if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
			mDanmakuView.resume();
		}
	}

}
