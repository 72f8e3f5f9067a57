package com.jalrevik.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.jalrevik.dlna.sdk.Dlna;
import com.jalrevik.dlna.sdk.dms.content.MediaStoreContent;
import com.jalrevik.dlna.sdk.dms.content.RootContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teleal.cling.support.model.item.Item;

import java.util.List;

/** The old DLNA SDK: its media-server content from the media store, and its demo screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {

    /** The device's media store: two videos (one without a title, its id the end of the other's), one song, one photo. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(proj);
            String path = uri.getPath();
            if (path.contains("/video/")) {
                c.addRow(new Object[] {11L, "Film", "film.mp4", 100L, "video/mp4", 5000L, "/sdcard/film.mp4"});
                c.addRow(new Object[] {1L, null, "clip.mkv", 50L, "video/x-matroska", 3000L, "/sdcard/clip.mkv"});
            } else if (path.contains("/audio/")) {
                c.addRow(new Object[] {21L, "Song", "song.mp3", 10L, "audio/mpeg", 2000L, "/sdcard/song.mp3"});
            } else if (path.contains("/images/")) {
                c.addRow(new Object[] {31L, "Pic", "pic.jpg", 5L, "image/jpeg", "/sdcard/pic.jpg"});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Media.class, "media");
        Dlna.init(app, null);
    }

    @Test
    public void contentListsMoviesMusicAndPhotosFromTheMediaStore() {
        MediaStoreContent content = new MediaStoreContent();
        content.update();
        RootContainer root = content.getRootContainer();

        List<Item> movies = root.getMoviesContainer().getItems();
        assertEquals(2, movies.size());
        assertEquals("11", movies.get(0).getId());
        assertEquals("Film", movies.get(0).getTitle());
        assertEquals("clip.mkv", movies.get(1).getTitle());
        assertEquals("0:00:05", movies.get(0).getFirstResource().getDuration());
        assertEquals("http-get:*:video/mp4:*", movies.get(0).getFirstResource().getProtocolInfo().toString());
        assertTrue(movies.get(0).getFirstResource().getValue().endsWith("/film.mp4"));

        assertEquals("Song", root.getMusicsContainer().getItems().get(0).getTitle());
        Item photo = root.getPhotosContainer().getItems().get(0);
        assertEquals("photos", photo.getParentID());
        assertTrue(photo.getFirstResource().getValue().endsWith("/pic.jpg"));
    }

    @Test
    public void aSecondUpdateAddsNoRowTwice() {
        MediaStoreContent content = new MediaStoreContent();
        content.update();
        content.update();
        assertEquals(2, content.getRootContainer().getMoviesContainer().getItems().size());
    }

    @Test
    public void demoScreenListsTheRenderersItFinds() {
        MainActivity2 screen = Robolectric.buildActivity(MainActivity2.class).setup().get();
        screen.findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Stand-in renderer", list.getAdapter().getItem(0).toString());
    }
}
