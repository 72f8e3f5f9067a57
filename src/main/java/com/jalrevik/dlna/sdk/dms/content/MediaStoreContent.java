package com.jalrevik.dlna.sdk.dms.content;

import android.provider.MediaStore;

import com.jalrevik.dlna.sdk.dms.content.movies.MoviesContainer;
import com.jalrevik.dlna.sdk.dms.content.musics.MusicsContainer;
import com.jalrevik.dlna.sdk.dms.content.photos.PhotosContainer;

import org.teleal.cling.support.model.DIDLObject;

/**
 * The media server's content: a root container with movies, musics, photos and other, the first
 * three filled from the device's media store.
 */
public class MediaStoreContent {

    public static final DIDLObject.Class CLASS_CONTAINER = new DIDLObject.Class("object.container");

    private final RootContainer rootContainer;

    public MediaStoreContent() {
        rootContainer = new RootContainer(this);
    }

    public RootContainer getRootContainer() {
        return rootContainer;
    }

    /** Adds the media store's new video, audio and image rows to their containers. */
    public void update() {
        rootContainer.getMoviesContainer().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        rootContainer.getMusicsContainer().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        rootContainer.getPhotosContainer().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }
}
