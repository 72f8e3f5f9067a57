package com.talrolio.android.nil.sec.ui.activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.adapter.PlayerListAdapter;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.ui.view.DialogAudioChannel;
import com.talrolio.android.nil.sec.ui.view.DialogDLNASelected;
import com.talrolio.android.nil.sec.ui.view.DialogSubtitle;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCut;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.ui.view.SpeedSeekBar;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.DialogFastForwardTime;
import com.talrolio.android.nil.ui.view.DialogScale;
import com.talrolio.android.nil.ui.view.DialogSetCloseTimed;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import com.jalrevik.dlna.new_sdk.device.DmrDevice;
import com.jalrevik.dlna.new_sdk.dmc.ActionController;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Full-screen player screen. One shared click listener dispatches every control by comparing the
 * clicked view against the fields below.
 */
public class ActivityPlayerNormal extends ActivityPlayerBase {
    ImageView changeprogress_tip;
    int closedTime;
    DmrDevice currentDevice;
    DialogScale dialogScale;
    DialogSetCloseTimed dialogSetCloseTimed;
    View dlnaChange;
    View dlnaLayout;
    View dlnaStop;
    AbSeekBar mAbSeekBar;
    PlayerListAdapter mPlayerListAdapter;
    ImageView player_more_menu_close;
    LinearLayout player_more_menu_float_player;
    LinearLayout player_more_menu_image_flip;
    ImageView player_more_menu_image_flip_icon;
    TextView player_more_menu_image_flip_text;
    LinearLayout player_more_menu_loop_ab;
    ImageView player_more_menu_loop_list;
    ImageView player_more_menu_loop_random;
    ImageView player_more_menu_loop_single;
    ImageView player_more_menu_no_loop;
    TextView player_more_menu_play;
    TextView player_more_menu_setting;
    ImageView player_more_menu_single_play;
    LinearLayout player_more_menu_soft_play;
    ImageView player_more_menu_soft_play_icon;
    TextView player_more_menu_soft_play_text;
    LinearLayout player_more_menu_speech_to_text;
    LinearLayout player_more_menu_surface_rotation;
    LinearLayout player_more_menu_timed_close;
    TextView player_normal_a_value;
    ImageView player_normal_audio_track;
    TextView player_normal_b_value;
    ImageView player_normal_back;
    LinearLayout player_normal_close_ab_loop;
    Button player_normal_cut_video;
    Button player_normal_cut_video_portrait;
    TextView player_normal_decode_mode;
    ImageView player_normal_dlna;
    ImageView player_normal_fast_backward;
    ImageView player_normal_fast_forward;
    ImageView player_normal_invisible_quick_seek;
    TextView player_normal_list_sort_filename;
    TextView player_normal_list_sort_length;
    TextView player_normal_list_sort_modify_time;
    TextView player_normal_list_sort_num;
    TextView player_normal_list_sort_size;
    ImageView player_normal_more;
    ImageView player_normal_play;
    ListView player_normal_play_list;
    Button player_normal_play_list_but;
    Button player_normal_play_list_but_portrait;
    Button player_normal_play_list_share_video;
    Button player_normal_play_share_video;
    ImageView player_normal_recently_deleted_action;
    Button player_normal_scale;
    Button player_normal_scale_portrait;
    Button player_normal_screenshot;
    Button player_normal_screenshot_portrait;
    ImageView player_normal_show_quick_seek;
    ImageView player_normal_subtitle;
    Button player_normal_time_info;
    TextView player_normal_time_info_txt;
    TextView player_scale_16;
    TextView player_scale_4;
    TextView player_scale_crop;
    TextView player_scale_custom;
    TextView player_scale_full_screen;
    View player_scale_mode_space;
    View player_scale_mode_view;
    TextView player_scale_origin;
    TextView player_scale_stretch;
    LinearLayout player_speed_minus;
    LinearLayout player_speed_plus;
    SpeedSeekBar player_speed_seekbar;
    TextView player_speed_seekbar_text;
    TextView player_speed_value;
    DialogVideoCut selectCutTypeDialog;
    TextView setting_background_play;
    TextView setting_background_play_after_screen_off;
    TextView setting_background_play_close;
    LinearLayout setting_fast_forward_time_layout;
    CheckBox setting_play_automatically_checkbox;
    LinearLayout setting_play_play_automatically_layout;
    TextView setting_play_save_ratio_by_default;
    TextView setting_play_save_ratio_by_last;
    TextView setting_play_save_volume_brightness_last;
    TextView setting_play_save_volume_brightness_single;
    TextView setting_play_save_volume_brightness_system;
    ImageView setting_play_screen_rotation_auto;
    ImageView setting_play_screen_rotation_forbidden;
    ImageView setting_play_screen_rotation_landscape;
    ImageView setting_play_screen_rotation_portrait;
    TextView setting_play_volume_key_setting_progress;
    TextView setting_play_volume_key_setting_volume;
    LinearLayout setting_speed_jump_interval;
    TextView speed_apply_to_all_video;
    TextView speed_apply_to_no_video;
    TextView speed_apply_to_single_video;
    TextView speed_jump_interval;
    CheckBox speed_quick_switch;
    LinearLayout speed_quick_switch_ly;
    TextView speed_restore;
    TextView speed_set;
    /**
     * Must be filled with the five sort header views before any of them is clicked, because the
     * sort branch iterates it without a null check.
     */
    TextView[] sortTitleArray = null;
    /**
     * Toggled by the time label. When true, the label shows time left instead of time played.
     */
    boolean showRemainingTime = false;
    boolean isPlayerSeekBarTracking = false;
    boolean isQuickSeekViewShowing = false;
    ListPopWindow decodeModePopwindow = null;
    int subtitleTimeDiff = 0;
    boolean isHardwareDecodeSelected = false;
    boolean hasFloatWindowButtonClicked = false;
    boolean hasABLoopViewVisible = false;
    boolean hasRotate90Clicked = false;
    /**
     * Kept between 0.25 and 4.0 by the plus and minus buttons. 1.0 is normal speed.
     */
    float playSpeed = 1.0f;
    boolean isClosedAfterCurrentOne = false;
    boolean isOpenOnTime = false;

    /**
     * Branches are matched by view identity, so a view wired to this listener but matched by no
     * branch only restarts the controller timer.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Runs before any early return, so even an ignored click restarts the controller
            // timer.
            resetUIControllerTime();
            if (view == player_normal_unlock_button) {
                unlockUI();
            } else if ((view == player_normal_time_info) || (view == player_normal_time_info_txt)){
                // Time label taps are ignored while uiLockState is 2 or before a duration is
                // known, since remaining time would be meaningless.
                if (uiLockState == 2) return;
                if (durationTime <= 0) return;
                showRemainingTime = !showRemainingTime;
                updatePlaybackTimeInfo(currentPlayTime);
            } else if (view == dlnaStop) {
                if (currentDevice != null) {
                    // The stop result is ignored. The cast bar below is hidden whether or not the
                    // stop succeeds.
                    currentDevice.stop(new ActionController.ActionResultListener() {
                        @Override
                        public void onResult(boolean isSuccess, int errorCode, String errorMsg) {
                        }
                    });
                }
                dlnaLayout.setVisibility(View.GONE);
            } else if (view == dlnaChange) {
                // Reuses the DLNA button branch directly, so changing device also logs the cast
                // event and pauses playback before the picker opens.
                mOnClickListener.onClick(player_normal_dlna);
                dlnaLayout.setVisibility(View.GONE);
            } else if (view == player_normal_lock_screen) {
                lockUI();
            } else if (view == player_normal_screen_rotation) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_rotation", 1, 0);
                int orientation = getResources().getConfiguration().orientation;
                // Setting index 1 asks for sensor landscape and clears vertical play. Index 2 asks
                // for fixed landscape and sets vertical play. Any other index requests no
                // orientation change, but the layout below is still refreshed.
                if (dataSetting.getScreenRotationSettingIndex() == 1) {
                    isVerticlePlay = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (dataSetting.getScreenRotationSettingIndex() == 2) {
                    isVerticlePlay = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                exchangeExtraVisible(getResources().getConfiguration().orientation);
                // The layout is only resized after the first layout pass has happened.
                if (!isFirst) {
                    resizeLayout(isMainUIVisible);
                }
            } else if (view == player_normal_recently_deleted_action) {
                handleRecentlyDeletedAction();
            } else if (view == player_normal_audio_track) {
                // True only for a non-music file that has audio tracks, either listed in the video
                // data or reported by the video view.
                boolean isMusicOb = !LocalDecodeModelLib.checkIsMusic(currentVideoPath) && ((currentVideoData.initAudioList() != null && currentVideoData.initAudioList().size() > 0) || (mMoboVideoView != null && mMoboVideoView.getAudioChannelCount() > 0));
                dialogAudioChannel = new DialogAudioChannel(ActivityPlayerNormal.this, currentVideoData, isLeftChannelEnabled, isRightChannelEnabled, isMusicOb);
                dialogAudioChannel.setDialogActionListener(dialogActionListener);
                dialogAudioChannel.showDialog();
            } else if (view == player_normal_subtitle) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_subtitles", 1, 0);
                // The state before pausing is kept so the dialog's listener can tell whether to
                // resume.
                lastPlayerState = playerState;
                pausePlay();
                dialogSubtitle = new DialogSubtitle(ActivityPlayerNormal.this, currentVideoData, subtitleTimeDiff);
                dialogSubtitle.setCancelable(false);
                dialogSubtitle.setDialogActionListener(dialogActionListener);
                dialogSubtitle.showDialog();
                updateSpeechToTextEntries();
            } else if (view == player_normal_dlna) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_screen_cast", 1, 0);
                lastPlayerState = playerState;
                pausePlay();
                dialogDLNA = new DialogDLNASelected(ActivityPlayerNormal.this);
                dialogDLNA.setCancelable(false);
                dialogDLNA.setDialogActionListener(dialogActionListener);
                dialogDLNA.showDialog();
            } else if (view == player_normal_decode_mode) {
                String[] actions = new String[]{getString(R.string.decode_mode_hard), getString(R.string.decode_mode_soft)};
                decodeModePopwindow = new ListPopWindow(ActivityPlayerNormal.this, actions);
                decodeModePopwindow.setSingleChoice(true);
                // Index 0 is hardware and 1 is software, matching the order of the actions array.
                int index = currentVideoData.getLastDecodeMode() == MoboVideoView.decode_mode_hard ? 0 : 1;
                decodeModePopwindow.setSelectIndexOf(index, true);
                // The 2 tags this popup's callbacks so the shared listener can tell it apart from
                // other popups.
                decodeModePopwindow.setListPopWindowListener(mListPopWindowListener, 2);
                decodeModePopwindow.showPopWindow(view, true,decodeModePopwindow.measureWidth(actions[0]),LinearLayout.LayoutParams.WRAP_CONTENT);

            } else if (view == player_normal_play_list_but || view == player_normal_play_list_but_portrait) {
                if (player_normal_list_layout.isShown()) {
                    player_normal_list_layout.setVisibility(View.GONE);
                } else {

                    player_normal_list_layout.setVisibility(View.VISIBLE);

                }
            } else if (view == player_normal_show_quick_seek) {
                exchangeQuickViewVisible(true);
                isQuickSeekViewShowing = true;
            } else if (view == player_normal_invisible_quick_seek) {
                exchangeQuickViewVisible(false);
                isQuickSeekViewShowing = false;
            } else if (view == player_normal_scale || view == player_normal_scale_portrait) {
                // Scale is not offered for audio files.
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath) == true) return;
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_proportion", 1, 0);
                exchangeMainUIVisible(false);
                // The overlay is forced to fill the parent each time before it is shown.
                RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                player_scale_mode_view.setLayoutParams(llp);
                player_scale_mode_view.setVisibility(View.VISIBLE);
                changeScaleModeView();
            } else if (view == player_normal_play) {
                // playerState 1 is paused and 0 is playing. Any other state leaves this button
                // without effect.
                if (playerState == 1) {
                    startPlay();
                    closeAd();
                } else if (playerState == 0) {
                    pausePlay();
                    showAd();
                }
            } else if (view == player_normal_fast_forward) {
                // Forward and backward steps go through changeProgress, not the seek bar, so the
                // tracking flag is cleared.
                changeProgress(1, 3);
                isPlayerSeekBarTracking = false;
            } else if (view == player_normal_fast_backward) {
                changeProgress(-1, 3);
                isPlayerSeekBarTracking = false;
            } else if (view == player_normal_more) {
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);

                } else {

                    // The main controls are hidden while the menu is open.
                    exchangeMainUIVisible(false);
                    player_more_menu_view.setVisibility(View.VISIBLE);
                    changeMoreMenuView(true);
                }

            } else if (view == player_normal_back) {
                finish();
            } else if (player_normal_screenshot == view || view == player_normal_screenshot_portrait) {
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath) == true) return;
                screenShot();
            } else if (player_normal_cut_video == view || view == player_normal_cut_video_portrait) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_clips", 1, 0);
                // Audio files and an edit already in progress both block a new cut.
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath) || checkIsCutting()) {
                    return;
                }
                lastPlayerState = playerState;
                // Playback is paused only if it was running. lastPlayerState keeps the original
                // state for the dialog.
                if (playerState == 0) {
                    pausePlay();
                }
                selectCutTypeDialog=new DialogVideoCut(ActivityPlayerNormal.this, 1107);
                selectCutTypeDialog.setDialogActionListener(dialogActionListener);
                selectCutTypeDialog.showDialog();
            } else if (view == player_normal_play_share_video || view == player_normal_play_list_share_video) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(currentVideoData.filefullpath);
                shareFiles(paths);
            } else if (view == player_normal_list_sort_modify_time || view == player_normal_list_sort_filename || view == player_normal_list_sort_length || view == player_normal_list_sort_size || view == player_normal_list_sort_num) {
                // Each sort header carries its sort type index as its tag, so the tag must parse
                // as an int.
                int index = GlobalUtils.parseInt(view.getTag().toString());
                DataSort dataSort = new DataSort();
                dataSort.sortTypeIndex = index;
                // Clicking the same column again inherits its direction so the flip below toggles
                // it. A new column starts from true, so its first click sorts ascending.
                if (playListDatasort != null && index == playListDatasort.sortTypeIndex) {
                    dataSort.isSortDesc = playListDatasort.isSortDesc;
                } else {
                    dataSort.isSortDesc = true;
                }
                // Example: first click on size gives ascending (↑), the next click on size gives
                // descending (↓).
                dataSort.isSortDesc = !dataSort.isSortDesc;
                playListDatasort = dataSort;
                // The adapter returns where the current video ended up after sorting, so playback
                // stays on the same file.
                currentVideoIndex = mPlayerListAdapter.setSortIndex(dataSort.sortTypeIndex, dataSort.isSortDesc);
                // playList is rebuilt from the adapter's order before the current entry is looked
                // up by the new index. Reading it first would pick a different file.
                playList.clear();
                playList.addAll(mPlayerListAdapter.getDataList());
                currentVideoData = playList.get(currentVideoIndex);
                currentVideoPath = currentVideoData.filefullpath;
                player_normal_play_list.setSelection(currentVideoIndex);

                // Every header text is reset so only the active column shows an arrow.
                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time));
                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name));
                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length));
                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size));
                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number));
                // The active header gets the main colour and the others grey.
                for (TextView textView : sortTitleArray) {
                    if (textView == view) {
                        if (view == player_normal_list_sort_modify_time) {
                            if (dataSort.isSortDesc) {
                                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time) + "\u2193");
                            } else {
                                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time) + "\u2191");
                            }
                        } else if (view == player_normal_list_sort_filename) {
                            if (dataSort.isSortDesc) {
                                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name) + "\u2193");
                            } else {
                                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name) + "\u2191");
                            }
                        } else if (view == player_normal_list_sort_length) {
                            if (dataSort.isSortDesc) {
                                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length) + "\u2193");
                            } else {
                                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length) + "\u2191");
                            }
                        } else if (view == player_normal_list_sort_size) {
                            if (dataSort.isSortDesc) {
                                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size) + "\u2193");
                            } else {
                                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size) + "\u2191");
                            }
                        } else if (view == player_normal_list_sort_num) {
                            if (dataSort.isSortDesc) {
                                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number) + "\u2193");
                            } else {
                                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number) + "\u2191");
                            }
                        }

                        textView.setBackgroundColor(getResources().getColor(R.color.main_color));
                    } else {
                        textView.setBackgroundColor(getResources().getColor(R.color.player_list_title_bg_grey));
                    }

                }
            } else if (view == player_normal_close_ab_loop) {
                // Leaving A/B loop clears both points and restores the loop mode that was active
                // before A/B was entered, then saves it.
                hasABLoopViewVisible = false;
                mAbSeekBar.setPlaying(false);
                mAbSeekBar.setProgress(0);
                changeToAB(false);
                playerLoopMode = lastPlayerLoopMode;
                dataSetting.setPlayerLoopMode(playerLoopMode);
                recyle_partly_start_time = 0;
                recyle_partly_end_time = 0;
                changeLoopModeView();
                // The play button icon is reset from the current state: playing (0) shows the
                // pause icon.
                if (playerState == 0) {
                    player_normal_play.setBackgroundResource(R.drawable.play_btn_pause);
                } else {
                    player_normal_play.setBackgroundResource(R.drawable.play_btn_play);
                }
            } else if (view == changeprogress_tip) {
                // Once dismissed, the tip stays hidden on later launches. commit writes
                // synchronously.
                edit.putBoolean("player_first_open", false);
                edit.commit();
                changeprogress_tip.setVisibility(View.GONE);
            } else if (view == player_speed_plus || view == player_speed_minus || view == player_speed_value) {
                if (view == player_speed_plus) {
                    // The first clicks, while arrowUpClickCount is still positive, step by 0.1.
                    // After that each click steps by the configured jump interval. Example: 1.0 →
                    // 1.1, then with an interval of 0.25 → 1.35.
                    if (arrowUpClickCount-- > 0) {
                        playSpeed += 0.1;
                    } else {
                        playSpeed += dataSetting.getSpeedJumpInterval();
                    }
                    // The speed is clamped to 4.0 at most. The compound add of a double is cast
                    // back to float, and the display rounds to two decimals.
                    if (playSpeed >= 4.0d) {
                        playSpeed = 4.0f;
                    }
                } else if (view == player_speed_minus) {
                    // Same rule as the plus button: 0.1 steps while arrowDownClickCount is
                    // positive, then jump-interval steps.
                    if (arrowDownClickCount-- > 0) {
                        playSpeed -= 0.1;
                    } else {
                        playSpeed -= dataSetting.getSpeedJumpInterval();
                    }
                    // The speed is clamped to 0.25 at least.
                    if (playSpeed <= .25d) {
                        playSpeed = 0.25f;
                    }
                } else if (view == player_speed_value) {
                    // Tapping the value resets the speed to 1.0.
                    playSpeed = 1.0f;
                }
                // With one speed for all videos, the global value follows too. The per-video value
                // is always updated.
                if (dataGlobalSetting.isUseSameSpeed()) {
                    dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                }
                currentVideoData.setPlaySpeed(playSpeed);

                String value = new DecimalFormat("0.00").format(playSpeed);
                player_speed_value.setText(value + "x");

                applyPlaybackSpeed(playSpeed, true);
            } else if (player_more_menu_loop_ab == view) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_AB", 1, 0);
                player_more_menu_view.setVisibility(View.GONE);
                // A/B needs a known position and duration, so it is not entered at the very start
                // or before the duration is reported.
                if (mMoboVideoView == null || mMoboVideoView.getCurrentPosition() <= 0) {
                    return;
                }

                if (mMoboVideoView.getDuration() <= 0) {
                    return;
                }
                // Loop mode 4 is A/B. lastPlayerLoopMode is left untouched so closing A/B can
                // restore it.
                playerLoopMode = 4;
                lastPlayerState = playerState;
                pausePlay();
                caculateAbTime();
                player_normal_a_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                player_normal_b_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                initAbSeekBar();
                changeLoopModeView();
                mAbSeekBar.setPlaying(false);
                mAbSeekBar.setProgress(recyle_partly_start_time);
                hasABLoopViewVisible = true;
                changeToAB(true);
                // Playback resumes only if it was playing (0) before the pause above and is still
                // paused (1).
                if(lastPlayerState==0&&playerState==1){
                    startPlay();
                }
            } else if (player_more_menu_surface_rotation == view) {
                LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this);
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    Toast.makeText(ActivityPlayerNormal.this, getString(R.string.player_audio_no_flip), Toast.LENGTH_LONG).show();
                    return;
                }
                // Rotation is applied directly only in software decode. Otherwise the flag records
                // the request and the decoder is switched to software.
                if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                    rotate90();
                } else {
                    // The flag is set before the decoder reset.
                    hasRotate90Clicked = true;
                    cancelTimer();
                    mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
                }
            } else if (player_more_menu_timed_close == view) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_timing_closure", 1, 0);
                lastPlayerState = playerState;
                pausePlay();
                player_more_menu_view.setVisibility(View.GONE);
                dialogSetCloseTimed = new DialogSetCloseTimed(ActivityPlayerNormal.this, isClosedAfterCurrentOne, closedTime, isOpenOnTime, openTime);
                dialogSetCloseTimed.setDialogActionListener(dialogActionListener);
                dialogSetCloseTimed.showDialog();
            } else if (player_more_menu_speech_to_text == view) {
                player_more_menu_view.setVisibility(View.GONE);
                startSpeechToText(false);
            } else if (player_more_menu_float_player == view) {
                player_more_menu_view.setVisibility(View.GONE);
                // The flag is set whether or not overlay permission is already granted.
                hasFloatWindowButtonClicked = true;
                if (!GlobalUtils.hasOverlayPermission(ActivityPlayerNormal.this)) {
                    GlobalUtils.requestOverlayPermission(ActivityPlayerNormal.this);
                } else {
                    simulateHomeKey();
                }
            } else if (player_more_menu_no_loop == view) {
                // Each loop button also updates lastPlayerLoopMode, which closing A/B returns to.
                // The modes are: 0 no loop, 1 list, 2 random, 3 single, 5 single play.
                playerLoopMode = 0;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_list == view) {
                playerLoopMode = 1;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_single == view) {
                playerLoopMode = 3;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_single_play == view) {
                playerLoopMode = 5;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_random == view) {
                playerLoopMode = 2;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (view == player_more_menu_space) {
                player_more_menu_view.setVisibility(View.GONE);
            } else if (view == player_normal_a_value || view == player_normal_b_value) {
                // A/B loop points are kept in seconds
                if (view == player_normal_a_value) {
                    player_normal_a_value.setTextColor(getResources().getColor(R.color.white));
                    player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_solid_orange);
                    if (mMoboVideoView != null) {
                        // Position is in milliseconds and truncated to whole seconds. Example:
                        // 65432 ms gives 65.
                        recyle_partly_start_time = (int) (mMoboVideoView.getCurrentPosition() / 1000);
                    }
                    // A must stay before B. With B at 30 and A tapped at 45 s, A becomes 29. While
                    // B is still 0, A is always forced to 0.
                    if (recyle_partly_start_time >= recyle_partly_end_time) {
                        if (recyle_partly_end_time >= 1) {
                            recyle_partly_start_time = recyle_partly_end_time - 1;
                        } else {
                            recyle_partly_start_time = recyle_partly_end_time;
                        }
                    }
                } else {
                    player_normal_b_value.setTextColor(getResources().getColor(R.color.white));
                    player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_solid_orange);
                    if (mMoboVideoView != null) {
                        recyle_partly_end_time = (int) (mMoboVideoView.getCurrentPosition() / 1000);
                    }
                    // B is capped at the duration in whole seconds.
                    if (recyle_partly_end_time > mMoboVideoView.getDuration() / 1000) {
                        recyle_partly_end_time = (int) (mMoboVideoView.getDuration() / 1000);
                    }
                    // A is moved, never B, so the point just set is kept. Example: A 40 and B
                    // tapped at 20 leaves A at 19.
                    if (recyle_partly_start_time >= recyle_partly_end_time) {
                        if (recyle_partly_end_time >= 1) {
                            recyle_partly_start_time = recyle_partly_end_time - 1;
                        } else {
                            recyle_partly_start_time = recyle_partly_end_time;
                        }
                    }
                }
                // The A/B bar is rebuilt after either point changes.
                initAbSeekBar();
                resetAbSeekBarProgress();
            } else if (view == player_more_menu_play) {
                changeMoreMenuView(true);
            } else if (view == player_more_menu_setting) {
                changeMoreMenuView(false);
            } else if (view == player_more_menu_close) {
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);
                }
            } else if (view == player_more_menu_soft_play) {
                // This toggles to the opposite of the current decoder and stores the choice on the
                // video. isHardwareDecodeSelected is only ever set, never cleared, here.
                if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_hard", 1, 0);
                    currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_hard);
                    isHardwareDecodeSelected = true;
                    player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_off);
                    player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.white));
                } else {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_soft", 1, 0);
                    currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
                    player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_on);
                    player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.main_color));
                }
                // The timer is cancelled before the decoder is reset with the stored mode.
                cancelTimer();
                mMoboVideoView.resetDecodeMode(currentVideoData.getLastDecodeMode());
            } else if (view == player_more_menu_image_flip) {
                LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this);
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    Toast.makeText(ActivityPlayerNormal.this, getString(R.string.player_audio_no_flip), Toast.LENGTH_LONG).show();
                    return;
                }
                if (mMoboVideoView != null) {
                    // The stored flip flag is toggled first. The icon below follows this flag, not
                    // the view's own flip state.
                    currentVideoData.setFlip(!currentVideoData.isFlip());
                    // Software decode flips the view in place. Hardware decode instead switches to
                    // software, and the flag above is applied from there.
                    if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                        mMoboVideoView.setHorizontalFlip(!mMoboVideoView.isHorizontalFlip());
                    } else {
                        cancelTimer();
                        mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
                    }
                    if (currentVideoData.isFlip() == true) {
                        player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_on);
                        player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_off);
                        player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            } else if (view == speed_restore) {
                Log.d("speed_restore", "speed_restore");
                playSpeed = 1.0f;
                dataSetting.setSpeedJumpInterval(0.25f);
                dataGlobalSetting.setSpeedShortcutWindowVisible(false);
                // Runs the "apply to no video" branch through performClick, which re-enters this
                // listener and turns off both shared and per-video speed saving. The global speed
                // is written after it.
                speed_apply_to_no_video.performClick();
                dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                String text = new DecimalFormat("0.00").format(playSpeed) + "x";
                // Restores every speed default together: speed 1.0, jump interval 0.25, shortcut
                // bar hidden.
                player_speed_seekbar.setProgress(playSpeed);
                player_speed_seekbar_text.setText(text);
                speed_jump_interval.setText("0.25");
                speed_quick_switch.setChecked(false);
                player_speed_layout.setVisibility(View.GONE);
                resetAbOperateLayout(true);
                currentVideoData.setPlaySpeed(playSpeed);
                applyPlaybackSpeed(playSpeed, true);
                checkSpeedSettingIsDefault();
            } else if (view == speed_set) {
                showSpeedInputDialog();
            } else if (view == setting_speed_jump_interval) {
                player_more_menu_view.setVisibility(View.GONE);
                fastForwardTime = new DialogFastForwardTime(ActivityPlayerNormal.this);
                fastForwardTime.setTitle(getResources().getString(R.string.setting_speed_jump_interval));
                fastForwardTime.setTip(getResources().getString(R.string.setting_speed_jump_interval_tip));
                fastForwardTime.setSpeedJumpInterval(true);
                fastForwardTime.setInterval(dataSetting.getSpeedJumpInterval());
                fastForwardTime.setDialogActionListener(dialogActionListener);
                fastForwardTime.showDialog();
            } else if (view == speed_quick_switch_ly) {
                // The checkbox is set to the negated value before the stored flag is flipped, so
                // both agree afterwards.
                speed_quick_switch.setChecked(!dataGlobalSetting.isSpeedShortcutWindowVisible());
                dataGlobalSetting.setSpeedShortcutWindowVisible(!dataGlobalSetting.isSpeedShortcutWindowVisible());
                if (dataGlobalSetting.isSpeedShortcutWindowVisible()) {
                    // The speed bar stays hidden while checkIsFuYouCourse() is true, even with the
                    // shortcut enabled.
                    if (!checkIsFuYouCourse()) {
                        player_speed_layout.setVisibility(View.VISIBLE);
                    }
                    float value = playSpeed;
                    String text = new DecimalFormat("0.00").format(value);
                    player_speed_value.setText(text + "x");
                    resetAbOperateLayout(true);
                } else {
                    player_speed_layout.setVisibility(View.GONE);
                    resetAbOperateLayout(true);
                }
                checkSpeedSettingIsDefault();
            } else if (view == speed_apply_to_no_video) {
                // There are three exclusive speed modes. None saves nothing. All shares one global
                // speed, seeded from the current one. Single saves the speed per video.
                dataGlobalSetting.setUseSameSpeed(false);
                dataSetting.setSavePlaySpeed(false);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (view == speed_apply_to_all_video) {
                dataGlobalSetting.setUseSameSpeed(true);
                dataSetting.setSavePlaySpeed(false);
                dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (view == speed_apply_to_single_video) {
                dataGlobalSetting.setUseSameSpeed(false);
                dataSetting.setSavePlaySpeed(true);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (view == setting_play_screen_rotation_auto) {
                changeRotationModeView(0);
            } else if (view == setting_play_screen_rotation_landscape) {
                changeRotationModeView(1);
                int orientation = getResources().getConfiguration().orientation;
                // Orientation is only requested when the screen is actually in the other
                // orientation.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isVerticlePlay = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    exchangeExtraVisible(getResources().getConfiguration().orientation);
                    if (!isFirst) {
                        resizeLayout(isMainUIVisible);
                    }
                }
            } else if (view == setting_play_screen_rotation_portrait) {
                changeRotationModeView(2);
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isVerticlePlay=true;
                    // An open screenshot dialog is dismissed before rotating to portrait.
                    if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
                        dialogScreenshot.cancelDialog();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    exchangeExtraVisible(getResources().getConfiguration().orientation);
                    if (!isFirst) {
                        resizeLayout(isMainUIVisible);
                    }
                }

            } else if (view == setting_play_screen_rotation_forbidden) {
                changeRotationModeView(3);
            } else if (view == setting_play_volume_key_setting_volume) {
                changeVolumeKeySettingView(0);
            } else if (view == setting_play_volume_key_setting_progress) {
                changeVolumeKeySettingView(1);
            } else if (view == setting_fast_forward_time_layout) {
                player_more_menu_view.setVisibility(View.GONE);
                fastForwardTime = new DialogFastForwardTime(ActivityPlayerNormal.this);
                fastForwardTime.setTitle(getResources().getString(R.string.setting_jump_interval));
                fastForwardTime.setTip(getResources().getString(R.string.dialog_fast_forward_time_lable));
                fastForwardTime.setSpeedJumpInterval(false);
                fastForwardTime.setTime(dataSetting.getFastForWardTime());
                fastForwardTime.setDialogActionListener(dialogActionListener);
                fastForwardTime.showDialog();
            } else if (view == setting_play_save_volume_brightness_system) {
                changeVolumeBrightnessSaveSettingView(0);
            } else if (view == setting_play_save_volume_brightness_single) {
                changeVolumeBrightnessSaveSettingView(1);
            } else if (view == setting_play_save_volume_brightness_last) {
                changeVolumeBrightnessSaveSettingView(2);
            } else if (view == setting_background_play_after_screen_off) {
                dataSetting.setPlayAfterScreenOff(true);
                dataSetting.setBackgroundPlay(false);
                changeBackgroundPlaySettingView();
            } else if (view == setting_background_play) {
                dataSetting.setPlayAfterScreenOff(false);
                dataSetting.setBackgroundPlay(true);
                changeBackgroundPlaySettingView();
            } else if (view == setting_background_play_close) {
                dataSetting.setPlayAfterScreenOff(false);
                dataSetting.setBackgroundPlay(false);
                changeBackgroundPlaySettingView();
            } else if (view == player_scale_mode_space) {
                player_scale_mode_view.setVisibility(View.GONE);
            } else if (view == player_scale_full_screen) {
                // Display modes: 0 full screen, 1 stretch, 2 crop, 3 original, 4 custom, 5 and 6
                // the two fixed ratios. With save scale type 1, the chosen mode is also remembered
                // as the last one.
                playerDisplayMode = 0;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);

                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_origin) {
                playerDisplayMode = 3;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);

                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_16) {
                playerDisplayMode = 5;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);

                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_4) {
                playerDisplayMode = 6;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);

                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_crop) {
                playerDisplayMode = 2;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);

                changeScaleModeView();
                changeScale(false);

                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_stretch) {
                playerDisplayMode = 1;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);

                changeScaleModeView();
                changeScale(false);

                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == player_scale_custom) {
                playerDisplayMode = 4;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);

                changeScaleModeView();

                // Custom mode does not call changeScale here. It opens the scale dialog seeded
                // with the current custom width and height.
                dialogScale = new DialogScale(ActivityPlayerNormal.this, displayCustomScaleWidth, displayCustomScaleHeight);
                dialogScale.setDialogActionListener(dialogActionListener);
                dialogScale.showDialog();

                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (view == setting_play_save_ratio_by_default) {
                // Save scale type 0 uses the default ratio and 1 reuses the last one. Only the
                // selected option is highlighted.
                dataSetting.setSaveScaleType(0);
                setting_play_save_ratio_by_last.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
                setting_play_save_ratio_by_last.setBackgroundResource(R.color.transparent);
                setting_play_save_ratio_by_default.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_ratio_by_default.setBackgroundResource(R.drawable.btn_rectangle_green);
            } else if (view == setting_play_save_ratio_by_last) {
                dataSetting.setSaveScaleType(1);
                setting_play_save_ratio_by_default.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
                setting_play_save_ratio_by_default.setBackgroundResource(R.color.transparent);
                setting_play_save_ratio_by_last.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_ratio_by_last.setBackgroundResource(R.drawable.btn_rectangle_green);
            } else if (view == setting_play_play_automatically_layout) {
                // Only the checkbox state is toggled here.
                setting_play_automatically_checkbox.setChecked(!setting_play_automatically_checkbox.isChecked());
            }
        }
    };
}
