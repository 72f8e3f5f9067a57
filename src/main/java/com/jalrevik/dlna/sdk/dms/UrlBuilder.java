package com.jalrevik.dlna.sdk.dms;

import com.jalrevik.dlna.new_sdk.server.LocalServerJetty;
import com.jalrevik.dlna.sdk.Dlna;
import com.jalrevik.dlna.sdk.dms.content.MediaStoreItem;
import com.jalrevik.dlna.sdk.dms.content.OtherContainer;

/**
 * Builds the URLs under which the local file server serves the media server's items.
 */
public class UrlBuilder {

    public static String createResourceUrl(MediaStoreItem item) {
        return createFileUrl(item.getPath());
    }

    public static String createUrlByCustomItem(OtherContainer.CustomItem item) {
        return createFileUrl(item.getPath());
    }

    public static String createFileUrl(String path) {
        return LocalServerJetty.getInstance(Dlna.HTTP_PORT).getFileUrl(path);
    }
}
