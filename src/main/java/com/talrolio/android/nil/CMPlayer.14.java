package com.talrolio.android.nil;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.entrance.MoboApplication;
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

public class CMPlayer extends BaseActivity {

	public void exchangePlayerRecyleMode(boolean change_bg) {
		// Values past the AB loop mode wrap back to off, so a caller can step the mode with ++.
		if (play_recyle_mode > 4) {
			play_recyle_mode = 0;
		}

		switch (this.play_recyle_mode) {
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
			// Remembers the state from before the dialog so it can be restored later. 1 means
			// playing, so playback is paused while the loop points are picked.
			this.lastState = this.playerState;
			if (this.playerState == 1) {
				switchPlayState();// 暂停播放
			}
			PlayerABLoopDialogLib mPlayerABLoopDialogLib = new PlayerABLoopDialogLib(
					this);
			mPlayerABLoopDialogLib.setDialogClickListener(mDialogClickListener);
			// The dialog is shown only when the duration is known. The AB icon is set either way.
			if (nativeGetDurationTime() > 0)
				mPlayerABLoopDialogLib.showDialog(this.nativeGetCurrTime(),
						nativeGetDurationTime());
			play_mode
					.setImageResource(R.drawable.play_mode_ab);
			break;
		case 5:
			play_mode
					.setImageResource(R.drawable.play_mode_ab);

			break;
		}

	}

	 public void playNextOrPrev(boolean is_next) {

		// When auto-advance is turned off, playback ends instead of moving to another item.
		if (!Global.playNext) {
			stopPlay();
			return;
		}
		switch (this.play_recyle_mode) {
		case 0:
			if (is_next)
				playingIndex++;
			else
				playingIndex--;

			// Off mode stops at either end of the list instead of wrapping.
			if (playingIndex < 0 || (playList != null && playingIndex >= playList.size())) {
				stopPlay();
				return;
			}
			break;
		case 1:

			if (is_next)
				playingIndex++;
			else
				playingIndex--;

			// List mode wraps. With 3 items, next from index 2 goes to 0, and previous from index
			// 0 goes to 2.
			if (playList != null && playingIndex >= playList.size()) {
				playingIndex = 0;
			} else if (playList != null && playingIndex < 0) {
				playingIndex = playList.size() - 1;
			}
			break;
		case 2:
			if (playList != null && playList.size() == 1) {
				playingIndex = 0;
			} else {
				// Draws 0..99 and halves it until it fits the list. With 10 items, 73 becomes 36,
				// then 18, then 9.
				this.playingIndex = (int) (Math.random() * 100);
				while (playList != null && playingIndex >= playList.size()) {
					this.playingIndex = (int) (this.playingIndex / 2);
				}
			}
			break;
		// Single mode replays the same index.
		case 3:
			break;
		case 4:
			// AB loop mode seeks back to the loop start. The start is in seconds and the seek
			// takes milliseconds, and the method returns without reloading the item.
			this.playerSeek(recyle_partly_start_time * 1000);
			return;
		}
			
		playIndexOf(this.playingIndex);
	}

	/**
	 * A loop is usable only in mode 4, with a non-negative start and an end strictly after the
	 * start.
	 */
	public boolean isValidteLoopPart() {
		return play_recyle_mode == 4 && recyle_partly_start_time >= 0
				&& recyle_partly_end_time > recyle_partly_start_time;
	}
	
	/**
	 * Saves volume and brightness for this file and as the new defaults, then closes the activity.
	 */
	public void stopPlay() {
		hideAd(1);
		setPlayerResult(false);

		if (!Setting.CLOSE_GUESTURE && fileName != null) {

			// -1 means the value was never changed in this session, so nothing is saved.
			if (currenVolume != -1) {
				Setting.saveSetting(this, fileName + ":vol", currenVolume);
				Setting.saveSetting(this, "CMVolume", currenVolume);
				Global.defaultVolume = currenVolume;
			}

			if (currentLight != -1.0) {
				Setting.saveSetting(this, fileName + ":lig", currentLight);
				Setting.saveSetting(this, "CMLight", currentLight);
				Global.defaultLight = currentLight;
			}

		}
		// Cleared before finish() so no mini video window is opened on the way out.
		this.needMiniVideoWindow = false;

		finish();
	}

	void exchangeQuickSeek(boolean is_open) {

		if (!is_open) {
			this.player_seek_image.setVisibility(View.GONE);
			player_quick_seek_invisible.setVisibility(View.GONE);
			// The visible quick-seek button is not shown for music files.
			if (!MediaLibrary.checkIsMusic(this.fileName))
				player_quick_seek_visible.setVisibility(View.VISIBLE);
			playerSeekBar.setVisibility(View.VISIBLE);
		} else {
			this.player_seek_image.setVisibility(View.VISIBLE);
			player_quick_seek_invisible.setVisibility(View.VISIBLE);
			player_quick_seek_visible.setVisibility(View.GONE);
			playerSeekBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Each time the dialog opens, the cut settings are reset to GIF defaults.
	 */
	void showCutTypeChooseDialog() {
		cutTypeChooseDialog = new Dialog(this,
				R.style.NoShadowDialogTheme);
		LinearLayout cutTypeChooselayout = (LinearLayout) LayoutInflater
				.from(this).inflate(R.layout.dialog_cut_type, null);
		LinearLayout choose_gif_layout = (LinearLayout) cutTypeChooselayout
				.findViewById(R.id.choose_gif_layout);
		LinearLayout choose_video_layout = (LinearLayout) cutTypeChooselayout
				.findViewById(R.id.choose_video_layout);

		final CheckBox gif_check = (CheckBox) cutTypeChooselayout
				.findViewById(R.id.gif_check);
		final CheckBox video_check = (CheckBox) cutTypeChooselayout
				.findViewById(R.id.video_check);
		LinearLayout choose_pq_layout = (LinearLayout) cutTypeChooselayout
				.findViewById(R.id.choose_pq_layout);
		final CheckBox select_resolution_check = (CheckBox) cutTypeChooselayout
				.findViewById(R.id.select_resolution_check);
		final TextView save_path = (TextView) cutTypeChooselayout
				.findViewById(R.id.save_path);
		String path = getResources().getString(R.string.save_path_tip)
				+ ":" + Global.getGifSavePath();
		save_path.setText(path);

		// GIF mode: the range is 5 to 30 seconds in steps of 1.
		cutType = 0;
		CutScaleMin = 5;
		CutScaleMax = 30;
		default_step = 1;
		gif_check.setChecked(true);
		video_check.setChecked(false);
		select_resolution_check.setChecked(false);
		choose_gif_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				save_path.setText(getResources().getString(
						R.string.save_path_tip)
						+ ":" + Global.getGifSavePath());
				cutType = 0;
				CutScaleMin = 5;
				CutScaleMax = 30;
				default_step = 1;
				gif_check.setChecked(true);
				video_check.setChecked(false);
			}
		});
		choose_video_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				save_path.setText(getResources().getString(
						R.string.save_path_tip)
						+ ":" + Global.createCutVideoSavePath());
				// Video mode: the range is 10 to 300 seconds in steps of 5, and files are saved to
				// the cut video folder.
				cutType = 1;
				CutScaleMin = 10;
				CutScaleMax = 300;
				default_step = 5;

				gif_check.setChecked(false);
				video_check.setChecked(true);
			}

		});
		choose_pq_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (select_resolution_check.isChecked())
					select_resolution_check.setChecked(false);
				else
					select_resolution_check.setChecked(true);
			}

		});

		select_resolution_check
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean checked) {
						isOriginResolution = checked;
					}
				});
		Button cancel = (Button) cutTypeChooselayout
				.findViewById(R.id.dialog_cancel);
		Button ok = (Button) cutTypeChooselayout
				.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Switches the player into cut mode and replaces the main layout with the cut
				// layout.
				isCut = true;
				isCutSeek = false;
				play_main_layout.setVisibility(View.GONE);// 隐藏主界面

				player_video_cut_layout.setVisibility(View.VISIBLE);// 显示视频剪切界面
				initVideoCutTime();
				cutTypeChooseDialog.dismiss();

			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				cutTypeChooseDialog.dismiss();

			}
		});
		cutTypeChooseDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cutTypeChooseDialog.dismiss();
			}
		});
		cutTypeChooseDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		cutTypeChooseDialog.setContentView(cutTypeChooselayout);
		cutTypeChooseDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = cutTypeChooseDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = Global.dialogWidth;
		dialogWindow.setAttributes(lp);
		cutTypeChooseDialog.show();
	}

	/**
	 * Starts an asynchronous video cut. It does nothing while a previous cut or GIF job is
	 * running, because isCutFinish is static and shared by both jobs.
	 */
	void startCut() 
	{

		if (isCutFinish) 
		{
			// The flag is cleared before the job starts so a second tap cannot start a parallel
			// cut. The cut listener is the only code that can set it back.
			isCutFinish = false;
			cutCancel = false;
			cut_loading.setVisibility(View.GONE);
			String file = filename;// 截取后的视频名称
			// Keeps the trailing slash, so "/sdcard/a.mp4" gives "/sdcard/". If there is no slash,
			// lastIndexOf returns -1 and the result is "".
			String path = fileName.substring(0,
					fileName.lastIndexOf("/") + 1);// 文件所在的目录
			String videoSavePath = Global.createCutVideoSavePath(); // 文件保存的目录
			String inputFilePath = path + file;
			// filename must contain a dot. Otherwise substring(0, -1) throws.
			String outputFilePath = videoSavePath
					+ filename.substring(0, filename.lastIndexOf("."))
					+ Global.createCutVideoFileName();
			cutVideoSavePath = outputFilePath;
			int samplerate = 0;
			// Uses the first audio track's sample rate, or 0 when there is no item or no audio
			// track.
			if (null != currentItem 	&& currentItem.audioInfoList.size() > 0) 
			{
				samplerate = Global
						.parseInt(currentItem.audioInfoList.get(0).sampleRate);  //采样率
			}
			// Target box for a scaled cut. The longer side keeps 640 or 360 and the other side is
			// scaled with integer math, truncating.
			int width = 640;
			int height = 360;
			if (isOriginResolution)
			{
				width = videoWidth;
				height = videoHeight;
				
				
			} else if (videoWidth > 0 && videoHeight > 0)
			{
				// For 1920x1080, height = 1080*640/1920 = 360. For portrait 720x1280, width =
				// 720*360/1280 = 202.
				if (videoWidth > videoHeight)
					height = (videoHeight * width / videoWidth);
				else
					width = (videoWidth * height / videoHeight);
			}

			// The resolution is passed as "W*H", for example "640*360".
			String resolution = width + "*" + height;
			// The cut times are in seconds, so they are multiplied by 1000 before being formatted.
			mVideoCutLib = new VideoCutLib(inputFilePath,
					outputFilePath, resolution,	Global.playtime2Display(cutStartTime * 1000), 	//开始时间
					Global.playtime2Display(cutTotalTime * 1000), samplerate);
			mVideoCutLib.loadNativeLibs("ffmpeg_"+NativeLibrary.getNativeFFmpegLibName(),  "mobo_command");
			mVideoCutLib.cutAsynchronous(mCutListener);
			
			Toast.makeText(this, R.string.mbo_cutvideo_start_tip,
					Toast.LENGTH_SHORT).show();
			// Reports 0 of 100 right away so the progress display appears before the native job
			// reports anything.
			mCutListener.onProgressChanged(0, 100);
		}
	}

	/**
	 * Builds a GIF of the selected range. It shares the isCutFinish guard with startCut, so only
	 * one job of either kind runs at a time.
	 */
	void startCreateGif()
	{

		if (isCutFinish) 
		{
			isCutFinish = false;
			cutCancel = false;// 用于记录有没有取消,初始化为false

			cut_loading.setVisibility(View.GONE);// 关闭load图片框

		
			// The output is named after the playing file without its extension, plus a millisecond
			// timestamp. For example, "/x/clip.mp4" becomes "clip_<millis>.gif". fileName must
			// have a dot after its last slash.
			cutVideoSavePath = Global.getGifSavePath()
					+ fileName.substring(
							fileName.lastIndexOf("/") + 1,
							fileName.lastIndexOf(".")) + "_"
					+ System.currentTimeMillis() + ".gif";

			mCommenCommandLibGif = new CommenCommandLibGif();
			mCommenCommandLibGif.loadNativeLibs("ffmpeg_"+NativeLibrary.getNativeFFmpegLibName(), "mobo_command");

			// The GIF box is smaller than the video cut box (480x270) and uses the same aspect
			// scaling. 1920x1080 gives a height of 1080*480/1920 = 270.
			int width = 480;
			int height = 270;
			if (isOriginResolution) {
				width = videoWidth;
				height = videoHeight;
			} else if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth > videoHeight)
					height = (videoHeight * width / videoWidth);
				else
					width = (videoWidth * height / videoHeight);
			}
			mCommenCommandLibGif
					.setDuration(Global.playtime2Display(cutTotalTime * 1000))
					.setFps("5").setGifPath(cutVideoSavePath)
					.setStartTime(Global.playtime2Display(cutStartTime * 1000))
					.setVideoPath(fileName).setWidth(width + "")
					.setHeight(height + "")
					.startCreateAsynchronous(false, mCutListener);
			mCutListener.onProgressChanged(0, 100);
		}
	}

	Dialog shareDialog;
	/**
	 * The dialog is built once and reused. The click handlers read cutType and cutVideoSavePath
	 * when they are clicked, not when the dialog is built.
	 */
	private void createShareDialog() {
		if (shareDialog == null) {
			shareDialog = new Dialog(this, R.style.NoShadowDialogTheme);
			LinearLayout shareLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.dialog_online_share, null);
			TextView share_weixin = (TextView) shareLayout
					.findViewById(R.id.share_weixin);
			TextView share_weixin_line = (TextView) shareLayout
					.findViewById(R.id.share_weixin_line);
			TextView share_system = (TextView) shareLayout
					.findViewById(R.id.share_system);
			Button dialog_ok = (Button) shareLayout
					.findViewById(R.id.dialog_ok);

			share_weixin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MoboApplication.wxApi.isWXAppInstalled()
							&& MoboApplication.wxApi.isWXAppSupportAPI()) {
						if (cutType == 0) {
							// A GIF is sent as an emoji with a 150x150 thumbnail.
							if (cutVideoImageBmp != null) {
								WXEmojiObject emoji = new WXEmojiObject();
								emoji.emojiPath = cutVideoSavePath;
								WXMediaMessage msg = new WXMediaMessage(emoji);
								msg.title = cutVideoSavePath
										.substring(cutVideoSavePath
												.lastIndexOf("/") + 1);
								Bitmap bp = Bitmap.createScaledBitmap(
										cutVideoImageBmp, 150, 150, true);
								// The source bitmap is recycled once it has been scaled, so it
								// cannot be drawn again after this.
								cutVideoImageBmp.recycle();
								msg.thumbData = Global.bmpToByteArray(bp, true);
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("emoji");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneSession;
								boolean ret = emoji.checkArgs();
								if (!ret)
									Toast.makeText(CMPlayer.this,
											R.string.share_gif_failed,
											Toast.LENGTH_SHORT).show();
								MoboApplication.wxApi.sendReq(req);
							}
						} else if (cutType == 1) {
							// A cut video is sent as a file message.
							WXFileObject mWXFileObject = new WXFileObject();
							mWXFileObject.filePath = cutVideoSavePath;
							WXMediaMessage msg = new WXMediaMessage();
							msg.mediaObject = mWXFileObject;
							msg.title = cutVideoSavePath
									.substring(cutVideoSavePath
											.lastIndexOf("/") + 1);
							if (cutVideoImageBmp != null) {
								msg.setThumbImage(cutVideoImageBmp);
							}

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = buildTransaction("text");
							req.message = msg;
							req.scene = SendMessageToWX.Req.WXSceneSession;
							boolean ret = mWXFileObject.checkArgs();
							if (!ret)
								Toast.makeText(CMPlayer.this,
										R.string.share_video_failed,
										Toast.LENGTH_SHORT).show();
							MoboApplication.wxApi.sendReq(req);
						}

					} else
						Toast.makeText(CMPlayer.this,
								R.string.weixin_uninstall_tip,
								Toast.LENGTH_SHORT).show();
					shareDialog.dismiss();
				}

			});
			share_weixin_line.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					WXFileObject mWXFileObject = new WXFileObject();
					mWXFileObject.filePath = cutVideoSavePath;
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = mWXFileObject;
					msg.title = cutVideoSavePath.substring(cutVideoSavePath
							.lastIndexOf("/") + 1);
					if (cutVideoImageBmp != null) {
						msg.setThumbImage(cutVideoImageBmp);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					MoboApplication.wxApi.sendReq(req);
					shareDialog.dismiss();
				}

			});
			share_system.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The MIME type follows cutType and falls back to images.
					String type = "image/*";
					if (cutType == 0) {
						type = "image/*";
					} else if (cutType == 1) {
						type = "video/*";
					}
					shareDialog.dismiss();
					SystemShareDialogLib mSystemShareDialogLib = new SystemShareDialogLib(
							CMPlayer.this, cutVideoSavePath,
							cutVideoSavePath.substring(cutVideoSavePath
									.lastIndexOf("/") + 1), type);
					mSystemShareDialogLib
							.showDialog(mOnSystemShareDismissListener);
				}

			});
			dialog_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					shareDialog.dismiss();
				}
			});
			shareDialog.setContentView(shareLayout);
			shareDialog.setCanceledOnTouchOutside(true);
			Window dialogWindow = shareDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = Global.dialogWidth;
			dialogWindow.setAttributes(lp);
		}
		shareDialog.show();
	}

	/**
	 * These are static, so every instance sees the values last set by the cut type dialog.
	 */
	private static int CutScaleMin = 10;
	private static int CutScaleMax = 60;

	private static String filename = "";
	static VideoCutLib mVideoCutLib;
	WindowManager.LayoutParams lp;
	int playerState = 2;
	String fileName = "";
	MediaLibrary.MediaItem currentItem = null; // 当前播放媒体项

	boolean needMiniVideoWindow = true;

	// 播放列表信息
	ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<MediaLibrary.MediaItem>();
	int playingIndex = 0;
	int lastState = 0;

	// 播放模式
	public int play_recyle_mode;
	public int recyle_partly_start_time;
	public int recyle_partly_end_time;

	/**
	 * This is static so that a job started from one player instance also blocks new jobs in
	 * another.
	 */
	static boolean isCutFinish = true;
	static boolean cutCancel = false;

	float currenVolume;
	float currentLight;
	float cutStartTime;
	float cutTotalTime;
	RelativeLayout cut_loading;
	FrameLayout play_main_layout;
	ImageView play_mode;
	SeekBar playerSeekBar;
	ImageView player_quick_seek_invisible;
	ImageView player_quick_seek_visible;
	QuickSeekView player_seek_image;
	FrameLayout player_video_cut_layout;
	private int videoHeight;
	private int videoWidth;
	Bitmap cutVideoImageBmp;
	CutListener mCutListener;
	boolean isCut;
	boolean isCutSeek;
	boolean isOriginResolution;
	DialogClickListener mDialogClickListener;
	Dialog cutTypeChooseDialog;
	String cutVideoSavePath;
	CommenCommandLibGif mCommenCommandLibGif;
	SystemShareDialogLib.OnSystemShareDismissListener mOnSystemShareDismissListener;

	int cutType;
	float default_step;

}
