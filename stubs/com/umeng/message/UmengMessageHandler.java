// Stand-in for the Umeng push SDK (com.umeng.message): the message handler base class that the app
// extends. With no push service nothing calls it; its default methods do nothing.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** Null means the SDK's default notification. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
