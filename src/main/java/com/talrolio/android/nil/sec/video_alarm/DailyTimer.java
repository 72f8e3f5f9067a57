package com.talrolio.android.nil.sec.video_alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerBase;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;

import java.util.Calendar;

/**
 * 每日定时打开视频：每天在设定的时、分用播放器打开该视频，以视频路径区分各个定时
 */
public class DailyTimer {

    private static PendingIntent buildIntent(Context context, String videoPath) {
        Intent intent = new Intent(context, ActivityPlayerNormal.class);
        intent.putExtra(ActivityPlayerBase.KEY_VIDEO_PATH, videoPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int requestCode = videoPath == null ? 0 : videoPath.hashCode();
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * @param hour   0-23
     * @param minute 0-59
     */
    public static void setDailyAlarm(Context context, int hour, int minute, String videoPath) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past today starts tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, buildIntent(context.getApplicationContext(), videoPath));
    }

    public static void cancelDailyAlarm(Context context, String videoPath) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pi = buildIntent(context.getApplicationContext(), videoPath);
        alarmManager.cancel(pi);
        pi.cancel();
    }
}
