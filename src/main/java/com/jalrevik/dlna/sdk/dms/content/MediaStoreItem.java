package com.jalrevik.dlna.sdk.dms.content;

import org.teleal.common.util.MimeType;

/**
 * A served file backed by a MediaStore row, with its id, size, path and MIME type.
 */
public interface MediaStoreItem {
    long getSize();

    long getMediaStoreId();

    String getPath();

    MimeType getMimeType();
}
