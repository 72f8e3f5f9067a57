package com.talrolio.android.nil.extra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.FileDownloadAsyncTask;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

/**
 * Downloads pushAdBean.image in the background. It then posts a notification that uses the decoded
 * file as its large icon.
 */
public class NotificationAdLib extends FileDownloadAsyncTask {
    public static final String KEY_OF_DEEP_LINK = "deep_link";
    public static final String KEY_OF_CLASS_NAME = "class_name";
    public static final String KEY_OF_PACKAGE_NAME = "package_name";
    public static final String KEY_OF_START_VERSION_CODE = "start_version_code";
    public static final String ACTION_CANCELLED = "ACTION_CANCELLED";
    public static final String ACTION_ID = "ACTION_ID";
    public static final String ACTION_CLICKED = "ACTION_CLICKED";
    Notification notification;
    int notificationId = -1;
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    Context context;
    HashMap<Integer, UMessage> messageMap = new HashMap<>();
    PushAdBean pushAdBean;
    UMessage msg;
    NotificationCompat.Action playButtonAction = null;

    public NotificationAdLib(UMessage msg, PushAdBean pushAdBean, Context context) {
        // pushAdBean must be non-null, because it is dereferenced before any field is set. The
        // local target path comes from the image URL and the "notification_icon" key.
        super(pushAdBean.image, GlobalUtils.getDownloadMediaPath(pushAdBean.image, "notification_icon"));
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
        this.msg = msg;
        this.pushAdBean = pushAdBean;
    }


    public android.app.Notification showNotification(Bitmap bigbitmap) {
        // Hashing the millisecond timestamp string gives each call its own id, so notifications
        // stack instead of replacing one another. Two calls within the same millisecond share an
        // id.
        notificationId = (System.currentTimeMillis() + "").hashCode();
        String channelId = "push_ad";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder = new NotificationCompat.Builder(context, channelId);
        builder.setLargeIcon(bigbitmap).setSmallIcon(R.drawable.ic_launcher)
                .setTicker(pushAdBean.title)
                .setContentTitle(pushAdBean.title)
                .setContentText(pushAdBean.content);
        notification = builder.build();
        notificationManager.notify(notificationId, notification);
        return notification;
    }

    @Override
    protected String doInBackground(String... params) {

        return super.doInBackground(params);
    }

    @Override
    protected void onPostExecute(String s) {
        // s is the path the download step returns. If the file cannot be decoded, decodeFile
        // returns null and the notification is still posted.
        Bitmap bmp = BitmapFactory.decodeFile(s);
        showNotification(bmp);
    }
}
