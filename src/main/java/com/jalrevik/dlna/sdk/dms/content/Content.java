package com.jalrevik.dlna.sdk.dms.content;

import android.net.Uri;

/**
 * Implemented by containers that fill their children from a content URI.
 */
public interface Content {
    void update(Uri contentUri);
}
