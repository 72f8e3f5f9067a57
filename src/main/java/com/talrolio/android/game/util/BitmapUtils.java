package com.talrolio.android.game.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;

import com.talrolio.android.game.data.AppData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * inSampleSize keeps every Nth pixel, so 2 halves both width and height. Returns null if the
	 * file is missing or cannot be decoded.
	 */
	public static Bitmap loadFromSdCard(String filePath, int sampleRation) {

		File file = new File(filePath);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleRation;

		Bitmap bmp = null;
		Bitmap bitmap = null;
		// From API 11 the decoder can return a mutable bitmap directly. inMutable is set by
		// reflection, and failures there are only logged.
		if (AppData.getInstance().currentSDKVersion >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				options.getClass().getField("inMutable").setBoolean(options, true);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(in);
			}
		} else {
			// Older APIs decode immutably, so a mutable RGB_565 copy is made and the decoded
			// original is recycled to free its memory.
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				bmp = BitmapFactory.decodeStream(in, null, options);
				if (bmp != null) {
					bitmap = bmp.copy(Bitmap.Config.RGB_565, true);
					bmp.recycle();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(in);
			}
		}

		return bitmap;

	}

	/**
	 * The first pass reads only the image size. Subsampling applies only when the image is larger
	 * than the target in both directions, using the larger ratio. For example, 2000x1000 into
	 * 500x500 gives ratios 4 and 2, so 4. The image decodes to 500x250 and is then stretched to
	 * 500x500. Returns null if the file is missing or cannot be decoded.
	 */
	public static Bitmap decodeBitmap(String path, int displayWidth, int displayHeight) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		int wRatio = (int) Math.ceil(op.outWidth / (float) displayWidth);
		int hRatio = (int) Math.ceil(op.outHeight / (float) displayHeight);
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, op);
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, displayWidth, displayHeight, true);
	}

	/**
	 * Draws the source, filtered, into a new ARGB_8888 bitmap scaled by scale, then recycles
	 * bmpSrc, so callers must not use the source afterwards. Sizes truncate, so 101 px at 0.5
	 * gives 50.
	 */
	public static Bitmap duplicateBitmapN(Bitmap bmpSrc, float scale) {

		System.gc();

		if (null == bmpSrc) {
			return null;
		}

		int bmpSrcWidth = bmpSrc.getWidth();
		int bmpSrcHeight = bmpSrc.getHeight();

		Bitmap bmpDest = Bitmap.createBitmap((int) (bmpSrc.getWidth() * scale),
				(int) (bmpSrc.getHeight() * scale), Bitmap.Config.ARGB_8888);

		if (null != bmpDest) {
			Canvas canvas = new Canvas(bmpDest);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			final Rect rectSrc = new Rect(0, 0, bmpSrcWidth, bmpSrcHeight);
			final Rect rectDest = new Rect(0, 0, (int) (bmpSrcWidth * scale),
					(int) (bmpSrcHeight * scale));
			final Paint paint = null;
			canvas.drawBitmap(bmpSrc, rectSrc, rectDest, paint);

		}

		if (!bmpSrc.isRecycled()) {
			bmpSrc.recycle();
		}

		System.gc();
		return bmpDest;
	}

	/**
	 * Like the float version but targets exactly pWidth x pHeight, ignoring aspect ratio. The
	 * source is recycled.
	 */
	public static Bitmap duplicateBitmapN(Bitmap bmpSrc, int pWidth, int pHeight) {

		if (null == bmpSrc) {
			return null;
		}

		int bmpSrcWidth = bmpSrc.getWidth();
		int bmpSrcHeight = bmpSrc.getHeight();
		Bitmap bmpDest = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);

		if (null != bmpDest) {
			Canvas canvas = new Canvas(bmpDest);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			final Rect rectSrc = new Rect(0, 0, bmpSrcWidth, bmpSrcHeight);
			final Rect rectDest = new Rect(0, 0, pWidth, pHeight);
			final Paint paint = null;
			canvas.drawBitmap(bmpSrc, rectSrc, rectDest, paint);

		}

		if (!bmpSrc.isRecycled()) {
			bmpSrc.recycle();
		}

		return bmpDest;
	}

	/**
	 * Same behaviour as the float duplicateBitmapN. The source is recycled before return.
	 */
	public static Bitmap duplicateBitmap(Bitmap bmpSrc, float scale) {

		System.gc();

		if (null == bmpSrc) {
			return null;
		}

		int bmpSrcWidth = bmpSrc.getWidth();
		int bmpSrcHeight = bmpSrc.getHeight();

		Bitmap bmpDest = Bitmap.createBitmap((int) (bmpSrc.getWidth() * scale),
				(int) (bmpSrc.getHeight() * scale), Bitmap.Config.ARGB_8888);

		if (null != bmpDest) {
			Canvas canvas = new Canvas(bmpDest);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			final Rect rectSrc = new Rect(0, 0, bmpSrcWidth, bmpSrcHeight);
			final Rect rectDest = new Rect(0, 0, (int) (bmpSrcWidth * scale),
					(int) (bmpSrcHeight * scale));
			final Paint paint = null;
			canvas.drawBitmap(bmpSrc, rectSrc, rectDest, paint);

		}
		// 检查能不能回收
		if (!bmpSrc.isRecycled()) {
			bmpSrc.recycle();
		}

		System.gc();
		return bmpDest;
	}

	/**
	 * 缩放图片
	 * 
	 * 
	 * @param ration
	 *            缩放比率
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float ration) {
		// The input bitmap is recycled. The result is a mutable RGB_565 copy, so any alpha is
		// dropped.
		Matrix matrix = new Matrix();
		matrix.postScale(ration, ration);
		Bitmap nBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		if (bitmap != null && bitmap != nBitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = nBitmap.copy(Bitmap.Config.RGB_565, true);// 创建可变的bitmap
		if (nBitmap != null && !nBitmap.isRecycled()) {
			nBitmap.recycle();
		}
		return bitmap;
	}

	/**
	 * inSampleSize is the truncated reciprocal, so ration 0.3 gives 3. The decoded bitmap is
	 * recycled at once, nothing is returned, and all exceptions are swallowed.
	 */
	public static void scaleBitmap(Context ct, Uri uri, float ration) {
		ContentResolver cr = ct.getContentResolver();
		InputStream in = null;
		try {
			Bitmap bitmap;
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inSampleSize = (int) (1 / ration);
			op.inJustDecodeBounds = false;
			System.out.println(uri.getPath());
			in = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, op);
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		catch (Exception e) {
			// 忽略异常
		}
		finally {
			closeQuietly(in);
		}
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
