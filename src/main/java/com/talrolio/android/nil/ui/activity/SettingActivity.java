package com.talrolio.android.nil.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataUpdate;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.activity.ActivityFileBrowser;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogFastForwardTime;
import com.talrolio.android.nil.ui.view.DialogNewVersion;
import com.talrolio.android.nil.ui.view.DialogSingleChoice;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.moboplayer_release.R;
import com.google.gson.Gson;
import com.umeng.cconfig.UMRemoteConfig;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class SettingActivity extends BaseActivity {
	/**
	 * Keys for the boolean extras returned in the result intent, and the clear types handed to
	 * showClearDialog.
	 */
	public final static String key_of_media_format_changed = "key_of_media_format_changed";
	public final static String key_of_media_data_changed = "key_of_media_data_changed";
	public final static String key_of_data_cleaned = "key_of_data_cleaned";
	public final static String intent_key_of_about = "intent_key_of_about";
	
	public final static String key_of_clear_type = "key_of_clear_type";
	public final static String key_of_media_folder_refresh = "key_of_media_folder_refresh";
	public final static int clear_type_media_library = 1;
	public final static int clear_type_media_record = 2;
	public final static int clear_type_media_path = 3;
	public final static int clear_type_media_all = 4;

	ImageView back;
	TextView title;

	boolean isOpenAbout = false;
	
	LinearLayout setting_main_about;
	LinearLayout setting_main_file_and_operation;
	LinearLayout setting_main_play;
	LinearLayout setting_main_media_and_download;
	LinearLayout setting_main_help;
	LinearLayout setting_main_feedback;

	View setting_main;// 存放主目录菜单视图
	View setting_about;// 存放关于设置的视图
	View setting_file_and_operation;// 存放文件浏览和操作设置的视图
	View setting_play;// 存放播放设置的视图
	View setting_media_and_download;// 存放媒体库和下载设置的视图
	View setting_feedback;// 存放“反馈”视图
	View currentSecondLevelView = setting_about;// 当前第二级设置界面(相当于某一具体的第二级设置界面)

	LinearLayout setting_about_player;
	LinearLayout setting_about_customer_service;
	LinearLayout setting_about_business;
	LinearLayout setting_about_social;
	LinearLayout setting_about_changelog_layout;
	LinearLayout setting_about_check_new_version_layout;
	LinearLayout setting_about_check_new_setting_layout;
	LinearLayout setting_about_share_app_layout;
	LinearLayout setting_download_manager_layout;
	LinearLayout setting_about_email_layout;
	LinearLayout setting_about_qq_layout;
	LinearLayout setting_about_tel_layout;
	LinearLayout setting_about_business_tel_layout;
	TextView setting_about_current_version_code;
	TextView setting_about_update_time;
	TextView setting_about_check_new_version;
	TextView setting_about_user_agreement,setting_about_privacy_policy;
	CheckBox setting_about_check_new_setting_checkbox;
	TextView setting_about_email;
	TextView setting_about_qq;
	TextView setting_about_tel;
	TextView setting_home_page;
	TextView setting_microblog;
	TextView setting_facebook;
	TextView setting_twitter;
	TextView setting_google_plus;
	LinearLayout setting_microblog_layout;
	LinearLayout setting_facebook_layout;
	LinearLayout setting_twitter_layout;

	CheckBox setting_play_close_screen_rotation_checkbox;// 禁止屏幕旋转变化checkbox
	CheckBox setting_play_speed;// 是否保存播放速度设置
	LinearLayout setting_play_speed_layout;// 保存播放设置选项的布局

	LinearLayout setting_play_screen_rotation_layout;
	TextView setting_screen_rotation_key_summary;
	LinearLayout setting_multi_window_play_layout;
	LinearLayout setting_volume_key_setting_layout;
	LinearLayout setting_save_volume_brightness_layout;
	LinearLayout setting_fast_forward_time_layout;
	LinearLayout setting_progress_style_layout;
	TextView setting_volume_key_setting_summary;
	TextView setting_save_volume_brightness_summary;
	TextView setting_progress_style_summary;
	TextView setting_fast_forward_time_summary;
	CheckBox setting_screen_rotation_checkbox;
	CheckBox setting_save_volume_brightness_checkbox;

	CheckBox setting_soft_default_checkbox;
	CheckBox setting_just_show_media_file_checkbox;
	CheckBox setting_play_after_screenoff_checkbox;
	LinearLayout setting_select_path_layout;
	LinearLayout setting_media_format_layout;
	TextView setting_clear_media;
	TextView setting_clear_play_record;
	TextView setting_clear_media_path;
	TextView setting_clear_media_all;

	CheckBox setting_fo_show_hidden_checkbox;
	CheckBox setting_fo_create_thumb_checkbox;// 是否显示缩略图checkbox
	CheckBox setting_fo_not_scan_less_than_1m_checkbox;// 不扫描小于1M小文件checkbox
	LinearLayout setting_fo_scan_type_layout;
	TextView setting_fo_scan_type_summary;
	CheckBox setting_fo_scrolling_display_video_name_checkbox;// 滚动显示视频名称checkbox
	CheckBox setting_fo_double_click_to_exit_checkbox;// 双击返回键退出checkbox
	CheckBox setting_fo_kill_process_after_exit_checkbox;// 退出后结束进程checkbox
	LinearLayout setting_fo_display_history_layout;
	CheckBox setting_fo_display_history_checkbox;// 显示观看记录
	CheckBox setting_fo_display_format_name_checkbox;
	LinearLayout setting_fo_home_key_setting_layout;// home键设置布局
	LinearLayout setting_fo_language_key_setting_layout;
	TextView setting_fo_home_key_setting_summary;// home键设置文字说明
	TextView setting_fo_language_key_setting_summary;

	DialogSingleChoice scanTypeSettingDialog;
	DialogSingleChoice homeKeySettingDialog;
	DialogSingleChoice volumeKeyDialog;
	DialogSingleChoice progressStyleDialog;
	DialogSingleChoice brightnessSaveSettingDialog;
	DialogSingleChoice screenRotationSettingDialog;
	DialogSingleChoice languageKeySettingDialog;
	DialogFastForwardTime fastForwardTime;

	String[] scanTypeSettingArray = null;
	String[] homeKeySettingArray = null;
	String[] volumeKeySettingArray = null;
	String[] progressStyleArray = null;
	String[] brightnessSaveSettingArray = null;
	String[] screenRotationSettingArray = null;
	String[] languageKeySettingArray = null;
	
	LocalDataManager localDataManager = null;
	DataSetting dataSetting = null;

	/**
	 * These flags only ever go from false to true while the screen is open. They are reported to
	 * the caller by stop().
	 */
	boolean hasDataCleared = false;
	boolean hasMediaFormatChanged = false;
	boolean hasMediaDataChanged = false;
	int versionCode = -1;
	int clearType = -1;
	String shareUrl = "http://www.mediahub.example/index.php?m=soft&a=download";

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Universal builds and the main menu close the screen. From a second-level page, back
			// returns to the menu instead.
			if (back == v) {
				if (PlayerInfo.getPlayerInfo(SettingActivity.this)
						.isUniversal()) {
					stop();
					finish();
				} else if (!setting_main.isShown()) {
					back();
				} else {
					stop();
					finish();
				}
			} else if (setting_main_about == v) {
				initAbout();
			} else if (setting_main_file_and_operation == v) {
				initFileAndOperation();
			} else if (setting_main_play == v) {
				initPlayAndSubtitle();
			} else if (setting_main_media_and_download == v) {
				initMediaAndDownload();
			} else if (setting_main_help == v) {
				initHelp();
			} else if (setting_main_feedback == v) {
				initFeedback();
			} else if (setting_about_changelog_layout == v) {
				initChangelog();
			} else if(setting_about_check_new_version_layout==v){
				// When the saved update data already names a newer version, the download opens
				// straight away without touching the network. Otherwise a fresh check runs, and
				// only if a network is available.
				if (versionCode < dataSetting.getDataUpdate().appVersion) {
					// 有新版本，去下载
					downloadNewVersion(dataSetting.getDataUpdate());
				} else {
					// 没有新版本,去检测
					if (!GlobalNetUtils.isNetworkEnable(SettingActivity.this)) {
						Toast.makeText(
								SettingActivity.this,
								SettingActivity.this.getResources().getString(
										R.string.no_net), Toast.LENGTH_SHORT)
								.show();
					} else {
						// 检测新版本
						String url = GlobalNetUtils.getCheckNewVersionUrl(SettingActivity.this);
						SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask(
								"GET", url, null);
						simpleNetAsyncTask.simpleNetListener = simpleNetListener;
						// The thread pool executor lets this check run alongside other AsyncTasks
						// instead of waiting in the default serial queue.
						simpleNetAsyncTask
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
					}
				}
			}else if(v==setting_about_check_new_setting_layout){
				
			}else if (setting_about_share_app_layout == v) {
				// 分享应用
				LocalDataLib.getInstance(SettingActivity.this).addCustomEvent(
						"setting_share", 1, 0);
				String content = shareUrl;
				// The shared link depends on the build flags. Noplug is checked first, so it wins
				// when both flags are set. Otherwise the shareUrl from remote config is shared.
				if (PlayerInfo.getPlayerInfo(SettingActivity.this).isNoplug()) {
					content = "https://play.google.com/store/apps/details?id=com.talrolio.android.nil.noplug";
				} else if (PlayerInfo.getPlayerInfo(SettingActivity.this)
						.isNoad()) {
					content = "https://play.google.com/store/apps/details?id=com.talrolio.android.nil.noad";
				}
				try {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, content);
					startActivity(Intent.createChooser(sendIntent,
							getResources().getString(
									R.string.setting_about_share_app)));
				} catch (Exception e) {

				}
			} else if (setting_about_tel_layout == v) {
				Uri telUri = Uri.parse("tel:"
						+ getString(R.string.setting_about_tel_));

				Intent intent = new Intent(Intent.ACTION_DIAL, telUri);

				try {
					startActivity(intent);
				} catch (Exception e) {

				}
			} else if (setting_about_business_tel_layout == v) {
				Uri telUri = Uri.parse("tel:"
						+ getString(R.string.setting_about_tel_business));

				Intent intent = new Intent(Intent.ACTION_DIAL, telUri);

				try {
					startActivity(intent);
				} catch (Exception e) {

				}
			} else if (setting_home_page == v) {
				// 开启网站
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.setting_about_homepage_)));
				startActivity(intent);
			} else if (setting_microblog == v) {
				// 开始微博
				openMicroblog();
			} else if (setting_facebook == v) {
				openFacebook();
			} else if (setting_twitter == v) {
				openTwitter();
			} else if (setting_google_plus == v) {
				openGooglePlus();
			} else if (setting_fo_home_key_setting_layout == v) {
				// 开启home键设置对话框
				homeKeySettingDialog = new DialogSingleChoice(
						SettingActivity.this, homeKeySettingArray,
						dataSetting.getHomeKeySettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_HOME_KEY);
				homeKeySettingDialog.setDialogActionListener(dialogActionListener);
				homeKeySettingDialog.setTitle(getString(R.string.setting_operation_home_key_setting));
				homeKeySettingDialog.showDialog();
			} else if (v == setting_multi_window_play_layout) {

			} else if (v == setting_volume_key_setting_layout) {
				// 开启音量键设置对话框
				volumeKeyDialog = new DialogSingleChoice(SettingActivity.this,
						volumeKeySettingArray,
						dataSetting.getVolumeKeySettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_VOLUME_KEY);
				volumeKeyDialog.setDialogActionListener(dialogActionListener);
				volumeKeyDialog.setTitle(getString(R.string.setting_play_volume_key_setting));
				volumeKeyDialog.showDialog();
			} else if (v == setting_save_volume_brightness_layout) {
				// 音量与亮度保存设置对话框
				brightnessSaveSettingDialog = new DialogSingleChoice(
						SettingActivity.this, brightnessSaveSettingArray,
						dataSetting.getBrightnessSaveSettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_BRIGHTNESS_SAVE);
				brightnessSaveSettingDialog.setDialogActionListener(dialogActionListener);
				brightnessSaveSettingDialog.setTitle(SettingActivity.this
						.getString(R.string.setting_play_save_volume_brightness));
				brightnessSaveSettingDialog.showDialog();
			} else if (setting_play_screen_rotation_layout == v) {
				screenRotationSettingDialog = new DialogSingleChoice(
						SettingActivity.this, screenRotationSettingArray,
						dataSetting.getScreenRotationSettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_SCREEN_ROTATION);
				screenRotationSettingDialog.setDialogActionListener(dialogActionListener);
				screenRotationSettingDialog.setTitle(SettingActivity.this
						.getString(R.string.setting_play_screen_rotation_key_setting));
				screenRotationSettingDialog.showDialog();
			} else if (v == setting_fast_forward_time_layout) {
				// 开启快进设置对话框
				fastForwardTime = new DialogFastForwardTime(
						SettingActivity.this);
				fastForwardTime.setTitle(getResources().getString(
						R.string.setting_jump_interval));
				fastForwardTime.setSpeedJumpInterval(false);
				fastForwardTime.setTime(dataSetting.getFastForWardTime());
				fastForwardTime.setDialogActionListener(dialogActionListener);
				fastForwardTime.showDialog();
			} else if (v == setting_progress_style_layout) {
				// 开启进度条风格设置对话框
				progressStyleDialog = new DialogSingleChoice(SettingActivity.this, progressStyleArray, 
						dataSetting.getProgressStyleIndex(), DialogLibBase.DIALOG_ID_SETTING_PROGRESS_STYLE);
				progressStyleDialog.setDialogActionListener(dialogActionListener);
				progressStyleDialog.setTitle(getString(R.string.setting_play_progress_style));
				progressStyleDialog.showDialog();
			} else if (v == setting_select_path_layout) {
				// 开启路径选择界面
				Intent intent = new Intent(SettingActivity.this,
						ActivityFileBrowser.class);
				startActivityForResult(intent, 102);
			} else if (v == setting_media_format_layout) {
				// 开启媒体格式界面
				Intent intent = new Intent(SettingActivity.this,
						MediaFormatActivity.class);
				startActivity(intent);
			} else if (v == setting_clear_media) {
				// 清除媒体库
				showClearDialog(
						getString(R.string.setting_media_clear_media_dialog_msg),
						clear_type_media_library);
			} else if (v == setting_clear_play_record) {
				// 清除观看记录
				showClearDialog(
						getString(R.string.setting_media_clear_play_record_dialog_msg),
						clear_type_media_record);
			} else if (v == setting_clear_media_path) {
				// 清除媒体库文件路径
				showClearDialog(
						getString(R.string.setting_media_clear_media_path_dialog_msg),
						clear_type_media_path);
			} else if (v == setting_clear_media_all) {
				// 清除所有
				showClearDialog(
						getString(R.string.setting_media_clear_all_dialog_msg),
						clear_type_media_all);
			} else if (v == setting_play_speed_layout) {

			} else if(v==setting_fo_language_key_setting_layout){
				// 语言设置
				languageKeySettingDialog = new DialogSingleChoice(
						SettingActivity.this, languageKeySettingArray,
						dataSetting.getLanguageKeySettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_LANGUAGE_KEY);
				languageKeySettingDialog.setDialogActionListener(dialogActionListener);
				languageKeySettingDialog.setTitle(getString(R.string.setting_operation_language_key_setting));
				languageKeySettingDialog.showDialog();
			} else if(v==setting_fo_scan_type_layout){
				// 扫描类型设置
				scanTypeSettingDialog = new DialogSingleChoice(
						SettingActivity.this, scanTypeSettingArray,
						dataSetting.getScanTypeSettingIndex(),
						DialogLibBase.DIALOG_ID_SETTING_SCAN_TYPE_KEY);
				scanTypeSettingDialog.setDialogActionListener(dialogActionListener);
				scanTypeSettingDialog.setTitle(getString(R.string.setting_title_scan_type));
				scanTypeSettingDialog.showDialog();
			} else if (setting_fo_display_history_layout == v) {
				// 显示观看记录
				setting_fo_display_history_checkbox
						.setChecked(!setting_fo_display_history_checkbox
								.isChecked());
			} else if(setting_download_manager_layout==v){
				
			} else if(setting_about_user_agreement==v){
				FAQNewActivity.startActivity(SettingActivity.this,"file:///android_asset/splash_user_agreement.html");
			} else if(setting_about_privacy_policy==v){
				FAQNewActivity.startActivity(SettingActivity.this,"file:///android_asset/splash_privacy_policy.html");
			}
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Every change is written to dataSetting at once. It is persisted later by onPause or
			// stop.
			if (buttonView == setting_fo_show_hidden_checkbox) {
				dataSetting.setShowHidenFile(isChecked);
			} else if (buttonView == setting_fo_create_thumb_checkbox) {
				dataSetting.setCreate_thumbnail(isChecked);
			} else if (buttonView == setting_fo_not_scan_less_than_1m_checkbox) {
				// The XOR compares the stored value with the new state before the setter
				// overwrites it. hasMediaFormatChanged is raised only on a real change, so a
				// repeated callback with the same state leaves it alone.
				if (dataSetting.isNotScanLessThan1M()^isChecked) {
					hasMediaFormatChanged = true;
				}
				dataSetting.setNotScanLessThan1M(isChecked);
				// The threshold moves with the checkbox: checked gives 1024 * 1024 = 1,048,576
				// bytes, unchecked gives 10 * 1024 = 10,240 bytes.
				if (isChecked) {
					dataSetting.setMax_file_size(1024 * 1024);
				} else {
					dataSetting.setMax_file_size(10 * 1024);
				}
			} else if (buttonView == setting_fo_scrolling_display_video_name_checkbox) {
				dataSetting.setScrollingDisplayVideoName(isChecked);
			} else if (buttonView == setting_fo_double_click_to_exit_checkbox) {
				dataSetting.setDoubleClickToExit(isChecked);
			} else if (buttonView == setting_fo_kill_process_after_exit_checkbox) {
				dataSetting.setKillProcessAfterExit(isChecked);
			} else if (buttonView == setting_soft_default_checkbox) {
				dataSetting.setSoftDecodeDefault(isChecked);
			} else if (buttonView == setting_screen_rotation_checkbox) {
				dataSetting.setScreenRotation(isChecked);
			} else if (buttonView == setting_save_volume_brightness_checkbox) {
				dataSetting.setSavedBrightAndVolume(isChecked);
			} else if (buttonView == setting_play_after_screenoff_checkbox) {
				dataSetting.setPlayAfterScreenOff(isChecked);
			} else if (buttonView == setting_play_close_screen_rotation_checkbox) {
				dataSetting.setLockScreenOrientation(isChecked);
			} else if (buttonView == setting_just_show_media_file_checkbox) {
				dataSetting.setJustShowMediaFile(isChecked);
			} else if (buttonView == setting_about_check_new_setting_checkbox) {
				dataSetting.setCheckNewOnlyWithWifi(isChecked);
			} else if(buttonView==setting_play_speed){
				dataSetting.setSavePlaySpeed(isChecked);
			} else if (buttonView == setting_fo_display_format_name_checkbox) {
				dataSetting.setShowFormatName(isChecked);
			} else if (setting_fo_display_history_checkbox == buttonView) {
				dataSetting.setShowHistory(isChecked);
			}
		}
	};

	DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
		@Override
		public void onAction(int dialogId, int actionType,
				HashMap<String, Object> result) {
			// Action type 1 carries results. A result with a selection index comes from one of the
			// single-choice dialogs. Results without one are told apart by dialog id alone.
			if (actionType == DialogLibBase.ACTION_ID_OK) {
				if (result != null
						&& result.containsKey("DIALOG_DATA_KEY_SELECT_INDEX")) {
					int selectIndex = GlobalUtils.parseInt(result.get(
							"DIALOG_DATA_KEY_SELECT_INDEX").toString());
					// These ids match the ones passed when each DialogSingleChoice is built in
					// onClickListener: 1116 home key, 1128 language, 1117 volume key, 1118
					// progress style, 1129 volume/brightness saving, 1130 screen rotation, 1148
					// scan type.
					if (dialogId == DialogLibBase.DIALOG_ID_SETTING_HOME_KEY) {
						dataSetting.setHomeKeySettingIndex(selectIndex);
						// The summary reads the index back from dataSetting rather than using
						// selectIndex. The index must lie within the matching array, or the lookup
						// throws.
						setting_fo_home_key_setting_summary
								.setText(homeKeySettingArray[dataSetting
										.getHomeKeySettingIndex()]);
					} else if (dialogId == DialogLibBase.DIALOG_ID_SETTING_LANGUAGE_KEY) {
						dataSetting.setLanguageKeySettingIndex(selectIndex);
						setting_fo_language_key_setting_summary
								.setText(languageKeySettingArray[dataSetting
										.getLanguageKeySettingIndex()]);
						// This has to run after the setter above, because changeLanguageConfig
						// reads the index back from LocalDataManager instead of taking
						// selectIndex. changeLanguage also ends the process, so nothing after this
						// line in the listener should be relied on.
						changeLanguage(SettingActivity.this);
					} else if (dialogId == DialogLibBase.DIALOG_ID_SETTING_VOLUME_KEY) {
						dataSetting.setVolumeKeySettingIndex(selectIndex);
						setting_volume_key_setting_summary
								.setText(volumeKeySettingArray[dataSetting
										.getVolumeKeySettingIndex()]);
					} else if (dialogId == DialogLibBase.DIALOG_ID_SETTING_PROGRESS_STYLE) {
						dataSetting.setProgressStyleIndex(selectIndex);
						setting_progress_style_summary
								.setText(progressStyleArray[dataSetting
										.getProgressStyleIndex()]);
					} else if (dialogId == DialogLibBase.DIALOG_ID_SETTING_BRIGHTNESS_SAVE) {
						dataSetting.setBrightnessSaveSettingIndex(selectIndex);
						setting_save_volume_brightness_summary
								.setText(brightnessSaveSettingArray[dataSetting
										.getBrightnessSaveSettingIndex()]);
					} else if (dialogId == DialogLibBase.DIALOG_ID_SETTING_SCREEN_ROTATION) {
						dataSetting.setScreenRotationSettingIndex(selectIndex);
						setting_screen_rotation_key_summary
								.setText(screenRotationSettingArray[dataSetting
										.getScreenRotationSettingIndex()]);
					} else if(dialogId == DialogLibBase.DIALOG_ID_SETTING_SCAN_TYPE_KEY){
						// The index is compared before it is overwritten, so picking the same scan
						// type again does not mark the media format as changed.
						if(dataSetting.getScanTypeSettingIndex()!=selectIndex){
							hasMediaFormatChanged=true;
						}
						dataSetting.setScanTypeSettingIndex(selectIndex);
						setting_fo_scan_type_summary
								.setText(scanTypeSettingArray[dataSetting
										.getScanTypeSettingIndex()]);
					}
				} else if (dialogId == DialogLibBase.DIALOG_ID_DELETE) {
					// clearType holds the type from the most recent showClearDialog call, so the
					// confirmation always applies to the last clear option the user tapped.
					if (clearType == clear_type_media_library) {
						// 清除媒体库媒体
						hasMediaDataChanged = true;
						localDataManager.cleanAllMedia(SettingActivity.this);
						Toast.makeText(
								SettingActivity.this,
								getString(R.string.setting_media_clear_successful),
								Toast.LENGTH_SHORT).show();
					} else if (clearType == clear_type_media_record) {
						// 清除观看纪录
						localDataManager.cleanAllPlayRecord(SettingActivity.this);
						Toast.makeText(
								SettingActivity.this,
								getString(R.string.setting_media_clear_successful),
								Toast.LENGTH_SHORT).show();
					} else if (clearType == clear_type_media_path) {
						// 清除路径
						hasDataCleared = true;
						localDataManager.cleanAll(SettingActivity.this);
						Toast.makeText(
								SettingActivity.this,
								getString(R.string.setting_media_clear_successful),
								Toast.LENGTH_SHORT).show();
					} else if (clearType == clear_type_media_all) {
						// Only the "all" option also deletes thumbnail files. The path option
						// clears the same data but keeps thumbnails.
						hasDataCleared = true;
						// 清除全部
						localDataManager.cleanAll(SettingActivity.this);
						cleanAllThumbnails();
						Toast.makeText(
								SettingActivity.this,
								getString(R.string.setting_media_clear_successful),
								Toast.LENGTH_SHORT).show();
					}
				} else if (dialogId == DialogLibBase.DIALOG_ID_FAST_FORWARD) {
					// The fast-forward dialog must report an Integer under DATA_KEY_TIME. The
					// summary shows that number followed by the unit string.
					dataSetting
							.setFastForWardTime(
									((Integer) result
											.get("DATA_KEY_TIME")));
					setting_fast_forward_time_summary.setText(dataSetting
							.getFastForWardTime()
							+ getString(R.string.dialog_fast_forward_time));
				}
			} else if (actionType == DialogLibBase.ACTION_ID_CANCEL) {
				if(dialogId==DialogLibBase.DIALOG_ID_NEW_VERSION){
					if (result!=null
							&& (result.containsKey("DATA_KEY_UPDATE_LATER"))
							&&GlobalUtils.parseBoolean(result.get("DATA_KEY_UPDATE_LATER").toString())) {
						// 稍后更新：下次提醒时间设为明天零点
						long pasttime=System.currentTimeMillis() + 1000 * 60 * 60 * 24;
						Calendar calendar = Calendar.getInstance();
						calendar.add(Calendar.DATE, 1);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						
						try {
							pasttime = format
									.parse(format.format(calendar.getTime())).getTime();
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						dataSetting.setLastUpdateTime(pasttime);
						
					}
				}
			}
		}
	};
	
	/**
	 * Maps the stored language index to a locale and applies it to the resources of the given
	 * context. A null context does nothing. The case numbers must stay in the same order as
	 * languageKeySettingArray in initData: index 0 and any unknown index fall back to the default
	 * locale.
	 */
	public static void changeLanguageConfig(Context context) {
		if (context==null) {
			return;
		}
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		LocalDataManager localDataManager=LocalDataManager.getInstance(context);
		int currentLanguage = localDataManager.getSetting()
				.getLanguageKeySettingIndex();
		
		switch (currentLanguage) {
		case 0:
			config.setLocale(Locale.getDefault());
			break;
		case 1:
			config.setLocale(Locale.SIMPLIFIED_CHINESE);
			break;
		case 2:
			config.setLocale(Locale.TRADITIONAL_CHINESE);
			break;
		case 3:
			config.setLocale(Locale.ENGLISH);
			break;
		case 4:
			config.locale = new Locale("ja", "JP");
			break;
		case 5:
			config.locale = new Locale("pt", "BR");
			break;
		case 6:
			config.locale = new Locale("da", "DK");
			break;
		case 7:
			config.locale = new Locale("tr", "TR");
			break;
		case 8:
			config.locale = new Locale("fi", "FI");
			break;
		case 9:
			config.locale = new Locale("de", "DE");
			break;
		case 10:
			config.locale = new Locale("nl", "NL");
			break;
		case 11:
			config.locale = new Locale("vi", "VN");
			break;
		case 12:
			config.locale = new Locale("es", "ES");
			break;
		case 13:
			config.locale = new Locale("ru", "RU");
			break;
		case 14:
			config.locale = new Locale("it", "IT");
			break;
		case 15:
			config.locale = new Locale("uk", "UA");
			break;
		case 16:
			config.locale = new Locale("sv", "SE");
			break;
		case 17:
			// Java has long used the legacy code "in" for Indonesian, so it is kept here instead
			// of "id".
			config.locale = new Locale("in", "ID");
			break;
		case 18:
			config.locale = new Locale("ar", "EG");
			break;
		case 19:
			config.locale = new Locale("ko", "KR");
			break;
		case 20:
			config.locale = new Locale("fr", "FR");
			break;
		case 21:
			config.locale = new Locale("bg", "BG");
			break;
		case 22:
			config.locale = new Locale("pl", "PL");
			break;
		case 23:
			config.locale = new Locale("fa", "IR");
			break;
		case 24:
			config.locale = new Locale("cs", "CZ");
			break;
		case 25:
			config.locale = new Locale("ro", "RO");
			break;
		case 26:
			config.locale = new Locale("bn", "BD");
			break;
		case 27:
			config.locale = new Locale("sr", "RS");
			break;
		case 28:
			config.locale = new Locale("sk", "SK");
			break;
		case 29:
			config.locale = new Locale("el", "GR");
			break;
		case 30:
			config.locale = new Locale("hu", "HU");
			break;
		default:
			config.locale =  Locale.getDefault();
			break;
		}
		
		
		// Only the Resources of the passed context are updated. Screens that are already inflated
		// keep their old strings until they are recreated.
		resources.updateConfiguration(config, metrics);
	}
	/**
	 * The setting is saved first so the restarted process reads the newly chosen language index.
	 * Then the main screen starts in a fresh task with the old back stack cleared. Killing the
	 * process makes every screen reload its resources under the new locale.
	 */
	void changeLanguage(Context context) {
		// 保存设置数据
		localDataManager.saveSetting(this);
		Log.d("changeLanguage", "changeLanguage"+context.getClass().getName());
		changeLanguageConfig(context);
		
		Intent intent=new Intent(SettingActivity.this,MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
		@Override
		public void onPre() {
		}
		@Override
		public void onProgressUpdate(float progress) {
		}
		// Parse failures leave dataUpdate null. The new-version dialog appears only when the
		// server reports a higher version than the installed one, but the parsed result is stored
		// in either case.
		@Override
		public void onFinish(String dataString) {
			Gson gson = new Gson();
			DataUpdate dataUpdate=null;
			try {
				dataUpdate = gson.fromJson(dataString, DataUpdate.class);
			} catch (Exception e) {
			}
			// 检测结果
			if (dataUpdate != null
					&& (dataUpdate.appVersion >versionCode )) {
				// 有新版本
				DialogNewVersion newVersionDialog = new DialogNewVersion(
						SettingActivity.this, dataUpdate);
				newVersionDialog.setDialogActionListener(dialogActionListener);
				newVersionDialog.showDialog();
			}
			
			dataSetting.setDataUpdate(dataUpdate);
			updateNewVersionNotify();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isOpenAbout = intent.getBooleanExtra(intent_key_of_about, false);
		// 获取版本信息
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// versionCode stays -1 when the package lookup fails. updateNewVersionNotify treats -1
			// as unknown and leaves the label as it is.
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// initData must run before initViews, because initViews reads dataSetting and indexes the
		// choice arrays.
		initData();
		initViews();
		// The remote config value replaces the default share URL once the activity is created,
		// before any click can read it.
		shareUrl = UMRemoteConfig.getInstance()
				.getConfigValue(
						"share_mobo_url");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Settings are written whenever the screen leaves the foreground. Checkbox and dialog
		// changes only update dataSetting in memory.
		localDataManager.saveSetting(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 102 is the request code used when the file browser is opened for path selection. The
		// media library is flagged as changed only when that screen reports a data change.
		if (requestCode == 102 && data != null) {
			if (data != null
					&& data.hasExtra("INTENT_KEY_DATA_CHANGED")
					&& data.getBooleanExtra(
							"INTENT_KEY_DATA_CHANGED", false)) {
				hasMediaDataChanged = true;
			}
		}
	}

	/**
	 * 初始化布局
	 */
	void initViews() {
		setContentView(R.layout.activity_setting);
		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.menu1).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.setting_title));

		setting_main = findViewById(R.id.setting_main);
		setting_main_about = (LinearLayout) findViewById(R.id.setting_main_about);
		setting_main_file_and_operation = (LinearLayout) findViewById(R.id.setting_main_file_and_operation);
		setting_main_play = (LinearLayout) findViewById(R.id.setting_main_play);
		setting_main_media_and_download = (LinearLayout) findViewById(R.id.setting_main_media_and_download);
		setting_main_help = (LinearLayout) findViewById(R.id.setting_main_help);
		setting_main_feedback = (LinearLayout) findViewById(R.id.setting_main_feedback);

		setting_about = findViewById(R.id.setting_about);
		setting_file_and_operation = findViewById(R.id.setting_file_and_operation);
		setting_play = findViewById(R.id.setting_play);
		setting_media_and_download = findViewById(R.id.setting_media_and_download);
		setting_feedback = findViewById(R.id.setting_feedback);
		
		setting_about_user_agreement=(TextView)findViewById(R.id.setting_about_user_agreement);
		setting_about_privacy_policy=(TextView)findViewById(R.id.setting_about_privacy_policy);

		// The about view starts out as the current second-level page, so the first initX call
		// hides a real view. Back then has something to hide.
		currentSecondLevelView = setting_about;
		setting_about.setVisibility(View.GONE);
		setting_file_and_operation.setVisibility(View.GONE);
		setting_play.setVisibility(View.GONE);
		setting_media_and_download.setVisibility(View.GONE);
		// The feedback entry is shown only in the no-ad and no-plugin builds.
		if (PlayerInfo.getPlayerInfo(this).isNoad()
				|| PlayerInfo.getPlayerInfo(this).isNoplug()) {
			// 无广告版和无插件版显示反馈入口
			setting_main_feedback.setVisibility(View.VISIBLE);
		}

		// The play settings entry is hidden, although its views and listeners are still set up
		// below.
		setting_main_play.setVisibility(View.GONE);

		// Universal builds skip the main menu and show the file and media panels together. In this
		// mode both back paths save and close the screen instead of returning to a menu.
		if (PlayerInfo.getPlayerInfo(this).isUniversal()) {
			setting_main.setVisibility(View.GONE);
			setting_about.setVisibility(View.GONE);
			setting_main_feedback.setVisibility(View.GONE);

			setting_file_and_operation.setVisibility(View.VISIBLE);
			setting_media_and_download.setVisibility(View.VISIBLE);
			title.setText(getString(R.string.setting_title));
		}

		back.setOnClickListener(onClickListener);
		setting_main_file_and_operation.setOnClickListener(onClickListener);
		setting_main_play.setOnClickListener(onClickListener);
		setting_main_media_and_download.setOnClickListener(onClickListener);
		setting_main_help.setOnClickListener(onClickListener);
		setting_main_feedback.setOnClickListener(onClickListener);
		setting_main_about.setOnClickListener(onClickListener);
		
		setting_about_user_agreement.setOnClickListener(onClickListener);
		setting_about_privacy_policy.setOnClickListener(onClickListener);

		// ************************关于设置项******************************************
		setting_about_player = (LinearLayout) findViewById(R.id.setting_about_player);
		setting_about_customer_service = (LinearLayout) findViewById(R.id.setting_about_customer_service);
		setting_about_business = (LinearLayout) findViewById(R.id.setting_about_business);
		setting_about_social = (LinearLayout) findViewById(R.id.setting_about_social);
		setting_about_changelog_layout = (LinearLayout) findViewById(R.id.setting_about_changelog_layout);
		setting_about_check_new_version_layout = (LinearLayout) findViewById(R.id.setting_about_check_new_version_layout);
		setting_about_check_new_setting_layout = (LinearLayout) findViewById(R.id.setting_about_check_new_setting_layout);
		setting_about_share_app_layout = (LinearLayout) findViewById(R.id.setting_about_share_app_layout);
		setting_about_email_layout = (LinearLayout) findViewById(R.id.setting_about_email_layout);
		setting_about_qq_layout = (LinearLayout) findViewById(R.id.setting_about_qq_layout);
		setting_about_tel_layout = (LinearLayout) findViewById(R.id.setting_about_tel_layout);
		setting_about_business_tel_layout = (LinearLayout) findViewById(R.id.setting_about_business_tel_layout);
		setting_about_current_version_code = (TextView) findViewById(R.id.setting_about_current_version_code);
		setting_about_update_time = (TextView) findViewById(R.id.setting_about_update_time);
		setting_about_check_new_version=(TextView)findViewById(R.id.setting_about_check_new_version);
		// The phone row is hidden, although its click handler stays wired.
		setting_about_tel_layout.setVisibility(View.GONE);
		
		// 根据已保存的更新数据显示新版本提示
		updateNewVersionNotify();
		
		
		setting_about_email = (TextView) findViewById(R.id.setting_about_email);
		setting_about_qq = (TextView) findViewById(R.id.setting_about_qq);
		setting_about_tel = (TextView) findViewById(R.id.setting_about_tel);
		setting_home_page = (TextView) findViewById(R.id.setting_home_page);
		setting_microblog = (TextView) findViewById(R.id.setting_microblog);
		setting_facebook = (TextView) findViewById(R.id.setting_facebook);
		setting_twitter = (TextView) findViewById(R.id.setting_twitter);
		setting_google_plus = (TextView) findViewById(R.id.setting_google_plus);
		setting_about_check_new_setting_checkbox=(CheckBox)findViewById(R.id.setting_about_check_new_setting_checkbox);
		setting_about_check_new_setting_checkbox.setChecked(dataSetting.isCheckNewOnlyWithWifi());
		
		//设置监听器
		setting_about_changelog_layout.setOnClickListener(onClickListener);
		setting_about_check_new_version_layout.setOnClickListener(onClickListener);
		setting_about_check_new_setting_layout.setOnClickListener(onClickListener);
		setting_about_share_app_layout.setOnClickListener(onClickListener);
		setting_about_email_layout.setOnClickListener(onClickListener);
		setting_about_qq_layout.setOnClickListener(onClickListener);
		setting_about_tel_layout.setOnClickListener(onClickListener);
		setting_about_business_tel_layout.setOnClickListener(onClickListener);
		setting_home_page.setOnClickListener(onClickListener);
		setting_microblog.setOnClickListener(onClickListener);
		setting_facebook.setOnClickListener(onClickListener);
		setting_twitter.setOnClickListener(onClickListener);
		setting_google_plus.setOnClickListener(onClickListener);
		setting_about_check_new_setting_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);

		
		if (PlayerInfo.getPlayerInfo(SettingActivity.this).isNoad()) {
			//无广告版不更新
			setting_about_check_new_version_layout.setVisibility(View.GONE);
			setting_about_check_new_setting_layout.setVisibility(View.GONE);
		}
		
		setting_microblog_layout = (LinearLayout) findViewById(R.id.setting_microblog_layout);
		setting_facebook_layout = (LinearLayout) findViewById(R.id.setting_facebook_layout);
		setting_twitter_layout = (LinearLayout) findViewById(R.id.setting_twitter_layout);

		// Chinese locales, simplified or traditional, get the microblog link. All other locales
		// get the Facebook, Twitter and Google+ links.
		String language = Locale.getDefault().getLanguage();
		if (language != null) {
			//微博,Facebook,Twitter,谷歌+的加载
			if (language.contains("zh")) {
				setting_microblog_layout.setVisibility(View.VISIBLE);
				setting_facebook_layout.setVisibility(View.GONE);
				setting_twitter_layout.setVisibility(View.GONE);
				setting_google_plus.setVisibility(View.GONE);
			} else {
				setting_microblog_layout.setVisibility(View.GONE);
				setting_facebook_layout.setVisibility(View.VISIBLE);
				setting_twitter_layout.setVisibility(View.VISIBLE);
				setting_google_plus.setVisibility(View.VISIBLE);
			}
		}

		// ****************************************************************************
		// ************************文件浏览及操作设置******************************************
		setting_fo_show_hidden_checkbox = (CheckBox) findViewById(R.id.setting_fo_show_hidden_checkbox);
		setting_fo_create_thumb_checkbox = (CheckBox) findViewById(R.id.setting_fo_create_thumb_checkbox);
		setting_fo_not_scan_less_than_1m_checkbox = (CheckBox) findViewById(R.id.setting_fo_not_scan_less_than_1m_checkbox);
		setting_fo_scan_type_layout=(LinearLayout)findViewById(R.id.setting_fo_scan_type_layout);
		setting_fo_scan_type_summary=(TextView)findViewById(R.id.setting_fo_scan_type_summary);
		setting_fo_scrolling_display_video_name_checkbox = (CheckBox) findViewById(R.id.setting_fo_scrolling_display_video_name_checkbox);
		setting_fo_double_click_to_exit_checkbox = (CheckBox) findViewById(R.id.setting_fo_double_click_to_exit_checkbox);
		setting_fo_kill_process_after_exit_checkbox = (CheckBox) findViewById(R.id.setting_fo_kill_process_after_exit_checkbox);
		setting_fo_display_format_name_checkbox = (CheckBox) findViewById(R.id.setting_fo_display_format_name_checkbox);
		setting_fo_home_key_setting_layout = (LinearLayout) findViewById(R.id.setting_fo_home_key_setting_layout);
		setting_fo_language_key_setting_layout=(LinearLayout)findViewById(R.id.setting_fo_language_key_setting_layout);
		setting_fo_home_key_setting_summary = (TextView) findViewById(R.id.setting_fo_home_key_setting_summary);
		setting_fo_language_key_setting_summary=(TextView)findViewById(R.id.setting_fo_language_key_setting_summary);
		setting_fo_display_history_layout = (LinearLayout) findViewById(R.id.setting_fo_display_history_layout);
		setting_fo_display_history_checkbox = (CheckBox) findViewById(R.id.setting_fo_display_history_checkbox);

		setting_fo_show_hidden_checkbox.setChecked(dataSetting
				.isShowHidenFile());
		setting_fo_create_thumb_checkbox.setChecked(dataSetting
				.isCreate_thumbnail());
		setting_fo_not_scan_less_than_1m_checkbox.setChecked(dataSetting
				.isNotScanLessThan1M());
		setting_fo_display_history_checkbox.setChecked(dataSetting
				.isShowHistory());
		setting_fo_scan_type_summary.setText(scanTypeSettingArray[dataSetting.getScanTypeSettingIndex()]);
		setting_fo_scan_type_layout.setOnClickListener(onClickListener);
		setting_fo_scrolling_display_video_name_checkbox
				.setChecked(dataSetting.isScrollingDisplayVideoName());
		setting_fo_double_click_to_exit_checkbox.setChecked(dataSetting
				.isDoubleClickToExit());
		setting_fo_kill_process_after_exit_checkbox.setChecked(dataSetting.isKillProcessAfterExit());
		setting_fo_display_format_name_checkbox.setChecked(dataSetting
				.isShowFormatName());
		setting_fo_home_key_setting_summary
				.setText(homeKeySettingArray[dataSetting
						.getHomeKeySettingIndex()]);
		setting_fo_language_key_setting_summary
		        .setText(languageKeySettingArray[dataSetting
		                .getLanguageKeySettingIndex()]);
		

		setting_fo_home_key_setting_layout.setOnClickListener(onClickListener);
		setting_fo_language_key_setting_layout.setOnClickListener(onClickListener);
		setting_fo_display_history_layout.setOnClickListener(onClickListener);
		setting_fo_show_hidden_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_create_thumb_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_not_scan_less_than_1m_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_scrolling_display_video_name_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_double_click_to_exit_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		
		setting_fo_kill_process_after_exit_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_display_format_name_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_fo_display_history_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);

		// The home key row is hidden, although its dialog and summary are still set up.
		setting_fo_home_key_setting_layout.setVisibility(View.GONE);

		// ****************************************************************************
		// ************************播放设置******************************************
		setting_soft_default_checkbox = (CheckBox) findViewById(R.id.setting_soft_default_checkbox);
		setting_play_after_screenoff_checkbox = (CheckBox) findViewById(R.id.setting_play_after_screenoff_checkbox);
		setting_play_close_screen_rotation_checkbox = (CheckBox) findViewById(R.id.setting_play_close_screen_rotation_checkbox);
		setting_play_speed = (CheckBox) findViewById(R.id.setting_play_speed);
		setting_play_screen_rotation_layout = (LinearLayout) findViewById(R.id.setting_play_screen_rotation_layout);
		setting_multi_window_play_layout = (LinearLayout) findViewById(R.id.setting_multi_window_play_layout);
		setting_volume_key_setting_layout = (LinearLayout) findViewById(R.id.setting_volume_key_setting_layout);
		setting_save_volume_brightness_layout = (LinearLayout) findViewById(R.id.setting_save_volume_brightness_layout);
		setting_fast_forward_time_layout = (LinearLayout) findViewById(R.id.setting_fast_forward_time_layout);
		setting_play_speed_layout = (LinearLayout) findViewById(R.id.setting_play_speed_layout);
		setting_progress_style_layout = (LinearLayout) findViewById(R.id.setting_progress_style_layout);
		setting_volume_key_setting_summary = (TextView) findViewById(R.id.setting_volume_key_setting_summary);
		setting_save_volume_brightness_summary = (TextView) findViewById(R.id.setting_save_volume_brightness_summary);
		setting_screen_rotation_key_summary = (TextView) findViewById(R.id.setting_screen_rotation_key_summary);
		setting_progress_style_summary = (TextView) findViewById(R.id.setting_progress_style_summary);
		setting_fast_forward_time_summary = (TextView) findViewById(R.id.setting_fast_forward_time_summary);
		setting_progress_style_layout.setVisibility(View.GONE);

		// A stored rotation index beyond the array is reset to 1 before it is used as an index, so
		// the summary lookup cannot go out of range.
		if (dataSetting.getScreenRotationSettingIndex()>=screenRotationSettingArray.length) {
			dataSetting.setScreenRotationSettingIndex(1);
		}
		setting_screen_rotation_key_summary
				.setText(screenRotationSettingArray[dataSetting
						.getScreenRotationSettingIndex()]);
		setting_fast_forward_time_summary.setText(dataSetting
				.getFastForWardTime()
				+ getString(R.string.dialog_fast_forward_time));
		setting_volume_key_setting_summary
				.setText(volumeKeySettingArray[dataSetting
						.getVolumeKeySettingIndex()]);
		setting_save_volume_brightness_summary
				.setText(brightnessSaveSettingArray[dataSetting
						.getBrightnessSaveSettingIndex()]);
		setting_progress_style_summary
				.setText(progressStyleArray[dataSetting.getProgressStyleIndex()]);
		setting_play_screen_rotation_layout.setOnClickListener(onClickListener);
		setting_multi_window_play_layout.setOnClickListener(onClickListener);
		setting_volume_key_setting_layout.setOnClickListener(onClickListener);
		setting_save_volume_brightness_layout
				.setOnClickListener(onClickListener);
		setting_fast_forward_time_layout.setOnClickListener(onClickListener);
		setting_play_speed_layout.setOnClickListener(onClickListener);
		setting_progress_style_layout.setOnClickListener(onClickListener);

		setting_soft_default_checkbox
				.setChecked(dataSetting.isSoftDecodeDefault());
		setting_play_after_screenoff_checkbox.setChecked(dataSetting
				.isPlayAfterScreenOff());
		setting_play_close_screen_rotation_checkbox.setChecked(dataSetting
				.isLockScreenOrientation());
		setting_play_speed.setChecked(dataSetting.isSavePlaySpeed());

		setting_soft_default_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_play_after_screenoff_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_play_close_screen_rotation_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		setting_play_speed.setOnCheckedChangeListener(onCheckedChangeListener);

		// ****************************************************************************
		// ************************媒体库和下载******************************************
		setting_just_show_media_file_checkbox = (CheckBox) findViewById(R.id.setting_just_show_media_file_checkbox);
		setting_select_path_layout = (LinearLayout) findViewById(R.id.setting_select_path_layout);
		setting_media_format_layout = (LinearLayout) findViewById(R.id.setting_media_format_layout);
		setting_download_manager_layout = (LinearLayout) findViewById(R.id.setting_download_manager_layout);
		setting_clear_media = (TextView) findViewById(R.id.setting_clear_media);
		setting_clear_play_record = (TextView) findViewById(R.id.setting_clear_play_record);
		setting_clear_media_path = (TextView) findViewById(R.id.setting_clear_media_path);
		setting_clear_media_all = (TextView) findViewById(R.id.setting_clear_media_all);

		setting_just_show_media_file_checkbox.setChecked(dataSetting
				.isJustShowMediaFile());

		setting_select_path_layout.setOnClickListener(onClickListener);
		setting_media_format_layout.setOnClickListener(onClickListener);
		setting_download_manager_layout.setOnClickListener(onClickListener);
		setting_clear_media.setOnClickListener(onClickListener);
		setting_clear_play_record.setOnClickListener(onClickListener);
		setting_clear_media_path.setOnClickListener(onClickListener);
		setting_clear_media_all.setOnClickListener(onClickListener);
		setting_just_show_media_file_checkbox
				.setOnCheckedChangeListener(onCheckedChangeListener);
		// ****************************************************************************
		
		//设置界面关于入口
		if (isOpenAbout) {
			setting_file_and_operation.setVisibility(View.GONE);
			setting_play.setVisibility(View.GONE);
			setting_media_and_download.setVisibility(View.GONE);
			initAbout();
			setting_about_customer_service.setVisibility(View.GONE);
			setting_about_business.setVisibility(View.GONE);
			setting_about_social.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 初始化数据
	 */
	void initData() {
		// The order of each array is the order of the stored setting indices, so changing the
		// order changes the meaning of saved values. languageKeySettingArray must stay in step
		// with the switch in changeLanguageConfig.
		localDataManager = LocalDataManager.getInstance(this);
		dataSetting = localDataManager.getSetting();
		homeKeySettingArray = new String[] {
				getString(R.string.setting_operation_suspension_window_play),
				getString(R.string.setting_operation_stop_play),
				getString(R.string.setting_operation_nothing_to_do),
				getString(R.string.setting_operation_play_audio) };
		languageKeySettingArray=new String[]{
				getString(R.string.setting_operation_language_default),
				getString(R.string.setting_operation_language_cn),
				getString(R.string.setting_operation_language_tw),
				getString(R.string.setting_operation_language_en),
				getString(R.string.setting_operation_language_ja),
				getString(R.string.setting_operation_language_pt),
				getString(R.string.setting_operation_language_da),
				getString(R.string.setting_operation_language_tr),
				getString(R.string.setting_operation_language_fi),
				getString(R.string.setting_operation_language_de),
				getString(R.string.setting_operation_language_nl),
				getString(R.string.setting_operation_language_vi),
				getString(R.string.setting_operation_language_es),
				getString(R.string.setting_operation_language_ru),
				getString(R.string.setting_operation_language_it),
				getString(R.string.setting_operation_language_uk),
				getString(R.string.setting_operation_language_sv),
				getString(R.string.setting_operation_language_in),
				getString(R.string.setting_operation_language_ar),
				getString(R.string.setting_operation_language_ko),
				getString(R.string.setting_operation_language_fr),
				getString(R.string.setting_operation_language_bg),
				getString(R.string.setting_operation_language_pl),
				getString(R.string.setting_operation_language_fa),
				getString(R.string.setting_operation_language_cs),
				getString(R.string.setting_operation_language_ro),
				getString(R.string.setting_operation_language_bn),
				getString(R.string.setting_operation_language_sr),
				getString(R.string.setting_operation_language_sk),
				getString(R.string.setting_operation_language_el),
				getString(R.string.setting_operation_language_hu),
		};
		volumeKeySettingArray = new String[] {
				getString(R.string.setting_play_volume_key_setting_volume),
				getString(R.string.setting_play_volume_key_setting_progress) };
		progressStyleArray = new String[] {
				getString(R.string.setting_play_progress_style_normal),
				getString(R.string.setting_play_progress_style_thumbnail) };
		brightnessSaveSettingArray = new String[] {
				getString(R.string.setting_play_save_volume_brightness_system),
				getString(R.string.setting_play_save_volume_brightness_single),
				getString(R.string.setting_play_save_volume_brightness_last) };
		screenRotationSettingArray = new String[] {
				getString(R.string.setting_play_screen_rotation_auto),
				getString(R.string.setting_play_screen_rotation_land),
				getString(R.string.setting_play_screen_rotation_por) };
		scanTypeSettingArray=new String[]{
				getString(R.string.setting_title_scan_type_all),
				getString(R.string.setting_title_scan_type_video),
				getString(R.string.setting_title_scan_type_audio)
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a second-level page, back returns to the main menu and consumes the key. Otherwise
		// the settings are saved and the result is set, and super then finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (PlayerInfo.getPlayerInfo(this).isUniversal()) {
				stop();
			} else if (!setting_main.isShown()) {
				back();
				return true;
			} else {
				stop();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 停止
	 */
	void stop() {
		// Saves settings and returns the three change flags to the caller on the launch intent, so
		// the caller knows whether to reload media data.
		localDataManager.saveSetting(this);
		Intent intent = getIntent();
		intent.putExtra(key_of_data_cleaned, hasDataCleared);
		intent.putExtra(key_of_media_format_changed, hasMediaFormatChanged);
		intent.putExtra(key_of_media_data_changed, hasMediaDataChanged);
		setResult(RESULT_OK, intent);
	}

	/**
	 * 返回
	 */
	void back() {
		// Returns from whichever second-level page is current to the main menu.
		setting_main.setVisibility(View.VISIBLE);
		currentSecondLevelView.setVisibility(View.GONE);
		title.setText(getString(R.string.setting_title));
	}

	/***
	 * 关于设置项
	 */
	void initAbout() {
		PlayerInfo playerInfo=new PlayerInfo(this);
		// Each initX hides the page that was open, shows its own page, and records it as current
		// so back() knows what to hide.
		currentSecondLevelView.setVisibility(View.GONE);
		setting_main.setVisibility(View.GONE);
		setting_about.setVisibility(View.VISIBLE);
		currentSecondLevelView = setting_about;
		setting_about_current_version_code.setText(playerInfo.versionName);
		setting_about_update_time.setText(playerInfo.publishTime);
		title.setText(getString(R.string.setting_main_about));
	}

	/**
	 * 文件浏览及操作设置
	 */
	void initFileAndOperation() {
		currentSecondLevelView.setVisibility(View.GONE);
		setting_main.setVisibility(View.GONE);
		setting_file_and_operation.setVisibility(View.VISIBLE);
		currentSecondLevelView = setting_file_and_operation;
		title.setText(getString(R.string.setting_main_file_and_operation));
	}

	/**
	 * 播放和字幕设置
	 */
	void initPlayAndSubtitle() {
		currentSecondLevelView.setVisibility(View.GONE);
		setting_main.setVisibility(View.GONE);
		setting_play.setVisibility(View.VISIBLE);
		currentSecondLevelView = setting_play;
		title.setText(getString(R.string.setting_main_player));
	}

	/**
	 * 媒体库和下载
	 */
	void initMediaAndDownload() {
		currentSecondLevelView.setVisibility(View.GONE);
		setting_main.setVisibility(View.GONE);
		setting_media_and_download.setVisibility(View.VISIBLE);
		currentSecondLevelView = setting_media_and_download;
		title.setText(getString(R.string.setting_main_media_and_download));
	}

	/**
	 * 帮助
	 */
	void initHelp() {
		Intent intent=new Intent(SettingActivity.this,FAQNewActivity.class);
		String url=null;
		String lang=Locale.getDefault().getLanguage();
		// The help page language follows the default locale: Chinese gets the Chinese page,
		// everything else the English one.
		if (lang.contains("zh")) {
			url="http://www.mediahub.example/help_new/faq_ch.html";
		}else{
			url="http://www.mediahub.example/help_new/faq_en.html";
		}
		
		if (url!=null) {
			intent.putExtra("data_url_key", url);
			startActivity(intent);
		}
	}
	/**
	 * 更新日志
	 */
	void initChangelog() {
		Intent intent=new Intent(SettingActivity.this,FAQNewActivity.class);
		String url=null;
		url="http://mediahub.example/index.php?m=soft&a=update";
		
		if (url!=null) {
			intent.putExtra("data_url_key", url);
			startActivity(intent);
		}
	}

	/**
	 * 反馈
	 */
	void initFeedback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	/**
	 * 清除所有缩略图
	 */
	void cleanAllThumbnails() {
		// When thumb_path is still null, getThumbPath is called first. Its return value is unused,
		// and thumb_path is read afterwards.
		if (MediaLibrary.thumb_path == null) {
			MediaLibrary.getThumbPath("test");
		}
		File files[] = new File(MediaLibrary.thumb_path).listFiles();
		// listFiles returns null when the directory is missing or unreadable, so there is nothing
		// to delete.
		if (files == null) {
			return;
		}
		// Only direct entries are deleted. A subdirectory is removed only if it is empty, because
		// File.delete fails on a non-empty directory.
		for (File file : files) {
			file.delete();
		}
	}
	/**
	 * 更新新版本检测提醒
	 */
	void updateNewVersionNotify(){
		// Nothing changes when either version is unknown (-1). Otherwise the label shows whether
		// the saved update is newer than the installed build.
		if (!(versionCode==-1||dataSetting.getDataUpdate().appVersion==-1)) {
			if (versionCode < dataSetting.getDataUpdate().appVersion) {
				setting_about_check_new_version
						.setText(getString(R.string.setting_about_got_new_version));
				setting_about_check_new_version.setTextColor(getResources()
						.getColor(R.color.setting_got_new_color_orange));
			} else {
				setting_about_check_new_version
					.setText(getString(R.string.setting_about_is_newest));
				setting_about_check_new_version.setTextColor(getResources()
						.getColor(R.color.dialog_video_cut_notify_grey));
			}
		}
	}
	/**
	 * 开启网页下载最新版本
	 * @param dataUpdate 新版本数据
	 */
	void downloadNewVersion(DataUpdate dataUpdate){
		// If no activity can open the first download URL, the second URL is tried. The toast is
		// shown only when one of them started.
		try {
			Intent intent1 = new Intent("android.intent.action.VIEW");
			intent1.setData(Uri.parse(dataUpdate.downloadUrl1));
			startActivity(intent1);
		} catch (Exception e) {
			try{
				Intent intent2 = new Intent("android.intent.action.VIEW");
				intent2.setData(Uri.parse(dataUpdate.downloadUrl2));
				startActivity(intent2);
			}catch(Exception e2){
				return;
			}
		}
		Toast.makeText(this, getString(R.string.setting_about_start_download_new_version),Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示清除媒体文件对话框
	 * 
	 * @param msg
	 *            提示文字
	 * @param clearType
	 *            清除类型
	 */
	void showClearDialog(String msg, int clearType) {
		// Remembered for dialogActionListener, which runs after the user confirms. Only one
		// pending clear type is kept.
		this.clearType = clearType;
		DialogDelete deleteDialog = new DialogDelete(this);
		deleteDialog.setMessage(msg);
		deleteDialog.setDialogActionListener(dialogActionListener);
		deleteDialog.showDialog();
	}

	/**
	 * 开启微博
	 */
	void openMicroblog() {
		Intent uriIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(getString(R.string.setting_about_microblog_)));
		startActivity(uriIntent);
	}

	/**
	 * 开启facebook
	 */
	void openFacebook() {
		Intent intent = null;
		try {
			// The lookup throws when the Facebook app is not installed, and that switches the link
			// to the web page.
			getPackageManager().getPackageInfo("com.facebook.katana", 0);
			intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://profile/100000000000000"));
		} catch (Exception e) {
			intent = new Intent("android.intent.action.VIEW",
					Uri.parse("https://www.facebook.com/ExampleMediaHub"));
		}
		try {
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	void openTwitter() {
		Intent twitterIntent = null;
		try {
			// The Twitter app link is used only when the app is installed; otherwise the web
			// profile opens.
			getPackageManager().getPackageInfo("com.twitter.android", 0);
			twitterIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("twitter://user?screen_name=" + "examplemediahub"));
		} catch (Exception e) {
			twitterIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("https://twitter.com/" + "examplemediahub"));
		}
		try {
			startActivity(twitterIntent);
		} catch (Exception e) {

		}
	}

	/* 开启google plus */
	void openGooglePlus() {
		Intent intent = null;
		// If the Google+ app activity cannot be started, the web page opens instead.
		try {
			intent = new Intent("android.intent.action.VIEW");
			intent.setClassName("com.google.android.apps.plus",
					"com.google.android.apps.plus.phone.UrlGatewayActivity");
			intent.putExtra("customAppUri", "100000000000000000000");
			startActivity(intent);
		} catch (Exception e) {
			Uri uri = Uri
					.parse("https://plus.google.com/100000000000000000000/posts");
			startActivity(new Intent("android.intent.action.VIEW", uri));
		}
		try {
			startActivity(intent);
		} catch (Exception e) {

		}
	}

}
