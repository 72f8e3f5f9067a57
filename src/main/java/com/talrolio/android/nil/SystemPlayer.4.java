package com.talrolio.android.nil;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talrolio.android.nil.ad.AdCreateLib;
import com.talrolio.android.nil.ad.AdCreateLibBase;
import com.talrolio.android.nil.ad.AdIflytekCreateLib;
import com.talrolio.android.nil.entrance.WelcomeActivity;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import com.talrolio.android.nil.subtitle.OpenSubtitleListener;
import com.talrolio.android.nil.subtitle.OpensubtitleLib;
import com.talrolio.android.nil.subtitle.SubtitleDownloadThread;
import com.talrolio.android.nil_release.R;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.DialogClickListener;
import com.talrolio.android.view.PopupWindowCreateLib;
import com.talrolio.android.view.QuickSeekView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.android.view.SystemShareDialogLib;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.CutListener;
import java.util.ArrayList;
import java.util.HashMap;
import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONObject;

public class SystemPlayer extends BaseActivity implements
        MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        MediaPlayer.OnVideoSizeChangedListener {

    public static MediaPlayer mSysMp = null;
    int playerState = 2;
    String fileName = "";// 播放的资源
    boolean needMiniVideoWindow = true;

    ToggleButton leftChannel;
    ToggleButton rightChannel;
    ImageView screenShot = null;
    // 字幕相关控件
    TextView subtitle;
    RelativeLayout image_ad_layout;
    LinearLayout switchSubtitle;//字幕播放放在界面右侧的字幕片部放大toolbar
    Button localSubtitleBut;//右侧字幕本地查找Button
    Button onLineSubtitleBut;//右侧字幕在线查找Button
    Button switchSubtitleBut;//右侧切换字幕

    Button subtitlePrev;//右侧字幕延迟减少0.5秒
    Button subtitleAfter;//右侧字幕延迟增加0.5秒
    LinearLayout searchSubtitleLocal;//查找本地字幕
    LinearLayout searchSubtitleOnline;//查找网络字幕
    // 音轨声道设置
    public AudioTrack mAudio = null;
    long subtitleLoadDely = 0L;
    TextView subtitleCalibration = null;
    boolean isGotSubtitle = false;
    int bottomBarTime = 0;
    int rightToolsBarTime = 0;
    int currentTime = 0;
    int lastState = -1;
    /**
     * Dialog ids passed to showDialogs; the subtitle switch button uses 3,
     * dialog_msg_change_subtitle.
     */
    final int dialog_msg_no_wifi = 1;
    final int dialog_msg_network_changed = 2;
    final int dialog_msg_change_subtitle = 3;

    private IDanmakuView mDanmakuView;

    // 广告
    AdCreateLib mAdCreateLib = null;
    View adView = null;
    AdIflytekCreateLib mAdIflytekCreateLib = null;
    AdCreateLib.OnAdLoadedListener mOnAdLoadedListener = new AdCreateLib.OnAdLoadedListener() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageView closeImg = null;

        @Override
        public void onLoaded(AdCreateLibBase adCreateLibBase, AdCreateLib adCreateLib) {
            // Rule 7 is RelativeLayout.ALIGN_RIGHT. The same params object is reused, so every
            // onLoaded call adds one more close image with the same rule.
            layoutParams.addRule(7, 1);
            closeImg = new ImageView(SystemPlayer.this);
            closeImg.setBackgroundResource(R.drawable.close);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideAd(1);
                }
            });
            image_ad_layout.addView(closeImg, layoutParams);
            image_ad_layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadedFailed(AdCreateLibBase adCreateLibBase, AdCreateLib adCreateLib) {
            // Loaded ad views are cleared on failure only when player_ad is 1; otherwise the
            // layout keeps its current children.
            if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
                image_ad_layout.removeAllViews();
            }
        }
    };

    private final int msg_show_ad = 1;
    private final int msg_hide_ad = 2;
    private final int msg_refrsh_seek = 3;
    /**
     * Message codes match the msg_show_ad, msg_hide_ad and msg_refrsh_seek constants above; arg1
     * carries the ad type for show and hide, and the playback position in milliseconds for seek
     * refresh.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showAd(msg.arg1);
                    break;
                case 2:
                    hideAd(msg.arg1);
                    break;
                case 3: {
                    long durationTime = mgetDuration();
                    tvCurrTime.setText(CMPlayer.playtime2Display(msg.arg1));
                    tvDtime.setText(CMPlayer.playtime2Display(durationTime));
                    // The player reports milliseconds but the seek bar counts whole seconds; for
                    // example, a duration of 125000 gives a max of 125.
                    playerSeekBar.setMax((int) durationTime / 1000);
                    playerSeekBar.setProgress(msg.arg1 / 1000);
                    break;
                }
                default:
                    break;
            }
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player_quick_seek_invisible == v) {
                isSeekImageVisible = false;
                exchangeQuickSeek(false);
            } else if (player_quick_seek_visible == v) {
                isSeekImageVisible = true;
                exchangeQuickSeek(true);
            } else if (player_back == v) {
                // Key code 4 is KeyEvent.KEYCODE_BACK, so the on-screen back button takes the same
                // path as the hardware back key.
                onKeyDown(4, null);
            } else if (v != screenShot) {
                if (v == searchSubtitleLocal || v == localSubtitleBut) {
                    isGotSubtitle = true;
                    needMiniVideoWindow = false;
                    Intent intent = new Intent(SystemPlayer.this, ActivitySDCardFileExplorer.class);
                    intent.putExtra("from_activity", 0);
                    // The request code 9515 must match the one checked when the picked subtitle
                    // file is returned.
                    startActivityForResult(intent, 9515);
                } else if (v == searchSubtitleOnline || v == onLineSubtitleBut) {
                    // Both search entries stay disabled while an online search is running, so a
                    // second search cannot start on top of it.
                    searchSubtitleOnline.setEnabled(false);
                    onLineSubtitleBut.setEnabled(false);
                    searchProgress.setVisibility(View.VISIBLE);
                    OpensubtitleLib openSubtitleLib = new OpensubtitleLib(SystemPlayer.this, fileName, 1);
                    openSubtitleLib.setOpenSubtitleListener(openSubtitleListener);
                    openSubtitleLib.start();
                } else if (v == subtitlePrev) {
                    rightToolsBarTime = 0;
                    // Each step moves the subtitle delay by 500 ms; calibration resets it to zero.
                    subtitleLoadDely += -500L;
                } else if (v == subtitleAfter) {
                    rightToolsBarTime = 0;
                    subtitleLoadDely += 500L;
                } else if (v == subtitleCalibration) {
                    subtitleLoadDely = 0L;
                } else if (v == switchSubtitle || v == switchSubtitleBut) {
                    showDialogs(3);
                }
                // 显示当前字幕延迟（秒）
                String s = subtitleLoadDely < 0L
                        ? String.valueOf(subtitleLoadDely / 1000.0F)
                        : "+" + subtitleLoadDely / 1000.0F;
                // Negative delays already carry their own minus sign, and the rest get "+". For
                // example, -1500 shows "-1.5", 500 shows "+0.5" and 0 shows "+0.0".
                subtitleCalibration.setText(String.format(getString(R.string.subtitle_calibration), s));
            }
        }
    };

    //字幕
    ArrayList<OpenSubtitleData> subtitleList = new ArrayList<OpenSubtitleData>();

    //在线字幕
    OpenSubtitleListener openSubtitleListener = new OpenSubtitleListener() {
        @Override
        public void onSearchFinished(ArrayList<OpenSubtitleData> list) {
            // A null or empty result is ignored, so the previous search results and dialog state
            // stay as they were.
            if (list != null && list.size() > 0) {
                subtitleList.clear();
                subtitleList.addAll(list);
                // Listener callbacks touch views only through runOnUiThread.
                runOnUiThread(new OpensubtitleRunnable(2));
            }
        }

        @Override
        public void onDecompressFinished(String path) {
            addSubtitle(path, null);
            exchangeSubtitle();
            runOnUiThread(new OpensubtitleRunnable(1));
        }

        @Override
        public void onError(String msg) {
            runOnUiThread(new OpensubtitleRunnable(1));
        }
    };

    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which indexes subtitleList directly, so the dialog items must be listed in the same
            // order as subtitleList.
            OpenSubtitleData subtitleData = subtitleList.get(which);
            SubtitleDownloadThread thread = new SubtitleDownloadThread(subtitleData.SubDownloadLink,
                    fileName, subtitleData.SubFileName);
            thread.setOpenSubtitleListener(openSubtitleListener);
            thread.start();
            dialog.cancel();
        }
    };

    boolean isHomeKeyPressed = false;
    PopupWindow morePopupWindow = null;
    Dialog audioChannelDialog = null;
    CompoundButton.OnCheckedChangeListener soundCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A checked channel plays at full volume and an unchecked one is muted; unchecking
            // both silences the track. Nothing changes while mAudio is null.
            if (mAudio != null) {
                float leftChannels = 0.0F;
                float rightChannels = 0.0F;
                if (leftChannel.isChecked()) {
                    leftChannels = 1.0F;
                }
                if (rightChannel.isChecked()) {
                    rightChannels = 1.0F;
                }
                leftChannel.setBackgroundResource(leftChannel.isChecked()
                        ? R.drawable.audio_channel_focus
                        : R.color.transparent);
                rightChannel.setBackgroundResource(rightChannel.isChecked()
                        ? R.drawable.audio_channel_focus
                        : R.color.transparent);
                mAudio.setStereoVolume(leftChannels, rightChannels);
            }
        }
    };
    Dialog subtitleDialog = null;
    boolean isOutDismiss = true;
    // 弹幕
    Dialog barrageDialog = null;
    private boolean isloadedDanmaku = false;
    boolean isOpenBarrage = true;
    Dialog feedbackDialog = null;
    String feedback_content = "";
    SimpleNetAsyncTask.SimpleNetListener simpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onPre() {
        }

        @Override
        public void onFinish(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        // getString throws if "result" is missing, and the catch below absorbs it.
                        // The danmaku is shown only on an exact "success" reply.
                        String success = jsonObject.getString("result");
                        if (success != null && success.equals("success")) {
                            // The danmaku is stamped with the playback position at the moment the
                            // reply arrives, not when it was sent.
                            Long time = (long) mgetCurrentPosition();
                            mDanmakuView.show();
                            sendDanmaku(feedback_content, time);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgressUpdate(float progress) {
        }
    };

    // cut video
    RelativeLayout cut_loading;
    LinearLayout cut_loading_progres;
    ImageView player_quick_seek_visible;
    ImageView player_quick_seek_invisible;
    ImageView player_back;
    ProgressBar searchProgress = null;
    private TextView tvCurrTime, tvDtime;
    SeekBar playerSeekBar;
    TextView cut_loading_progres_text;
    TextView cut_total_time;
    /**
     * These are static, so the cut state and the notification manager are shared by every
     * SystemPlayer instance.
     */
    static NotificationManager manager = null;
    static boolean isCutFinish = true;
    static boolean cutCancel = false;
    /**
     * The width in seconds of the window the range bar edits. The scroll view moves this window
     * across the video.
     */
    private static int CutScaleMax = 60;
    //过程中设置的变量
    float cutStartTime;//开始剪切时间
    float cutStopTime;//结束剪切时间
    float cutTotalTime;//总共剪切的时间
    public CutScrollAdapter.CutLoadImageListener cutLoadImageListener = new CutScrollAdapter.CutLoadImageListener() {

        @Override
        public void onLoadImage(ImageView imgView, long position) {

        }
    };
    public CutScrollView.CutOnScrollListener cutOnScrollListener = new CutScrollView.CutOnScrollListener() {

        @Override
        public void onScrolled(int scrollX, int contentWidth) {
            long current_time = mgetDuration() / 1000;
            // This is the latest start the window can have, floored at 0 for videos shorter than
            // 60 s. For example, a 300 s video gives 240.
            long realCutMaxTime = current_time - CutScaleMax;
            realCutMaxTime = realCutMaxTime < 0 ? 0 : realCutMaxTime;
            // The old window offset must be removed before cutStartPoint is overwritten, so the
            // cut times stay at the same spot inside the range bar as the window moves.
            cutStartTime = cutStartTime - cutStartPoint;
            cutStopTime = cutStopTime - cutStartPoint;
            // This is integer division, so contentWidth must be non-zero. For example, scrollX 500
            // with contentWidth 1000 and a max of 240 gives 120.
            cutStartPoint = scrollX * realCutMaxTime / contentWidth;
            Log.e("CutOnScrollListener", current_time + " " + scrollX + " " + contentWidth + " cutStartPoint " + cutStartPoint);
            // Clamped so that a scroll beyond the content width cannot push the window past the
            // end.
            cutStartPoint = cutStartPoint > realCutMaxTime ? realCutMaxTime : cutStartPoint;
            cutStartTime = cutStartTime + cutStartPoint;
            cutStopTime = cutStopTime + cutStartPoint;
            setStartTime();
        }
    };
    public RangeSeekBar.RangeSeekBarListener mRangeSeekBarListener = new RangeSeekBar.RangeSeekBarListener() {
        @Override
        public void onSeek(RangeSeekBar seekBar, float start_time, float end_time, float total_time, int start_progress, int end_progress) {
            // Cut times are absolute: the window offset plus the bar's relative time. For example,
            // an offset of 120 and a start_time of 5 give 125.
            cutStartTime = cutStartPoint + start_time;
            cutStopTime = cutStartPoint + end_time;
            cutTotalTime = total_time;
            cut_total_time.setText(Global.playtime2Display(total_time * 1000));
            setStartTime();
        }

        @Override
        public void onSeekStart(RangeSeekBar seekBar, String start_position, String end_position, int start_progress, int end_progress) {

        }

        @Override
        public void onSeekStop(RangeSeekBar seekBar, float start_time, float end_time, float total_time) {
            // isCutSeek is raised only when the drag ends, not on every intermediate onSeek.
            isCutSeek = true;
            cutStartTime = cutStartPoint + start_time;
            cutStopTime = cutStartPoint + end_time;
            cutTotalTime = total_time;
            cut_total_time.setText(Global.playtime2Display(total_time * 1000));
            setStartTime();
        }

        @Override
        public void onCreate(RangeSeekBar seekBar, float start_time, float end_time, float total_time, int start_progress, int end_progress) {
            cutStartTime = cutStartPoint + start_time;
            cutStopTime = cutStartPoint + end_time;
            cutTotalTime = total_time;
            cut_total_time.setText(Global.playtime2Display(total_time * 1000));
            setStartTime();
        }
    };
    Bitmap cutVideoImageBmp = null;
    CutListener mCutListener = new CutListener() {
        @Override
        public void onProgressChanged(int progress, int cutTotalTime) {
            // Integer percent, for example 30 of 120 gives 25. cutTotalTime must be non-zero.
            int cutProgressPer = progress * 100 / cutTotalTime;
            Log.e("", "progress=" + progress + "cutTotalTime" + cutTotalTime);
            // Type 0 shows progress in the in-page overlay; type 1 reports it through a system
            // notification.
            if (cutType == 0) {

                if (cut_loading_progres.getVisibility() == View.GONE) {
                    cut_loading_progres.setVisibility(View.VISIBLE);
                }
                cut_loading_progres_text.setText(cutProgressPer + "%");
            } else if (cutType == 1) {
                // The key is the output file name after the last '/', and its hashCode is the
                // notification id. For example, "/sdcard/a/clip.mp4" gives "clip.mp4". A path
                // without '/' uses the whole string.
                if (notificationMap.containsKey(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1))) {
                    refreshNotification(notificationMap.get(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1)), cutProgressPer);
                } else if (cutProgressPer < 100) {
                    Notification notification = getNotification();
                    notificationMap.put(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1), notification);
                    manager.notify(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1).hashCode(), notification);
                }
            }
        }

        @Override
        public void onFinished(int result) {
            // isCutFinish is set even on cancel. The views are left alone if the cut was cancelled
            // or the activity is finishing.
            isCutFinish = true;
            if (cutCancel == true || SystemPlayer.this.isFinishing()) {

            } else {
                cut_loading.setVisibility(View.GONE);
                cut_loading_progres.setVisibility(View.GONE);
                cut_loading_progres_text.setText("0%");
                if (result == 0) {

                    // The cached thumbnail is used first. Otherwise a screenshot is taken
                    // asynchronously, and createShareDialog below runs without waiting for it.
                    cutVideoImageBmp = Global.imagesMap.get(MediaLibrary.getThumbPath(cutVideoSavePath));
                    if (cutVideoImageBmp == null) {
                        ScreenShotLib mScreenShotLib = new ScreenShotLib(SystemPlayer.this, cutVideoSavePath, (int) cutTotalTime, Global.thumbnailWidth, Global.thumbnailHeight, 2, 0);
                        mScreenShotLib.setScreenShotListener(new ScreenShotLib.ScreenShotListener() {
                            @Override
                            public void onFinished(int whichTime, ScreenShotBean mScreenShotData, Bitmap bmp) {

                            }

                            @Override
                            public void onFinished(int whichTime, String mPath,
                                                   Bitmap bmp) {
                            }

                            @Override
                            public void onFinished(int whichTime, int type,
                                                   Bitmap bmp) {
                                // Only type 2 results are kept, matching the type passed to the
                                // ScreenShotLib constructor.
                                if (type == 2) {
                                    cutVideoImageBmp = bmp;
                                }
                            }

                            @Override
                            public void onFinished(int whichTime, int type, Bitmap bmp, ImageView img_v) {
                            }
                        });
                        mScreenShotLib.execute(0);
                    }

                    createShareDialog();
                } else {
                    // Failure code -111001 gets its own message; every other non-zero result shows
                    // the generic one.
                    if (-111001 == result) {
                        Toast.makeText(SystemPlayer.this, getResources().getString(R.string.cut_failed_and_wait), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SystemPlayer.this, getResources().getString(R.string.cut_failed), Toast.LENGTH_LONG).show();
                    }
                    // A failed background cut removes its notification entry, looked up by the
                    // same file-name key.
                    if (cutType == 1) {
                        stopCutVideo(cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
                    }
                }
            }
        }


    };
    float cutStartPoint = 0f;
    boolean isCut = false;
    boolean isCutSeek = false;
    boolean isCutPlay = false;
    boolean isCutReDraw = false;//剪辑预览在拖动时是否绘制进度信息之后再解析帧
    boolean is_show_cut_tip = false;
    //剪切音视频结束
    boolean isOriginResolution = false;//默认为非1：1
    boolean isSeekImageVisible;

    //播放模式
    PopupWindowCreateLib playModePopupWindow = null;
    public int play_recyle_mode = 0;
    public int recyle_partly_start_time = 0;
    public int recyle_partly_end_time = 0;

    DialogClickListener mDialogClickListener = new DialogClickListener() {
        public void onOk(int seek_time) {
            // seek_time is in seconds and is converted to milliseconds for playerSeek.
            if (seek_time >= mSysMp.getDuration() - 1) {
                showToast(getResources().getString(
                        R.string.tv_player_seek_time_invalidate));
            } else {
                playerSeek(seek_time * 1000);
            }
        }

        public void onCancel() {
            // Cancel resumes playback only if it was playing before the dialog (lastState 1) and
            // is not playing now. playerState is forced to 0 before switchPlayState.
            if (lastState == 1
                    && playerState != 1) {
                playerState = 0;
                switchPlayState();
            }
        }

        public void onOk(int begin_time, int end_time) {
            if (end_time >= mSysMp.getDuration() - 1) {
                showToast(getResources().getString(
                        R.string.tv_player_seek_time_invalidate));
            } else {
                // A loop range needs begin strictly before end. If playback is already past the
                // end it advances to the next item; if it is before the start it seeks to the
                // start.
                if (begin_time >= end_time) {
                    showToast(getResources().getString(
                            R.string.tv_player_loop_invalidate_time));
                } else {
                    recyle_partly_start_time = begin_time;
                    recyle_partly_end_time = end_time;
                    if (mgetCurrentPosition() >= recyle_partly_end_time) {
                        // 下一个
                        playNextOrPrev(true);
                    } else if (mgetCurrentPosition() < recyle_partly_start_time) {
                        playerSeek(recyle_partly_start_time * 1000);
                    }
                }
            }
        }
    };

    //快进进度条变化
    protected QuickSeekView.ProgressChangedListener mProgressChangedListener = new QuickSeekView.ProgressChangedListener() {

        @Override
        public void onChanged(int progress) {
            // Resetting the auto-hide counters keeps both toolbars visible while the user is
            // seeking.
            rightToolsBarTime = 0;
            bottomBarTime = 0;
            int maxProgress = playerSeekBar.getMax();
            progress = progress < 0 ? 0 : progress;
            // progress is a percent of the seek bar max in seconds. For example, a max of 200 at
            // 25 gives 50 s, so the seek goes to 50000 ms. Negative input is clamped to 0.
            int currentTime = (int) ((progress / 100f) * maxProgress);
            playerSeek(currentTime * 1000);
            tvCurrTime.setText(CMPlayer.playtime2Display(currentTime * 1000));
            tvCurrTime.setVisibility(View.VISIBLE);
            Log.e("CMPlayer", "progress is :" + progress + " &&& currentTime is:" + currentTime);
        }
    };
    //剪辑svt
    Dialog cutTypeChooseDialog = null;
    int cutType = 0;
    // 0-BIANJIBAN 1-HOUTAI
    float default_step = (float) 1.0;
    String cutVideoSavePath = "";


    CommenCommandLibGif mCommenCommandLibGif = null;// 制作gif

    SystemShareDialogLib.OnSystemShareDismissListener mOnSystemShareDismissListener = new SystemShareDialogLib.OnSystemShareDismissListener() {
        public void onDismiss() {
            // Dismissing the system share sheet reopens this app's own share dialog.
            createShareDialog();
        }

        ;
    };

    // 分享到社交网络功能
    Dialog shareDialog = null;

    /**
     * Cut-progress notifications, keyed by the cut output file name.
     */
    HashMap<String, Notification> notificationMap = new HashMap<String, Notification>();

    public SystemPlayer() {
    }

}
