package com.selrotor.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.selrotor.core.async.ICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A receiver of one family of device events (screen, package, network). Callbacks are added per
 * event type under a tag; each matching broadcast is passed to them, on the main thread when
 * setReturnCallbackOnDefaultThread(true) was called. The subclasses hook in through the
 * package-private methods below.
 */
public abstract class BaseEventReceiver extends BroadcastReceiver {

    private final Map<GenericEventType, Map<String, ICallback<Intent>>> callbacks =
            new HashMap<GenericEventType, Map<String, ICallback<Intent>>>();
    private volatile boolean returnCallbackOnDefaultThread;
    private volatile Intent lastIntent;

    public void registerReceiver(Context context) {
    }

    public void unregisterReceiver(Context context) {
    }

    /** Adds a callback for an event type of this receiver; it is told the current state at once. */
    public boolean addCallback(GenericEventType type, String actionTag, ICallback<Intent> callback) {
        if (!isScreenEvent(type) && !isPackageEventType(type) && !isSupportedEvent(type)) {
            return false;
        }
        synchronized (callbacks) {
            Map<String, ICallback<Intent>> forType = callbacks.get(type);
            if (forType == null) {
                forType = new HashMap<String, ICallback<Intent>>();
                callbacks.put(type, forType);
            }
            forType.put(actionTag, callback);
        }
        registerCallback(type, callback);
        return true;
    }

    public void removeCallback(GenericEventType type, String actionTag) {
        synchronized (callbacks) {
            Map<String, ICallback<Intent>> forType = callbacks.get(type);
            if (forType != null) forType.remove(actionTag);
        }
    }

    public boolean hasCallbacks(GenericEventType type) {
        synchronized (callbacks) {
            Map<String, ICallback<Intent>> forType = callbacks.get(type);
            return forType != null && !forType.isEmpty();
        }
    }

    public boolean isRegistered(GenericEventType type, String actionTag) {
        synchronized (callbacks) {
            Map<String, ICallback<Intent>> forType = callbacks.get(type);
            return forType != null && forType.containsKey(actionTag);
        }
    }

    public void setReturnCallbackOnDefaultThread(boolean value) {
        returnCallbackOnDefaultThread = value;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        lastIntent = intent;
        handleIntent(context, intent);
        handlePackageIntent(context, intent);
        onIntentReceived(context, intent);
    }

    void handleIntent(Context context, Intent intent) {
    }

    void handlePackageIntent(Context context, Intent intent) {
    }

    void onIntentReceived(Context context, Intent intent) {
    }

    boolean isScreenEvent(GenericEventType type) {
        return false;
    }

    boolean isPackageEventType(GenericEventType type) {
        return false;
    }

    boolean isSupportedEvent(GenericEventType type) {
        return false;
    }

    /** Tells a newly added callback the current state, through the subclass's hook. */
    void registerCallback(GenericEventType type, ICallback<Intent> callback) {
        notifyCallbacks(type, callback);
        dispatchCallback(type, callback);
    }

    void notifyCallbacks(GenericEventType type, ICallback<Intent> callback) {
    }

    void dispatchCallback(GenericEventType type, ICallback<Intent> callback) {
    }

    /** Passes the intent to every callback of the type. */
    void notifyCallbacks(GenericEventType type, final Intent intent) {
        lastIntent = intent;
        List<ICallback<Intent>> targets;
        synchronized (callbacks) {
            Map<String, ICallback<Intent>> forType = callbacks.get(type);
            if (forType == null) return;
            targets = new ArrayList<ICallback<Intent>>(forType.values());
        }
        for (final ICallback<Intent> callback : targets) {
            if (returnCallbackOnDefaultThread && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished(intent);
                    }
                });
            } else {
                callback.onFinished(intent);
            }
        }
    }

    void dispatchEvent(GenericEventType type, Intent intent) {
        notifyCallbacks(type, intent);
    }

    Intent getEventIntent() {
        return lastIntent;
    }

    Intent getLastIntent() {
        return lastIntent;
    }
}
