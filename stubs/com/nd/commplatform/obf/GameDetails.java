// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import android.net.Uri;

/** URIs of the provider's game_details rows: gamedetail/{appid}. */
public class GameDetails {
    public static final Uri CONTENT_URI = MyGameContract.BASE_CONTENT_URI.buildUpon().appendPath("gamedetail").build();

    public static Uri buildGameDetailUri(String appId) {
        return CONTENT_URI.buildUpon().appendPath(appId).build();
    }

    public static String getAppId(Uri uri) {
        return uri.getPathSegments().get(1);
    }
}
