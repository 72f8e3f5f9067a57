package com.jalrevik.dlna.sdk.dms.content.photos;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalrevik.dlna.sdk.dms.UrlBuilder;
import com.jalrevik.dlna.sdk.dms.content.MediaStoreItem;

import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.Photo;
import org.teleal.common.util.MimeType;

/**
 * This item represents a photo item that will be mapped.
 * 
 * Photos will be mapped into the root container "photos".
 * 
 */
public class MediaStorePhoto extends Photo implements MediaStoreItem {

	/**
	 * The constructor reads columns by index, so this order is fixed. DATA is at 5 because photos
	 * have no duration column.
	 */
	public static final String[] PROJECTION = { MediaStore.Images.ImageColumns._ID,
			MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DISPLAY_NAME,
			MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.MIME_TYPE,
			MediaStore.Images.ImageColumns.DATA };

	private final long mediaStoreId;
	private final String path;
	private final MimeType mimeType;
	private final long size;

	/**
	 * Create a photo item from the current row of the given cursor. The
	 * resource URL is built from this item.
	 * 
	 * @param cursor the cursor with a valid row
	 * @param imagesUri the images {@link Uri}
	 */
	public MediaStorePhoto(Cursor cursor, Uri imagesUri) {
		mediaStoreId = cursor.getLong(0);

		// The MediaStore row id is also the item id, so row 42 becomes item "42".
		setId(String.valueOf(mediaStoreId));
		// This must match the id of the root "photos" container.
		setParentID("photos");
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
				return UrlBuilder.createResourceUrl(MediaStorePhoto.this);
			}
		};

		res.setProtocolInfo(new ProtocolInfo(mimeType));
		res.setSize(size);
		addResource(res);

		path = cursor.getString(5);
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
