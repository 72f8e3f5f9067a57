// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import com.nd.commplatform.activity.GameDetail;

import org.json.JSONObject;

/** Takes the server's game-detail answer: caches it and shows it; on failure it only hides the loading. */
public class GameDetailCallback {
    private final GameDetail detail;

    public GameDetailCallback(GameDetail detail) {
        this.detail = detail;
    }

    public void onSuccess(String cacheKey, String content) {
        detail.hideLoading();
        try {
            GameDetailInfo info = new GameDetailInfo(new JSONObject(content));
            CacheStore.put(GameDetail.getAppId(detail), cacheKey, content);
            GameDetail.setCacheKey(detail, cacheKey);
            GameDetail.setDetailInfo(detail, info);
            GameDetail.showDetail(detail, info);
        } catch (Exception e) {
            NdLog.d("GameDetailCallback: " + e);
        }
    }

    public void onFailure(int code) {
        detail.hideLoading();
    }
}
