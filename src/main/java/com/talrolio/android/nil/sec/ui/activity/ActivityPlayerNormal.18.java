package com.talrolio.android.nil.sec.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * Player screen that keeps the more-menu, settings, scale-mode and A-B repeat panels in step with
 * the stored settings. Each change method first resets every option to unselected, then highlights
 * the one that matches the current value.
 */
public class ActivityPlayerNormal extends ActivityPlayerBase {
	TextView player_scale_full_screen, player_scale_origin, player_scale_16, player_scale_4, player_scale_crop,
			player_scale_stretch, player_scale_custom;
	ImageView player_more_menu_no_loop, player_more_menu_loop_list, player_more_menu_loop_single,
			player_more_menu_loop_random, player_more_menu_single_play;
	TextView player_more_menu_loop_title;
	TextView setting_background_play, setting_background_play_after_screen_off, setting_background_play_close, setting_background_play_tip;
	TextView setting_play_volume_key_setting_volume, setting_play_volume_key_setting_progress;
	TextView setting_play_save_volume_brightness_single, setting_play_save_volume_brightness_system, setting_play_save_volume_brightness_last;
	TextView speed_apply_to_single_video, speed_apply_to_all_video, speed_apply_to_no_video, speed_apply_tip;
	ImageView setting_play_screen_rotation_forbidden, setting_play_screen_rotation_auto, setting_play_screen_rotation_portrait,
			setting_play_screen_rotation_landscape;
	/**
	 * Landscape only: remembers whether the quick-seek view was open, so closing A-B mode can
	 * bring it back.
	 */
	boolean isFloatWindowMode = false, isQuickSeekViewShowing = false;
	AbSeekBar mAbSeekBar;
	TextView player_normal_ab_time_value, player_normal_a_value, player_normal_b_value;
	ImageView player_normal_fast_forward;
	LinearLayout player_scale_mode_layout, player_normal_quick_seek_layout, player_normal_ab_layout,
			player_ab_seek_layout;
	View player_scale_mode_view, player_scale_mode_space;
	/**
	 * A point (in seconds) that resetAbSeekBarProgress last sought to. Because it starts at 0, an
	 * A point of 0 causes no initial seek.
	 */
	int last_recyle_partly_start_time = 0;


	/**
	 * Highlights the icon for lastPlayerLoopMode, but stores playerLoopMode. Values: 0 list play,
	 * 1 list loop, 2 random, 3 single loop, 5 single play. Any other value leaves every icon
	 * unselected and the title unchanged.
	 */
	void changeLoopModeView() {
		player_more_menu_no_loop.setImageResource(R.drawable.play_more_btn_list_listplay_n);
		player_more_menu_loop_list.setImageResource(R.drawable.play_more_btn_list_loop_n);
		player_more_menu_loop_single.setImageResource(R.drawable.play_more_btn_list_loop_single_n);
		player_more_menu_single_play.setImageResource(R.drawable.play_more_btn_list_play_single_n);
		player_more_menu_loop_random.setImageResource(R.drawable.play_more_btn_list_loop_stochastic_n);
		switch (lastPlayerLoopMode) {
		case 0:
			player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_default));
			player_more_menu_no_loop.setImageResource(R.drawable.play_more_btn_list_listplay_p);
			break;
		case 1:
			player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_list));
			player_more_menu_loop_list.setImageResource(R.drawable.play_more_btn_list_loop_p);
			break;
		case 3:
			player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_single));
			player_more_menu_loop_single.setImageResource(R.drawable.play_more_btn_list_loop_single_p);
			break;
		case 2:
			player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_random));
			player_more_menu_loop_random.setImageResource(R.drawable.play_more_btn_list_loop_stochastic_p);
			break;
		case 5:
			player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_single_play));
			player_more_menu_single_play.setImageResource(R.drawable.play_more_btn_list_play_single_p);
			break;
		}
		// mode 4 is not stored in the settings
		if (playerLoopMode != 4) {
			dataSetting.setPlayerLoopMode(playerLoopMode);
		}

	}

	/**
	 * Modes: 0 auto, 1 landscape, 2 portrait, 3 forbidden. An unknown mode shows nothing selected
	 * but is still stored.
	 */
	void changeRotationModeView(int mode) {
		setting_play_screen_rotation_auto.setImageResource(R.drawable.play_more_set_btn_rotation_auto_n);
		setting_play_screen_rotation_portrait.setImageResource(R.drawable.play_more_set_btn_rotation_vertical_n);
		setting_play_screen_rotation_landscape.setImageResource(R.drawable.play_more_set_btn_rotation_infeed_n);
		setting_play_screen_rotation_forbidden.setImageResource(R.drawable.play_more_set_btn_rotation_prohibit_n);
		switch (mode) {
		case 0:
			setting_play_screen_rotation_auto.setImageResource(R.drawable.play_more_set_btn_rotation_auto_p);
			break;
		case 1:
			setting_play_screen_rotation_landscape.setImageResource(R.drawable.play_more_set_btn_rotation_infeed_p);
			break;
		case 2:
			setting_play_screen_rotation_portrait.setImageResource(R.drawable.play_more_set_btn_rotation_vertical_p);
			break;
		case 3:
			setting_play_screen_rotation_forbidden.setImageResource(R.drawable.play_more_set_btn_rotation_prohibit_p);
			break;
		}
		dataSetting.setScreenRotationSettingIndex(mode);
	}

	/**
	 * Modes: 0 means the volume keys change volume, 1 means they change progress.
	 */
	void changeVolumeKeySettingView(int mode) {
		setting_play_volume_key_setting_volume.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_play_volume_key_setting_volume.setBackgroundResource(R.color.transparent);
		setting_play_volume_key_setting_progress.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_play_volume_key_setting_progress.setBackgroundResource(R.color.transparent);
		switch (mode) {
		case 0:
			setting_play_volume_key_setting_volume.setTextColor(getResources().getColor(R.color.main_color));
			setting_play_volume_key_setting_volume.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 1:
			setting_play_volume_key_setting_progress.setTextColor(getResources().getColor(R.color.main_color));
			setting_play_volume_key_setting_progress.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		}
		dataSetting.setVolumeKeySettingIndex(mode);
	}

	void changeHomeKeySettingView(int mode) {
		dataSetting.setHomeKeySettingIndex(mode);
	}

	/**
	 * Modes: 0 system, 1 per video, 2 last used. This differs from the order the fields are
	 * declared in.
	 */
	void changeVolumeBrightnessSaveSettingView(int mode) {
		setting_play_save_volume_brightness_system.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_play_save_volume_brightness_system.setBackgroundResource(R.color.transparent);
		setting_play_save_volume_brightness_single.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_play_save_volume_brightness_single.setBackgroundResource(R.color.transparent);
		setting_play_save_volume_brightness_last.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_play_save_volume_brightness_last.setBackgroundResource(R.color.transparent);
		switch (mode) {
		case 0:
			setting_play_save_volume_brightness_system.setTextColor(getResources().getColor(R.color.main_color));
			setting_play_save_volume_brightness_system.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 1:
			setting_play_save_volume_brightness_single.setTextColor(getResources().getColor(R.color.main_color));
			setting_play_save_volume_brightness_single.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 2:
			setting_play_save_volume_brightness_last.setTextColor(getResources().getColor(R.color.main_color));
			setting_play_save_volume_brightness_last.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		}
		dataSetting.setBrightnessSaveSettingIndex(mode);
	}

	/**
	 * Saving speed per video takes precedence: when isSavePlaySpeed is set, "single video" is
	 * highlighted whatever isUseSameSpeed says. The tip is cleared first so that no stale text
	 * remains.
	 */
	void changeSpeedSaveSettingView() {
		speed_apply_to_no_video.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		speed_apply_to_no_video.setBackgroundResource(R.color.transparent);
		speed_apply_to_all_video.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		speed_apply_to_all_video.setBackgroundResource(R.color.transparent);
		speed_apply_to_single_video.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		speed_apply_to_single_video.setBackgroundResource(R.color.transparent);

		speed_apply_tip.setText("");
		// Neither flag is set, so no speed is carried over. Return early so the later check cannot
		// override this.
		if (!dataSetting.isSavePlaySpeed() && !dataGlobalSetting.isUseSameSpeed()) {
			speed_apply_to_no_video.setTextColor(getResources().getColor(R.color.main_color));
			speed_apply_to_no_video.setBackgroundResource(R.drawable.btn_rectangle_green);
			speed_apply_tip.setText(getResources().getString(R.string.dialog_speed_apply_to_no_video_tip));
			return;
		} else if (dataGlobalSetting.isUseSameSpeed() && !dataSetting.isSavePlaySpeed()) {
			speed_apply_to_all_video.setTextColor(getResources().getColor(R.color.main_color));
			speed_apply_to_all_video.setBackgroundResource(R.drawable.btn_rectangle_green);
			speed_apply_tip.setText(getResources().getString(R.string.dialog_speed_apply_to_all_video_tip));
		}
		if (dataSetting.isSavePlaySpeed()) {
			speed_apply_to_single_video.setTextColor(getResources().getColor(R.color.main_color));
			speed_apply_to_single_video.setBackgroundResource(R.drawable.btn_rectangle_green);
			speed_apply_tip.setText(getResources().getString(R.string.dialog_speed_apply_to_single_video_tip));
		}
	}

	/**
	 * Both flags can be set together. Both buttons are then highlighted, and the tip shows the
	 * background-play text because that branch runs last.
	 */
	void changeBackgroundPlaySettingView() {
		setting_background_play_after_screen_off.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_background_play_after_screen_off.setBackgroundResource(R.color.transparent);
		setting_background_play.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_background_play.setBackgroundResource(R.color.transparent);
		setting_background_play_close.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
		setting_background_play_close.setBackgroundResource(R.color.transparent);
		setting_background_play_tip.setText("");
		if (!dataSetting.isPlayAfterScreenOff() && !dataSetting.isBackgroundPlay()) {
			setting_background_play_close.setTextColor(getResources().getColor(R.color.main_color));
			setting_background_play_close.setBackgroundResource(R.drawable.btn_rectangle_green);
			// The tip is hidden only in the "off" state. The other branches must set it visible
			// again.
			setting_background_play_tip.setVisibility(View.GONE);
			return;
		}
		if (dataSetting.isPlayAfterScreenOff()) {
			setting_background_play_after_screen_off.setTextColor(getResources().getColor(R.color.main_color));
			setting_background_play_after_screen_off.setBackgroundResource(R.drawable.btn_rectangle_green);
			setting_background_play_tip.setVisibility(View.VISIBLE);
			setting_background_play_tip.setText(getResources().getString(R.string.setting_background_play_after_screen_off_tip));
		}
		if (dataSetting.isBackgroundPlay()) {
			setting_background_play.setTextColor(getResources().getColor(R.color.main_color));
			setting_background_play.setBackgroundResource(R.drawable.btn_rectangle_green);
			setting_background_play_tip.setVisibility(View.VISIBLE);
			setting_background_play_tip.setText(getResources().getString(R.string.setting_background_play_tip));
		}
	}

	/**
	 * Sends the user to the home screen, then switches playback to the floating window unless it
	 * is already in that mode. This way playback continues.
	 */
	void simulateHomeKey() {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		startActivity(homeIntent);
		if (!isFloatWindowMode) {
			LocalDataLib.getInstance(this).addCustomEvent("event_key_button_floating_window_bybtn", 1, 0);
			changeToFloatPlayer();
		}
	}

	// playerState: 0 = playing, 1 = paused
	@Override
	public void handleMediaButtonAction(int keyCode,long timeLen) {
		// playerState 0 is playing and 1 is paused. Any other state makes the play/pause keys do
		// nothing.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HEADSETHOOK: {
			// A hook press held for 1500 or more (timeLen) skips to the next item. A shorter press
			// toggles play and pause.
			if (timeLen >= 1500) {
				playNextOrPre(true);
			} else {
				if (playerState == 1) {
					startPlay();
				} else if (playerState == 0) {
					pausePlay();
				}
			}
		}
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			// Explicit play and pause keys act only when they would change the state, so a
			// repeated key is ignored.
			if (playerState == 1) {
				startPlay();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			stopPlay();
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			if (playerState == 1) {
				startPlay();
			} else if (playerState == 0) {
				pausePlay();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			if (playerState == 0) {
				pausePlay();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			// Goes through the on-screen button's click handler, so the key behaves exactly like a
			// tap.
			player_normal_fast_forward.performClick();
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			playNextOrPre(true);
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			playNextOrPre(false);
			break;
		}
	}

	void initAbSeekBarView() {
		player_normal_ab_loop_layout = (RelativeLayout) findViewById(R.id.player_normal_ab_loop_layout);
		player_normal_ab_layout = (LinearLayout) findViewById(R.id.player_normal_ab_layout);
		player_ab_seek_layout = (LinearLayout) findViewById(R.id.player_ab_seek_layout);
		player_normal_ab_time_value = (TextView) findViewById(R.id.player_normal_ab_time_value);
		player_normal_a_value = (TextView) findViewById(R.id.player_normal_a_value);
		player_normal_b_value = (TextView) findViewById(R.id.player_normal_b_value);
		// A and B labels always use the orange A-B style, unlike the green used for selected
		// options elsewhere.
		player_normal_a_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
		player_normal_b_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
		player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
		player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
		mAbSeekBar = (AbSeekBar) findViewById(R.id.abmaskview);
		mAbSeekBar.setListener(mABSeekBarListener);
		player_ab_seek_layout.setOnClickListener(mOnClickListener);
		player_normal_ab_layout.setOnClickListener(mOnClickListener);
		player_normal_a_value.setOnClickListener(mOnClickListener);
		player_normal_b_value.setOnClickListener(mOnClickListener);
	}

	void initAbSeekBar() {
		// A-B times are kept in seconds; they are multiplied by 1000 for display. For example, 75
		// s shows as 75000 ms formatted.
		String value = GlobalUtils.playtime2Display(recyle_partly_start_time * 1000) + "~"
				+ GlobalUtils.playtime2Display(recyle_partly_end_time * 1000);
		player_normal_ab_time_value.setText(value);
		// Falls back to the video view when the duration is not known yet (0 or below).
		if (durationTime <= 0) {
			durationTime = mMoboVideoView.getDuration();
		}
		// The seek bar works in seconds. For example, a duration of 90000 ms becomes 90.
		mAbSeekBar.setDuration((long) (durationTime / 1000));
		mAbSeekBar.setAPointTime(recyle_partly_start_time);
		mAbSeekBar.setBPointTime(recyle_partly_end_time);
	}

	// A point is the current position; B point depends on the video length (times in seconds)
	void caculateAbTime() {
		// Integer division truncates, so a position of 61999 ms gives an A point of 61 s.
		recyle_partly_start_time = mMoboVideoView.getCurrentPosition() / 1000;
		// A video under 2 minutes loops up to its end. Example: 100 s gives B = 100.
		if (mMoboVideoView.getDuration() / 1000 < 2 * 60) {
			recyle_partly_end_time = mMoboVideoView.getDuration() / 1000;
		} else if (mMoboVideoView.getDuration() / 1000 >= 2 * 60 && mMoboVideoView.getDuration() / 1000 <= 5 * 60) {
			if (mMoboVideoView.getDuration() - mMoboVideoView.getCurrentPosition() < 60 * 1000) {
				recyle_partly_end_time = mMoboVideoView.getDuration() / 1000;
			} else {
				recyle_partly_end_time = mMoboVideoView.getCurrentPosition() / 1000 + 1 * 60;
			}
		} else if (mMoboVideoView.getDuration() / 1000 > 5 * 60) {
			if (mMoboVideoView.getDuration() - mMoboVideoView.getCurrentPosition() < 5 * 60 * 1000) {
				recyle_partly_end_time = mMoboVideoView.getDuration() / 1000;
			} else {
				recyle_partly_end_time = mMoboVideoView.getCurrentPosition() / 1000 + 5 * 60;
			}
		}
	}

	/**
	 * While A-B mode is open, the regular seek, seek-info and quick-seek views are hidden.
	 */
	void changeToAB(boolean isOpened) {
		if (isOpened) {
			player_normal_ab_loop_layout.setVisibility(View.VISIBLE);
			player_ab_seek_layout.setVisibility(View.VISIBLE);
			player_normal_seek_info_layout.setVisibility(View.GONE);
			player_normal_quick_seek_layout.setVisibility(View.GONE);
			player_normal_seek_layout.setVisibility(View.GONE);
		} else {
			player_normal_ab_loop_layout.setVisibility(View.GONE);
			player_ab_seek_layout.setVisibility(View.GONE);
			// In portrait the quick-seek view is never restored. In landscape it goes back to its
			// last state.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				exchangeQuickViewVisible(false);
			} else {
				exchangeQuickViewVisible(isQuickSeekViewShowing);
			}
		}
	}

	void resetAbSeekBarProgress() {
		// Seeks only when A has changed since the last call. Repeated calls therefore do not keep
		// jumping back to A.
		if (mMoboVideoView != null && last_recyle_partly_start_time != recyle_partly_start_time) {
			last_recyle_partly_start_time = recyle_partly_start_time;
			seekTo(recyle_partly_start_time);
			mAbSeekBar.setProgress(recyle_partly_start_time);
		}
		// Once playback reaches or passes B, the position and the bar are set to B.
		if (mMoboVideoView != null && mMoboVideoView.isPlaying() && mMoboVideoView.getCurrentPosition() / 1000 >= recyle_partly_end_time) {
			seekTo(recyle_partly_end_time);
			mAbSeekBar.setProgress(recyle_partly_end_time);
		}
	}

	void initScaleModeView() {
		player_scale_mode_view = findViewById(R.id.player_scale_mode_view);
		player_scale_mode_space = findViewById(R.id.player_scale_mode_space);
		player_scale_mode_layout = (LinearLayout) findViewById(R.id.player_scale_mode_layout);
		player_scale_full_screen = (TextView) findViewById(R.id.player_scale_full_screen);
		player_scale_origin = (TextView) findViewById(R.id.player_scale_origin);
		player_scale_16 = (TextView) findViewById(R.id.player_scale_16);
		player_scale_4 = (TextView) findViewById(R.id.player_scale_4);
		player_scale_crop = (TextView) findViewById(R.id.player_scale_crop);
		player_scale_stretch = (TextView) findViewById(R.id.player_scale_stretch);
		player_scale_custom = (TextView) findViewById(R.id.player_scale_custom);
		// The empty space and the panel itself also take clicks, so they share the panel's click
		// handling.
		player_scale_mode_space.setOnClickListener(mOnClickListener);
		player_scale_mode_layout.setOnClickListener(mOnClickListener);
		player_scale_full_screen.setOnClickListener(mOnClickListener);
		player_scale_origin.setOnClickListener(mOnClickListener);
		player_scale_16.setOnClickListener(mOnClickListener);
		player_scale_4.setOnClickListener(mOnClickListener);
		player_scale_crop.setOnClickListener(mOnClickListener);
		player_scale_stretch.setOnClickListener(mOnClickListener);
		player_scale_custom.setOnClickListener(mOnClickListener);
		// The scale panel always starts hidden.
		player_scale_mode_view.setVisibility(View.GONE);
	}

	/**
	 * Unselected options here use white text instead of the settings panels' unselected color.
	 */
	void changeScaleModeView() {
		player_scale_full_screen.setTextColor(getResources().getColor(R.color.white));
		player_scale_full_screen.setBackgroundResource(R.color.transparent);
		player_scale_origin.setTextColor(getResources().getColor(R.color.white));
		player_scale_origin.setBackgroundResource(R.color.transparent);
		player_scale_16.setTextColor(getResources().getColor(R.color.white));
		player_scale_16.setBackgroundResource(R.color.transparent);
		player_scale_4.setTextColor(getResources().getColor(R.color.white));
		player_scale_4.setBackgroundResource(R.color.transparent);
		player_scale_crop.setTextColor(getResources().getColor(R.color.white));
		player_scale_crop.setBackgroundResource(R.color.transparent);
		player_scale_stretch.setTextColor(getResources().getColor(R.color.white));
		player_scale_stretch.setBackgroundResource(R.color.transparent);
		player_scale_custom.setTextColor(getResources().getColor(R.color.white));
		player_scale_custom.setBackgroundResource(R.color.transparent);
		// playerDisplayMode values: 0 full screen, 1 stretch, 2 crop, 3 original, 4 custom, 5 for
		// player_scale_16, 6 for player_scale_4. Any other value leaves all options unselected.
		switch (playerDisplayMode) {
		case 0:
			player_scale_full_screen.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_full_screen.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 3:
			player_scale_origin.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_origin.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 5:
			player_scale_16.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_16.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 6:
			player_scale_4.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_4.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 2:
			player_scale_crop.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_crop.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 1:
			player_scale_stretch.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_stretch.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		case 4:
			player_scale_custom.setTextColor(getResources().getColor(R.color.main_color));
			player_scale_custom.setBackgroundResource(R.drawable.btn_rectangle_green);
			break;
		}
	}

}
