// Stand-in for the Umeng push SDK (com.umeng.message.common): makes the push notification channels
// through the framework's NotificationManager (API 26 and later) and returns them.
package com.umeng.message.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class UPushNotificationChannel {
    public static NotificationChannel getDefaultMode(Context context) {
        return create(context, "upush_default", "Default", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel getSilenceMode(Context context) {
        return create(context, "upush_silence", "Silence", NotificationManager.IMPORTANCE_LOW);
    }

    private static NotificationChannel create(Context context, String id, String name, int importance) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
        return channel;
    }
}
