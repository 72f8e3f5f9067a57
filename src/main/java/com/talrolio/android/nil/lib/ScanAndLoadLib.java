package com.talrolio.android.nil.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.moboplayer.android.nil.codec.ScreenShotLibJni;

/**
 * Loads or generates the thumbnail for one media item off the UI thread, then shows it only if the
 * ImageView still belongs to that item.
 */
public class ScanAndLoadLib extends AsyncTask<MediaLibrary.MediaItem, Void, MediaLibrary.MediaItem> {
    final int frame_of_thumbnail = 50000;
    View mView = null;
    MediaLibrary.MediaItem mMediaItem = null;
    ImageView imageView = null;
    Bitmap mBitmap = null;
    Context mContext = null;
    String imagePath = null;
    boolean isMusic = false;

    int index = 0;
    public static final int type_of_normal = 1;
    public static final int type_of_rounded_corner = 2;
    public static final int type_of_topRounded_corner = 3;
    int type = 1;
    ScanFinishedListener mScanFinishedListener = null;
    /**
     * The native library writes the thumbnail to disk, and the bitmap is read back from that file
     * later, so the one passed here is recycled at once.
     */
    ScreenShotLibJni.OnBitmapCreatedListener mOnBitmapCreatedListener = new ScreenShotLibJni.OnBitmapCreatedListener() {
        @Override
        public void onBitmapCreated(Bitmap bitmap, String strPath, String fileName) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            publishProgress((Void) null);
        }

        @Override
        public void onBitmapCreatedFailed(String strPath) {

        }
    };

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public interface ScanFinishedListener {
        public void onFinished(MediaLibrary.MediaItem mediaItem, int index);
    }

    public ScanAndLoadLib(ScanFinishedListener scanFinishedListener, Context context, ImageView imageView, int type) {
        this.imageView = imageView;
        mScanFinishedListener = scanFinishedListener;
        mContext = context;
        this.type = type;
    }

    @Override
    protected MediaLibrary.MediaItem doInBackground(MediaLibrary.MediaItem... params) {
        // Cancels this task if it has not finished within 10 seconds.
        setTimeOut(10);
        MediaLibrary.MediaItem item = null;
        item = params[0];
        if (item != null && item.filefullpath != null) {
            String filefullpath = item.filefullpath;
            // Only the thumbnail path is derived from the resolved path; the screenshot calls
            // below pass item.filefullpath.
            if (filefullpath.endsWith(".mboept")) {
                //是加密文件；
                filefullpath = LocalDataManager.getInstance(mContext).getRealPathOfEncryptPath(filefullpath);
            }
            mMediaItem = item;
            // A path given through setImagePath takes precedence over the derived one.
            if (imagePath == null) {
                imagePath = MediaLibrary.getThumbPath(filefullpath);
            }

            int thumbnailWidth = 0;
            int thumbnailHeight = 0;
            // Captures at a third of the full time. For example, 90 gives 30, while 2 truncates to
            // 0 and falls back to 5.
            int time = (int) item.videoFullTime / 3;
            if (time == 0) {
                time = 5;
            }

            // Resolution is "WxH". Portrait keeps the standard width and scales the height: with
            // width 160, 720x1280 gives 160*1280/720 = 284. Without a resolution both sizes stay
            // 0.
            if (mMediaItem != null && mMediaItem.resolution != null && mMediaItem.resolution.contains("x")) {
                int width = Global.parseInt(mMediaItem.resolution.substring(0, mMediaItem.resolution.indexOf("x")));
                int height = Global.parseInt(mMediaItem.resolution.substring(mMediaItem.resolution.indexOf("x") + 1));
                if (width > 0 && height >= width) {
                    thumbnailWidth = Global.thumbnailWidth;
                    thumbnailHeight = Global.thumbnailWidth * height / width;
                } else {
                    thumbnailWidth = Global.thumbnailWidth;
                    thumbnailHeight = Global.thumbnailHeight;
                }
            }

            //截图
            if (!isMusic && !Global.isFileExistedOf(imagePath)) {
                // The native library holds a single listener, so each task replaces the previous
                // one.
                ScreenShotLibJni.getInstance().setOnBitmapCreatedListener(mOnBitmapCreatedListener);
                // f4v files take an IDR frame; all other files take a key frame at time.
                if (item.fileFormat != null && item.filefullpath.endsWith("f4v")) {
                    ScreenShotLibJni.getInstance().getIDRFrameThumbnail(item.filefullpath, imagePath, thumbnailWidth, thumbnailHeight);
                } else {
                    ScreenShotLibJni.getInstance().getKeyFrameScreenShot(item.filefullpath, imagePath, time, thumbnailWidth, thumbnailHeight);
                }
            }
            // The type-specific cache is tried first; a bitmap decoded from the file is not added
            // to that cache here.
            if (type == type_of_normal) {
                mBitmap = Global.imagesMap.get(imagePath);
                if (mBitmap == null) {
                    mBitmap = Global.getBitmapByPath(imagePath);
                }
            } else if (type == type_of_rounded_corner) {

                mBitmap = Global.roundedCornerimagesMap.get(imagePath);
                if (mBitmap == null) {
                    mBitmap = Global.getRoundedCornerScaledBitmap(imagePath, Global.thumbnailWidth, Global.thumbnailHeight);
                }
            } else if (type == type_of_topRounded_corner) {
                mBitmap = Global.topRoundedCornerimagesMap.get(imagePath);
                if (mBitmap == null) {
                    mBitmap = Global.getTopRoundedCornerScaledBitmap(imagePath, Global.thumbnailWidth, Global.thumbnailHeight);
                }
            }
        }
        return item;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(MediaLibrary.MediaItem mediaItem) {

        if (mediaItem != null) {
            // Views get reused, so the tag check keeps a late result from landing on a view that
            // now shows another item.
            Object tag = imageView != null ? imageView.getTag() : null;
            String strPath = null;
            if (tag != null) {
                strPath = tag.toString();
            }
            if (imageView != null && strPath != null && strPath.equals(mediaItem.filefullpath)) {
                imageView.setImageBitmap(mBitmap);
            }
        }
    }

    /**
     * Returns the album art path for albumId, or null when the query finds no row. mContext must
     * be an Activity.
     */
    private String getAudioThumbnail(String path, int albumId) {
        String imagePath = null;
        ContentResolver cr = ((Activity) mContext).getContentResolver();
        String columns[] = new String[]{MediaStore.Audio.AlbumColumns.ALBUM_ART};
        Uri uri = Uri.parse("content://media/external/audio/album/" + albumId);
        Cursor cur = cr.query(uri, columns, null, null, null);
        boolean result = cur.moveToFirst();
        if (result) {
            imagePath = cur.getString(0);
        }
        cur.close();
        return imagePath;
    }


    /**
     * Looks up the album id by the file's data path; 0 when there is no match.
     */
    private int getAlbumId(String path) {
        int albumId = 0;
        ContentResolver cr = ((Activity) mContext).getContentResolver();
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] columns = new String[]{MediaStore.Audio.Media.ALBUM_ID};
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = cr.query(uri, columns, selection, new String[]{path}, null);
        boolean result = cur.moveToFirst();
        if (result) {
            albumId = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        }
        cur.close();
        return albumId;
    }

    /**
     * The Handler is created on the UI thread so that it has a looper; cancel(true) also
     * interrupts doInBackground.
     */
    private void setTimeOut(final int time) {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Handler timeOutHandler = new Handler();
                    timeOutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getStatus() != Status.FINISHED) {
                                cancel(true);
                            }
                        }
                    }, time * 1000);
                }
            });
        }
    }
}
