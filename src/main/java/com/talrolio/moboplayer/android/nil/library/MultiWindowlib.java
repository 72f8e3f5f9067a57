package com.talrolio.moboplayer.android.nil.library;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;

public class MultiWindowlib {

    WindowCreateLib currentWindowCreateLib = null;
    ArrayList<WindowCreateLib> windowList = null;
    WindowCreateLib.PlayerWindowListener playerWindowListener = null;

    public MultiWindowlib() {
        windowList = new ArrayList<WindowCreateLib>();
    }

    /**
     * Every window is added to windowList, but only animated ones become current and get stacked
     * relative to the previous current window.
     */
    public WindowCreateLib createNewWindow(Context context, PlayerStateData playerStateData, boolean isLocalVideo, boolean lastApplyToSingleOrAll, boolean appyAnim) {
        WindowCreateLib windowCreateLib = new WindowCreateLib(context, playerStateData, isLocalVideo, lastApplyToSingleOrAll);
        if (playerWindowListener != null) {
            windowCreateLib.setPlayerWindowListener(playerWindowListener);
        }
        if (appyAnim) {
            int height;
            // New windows stack below the current one. If half the new window's mini height would
            // pass the screen bottom, it starts a new column at y 0, shifted right by the current
            // window's width. Example: y 600 + height 400 = 1000, and 1000 + 300/2 = 1150 > 1080,
            // so the window starts a new column.
            if (currentWindowCreateLib != null) {
                // A zero miniVideoHeight falls back to minHeight when finding the anchor.
                if (currentWindowCreateLib.miniVideoHeight == 0) {
                    height = currentWindowCreateLib.minHeight;
                } else {
                    height = currentWindowCreateLib.miniVideoHeight;
                }
                int anchorBottom = currentWindowCreateLib.mWindowParams.y + height;
                if (anchorBottom + windowCreateLib.miniVideoHeight / 2 > getScreenHeight(context)) {
                    windowCreateLib.mWindowParams.y = 0;
                    windowCreateLib.mWindowParams.x = windowCreateLib.mWindowParams.x + currentWindowCreateLib.miniVideoWidth;
                } else {
                    windowCreateLib.mWindowParams.y = anchorBottom;
                }
            }
            currentWindowCreateLib = windowCreateLib;
        }
        windowList.add(windowCreateLib);
        return windowCreateLib;
    }

    int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public void closeAllWindow() {
        for (WindowCreateLib wcl : windowList) {
            if (wcl != null) {
                wcl.removeView();
            }
        }
        windowList.clear();
        currentWindowCreateLib = null;
    }

    /**
     * Removes the newest window and makes the one before it current, or clears current when none
     * remain; does nothing when the list is empty.
     */
    public void closeLastWindow() {
        if (windowList.size() >= 1) {
            windowList.get(windowList.size() - 1).removeView();
            windowList.remove(windowList.size() - 1);
            if (windowList.size() >= 1) {
                currentWindowCreateLib = windowList.get(windowList.size() - 1);
            } else {
                currentWindowCreateLib = null;
            }
        }
    }

    /**
     * Removes the given window; when it was current, the newest remaining window becomes current.
     */
    public void closeWindow(WindowCreateLib window) {
        if (window == null) {
            return;
        }
        window.removeView();
        windowList.remove(window);
        if (currentWindowCreateLib == window) {
            currentWindowCreateLib = windowList.size() >= 1 ? windowList.get(windowList.size() - 1) : null;
        }
    }

    public ArrayList<PlayerStateData> getPlayerStateDataList() {
        ArrayList<PlayerStateData> pswList = new ArrayList<PlayerStateData>();
        for (WindowCreateLib wcl : windowList) {
            pswList.add(wcl.mPlayerStateData);
        }
        return pswList;
    }

    public void setPlayerWindowListener(WindowCreateLib.PlayerWindowListener playerWindowListener) {
        this.playerWindowListener = playerWindowListener;
    }
}
