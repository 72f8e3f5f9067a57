package com.jalrevik.dlna.sdk.dms.content.musics;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

import com.jalrevik.dlna.sdk.dms.UrlBuilder;
import com.jalrevik.dlna.sdk.dms.content.MediaStoreItem;

import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.common.util.MimeType;

/**
 * A MediaStore audio row exposed as a DLNA music track. The constructor reads columns by position,
 * so the cursor must have been queried with PROJECTION.
 */
public class MediaStoreMusic extends MusicTrack implements MediaStoreItem {

    /**
     * The constructor reads these columns by index (0 to 6). Reordering or inserting entries
     * shifts every read.
     */
    public static final String[] PROJECTION = new String[] {
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.MIME_TYPE,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.DATA
    };

    private String path;
    private MimeType mimeType;
    private long size;
    private long mediaStoreId;

    public MediaStoreMusic(Cursor cursor, Uri uri) {
        this.mediaStoreId = cursor.getLong(0);
        // The item id is the MediaStore _ID as text. MusicsContainer compares against it to skip
        // rows it already holds.
        this.setId(String.valueOf(this.mediaStoreId));
        this.setParentID(MusicsContainer.ID);
        this.setCreator("System");

        // Falls back to the display name when the title column is null.
        if(!cursor.isNull(1)) {
            this.setTitle(cursor.getString(1));
        }else {
            this.setTitle(cursor.getString(2));
        }

        this.size = cursor.getLong(3);
        this.mimeType = MimeType.valueOf(cursor.getString(4));

        // The URL is built each time it is read, from this item, rather than fixed at
        // construction.
        Res res = new Res() {
            @Override
            public String getValue() {
                return UrlBuilder.createResourceUrl(MediaStoreMusic.this);
            }
        };
        res.setProtocolInfo(new ProtocolInfo(this.mimeType));
        res.setSize(this.size);
        res.setDuration(formatDuration(cursor.getLong(5)));

        this.addResource(res);
        this.path = cursor.getString(6);
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public MimeType getMimeType() {
        return mimeType;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public long getMediaStoreId() {
        return mediaStoreId;
    }

    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d:%02d.%03d",
                seconds / 3600, (seconds / 60) % 60, seconds % 60, millis % 1000);
    }
}
