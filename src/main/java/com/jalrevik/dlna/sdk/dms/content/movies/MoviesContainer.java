package com.jalrevik.dlna.sdk.dms.content.movies;

import android.database.Cursor;
import android.net.Uri;

import com.jalrevik.dlna.sdk.Dlna;
import com.jalrevik.dlna.sdk.dms.content.Content;
import com.jalrevik.dlna.sdk.dms.content.MediaStoreContent;
import com.jalrevik.dlna.sdk.dms.content.RootContainer;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public class MoviesContainer extends Container implements Content {

	public static final String ID = "movies";

	protected MediaStoreContent content;

	public MoviesContainer(RootContainer parent) {
		this.content = parent.getContent();

		setId(ID);
		setParentID(parent.getId());
		setTitle("Movies");

		setCreator("System");
		setClazz(MediaStoreContent.CLASS_CONTAINER);

		setRestricted(true);
		setSearchable(false);
		setWriteStatus(WriteStatus.NOT_WRITABLE);
	}

	@Override
	public void update(Uri videosUri) {
		// A null cursor adds nothing and leaves the child count unchanged.
		Cursor cursor = Dlna.getContext().getContentResolver()
				.query(videosUri, MediaStoreMovie.PROJECTION, null, null, null);

		int count = 0;

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				Long mediaStoreId;

				do {
					mediaStoreId = cursor.getLong(0);
					boolean found = false;

					// Skip rows that already have an item
					for (Item item : getItems()) {
						// A row is skipped when an existing item id ends with the whole row id, so
						// repeated updates do not add it twice.
						String rowId = String.valueOf(mediaStoreId);
						String itemId = item.getId();
						if (itemId.endsWith(rowId) && (itemId.length() == rowId.length()
								|| !Character.isDigit(itemId.charAt(itemId.length() - rowId.length() - 1)))) {
							found = true;
						}
					}

					if (!found) {
						count++;
						addItem(new MediaStoreMovie(cursor, videosUri));
					}
				} while (cursor.moveToNext());

				// This is only reached when the cursor has at least one row. The count holds only
				// the items added by this call.
				setChildCount(getItems().size());
			}

			cursor.close();
		}
	}
}
