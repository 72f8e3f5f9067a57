package com.talrolio.moboplayer.android.nil.codec;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Frame grabber. The native screenshot library can't be had here: frames are taken with
 * MediaMetadataRetriever, scaled and saved as PNG (or JPEG for other suffixes) to the save path.
 * Times are in seconds. The listener hears of each saved frame or failure.
 */
public class ScreenShotLibJni {
	private static ScreenShotLibJni instance = null;
	private OnBitmapCreatedListener mOnBitmapCreatedListener = null;

	public interface OnBitmapCreatedListener {
		public void onBitmapCreated(Bitmap bitmap, String srcImagePath, String savePath);

		public void onBitmapCreatedFailed(String error);
	}

	public static synchronized ScreenShotLibJni getInstance() {
		if (instance == null) {
			instance = new ScreenShotLibJni();
		}
		return instance;
	}

	public void setOnBitmapCreatedListener(OnBitmapCreatedListener listener) {
		this.mOnBitmapCreatedListener = listener;
	}

	/** The frame nearest the given second. */
	public Bitmap getScreenShot(String videoPath, String savePath, int timeSec, int width, int height) {
		return grab(videoPath, savePath, timeSec * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST, width, height);
	}

	/** The key frame at or before the given second. */
	public Bitmap getKeyFrameScreenShot(String videoPath, String savePath, int timeSec, int width, int height) {
		return grab(videoPath, savePath, timeSec * 1000000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC, width, height);
	}

	/** The key frame nearest the given second. */
	public Bitmap getKeyFrameScreenShot_2(String videoPath, String savePath, int timeSec, int width, int height) {
		return grab(videoPath, savePath, timeSec * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
	}

	/** The first key (IDR) frame. */
	public Bitmap getIDRFrameThumbnail(String videoPath, String savePath, int width, int height) {
		return grab(videoPath, savePath, 0L, MediaMetadataRetriever.OPTION_NEXT_SYNC, width, height);
	}

	private Bitmap grab(String videoPath, String savePath, long timeUs, int option, int width, int height) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime(timeUs, option);
			if (bitmap == null) {
				bitmap = retriever.getFrameAtTime();
			}
			if (bitmap != null && width > 0 && height > 0
					&& (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			if (bitmap != null && savePath != null) {
				save(bitmap, savePath);
			}
		} catch (Throwable e) {
			bitmap = null;
		} finally {
			try {
				retriever.release();
			} catch (Throwable e) {
			}
		}
		OnBitmapCreatedListener l = mOnBitmapCreatedListener;
		if (l != null) {
			if (bitmap != null) {
				l.onBitmapCreated(bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false), videoPath, savePath);
			} else {
				l.onBitmapCreatedFailed(videoPath);
			}
		}
		return bitmap;
	}

	private static void save(Bitmap bitmap, String savePath) throws Exception {
		File f = new File(savePath);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(f);
		try {
			Bitmap.CompressFormat format = savePath.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 90, out);
		} finally {
			out.close();
		}
	}
}
