package com.jalrevik.dlna.sdk.dms.content;

import com.jalrevik.dlna.sdk.dms.content.movies.MoviesContainer;
import com.jalrevik.dlna.sdk.dms.content.musics.MusicsContainer;
import com.jalrevik.dlna.sdk.dms.content.photos.PhotosContainer;

import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;

/**
 * The media server's root ("0"), holding the movies, musics, photos and other containers.
 */
public class RootContainer extends Container {

    public static final String ID = "0";

    private final MediaStoreContent content;
    private final MoviesContainer moviesContainer;
    private final MusicsContainer musicsContainer;
    private final PhotosContainer photosContainer;
    private final OtherContainer otherContainer;

    public RootContainer(MediaStoreContent content) {
        this.content = content;
        setId(ID);
        setParentID("-1");
        setTitle("Root");
        setCreator("System");
        setClazz(MediaStoreContent.CLASS_CONTAINER);
        setRestricted(true);
        setSearchable(false);
        setWriteStatus(WriteStatus.NOT_WRITABLE);

        moviesContainer = new MoviesContainer(this);
        musicsContainer = new MusicsContainer(this);
        photosContainer = new PhotosContainer(this);
        otherContainer = new OtherContainer(this);
        addContainer(moviesContainer);
        addContainer(musicsContainer);
        addContainer(photosContainer);
        addContainer(otherContainer);
        setChildCount(getContainers().size());
    }

    public MediaStoreContent getContent() {
        return content;
    }

    public MoviesContainer getMoviesContainer() {
        return moviesContainer;
    }

    public MusicsContainer getMusicsContainer() {
        return musicsContainer;
    }

    public PhotosContainer getPhotosContainer() {
        return photosContainer;
    }

    public OtherContainer getOtherContainer() {
        return otherContainer;
    }
}
