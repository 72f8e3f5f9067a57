package com.talrolio.android.nil.lib;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.moboplayer.android.nil.codec.ScreenShotLibJni;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;

public class ThumbForNotification {
    /**
     * Reports a notification bitmap through cb: null for a missing item, album art for music,
     * otherwise a cached or newly generated frame scaled to 512 px at most. A generated frame
     * arrives later through the native listener.
     */
    public static void load(
            final Context ctx,
            DataVideo mediaItem,
            final Callback cb
    ) {
        if (mediaItem == null || mediaItem.filefullpath == null) {
            cb.onBitmap(null);
            return;
        }

        String filefullpath = mediaItem.filefullpath;
        if (filefullpath.endsWith(".mboept")) {
            filefullpath = LocalDataManager
                    .getInstance(ctx)
                    .getRealPathOfEncryptPath(filefullpath);
        }

        try {
            // Any failure in the music check falls through to the video path.
            LocalDecodeModelLib.getInstance(ctx);
            if (LocalDecodeModelLib.checkIsMusic(filefullpath)) {
                cb.onBitmap(Global.getAlbumArt(filefullpath));
                return;
            }
        } catch (Throwable t) {
            // ignore
        }

        final String imagePath = MediaLibrary.getThumbPath(filefullpath);
        // 已有缓存
        if (Global.isFileExistedOf(imagePath)) {
            Bitmap b = Global.getBitmapByPath(imagePath);
            cb.onBitmap(scaleForNotif(b));
            return;
        }

        int time = (int) mediaItem.videoFullTime / 3;
        if (time == 0) {
            time = 5;
        }

        int thumbnailWidth = Global.thumbnailWidth;
        int thumbnailHeight = Global.thumbnailHeight;
        try {
            if (mediaItem.resolution != null
                    && mediaItem.resolution.contains("x")) {
                int width = Global.parseInt(
                        mediaItem.resolution.substring(
                                0,
                                mediaItem.resolution.indexOf("x")
                        )
                );
                int height = Global.parseInt(
                        mediaItem.resolution.substring(
                                mediaItem.resolution.indexOf("x") + 1
                        )
                );
                // A width of 0 throws ArithmeticException here; it is caught below and the default
                // sizes are kept.
                if (height >= width) {
                    thumbnailWidth = Global.thumbnailWidth;
                    thumbnailHeight = Global.thumbnailWidth * height / width;
                } else {
                    thumbnailWidth = Global.thumbnailWidth;
                    thumbnailHeight = Global.thumbnailHeight;
                }
            }
        } catch (Throwable e) {
            // ignore
        }

        // Replaces the library's single listener. The frame is read back from imagePath rather
        // than from the bitmap passed in.
        ScreenShotLibJni.getInstance()
                .setOnBitmapCreatedListener(new ScreenShotLibJni.OnBitmapCreatedListener() {
                    @Override
                    public void onBitmapCreated(Bitmap b, String strPath, String fileName) {
                        Bitmap bitmap = Global.getBitmapByPath(imagePath);
                        cb.onBitmap(scaleForNotif(bitmap));
                    }

                    @Override
                    public void onBitmapCreatedFailed(String strPath) {
                        cb.onBitmap(null);
                    }
                });

        // The screenshot uses the stored path even for encrypted files; only imagePath uses the
        // resolved one.
        if (mediaItem.fileFormat != null
                && mediaItem.filefullpath.endsWith("f4v")) {
            ScreenShotLibJni.getInstance().getIDRFrameThumbnail(
                    mediaItem.filefullpath,
                    imagePath,
                    thumbnailWidth,
                    thumbnailHeight
            );
        } else {
            ScreenShotLibJni.getInstance().getKeyFrameScreenShot(
                    mediaItem.filefullpath,
                    imagePath,
                    time,
                    thumbnailWidth,
                    thumbnailHeight
            );
        }
    }

    /**
     * Scales the longest side down to 512 and keeps the aspect ratio. For example, 1920x1080
     * scales by 0.2667 to 512x288; smaller bitmaps are returned unchanged.
     */
    private static Bitmap scaleForNotif(Bitmap b) {
        if (b == null) return null;

        final int maxSize = 512;

        int w = b.getWidth();
        int h = b.getHeight();
        int max = Math.max(w, h);
        if (max <= maxSize) return b;

        float scale = (float) maxSize / (float) max;
        int newW = Math.round(w * scale);
        int newH = Math.round(h * scale);

        return Bitmap.createScaledBitmap(b, newW, newH, true);
    }

    public interface Callback {
        void onBitmap(Bitmap bitmap);
    }
}
