package com.talrolio.android.nil;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.entrance.MoboApplication;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.library.NativeLibrary;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.view.DialogClickListener;
import com.talrolio.android.view.PlayerABLoopDialogLib;
import com.talrolio.android.view.QuickSeekView;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.CutListener;
import com.talrolio.moboplayer.android.videocut.VideoCutLib;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import java.util.ArrayList;

public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {
	FrameLayout play_main_layout;
	SeekBar playerSeekBar;
	boolean isBackKeyPressed = false;
	String fileName = "";

	/*循环*/
	public int play_recyle_mode;//0,1,2,3,4 分别表示,关闭循环，列表循环,随机,单集循环，片段循环 /*列表循环/随机/单集播放/片段循环*/
	ImageView play_mode/*播放模式*/;

	//视频裁剪
	FrameLayout player_video_cut_layout;
	DialogClickListener mDialogClickListener;
	Dialog cutTypeChooseDialog;
	Dialog shareDialog;
	SystemShareDialogLib.OnSystemShareDismissListener mOnSystemShareDismissListener;

	private int videoHeight;
	private int videoWidth;

	private SubtitleLib mSubtitle;
	MediaLibrary.MediaItem currentItem = null;
	boolean needMiniVideoWindow = true;
	int lastState = -1;

	/**
	 * up shows the quick-seek image in place of the seek bar. down restores the seek bar, and the
	 * quick-seek button only for non-music files.
	 */
	void exchangeQuickSeek(boolean up) {
		if (up) {
			player_seek_image.setVisibility(View.VISIBLE);
			player_quick_seek_invisible.setVisibility(View.VISIBLE);
			player_quick_seek_visible.setVisibility(View.GONE);
			playerSeekBar.setVisibility(View.GONE);
		} else {
			player_seek_image.setVisibility(View.GONE);
			player_quick_seek_invisible.setVisibility(View.GONE);
			if (!MediaLibrary.checkIsMusic(fileName))
				player_quick_seek_visible.setVisibility(View.VISIBLE);
			playerSeekBar.setVisibility(View.VISIBLE);
		}
	}


	public void exchangePlayerRecyleMode(boolean needTransectData) {
		// Any value above 4 is reset to 0 before the switch, which lets a caller cycle modes by
		// incrementing.
		if(play_recyle_mode > 4){
			play_recyle_mode = 0;
		}

		switch (play_recyle_mode) {
			case 0:
				play_mode.setImageResource(R.drawable.play_mode_off);
				break;
			case 1:
				play_mode.setImageResource(R.drawable.play_mode_list);
				break;
			case 2:
				play_mode.setImageResource(R.drawable.play_mode_random);
				break;
			case 3:
				play_mode.setImageResource(R.drawable.play_mode_single);
				break;
			case 4:
				// Remembers the state before the A-B dialog. If the state is 1, the play state is
				// switched before the dialog opens.
				lastState = playerState;
				if (playerState == 1) {
					switchPlayState();
				}


				PlayerABLoopDialogLib mPlayerABLoopDialogLib = new PlayerABLoopDialogLib(this);
				mPlayerABLoopDialogLib.setDialogClickListener(mDialogClickListener);
				// The dialog needs a known duration. With duration 0, only the icon changes.
				if (mgetDuration() > 0) {
					mPlayerABLoopDialogLib.showDialog(mgetCurrentPosition(), mgetDuration());
				}
				play_mode.setImageResource(R.drawable.play_mode_ab);
				break;
			case 5:
				play_mode.setImageResource(R.drawable.play_mode_ab);
				break;
		}
	}

	public void playNextOrPrev(boolean next) {
		if (!Global.playNext) {
			stopPlay();
		} else {
			switch (play_recyle_mode) {
				case 0://关闭
					if (next)
						playingIndex++;
					else
						playingIndex--;
					// With no loop, going past either end stops playback. If playList is null,
					// only the lower bound is checked.
					if (playingIndex < 0
							|| (playList != null && playingIndex >= playList.size())) {
						stopPlay();
						return;
					}
					break;
				case 1://列表循环
					if (next)
						playingIndex++;
					else
						playingIndex--;
					// List loop wraps around: past the end goes to 0, and before the start goes to
					// the last item.
					if (playList != null && playingIndex >= playList.size())
						playingIndex = 0;
					if (playList != null && playingIndex < 0)
						playingIndex = playList.size() - 1;
					break;
				case 2://随机
					// A one-item list always plays index 0. Any other list draws a random 0–99 and
					// is brought into range below.
					if (!(playList != null && playList.size() == 1))
						playingIndex = (int) (Math.random() * 100);
					else
						playingIndex = 0;
					// halve the random index until it falls inside the list
					while (playList != null && playingIndex >= playList.size())
						playingIndex = playingIndex / 2;
					break;
				// The index is unchanged, so playIndexOf replays the same item.
				case 3://单集循环
					break;
				case 4://片段循环
					// The loop start is in seconds, and playerSeek takes milliseconds. This
					// returns early, so the item is not reloaded.
					playerSeek(recyle_partly_start_time * 1000);
					return;
				case 5:
					break;
			}
			playIndexOf(playingIndex);
		}
	}

	public int recyle_partly_start_time;
	public int recyle_partly_end_time;

	/**
	 * True only in segment-loop mode with start >= 0 and end strictly after start. Equal times are
	 * rejected.
	 */
	public boolean isValidteLoopPart() {
		if (play_recyle_mode == 4 && recyle_partly_start_time >= 0 && recyle_partly_end_time > recyle_partly_start_time) {
			return true;

		} else {
			return false;
		}
	}


	float currenVolume;
	float currentLight;

	public void stopPlay() {
		isBackKeyPressed = true;
		hideAd(0x1);
		setPlayerResult(false);
		if (!Setting.CLOSE_GUESTURE && fileName != null) {
			// -1 marks a value that was never set. Valid values are saved per file (":vol"/":lig")
			// and as the global default.
			if (currenVolume != -1) {
				Setting.saveSetting(this, fileName + ":vol",
						currenVolume);
				Setting.saveSetting(this, "CMVolume",
						currenVolume);
				Global.defaultVolume = currenVolume;
			}

			if (currentLight != -1) {
				Setting.saveSetting(this, fileName + ":lig",
						currentLight);
				Setting.saveSetting(this, "CMLight",
						currentLight);
				Global.defaultLight = currentLight;
			}
		}
		// Cleared before finish() so that closing through stopPlay does not leave a mini window.
		needMiniVideoWindow = false;
		if (mSubtitle != null) {
			mSubtitle.closeAllSubtitle();
			mSubtitle = null;
		}
		finish();
	}

	ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<>();
	int playingIndex = 0;
	QuickSeekView player_seek_image;
	ImageView player_quick_seek_visible;
	ImageView player_quick_seek_invisible;

	int playerState = 2;
	Bitmap cutVideoImageBmp;
	CutListener mCutListener;


	int cutType;
	float default_step;
	String cutVideoSavePath;

	//裁剪
	CommenCommandLibGif mCommenCommandLibGif;

	void showCutTypeChooseDialog() {
		cutTypeChooseDialog = new Dialog(SystemPlayer.this, R.style.NoShadowDialogTheme);
		LinearLayout layout1 = (LinearLayout) LayoutInflater.from(SystemPlayer.this).inflate(R.layout.dialog_cut_type, null);
		LinearLayout choose_gif_layout = (LinearLayout) layout1.findViewById(R.id.choose_gif_layout);
		LinearLayout choose_video_layout = (LinearLayout) layout1.findViewById(R.id.choose_video_layout);
		final CheckBox gif_check = (CheckBox) layout1.findViewById(R.id.gif_check);
		final CheckBox video_check = (CheckBox) layout1.findViewById(R.id.video_check);

		LinearLayout choose_pq_layout = (LinearLayout) layout1.findViewById(R.id.choose_pq_layout);
		final CheckBox select_resolution_check = (CheckBox) layout1.findViewById(R.id.select_resolution_check);

		final TextView save_path = (TextView) layout1.findViewById(R.id.save_path);
		String path = getResources().getString(R.string.save_path_tip) + ":" + Global.getGifSavePath();
		save_path.setText(path);

		// Each opening resets to GIF defaults: range 5–30 with step 1. CutScaleMin/Max are static
		// and shared by all instances.
		cutType = 0;
		CutScaleMin = 5;
		CutScaleMax = 30;
		default_step = 1;

		gif_check.setChecked(true);
		video_check.setChecked(false);
		select_resolution_check.setChecked(false);
		choose_gif_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String path = getResources().getString(R.string.save_path_tip) + ":" + Global.getGifSavePath();
				save_path.setText(path);
				cutType = 0;
				CutScaleMin = 5;
				CutScaleMax = 30;
				default_step = 1;
				gif_check.setChecked(true);
				video_check.setChecked(false);
			}
		});
		choose_video_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String path = getResources().getString(R.string.save_path_tip) + ":" + Global.createCutVideoSavePath();
				save_path.setText(path);
				cutType = 1;
				// Video cuts allow 10–300 with step 5.
				CutScaleMin = 10;
				CutScaleMax = 300;
				default_step = 5;
				gif_check.setChecked(false);
				video_check.setChecked(true);
			}
		});

		// A tap on the row toggles the checkbox. The change listener below records the choice in
		// isOriginResolution.
		choose_pq_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (select_resolution_check.isChecked()) {
					select_resolution_check.setChecked(false);
				} else {
					select_resolution_check.setChecked(true);
				}
			}
		});
		select_resolution_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compButton, boolean arg1) {
				isOriginResolution = arg1;
			}
		});

		Button cancel = (Button) layout1.findViewById(R.id.dialog_cancel);
		Button ok = (Button) layout1.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isCut and isCutSeek are set before initVideoCutTime runs. The player layout is
				// hidden in favour of the cut layout.
				isCut = true;
				isCutSeek = false;
				play_main_layout.setVisibility(View.GONE);
				player_video_cut_layout.setVisibility(View.VISIBLE);
				initVideoCutTime();
				cutTypeChooseDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cutTypeChooseDialog.dismiss();
			}
		});
		cutTypeChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				cutTypeChooseDialog.dismiss();
			}
		});
		cutTypeChooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		cutTypeChooseDialog.setContentView(layout1);
		cutTypeChooseDialog.setCanceledOnTouchOutside(true);
		Window w = cutTypeChooseDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();

		lp.width = Global.dialogWidth;
		w.setAttributes(lp);
		cutTypeChooseDialog.show();
	}

	static VideoCutLib mVideoCutLib;
	static boolean isCutFinish = true;
	static boolean cutCancel = false;

	private static String filename = "";
	private static int CutScaleMin = 10;
	private static int CutScaleMax = 60;

	//裁剪视频的起始时间
	float cutStartTime;
	//裁剪视频的总长度
	float cutTotalTime;
	boolean isCut;
	boolean isCutSeek;
	RelativeLayout cut_loading;


	boolean isOriginResolution;

	void startCut() {
		// isCutFinish is static, so only one cut or GIF job runs across all player instances. A
		// call while it is false does nothing.
		if (isCutFinish) {
			isCutFinish = false;
			cutCancel = false;
			cut_loading.setVisibility(View.GONE);
			String cutVideoName = filename;
			// Keeps fileName's directory including the trailing '/'. The input path is that
			// directory plus the static filename, not fileName itself.
			String cutVideoAbsPath = fileName.substring(0, fileName.lastIndexOf("/") + 1);
			String cutVideoSaveAbsPath = Global.createCutVideoSavePath();
			String inputFilePath = cutVideoAbsPath + cutVideoName;
			// filename must contain a '.', because substring(0, -1) throws. The output name is the
			// base name plus Global.createCutVideoFileName(), placed in the cut-video folder.
			String outputFilePath = cutVideoSaveAbsPath + filename.substring(0, filename.lastIndexOf(".")) + Global.createCutVideoFileName();
			cutVideoSavePath = outputFilePath;

			//初始化视频裁剪类

			String resolution;//分辨率

			int sampleRate = 0;
			if (currentItem != null && currentItem.audioInfoList.size() > 0) {
				sampleRate = Global.parseInt(currentItem.audioInfoList.get(0).sampleRate);
			}

			int dstWidth = 640;
			int dstHeight = 360;
			if (isOriginResolution) {
				dstWidth = videoWidth;
				dstHeight = videoHeight;
			}
			else if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth > videoHeight) {
					// Keeps the aspect ratio inside a 640x360 box. 1920x1080 gives 640x360, and
					// portrait 1080x1920 gives 1080*360/1920 = 202 (integer division), so 202x360.
					// If either size is 0, the 640x360 default is kept.
					dstHeight = videoHeight * dstWidth / videoWidth;
				} else {
					dstWidth = videoWidth * dstHeight / videoHeight;
				}
			}
			resolution = dstWidth + "*" + dstHeight;


			// cutStartTime and cutTotalTime are in seconds and are multiplied by 1000 before being
			// formatted by playtime2Display.
			mVideoCutLib = new VideoCutLib(inputFilePath, outputFilePath, resolution, Global.playtime2Display(cutStartTime * 1000), Global.playtime2Display(cutTotalTime * 1000), sampleRate);
			mVideoCutLib.loadNativeLibs("ffmpeg_" + NativeLibrary.getNativeFFmpegLibName(), "mobo_command");
			mVideoCutLib.cutAsynchronous(mCutListener);
			Toast.makeText(SystemPlayer.this, R.string.mbo_cutvideo_start_tip, Toast.LENGTH_SHORT).show();
			// Reports 0 of 100 at once so the progress UI starts before the native job reports
			// anything.
			mCutListener.onProgressChanged(0, 100);
		}
	}


	void startCreateGif() {
		if (isCutFinish) {
			isCutFinish = false;
			cutCancel = false;
			cut_loading.setVisibility(View.GONE);
			// The GIF name is the video's base name (between the last '/' and the last '.') plus
			// "_" and the current millis, so repeated exports do not collide.
			cutVideoSavePath = Global.getGifSavePath() + fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf(".")) + "_" + System.currentTimeMillis() + ".gif";
			mCommenCommandLibGif = new CommenCommandLibGif();
			mCommenCommandLibGif.loadNativeLibs("ffmpeg_" + NativeLibrary.getNativeFFmpegLibName(), "mobo_command");
			int gifWidth = 480;
			int gifHeight = 270;
			if (isOriginResolution) {
				gifWidth = videoWidth;
				gifHeight = videoHeight;
			} else if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth > videoHeight) {
					// Same fit into 480x270. 1920x1080 gives 480x270, and 1080x1920 gives
					// 1080*270/1920 = 151, so 151x270.
					gifHeight = videoHeight * gifWidth / videoWidth;
				} else {
					gifWidth = videoWidth * gifHeight / videoHeight;
				}
			}

			mCommenCommandLibGif.setDuration(Global.playtime2Display(cutTotalTime * 1000)).setFps("5").setGifPath(cutVideoSavePath).setStartTime(Global.playtime2Display(cutStartTime * 1000)).setVideoPath(fileName).setWidth("" + gifWidth).setHeight("" + gifHeight)
					.startCreateAsynchronous(false, mCutListener);
			mCutListener.onProgressChanged(0, 100);
		}
	}

	WindowManager.LayoutParams lp;

	private void createShareDialog() {
		// The dialog is built once and reused. Listeners read cutType and cutVideoSavePath at
		// click time, so they share the latest output.
		if (shareDialog == null) {
			shareDialog = new Dialog(SystemPlayer.this, R.style.NoShadowDialogTheme);
			LinearLayout shareLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_online_share, null);
			TextView share_weixin = (TextView) shareLayout.findViewById(R.id.share_weixin);
			TextView share_weixin_line = (TextView) shareLayout.findViewById(R.id.share_weixin_line);
			TextView share_system = (TextView) shareLayout.findViewById(R.id.share_system);
			Button dialog_ok = (Button) shareLayout.findViewById(R.id.dialog_ok);

			share_weixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shares to WeChat only when the app is installed and supports the API.
					// Otherwise a toast is shown. The dialog closes either way.
					if (MoboApplication.wxApi.isWXAppInstalled() && MoboApplication.wxApi.isWXAppSupportAPI()) {
						if (cutType == 0) {
							// A GIF share is sent only when a preview bitmap exists.
							if (cutVideoImageBmp != null) {
								// 初始化一个WXEmojiObject对象
								WXEmojiObject emoji = new WXEmojiObject();
								emoji.emojiPath = cutVideoSavePath;

								// 用WXEmojiObject对象初始化一个WXMediaMessage对象
								WXMediaMessage msg = new WXMediaMessage(emoji);

								msg.title = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);
								// The 150x150 thumbnail is made before cutVideoImageBmp is
								// recycled. The scaled copy is what gets sent.
								Bitmap thumbBmp = Bitmap.createScaledBitmap(cutVideoImageBmp, 150, 150, true);
								cutVideoImageBmp.recycle();
								msg.thumbData = Global.bmpToByteArray(thumbBmp, true);

								// 构造一个Req
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("emoji"); // transaction字段用于唯一标识一个请求
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneSession;

								// 调用api接口，发送数据到微信
								if (!emoji.checkArgs()) {
									Toast.makeText(SystemPlayer.this, R.string.share_gif_failed, Toast.LENGTH_SHORT).show();
								}
								MoboApplication.wxApi.sendReq(req);
							}
						} else if (cutType == 1) {
							WXFileObject mWXFileObject = new WXFileObject();
							mWXFileObject.filePath = cutVideoSavePath;

							WXMediaMessage msg = new WXMediaMessage();
							msg.mediaObject = mWXFileObject;
							msg.title = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);
							if (cutVideoImageBmp != null) {
								msg.setThumbImage(cutVideoImageBmp);
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("text");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							if (!mWXFileObject.checkArgs()) {
								Toast.makeText(SystemPlayer.this, R.string.share_video_failed, Toast.LENGTH_SHORT).show();
							}
							MoboApplication.wxApi.sendReq(req);
						}
					} else {
						Toast.makeText(SystemPlayer.this, R.string.weixin_uninstall_tip, Toast.LENGTH_SHORT).show();
					}
					shareDialog.dismiss();
				}
			});

			share_weixin_line.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WXFileObject mWXFileObject = new WXFileObject();
					mWXFileObject.filePath = cutVideoSavePath;

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = mWXFileObject;
					msg.title = cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1);
					if (cutVideoImageBmp != null) {
						msg.setThumbImage(cutVideoImageBmp);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text");
					req.message = msg;
					// Same file message as the chat share, but posted to the Timeline scene. No
					// install check is made here.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					MoboApplication.wxApi.sendReq(req);
					shareDialog.dismiss();
				}
			});
			share_system.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String type = "image/*";
					if (cutType == 0) {
						type = "image/*";
					} else if (cutType == 1) {
						type = "video/*";
					}
					shareDialog.dismiss();
					SystemShareDialogLib mSystemShareDialogLib = new SystemShareDialogLib(SystemPlayer.this, cutVideoSavePath, cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1), type);
					mSystemShareDialogLib.showDialog(mOnSystemShareDismissListener);
				}
			});
			dialog_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
				}
			});

			shareDialog.setContentView(shareLayout);
			shareDialog.setCanceledOnTouchOutside(true);
			Window w = shareDialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.width = Global.dialogWidth;

			w.setAttributes(lp);
		}
		shareDialog.show();
	}

	private String buildTransaction(final String type) {
		// A type prefix plus the current millis, e.g. "emoji" + millis. A null type gives the
		// millis alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
