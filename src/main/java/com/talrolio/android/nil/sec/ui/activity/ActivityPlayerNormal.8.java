package com.talrolio.android.nil.sec.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.adapter.PlayerListAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.KeybroadListener;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.moboplayer_release.R;
import com.jalrevik.dlna.new_sdk.server.LocalServerJetty;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Player screen for local playback. Hardware keyboard shortcuts reuse the same on-screen controls,
 * so both input paths share one behaviour.
 */
public class ActivityPlayerNormal extends ActivityPlayerBase {
    public static String intent_key_play_from_outside = "intent_key_play_from_outside";

    int subtitleTimeDiff = 0;
    LinearLayout player_speed_plus, player_speed_minus;
    TextView player_speed_value;
    ListView player_normal_play_list;
    Button player_normal_play_list_but;
    ImageView player_normal_more;
    TextView player_normal_a_value;
    TextView player_normal_b_value;
    LinearLayout player_normal_close_ab_loop;
    LinearLayout player_more_menu_loop_ab;
    LinearLayout player_more_menu_image_flip;
    boolean hasABLoopViewVisible = false;
    Button player_normal_screenshot;
    LinearLayout player_more_menu_surface_rotation;
    ImageView player_normal_fast_forward, player_normal_fast_backward;

    LinearLayout player_more_menu_float_player;
    PlayerListAdapter mPlayerListAdapter;

    boolean playFromOutSide = false;
    
    LocalServerJetty server = null;

    /**
     * 播放刚开始的方向
     */
    private int playbackOrientation = Configuration.ORIENTATION_UNDEFINED;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setRequestedOrientation below, so it holds the orientation the screen had
        // when playback was opened, not the one the rotation setting forces.
        playbackOrientation = getResources().getConfiguration().orientation;
        boolean isRestoreFromDeadBackGroundPlayer = getIntent().getBooleanExtra("restore_from_background_ignore_this_new_task", false);
        // With no path, every later step is skipped: no views, listeners or playback. The toast is
        // left out when restoring from the background player.
        if (currentVideoPath == null) {
            if (!isRestoreFromDeadBackGroundPlayer)
                Toast.makeText(this, getString(R.string.player_invalid_path), Toast.LENGTH_SHORT).show();
            return;
        }

        // Setting index 0..3 maps to sensor, sensor-landscape, portrait and locked. Any other
        // index leaves the orientation as the system chose it.
        if (dataSetting.getScreenRotationSettingIndex() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (dataSetting.getScreenRotationSettingIndex() == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (dataSetting.getScreenRotationSettingIndex() == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (dataSetting.getScreenRotationSettingIndex() == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        playFromOutSide = getIntent().getBooleanExtra(intent_key_play_from_outside, false);

        // Failure is only logged; server stays null and the rest of onCreate still runs.
        try {
            server = LocalServerJetty.getInstance(7863);
        } catch (Exception e) {
        	Log.d("[DLNA]", "创建本地服务器失败"+e.getMessage());
            e.printStackTrace();
        }
        
        initViews();
        initRecentlyDeletedAction();
        initListener();
        initSpeechTranscription();


        // background player lib service
        if (BackgroundPlayerLib.getInstance().getAudioPlayerService() != null) {
            DataVideo currentDataVideo = BackgroundPlayerLib.getInstance().getCurrent();
            if (currentDataVideo != null) {
                if (currentDataVideo.filefullpath.equals(currentVideoData.filefullpath)) {
                    currentVideoData.setLastEndTime(currentDataVideo.getLastEndTime());
                }
            }

            BackgroundPlayerLib.getInstance().getAudioPlayerService().handleAction(6);
            Intent i = new Intent(this, AudioPlayerService.class);
            i.putExtra("DATA_KEY_ACTION", 8);
            this.startService(i);
        }

        // play video
        playIndexOf(currentVideoIndex);

        // Build the path list from the play list only when none was passed in and the list has
        // entries.
        if (pathList == null && playList != null && !playList.isEmpty()) {
            pathList = LocalDataManager.getInstance(this).getPathListOf(playList);
        }
        // The last-played list is not saved for course playback or for items opened from recently
        // deleted.
        if (!checkIsFuYouCourse() && !isFromRecentlyDeleted) {
            dataGlobalSetting.setLastPlayedVideoPathList(pathList);
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_START_PLAYING");
        sendBroadcast(intent);
    }

    int arrowUpClickCount = 0;
    int arrowDownClickCount = 0;
    int keybroadChangeVolumeCount = 0;
    boolean hasSubtitleOpened = true;
    ArrayList<Boolean> subtitleStatusList = new ArrayList<>();
    /**
     * Most shortcuts call performClick on the matching on-screen control, so any change to those
     * click handlers also changes the key behaviour.
     */
    KeybroadListener.ActionListener actionListener = new KeybroadListener.ActionListener() {
        @Override
        public void onPressEsc() {

        }

        @Override
        public void onPressSpace() {
            // 1 resumes and 0 pauses. Any other state ignores the key.
            if (playerState == 1) {
                startPlay();
            } else if (playerState == 0) {
                pausePlay();
            }
        }

        @Override
        public void onPressLeftArrow() {
            player_normal_fast_backward.performClick();
        }

        @Override
        public void onPressRightArrow() {
            player_normal_fast_forward.performClick();
        }

        @Override
        public void onPressUpArrow() {
            // Moves the list highlight with wrap-around: with 5 items, up from 0 goes to 4 and
            // down from 4 goes to 0. With the list hidden, the key changes speed instead.
            if (player_normal_play_list.isShown()) {
                int temp = mPlayerListAdapter.getSelectIndex();
                temp -= 1;
                if (temp < 0) {
                    temp = mPlayerListAdapter.getCount() - 1;
                }
                mPlayerListAdapter.setSelectIndex(temp);
            } else {
                arrowUpClickCount++;
                player_speed_plus.performClick();
            }
        }

        @Override
        public void onPressDownArrow() {
            if (player_normal_play_list.isShown()) {
                int temp = mPlayerListAdapter.getSelectIndex();
                temp += 1;
                if (temp >= mPlayerListAdapter.getCount()) {
                    temp = 0;
                }
                mPlayerListAdapter.setSelectIndex(temp);
            } else {
                arrowDownClickCount++;
                player_speed_minus.performClick();
            }
        }

        @Override
        public void onPressCtrlAndRightArrow() {
            // Second argument 0 is used for the right arrow and 1 for the left. The result is in
            // ms and seekTo takes seconds, e.g. 65400 -> 65. A result of 0 or less means no
            // target, so a subtitle starting at 0 is never reached.
            int time = mSubtitleLib.getNextOrPrevSubtitleStartTime((int) currentPlayTime, 0);
            if (time > 0) {
                seekTo(time / 1000);
            }
        }

        @Override
        public void onPressCtrlAndLeftArrow() {
            int time = mSubtitleLib.getNextOrPrevSubtitleStartTime((int) currentPlayTime, 1);
            if (time > 0) {
                seekTo(time / 1000);
            }
        }

        @Override
        public void onPressCtrlAndUpArrow() {
            keybroadChangeVolumeCount++;
            changeBrightness(1);
        }

        @Override
        public void onPressCtrlAndDownArrow() {
            keybroadChangeVolumeCount++;
            changeBrightness(-1);
        }

        @Override
        public void onPressCtrlAndAltAndA() {
            player_normal_screenshot.performClick();
        }

        @Override
        public void onPressCtrlAndMinus() {
            // Zoom steps are not inverse: 0.9 * 1.1 = 0.99, so out then in leaves the view 1%
            // smaller.
            resizeVideoView(0.9f);
        }

        @Override
        public void onPressCtrlAndPlus() {
            resizeVideoView(1.1f);
        }

        @Override
        public void onPressM() {
            player_more_menu_image_flip.performClick();
        }

        @Override
        public void onPressR() {
            player_more_menu_surface_rotation.performClick();
        }

        @Override
        public void onPressA() {
            /**
             * 切换音轨
             */
            if (currentVideoData.audioInfoList.size() > 1) {
                // Cycles tracks with wrap-around, e.g. 3 tracks, index 2 -> 0. It only acts when
                // there is more than one track.
                currentVideoData.soundTrackSelectedIndex++;
                if (currentVideoData.soundTrackSelectedIndex >= currentVideoData.audioInfoList.size()) {
                    currentVideoData.soundTrackSelectedIndex = 0;
                }
                exchangeAudio(currentVideoData.soundTrackSelectedIndex);
            }
        }

        @Override
        public void onPressU() {

            // Cycle is both -> left only -> right only -> both. If both flags were already false,
            // nothing changes.
            if (isLeftChannelEnabled && isRightChannelEnabled) {
                /**只播左边声音**/
                isRightChannelEnabled = false;
                mMoboVideoView.switchChannels(1.0f, 0.0f);
            } else if (isLeftChannelEnabled && !isRightChannelEnabled) {
                /**只播右边声音**/
                isLeftChannelEnabled = false;
                isRightChannelEnabled = true;
                mMoboVideoView.switchChannels(0.0f, 1.0f);
            } else if (!isLeftChannelEnabled && isRightChannelEnabled) {
                /**双声道声音**/
                isLeftChannelEnabled = true;
                isRightChannelEnabled = true;
                mMoboVideoView.switchChannels(1.0f, 1.0f);
            }

        }

        @Override
        public void onPressShiftAndUpArrow() {
            player_speed_plus.performClick();
        }

        @Override
        public void onPressShiftAndDownArrow() {
            player_speed_minus.performClick();
        }

        @Override
        public void onPressN() {
            player_speed_value.performClick();
        }

        @Override
        public void onPressAltAndT() {
            // Steps to the subtitle after the first selected one, leaving only that one open. If
            // none is selected, temp stays 0 and index 1 opens.
            if (currentVideoData.subtitleList.size() > 1) {
                int temp = 0;
                for (int i = 0; i < currentVideoData.subtitleList.size(); i++) {
                    if (currentVideoData.subtitleList.get(i).isSelected) {
                        temp = i;
                        break;
                    }
                }
                closeAllSubtitleAndResetData();
                temp++;
                if (temp >= currentVideoData.subtitleList.size()) {
                    temp = 0;
                }
                currentVideoData.subtitleList.get(temp).isSelected = true;
                openSubtitle(currentVideoData.subtitleList.get(temp), temp);
            }
        }

        @Override
        public void onPressAltAndUpArrow() {
            if (currentVideoData.subtitleList.size() > 0) {
                // Size is in px and steps by 2dp. It grows only while below 50dp, so it can end
                // just under 52dp; the int cast drops the fraction each time.
                float size = player_normal_subtitle_label.getTextSize();
                int s2 = GlobalUtils.dip2px(ActivityPlayerNormal.this, 2);
                if (size < GlobalUtils.dip2px(ActivityPlayerNormal.this, 50)) {
                    size += s2;
                }
                player_normal_subtitle_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) size);
            }
        }

        @Override
        public void onPressAltAndDownArrow() {
            if (currentVideoData.subtitleList.size() > 0) {
                float size = player_normal_subtitle_label.getTextSize();
                int s2 = GlobalUtils.dip2px(ActivityPlayerNormal.this, 2);
                // Shrinks only while above 10dp, so the floor can land just above 8dp.
                if (size > GlobalUtils.dip2px(ActivityPlayerNormal.this, 10)) {
                    size -= s2;
                }
                player_normal_subtitle_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) size);
            }
        }

        @Override
        public void onPressAltAndSubIndex(int index) {
            // Keys are 1-based, so index 0 gives i = -1, which toggles all subtitles off and back
            // on. Other indexes toggle one subtitle. Acts only with more than one subtitle.
            int i = index - 1;
            if (currentVideoData.subtitleList.size() > 1 && i < currentVideoData.subtitleList.size()) {
                // Snapshot of which subtitles are selected, rebuilt whenever the subtitle count
                // changes. It is what the "all on" toggle restores.
                if (subtitleStatusList.size() != currentVideoData.subtitleList.size()) {
                    subtitleStatusList.clear();
                    for (int ii = 0; ii < currentVideoData.subtitleList.size(); ii++) {
                        subtitleStatusList.add(currentVideoData.subtitleList.get(ii).isSelected);
                    }
                }
                if (i == -1) {
                    if (hasSubtitleOpened) {
                        hasSubtitleOpened = false;
                        closeAllSubtitleAndResetData();
                    } else {
                        hasSubtitleOpened = true;
                        // Restores exactly the snapshot taken before switching off, reopening each
                        // subtitle that was selected.
                        if (subtitleStatusList.size() == currentVideoData.subtitleList.size()) {
                            for (int k = 0; k < subtitleStatusList.size(); k++) {
                                currentVideoData.subtitleList.get(k).isSelected = subtitleStatusList.get(k);
                                if (subtitleStatusList.get(k)) {
                                    openSubtitle(currentVideoData.subtitleList.get(k), k);
                                }
                            }
                        }
                    }
                } else if (i >= 0) {
                    if (currentVideoData.subtitleList.get(i).isSelected) {
                        currentVideoData.subtitleList.get(i).isSelected = false;
                        subtitleStatusList.set(i, false);
                        closeSubtitle(currentVideoData.subtitleList.get(i), i);
                    } else {
                        currentVideoData.subtitleList.get(i).isSelected = true;
                        subtitleStatusList.set(i, true);
                        openSubtitle(currentVideoData.subtitleList.get(i), i);
                    }
                }
            }
        }

        @Override
        public void onPressAltAndCtrlAnd1() {
            if (currentVideoData.subtitleList.size() > 1) {
                // Leaves only the first subtitle open and resets the snapshot to match, so a later
                // toggle restores this state.
                closeAllSubtitleAndResetData();
                currentVideoData.subtitleList.get(0).isSelected = true;
                openSubtitle(currentVideoData.subtitleList.get(0), 0);

                subtitleStatusList.clear();
                for (int ii = 0; ii < currentVideoData.subtitleList.size(); ii++) {
                    subtitleStatusList.add(currentVideoData.subtitleList.get(ii).isSelected);
                }
            }
        }

        @Override
        public void onPressAltAndRightArrow() {
            if (currentVideoData.subtitleList.size() > 0) {
                // Offset is cumulative in 500 ms steps; two presses give +1000. It starts at 0 for
                // each activity instance.
                subtitleTimeDiff += 500;
                currentVideoData.setSubtitleTimeDiff(subtitleTimeDiff);
            }
        }

        @Override
        public void onPressAltAndLeftArrow() {
            if (currentVideoData.subtitleList.size() > 0) {
                subtitleTimeDiff -= 500;
                currentVideoData.setSubtitleTimeDiff(subtitleTimeDiff);
            }
        }

        @Override
        public void onPressLeftSquareBrackets() {
            // Opens the A-B loop panel first when it is not showing, so the A/B controls exist
            // before being clicked.
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            player_normal_a_value.performClick();
        }

        @Override
        public void onPressRightSquareBrackets() {
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            player_normal_b_value.performClick();
        }

        @Override
        public void onPressCtrlAndLeftSquareBrackets() {
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            // Times are whole seconds. Decrements stop at 1, so the value never goes below 1 this
            // way.
            if (recyle_partly_start_time > 1) {
                recyle_partly_start_time--;
            }
            initAbSeekBar();
        }

        @Override
        public void onPressAltAndLeftSquareBrackets() {
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            // Upper bound is one second before the end: for a 120000 ms duration, increments stop
            // at 119. Start is not checked against end here.
            if (recyle_partly_start_time < mMoboVideoView.getDuration() / 1000 - 1) {
                recyle_partly_start_time++;
            }
            initAbSeekBar();
        }

        @Override
        public void onPressCtrlAndRightSquareBrackets() {
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            if (recyle_partly_end_time > 1) {
                recyle_partly_end_time--;
            }
            initAbSeekBar();
        }

        @Override
        public void onPressAltAndRightSquareBrackets() {
            if (!hasABLoopViewVisible) {
                player_more_menu_loop_ab.performClick();
            }
            if (recyle_partly_end_time < mMoboVideoView.getDuration() / 1000 - 1) {
                recyle_partly_end_time++;
            }
            initAbSeekBar();
        }

        @Override
        public void onPressBackslash() {
            player_normal_close_ab_loop.performClick();
        }

        @Override
        public void onPressCtrlAndW() {
            finish();
        }

        @Override
        public void onPressF() {
            player_more_menu_float_player.performClick();
        }

        @Override
        public void onPressO() {
            player_normal_play_list_but.performClick();
        }

        @Override
        public void onPressTab() {
            player_normal_more.performClick();
        }

        @Override
        public void onPressH() {
            Intent intent = new Intent(ActivityPlayerNormal.this, BrowserActivity.class);
            String currentLanguage = Locale.getDefault().getLanguage();
            String urlTobeLoad = "";
            // Any language code containing "zh" gets the Chinese help page; everything else gets
            // the English one.
            if (currentLanguage.contains("zh")) {
                urlTobeLoad = "http://www.help.example/help_new/bluetoothhelp_ch.html";
            } else {
                urlTobeLoad = "http://www.help.example/help_new/bluetoothhelp_en.html";
            }
            LinearLayout parentLayout = new LinearLayout(ActivityPlayerNormal.this);
            WebView webView = new WebView(ActivityPlayerNormal.this);
            // Side padding is a tenth of the screen height on each side.
            parentLayout.setPadding(GlobalUtils.screenHeight / 10, 0, GlobalUtils.screenHeight / 10, 0);
            parentLayout.addView(webView);
            parentLayout.setBackgroundColor(Color.WHITE);
            webView.loadUrl(urlTobeLoad);
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPlayerNormal.this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setView(parentLayout);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        @Override
        public void onPressEnter() {
            // Enter plays the highlighted list entry, but only while the list layout is visible.
            if (player_normal_list_layout.isShown()) {
                player_normal_play_list.performItemClick(null, mPlayerListAdapter.getSelectIndex(), 0);
            }
        }
    };

    ArrayList<Uri> imageUris = new ArrayList<>();


}
