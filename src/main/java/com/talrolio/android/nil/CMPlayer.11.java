package com.talrolio.android.nil;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.ad.AdCreateLib;
import com.talrolio.android.nil.ad.TableScreenAdData;
import com.talrolio.android.nil.entrance.WelcomeActivity;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import com.talrolio.android.nil.weiqian.WeiqianImageView;
import com.talrolio.android.nil.weiqian.WeiqianVideoViewLib;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.recommend.lib.RecommendAdData;
import com.talrolio.android.view.PlaySpeedDialogCreateLib;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CMPlayer extends BaseActivity {
	/**
	 * Starts at 2, which is neither playing nor paused.
	 */
	int playerState = 2;// current player's state, 1 = playing, 0 = paused
	ImageButton btnPlay;// play status button ,so we can control Pause or
						// continue

	String fileName = "";// file path

	int innerSubtitleCount = 0;

	MediaLibrary.MediaItem currentItem = null;
	boolean needMiniVideoWindow = true;// if need to show mini video window
	boolean showingVideoWindow = false;// is itself showing

	boolean isStreaming = false;// whether the video is streaming

	WeiqianImageView mWeiqianImageView = null;
	RecommendAdData mRecommendAdData = null;
	TableScreenAdData pauseStopAdData = null;

	WeiqianVideoViewLib mWeiqianVideoViewLib = null;

	int maxHeight = 0;

	TextView channel;

	int lastState = 0;

	private SubtitleLib mSubtitle;

	private TextView tvSubtitle;// textview of subtitle
	ImageView imageSubtitle;

	private Thread mOpenWaitingThread;
	Handler mHandler;
	ArrayList<OpenSubtitleData> subtitleList;
	
	/**
	 * check if we need to show ad or not, if yes, show it
	 * @param flag
	 *            0 mean video play,1 means video pause/stop
	 */
	private void showAd(int flag) {
		if (mRecommendAdData != null
				&& mRecommendAdData.needShowAd(checkWifi(), checkMobile(),
						isStreaming, flag)) {
			// Flag 0 goes to the video view, any other flag to the image view.
			if (flag == 0) {// 0 means video play,1 means video pause/stop
				mWeiqianVideoViewLib.initAdd(mRecommendAdData.ad_flag);
			} else {
				mWeiqianImageView.initAddView(mRecommendAdData.weiqian_flag,
						mRecommendAdData.ad_flag);
			}
		} else {// else if ad have no
			// The pause/stop ad is only a fallback when the recommend ad is not shown, and only
			// for flag 1.
			if (flag == 1 && pauseStopAdData != null
					&& pauseStopAdData.checkNeedShow(checkWifi(), checkMobile(),CMPlayer.this) ) {
				// Clear old views and close any open ad before adding the new one.
				image_ad_layout.removeAllViews();
				if (mAdCreateLib != null && !mAdCreateLib.isClosed()) {
					mAdCreateLib.closeAd();
				}
				if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				} else if (WelcomeActivity.mAdViewConfig.player_ad != -1) {
				}
				if (adView != null) {
					// Index 0 puts the ad below the other children of the layout.
					image_ad_layout.addView(adView, 0);
				}
			}
		}
	}

	
	/**
	 * Hiding ads does nothing at present.
	 * @param flag
	 *            flag int value here is not in use.
	 */
	private void hideAd(int flag) {
	}

	TextView bullet_screen;
	TextView feedback;
	TextView subtitle;
	TextView speed;
	PopupWindow morePopupWindow;

	int widthSpec;
	int heightSpec;

	void restoreLastPlayState() {
		// Any value other than 1 leads to a pause.
		if (lastState == 1) {

			nativePlay();
			danmakuResume();
			btnPlay.setImageResource(R.drawable.playparseclick);
			playerState = 1;
		} else {
			nativePause();
			danmakuPause();
			btnPlay.setImageResource(R.drawable.playplayclick);
			playerState = 0;

		}
	}

	public void showMoreDialog(View view) {
		if (isFinishing()) {
			return;
		}
		if (view == null) {
			return;
		}
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_player_more, null);
		feedback = (TextView) layout.findViewById(R.id.feedback);
		subtitle = (TextView) layout.findViewById(R.id.subtitle);
		bullet_screen = (TextView) layout.findViewById(R.id.barrage);
		speed = (TextView) layout.findViewById(R.id.speed);
		channel = (TextView) layout.findViewById(R.id.channel);

		speed.setVisibility(View.VISIBLE);
		channel.setVisibility(View.VISIBLE);

		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (morePopupWindow != null) {
					morePopupWindow.dismiss();
					morePopupWindow = null;
				}
				// Remember the state and pause so restoreLastPlayState can bring it back after the
				// dialog.
				lastState = playerState;
				if (playerState == 1) {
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
				if (playerState == 1) {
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
					switchPlayState();
				}
				showBarrageDialog();
			}
		});
		speed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (morePopupWindow != null) {
					morePopupWindow.dismiss();
					morePopupWindow = null;
				}
				// Speed and channel dialogs open without pausing or saving lastState.
				showSpeedDialog();
			}
		});
		
		channel.setOnClickListener(new View.OnClickListener() {// 声道
			@Override
			public void onClick(View v) {
				if (morePopupWindow != null) {
					morePopupWindow.dismiss();
					morePopupWindow = null;
				}
				showAudioChannelDialog();
			}
		});

		// While widthSpec and heightSpec are left at 0 they act as MeasureSpec.UNSPECIFIED, so the
		// row takes its natural size.
		speed.measure(widthSpec, heightSpec);
		int perHeight = speed.getMeasuredHeight();
		// Local that hides the field of the same name. Five rows plus 24dp: with 40px rows and
		// 24dp = 48px this gives 248px.
		int maxHeight = perHeight * 5 + Global.dip2px(this, 24);
		// The measured row width plus 24dp on each side.
		int maxWidth = speed.getMeasuredWidth() + Global.dip2px(this, 24)*2;

		morePopupWindow = new PopupWindow(this);
		// A background is set so the popup reacts to touches outside it and closes.
		morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		morePopupWindow.setFocusable(true);
		morePopupWindow.setOutsideTouchable(true);
		morePopupWindow.setWidth(maxWidth);
		morePopupWindow.setHeight(maxHeight);
		morePopupWindow.setContentView(layout);
		morePopupWindow.showAsDropDown(view, 0, 0);
	}

	void showSpeedDialog() {
		if (speeds != null) {
			speeds = null;
		}
		speeds = getResources().getStringArray(R.array.speed);
		PlaySpeedDialogCreateLib mPlayListDialogCreateLib = new PlaySpeedDialogCreateLib(
				this, speeds);
		mPlayListDialogCreateLib.showDialog(mOnSpeedItemChangedListener,speedIndex);
	}
	
	AdCreateLib mAdCreateLib;
	View adView;
	RelativeLayout image_ad_layout;

	PlaySpeedDialogCreateLib.OnSpeedItemChangedListener mOnSpeedItemChangedListener;
	String[] speeds;
	int speedIndex;

	public void showDialogs(final int id) {
		switch (id) {
		case 1:// 提示网络消息
		case 2:// 网络变化提示
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.app_name);
			dialogBuilder.setMessage(R.string.network_changed);
			dialogBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Id 2 resumes only when not playing, through the mini window if that
							// was showing; id 1 reopens the video on a new thread.
							if (2 == id) {
								if (playerState != 1) {// 判断是否需要重新恢复播放
									if (showingVideoWindow) {// 判断是否显示play.activity界面还是显示videoview窗口
										startSmallVideo();
									} else {
										switchPlayState();
									}
								}
							} else if (1 == id) {// 重新打开该视频
								mOpenWaitingThread = new Thread(startPlayRunnable);
								mOpenWaitingThread.start();
							}
						}
					});
			dialogBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Cleared before finish so no mini video window is opened on the way
							// out.
							needMiniVideoWindow = false;
							finish();
						}
					});
			dialogBuilder
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Backing out of the dialog acts like Cancel.
							needMiniVideoWindow = false;
							finish();
						}
					});
			dialogBuilder.show();
			break;
		case 3:// 字幕
			if (currentItem != null){
				int count = currentItem.subtitleList.size();
				if (count > 0) {
					innerSubtitleCount = 0;
					ArrayList<String> subtitleList = new ArrayList<String>();
					for (int i = 0; i < count; i++) {
						String subtitleName = currentItem.subtitleList.get(i).name;
						SubtitleLib subtitle = new SubtitleLib();
						File file = new File(subtitleName);
						// Entries whose file is missing or does not match are counted as inner and
						// share one "inner" row placed first.
						if(file.exists()&&subtitle.isMatchSubtitle(subtitleName, subtitleName)){
							subtitleList.add(subtitleName);
						}else{
							innerSubtitleCount++;
						}	
					}
					// With no matching external file no dialog appears, even if inner entries
					// exist.
					if(subtitleList.size() > 0){
						CharSequence[] subtitles;
						int subtitleIndex = 0;
						if (innerSubtitleCount > 0) {
							subtitles = new CharSequence[subtitleList.size()+1];
							subtitles[subtitleIndex++] = getString(R.string.subtitle_inner);
						} else {
							subtitles = new CharSequence[subtitleList.size()];
						}  
						for (int i = 0; i < subtitleList.size(); i++) {
							subtitles[subtitleIndex++] = subtitleList.get(i);
						}
						int selectIndex;
						// Worked example: 2 inner entries and 3 files give 4 rows; a stored index
						// of 3 maps to row 3 - 2 + 1 = 2, and any stored index below 2 selects the
						// inner row.
						if (currentItem.subtitleSelectedIndex < innerSubtitleCount) {
							selectIndex = 0;
						} else {
							if (innerSubtitleCount > 0) {
								selectIndex = currentItem.subtitleSelectedIndex
										- innerSubtitleCount + 1;
							} else {
								selectIndex = currentItem.subtitleSelectedIndex
										- innerSubtitleCount;
							}
						}
						AlertDialog.Builder subtitleBuilder = new AlertDialog.Builder(this);
						subtitleBuilder.setTitle(R.string.app_name);
						subtitleBuilder.setSingleChoiceItems(subtitles, selectIndex,
								new DialogInterface.OnClickListener() {
				
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										// Inverse of the mapping above: row 2 with 2 inner entries
										// gives 2 + 2 - 1 = 3, while row 0 gives the last inner
										// index, 1.
										if (innerSubtitleCount > 0) {
											currentItem.subtitleSelectedIndex = innerSubtitleCount
													+ whichButton - 1;
										} else {
											currentItem.subtitleSelectedIndex = whichButton;
										}
										dialog.cancel();
									}
								});
						subtitleBuilder.show();
					}
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Adds the subtitle to the current item (or every key of mList when no path is given) and selects it
	 * @param subtitlePath 字幕路径
	 * @param mList 以字幕路径为key的列表
	 */
	public void addSubtitle(String subtitlePath, HashMap<String, String> mList) {
		if (subtitlePath != null && !subtitlePath.equals("")) {
			if (currentItem != null) {
				if (currentItem.subtitleList != null) {
					MediaLibrary.MediaItem.Subtitle tempSubtitle = new MediaLibrary.MediaItem.Subtitle();
					tempSubtitle.name = subtitlePath;
					tempSubtitle.type = -1;
					tempSubtitle.isInnerSubtitle = false;
					tempSubtitle.isSelected = true;
					if (currentItem.subtitleList.size() > 0) {
						for (int i = 0; i < currentItem.subtitleList.size(); i++) {
							// Concatenating with "" turns a null name into "null", so equals never
							// sees null.
							String subtitleName = ""
									+ currentItem.subtitleList.get(i).name;
							if (subtitlePath.equals(subtitleName)) {
								currentItem.subtitleSelectedIndex = i;
								break;
							}
							// The entry is appended on the last pass; the loop then reaches the
							// new entry, matches it and breaks, which is what ends the loop.
							if (i == currentItem.subtitleList.size() - 1) {
								currentItem.subtitleList.add(tempSubtitle);
								currentItem.subtitleSelectedIndex = i + 1;
							}
						}
					} else {
						currentItem.subtitleList.add(tempSubtitle);
						currentItem.subtitleSelectedIndex = 0;
					}
				}
			}
		} else {
			if (null != mList && mList.size() > 0 ) {
				if (currentItem != null) {
					if (currentItem.subtitleList != null) {
						String subtitle_path;
						try {
							Iterator<Map.Entry<String, String>> iter = mList.entrySet().iterator();
							// Every key is added or reselected; HashMap order is unspecified, so
							// the key selected at the end is whichever comes last.
							while (iter.hasNext()) {// 设置为现在所有选择了作为新增KEY值的状态
								Map.Entry<String, String> entry = iter.next();
								subtitle_path = entry.getKey();
								MediaLibrary.MediaItem.Subtitle tempSubtitle = new MediaLibrary.MediaItem.Subtitle();
								tempSubtitle.name = subtitle_path;
								tempSubtitle.type = -1;
								tempSubtitle.isInnerSubtitle = false;
								tempSubtitle.isSelected = true;
								if (currentItem.subtitleList.size() > 0) {
									for (int i = 0; i < currentItem.subtitleList
											.size(); i++) {
										String subtitleName = ""+ currentItem.subtitleList.get(i).name;
										if (subtitle_path.equals(subtitleName)) {
											currentItem.subtitleSelectedIndex = i;
											break;
										}
										if (i == currentItem.subtitleList.size() - 1) {
											currentItem.subtitleList.add(tempSubtitle);
											currentItem.subtitleSelectedIndex = i + 1;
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
		}
		// Sent on every call, even when nothing was added or selected.
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}
	void checkAndLoadSubtitle() {
		if (Setting.bShowSubtitleOrNot) {
			imageSubtitle.setVisibility(View.VISIBLE);
			tvSubtitle.setVisibility(View.VISIBLE);
			if(mSubtitle == null ){
				mSubtitle = new SubtitleLib();
			}
			boolean finded = mSubtitle.loadSubTitleByVideo(fileName);
			if (finded) {
				if (mSubtitle.subtitlePath != null) {
					// add subtitle
					String subtitlePath = mSubtitle.subtitlePath;
					if (subtitlePath != null && !subtitlePath.equals("")) {
						addSubtitle(subtitlePath, null);
					}
				}
			}
		} else {
			tvSubtitle.setVisibility(View.GONE);
			imageSubtitle.setVisibility(View.GONE);
		}
	}
	public void exchangeSubtitle() {
		if (currentItem != null) {
			// Runs on a new thread each call; checkAndLoadSubtitle may append to subtitleList
			// before the loop reads it.
			new Thread() {
				public void run() {
					checkAndLoadSubtitle();
					if (currentItem.subtitleList.size()>0) {
						// Inner subtitles get stream numbers 0, 1, 2... in list order; external
						// files always use stream 0.
						int nativeSubtitleCount = 0;
						for (int i = 0; i < currentItem.subtitleList.size(); i++) {
							MediaLibrary.MediaItem.Subtitle tmpSub = currentItem.subtitleList.get(i);
							String subtitlePath = "";
							if (tmpSub.isInnerSubtitle)
								subtitlePath = currentItem.filefullpath;
							else
								subtitlePath = tmpSub.name;

							// inner subtitles are numbered by stream, external ones use stream 0
							int subStreamIndex = 0;
							if (tmpSub.isInnerSubtitle) {
								subStreamIndex = nativeSubtitleCount++;
							}
							if(mSubtitle == null ){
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
	 * Also sets the isStreaming field as a side effect; only these four prefixes count, and the
	 * match is case-sensitive.
	 */
	boolean isStreaming(String videoPath) {// judge whether the video is
											// streaming
		boolean flag = false;
		if (videoPath != null
				&& (videoPath.startsWith("http://")
						|| videoPath.startsWith("rtsp://")
						|| videoPath.startsWith("mms://") || videoPath
						.startsWith("rtmp://"))) {
			isStreaming = true;
			flag = true;
		} else {
			isStreaming = false;
		}
		return flag;
	}
	/**
	 * send the message to mHandler
	 * @param action the message's what
	 * @param arg1 the message's arg1
	 */
	void sendMessage(int action, int arg1) {
		Message msg = new Message();
		msg.what = action;
		msg.arg1 = arg1;
		// mHandler must be set before this is called; a new Message is built each time.
		mHandler.sendMessage(msg);
	}

}
