package com.jalrevik.dlna.sdk;

import com.jalrevik.dlna.sdk.dms.UrlBuilder;

/**
 * A local file to push to a renderer (old SDK). It is served by the local file server.
 */
public class MediaInfo {

    public enum MediaMIMEType {
        VIDEO, AUDIO, IMAGE
    }

    private final String path;
    private final String title;
    private final long size;
    private final MediaMIMEType mimeType;

    public MediaInfo(String path, String title, long size, MediaMIMEType mimeType) {
        this.path = path;
        this.title = title;
        this.size = size;
        this.mimeType = mimeType;
    }

    /** The same item for the renderer control of the new SDK, with its push URL set. */
    public com.jalrevik.dlna.new_sdk.dmc.MediaInfo toPushInfo() {
        com.jalrevik.dlna.new_sdk.dmc.MediaInfo info = com.jalrevik.dlna.new_sdk.dmc.MediaInfo.createFromLocal(
                path, title, size, com.jalrevik.dlna.new_sdk.dmc.MediaInfo.MediaMIMEType.valueOf(mimeType.name()));
        info.setPushUrl(UrlBuilder.createFileUrl(path));
        return info;
    }
}
