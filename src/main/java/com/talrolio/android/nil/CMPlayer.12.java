package com.talrolio.android.nil;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.FeedbackBean;
import com.talrolio.android.nil_release.net.bean.GetSubtitleBean;
import com.talrolio.android.nil_release.net.bean.PostSubtitleBean;
import com.talrolio.android.view.OnlineSubtitleDialogCreateLib;
import com.talrolio.android.view.OnlineSubtitleDialogCreateLib.OnlineSubtitleDialogListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class CMPlayer extends BaseActivity{

	private static String filename="";
	
	Button barrage_ok;
	Button barrage_cancel;

	float cutStartTime;
	float cutStopTime;
	
	public static int REQ_CODE_PLAYER = 9751;

	ToggleButton leftChannel;
	ToggleButton rightChannel;
	
	TextView online_subtitle,open_subtitle;
	ProgressBar searchProgress;
	
	TextView dialog_title;
	EditText input_feedback;
	EditText input_barrage;
	EditText input_contact;
	LinearLayout check_layout,open_barrage_check_layout;
	CheckBox open_barrage;
	
	TextView tip_msg;
	TextView cut_low_time,cut_hight_time;
	
	int playerState = 2;

	String fileName = "";

	MediaLibrary.MediaItem currentItem =null;
	boolean needMiniVideoWindow = true;

	boolean isGotSubtitle = false;

	 WindowManager.LayoutParams lp;
		
	 long time = 0;
	int lastState = 0;


	Dialog subtitleDialog;
	boolean isOutDismiss;
	void showSubtitleDialog(){
		// Starts true on every show because the dialog is rebuilt each time. Only the two subtitle
		// actions clear it, and they hand playback control to the file browser or the online
		// subtitle dialog instead of this dismiss listener.
		isOutDismiss = true;
		subtitleDialog = new Dialog(CMPlayer.this,R.style.NoShadowDialogTheme);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(CMPlayer.this).inflate(R.layout.dialog_subtitle, null);
		open_subtitle = (TextView)layout.findViewById(R.id.open_subtitle);
		online_subtitle = (TextView)layout.findViewById(R.id.online_subtitle);
		searchProgress = (ProgressBar)layout.findViewById(R.id.search_progres);
		searchProgress.setVisibility(View.GONE);
		open_subtitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Setting playerState to 1 here makes the shared resume check (lastState 1 and
				// playerState not 1) skip while the file browser is open.
				if (CMPlayer.this.lastState==1) {
					CMPlayer.this.playerState = 1;
				}
				isOutDismiss = false;
				isGotSubtitle = true;
				needMiniVideoWindow = false;
				Intent intent = new Intent(CMPlayer.this, ActivitySDCardFileExplorer.class);
				intent.putExtra("from_activity",
						1);
				// The file browser's result returns under REQ_CODE_PLAYER.
				CMPlayer.this.startActivityForResult(intent, REQ_CODE_PLAYER);
				subtitleDialog.dismiss();
			}
		});
		online_subtitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isOutDismiss = false;
				open_subtitle.setEnabled(false);
				online_subtitle.setEnabled(false);
				String key = "";
				String path = "";
				// Strips only the last extension, for example "movie.part1.mkv" becomes
				// "movie.part1". A name without a dot is used whole.
				if(filename.contains(".")){
					key = filename.substring(0, filename.lastIndexOf("."));
				}else{
					key = filename;
				}
				// Keeps the directory part, for example "/sdcard/a/movie.mkv" becomes "/sdcard/a".
				// A value without a slash is used whole.
				if(fileName.contains("/")){
					path = fileName.substring(0,fileName.lastIndexOf("/"));
				}else{
					path = fileName;
				}
				OnlineSubtitleDialogCreateLib mOnlineSubtitleDialogCreateLib = new OnlineSubtitleDialogCreateLib(CMPlayer.this,key,path,handler);
				mOnlineSubtitleDialogCreateLib.setOnlineSubtitleDialogListener(new OnlineSubtitleDialogListener() {
					
					@Override
					public void onDismiss() {
						// The online subtitle dialog resumes playback itself when it closes,
						// because this dialog's dismiss listener sees isOutDismiss as false.
						if (CMPlayer.this.lastState==1 && CMPlayer.this.playerState!=1) {
							CMPlayer.this.playerState = 0;
							CMPlayer.this.switchPlayState();
						}
					}
				});
				subtitleDialog.dismiss();
			}
		});
		
		Button ok = (Button)layout.findViewById(R.id.dialog_ok);
		Button cancel = (Button)layout.findViewById(R.id.dialog_cancel);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				subtitleDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isOutDismiss = true;
				subtitleDialog.dismiss();
			}
		});
		subtitleDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isOutDismiss = true;
				subtitleDialog.dismiss();
			}
		});
		subtitleDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(isOutDismiss && CMPlayer.this.lastState==1 && CMPlayer.this.playerState!=1){
					CMPlayer.this.playerState = 0;
					CMPlayer.this.switchPlayState();
				}
			}
		});
		subtitleDialog.setContentView(layout);
		subtitleDialog.setCanceledOnTouchOutside(true);
		Window window = subtitleDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Global.dialogWidth;
        window.setAttributes(lp);
		subtitleDialog.show();
	}
		
	/**
	 * 弹幕相关
	 */
	private IDanmakuView mDanmakuView;
	private BaseDanmakuParser mParser;
	private BaseDanmakuParser createParser() {
		return new BaseDanmakuParser() {
			@Override
			protected Danmakus parse() {
				return new Danmakus();
			}
		};
	}

	void danmakuPause(){
		// Safe before initDanmuKu or when the layout has no danmaku view.
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
	}

	void danmakuResume(){
		// Resumes only a prepared view that is actually paused.
		if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
			mDanmakuView.resume();
		}
	}

	private boolean isloadedDanmaku;
	void initDanmuKu(){
		FrameLayout danmu_layout = (FrameLayout)findViewById(R.id.danmu_layout);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		int topHeight = Global.getStatusBarHeight(this);

		// Shifts the barrage area to start 15 px above the status bar height.
		params1.topMargin = topHeight-15;
		danmu_layout.setLayoutParams(params1);

		// 初始化弹幕显示
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		// DEFAULT is a global configuration shared by every danmaku view. With merging off,
		// identical comments are each drawn.
		DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(2,1f)
				.setDuplicateMergingEnabled(false);

		if (mDanmakuView != null) {
			mParser = createParser();
			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
					// 弹幕的播放进度
					timer.update(nativeGetCurrTime());
				}

				@Override
				public void prepared() {
					// The setting defaults to true. The view is started whether or not comments
					// are loaded, so enabling barrage later only needs openDanmaku.
					isOpenBarrage = Global.parseBoolean(Setting.getByKey("isOpenBarrage",true).toString());
					if (isOpenBarrage) {
						openDanmaku();
					}
					mDanmakuView.start();
				}
			});
			mDanmakuView.prepare(mParser);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
		}
	}

	void openDanmaku(){
		// Caches the computed hash on currentItem so later calls skip hashing the file. Without a
		// currentItem, the file is hashed on every call.
		if (currentItem!=null && currentItem.hashValue!=null) {
			loadDanmaku(currentItem.hashValue);
		}else{
			MD5CheckLib.GetMd5HashAsyncTask task = new MD5CheckLib.GetMd5HashAsyncTask();
			task.listener = new MD5CheckLib.GetMd5HashAsyncTask.GetMd5HashListener() {
				@Override
				public void onPre() {

				}

				@Override
				public void onFinish(String result) {
					if (currentItem!=null) {
						currentItem.hashValue = result;
					}
					loadDanmaku(result);
				}
			};
			task.execute(fileName);
		}
	}

	void loadDanmaku(String hash){
		// A null hash sends no request and leaves isloadedDanmaku false.
		if (hash!=null) {
			MoboNetUtil.getSubtitle(this, hash, new SimpleNetAsyncTask.SimpleNetListener() {
				@Override
				public void onPre() {

				}

				@Override
				public void onFinish(String result) {
					List<GetSubtitleBean> retList = null;

					Gson gson = new Gson();
					try {
						retList = gson.fromJson(result, new TypeToken<List<GetSubtitleBean>>() {
						}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (retList != null) {
						for (GetSubtitleBean subtitleBean : retList) {
							// Each entry has its own try block, so one malformed entry is skipped
							// without dropping the rest.
							try {
								// content format: six-digit seconds, a separator, then the text
								if (!subtitleBean.Content.equals("")
										&& subtitleBean.Content.length() > 7) {
									// Each entry is read as six digits of seconds, one separator
									// character, then the text. For example, "000125:hello" gives
									// 125 × 1000 = 125000 and the text "hello". The length > 7
									// check ensures at least one character of text follows the
									// separator.
									String time = subtitleBean.Content.substring(0, 6);
									long timel = Long.parseLong(time) * 1000;

									sendDanmaku(subtitleBean.Content.substring(7), timel);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Set only when the response parsed into a list, even an empty one. After
						// a null hash or an unparsable response it stays false, so turning barrage
						// on again retries the load.
						isloadedDanmaku = true;
					}
				}

				@Override
				public void onProgressUpdate(float progress) {

				}
			});
		}
	}

	private void sendDanmaku(String content,long displayTime) {
		Message msg = new Message();
		msg.what = 6;
		msg.obj = content;
		// The cast to int keeps the full value for anything loadDanmaku can produce: six digits of
		// seconds is at most 999999 × 1000 = 999999000, below Integer.MAX_VALUE.
		msg.arg1 = (int) displayTime;
		handler.sendMessage(msg);
	}


	/**
	 * 是否开启弹幕
	 */
	boolean isOpenBarrage;
	Dialog barrageDialog;

	void showBarrageDialog(){
		// Built once and reused, so views and listeners are bound only on the first show.
		if(barrageDialog==null){
			barrageDialog = new Dialog(CMPlayer.this,R.style.NoShadowDialogTheme);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(CMPlayer.this).inflate(R.layout.dialog_barrage, null);
			open_barrage_check_layout = (LinearLayout)layout.findViewById(R.id.check_layout);
			open_barrage_check_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// setChecked triggers the checked-change listener, which assigns the same
					// value and persists it.
					isOpenBarrage = !isOpenBarrage;
					open_barrage.setChecked(isOpenBarrage);
				}
			});
			open_barrage = (CheckBox)layout.findViewById(R.id.open_check);
			input_barrage = (EditText)layout.findViewById(R.id.barrage_input);
			open_barrage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					isOpenBarrage = arg1;
					Setting.saveSetting(CMPlayer.this, "isOpenBarrage", isOpenBarrage);
					if (isOpenBarrage) {
						mDanmakuView.show();
					}else{
						mDanmakuView.hide();
					}
					if (isOpenBarrage&&!isloadedDanmaku) {
						openDanmaku();
					}
				}
			});
			// Called after the listener is attached, so a change here also saves the setting and
			// shows or loads the barrage.
			open_barrage.setChecked(true);
			barrage_ok = (Button)layout.findViewById(R.id.dialog_ok);
			barrage_cancel = (Button)layout.findViewById(R.id.dialog_cancel);
			barrage_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isOpenBarrage) {
						String msg = input_barrage.getText().toString();
						if (!msg.trim().equals("")) {
							Long time = nativeGetCurrTime();
							sendDanmaku(msg, time);
							
							PostSubtitleBean bean = new PostSubtitleBean();
							if (currentItem!=null) {
								// Without a currentItem, media_hash is left unset.
								bean.media_hash = currentItem.hashValue;
							}

							// Unix time in seconds.
							bean.send_time = (System.currentTimeMillis() / 1000) + "";
							String timestr = time/1000 + "";
							int size = 6 - timestr.length();
							// Left-pads the seconds to six digits so the posted entry matches the
							// format loadDanmaku reads back. For example, 83500 / 1000 = 83
							// becomes "000083", giving "000083:msg".
							for (int i = 0; i < size; i++) {
								timestr = "0" + timestr;
							}
							bean.subtitle_content = timestr + ":" +msg;
							bean.video_name = filename;
							MoboNetUtil.postSubtitle(CMPlayer.this, bean, null);
						}
					}
					input_barrage.setText("");

					if (CMPlayer.this.lastState==1 && CMPlayer.this.playerState!=1) {
						CMPlayer.this.playerState = 0;
						CMPlayer.this.switchPlayState();
					}

					barrageDialog.dismiss();
				}
			});
			barrage_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (CMPlayer.this.lastState==1  && CMPlayer.this.playerState!=1) {
						CMPlayer.this.playerState = 0;
						CMPlayer.this.switchPlayState();
					}
					barrageDialog.dismiss();
				}
			});

			barrageDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (CMPlayer.this.lastState==1 && CMPlayer.this.playerState!=1) {
						CMPlayer.this.playerState = 0;
						CMPlayer.this.switchPlayState();
					}
					barrageDialog.dismiss();
				}
			});
			barrageDialog.setContentView(layout);
			barrageDialog.setCanceledOnTouchOutside(true);
			Window window = barrageDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.width = Global.dialogWidth;
	        window.setAttributes(lp);
		}
		// The checked-change listener fires only on an actual change. So a barrage the user
		// switched off is switched back on, saved and loaded whenever this dialog reopens.
		open_barrage.setChecked(true);
		barrageDialog.show();
	}

	
	Dialog feedbackDialog;
	void showFeedbackDialog(){
		if (feedbackDialog==null) {
			feedbackDialog = new Dialog(CMPlayer.this,R.style.NoShadowDialogTheme);
			// Reuses the barrage layout: the checkbox row is hidden and the contact field is
			// shown.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(CMPlayer.this).inflate(R.layout.dialog_barrage, null);
			dialog_title = (TextView)layout.findViewById(R.id.dialog_title);
			dialog_title.setText(R.string.help_us_feedback);
			check_layout = (LinearLayout)layout.findViewById(R.id.check_layout);
			check_layout.setVisibility(View.GONE);
			tip_msg = (TextView)layout.findViewById(R.id.tip_msg);
			tip_msg.setText(R.string.feedback_msg);
			input_feedback = (EditText)layout.findViewById(R.id.barrage_input);
			input_feedback.setHint(R.string.feedback_description);
			input_feedback.setHintTextColor(getResources().getColor(R.color.grey_bg));
			input_contact = (EditText)layout.findViewById(R.id.contact_input);
			input_contact.setVisibility(View.VISIBLE);
			feedback_ok = (Button)layout.findViewById(R.id.dialog_ok);
			feedback_ok.setText(R.string.help_us_feedback);
			feedback_cancel= (Button)layout.findViewById(R.id.dialog_cancel);
			feedback_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String msg = input_feedback.getText().toString();
					String contact = input_contact.getText().toString();
					// A blank message posts nothing, but the inputs are still cleared and playback
					// is resumed.
					if (!msg.trim().equals("")) {
						FeedbackBean bean = new FeedbackBean();
						bean.send_time = (System.currentTimeMillis() / 1000) + "";
						bean.feedback_content = msg;
						feedback_content = msg;
						bean.contact = contact;
						MoboNetUtil.postFeedback(CMPlayer.this, bean, simpleNetListener);
					}
					input_feedback.setText("");
					input_contact.setText("");

					if (CMPlayer.this.lastState==1 && CMPlayer.this.playerState!=1) {
						CMPlayer.this.playerState = 0;
						CMPlayer.this.switchPlayState();
					}
					
					feedbackDialog.dismiss();
				}
				
			});
			feedback_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (CMPlayer.this.lastState==1 && CMPlayer.this.playerState!=1) {
						CMPlayer.this.playerState = 0;
						CMPlayer.this.switchPlayState();
					}
					
					feedbackDialog.dismiss();
				}
			});
			feedbackDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (CMPlayer.this.lastState==1 && CMPlayer.this.playerState!=1) {
						CMPlayer.this.playerState = 0;
						CMPlayer.this.switchPlayState();
					}
					
					feedbackDialog.dismiss();
				}
			});
			feedbackDialog.setContentView(layout);
			feedbackDialog.setCanceledOnTouchOutside(true);
			Window window = feedbackDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.width = Global.dialogWidth;
	        window.setAttributes(lp);
		}
		feedbackDialog.show();
	}
	
	Dialog audioChannelDialog;
	void showAudioChannelDialog(){
		if(audioChannelDialog ==null){
			audioChannelDialog = new Dialog(CMPlayer.this,R.style.NoShadowDialogTheme);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(CMPlayer.this).inflate(R.layout.dialog_audio_channel, null);
			leftChannel = (ToggleButton)layout.findViewById(R.id.left_channel);
			rightChannel = (ToggleButton)layout.findViewById(R.id.right_channel);
			// Both channels start enabled. One listener handles both toggles.
			leftChannel.setChecked(true);
			rightChannel.setChecked(true);
			leftChannel.setOnCheckedChangeListener(soundCheckedListener);
			rightChannel.setOnCheckedChangeListener(soundCheckedListener);
			// Unlike the other dialogs, closing this one does not touch the play state.
			audioChannelDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					audioChannelDialog.dismiss();
				}
			});
			audioChannelDialog.setContentView(layout);
			audioChannelDialog.setCanceledOnTouchOutside(true);
			Window window = audioChannelDialog.getWindow();
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.width = Global.dialogWidth;
	        window.setAttributes(lp);
		}
		audioChannelDialog.show();
	}

	void setStartTime() {
		// Cut times are in seconds and are converted to milliseconds for display, for example 12.5
		// becomes 12500.
		cut_low_time.setText(Global.playtime2Display(cutStartTime * 1000));
		cut_hight_time.setText(Global.playtime2Display(cutStopTime * 1000));
	}

	SimpleNetAsyncTask.SimpleNetListener simpleNetListener;
	String feedback_content;
	Button feedback_cancel;
	Button feedback_ok;

}
