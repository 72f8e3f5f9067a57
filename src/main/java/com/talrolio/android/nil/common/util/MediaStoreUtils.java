package com.talrolio.android.nil.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Copies a local picture or video into the shared media collection: a MediaStore insert plus a
 * stream write on Android 10+, a plain file copy, insert and scan on older releases.
 */
public class MediaStoreUtils {

    public interface SaveCallback {
        void onResult(Uri uri);
    }

    /**
     * 异步保存媒体到相册
     *
     * @param activity 上下文
     * @param sourceFile 源文件
     * @param folderName 期望保存的目录名（可传 null）
     * @param callback 结果回调
     */
    public static void saveMediaAsync(
            Activity activity,
            File sourceFile,
            String folderName,
            SaveCallback callback) {

        // The copy runs on a new thread; the callback always runs on the activity's UI thread,
        // receiving null on any failure.
        new Thread(() -> {

            Uri resultUri = saveMediaToGallery(
                    activity.getApplicationContext(),
                    sourceFile,
                    folderName
            );

            activity.runOnUiThread(() -> callback.onResult(resultUri));

        }).start();
    }

    public static Uri saveMediaToGallery(Context context, File sourceFile) {
        return saveMediaToGallery(context, sourceFile, "MoboPlayer");
    }

    /**
     * 保存图片/视频到系统媒体库
     *
     * @param context    上下文
     * @param sourceFile 源文件
     * @param folderName 期望保存的目录名（可传 null）
     * @return 插入后的 URI，失败返回 null
     */
    public static Uri saveMediaToGallery(
            Context context,
            File sourceFile,
            String folderName) {

        // Missing or zero-length files are rejected before any media row is created.
        if (sourceFile == null || !sourceFile.exists() || sourceFile.length() <= 0) {
            return null;
        }

        String fileName = sourceFile.getName();
        // DATE_ADDED is stored in seconds, hence the division of the millisecond clock.
        long now = System.currentTimeMillis() / 1000L;

        // The type comes from the extension alone; an unknown extension means nothing is saved.
        String mimeType = getMimeType(fileName);
        if (mimeType == null) {
            return null;
        }

        String targetDir =
                folderName == null || folderName.trim().isEmpty()
                        ? "MoboPlayer"
                        : folderName;

        MediaDestination destination =
                getDestination(mimeType);

        if (destination == null) {
            return null;
        }

        try {

            // Android 10+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentValues values = new ContentValues();

                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.SIZE, sourceFile.length());
                values.put(MediaStore.MediaColumns.DATE_ADDED, now);

                // With the default folder a video lands under "Movies/MoboPlayer".
                values.put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        destination.publicDirectory + File.separator + targetDir
                );

                // IS_PENDING = 1 hides the new item from other apps while its bytes are written;
                // clearing it after the copy publishes the item.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                ContentResolver resolver = context.getContentResolver();

                Uri uri = resolver.insert(
                        destination.collectionUri,
                        values
                );

                if (uri == null) {
                    return null;
                }

                try (
                        OutputStream os = resolver.openOutputStream(uri);
                        FileInputStream fis = new FileInputStream(sourceFile)
                ) {

                    if (os == null) {
                        resolver.delete(uri, null, null);
                        return null;
                    }

                    copyStream(fis, os);
                } catch (Exception e) {
                    resolver.delete(uri, null, null);
                    throw e;
                }

                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);

                resolver.update(uri, values, null, null);

                return uri;
            }

            // Android 9-
            File publicDir =
                    Environment.getExternalStoragePublicDirectory(
                            destination.publicDirectory
                    );

            File targetFolder =
                    new File(publicDir, targetDir);

            if (!targetFolder.exists()
                    && !targetFolder.mkdirs()) {
                return null;
            }

            // FileOutputStream truncates, so an existing file with the same name is overwritten.
            File targetFile =
                    new File(targetFolder, fileName);

            try (
                    FileInputStream fis = new FileInputStream(sourceFile);
                    FileOutputStream fos =
                            new FileOutputStream(targetFile)
            ) {

                copyStream(fis, fos);
            }

            ContentValues values =
                    new ContentValues();

            values.put(
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    fileName
            );

            values.put(
                    MediaStore.MediaColumns.MIME_TYPE,
                    mimeType
            );

            values.put(
                    MediaStore.MediaColumns.SIZE,
                    targetFile.length()
            );

            values.put(
                    MediaStore.MediaColumns.DATE_ADDED,
                    now
            );

            // On these releases the row points at the copied file through its absolute path; the
            // insert result may be null and is returned as is.
            values.put(
                    MediaStore.MediaColumns.DATA,
                    targetFile.getAbsolutePath()
            );

            Uri uri = context.getContentResolver().insert(
                    destination.collectionUri,
                    values
            );

            // The scan has no callback; the returned uri comes from the insert, not from the scan.
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{targetFile.getAbsolutePath()},
                    new String[]{mimeType},
                    null
            );

            return uri;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copyStream(
            java.io.FileInputStream is,
            OutputStream os
    ) throws Exception {

        // Each read moves up to 1,048,576 bytes. Only the output is flushed here; both streams are
        // closed by the callers' try-with-resources.
        byte[] buffer =
                new byte[1024 * 1024];

        int len;

        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }

        os.flush();
    }

    private static String getMimeType(String fileName) {

        int dot =
                fileName.lastIndexOf('.');

        // "clip.mp4" yields "mp4"; a name with no dot, or ending in one like "clip.", yields null.
        if (dot < 0
                || dot >= fileName.length() - 1) {
            return null;
        }

        // Locale.ROOT lowercases "MP4" to "mp4" the same way whatever the device locale.
        String ext =
                fileName
                        .substring(dot + 1)
                        .toLowerCase(Locale.ROOT);

        return MimeTypeMap
                .getSingleton()
                .getMimeTypeFromExtension(ext);
    }

    private static MediaDestination getDestination(String mimeType) {

        if (mimeType == null) {
            return null;
        }

        if (mimeType.startsWith("image/")) {

            return new MediaDestination(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    Environment.DIRECTORY_PICTURES
            );
        }

        if (mimeType.startsWith("video/")) {

            return new MediaDestination(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    Environment.DIRECTORY_MOVIES
            );
        }

        return null;
    }

    private static final class MediaDestination {

        private final Uri collectionUri;
        private final String publicDirectory;

        private MediaDestination(
                Uri collectionUri,
                String publicDirectory) {

            this.collectionUri = collectionUri;
            this.publicDirectory = publicDirectory;
        }
    }
}
