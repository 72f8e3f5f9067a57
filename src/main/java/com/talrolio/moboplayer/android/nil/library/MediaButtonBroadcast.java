package com.talrolio.moboplayer.android.nil.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

public class MediaButtonBroadcast extends BroadcastReceiver {
    public static final String INTENT_ACTION = "com.media.button.recev";
    public static final String DATA_KEY = "DATA_KEY";
    public static final String DATA_KEY_PRESS_TIME = "DATA_KEY_PRESS_TIME";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (intent.getExtras() == null) {
            Log.e("MediaButtonBroadcast", "Extras is null, ignoring broadcast");
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Time the key has been held so far: zero on the first ACTION_DOWN, larger on repeats
            // sent while the key stays pressed.
            long KeyDownWaitTime = keyEvent.getEventTime() - keyEvent.getDownTime();
            // Only key-down events are relayed as INTENT_ACTION broadcasts with the key code and
            // held time; key-up events are dropped.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                Intent mediaButtonIntent = new Intent();
                mediaButtonIntent.setAction(INTENT_ACTION);
                mediaButtonIntent.putExtra(DATA_KEY, keyEvent.getKeyCode());
                mediaButtonIntent.putExtra(DATA_KEY_PRESS_TIME, KeyDownWaitTime);
                context.sendBroadcast(mediaButtonIntent);
            }
        }
    }
}
