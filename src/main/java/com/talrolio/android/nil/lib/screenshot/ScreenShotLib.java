package com.talrolio.android.nil.lib.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.moboplayer.android.nil.codec.ScreenShotLibJni;

import java.io.File;

/**
 * Produces one image per execute call, taking the index from the first parameter. It reuses a
 * cached file when possible, otherwise renders one natively, and reports to the listener at most
 * once. A type outside 1 to 6 yields null.
 */
public class ScreenShotLib extends AsyncTask<Integer, Void, Bitmap> {
	String videoPath = null;
	String savePathNoSuffix = null;
	String savePath = null;
	int duration = 0;
	Bitmap tempBitmap = null;
	ScreenShotBean mScreenShotData = null;
	Context mContext;
	int width;
	int height;
	int type;
	int gen_pos_in_ms = 0;
	ScreenShotListener mScreenShotListener = null;
	int index = 0;
	boolean flag = false;

	public static final int type_of_screen_shot = 1;
	public static final int type_of_thumbnail = 2;
	public static final int type_of_thumbnail_big = 3;
	public static final int type_of_thumbnail_quick_seek = 4;
	public static final int type_of_thumbnail_quick_seek_big = 5;
	public static final int type_of_thumbnail_cut_preview = 6;

	ImageView mImg;

	// 是否要求圆角 1圆角 2顶部圆角
	int isRounded = 0;
	ScreenShotLibJni.OnBitmapCreatedListener mOnBitmapCreatedListener = new ScreenShotLibJni.OnBitmapCreatedListener() {

		@Override
		public void onBitmapCreatedFailed(String error) {

		}

		@Override
		public void onBitmapCreated(Bitmap bitmap, String srcImagePath,
				String savePath) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	};

	public ScreenShotLib(Context context, String videoPath, int duration,
						 int width, int height, int type, int isRounded) {
		this.mContext = context;
		this.videoPath = videoPath;
		this.duration = duration;
		this.width = width;
		this.height = height;
		this.type = type;
		this.isRounded = isRounded;
	}

	public ScreenShotLib(Context context, String videoPath, int duration,
						 int width, int height, int type, int isRounded, ImageView img) {
		this.mContext = context;
		this.videoPath = videoPath;
		this.duration = duration;
		this.width = width;
		this.height = height;
		this.type = type;
		this.isRounded = isRounded;
		this.mImg = img;
	}

	public void setGenPosInMs(int pos) {
		this.gen_pos_in_ms = pos;
	}

	public void setScreenShotListener(ScreenShotListener listener) {
		this.mScreenShotListener = listener;
	}

	public static interface ScreenShotListener {
		void onFinished(int index, ScreenShotBean screenShotData,
						Bitmap screenShot);

		void onFinished(int index, String path, Bitmap bitmap);

		void onFinished(int index, int type, Bitmap bitmap);

		void onFinished(int index, int type, Bitmap bitmap, ImageView img);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		this.index = params[0];

		if (videoPath != null) {
			// Must be set before the native work starts. After 10 s an unfinished task is
			// cancelled, and a cancelled AsyncTask skips onPostExecute, so the listener is never
			// called.
			setTimeOut(10);
			int pos = 0;
			if (type == type_of_screen_shot) {
				// Here the index counts seconds: index 5 seeks to 5000 ms, passed natively as 5.
				pos = index * 1000;
				savePathNoSuffix = Global.getScreenShotWithoutSuffixPathOf(
						videoPath, pos);
				savePath = Global.getScreenShotPathOf(videoPath, pos);
			} else if (type == type_of_thumbnail
					|| type == type_of_thumbnail_big
					|| type == type_of_thumbnail_quick_seek
					|| type == type_of_thumbnail_quick_seek_big
					|| type == type_of_thumbnail_cut_preview) {
				String suffix = "";
				if (type == type_of_thumbnail_big) {
					suffix = "_b";
				} else if (type == type_of_thumbnail_quick_seek) {
					// Quick-seek names include the path hash and the file length. A file replaced
					// at the same path with a different length therefore gets a different cache
					// name.
					suffix = videoPath.hashCode() + "_"
							+ new File(videoPath).length();
				} else if (type == type_of_thumbnail_quick_seek_big) {
					suffix = videoPath.hashCode() + "_"
							+ new File(videoPath).length() + "_b";
				} else if (type == type_of_thumbnail_cut_preview) {
					suffix = videoPath.hashCode() + "_" + "cut";
				}
				savePathNoSuffix = Global
						.getQuickThumbnailWithoutSuffixPathOf(videoPath,
								suffix, index);
				savePath = Global.getQuickThumbnailPathOf(videoPath, suffix,
						index);

				// Thumbnail time in ms is a tenth of the duration per index plus one second. For
				// example, duration 60000 and index 3 give 6000 × 3 + 1000 = 19000, which the
				// native call receives as 19 s. Because of integer division, durations under 10 ms
				// leave only the 1000 ms offset.
				pos = ((duration / 10) * index + 1000);
				if (type == type_of_thumbnail_cut_preview) {
					pos = index * 1000;
				}
			}
			initBitmap();
			// A cached image is reused only when its size is exactly width × height. Anything else
			// is recycled and rendered again.
			if (tempBitmap == null || tempBitmap.getHeight() != height
					|| tempBitmap.getWidth() != width) {
				if (tempBitmap != null) {
					tempBitmap.recycle();
					new File(savePath).delete();
				}
				ScreenShotLibJni jni = ScreenShotLibJni.getInstance();
				jni.setOnBitmapCreatedListener(mOnBitmapCreatedListener);
				Bitmap map = null;
				if (type == type_of_screen_shot
						|| type == type_of_thumbnail_cut_preview) {
					map = ScreenShotLibJni.getInstance().getScreenShot(
							videoPath, savePathNoSuffix + ".png", pos / 1000,
							width, height);
					// Falls back to a key-frame capture when the exact-time capture returns null.
					if (map == null) {
						map = ScreenShotLibJni
								.getInstance()
								.getKeyFrameScreenShot(videoPath,
										savePathNoSuffix + ".png", pos / 1000,
										width, height);
					}
				} else if (type == type_of_thumbnail
						|| type == type_of_thumbnail_big
						|| type == type_of_thumbnail_quick_seek
						|| type == type_of_thumbnail_quick_seek_big) {
					map = ScreenShotLibJni.getInstance()
							.getKeyFrameScreenShot_2(videoPath,
									savePathNoSuffix + ".png", pos / 1000,
									width, height);
				}
				// The returned bitmap is only freed. What callers receive is reloaded from
				// savePath by the following initBitmap.
				if (map != null) {
					map.recycle();
				}
				initBitmap();
			}

		}
		return tempBitmap;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		onScreenShotFinished();
	}

	void onScreenShotFinished() {
		// The flag makes the listener fire at most once per instance. It is set even when no
		// listener is attached.
		if (!flag && mScreenShotListener != null) {
			if (type == type_of_screen_shot) {
				if (mScreenShotListener != null) {
					mScreenShotListener.onFinished(index, mScreenShotData,
							tempBitmap);
				}
			} else if (type == type_of_thumbnail_cut_preview) {
				if (mScreenShotListener != null) {
					mScreenShotListener.onFinished(index, type, tempBitmap,
							mImg);
				}
			} else {
				if (mScreenShotListener != null) {
					mScreenShotListener.onFinished(index, type, tempBitmap);
				}
			}
		}
		flag = true;
	}

	void initBitmap() {
		if (type == type_of_screen_shot) {
			tempBitmap = Global.getLessThanScreenBitmap(savePath);
			mScreenShotData = new ScreenShotBean();
			mScreenShotData.savePath = savePath;
			if (tempBitmap == null) {
			} else {
				mScreenShotData.imageW = tempBitmap.getWidth();
				mScreenShotData.imageH = tempBitmap.getHeight();
			}
			// The file name is the text after the last "/". The byte size is filled in only when
			// the file exists.
			mScreenShotData.file_name = mScreenShotData.savePath
					.substring(mScreenShotData.savePath.lastIndexOf("/") + 1);
			File file = new File(mScreenShotData.savePath);
			if (file.exists()) {
				mScreenShotData.bytes = file.length();
			}
		} else if (type == type_of_thumbnail || type == type_of_thumbnail_big
				|| type == type_of_thumbnail_quick_seek
				|| type == type_of_thumbnail_quick_seek_big
				|| type == type_of_thumbnail_cut_preview) {
			tempBitmap = Global.getLessThanScreenBitmap(savePath);
			// Values other than 1 and 2 keep the unrounded bitmap.
			if (isRounded == 1) {
				tempBitmap = Global.getRoundedCornerScaledBitmap(savePath,
						width, height);
			} else if (isRounded == 2) {
				tempBitmap = Global.getTopRoundedCornerScaledBitmap(savePath,
						width, height);
			}
		}
	}

	private void setTimeOut(final int time) {
		if (mContext != null && mContext instanceof Activity) {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Created on the UI thread so the handler uses the main looper. Only Activity
					// contexts get a timeout.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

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
