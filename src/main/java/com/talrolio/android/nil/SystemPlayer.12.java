package com.talrolio.android.nil;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talrolio.android.nil.lib.MD5CheckLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.FeedbackBean;
import com.talrolio.android.nil_release.net.bean.GetSubtitleBean;
import com.talrolio.android.nil_release.net.bean.PostSubtitleBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Player screen built on MediaPlayer, with a danmaku overlay whose entries are fetched and posted
 * by media hash, plus a feedback dialog.
 */
public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {
	public static MediaPlayer mSysMp;
	int playerState = 2;
	private static String filename = "";
	String fileName = "";
	MediaLibrary.MediaItem currentItem = null;
	int i = 1;
	int lastState = -1;
	WindowManager.LayoutParams lp;

	private IDanmakuView mDanmakuView;
	private BaseDanmakuParser mParser;
	CheckBox open_barrage;
	Button barrage_ok;
	Button barrage_cancel;
	EditText input_barrage;
	LinearLayout open_barrage_check_layout;
	Dialog barrageDialog;
	private boolean isloadedDanmaku;
	boolean isOpenBarrage;
	TextView cut_low_time;
	float cutStartTime;
	float cutStopTime;
	TextView cut_hight_time;

	Dialog feedbackDialog;
	TextView dialog_title;
	LinearLayout check_layout;
	TextView tip_msg;
	EditText input_feedback;
	EditText input_contact;
	Button feedback_ok;
	Button feedback_cancel;

	void initDanmuKu() {
		FrameLayout danmu_layout = (FrameLayout) findViewById(R.id.danmu_layout);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-1, -1);
		int topHeight = Global.getStatusBarHeight(this);
		// The top margin is the status bar height minus 15 pixels.
		params1.topMargin = topHeight - 15;
		danmu_layout.setLayoutParams(params1);
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(2, 3.0F).setDuplicateMergingEnabled(false);
		if (mDanmakuView != null) {
			mParser = createParser();
			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
					// The danmaku clock follows the player position only while mSysMp exists.
					if (mSysMp != null) timer.update(mgetCurrentPosition());
				}

				@Override
				public void prepared() {
					// If the setting was never saved, the barrage defaults to on.
					isOpenBarrage = Global.parseBoolean(Setting.getByKey("isOpenBarrage", true).toString());
					if (isOpenBarrage) openDanmaku();
					mDanmakuView.start();
				}
			});
			mDanmakuView.prepare(mParser);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
		}
	}

	void openDanmaku() {
		// A cached hash skips the MD5 pass. Otherwise the hash is computed asynchronously from
		// fileName and stored on the item for later calls.
		if (currentItem != null && currentItem.hashValue != null) {
			loadDanmaku(currentItem.hashValue);
		} else {
			MD5CheckLib.GetMd5HashAsyncTask task = new MD5CheckLib.GetMd5HashAsyncTask();
			task.listener = new MD5CheckLib.GetMd5HashAsyncTask.GetMd5HashListener() {
				@Override
				public void onPre() {
				}

				@Override
				public void onFinish(String result) {
					if (currentItem != null) currentItem.hashValue = result;
					loadDanmaku(result);
				}
			};
			task.execute(fileName);
		}

	}

	void loadDanmaku(String hash) {
		// With a null hash nothing is requested and isloadedDanmaku stays false.
		if (hash != null) MoboNetUtil.getSubtitle(SystemPlayer.this, hash, new SimpleNetAsyncTask.SimpleNetListener() {
			@Override
			public void onProgressUpdate(float progress) {
			}

			@Override
			public void onPre() {
			}

			@Override
			public void onFinish(String result) {
				Gson gs = new Gson();
				List<GetSubtitleBean> list = null;
				try {
					list = gs.fromJson(result, new TypeToken<List<GetSubtitleBean>>() {
					}.getType());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// If parsing fails, list stays null and isloadedDanmaku stays false, so turning
				// the checkbox on later calls openDanmaku again.
				if (list != null) {
					for (GetSubtitleBean bean : list) {
						// Each entry has its own try, so one malformed entry is skipped without
						// dropping the rest of the list.
						try {
							// Content is "SSSSSS:text": six digits of seconds, a separator, then the message
							if (!bean.Content.equals("") && bean.Content.length() > 7) {
								String timeStr = bean.Content.substring(0, 6);
								// Example: "000065:hi" gives 65 seconds, so the entry is queued at
								// 65000 ms with the text "hi"; substring(7) skips the separator
								// after the six digits.
								long time = Long.parseLong(timeStr) * 1000;
								sendDanmaku(bean.Content.substring(7), time);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					isloadedDanmaku = true;
				}
			}
		});
	}

	private void sendDanmaku(String msg, long time) {
		Message message = new Message();
		message.what = 6;
		message.obj = msg;
		// The time travels in arg1 as milliseconds narrowed to int.
		message.arg1 = (int) time;
		handler.sendMessage(message);
	}

	void showBarrageDialog() {
		// The dialog and its views are built once and reused on later calls.
		if (barrageDialog == null) {
			barrageDialog = new Dialog(SystemPlayer.this, R.style.NoShadowDialogTheme);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(SystemPlayer.this).inflate(R.layout.dialog_barrage, null);
			open_barrage_check_layout = (LinearLayout) layout.findViewById(R.id.check_layout);
			open_barrage_check_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the row only flips the checkbox. Saving and showing happen in the
					// checkbox listener.
					isOpenBarrage = !isOpenBarrage;
					open_barrage.setChecked(isOpenBarrage);
				}
			});
			open_barrage = (CheckBox) layout.findViewById(R.id.open_check);
			input_barrage = (EditText) layout.findViewById(R.id.barrage_input);

			// This listener fires only when the checked state actually changes. It is the single
			// place where the choice is saved and the view is shown or hidden.
			open_barrage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isOpenBarrage = isChecked;
					Setting.saveSetting(SystemPlayer.this, "isOpenBarrage", isOpenBarrage);
					if (isChecked)
						mDanmakuView.show();
					else mDanmakuView.hide();
					if (isChecked && !isloadedDanmaku) {
						openDanmaku();
					}
				}
			});
			open_barrage.setChecked(true);

			barrage_ok = (Button) layout.findViewById(R.id.dialog_ok);
			barrage_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
			barrage_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isOpenBarrage) {
						String msg = input_barrage.getText().toString();
						if (!msg.trim().equals("")) {
							// The current playback position in milliseconds, which is also used
							// for the six-digit seconds prefix below.
							Long time = (long) mgetCurrentPosition();
							sendDanmaku(msg, time);
							PostSubtitleBean bean = new PostSubtitleBean();
							if (currentItem != null) bean.media_hash = currentItem.hashValue;
							// send_time is Unix time in seconds.
							bean.send_time = "" + System.currentTimeMillis() / 1000;
							// seconds, left-padded with zeros to six digits
							String timestr = "" + time / 1000;
							// Example: 65000 ms gives "65", padded to "000065". Past 999999
							// seconds the size is negative, the loop never runs, and the field is
							// longer than six digits.
							int size = 6 - timestr.length();
							for (int i = 0; i < size; i++) {
								timestr = "0" + timestr;
							}
							bean.subtitle_content = timestr + ":" + msg;
							bean.video_name = filename;
							MoboNetUtil.postSubtitle(SystemPlayer.this, bean, null);
						}
					}
					input_barrage.setText("");
					// The OK button, the cancel button and the dialog's cancel listener all run
					// this same check on lastState and playerState before dismissing. Keep the
					// three paths in step.
					if (lastState == 1 && playerState != 1) {
						playerState = 0;
						switchPlayState();
					}
					barrageDialog.dismiss();
				}
			});
			barrage_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastState == 1 && playerState != 1) {
						playerState = 0;
						switchPlayState();
					}
					barrageDialog.dismiss();
				}
			});
			barrageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (lastState == 1 && playerState != 1) {
						playerState = 0;
						switchPlayState();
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
		// Every show forces the barrage on. If it was off, the listener saves true and loads the
		// danmaku if they are not loaded yet.
		open_barrage.setChecked(true);
		barrageDialog.show();
	}

	void showFeedbackDialog() {
		if (feedbackDialog == null) {
			feedbackDialog = new Dialog(SystemPlayer.this, R.style.NoShadowDialogTheme);
			// Feedback reuses the barrage layout, hiding the checkbox row and showing the contact
			// field.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(SystemPlayer.this).inflate(R.layout.dialog_barrage, null);
			dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
			dialog_title.setText(R.string.help_us_feedback);

			check_layout = (LinearLayout) layout.findViewById(R.id.check_layout);
			check_layout.setVisibility(View.GONE);
			tip_msg = (TextView) layout.findViewById(R.id.tip_msg);
			tip_msg.setText(R.string.feedback_msg);
			input_feedback = (EditText) layout.findViewById(R.id.barrage_input);
			input_feedback.setHint(R.string.feedback_description);
			input_feedback.setHintTextColor(getResources().getColor(R.color.grey_bg));
			input_contact = (EditText) layout.findViewById(R.id.contact_input);
			input_contact.setVisibility(View.VISIBLE);
			feedback_ok = (Button) layout.findViewById(R.id.dialog_ok);
			feedback_ok.setText(R.string.help_us_feedback);
			feedback_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
			feedback_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String msg = input_feedback.getText().toString();
					String contact = input_contact.getText().toString();
					if (!msg.trim().equals("")) {
						FeedbackBean bean = new FeedbackBean();
						bean.send_time = "" + System.currentTimeMillis() / 1000;
						bean.feedback_content = msg;
						feedback_content = msg;
						bean.contact = contact;
						MoboNetUtil.postFeedback(SystemPlayer.this, bean, simpleNetListener);
					}
					input_feedback.setText("");
					input_contact.setText("");
					if (lastState == 1 && playerState != 1) {
						playerState = 0;
						switchPlayState();
					}
					feedbackDialog.dismiss();
				}

			});
			feedback_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastState == 1 && playerState != 1) {
						playerState = 0;
						switchPlayState();
					}
					feedbackDialog.dismiss();
				}
			});
			feedbackDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (lastState == 1 && playerState != 1) {
						playerState = 0;
						switchPlayState();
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

	void setStartTime() {
		// Cut times are kept in seconds and converted to milliseconds for display.
		cut_low_time.setText(Global.playtime2Display(cutStartTime * 1000));
		cut_hight_time.setText(Global.playtime2Display(cutStopTime * 1000));
	}

	SimpleNetAsyncTask.SimpleNetListener simpleNetListener;
	String feedback_content;

}
