// Stand-in for the belbelix ad SDK internals (not served by any registry): a plain ad stand-in with only the members the SDK classes call.
package com.belbelix.sdk.vast.player;

import android.os.Handler;

/** Runs its listener once, a fixed delay after start(); stop() cancels it. */
public class TinyScheduler {
    public interface Listener {
        void doStuff();
    }

    private final Handler handler;
    private final long delayMillis;
    private Listener listener;
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.doStuff();
        }
    };

    public TinyScheduler(Handler handler, long delayMillis) {
        this.handler = handler;
        this.delayMillis = delayMillis;
    }

    public void setListener(Listener listener) { this.listener = listener; }

    public void start() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMillis);
    }

    public void stop() { handler.removeCallbacks(task); }

    public void destroy() {
        stop();
        listener = null;
    }
}
