package com.talrolio.android.nil.sec.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

public class ActivityPlayerNormal extends ActivityPlayerBase {
    boolean isFloatWindowMode = false;
    boolean isActivityStopped = false;
    boolean hasFloatWindowButtonClicked = false;
    private boolean isLongPressSpeedActive = false;

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        int lastOrientation = -1;
        int w, h;
        int lastX = 0, lastY = 0, accumDx = 0;
        int scrolledXTimes, scrolledYTimes;
        int adjustHeight = 0;

        int progressAdjustLevel;
        int maxLevel0_y, maxLevel1_y, maxLevel2_y;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (isCut || uiLockState == 2) {
                return true;
            }
            if (playerState == 1) {
                startPlay();
            } else {
                pausePlay();
            }
            return super.onDoubleTap(e);
        }

        /**
         * A null event leaves zeros, which the scroll code treats as "no previous sample".
         */
        void resetTracking(MotionEvent ev) {
            accumDx = 0;
            lastX = ev == null ? 0 : (int)ev.getX();
            lastY = ev == null ? 0 : (int)ev.getY();
            scrolledXTimes = 0;
            scrolledYTimes = 0;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // A long-press speed change suppresses all scroll handling.
            if (isCut || isLongPressSpeedActive) {
                return true;
            }

            //横向,direction=1,纵向是0
            int direction=0;
            int disy = (int)e2.getY(); //当前事件y
            int currentX = (int)e2.getX();//当前事件x
            float xDis = e2.getX() - e1.getX(); //X方向总距离
            float yDis = e2.getY() - e1.getY(); //y方向总距离

            // Direction comes from the total travel since the gesture began, not the per-event
            // dx/dy. The near-zero x test comes first so the ratio never divides by zero. Equal
            // travel on both axes counts as horizontal.
            if (Math.abs(xDis) < 0.001) { //防止为0除
                direction = 0;
            } else if (Math.abs(yDis) < 0.001) {
                direction = 1;
            } else if (Math.abs(yDis / xDis) > 1.0) { //当前为纵向滚动
                direction = 0;
            } else {
                direction = 1;                    //横向滚动，即快进快退
            }

            // lastOrientation starts at -1, so the first scroll always computes these values.
            // Width and height swap in portrait.
            if (lastOrientation != getResources().getConfiguration().orientation) {      //横屏与竖屏各种参数的设定
                lastOrientation = getResources().getConfiguration().orientation;
                //横屏参数
                if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    h=GlobalUtils.screenHeight;
                    w=GlobalUtils.screenWidth;
                } else {
                    h=GlobalUtils.screenWidth;
                    w=GlobalUtils.screenHeight;
                }

                int top_bar_height=player_normal_top_layout.getHeight();
                int ctrl_bar_height=player_normal_bottom_layout.getHeight();

                //减去虚拟按键高度
                adjustHeight =
                        h
                                - Global.getScreentHeightChanged(ActivityPlayerNormal.this)
                                - Global.getStatusBarHeight(ActivityPlayerNormal.this)
                                - top_bar_height
                                - ctrl_bar_height;

                //计算各个档控制的纵坐标阈值
                maxLevel0_y = top_bar_height+Global.getStatusBarHeight(ActivityPlayerNormal.this);
                maxLevel1_y = maxLevel0_y+adjustHeight/3;
                // The usable height is split into thirds. For example, a 100 px top bar, 60 px
                // status bar and adjustHeight of 900 give thresholds 460 and 760. Multiplying
                // before dividing keeps 2/3 from truncating to 0.
                maxLevel2_y = maxLevel0_y+adjustHeight*2/3;
                accumDx = 0;
                // Positions from the old layout must not produce a delta in the new one.
                lastX = 0;
                lastY = 0;
            }

            // The left quarter changes brightness and the right quarter changes volume. The middle
            // half does nothing, but lastY is still updated.
            if (direction == 0) { //纵向滚动，调节音量或屏幕亮度
                if (e2.getX() < w / 4.0F) {
                    // Only every third vertical event adjusts brightness or volume. The counter
                    // wraps at 10000, which is not a multiple of 3, so 9999 and 0 both adjust.
                    if (scrolledYTimes % 3 == 0) {//调节代码区
                        if (uiLockState == 1) {
                            // As with lastX, zero means no previous sample. lastY - disy is
                            // positive when the finger moves up, because screen y grows downward.
                            if (lastY != 0) {
                                changeBrightness(lastY-disy);
                            }
                        }
                    }
                } else if (e2.getX() > (w * 3 / 4.0F)) {
                    if (scrolledYTimes % 3 == 0) {
                        if (uiLockState == 1) {
                            if (lastY != 0) {
                                changeVolume(lastY - disy);
                            }
                        }
                    }
                }
                lastY = disy;
                scrolledYTimes = (scrolledYTimes+1)%10000;
            } else { //快进，快退
                progressAdjustLevel = 0;
                // Level 0 also covers the top bar and status bar area above maxLevel0_y.
                if (disy <= maxLevel1_y) {
                    progressAdjustLevel = 0;
                }else if(disy <= maxLevel2_y) {
                    progressAdjustLevel = 1;
                } else {
                    progressAdjustLevel = 2;
                }

                if (uiLockState != 1) {
                    return true;
                }
                // Zero in lastX means "no previous sample", so the first horizontal event only
                // records its position. A touch exactly at x=0 is also treated as unset.
                if(lastX==0){
                    lastX = currentX;
                    return true;
                }else{
                    accumDx+=(currentX - lastX);
                    lastX = currentX;
                }

                // Small moves add up until they reach 14 px and then fire once. For example, steps
                // of 5, 5 and 5 give accumDx=15, which calls changeProgress(15, level) and resets
                // the total to 0.
                if (Math.abs(accumDx) >= 14) {
                    changeProgress(accumDx,progressAdjustLevel);
                    accumDx = 0;
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (isCut) {
                if (getWindow().getDecorView().isShown()) {
                    controlSystemBar(false);
                    setVideoCutBottomLayoutFull();
                }
            } else if (uiLockState != 2) {
                // An open more-menu is closed first instead of toggling the main UI.
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);
                } else {
                    exchangeMainUIVisible(!isMainUIVisible);
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            startLongPressSpeed();
        }
    }



    private class HomeKeyBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";

        static final String SYSTEM_HOME_KEY = "homekey";

        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if(isActivityStopped)return;
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        // Home 键
                        Intent backHomeIntent = new Intent();
                        // This broadcast goes out before the course check, so it is sent even when
                        // the activity then finishes.
                        backHomeIntent.setAction("ACTION_HOME_KEY_PRESSED");
                        sendBroadcast(backHomeIntent);
                        if (checkIsFuYouCourse()) {
                            finish();
                            return ;
                        }

                        Log.d("[home]", dataSetting.getHomeKeySettingIndex()+" "+hasFloatWindowButtonClicked);
                        // The permission service is started, but the switch to the float player
                        // goes ahead regardless. In multi-window mode the early return leaves
                        // hasFloatWindowButtonClicked set.
                        if (dataSetting.getHomeKeySettingIndex() == 0 || hasFloatWindowButtonClicked) {
                            if(!GlobalUtils.hasOverlayPermission(ActivityPlayerNormal.this)){
                                Intent perissionCheckServiceIntent=new Intent(ActivityPlayerNormal.this,OverlayPermissionCheckService.class);
                                perissionCheckServiceIntent.putExtra("command_show_over_permission_ui",true);
                                startService(perissionCheckServiceIntent);
                            }
                            if (!isFloatWindowMode) {
                                if (isInMultiWindowMode()) {
                                    return;
                                }
                                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_floating_window_by_home", 1, 0);
                                Log.d("[home]", "changeToFloatPlayer...");
                                changeToFloatPlayer();
                            }
                            if (hasFloatWindowButtonClicked) {
                                hasFloatWindowButtonClicked = false;
                            }
                        } else if(dataSetting.getHomeKeySettingIndex() ==1
								|| dataSetting.getHomeKeySettingIndex() == 2) {
                        }else if(dataSetting.getHomeKeySettingIndex() == 3){

                        }
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                    }
                }
            }
        }

    }

}
