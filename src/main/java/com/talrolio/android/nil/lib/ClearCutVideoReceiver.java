package com.talrolio.android.nil.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrolio.android.nil.CMPlayer;
import com.talrolio.android.nil.SystemPlayer;

public class ClearCutVideoReceiver extends BroadcastReceiver {
    public static final String CLEAR_CUT_VIDEO_ACTION = "CLEAR_CUT_VIDEO_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals(CLEAR_CUT_VIDEO_ACTION)) {
                String notice = intent.getStringExtra("notice");
                // "currentClass" picks the player to stop: "SYS" or "CM". Other values are
                // ignored. The extra must be present, because equals is called on it.
                if (intent.getStringExtra("currentClass").equals("SYS"))
                    SystemPlayer.stopCutVideo(notice);
                else if (intent.getStringExtra("currentClass").equals("CM"))
                    CMPlayer.stopCutVideo(notice);

            }
        }
    }

}
