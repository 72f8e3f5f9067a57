package com.jalrevik.dlna.sdk.dms.content.movies;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalrevik.dlna.sdk.dms.UrlBuilder;
import com.jalrevik.dlna.sdk.dms.content.MediaStoreItem;

import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.Movie;
import org.teleal.common.util.MimeType;

/**
 * This item represents a movie item that will be mapped.
 * 
 * Movies are videos but they will be mapped to the root
 * container "movies".
 * 
 */
public class MediaStoreMovie extends Movie implements MediaStoreItem {

	/**
	 * The constructor reads columns by index, so this order is fixed: _ID at 0, TITLE 1,
	 * DISPLAY_NAME 2, SIZE 3, MIME_TYPE 4, DURATION 5, DATA 6. Inserting or reordering a column
	 * shifts every read.
	 */
	public static final String[] PROJECTION = { MediaStore.Video.VideoColumns._ID,
			MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DISPLAY_NAME,
			MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.MIME_TYPE,
			MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATA };

	private final long mediaStoreId;
	private final String path;
	private final MimeType mimeType;
	private final long size;

	/**
	 * Create a movie item from the current row of the given cursor. The
	 * resource URL is built from this item.
	 * 
	 * @param cursor the cursor with a valid row
	 * @param videosUri the videos {@link Uri}
	 */
	public MediaStoreMovie(Cursor cursor, Uri videosUri) {
		mediaStoreId = cursor.getLong(0);

		// The MediaStore row id is also the item id, so row 42 becomes item "42".
		setId(String.valueOf(mediaStoreId));
		setParentID(MoviesContainer.ID);
		setCreator("System");

		// Fall back to the display name when no title is stored
		if (!cursor.isNull(1)) {
			setTitle(cursor.getString(1));
		} else {
			setTitle(cursor.getString(2));
		}

		size = cursor.getLong(3);
		mimeType = MimeType.valueOf(cursor.getString(4));

		// The URL is built from this item each time the value is read rather than stored once.
		Res res = new Res() {

			@Override
			public String getValue() {
				return UrlBuilder.createResourceUrl(MediaStoreMovie.this);
			}
		};

		res.setProtocolInfo(new ProtocolInfo(mimeType));
		res.setSize(size);
		// The duration column value is in milliseconds and is published as H:MM:SS, so 5000 becomes "0:00:05".
		res.setDuration(formatDuration(cursor.getLong(5)));
		addResource(res);

		path = cursor.getString(6);
	}

	private static String formatDuration(long millis) {
		long seconds = millis / 1000;
		return String.format("%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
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
}
