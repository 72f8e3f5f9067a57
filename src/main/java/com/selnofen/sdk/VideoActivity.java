package com.selnofen.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talrolio.android.nil.ui.activity.BaseFragmentActivity;
import com.taldatec.ui.LiveReviewMenuNew;
import com.taldatec.utils.DataManager;
import com.taldatec.utils.NetManager;
import com.selnofen.abs.media.ThinkoPlayerListener;
import com.selnofen.sdk.Epg.EpgEntity;
import com.selnofen.sdk.Epg.EpgFragment;
import com.selnofen.sdk.player.ThinkoPlayerView;
import com.selnofen.types.DChannel;
import com.selnofen.types.Epg;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Full-screen player for the channel in currentDataBean. It reacts to SimpleEvent posts and
 * switches between a 16:9 portrait box and full-screen landscape.
 */
public class VideoActivity extends BaseFragmentActivity {
    private LoadingView mLoadingView;
    private ThinkoPlayerView mPlayerView;
    private VideoCtrlView mCtrlView;
    private DChannel mChannel;
    private Handler mHandler;
    /**
     * This must be set before the activity starts. onDestroy clears it, so the next launch needs
     * it set again.
     */
    public static ChannelList.DataBean currentDataBean = null;

    private boolean hasPlayerInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without a data bean there is nothing to play. The activity finishes before any window
        // setup, and before registering with EventBus.
        if (currentDataBean == null) {
            Toast.makeText(this, "播放失败，请稍后重试。", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // requestWindowFeature must run before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            Log.d("demo", "[onCreate]");

            EventBus.getDefault().register(this);

            initOrientationListener();
            setContentView(R.layout.activity_player);
            // init must run before initPlayer, which reads mChannel.name, type and currentEpg.
            init();
            initPlayer(null);

            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metric);
            // The shorter side is kept so that portrait() gets the right width even when the
            // activity was created in landscape.
            screenWidth = Math.min(metric.widthPixels, metric.heightPixels);

        }


    }

    void init() {

        // The EPG index is reset every time the channel is rebuilt, including from events 1010 and
        // 1017.
        DataManager.getInstance(this).setCurrentEpgIndex(-1);


        ChannelList.DataBean ch = currentDataBean;

        mChannel = new DChannel();
        mChannel.id = ch.getId();
        mChannel.name = ch.getTitle();
        mChannel.type = ch.getType();
        // This assumes at least one play URL. An empty list throws here.
        mChannel.url_id = ch.getPlay_urls().get(0).getId();
        mChannel.url = ch.getExtern_url();

        if (mChannel.type == 1) {
            mChannel.currentEpg = new Epg();
            if (ch.getCurrentEpg() != null) {
                // Milliseconds are cut to whole seconds in an int. For example, 1,500,999 ms
                // becomes 1500.
                mChannel.currentEpg.startTime = (int) (ch.getCurrentEpg().getStartTime() / 1000);
                mChannel.currentEpg.endTime = (int) (ch.getCurrentEpg().getEndTime() / 1000);

                Log.d("demo", "ch:" + mChannel.toString());
                Log.d("demo", "epg start:" + ch.getCurrentEpg().getStartTime() + ",end:" + ch.getCurrentEpg().getEndTime());
            }

            // addEpg reads mChannel.currentEpg.startTime, so it stays inside this branch where
            // currentEpg exists. With no current programme, startTime stays 0.
            addEpg();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (mCtrlView != null)
            mCtrlView.onConfigurationChanged(configuration.orientation);
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT && epgFragment != null) {
            epgFragment.changeTag();
        }
    }


    private ThinkoPlayerListener mListener = new ThinkoPlayerListener() {
        @Override
        public void onPrepared() {
            Log.i("demo", "onPrepared");
            mCtrlView.refreshPlayerStatus(true);
            // Until the first prepare, onInfo ignores buffering codes, so early 701/702 events do
            // not change the controls.
            mOnPrepared = true;
        }

        @Override
        public boolean onInfo(int what, int extra) {
            Log.i("demo", "onInfo:arg0:" + what);
            if (mOnPrepared) {
                // 701: buffering started, 702: buffering ended
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mCtrlView.refreshPlayerStatus(false);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mCtrlView.refreshPlayerStatus(true);
                }
            }

            return false;
        }

        @Override
        public boolean onError(int what, int extra) {
            Log.e("demo player", "onError[arg0:" + what + ",arg1:" + extra + "]");
            Toast.makeText(VideoActivity.this, "player error[" + what + "," + extra + "]", Toast.LENGTH_SHORT).show();
            return false;
        }

        @Override
        public void onCompletion() {
            Log.i("demo", "onCompletion");
        }

        @Override
        public void onBuffer(int percent) {
            Log.i("demo", "onBuffer:" + percent);
        }

        @Override
        public void onNetworkSpeedUpdate(int speed) {
            Log.i("demo", "onNetworkSpeedUpdate");
        }

    };
    boolean isPortrait = true;

    private void initPlayer(EpgEntity playedEpg) {
        // Set first, so event 1013 cannot start a second initialisation.
        hasPlayerInited = true;
        mPlayerView = (ThinkoPlayerView) findViewById(R.id.player);

        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        int screenHeight = metric.heightPixels;
        if (screenWidth > screenHeight) {
            isPortrait = false;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            mPlayerView.setLayoutParams(lp);
        } else {
            isPortrait = true;
            // The portrait box is 16:9 at full width. For example, width 1080 gives 1080 * 9 / 16
            // = 607.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
            mPlayerView.setLayoutParams(lp);


        }
        mPlayerView.setBackgroundResource(R.color.black);
        mPlayerView.setPlayerListener(mListener);
        mPlayerView.useMediaCodec(true);
        mLoadingView = new LoadingView(this);
        mPlayerView.setLoadingView(mLoadingView);
        mCtrlView = new VideoCtrlView(this, mPlayerView);
        mPlayerView.setMediaCtrlView(mCtrlView);
        mCtrlView.setTitle(mChannel.name);
        mCtrlView.setVisibility(View.INVISIBLE);
        mCtrlView.setChannel(mChannel);

        if (mChannel.type == 1) {
            if (playedEpg != null) {
                mCtrlView.setEpgTime(playedEpg.getStartTime(), playedEpg.getEndTime());

                // The 500 ms wait runs on a separate thread so the UI thread is not blocked. If
                // the sleep is interrupted, playback is still prepared.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPlayerView.prepareToPlay(mChannel);
                            }
                        });
                    }
                }.start();
            } else if (mChannel.currentEpg != null) {

                mCtrlView.setEpgTime(mChannel.currentEpg.startTime, mChannel.currentEpg.endTime);

                // This fires once, 500 ms later, on the Timer's own thread. The UI work is
                // therefore reposted with runOnUiThread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (currentDataBean == null) {
                                    return;
                                }
                                if (currentDataBean.isFakeProgramData && mPlayerView != null && mPlayerView.isPlaying()) {
                                    EventBus.getDefault().post(new SimpleEvent(1000, currentDataBean.getCurrentEpg()));

                                } else if (currentDataBean.getCurrentEpg() != null) {
                                    // Seconds are turned back into milliseconds with a long
                                    // factor. In int, any value above 2,147,483 seconds would
                                    // overflow when multiplied by 1000.
                                    NetManager.getInstance(VideoActivity.this).addTvProgramClickData(currentDataBean.getCurrentEpg().getTitle(), currentDataBean.getTitle(), mChannel.currentEpg.startTime * 1000L, mChannel.currentEpg.endTime * 1000L);

                                }


                            }
                        });

                    }
                }, 500);

            }
        }

    }

    int screenWidth = 0;
    private boolean mOnPrepared = false;


    int pageIndex = 3;

    private void addEpg() {
        long todayStartTime = NetManager.getInstance(this).getTimestampOfToday() / 1000;
        int multiple = -1;
        if (todayStartTime > mChannel.currentEpg.startTime) {
            // Whole days, in seconds, between the programme start and the start of today. A start
            // 10,800 s earlier gives 10800 / 86400 = 0, and a start 108,000 s earlier gives 1. A
            // programme starting today keeps -1.
            multiple = (int) ((todayStartTime - mChannel.currentEpg.startTime) / (24 * 60 * 60));
            if (multiple == 0) {
                pageIndex = 2;
            } else if (multiple == 1) {
                pageIndex = 1;
            } else if (multiple == 2) {
                pageIndex = 0;
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        epgFragment = EpgFragment.newInstance(mChannel, false, multiple);
        // replace rather than add, so that a repeated call from event 1011 swaps the fragment
        // instead of stacking another one.
        transaction.replace(R.id.epg_container, epgFragment);

        transaction.commit();
    }

    EpgFragment epgFragment;
    LiveReviewMenuNew liveReviewMenuNew;

    private void showLiveReview() {
        long currentMil = 0l;
        Log.d("demo", "[showLiveReview]");
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            // This stays 0 when nothing is playing. The multiplication is done in long.
            currentMil = mPlayerView.getCurrentPosition() * 1000L;
        }
        long epgId;
        if (mChannel.currentEpg != null) {
            epgId = mChannel.currentEpg.id;
        } else {
            epgId = -1;
        }
        Log.d("demo", "[showLiveReview] currentMil:" + currentMil + ", epgId:" + epgId);

        // The menu is built and attached once, right-aligned at full height. Later calls only
        // reload it.
        if (liveReviewMenuNew == null) {
            liveReviewMenuNew = new LiveReviewMenuNew(this, mChannel, currentMil, epgId, true, DataManager.getInstance(this).getCurrentPageIndex());
            RelativeLayout container = (RelativeLayout) findViewById(R.id.review_container);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            container.addView(liveReviewMenuNew.getRoot(), layoutParams);
        } else {
            liveReviewMenuNew.reLoad();
        }

        liveReviewMenuNew.show();
    }

    /**
     * EventBus's default thread mode calls this on the posting thread. Every branch touches views,
     * so events must be posted from the main thread. Each case casts mObj to its own type: Integer
     * for 1004, EpgEntity for 1000, 1001, 1009 and 1013.
     */
    @Subscribe
    public void onEventFromPlayer(SimpleEvent event) {
        switch (event.mType) {
            case 1004:

                Log.d("demo", "seek time:" + event.mObj);

                if (mPlayerView != null) {
                    mPlayerView.seekByEpg((Integer) event.mObj, false);
                }

                mCtrlView.refreshPlayerStatus(false);
                mCtrlView.showToLive();

                break;
            case 1000:
                EpgEntity epg = (EpgEntity) event.mObj;
                currentEpgEntity = epg;
                // The click is recorded before the future-start check, so refused programmes are
                // counted too. Start and end are in milliseconds here. They are compared with
                // currentTimeMillis and divided by 1000 for the player.
                NetManager.getInstance(this).addTvProgramClickData(epg.getTitle(), currentDataBean.getTitle(), epg.getStartTime(), epg.getEndTime());
                if (epg.getStartTime() > System.currentTimeMillis()) {
                    Toast.makeText(this, "只能回看已播放了的节目!", Toast.LENGTH_SHORT).show();
                    // Breaking here also skips hidenNotification below.
                    break;
                }

                DataManager.getInstance(this).setPlayingEpg(epg);

                epgstarttime = epg.getStartTime();
                epgendtime = epg.getEndTime();


                Log.i("demo", "live_seek:" + epg.getStartTime());

                if (mPlayerView != null) {
                    try {

                        mPlayerView.seekByEpg((int) (epg.getStartTime() / 1000), true);
                        mCtrlView.refreshPlayerStatus(false);
                        mCtrlView.setEpgTime((int) (epg.getStartTime() / 1000), (int) (epg.getEndTime() / 1000));
                        mCtrlView.showToLive();
                        if (liveReviewMenuNew != null) {
                            liveReviewMenuNew.hide();
                            mCtrlView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {

                    }
                } else {

                    // No player exists yet, so it is built around this programme. initPlayer then
                    // delays prepareToPlay by 500 ms.
                    initPlayer(epg);
                }

                mCtrlView.hidenNotification();
                break;
            case 1001:
                EpgEntity curEpg = (EpgEntity) event.mObj;
                currentEpgEntity = curEpg;
                break;
            case 1002:
                if (isPortrait) {
                    finish();
                } else {

                    // Setting the flag keeps the sensor listener from flipping straight back to
                    // landscape until the device is held upright.
                    hasClickToPortrait = true;
                    portrait();
                }
                break;

            case 1008:
                if (mChannel.nextEpg != null || (currentEpgEntity != null && currentEpgEntity.getNext() != null)) {

                    if (mChannel.nextEpg == null) {
                        mChannel.nextEpg = new Epg();
                        if (currentEpgEntity.getNext() != null) {
                            mChannel.nextEpg.startTime = (int) (currentEpgEntity.getNext().getStartTime() / 1000);
                            mChannel.nextEpg.endTime = (int) (currentEpgEntity.getNext().getEndTime() / 1000);

                        }

                    }

                    mCtrlView.setEpgTime(mChannel.nextEpg.startTime, mChannel.nextEpg.endTime);
                    // The jump to the next programme is only posted when it starts more than 300
                    // seconds away from the current end. For example, an end of 3600 and a next
                    // start of 4000 differ by 400, so the events are posted.
                    if(mChannel.currentEpg != null && currentEpgEntity!=null && currentEpgEntity.getNext()!=null &&  Math.abs(mChannel.currentEpg.endTime - mChannel.nextEpg.startTime) > 5*60) {
                        EventBus.getDefault().post(new SimpleEvent(1000, currentEpgEntity.getNext()));
                        EventBus.getDefault().post(new SimpleEvent(1015, currentEpgEntity.getNext()));
                    }
                }

                break;

            case 1009:

                EpgEntity next = (EpgEntity) event.mObj;
                if (next != null) {
                    mChannel.nextEpg = new Epg();

                    if (next != null) {
                        mChannel.nextEpg.startTime = (int) (next.getStartTime() / 1000);
                        mChannel.nextEpg.endTime = (int) (next.getEndTime() / 1000);

                    }
                }

                break;

            case 1010:

                init();
                if (mPlayerView != null) {
                    mPlayerView.stop();
                    mPlayerView.prepareToPlay(mChannel);
                }

                mCtrlView.setTitle(mChannel.name);
                if (mChannel.currentEpg != null) {
                    mCtrlView.setEpgTime(mChannel.currentEpg.startTime, mChannel.currentEpg.endTime);
                }
                break;
            case 1012:

                mCtrlView.showNotification();
                mPlayerView.pause();
                Toast.makeText(this, getString(R.string.tv_no_invalid_program), Toast.LENGTH_SHORT).show();
                break;

            case 1011:

                addEpg();
                break;
            case 1003:

                if (mPlayerView != null) {
                    mPlayerView.toLive();

                }

                if (mChannel.currentEpg != null) {
                    mCtrlView.setEpgTime(mChannel.currentEpg.startTime, mChannel.currentEpg.endTime);
                }

                break;

            case 1005:
                hasClickToLandscape = false;
                hasClickToPortrait = true;
                portrait();
                break;
            case 1006:
                hasClickToLandscape = true;
                hasClickToPortrait = false;
                // SENSOR_LANDSCAPE lets the platform choose either landscape side.
                landscape(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;

            case 1007:


                showLiveReview();
                mCtrlView.setVisibility(View.GONE);


                break;

            case 1017:

                init();
                break;
            case 1013:
                // Both guards make this act only once. initPlayer sets hasPlayerInited, so later
                // 1013 events are ignored.
                if (!hasPlayerInited && mPlayerView == null) {
                    EpgEntity playedEpg = (EpgEntity) event.mObj;
                    currentEpgEntity = playedEpg;
                    initPlayer(playedEpg);
                }
                break;

            case 1014:
                exchangeContralViewVisible();

                break;

            case 1016:
                EventBus.getDefault().post(new SimpleEvent(1015, currentDataBean.getCurrentEpg()));

                break;

        }
    }

    public void reload() {
        if (mPlayerView != null) {
            mPlayerView.stop();
            mPlayerView.prepareToPlay(mChannel);
        }

    }

    public boolean hasClickToLandscape = false;
    public boolean hasClickToPortrait = false;

    private void requestedOrientation(int flag) {

        setRequestedOrientation(flag);

    }

    public void landscape(int flag) {
        // isPortrait is updated before the request, so the sensor listener sees the new state.
        isPortrait = false;

        requestedOrientation(flag);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (mPlayerView != null) {
            mPlayerView.setLayoutParams(lp);
        }

        if (mChannel.type == 1) {
            mCtrlView.ifShowReviewButton(true);
        }

    }

    public void portrait() {
        isPortrait = true;


        requestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This uses the shorter side saved in onCreate, because the window may still report
        // landscape sizes at this point.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);

        if (mPlayerView != null) {
            mPlayerView.setLayoutParams(lp);
        }

        if (mChannel.type == 1) {
            mCtrlView.ifShowReviewButton(false);
        }


        if (liveReviewMenuNew != null && liveReviewMenuNew.isShown()) {
            liveReviewMenuNew.hide();
            mCtrlView.setVisibility(View.VISIBLE);
        }

    }

    public void toLive(View v) {
        mPlayerView.toLive();
    }

    long epgstarttime = 0;
    long epgendtime = 0;
    EpgEntity currentEpgEntity = null;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.d("demo", "[onResume]");

        // The orientation listener runs only between onResume and onPause.
        if (mOrientationListener != null)
            mOrientationListener.enable();

        Log.d("demo", "sdk.prepareToPlay");
        // Playback is prepared on every resume and stopped in onPause, so returning to the
        // activity restarts the stream.
        if (mPlayerView != null) {
            mPlayerView.prepareToPlay(mChannel);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.d("demo", "[onPause]");
        if (mOrientationListener != null)
            mOrientationListener.disable();
        // The controls are released before the player is stopped.
        mCtrlView.release();
        try {
            if (mPlayerView != null) {
                mPlayerView.stop();
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        Log.d("demo", "[onStop] 0");

        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("demo", "[onDestroy]");

        try {
            if (mPlayerView != null) {
                mPlayerView.release();
            }

        } catch (Exception e) {

        }
        // Clearing the static bean means a later launch without a new bean finishes at once.
        currentDataBean = null;
        NetManager.getInstance(this).postTvClickData();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets the first chance at every key. Back then closes the review menu, then
        // returns to portrait, and only after that falls through to the default behaviour.
        if (mPlayerView != null && mPlayerView.onKeyDown(keyCode, event)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (liveReviewMenuNew != null && liveReviewMenuNew.isShown()) {
                liveReviewMenuNew.hide();
                mCtrlView.setVisibility(View.VISIBLE);
                return true;
            }

            if (!isPortrait) {
                portrait();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("demo", "[onTouchEvent] event:" + event.getAction());
        // Only ACTION_DOWN toggles, so a single tap does not toggle twice.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("demo", "[onTouchEvent]");
            exchangeContralViewVisible();

        }
        return super.onTouchEvent(event);
    }

    void exchangeContralViewVisible() {
        if (liveReviewMenuNew != null && liveReviewMenuNew.isShown()) {
            liveReviewMenuNew.hide();
            mCtrlView.setVisibility(View.VISIBLE);
        }

        // The controls toggle only while playing. When paused or stopped, their visibility is left
        // as it is, apart from closing the review menu above.
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            mCtrlView.hasPlayerTouched();

            if (mCtrlView.isShown()) {
                mCtrlView.setVisibility(View.GONE);

            } else {
                mCtrlView.setVisibility(View.VISIBLE);
            }
        }

    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    ///////重力加速度/////////

    OrientationEventListener mOrientationListener = null;

    private void initOrientationListener() {
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int rotation) {
                int screenchange = 0;
                try {
                    screenchange = Settings.System.getInt(getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                // When the auto-rotate setting is off, or cannot be read, screenchange stays 0 and
                // the sensor never changes the layout.
                if (screenchange == 0) {
                    return;
                }


                // The sensor callback reports degrees from 0 to 359, or -1 when the angle is
                // unknown. Near 0 means portrait, 45 to 135 and 225 to 315 mean landscape, and 135
                // to 225 (upside down) is ignored. The exact values 0, 45, 135, 225 and 315, and
                // -1, fall in no band and change nothing.
                if (((rotation > 315) && (rotation < 360)) || ((rotation > 0) && (rotation < 45))) {// 设置竖屏


                    // A user's landscape choice (hasClickToLandscape) blocks the automatic switch
                    // back to portrait. The device reaching a landscape band clears that flag.
                    // Reaching this band clears hasClickToPortrait below.
                    if (!isPortrait && !hasClickToLandscape) {
                        Log.d("demo", "切换成竖屏");
                        requestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        portrait();
                    }
                    hasClickToPortrait = false;


                } else if (((rotation > 45) && (rotation < 135))) {// 设置横屏


                    if (isPortrait && !hasClickToPortrait) {
                        Log.d("demo", "切换成横屏");
                        requestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        landscape(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }

                    hasClickToLandscape = false;
                } else if ((rotation > 225) && (rotation < 315)) { // 设置横屏

                    if (isPortrait && !hasClickToPortrait) {
                        Log.d("demo", "切换成横屏");
                        requestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        landscape(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }

                    hasClickToLandscape = false;
                }

            }

        };
    }

}
