package com.talrolio.android.nil.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrolio.android.nil.lib.MoboCookieJar;
import com.talrolio.moboplayer_release.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 百度网盘在线播放器 Activity
 */
public class BaiduStreamingActivity extends AppCompatActivity {

    private static final String TAG = "BaiduStreaming";

    // ★ 共享 OkHttpClient（懒加载，避免多次创建）
    private OkHttpClient sharedOkHttpClient;

    // ─── 播放器 ──────────────────────────────────────────────
    private ExoPlayer player;
    private PlayerView playerView;

    // ─── 覆盖层控件 ──────────────────────────────────────────
    private View gestureOverlay;
    private LinearLayout centerIndicator;
    private ImageView indicatorIcon;
    private TextView indicatorText;

    // ─── 控制栏 ──────────────────────────────────────────────
    private View bottomBar;
    private ImageView btnPlayPause;
    private TextView tvCurrentTime, tvTotalTime, btnSpeed;
    private SeekBar seekBar;

    // ─── 倍速面板 ────────────────────────────────────────────
    private LinearLayout speedPanel;

    // ─── 状态 ────────────────────────────────────────────────
    private boolean isSeeking = false;      // 用户拖动中，防止进度条自动跳动
    private float currentSpeed = 1.0f;
    private long resumePosition = 0;
    private boolean isSpeedPanelVisible = false;

    // ─── 手势相关 ─────────────────────────────────────────────
    private static final int ADJUST_NONE       = 0;
    private static final int ADJUST_BRIGHTNESS = 1;
    private static final int ADJUST_VOLUME     = 2;
    private static final int ADJUST_SEEK       = 3;

    private GestureDetector gestureDetector;
    private int adjustType = ADJUST_NONE;
    private float startX, startY;
    private float startBrightness;
    private int startVolume;
    private long startPosition;
    private boolean isAdjusting = false;
    private AudioManager audioManager;
    private int maxVolume;
    private int screenWidth, screenHeight;

    // ─── Handler & Runnable ───────────────────────────────────
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Hides the centre overlay; it is posted 800 ms after a gesture ends and cancelled whenever a
     * new indicator is shown.
     */
    private final Runnable hideIndicatorRunnable = () -> centerIndicator.setVisibility(View.GONE);
    private final Runnable hideBarRunnable = this::hideBottomBar;
    private Runnable progressUpdater;   // 进度更新 Runnable

    // ─── 视频 URL（调用方传入） ───────────────────────────────
    private String videoUrl;

    // ─────────────────────────────────────────────────────────
    // Activity 生命周期
    // ─────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_streaming);

        bindViews();

        // A null or empty path ends the activity at once. After finish() in onCreate the activity
        // skips onStart and onResume, so the player is never built.
        videoUrl = getIntent().getStringExtra("KEY_VIDEO_PATH");
        if (videoUrl == null || videoUrl.isEmpty()) {
            Toast.makeText(this, "视频地址为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume    = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        screenWidth  = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        initGesture();
        initControlBar();
        initSpeedPanel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // player 已被释放时重新创建
        if (player == null) initializePlayer();
        startProgressUpdater();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopProgressUpdater();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopProgressUpdater();
        // Releasing here keeps the current position. When onStart runs again, it builds a fresh
        // player and resumes the media from that position.
        releasePlayer();
    }

    // ─────────────────────────────────────────────────────────
    // 播放器初始化 / 销毁
    // ─────────────────────────────────────────────────────────

    private void initializePlayer() {
        // This makes the method idempotent, because both onStart and onResume call it.
        if (player != null) return;

        player = new ExoPlayer.Builder(this).build();
        player.setPlaybackSpeed(currentSpeed);
        playerView.setPlayer(player);

        player.addListener(new Player.Listener() {
            @Override public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    long dur = player.getDuration();
                    tvTotalTime.setText(formatTime(dur));
                    seekBar.setEnabled(true);
                    updatePlayPauseButton();
                }
                updatePlayPauseButton();
            }

            @Override public void onIsPlayingChanged(boolean isPlaying) {
                updatePlayPauseButton();
            }

            @Override public void onPlayerError(PlaybackException error) {
                Log.e(TAG, "播放错误", error);
                Toast.makeText(BaiduStreamingActivity.this,
                        "播放出错: " + error.getErrorCodeName(), Toast.LENGTH_SHORT).show();
            }
        });

        playVideo();
    }

    private void playVideo() {
        if (videoUrl == null) return;

        Uri uri;
        // A string starting with "/" is read as a local file path; anything else is parsed as a
        // URI.
        if (videoUrl.startsWith("/")) {
            uri = Uri.fromFile(new File(videoUrl));
        } else {
            uri = Uri.parse(videoUrl);
        }

        Log.d(TAG, "播放: " + uri);

        // 构建请求头
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent",
                "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 Chrome/123.0 Mobile Safari/537.36");
        headers.put("Referer", "https://pan.baidu.com/");

        // ★ 注入 CookieJar
        if (sharedOkHttpClient == null) {
            MoboCookieJar cookieJar = new MoboCookieJar();
            mergeBaiduCookiesToOkHttp(uri, cookieJar); // 把系统 CookieManager 里的百度 Cookie 搬进来
            sharedOkHttpClient = new OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .build();
        }

        // Default request properties go out on every request, including playlist and segment
        // fetches, so each one carries the Referer and User-Agent.
        OkHttpDataSource.Factory httpFactory =
                new OkHttpDataSource.Factory(sharedOkHttpClient)
                        .setUserAgent(headers.get("User-Agent"))
                        .setDefaultRequestProperties(headers); // ★ 同时手动塞 Referer

        // DefaultDataSource serves file and content URIs itself and passes http(s) URIs to the
        // OkHttp factory.
        DefaultDataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(this, httpFactory);

        // ★ m3u8 → 用 HlsMediaSource
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri));
        player.setMediaSource(mediaSource, resumePosition);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        stopProgressUpdater();
        // This clears every pending post on the handler, including the bar and indicator hide
        // tasks.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            if (playerView != null) {
                playerView.setPlayer(null); // 先解除绑定再释放
            }
            resumePosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    // ─────────────────────────────────────────────────────────
    // View 绑定 & 初始化
    // ─────────────────────────────────────────────────────────

    private void bindViews() {
        playerView      = findViewById(R.id.playerView);
        gestureOverlay  = findViewById(R.id.gestureOverlay);
        centerIndicator = findViewById(R.id.centerIndicator);
        indicatorIcon   = findViewById(R.id.indicatorIcon);
        indicatorText   = findViewById(R.id.indicatorText);
        bottomBar       = findViewById(R.id.bottomBar);
        btnPlayPause    = findViewById(R.id.btnPlayPause);
        tvCurrentTime   = findViewById(R.id.tvCurrentTime);
        tvTotalTime     = findViewById(R.id.tvTotalTime);
        seekBar         = findViewById(R.id.seekBar);
        btnSpeed        = findViewById(R.id.btnSpeed);
        speedPanel      = findViewById(R.id.speedPanel);
    }

    // ─────────────────────────────────────────────────────────
    // 控制栏初始化
    // ─────────────────────────────────────────────────────────

    private void initControlBar() {
        // 播放 / 暂停
        btnPlayPause.setOnClickListener(v -> {
            if (player != null) {
                // The toggle is keyed on isPlaying, which is false while buffering, so a press
                // then asks to play.
                player.setPlayWhenReady(!player.isPlaying());
            }
        });

        // 进度条拖动
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    long duration = player.getDuration();
                    if (duration > 0) {
                        // The seek bar is assumed to run 0..1000. For example, with a duration of
                        // 600000 ms and progress 250, the preview shows 150000 ms.
                        long newPos = duration * progress / 1000;
                        tvCurrentTime.setText(formatTime(newPos));
                    }
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                // While this is true, updateSeekBar leaves the thumb and time alone so the drag is
                // not overwritten.
                isSeeking = true;
            }
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                if (player != null) {
                    long duration = player.getDuration();
                    if (duration > 0) {
                        long newPos = duration * seekBar.getProgress() / 1000;
                        player.seekTo(newPos);
                    }
                }
                resetBarAutoHide();
            }
        });

        // 倍速按钮
        btnSpeed.setOnClickListener(v -> {
            if (isSpeedPanelVisible) {
                speedPanel.setVisibility(View.GONE);
                isSpeedPanelVisible = false;
            } else {
                speedPanel.setVisibility(View.VISIBLE);
                isSpeedPanelVisible = true;
            }
        });
    }

    private void updatePlayPauseButton() {
        if (player == null) return;
        boolean playing = player.isPlaying();
        btnPlayPause.setImageResource(
                playing ? android.R.drawable.ic_media_pause
                        : android.R.drawable.ic_media_play);
    }

    private void updateSeekBar() {
        if (player == null || isSeeking) return;
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        if (duration > 0) {
            // Position is scaled to 0..1000. For example, 150000 ms of 600000 ms gives 250.
            seekBar.setProgress((int) (position * 1000 / duration));
        }
        tvCurrentTime.setText(formatTime(position));
        if (duration > 0 && tvTotalTime.getText().equals("00:00")) {
            tvTotalTime.setText(formatTime(duration));
        }
    }

    // ─────────────────────────────────────────────────────────
    // 控制栏显示 / 自动隐藏
    // ─────────────────────────────────────────────────────────

    private void resetBarAutoHide() {
        // Removing the earlier post restarts the 4 s countdown instead of stacking hide tasks.
        handler.removeCallbacks(hideBarRunnable);
        showBottomBar();
        handler.postDelayed(hideBarRunnable, 4000);
    }

    private void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    private void hideBottomBar() {
        // The bar stays up while the speed panel is open or a drag is in progress. Nothing
        // re-posts the hide, so it waits for the next resetBarAutoHide.
        if (!isSpeedPanelVisible && !isSeeking) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void startProgressUpdater() {
        // This guard keeps only one 300 ms polling loop running; stopProgressUpdater nulls the
        // field so it can start again.
        if (progressUpdater != null) return;
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                updateSeekBar();
                handler.postDelayed(this, 300);
            }
        };
        handler.post(progressUpdater);
    }

    private void stopProgressUpdater() {
        if (progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
            progressUpdater = null;
        }
    }

    // ─────────────────────────────────────────────────────────
    // 手势系统
    // ─────────────────────────────────────────────────────────

    @SuppressLint("ClickableViewAccessibility")
    private void initGesture() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only once a double tap is ruled out, so a double tap
                // never also toggles the bar.
                hideSpeedPanel();
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    hideBottomBar();
                } else {
                    resetBarAutoHide();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                hideSpeedPanel();
                if (player != null) {
                    player.setPlayWhenReady(!player.isPlaying());
                }
                return true;
            }
        });

        gestureOverlay.setOnTouchListener((v, event) -> {
            // Events the detector consumes, such as the second down of a double tap, skip the
            // manual drag tracking below.
            if (gestureDetector.onTouchEvent(event)) return true;

            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = x;
                    startY = y;
                    startBrightness = getWindow().getAttributes().screenBrightness;
                    // A negative window brightness means the window follows the system setting, so
                    // dragging starts from 0.5.
                    if (startBrightness < 0) startBrightness = 0.5f;
                    startVolume    = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    startPosition  = player != null ? player.getCurrentPosition() : 0;
                    adjustType     = ADJUST_NONE;
                    isAdjusting    = false;
                    hideSpeedPanel();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(x - startX);
                    float dy = Math.abs(y - startY);

                    if (!isAdjusting) {
                        // These slop and threshold values are raw pixels, not density-scaled.
                        float touchSlop = 15f;
                        if (Math.max(dx, dy) > touchSlop) {
                            // A horizontal seek needs dx above 1.5 times dy and above 40 px. A
                            // vertical drag adjusts volume on the left half and brightness on the
                            // right. Any other drag locks as ADJUST_NONE until the next
                            // ACTION_DOWN.
                            if (dx > dy * 1.5f && dx > 40f) {
                                adjustType = ADJUST_SEEK;
                            } else if (dy > dx) {
                                adjustType = (startX < screenWidth / 2f)
                                        ? ADJUST_VOLUME : ADJUST_BRIGHTNESS;
                            }
                            isAdjusting = true;
                        }
                    }
                    if (isAdjusting) {
                        switch (adjustType) {
                            case ADJUST_BRIGHTNESS: handleBrightnessMove(y); break;
                            case ADJUST_VOLUME:     handleVolumeMove(y);     break;
                            case ADJUST_SEEK:       handleSeekMove(x);       break;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Moves only preview the target; the seek happens once, on lift or cancel.
                    if (isAdjusting && adjustType == ADJUST_SEEK) {
                        if (player != null) {
                            long duration = player.getDuration();
                            if (duration > 0) {
                                // A drag across half the screen width spans the whole duration.
                                // For example, on a 2000 px screen a 500 px drag gives ratio 0.5,
                                // which adds 300000 ms to a 600000 ms video. The result is clamped
                                // to 0..duration.
                                float ratio = (x - startX) / (screenWidth * 0.5f);
                                long newPos = startPosition + (long) (ratio * duration);
                                newPos = Math.max(0, Math.min(duration, newPos));
                                player.seekTo(newPos);
                            }
                        }
                    }
                    handler.removeCallbacks(hideIndicatorRunnable);
                    handler.postDelayed(hideIndicatorRunnable, 800);
                    break;
            }
            return true;
        });
    }

    private void handleBrightnessMove(float y) {
        // A drag over 70% of the screen height covers the full range. For example, at 1000 px
        // height a 350 px upward drag adds 0.5. The floor of 0.01 keeps the window from going
        // fully dark.
        float ratio     = (startY - y) / (screenHeight * 0.7f);
        float newBright = Math.max(0.01f, Math.min(1.0f, startBrightness + ratio));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = newBright;
        getWindow().setAttributes(lp);
        showIndicator("亮度", R.drawable.bbs_list_meun_icon_accusation_n,
                (int)(newBright * 100) + "%");
    }

    private void handleVolumeMove(float y) {
        float ratio   = (startY - y) / (screenHeight * 0.7f);
        // For example, with maxVolume 15 and ratio 0.5, 7.5 rounds to +8, and the result is
        // clamped to 0..maxVolume.
        int newVolume = Math.max(0, Math.min(maxVolume,
                startVolume + Math.round(ratio * maxVolume)));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume,
                AudioManager.FLAG_VIBRATE);
        showIndicator("音量",
                newVolume == 0 ? android.R.drawable.ic_lock_silent_mode
                               : android.R.drawable.ic_lock_silent_mode_off,
                (newVolume * 100 / maxVolume) + "%");
    }

    private void handleSeekMove(float x) {
        if (player == null) return;
        long duration = player.getDuration();
        if (duration <= 0) return;
        float ratio  = (x - startX) / (screenWidth * 0.5f);
        long newPos  = startPosition + (long) (ratio * duration);
        newPos       = Math.max(0, Math.min(duration, newPos));
        String posStr = formatTime(newPos);
        String durStr = formatTime(duration);
        showIndicator(posStr + " / " + durStr,
                android.R.drawable.ic_media_ff, null);
    }

    private void showIndicator(String label, int iconRes, String subLabel) {
        handler.removeCallbacks(hideIndicatorRunnable);
        indicatorIcon.setImageResource(iconRes);
        // When a sub-label is given it replaces the label; only the seek indicator, which passes
        // null, shows its label.
        indicatorText.setText(subLabel != null ? subLabel : label);
        centerIndicator.setVisibility(View.VISIBLE);
    }

    // ─────────────────────────────────────────────────────────
    // 倍速面板
    // ─────────────────────────────────────────────────────────

    private void initSpeedPanel() {
        for (int i = 0; i < speedPanel.getChildCount(); i++) {
            View chip = speedPanel.getChildAt(i);
            chip.setOnClickListener(v -> {
                // Every child of the panel needs a String tag that parses as a float, such as
                // "1.5". Otherwise the click throws.
                float speed = Float.parseFloat((String) v.getTag());
                setSpeed(speed);
                hideSpeedPanel();
            });
        }
    }

    private void setSpeed(float speed) {
        currentSpeed = speed;
        if (player != null) {
            player.setPlaybackSpeed(speed);
        }
        // Whole speeds drop the decimal, so 2.0 shows "2x" while 1.5 shows "1.5x".
        String label = speed == 1.0f ? "1x"
                : (speed == (int) speed ? (int) speed + "x" : speed + "x");
        btnSpeed.setText(label);
    }

    private void hideSpeedPanel() {
        speedPanel.setVisibility(View.GONE);
        isSpeedPanelVisible = false;
    }

    // ─────────────────────────────────────────────────────────
    // 工具方法
    // ─────────────────────────────────────────────────────────

    /**
     * 把系统 CookieManager（WebView 百度登录后存的 Cookie）
     * 搬进 MoboCookieJar，作为 OkHttpClient 的 CookieJar 来源。
     */
    private void mergeBaiduCookiesToOkHttp(Uri uri, MoboCookieJar cookieJar) {
        try {
            CookieManager wv = CookieManager.getInstance();
            String host = uri.getHost();
            if (host == null) return;

            // 把各百度域名下的所有 Cookie 转成 okhttp3.Cookie 对象
            String baseUrl = uri.getScheme() + "://" + host;
            String[] urlsToCheck = {
                    baseUrl,
                    "https://pan.baidu.com",
                    "https://baidupcs.com",
                    "https://pcs.baidu.com",
                    "https://d.pcs.baidu.com",
                    "https://baidu.com"
            };

            // 仅当视频域名属于百度域名时才合并百度 Cookie
            boolean baiduHost = false;
            // Index 0 is skipped because it is the video's own host, which would always match.
            for (int i = 1; i < urlsToCheck.length; i++) {
                if (isHostWithin(host, urlsToCheck[i])) {
                    baiduHost = true;
                    break;
                }
            }

            List<Cookie> cookies = new ArrayList<>();
            for (String url : urlsToCheck) {
                // For a host outside the listed domains, only cookies for the video's own URL are
                // copied.
                if (!baiduHost && !url.equals(baseUrl)) continue;
                String rawCookies = wv.getCookie(url);
                if (rawCookies == null || rawCookies.isEmpty()) continue;
                // 每条 Cookie 格式: "name=value"
                for (String pair : rawCookies.split(";")) {
                    pair = pair.trim();
                    int eq = pair.indexOf('=');
                    // Pieces with no '=' or an empty name are dropped.
                    if (eq <= 0) continue;
                    Cookie cookie = new Cookie.Builder()
                            .name(pair.substring(0, eq).trim())
                            .value(pair.substring(eq + 1))
                            .domain(host)       // 用视频域名注册
                            .path("/")
                            .build();
                    cookies.add(cookie);
                }
            }
            // 用视频 URL 作为 key 存入 jar
            HttpUrl httpUrl = HttpUrl.get(uri.toString());
            cookieJar.seedCookies(httpUrl, cookies);
        } catch (Exception e) {
            // Any failure is logged only; playback goes on without the copied cookies.
            Log.e(TAG, "Cookie merge failed", e);
        }
    }

    private static boolean isHostWithin(String host, String url) {
        String domain = Uri.parse(url).getHost();
        if (domain == null) return false;
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        // The leading dot stops a host like "xbaidu.com" from matching "baidu.com", while
        // subdomains still match.
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * Hours appear only when non-zero. For example, 3725000 ms gives "1:02:05" and 65000 ms gives
     * "01:05".
     */
    private String formatTime(long ms) {
        long totalSec = ms / 1000;
        long h = totalSec / 3600;
        long m = (totalSec % 3600) / 60;
        long s = totalSec % 60;
        if (h > 0) return String.format("%d:%02d:%02d", h, m, s);
        return String.format("%02d:%02d", m, s);
    }
}
