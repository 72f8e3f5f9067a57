// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import android.net.Uri;

/** URIs of the provider's download_games rows: downloadgame/{pkg_identifier}/{version_code}. */
public class DownloadGames {
    public static final Uri CONTENT_URI = MyGameContract.BASE_CONTENT_URI.buildUpon().appendPath("downloadgame").build();

    public static Uri buildGameUri(String pkgId, int versionCode) {
        return CONTENT_URI.buildUpon().appendPath(pkgId).appendPath(String.valueOf(versionCode)).build();
    }

    public static String getPkgIdentifier(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public static String getVersionCode(Uri uri) {
        return uri.getPathSegments().get(2);
    }
}
