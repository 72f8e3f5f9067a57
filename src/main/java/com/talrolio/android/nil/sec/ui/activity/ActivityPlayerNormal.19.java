package com.talrolio.android.nil.sec.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talrolio.android.nil.sec.ui.view.SpeedSeekBar;
import com.talrolio.android.nil.sec.ui.view.VerticalScrollView;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import java.text.DecimalFormat;

/**
 * Player activity: wires up the player's more-menu views, speed, loop,
 * rotation and setting controls, and refreshes their state.
 */
public class ActivityPlayerNormal extends ActivityPlayerBase {

    LinearLayout player_more_menu_soft_play,
            player_more_menu_image_flip, player_more_menu_loop_ab,
            player_more_menu_timed_close, player_more_menu_surface_rotation,
            player_more_menu_float_player, player_more_menu_speech_to_text;

    /**
     * Icon backgrounds switched between on and off drawables by changeMoreMenuView.
     */
    ImageView player_more_menu_soft_play_icon, player_more_menu_image_flip_icon;

    LinearLayout player_more_menu_top;

    TextView player_speed_seekbar_text, speed_restore, speed_set;

    LinearLayout setting_play_long_click_to_prve_layout,
            setting_fast_forward_time_layout, speed_quick_switch_ly,
            setting_play_soft_decodec_default_layout,
            setting_play_save_record_layout, setting_play_background_layout,
            setting_play_home_to_float_window_layout,
            setting_play_play_automatically_layout;

    SpeedSeekBar player_speed_seekbar;

    VerticalScrollView player_more_menu_scrollview;

    CheckBox setting_play_close_screen_rotation_checkbox,
            setting_forward_rewind_longpress_checkbox,
            setting_play_btn_longpress_checkbox,
            setting_operation_bar_auto_hide_checkbox,
            setting_lock_btn_hide_checkbox, setting_play_save_play_time_checkbox,
            setting_operation_home_key_float_player_checkbox,
            setting_soft_default_checkbox, setting_play_automatically_checkbox,
            setting_play_show_play_time;

    TextView setting_play_save_ratio_by_default, setting_play_save_ratio_by_last;
    ImageView setting_play_long_click_to_prve_sep,
            setting_play_soft_decodec_default_sep,
            setting_play_save_record_sep, setting_play_background_sep,
            setting_play_home_to_float_window_sep;

    LinearLayout setting_speed_jump_interval;

    ImageView player_more_menu_close, player_more_menu_no_loop,
            player_more_menu_loop_list, player_more_menu_loop_single,
            player_more_menu_single_play, player_more_menu_loop_random;

    ImageView setting_play_screen_rotation_auto,
            setting_play_screen_rotation_portrait,
            setting_play_screen_rotation_landscape,
            setting_play_screen_rotation_forbidden;

    TextView setting_play_volume_key_setting_volume,
            setting_play_volume_key_setting_progress,
            setting_fast_forward_time, setting_background_play_after_screen_off,
            setting_background_play, setting_background_play_close;

    TextView speed_jump_interval;

    TextView speed_apply_to_no_video, speed_apply_to_all_video,
            speed_apply_to_single_video, speed_apply_tip;

    TextView setting_lock_btn_hide_tip;

    CheckBox speed_quick_switch;

    TextView setting_play_save_volume_brightness_system,
            setting_play_save_volume_brightness_single,
            setting_play_save_volume_brightness_last, setting_background_play_tip;

    TextView player_more_menu_play, player_more_menu_setting;

    TextView player_more_menu_soft_play_text, player_more_menu_image_flip_text;

    /**
     * Underline bars under the two tabs, filled with main_color for the active tab and transparent
     * for the other.
     */
    View player_more_menu_play_bar, player_more_menu_setting_bar;

    View player_more_menu_play_layout, player_more_menu_setting_layout;

    TextView player_more_menu_timed_close_title;

    /**
     * The starting playback speed is 1x. It is pushed to the speed bar both at setup and on every
     * menu refresh.
     */
    float playSpeed = 1f;

    /**
     * A value <= 0, together with isClosedAfterCurrentOne, means closing is tied to the end of the
     * current video rather than to a countdown.
     */
    int closedTime;

    TextView player_more_menu_loop_title;

    /**
     * Checked with closedTime when choosing the timed-close title text.
     */
    boolean isClosedAfterCurrentOne = false;

    // 滚动时重置控制栏的自动隐藏计时
    VerticalScrollView.ScrollListener mScrollListener = new VerticalScrollView.ScrollListener() {
        @Override
        public void onScrolled(int l, int t, int oldl, int oldt) {
            resetUIControllerTime();
        }
    };

    /**
     * Binds every more-menu and setting view, sets the initial speed bar and auto-play state, then
     * registers the click, check and scroll listeners. It must run before changeMoreMenuView,
     * which reads all of these fields. All buttons share mOnClickListener, and all checkboxes
     * share onCheckedChangeListener, so those handlers must tell views apart by identity.
     */
    void initMoreMenuView() {
        // 初始化参数
        player_more_menu_space = findViewById(R.id.player_more_menu_space);
        player_more_menu_top = (LinearLayout) findViewById(R.id.player_more_menu_top);
        player_more_menu_play = (TextView) findViewById(R.id.player_more_menu_play);
        player_more_menu_setting = (TextView) findViewById(R.id.player_more_menu_setting);
        player_more_menu_play_bar = findViewById(R.id.player_more_menu_play_bar);
        player_more_menu_setting_bar = findViewById(R.id.player_more_menu_setting_bar);
        player_more_menu_close = (ImageView) findViewById(R.id.player_more_menu_close);
        player_more_menu_scrollview = (VerticalScrollView) findViewById(R.id.player_more_menu_scrollview);
        player_more_menu_play_layout = (View) findViewById(R.id.player_more_menu_play_layout);
        player_more_menu_setting_layout = (View) findViewById(R.id.player_more_menu_setting_layout);
        player_more_menu_soft_play = (LinearLayout) findViewById(R.id.player_more_menu_soft_play);
        player_more_menu_image_flip = (LinearLayout) findViewById(R.id.player_more_menu_image_flip);
        player_more_menu_soft_play_icon = (ImageView) findViewById(R.id.player_more_menu_soft_play_icon);
        player_more_menu_image_flip_icon = (ImageView) findViewById(R.id.player_more_menu_image_flip_icon);
        player_more_menu_soft_play_text = (TextView) findViewById(R.id.player_more_menu_soft_play_text);
        player_more_menu_image_flip_text = (TextView) findViewById(R.id.player_more_menu_image_flip_text);
        player_more_menu_loop_ab = (LinearLayout) findViewById(R.id.player_more_menu_loop_ab);
        player_more_menu_timed_close = (LinearLayout) findViewById(R.id.player_more_menu_timed_close);
        player_more_menu_timed_close_title = (TextView) findViewById(R.id.player_more_menu_timed_close_title);
        player_more_menu_surface_rotation = (LinearLayout) findViewById(R.id.player_more_menu_surface_rotation);
        player_more_menu_float_player = (LinearLayout) findViewById(R.id.player_more_menu_float_player);
        player_more_menu_speech_to_text = (LinearLayout) findViewById(R.id.player_more_menu_speech_to_text);
        // Runs only after player_more_menu_speech_to_text has been bound just above, so that view
        // is already assigned when this is called.
        updateSpeechToTextEntries();
        player_speed_seekbar_text = (TextView) findViewById(R.id.player_speed_seekbar_text);
        player_speed_seekbar = (SpeedSeekBar) findViewById(R.id.player_speed_seekbar);
        // The 8.0 upper bound is applied before the current speed is set on the bar.
        player_speed_seekbar.setProgressMax(8.0f);
        player_speed_seekbar.setProgress(playSpeed);
        // The listener is attached only after the initial progress has been set.
        player_speed_seekbar
                .setOnSeekBarChangeListener(mSpeedSeekBarChangeListener);
        speed_restore = (TextView) findViewById(R.id.speed_restore);
        speed_set = (TextView) findViewById(R.id.speed_set);
        setting_speed_jump_interval = (LinearLayout) findViewById(R.id.setting_speed_jump_interval);
        speed_jump_interval = (TextView) findViewById(R.id.speed_jump_interval);
        speed_quick_switch_ly = (LinearLayout) findViewById(R.id.speed_quick_switch_ly);
        speed_quick_switch = (CheckBox) findViewById(R.id.speed_quick_switch);
        speed_apply_to_no_video = (TextView) findViewById(R.id.speed_apply_to_no_video);
        speed_apply_to_all_video = (TextView) findViewById(R.id.speed_apply_to_all_video);
        speed_apply_to_single_video = (TextView) findViewById(R.id.speed_apply_to_single_video);
        speed_apply_tip = (TextView) findViewById(R.id.speed_apply_tip);
        // loop
        player_more_menu_loop_title = (TextView) findViewById(R.id.player_more_menu_loop_title);
        player_more_menu_no_loop = (ImageView) findViewById(R.id.player_more_menu_no_loop);
        player_more_menu_loop_list = (ImageView) findViewById(R.id.player_more_menu_loop_list);
        player_more_menu_loop_single = (ImageView) findViewById(R.id.player_more_menu_loop_single);
        player_more_menu_single_play = (ImageView) findViewById(R.id.player_more_menu_single_play);
        player_more_menu_loop_random = (ImageView) findViewById(R.id.player_more_menu_loop_random);

        // setting
        setting_play_screen_rotation_auto = (ImageView) findViewById(R.id.setting_play_screen_rotation_auto);
        setting_play_screen_rotation_portrait = (ImageView) findViewById(R.id.setting_play_screen_rotation_portrait);
        setting_play_screen_rotation_landscape = (ImageView) findViewById(R.id.setting_play_screen_rotation_landscape);
        setting_play_screen_rotation_forbidden = (ImageView) findViewById(R.id.setting_play_screen_rotation_forbidden);
        setting_play_volume_key_setting_volume = (TextView) findViewById(R.id.setting_play_volume_key_setting_volume);
        setting_play_volume_key_setting_progress = (TextView) findViewById(R.id.setting_play_volume_key_setting_progress);
        setting_fast_forward_time_layout = (LinearLayout) findViewById(R.id.setting_fast_forward_time_layout);
        setting_fast_forward_time = (TextView) findViewById(R.id.setting_fast_forward_time);
        setting_background_play_after_screen_off = (TextView) findViewById(R.id.setting_background_play_after_screen_off);
        setting_background_play = (TextView) findViewById(R.id.setting_background_play);
        setting_background_play_close = (TextView) findViewById(R.id.setting_background_play_close);
        setting_background_play_tip = (TextView) findViewById(R.id.setting_background_play_tip);

        setting_play_close_screen_rotation_checkbox = (CheckBox) findViewById(R.id.setting_play_close_screen_rotation_checkbox);
        setting_forward_rewind_longpress_checkbox = (CheckBox) findViewById(R.id.setting_forward_rewind_longpress_checkbox);
        setting_play_btn_longpress_checkbox = (CheckBox) findViewById(R.id.setting_play_btn_longpress_checkbox);
        setting_operation_bar_auto_hide_checkbox = (CheckBox) findViewById(R.id.setting_operation_bar_auto_hide_checkbox);
        setting_lock_btn_hide_checkbox = (CheckBox) findViewById(R.id.setting_lock_btn_hide_checkbox);
        setting_lock_btn_hide_tip = (TextView) findViewById(R.id.setting_lock_btn_hide_tip);
        setting_operation_home_key_float_player_checkbox = (CheckBox) findViewById(R.id.setting_operation_home_key_float_player_checkbox);
        setting_play_save_volume_brightness_system = (TextView) findViewById(R.id.setting_play_save_volume_brightness_system);
        setting_play_save_volume_brightness_single = (TextView) findViewById(R.id.setting_play_save_volume_brightness_single);
        setting_play_save_volume_brightness_last = (TextView) findViewById(R.id.setting_play_save_volume_brightness_last);
        setting_play_save_play_time_checkbox = (CheckBox) findViewById(R.id.setting_play_save_play_time_checkbox);
        setting_play_show_play_time = (CheckBox) findViewById(R.id.setting_play_show_play_time);

        setting_soft_default_checkbox = (CheckBox) findViewById(R.id.setting_soft_default_checkbox);
        setting_play_automatically_checkbox = (CheckBox) findViewById(R.id.setting_play_automatically_checkbox);
        setting_play_automatically_checkbox.setChecked(dataSetting
                .isPlayAutomatically());

        setting_play_background_layout = (LinearLayout) findViewById(R.id.setting_play_background_layout);
        setting_play_home_to_float_window_layout = (LinearLayout) findViewById(R.id.setting_play_home_to_float_window_layout);
        setting_play_soft_decodec_default_layout = (LinearLayout) findViewById(R.id.setting_play_soft_decodec_default_layout);
        setting_play_save_record_layout = (LinearLayout) findViewById(R.id.setting_play_save_record_layout);
        setting_play_play_automatically_layout = (LinearLayout) findViewById(R.id.setting_play_play_automatically_layout);

        setting_play_background_sep = (ImageView) findViewById(R.id.setting_play_background_sep);
        setting_play_home_to_float_window_sep = (ImageView) findViewById(R.id.setting_play_home_to_float_window_sep);
        setting_play_soft_decodec_default_sep = (ImageView) findViewById(R.id.setting_play_soft_decodec_default_sep);
        setting_play_save_record_sep = (ImageView) findViewById(R.id.setting_play_save_record_sep);

        setting_play_long_click_to_prve_layout = (LinearLayout) findViewById(R.id.setting_play_long_click_to_prve_layout);
        setting_play_long_click_to_prve_sep = (ImageView) findViewById(R.id.setting_play_long_click_to_prve_sep);

        setting_play_save_ratio_by_default = (TextView) findViewById(R.id.setting_play_save_ratio_by_default);
        setting_play_save_ratio_by_last = (TextView) findViewById(R.id.setting_play_save_ratio_by_last);
        // A scale type of 0 goes to the default-ratio entry. Every other value goes to the
        // last-used entry.
        if (dataSetting.getSaveScaleType() == 0) {
            setting_play_save_ratio_by_default.performClick();
        } else {
            setting_play_save_ratio_by_last.performClick();
        }

        /* 以下为点击事件 */
        // 空白
        player_more_menu_space.setOnClickListener(mOnClickListener);
        // The top strip and the blank space share the common click handler with the real buttons.
        player_more_menu_top.setOnClickListener(mOnClickListener);
        // Scrolling the menu counts as user activity and restarts the controller hide timer.
        player_more_menu_scrollview.setScrollListener(mScrollListener);

        // 更多选项标签页
        player_more_menu_play.setOnClickListener(mOnClickListener);
        player_more_menu_setting.setOnClickListener(mOnClickListener);
        // 更多选项关闭页面
        player_more_menu_close.setOnClickListener(mOnClickListener);

        // 播放选项页 下的按钮区域
        player_more_menu_soft_play.setOnClickListener(mOnClickListener);
        player_more_menu_image_flip.setOnClickListener(mOnClickListener);
        player_more_menu_loop_ab.setOnClickListener(mOnClickListener);
        player_more_menu_timed_close.setOnClickListener(mOnClickListener);
        player_more_menu_surface_rotation.setOnClickListener(mOnClickListener);
        player_more_menu_float_player.setOnClickListener(mOnClickListener);
        player_more_menu_speech_to_text.setOnClickListener(mOnClickListener);

        // 播放速度布局的seekbar
        player_speed_seekbar = (SpeedSeekBar) findViewById(R.id.player_speed_seekbar);
        // 播放速度布局的重置
        speed_restore.setOnClickListener(mOnClickListener);
        // 播放速度布局的设置
        speed_set.setOnClickListener(mOnClickListener);
        // 播放速度布局的快进快退
        setting_speed_jump_interval.setOnClickListener(mOnClickListener);
        // 播放速度快速切换
        speed_quick_switch_ly.setOnClickListener(mOnClickListener);

        // 播放速度应用范围：不应用
        speed_apply_to_no_video.setOnClickListener(mOnClickListener);
        // 播放速度应用范围：所有视频
        speed_apply_to_all_video.setOnClickListener(mOnClickListener);
        // 播放速度应用范围：单个视频
        speed_apply_to_single_video.setOnClickListener(mOnClickListener);

        // 循环
        player_more_menu_no_loop.setOnClickListener(mOnClickListener);
        player_more_menu_loop_list.setOnClickListener(mOnClickListener);
        player_more_menu_loop_single.setOnClickListener(mOnClickListener);
        player_more_menu_single_play.setOnClickListener(mOnClickListener);
        player_more_menu_loop_random.setOnClickListener(mOnClickListener);

        // 设置屏幕旋转
        setting_play_screen_rotation_auto.setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_portrait
                .setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_landscape
                .setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_forbidden
                .setOnClickListener(mOnClickListener);

        setting_play_volume_key_setting_volume
                .setOnClickListener(mOnClickListener);
        setting_play_volume_key_setting_progress
                .setOnClickListener(mOnClickListener);

        // 设置快进时间
        setting_fast_forward_time_layout.setOnClickListener(mOnClickListener);
        // 设置后台播放
        setting_background_play_after_screen_off
                .setOnClickListener(mOnClickListener);
        setting_background_play.setOnClickListener(mOnClickListener);
        setting_background_play_close.setOnClickListener(mOnClickListener);

        setting_play_close_screen_rotation_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_forward_rewind_longpress_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_play_btn_longpress_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_operation_bar_auto_hide_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_lock_btn_hide_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);

        setting_play_save_volume_brightness_system
                .setOnClickListener(mOnClickListener);
        setting_play_save_volume_brightness_single
                .setOnClickListener(mOnClickListener);
        setting_play_save_volume_brightness_last
                .setOnClickListener(mOnClickListener);

        setting_play_save_play_time_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_play_show_play_time
                .setOnCheckedChangeListener(onCheckedChangeListener);

        setting_soft_default_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_play_automatically_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);
        setting_operation_home_key_float_player_checkbox
                .setOnCheckedChangeListener(onCheckedChangeListener);

        // 画面比例：默认 或 上次
        setting_play_save_ratio_by_default
                .setOnClickListener(mOnClickListener);
        setting_play_save_ratio_by_last.setOnClickListener(mOnClickListener);

        setting_play_play_automatically_layout
                .setOnClickListener(mOnClickListener);
    }

    /**
     *
     * @param isPlayer
     *            检测加载信息布局是播放还是设置布局
     *
     */
    void changeMoreMenuView(boolean isPlayer) {
        // Requires initMoreMenuView to have run first, because every view used here is bound
        // there. currentVideoData, dataSetting and dataGlobalSetting must also be non-null. By the
        // time this runs, the checkboxes already have onCheckedChangeListener attached. Any
        // setChecked below that changes a box's state therefore fires that listener, unlike the
        // setup in initMoreMenuView.
        player_more_menu_setting.setVisibility(View.VISIBLE);
        player_more_menu_setting_bar.setVisibility(View.VISIBLE);
        player_more_menu_play.setVisibility(View.VISIBLE);
        player_more_menu_play_bar.setVisibility(View.VISIBLE);

        // 检测加载信息布局是播放还是设置布局
        if (isPlayer) {
            // Exactly one tab is highlighted in main_color with its bar filled, while the other is
            // white with a transparent bar. Only the matching content layout stays visible.
            player_more_menu_play
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.main_color));
            player_more_menu_play_bar
                    .setBackgroundColor(ActivityPlayerNormal.this
                            .getResources().getColor(R.color.main_color));
            player_more_menu_setting
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.white));
            player_more_menu_setting_bar
                    .setBackgroundColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.transparent));

            // Play layout shown and setting layout gone. The two are never visible at the same
            // time.
            player_more_menu_play_layout.setVisibility(View.VISIBLE);
            player_more_menu_setting_layout.setVisibility(View.GONE);
        } else {

            player_more_menu_setting
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.main_color));
            player_more_menu_setting_bar
                    .setBackgroundColor(ActivityPlayerNormal.this
                            .getResources().getColor(R.color.main_color));
            player_more_menu_play
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.white));
            player_more_menu_play_bar
                    .setBackgroundColor(ActivityPlayerNormal.this
                            .getResources().getColor(
                                    R.color.transparent));

            // The reverse of the play branch: the setting layout is shown and the play layout is
            // gone.
            player_more_menu_play_layout.setVisibility(View.GONE);
            player_more_menu_setting_layout.setVisibility(View.VISIBLE);
        }

        // Only decode_mode_soft shows the soft-decode entry as on. Every other decode mode is
        // shown as off.
        if (currentVideoData.getLastDecodeMode() == MoboVideoView.decode_mode_soft) {// 软解码
            player_more_menu_soft_play_icon
                    .setBackgroundResource(R.drawable.play_more_icon_image_swdec_on);
            player_more_menu_soft_play_text
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.main_color));
        } else {// 硬解码
            player_more_menu_soft_play_icon
                    .setBackgroundResource(R.drawable.play_more_icon_image_swdec_off);
            player_more_menu_soft_play_text
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.white));
        }

        // The flip entry mirrors currentVideoData.isFlip(): the on icon with main_color text, or
        // the off icon with white text.
        if (currentVideoData.isFlip()) {
            player_more_menu_image_flip_icon
                    .setBackgroundResource(R.drawable.play_more_icon_image_flip_on);
            player_more_menu_image_flip_text
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.main_color));
        } else {
            player_more_menu_image_flip_icon
                    .setBackgroundResource(R.drawable.play_more_icon_image_flip_off);
            player_more_menu_image_flip_text
                    .setTextColor(ActivityPlayerNormal.this.getResources()
                            .getColor(R.color.white));
        }

        // 定时关闭与播放速度布局
        if (isClosedAfterCurrentOne && closedTime <= 0) {
            // The title is replaced only when closing is tied to the end of the current video and
            // no countdown (closedTime <= 0) is set. Otherwise the title is left untouched rather
            // than reset.
            player_more_menu_timed_close_title
                    .setText(getResources().getString(
                            R.string.dialog_time_closed_after_this_video));
        }
        // The bar and its label are refreshed from playSpeed each time the menu is shown, so they
        // follow any change made since the last call.
        player_speed_seekbar.setProgress(playSpeed);
        // Always two decimals. For example, the starting speed 1f is shown as "1.00x" and 0.5f as
        // "0.50x".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String speed = df.format(playSpeed);//返回的是String类型
        String speed_tip = speed + "x";
        player_speed_seekbar_text.setText(speed_tip);
        // The speed label is reset to white on every refresh.
        player_speed_seekbar_text.setTextColor(getResources().getColor(
                R.color.white));

        // The value is concatenated into a String so that setText receives text. A bare int
        // argument would resolve to setText(int), which looks the number up as a string resource
        // id.
        speed_jump_interval.setText(dataSetting.getSpeedJumpInterval() + "");
        // This comes from the global setting, not the per-player dataSetting.
        speed_quick_switch
                .setChecked(dataGlobalSetting.isSpeedShortcutWindowVisible());

        changeSpeedSaveSettingView();
        // 更新屏幕旋转加载信息
        changeRotationModeView(dataSetting.getScreenRotationSettingIndex());

        // 更新音量键设置加载信息
        changeVolumeKeySettingView(dataSetting.getVolumeKeySettingIndex());

        // Converted to a String for the same reason: a bare int would be treated as a resource id
        // by setText(int).
        setting_fast_forward_time.setText(dataSetting.getFastForWardTime()
                + "");

        changeHomeKeySettingView(dataSetting.getHomeKeySettingIndex());

        changeVolumeBrightnessSaveSettingView(dataSetting
                .getBrightnessSaveSettingIndex());

        // Each of the following checkboxes mirrors one dataSetting flag and is rewritten on every
        // call.
        setting_play_close_screen_rotation_checkbox.setChecked(dataSetting
                .isLockScreenOrientation());

        changeBackgroundPlaySettingView();

        setting_forward_rewind_longpress_checkbox.setChecked(dataSetting
                .isOpenForwardAndRewindLongpress());

        setting_play_btn_longpress_checkbox.setChecked(dataSetting
                .isOpenPlayBtnLongpress());

        setting_operation_bar_auto_hide_checkbox.setChecked(dataSetting
                .isAutoHideOperationBar());

        setting_lock_btn_hide_checkbox.setChecked(dataSetting
                .isHideLockButton());
        // The lock-hide tip is visible only while the lock button is set to hidden, and gone
        // otherwise.
        if (dataSetting.isHideLockButton()) {
            setting_lock_btn_hide_tip.setVisibility(View.VISIBLE);
        } else {
            setting_lock_btn_hide_tip.setVisibility(View.GONE);
        }

        setting_play_save_play_time_checkbox.setChecked(dataSetting
                .isSavePlayTime());
        setting_play_show_play_time.setChecked(dataSetting.isShowPlayTime());

        setting_soft_default_checkbox.setChecked(dataSetting
                .isSoftDecodeDefault());

        // Checked only when the home-key setting index is 0. Any other index leaves it unchecked.
        // The same index also drives changeHomeKeySettingView above.
        setting_operation_home_key_float_player_checkbox
                .setChecked(dataSetting.getHomeKeySettingIndex() == 0);

        // Runs last, after the speed bar, label and speed save options above have been refreshed.
        checkSpeedSettingIsDefault();
    }

}
