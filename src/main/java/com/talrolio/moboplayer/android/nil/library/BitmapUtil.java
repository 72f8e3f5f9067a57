package com.talrolio.moboplayer.android.nil.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * 截图文件的读取、缩放和保存
 */
public class BitmapUtil {

	public static Bitmap getOriginBitmap(String path) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (Throwable e) {
			return null;
		}
	}

	public static Bitmap getScaledBitmap(String path, Bitmap b, int width, int height) {
		if (b == null) {
			b = getOriginBitmap(path);
		}
		if (b == null) {
			return null;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(b, width, height, true);
		if (scaled != b) {
			b.recycle();
		}
		return scaled;
	}

	public static boolean saveMyBitmap(String path, Bitmap b) {
		if (b == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			return b.compress(format, 90, out);
		} catch (Exception e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
