package com.talrolio.android.nil.sec.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.Timer;
import java.util.TimerTask;

/*图层权限请求*/
public class OverlayPermissionCheckService extends Service {
    public static final String command_show_over_permission_ui = "command_show_over_permission_ui";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the presence of the extra matters, not its value. A null intent, as after a sticky
        // restart, does nothing.
        if (intent != null && intent.hasExtra(command_show_over_permission_ui)) {
            if (!GlobalUtils.hasOverlayPermission(this)) {
                GlobalUtils.requestOverlayPermission(this);
                // The toast waits 1000 ms and goes through the handler, because TimerTask runs on
                // the timer's own thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                        timer.cancel();
                    }
                }, 1000);
            }
        }

        // START_STICKY lets the system restart the service with a null intent, which the check
        // above ignores.
        return START_STICKY;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(OverlayPermissionCheckService.this, getString(R.string.player_need_overlay_permission), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
