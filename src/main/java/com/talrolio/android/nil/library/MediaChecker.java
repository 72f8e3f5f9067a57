package com.talrolio.android.nil.library;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.talrolio.android.nil.Global;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片查询和删除的封装工具类
 */
public class MediaChecker {

    private static final String TAG = "MediaStoreUtils";
    public static final int REQ_DELETE_MEDIA = 1001;


    /**
     * Returns the typeSelectArray entry at the index of the first typeArray suffix that filepath
     * ends with. Matching is case-sensitive. Returns 0 when no suffix matches, e.g. a match at
     * index 2 returns typeSelectArray.get(2).
     */
    public static int getMediaProcess(String filepath){
        for(int currentProcessIndex = 0 ; currentProcessIndex < Global.typeArray.size() ; currentProcessIndex ++){
            String suffixString = Global.typeArray.get(currentProcessIndex);
            // The size check keeps the two lists paired by index. A suffix with no selection entry
            // is skipped instead of throwing.
            if (suffixString != null && filepath.endsWith(suffixString) && currentProcessIndex < Global.typeSelectArray.size()){
                // 满足过滤条件,开始过滤
                return Global.typeSelectArray.get(currentProcessIndex);
            }
        }
        return 0;
    }

    // ================== 图片重命名 ==================

    /**
     * 重命名图片文件
     * - 如果 uri 是 MediaStore (content://)，优先用 contentResolver.update
     * - 如果 uri 指向实际文件路径 (file://)，可直接 rename
     *
     * @param context  Context
     * @param imageUri 目标图片 Uri
     * @param newName  新文件名
     * @return 重命名后的 Uri (可能是同一个，也可能是新 Uri)，失败返回 null
     */
    public static Uri renameImage(Context context, Uri imageUri, String newName) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // A content Uri only gets its DISPLAY_NAME column updated. Zero affected rows falls
            // through to null, as does any other scheme.
            if ("content".equalsIgnoreCase(imageUri.getScheme())) {
                // MediaStore Uri
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, newName);

                // 对 MediaStore 记录进行更新
                int rows = resolver.update(imageUri, values, null, null);
                if (rows > 0) {
                    return imageUri; // 返回原 Uri
                }
            } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
                // 实际文件 Uri
                File oldFile = new File(imageUri.getPath());
                if (!oldFile.exists()) {
                    return null;
                }
                File parent = oldFile.getParentFile();
                if (parent == null) {
                    return null;
                }
                // The new file stays in the old file's directory, with newName joined as given.
                File newFile = new File(parent, newName);
                if (oldFile.renameTo(newFile)) {
                    // The scan runs asynchronously so MediaStore learns the new path. The Uri
                    // returned here is the file Uri, not the one the scan produces.
                    MediaScannerConnection.scanFile(
                            context,
                            new String[]{newFile.getAbsolutePath()},
                            null,
                            (path, uri) -> {
                                // 回调里可以拿到最新的 Uri
                            });
                    return Uri.fromFile(newFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // ================== 图片删除 ==================

    /**
     * 删除图片
     *
     * @param context  Context
     * @param imageUri 目标图片 Uri
     * @return 是否删除成功
     */
    public static boolean deleteImage(Context context, Uri imageUri) {
        // Success means at least one provider row was removed, or an existing file was deleted. A
        // missing file returns false without trying to delete it.
        try {
            ContentResolver resolver = context.getContentResolver();
            if ("content".equalsIgnoreCase(imageUri.getScheme())) {
                // MediaStore Uri
                int rows = resolver.delete(imageUri, null, null);
                return rows > 0;
            } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
                // 直接删除文件
                File file = new File(imageUri.getPath());
                return file.exists() && file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 批量删除图片
     *
     * @param context   Context
     * @param imageUris 批量图片 Uri 列表
     * @return 是否至少有一个删除成功
     */
    public static boolean deleteImages(Context context, List<Uri> imageUris) {
        // A failing Uri does not stop the loop. True means at least one Uri was removed, and an
        // empty list returns false.
        boolean anySuccess = false;
        ContentResolver resolver = context.getContentResolver();
        for (Uri uri : imageUris) {
            try {
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    int rows = resolver.delete(uri, null, null);
                    if (rows > 0) anySuccess = true;
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    File file = new File(uri.getPath());
                    if (file.exists() && file.delete()) {
                        anySuccess = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return anySuccess;
    }


    // ================== Android 10+ 删除支持（Scoped Storage）==================

    /**
     * Android 11+ (API 30+) 使用 createDeleteRequest；Android 10 (API 29) 尝试直接 delete，某些场景需要权限，可在失败时再回退。
     * 调用后建议在 Activity.onActivityResult 的 REQ_DELETE_MEDIA 回调里检查是否删除成功。
     */
    public static void requestDeleteMedia(Activity activity, Uri uri) {
        // A null Uri is a no-op. Nothing is returned here, so the outcome is seen only in
        // onActivityResult with REQ_DELETE_MEDIA or in the log.
        if (uri == null) return;
        ContentResolver resolver = activity.getContentResolver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+
            PendingIntent pi = MediaStore.createDeleteRequest(resolver, Collections.singletonList(uri));
            try {
                // The system shows a confirmation and performs the delete itself once the user
                // accepts.
                activity.startIntentSenderForResult(pi.getIntentSender(), REQ_DELETE_MEDIA, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API 29：优先直接 delete（对不是自建的媒体可能抛 RecoverableSecurityException）
            try {
                int rows = resolver.delete(uri, null, null);
                Log.d(TAG, "delete rows = " + rows);
            } catch (RecoverableSecurityException rse) {
                // 申请作用域权限
                IntentSender intentSender = rse.getUserAction().getActionIntent().getIntentSender();
                try {
                    // This asks the user to grant access. The delete itself is not repeated here
                    // after the grant.
                    activity.startIntentSenderForResult(intentSender, REQ_DELETE_MEDIA, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 旧版本：直接 delete
            try {
                // The row count is only logged, and failures are swallowed.
                int rows = resolver.delete(uri, null, null);
                Log.d(TAG, "delete rows (legacy) = " + rows);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries three sources in order and stops at the first result with both sides positive. The
     * last step's result is returned unchecked, so callers must test isValid.
     */
    public static Size getImageSize(Context ctx, Uri uri) {
        // 1) MediaStore 直接取 WIDTH/HEIGHT
        Size size = queryMediaStore(ctx, uri);
        if (size.isValid()) return size;

        // 2) ExifInterface 解析
        size = exifSize(ctx, uri);
        if (size.isValid()) return size;

        // 3) BitmapFactory Bounds
        size = boundsSize(ctx, uri);
        return size;
    }

    /* ---------------- 私有工具 ---------------- */

    public static class Size {
        /**
         * Immutable. Zero or negative sides, as BitmapFactory reports on failure, mean the size is
         * unknown.
         */
        public final int w, h;

        public Size(int w, int h) {
            this.w = w;
            this.h = h;
        }

        public boolean isValid() {
            return w > 0 && h > 0;
        }
    }

    private static Size queryMediaStore(Context ctx, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT
            };
            cursor = ctx.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Indexes 0 and 1 follow the projection order. Only the Exif step corrects for
                // orientation, so these values are used as stored.
                int w = cursor.getInt(0);
                int h = cursor.getInt(1);
                return new Size(w, h);
            }
        } catch (Throwable ignore) {
        } finally {
            if (cursor != null) cursor.close();
        }
        // A null cursor, no row, or any Throwable yields (0, 0), and the caller moves on to Exif.
        return new Size(0, 0);
    }

    private static Size exifSize(Context ctx, Uri uri) {
        InputStream is = null;
        try {
            is = ctx.getContentResolver().openInputStream(uri);
            if (is == null) return new Size(0, 0);
            ExifInterface exif = new ExifInterface(is);
            int w = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            int h = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            // Many files lack the image width and length tags, so the pixel dimension tags are
            // tried next. An already found value is kept when its tag is missing.
            if (w == 0 || h == 0) { // 回退 0xA002/A003
                w = exif.getAttributeInt(ExifInterface.TAG_PIXEL_X_DIMENSION, w);
                h = exif.getAttributeInt(ExifInterface.TAG_PIXEL_Y_DIMENSION, h);
            }
            /* 根据方向再判断宽高对调 */
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            // These orientations turn the picture a quarter turn, so the displayed width is the
            // stored height. For example, 4000x3000 with ROTATE_90 becomes 3000x4000.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270
                    || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                    || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
                int tmp = w;
                w = h;
                h = tmp;
            }
            return new Size(w, h);
        } catch (Throwable ignore) {
            /* 解析失败时继续下一步 */
        } finally {
            if (is != null) try {
                is.close();
            } catch (Throwable ignore) {
            }
        }
        return new Size(0, 0);
    }

    private static Size boundsSize(Context ctx, Uri uri) {
        InputStream is = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the header is parsed and no pixel memory is allocated. decodeStream returns
            // null but fills outWidth and outHeight, which are -1 when decoding fails.
            opts.inJustDecodeBounds = true;
            is = ctx.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, opts);
            return new Size(opts.outWidth, opts.outHeight);
        } catch (Throwable ignore) {
        } finally {
            if (is != null) try {
                is.close();
            } catch (Throwable ignore) {
            }
        }
        return new Size(0, 0);
    }

    /**
     * Returns 0 without the read permission (READ_MEDIA_IMAGES from API 33, READ_EXTERNAL_STORAGE
     * before), on errors, or for a null cursor. So 0 does not always mean the library is empty.
     */
    public static int getImageCount(Context ctx) {
        // 权限检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ctx.checkSelfPermission(android.Manifest.permission.READ_MEDIA_IMAGES)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) return 0;
        } else {
            if (ctx.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) return 0;
        }

        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // 轻量投影，只要 _ID
        String[] projection = new String[]{MediaStore.Images.Media._ID};

        // 只统计"已写入且未进回收站"的媒体
        StringBuilder sel = new StringBuilder();
        List<String> args = new ArrayList<>();

        // IS_PENDING exists from API 29 and IS_TRASHED from API 30, so each filter is added only
        // where its column exists. Below API 29 the selection is null and every row is counted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sel.append(MediaStore.MediaColumns.IS_PENDING).append("=0");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (sel.length() > 0) sel.append(" AND ");
            sel.append(MediaStore.MediaColumns.IS_TRASHED).append("=0");
        }

        int count = 0;
        Cursor c = null;
        try {
            c = ctx.getContentResolver().query(
                    collection,
                    projection,
                    sel.length() > 0 ? sel.toString() : null,
                    args.isEmpty() ? null : args.toArray(new String[0]),
                    null
            );
            // getCount walks the whole result. That is why only _ID is projected.
            if (c != null) count = c.getCount();
        } catch (Exception ignore) {
            // 权限/系统异常时静默返回 0
        } finally {
            if (c != null) c.close();
        }
        return count;
    }

    /** Whether the file's type is set to play in the system player (type setting 2). */
    public static boolean isUsedSystemPlayer(String filePath) {
        return filePath != null && getMediaProcess(filePath) == 2;
    }

    public static boolean isUsedSystemPlayer(MediaLibrary.MediaItem item) {
        return item != null && isUsedSystemPlayer(item.filefullpath);
    }

    /** Whether the two type lists differ, order aside. */
    public static boolean checkSelectTypeChanged(String[] newList, String[] oldList) {
        return !new java.util.HashSet<String>(java.util.Arrays.asList(newList))
                .equals(new java.util.HashSet<String>(java.util.Arrays.asList(oldList)));
    }

}
