package com.talrolio.android.nil.imagemodule.zoomimage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The host's media provider as the tests need it: an images table whose rows are files in shared storage. */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;
    private long clock = 1_700_000_000L;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, _size INTEGER, date_modified INTEGER,"
                + " date_added INTEGER, width INTEGER, height INTEGER, mime_type TEXT, relative_path TEXT,"
                + " is_pending INTEGER DEFAULT 0, is_trashed INTEGER DEFAULT 0, _data TEXT)");
        return true;
    }

    /** Writes a JPEG (or PNG, by the name) of w x h in Pictures/ and adds its row; colour 0 gives noise. */
    public Uri addImage(String name, int w, int h, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        if (color == 0) {
            java.util.Random random = new java.util.Random(7);
            int[] pixels = new int[w * h];
            for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues v = new ContentValues();
        v.put("_display_name", name);
        v.put("mime_type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        v.put("relative_path", "Pictures/");
        v.put("width", w);
        v.put("height", h);
        v.put("_data", file.getAbsolutePath());
        v.put("_size", file.length());
        v.put("date_added", ++clock); // each image added after the last
        v.put("date_modified", file.lastModified() / 1000);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, v));
    }

    /** The row is there and no longer pending (its writer has committed it). */
    public boolean isPublished(Uri uri) {
        try (Cursor c = query(uri, new String[]{"is_pending"}, null, null, null)) {
            return c.moveToFirst() && c.getInt(0) == 0;
        }
    }

    public File fileOf(Uri uri) {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            return c.moveToFirst() ? new File(c.getString(0)) : null;
        }
    }

    private static String where(Uri uri, String selection) {
        String id = isItem(uri) ? "_id=" + ContentUris.parseId(uri) : null;
        if (id == null) return selection;
        return selection == null ? id : "(" + selection + ") AND " + id;
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.getPath().contains("thumbnails")) {
            return new android.database.MatrixCursor(projection); // the host has made no thumbnails
        }
        // the size column follows the files, as the host's scanner keeps it
        try (Cursor c = db.query("images", new String[]{"_id", "_data"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues();
                v.put("_size", new File(c.getString(1)).length());
                db.update("images", v, "_id=" + c.getLong(0), null);
            }
        }
        return db.query("images", projection, where(uri, selection), args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        if (!v.containsKey("_data")) {
            String rel = v.getAsString("relative_path");
            File dir = new File(Environment.getExternalStorageDirectory(), rel == null ? "Pictures" : rel);
            dir.mkdirs();
            v.put("_data", new File(dir, v.getAsString("_display_name")).getAbsolutePath());
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, v));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        File file = isItem(uri) ? fileOf(uri) : null;
        int rows = db.delete("images", where(uri, selection), args);
        if (file != null) file.delete();
        return rows;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        File file = fileOf(uri);
        if (file == null) throw new java.io.FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode.contains("w") ? "rwt" : "r"));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
