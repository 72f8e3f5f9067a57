package com.jalrevik.dlna.sdk.dms.content.photos;

import android.database.Cursor;
import android.net.Uri;

import com.jalrevik.dlna.sdk.Dlna;
import com.jalrevik.dlna.sdk.dms.content.Content;
import com.jalrevik.dlna.sdk.dms.content.MediaStoreContent;
import com.jalrevik.dlna.sdk.dms.content.RootContainer;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

/**
 * Container listing image rows from a MediaStore query. It is read-only and not searchable.
 */
public class PhotosContainer extends Container implements Content {

    public static final String ID = "photos";

    protected final MediaStoreContent content;

    public PhotosContainer(RootContainer root) {
        this.content = root.getContent();
        this.setId(ID);
        this.setParentID(root.getId());
        this.setTitle("Photos");
        this.setCreator("System");
        this.setClazz(MediaStoreContent.CLASS_CONTAINER);
        this.setRestricted(true);
        this.setSearchable(false);
        this.setWriteStatus(WriteStatus.NOT_WRITABLE);
    }

    @Override
    public void update(Uri uri) {
        Cursor cursor = Dlna.getContext().getContentResolver().query(uri,
                MediaStorePhoto.PROJECTION, null, null, null);

        // With no rows, the cursor is closed and the items and child count stay as they were.
        if(cursor == null) {
            return;
        }
        if(!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        int totalSize = 0;
        do {
            Long id = cursor.getLong(0);
            boolean exists = false;
            // Rows whose _ID matches an existing item id are skipped. Each row scans all items.
            for(Item item : this.getItems()) {
                if(item.getId().equals(String.valueOf(id))) {
                    exists = true;
                }
            }
            if(!exists) {
                totalSize++;
                this.addItem(new MediaStorePhoto(cursor, uri));
            }
        } while(cursor.moveToNext());

        cursor.close();

        // The child count equals the total number of items held.
        this.setChildCount(this.getItems().size());
    }
}
