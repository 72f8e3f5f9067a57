package com.talrolio.android.nil;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Message;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.adapter.PlayerListAdapter;
import com.talrolio.android.nil.lib.SubtitleLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.subtitle.OpenSubtitleData;
import com.talrolio.android.nil_release.R;

import java.io.File;
import java.util.ArrayList;

public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {


    PlayerListAdapter playerListAdapter;
    ImageView imageSubtitle; // 用于显示字幕背景的图片
    SurfaceView mSysSufView;

    public static MediaPlayer mSysMp;
    SurfaceHolder surfaceHolder;

    private int videoWidth;
    private int videoHeight;
    private String mCurrentPath;
    private static String filename = "";
    FrameLayout videoLayout = null;
    int playerState = 2; // 播放器状态

    RelativeLayout player_playlist_layout;
    ListView player_playlist = null;

    private TextView tvSubtitle; // 用于显示字幕文本的TextView

    private SubtitleLib mSubtitle;


    private long mStartTime = 0; // 原时间

    String fileName = ""; // 当前正在播放的文件

    MediaLibrary.MediaItem currentItem = null;


    public static WindowManager mWindowManager = null;
    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    public RelativeLayout smallVideoView = null;
    FrameLayout smallVideoViewLayout = null;


    ImageView small_video_window_contraller = null;
    ImageView smallVideoMusic = null;
    ImageView smallPlay = null;
    ImageButton small_enterance = null, small_decrease = null, small_increase = null, small_close = null;
    ImageButton small_logo = null;
    ImageView smallLogo = null;
    SeekBar smallSeek = null;
    LinearLayout bottomBar = null;

    WindowManager.LayoutParams lp;

    boolean needMiniVideoWindow = true;
    boolean showingVideoWindow = false;



    int innerSubtitleCount = 0;
    public static Bitmap musicBitmap = null;


    ArrayList<MediaLibrary.MediaItem> playList = new ArrayList<MediaLibrary.MediaItem>();
    int playingIndex = 0;

    int i = 1;
    LinearLayout toolsBar = null;
    int topBarHeight = 0;
    int minWidth = Global.windowMiniWidth;
    int minHeight = 0;
    int maxWidth = 0;
    int maxHeight = 0;
    int miniVideoWidth = 0;
    int miniVideoHeight = 0;
    float videoScale = 0.0f;

    ArrayList<OpenSubtitleData> subtitleList;


    /**
     * Static, so every instance of this activity shares this state, as it shares mSysMp and
     * mWindowManager.
     */
    public static int decode_audio_state = -1;


    void initSmallViewLayout() {
        // //////创建浮动浮窗///////////////
        mWindowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        smallVideoView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.layout_small_videoview, null);

        smallLogo = (ImageView) smallVideoView.findViewById(R.id.small_video_restore_entrance);
        smallLogo.setOnClickListener(small_click_listener);
        smallLogo.setVisibility(View.GONE);
        small_enterance = (ImageButton) smallVideoView
                .findViewById(R.id.mobo_open);
        small_decrease = (ImageButton) smallVideoView
                .findViewById(R.id.smaller);
        small_increase = (ImageButton) smallVideoView
                .findViewById(R.id.bigger);
        small_close = (ImageButton) smallVideoView.findViewById(R.id.close);
        small_logo = (ImageButton) smallVideoView.findViewById(R.id.mobo_logo);

        smallVideoViewLayout = (FrameLayout) smallVideoView.findViewById(R.id.small_video_view_layout);
        toolsBar = (LinearLayout) smallVideoView.findViewById(R.id.top_bar);
        small_video_window_contraller = (ImageView) smallVideoView
                .findViewById(R.id.small_video_view_contraller);
        smallVideoMusic = (ImageView) smallVideoView
                .findViewById(R.id.small_video_view_music);

        smallPlay = (ImageView) smallVideoView.findViewById(R.id.bottom_play);
        smallSeek = (SeekBar) smallVideoView
                .findViewById(R.id.seek_progress);
        bottomBar = (LinearLayout) smallVideoView.findViewById(R.id.bottom_bar);
        smallSeek.setMax(100);

        smallSeek.setOnSeekBarChangeListener(smallSeekBarChangeListener);
        small_video_window_contraller.setOnClickListener(small_click_listener);
        small_video_window_contraller.setVisibility(ImageView.GONE);

        // currentItem must be set before this call. Album art of the file is used, and the bundled
        // background is the fallback.
        Bitmap tempBitmap = Global.createAlbumArt(currentItem.filefullpath);
        if (tempBitmap == null) {
            tempBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.player_music_bg);
        }
        int imgWidth = tempBitmap.getWidth();
        int imgHeight = tempBitmap.getHeight();
        int needWidth = 240;
        // These defaults stay when the image has a zero dimension or already fits inside minWidth
        // by minWidth*9/16.
        int needHeight = 135 - topBarHeight;
        if (imgWidth != 0 && imgHeight != 0) {
            // Example: minWidth 320 gives a 320x180 box, and wider artwork is scaled to exactly
            // that size.
            minHeight = minWidth * 9 / 16;
            if (imgWidth > minWidth) {
                needWidth = minWidth;
                needHeight = needWidth * 9 / 16;
                if (needHeight > minHeight) {
                    needHeight = minHeight;
                    needWidth = minHeight * 16 / 9;
                }
            } else if (imgHeight > minHeight) {
                needHeight = minHeight;
                needWidth = minHeight * 16 / 9;
            }
        }
        // minHeight is reset so that the first rescaleVideoView call derives it again from the
        // video's own aspect ratio rather than the 16:9 used for the artwork.
        minHeight = 0;

        musicBitmap = Bitmap.createScaledBitmap(tempBitmap, needWidth,
                needHeight, false);

        if (MediaLibrary.checkIsMusic(fileName)) {
            small_decrease.setVisibility(View.GONE);
            small_increase.setVisibility(View.GONE);
            smallVideoMusic.setImageBitmap(musicBitmap);
            smallVideoMusic.setVisibility(ImageView.VISIBLE);
        }
        small_logo.setOnClickListener(small_click_listener);
        small_close.setOnClickListener(small_click_listener);
        small_enterance.setOnClickListener(small_click_listener);
        small_increase.setOnClickListener(small_click_listener);
        small_decrease.setOnClickListener(small_click_listener);

        smallPlay.setOnClickListener(small_click_listener);

        smallVideoView.setOnTouchListener(mOnTouchListener);
        smallLogo.setOnTouchListener(mOnTouchListener);

        // A system-level window type lets the view float above other apps. FLAG_NOT_FOCUSABLE
        // sends key input to the window behind it. The |= keeps flags already set.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner of the screen.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 50;

    }


    /**
     * Multiplies the floating window size by scale and keeps the video aspect ratio. Example: a
     * 1280x720 surface with minWidth 320 gives minHeight 180 and videoScale 1.78 on the first
     * call, so scale 1.25 yields 400x225. Growing is clamped to the display width, then to the
     * display height minus topBarHeight. Shrinking below the minimum snaps back to the minimum
     * size.
     */
    void rescaleVideoView(float scale) {
        try {
            if (mSysSufView != null) {
                int videoWidth = mSysSufView.getWidth();
                int videoHeight = mSysSufView.getHeight();
                // With this setting the surface gets zero size, and the window keeps only
                // topBarHeight of height.
                if (Global.operation_of_home_key.equals("4")) {
                    miniVideoWidth = 0;
                    miniVideoHeight = 0;
                } else if (!MediaLibrary.checkIsMusic(fileName) && videoWidth != 0 && videoHeight != 0) {
                    // This runs once per minHeight reset. A window that already has a width keeps
                    // that width, and its height is taken from the video ratio.
                    if (minHeight == 0) {

                        minHeight = (int) ((float) videoHeight * minWidth / videoWidth);
                        videoScale = (float) videoWidth / (float) videoHeight;
                        if (wmParams.width != 0) {
                            miniVideoWidth = wmParams.width;
                            miniVideoHeight = (int) (miniVideoWidth / videoScale);
                        } else {
                            miniVideoWidth = minWidth;
                            miniVideoHeight = minHeight;
                        }
                    }
                    miniVideoWidth = (int) (miniVideoWidth * scale);
                    miniVideoHeight = (int) (miniVideoHeight * scale);

                    if (scale >= 1.0f) {
                        maxWidth = this.getWindowManager().getDefaultDisplay()
                                .getWidth();
                        maxHeight = this.getWindowManager().getDefaultDisplay()
                                .getHeight();
                        if (miniVideoWidth >= maxWidth) {

                            miniVideoWidth = maxWidth;
                            miniVideoHeight = (int) (maxWidth / videoScale);
                            if (miniVideoHeight >= maxHeight - topBarHeight) {
                                miniVideoHeight = maxHeight - topBarHeight;
                                miniVideoWidth = (int) (miniVideoHeight * videoScale);
                            }
                        } else if (miniVideoHeight >= maxHeight - topBarHeight) {
                            miniVideoHeight = maxHeight - topBarHeight;
                            miniVideoWidth = (int) (miniVideoHeight * videoScale);
                        }

                    } else if (scale < 1) {
                        if (miniVideoWidth < minWidth
                                || miniVideoHeight < minHeight) {
                            miniVideoWidth = minWidth;
                            miniVideoHeight = minHeight;
                        }
                    }

                } else {
                    miniVideoWidth = minWidth;
                    miniVideoHeight = miniVideoWidth * 9 / 16;
                }
                wmParams.width = miniVideoWidth;
                // The window is taller than the surface by topBarHeight, the space left for the
                // tools bar.
                wmParams.height = miniVideoHeight + topBarHeight;
                Global.lastMiniVideoWidth = wmParams.width;
                Global.lastMiniVideoHeight = wmParams.height;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(miniVideoWidth, miniVideoHeight, Gravity.CENTER);
                mSysSufView.setLayoutParams(lp);
                // Both views are measured with EXACTLY specs so the new size holds before the
                // window manager relayouts the view.
                mSysSufView.measure(View.MeasureSpec.makeMeasureSpec(miniVideoWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(miniVideoHeight, View.MeasureSpec.EXACTLY));
                smallVideoViewLayout.measure(View.MeasureSpec.makeMeasureSpec(miniVideoWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(miniVideoHeight, View.MeasureSpec.EXACTLY));
                smallVideoView.layout(wmParams.x, wmParams.y, wmParams.x + wmParams.width, wmParams.y + wmParams.height);
                mWindowManager.updateViewLayout(smallVideoView, wmParams);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新浮窗的坐标
     *
     * @param x
     * @param y
     */
    private void updateViewPosition(int x, int y) {
        // 更新浮动窗口位置参数
        Global.lastX = x;
        Global.lastY = y;
        wmParams.x = x;
        wmParams.y = y;
        try {
            mWindowManager.updateViewLayout(smallVideoView, wmParams); // 刷新显示
        } catch (Exception e) {

        }
    }

    private void playMiniVideo(String path) {
        mStartTime = 0;
        mSysMp.stop();
        mSysMp.reset();
        try {
            if (mCurrentPath.startsWith("content://")) {
                mSysMp.setDataSource(this, Uri.parse(mCurrentPath));
            } else {
                mSysMp.setDataSource(mCurrentPath);
            }
            // prepare() blocks until the source is ready. Any failure is printed and leaves the
            // player unprepared.
            mSysMp.prepare();

            // The part after the last "/"; with no slash lastIndexOf gives -1, so the whole path
            // is kept.
            filename = "" + mCurrentPath.substring((mCurrentPath.lastIndexOf("/") + 1));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The current position is saved in mStartTime after pausing. The native audio path is paused
     * too when it is playing.
     */
    private void pauseSmallVideo() {
        if (mSysMp != null) {
            try {
                mSysMp.pause();
                mStartTime = mSysMp.getCurrentPosition();
            } catch (Exception e) {

            }
        }
        if (decode_audio_state == 1) {

            pauseDecodeAudio();
        }
        // playerState is 0 after a pause and 1 after a start.
        playerState = 0;
        if (small_video_window_contraller != null) {
            small_video_window_contraller.setVisibility(ImageView.VISIBLE);
        }
        if (smallPlay != null) {
            smallPlay.setBackgroundResource(R.drawable.videoplayer_control_play);
        }
        releaseScreenOnSetting();
    }

    private void startSmallVideo() {
        if (small_video_window_contraller != null) {
            small_video_window_contraller.setVisibility(ImageView.GONE);
        }
        if (smallPlay != null) {
            smallPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
        }
        if (mSysMp != null) {
            try {
                mSysMp.start();
            } catch (Exception e) {

            }
        }
        playerState = 1;
    }

    /**
     * After release() this MediaPlayer cannot be used again. Only the logo stays attached, and
     * restoreWindow must re-add the removed views. Any failure here only clears the saved start
     * position.
     */
    private void minimizeWindow() {
        try {
            smallVideoViewLayout.removeView(mSysSufView);
            mSysMp.stop();
            mSysMp.release();
            toolsBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            smallVideoViewLayout.setVisibility(View.GONE);
            smallLogo.setVisibility(View.VISIBLE);
            smallVideoView.removeView(smallVideoViewLayout);
            smallVideoView.removeView(toolsBar);
            smallVideoView.removeView(bottomBar);
            updateViewPosition(wmParams.x, wmParams.y);
        } catch (Exception e) {
            mStartTime = 0;
        }
    }

    /**
     * This must follow minimizeWindow, since addView throws IllegalStateException for a view that
     * still has a parent. The add order sets drawing order, so the bars are drawn above the video
     * layout.
     */
    private void restoreWindow() {
        initSmallVideoView();
        toolsBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        smallVideoViewLayout.setVisibility(View.VISIBLE);
        smallLogo.setVisibility(View.GONE);
        smallVideoView.addView(smallVideoViewLayout);
        smallVideoView.addView(toolsBar);
        smallVideoView.addView(bottomBar);
        updateViewPosition(wmParams.x, wmParams.y);

    }

    private void
    initSmallVideoView() {
        // The sizes come from the last rescale, so rescaleVideoView should have run at least once.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(miniVideoWidth, miniVideoHeight, Gravity.CENTER);
        mSysSufView = new SurfaceView(this);
        surfaceHolder = mSysSufView.getHolder();
        // PUSH_BUFFERS is needed for MediaPlayer video on old Android versions; newer ones ignore
        // it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        // Index 0 puts the surface beneath the other children of the frame, such as the play
        // overlay and music image.
        smallVideoViewLayout.addView(mSysSufView, 0);
        mSysSufView.setLayoutParams(lp);
    }

    /**
     * The player is paused only while the window is not minimized; minimizeWindow has already
     * called release(), and pause() on a released MediaPlayer throws IllegalStateException.
     */
    private void stopSmallVideo() {

        if (!smallLogo.isShown() && mSysMp != null) {
            mSysMp.pause();
        }
        danmakuPause();
        if (smallVideoViewLayout != null && mSysSufView != null) {
            smallVideoViewLayout.removeView(mSysSufView);
        }
        // The surface can be added here only because it was taken out of the floating layout
        // first.
        videoLayout.addView(mSysSufView, 0);
        if (mWindowManager != null && smallVideoView != null) {
            try {
                mWindowManager.removeView(smallVideoView);
            } catch (Exception e) {


            }
            // These are cleared so a later stop does not remove the window twice. A failed
            // removeView is ignored.
            mWindowManager = null;
            smallVideoView = null;
            showingVideoWindow = false;
        }

    }

    /**
     * Distance between the first two pointers, or 0 with fewer than two. Points (0,0) and (30,40)
     * give 50.
     */
    private float spacing(MotionEvent event) {
        float result = 0f;

        if (event.getPointerCount() >= 2) {
            try {
                float x = event.getX(0) - event.getX(1);

                float y = event.getY(0) - event.getY(1);

                result = FloatMath.sqrt(x * x + y * y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Toggles the playlist panel and does nothing for an empty list. The current item is selected
     * only when playingIndex is in range.
     */
    void onPlayListButtonClicked() {
        if (playList != null && playList.size() > 0) {
            if (!player_playlist_layout.isShown()) {
                player_playlist_layout.setVisibility(View.VISIBLE);
                if (playList != null && playList.size() > 0
                        && playingIndex < playList.size()) {
                    playerListAdapter.setSelectIndex(playingIndex);
                    player_playlist.requestFocus();
                    player_playlist.setSelection(playingIndex);
                }
            } else {
                player_playlist_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * decode_audio_state is 1 after play, 2 after pause and 3 after close. It stays -1 until one
     * of these runs.
     */
    void startDecodeAudio() {

        nativePlay();

        decode_audio_state = 1;
    }

    void pauseDecodeAudio() {
        nativePause();

        decode_audio_state = 2;
    }

    void stopDecodeAudio() {
        nativeClose();

        decode_audio_state = 3;
    }

    void seekAudio(long seekTo) {
        nativeSeek(seekTo);
    }

    public boolean checkWifi() {
        // 首先获取系统的链接网络连接管理器
        ConnectivityManager connManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 通过管理器获取WiFi的连接状态
        NetworkInfo wifiNetWorkState = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null for a network type the device does not have, which counts as
        // not connected.
        if (wifiNetWorkState != null) {
            // 获取网络状态的枚举对象
            NetworkInfo.State wifi = wifiNetWorkState.getState();
            // 通过判断枚举值是否等于CONNECTED判断WiFi是否已经联网
            if (wifi != null)
                return wifi.equals(NetworkInfo.State.CONNECTED);
        }
        return false;
    }

    public boolean checkMobile() {
        boolean mobileConnect = false;
        ConnectivityManager connManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetWorkState = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetWorkState != null) {
            NetworkInfo.State mobile = mobileNetWorkState.getState();
            if (mobile != null)
                mobileConnect = mobile.equals(NetworkInfo.State.CONNECTED);
        }
        return mobileConnect;
    }

    /**
     * Ids 1 and 2 share the network-changed dialog and differ only in the OK action. Other ids
     * show nothing.
     */
    public void showDialogs(final int id) {
        switch (id) {
            case 1:
            case 2:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle(R.string.app_name);

                builder2.setMessage(R.string.network_changed);
                builder2.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For id 2, OK resumes only a paused player, through the floating
                                // window's controls when that window is showing.
                                if (2 == id) {
                                    try {
                                        if (mSysMp != null && !mSysMp.isPlaying()) {
                                            if (showingVideoWindow) {
                                                startSmallVideo();
                                            } else {
                                                switchPlayState();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                } else if (1 == id) {
                                    initVideoView();
                                }
                            }
                        });
                builder2.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button and a back-key cancel both clear
                                // needMiniVideoWindow before finishing, so the two exits behave
                                // alike.
                                needMiniVideoWindow = false;
                                finish();
                            }
                        });
                builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        needMiniVideoWindow = false;
                        finish();
                    }
                });
                builder2.show();

                break;

            case 3:
                if (currentItem != null && currentItem.subtitleList != null) {
                    int subtitleCount = currentItem.subtitleList.size();
                    if (subtitleCount > 0) {
                        innerSubtitleCount = 0;
                        ArrayList<String> subtitleList = new ArrayList<String>();
                        for (int i = 0; i < subtitleCount; i++) {
                            String item = currentItem.subtitleList.get(i).name;
                            SubtitleLib subtitleLib = new SubtitleLib();
                            File file = new File(item);
                            // Entries that are existing, matching files are offered in the dialog.
                            // All others are counted as inner subtitles.
                            if (file.exists()
                                    && subtitleLib.isMatchSubtitle(item, item)) {
                                subtitleList.add(item);
                            } else {
                                innerSubtitleCount++;
                            }
                        }
                        // With no external subtitle files, no dialog is shown.
                        if (subtitleList.size() > 0) {
                            CharSequence[] subtitles = new CharSequence[subtitleList
                                    .size()];
                            for (int j = 0; j < subtitleList.size(); j++) {
                                subtitles[j] = subtitleList.get(j);
                            }
                            int selectIndex = 0;
                            // subtitleSelectedIndex counts over the full list with the inner
                            // entries first, while the dialog lists only external files. With 2
                            // inner and 3 external entries, a stored index of 3 preselects dialog
                            // row 1, and tapping row 2 stores 4. A stored index that points at an
                            // inner entry preselects row 0.
                            if (currentItem.subtitleSelectedIndex < innerSubtitleCount) {
                                selectIndex = 0;
                            } else {
                                selectIndex = currentItem.subtitleSelectedIndex
                                        - innerSubtitleCount;
                            }
                            AlertDialog.Builder builder3 = new AlertDialog.Builder(
                                    this);
                            builder3.setTitle(R.string.app_name);
                            builder3.setSingleChoiceItems(subtitles,
                                    selectIndex,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            currentItem.subtitleSelectedIndex = innerSubtitleCount
                                                    + whichButton;
                                            dialog.cancel();
                                        }
                                    });
                            builder3.show();
                        }
                    }
                }

        }
    }

    void checkAndLoadSubtitle() {
        if (Setting.bShowSubtitleOrNot) {
            imageSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setVisibility(View.VISIBLE);

            if (mSubtitle == null)
                mSubtitle = new SubtitleLib();

            // A subtitle is added only when loading succeeds and yields a non-empty path.
            if (mSubtitle.loadSubTitleByVideo(fileName)
                    && mSubtitle.subtitlePath != null) {
                String subtitlePath = mSubtitle.subtitlePath;
                if (subtitlePath != null && !subtitlePath.equals(""))
                    addSubtitle(subtitlePath, null);
            }
        } else {
            // With subtitles turned off, nothing is loaded; the handler is sent message 3 instead.
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);

        }
    }

}
