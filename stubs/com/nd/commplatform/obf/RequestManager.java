// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
// The game-center server can't be reached here: every request answers "unavailable" on the main thread.
package com.nd.commplatform.obf;

import android.os.Handler;
import android.os.Looper;

import com.nd.commplatform.activity.GameDetail;

public class RequestManager {
    public static final int ERROR_UNAVAILABLE = -1;

    public static RequestTask requestGameDetail(GameDetail detail, long appId, int type, String cacheKey,
            final GameDetailCallback callback) {
        final RequestTask task = new RequestTask();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!task.isCancelled()) callback.onFailure(ERROR_UNAVAILABLE);
            }
        });
        return task;
    }
}
