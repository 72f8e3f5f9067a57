/*
 * Loads the bitmap for one ad off the UI thread and applies it to the owning ImageAd.
 * doInBackground maps the ad's screen-fitting image URL to a local path, then tries the shared
 * in-memory cache, the file on disk and finally an HTTP download saved to that path. onPostExecute
 * sizes and animates the view, reports a show and restarts the view's rotation timer, or hides the
 * view when no bitmap was obtained.
 */
package com.talrolio.ad.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.talrolio.ad.data.AccountDataLib;
import com.talrolio.ad.data.AdData;
import com.talrolio.ad.view.AnimationManager;
import com.talrolio.ad.view.ImageAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ImageLoader extends AsyncTask<ImageAd.ImageViewPropertity, Void, Bitmap> {
	
	/**
	 * Keyed by local file path and shared by all loaders, so an ad shown again reuses its decoded
	 * bitmap instead of reading the file.
	 */
	protected static HashMap<String, Bitmap> bitmapMaps = new HashMap<String, Bitmap>();
	AnimationManager mAnimationManager = null;
	AdData mAdData = null;
	ImageAd imageView = null;
	
	Animation inAnimation, outAnimation;

	public ImageLoader(ImageAd imageView) {
		mAnimationManager = new AnimationManager(1000);
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(ImageAd.ImageViewPropertity... params) {
		mAdData = params[0].mAdData;
		initAnimation();

		// Only the first image entry is used; the local path derived from its URL keys both the
		// cache and the downloaded file.
		String url = mAdData.ad_url[0].getFitImageUrl(AdLib.screenWidth);
		String localPath = AdLib.getLocalImagePathOfUrl(url);
		Bitmap tempBitmap = bitmapMaps.get(localPath);
		
		if (tempBitmap != null) {
			// A recycled bitmap can no longer be drawn, so its entry is dropped and the image is
			// loaded again from disk or the network.
			if (!tempBitmap.isRecycled()) {
				return tempBitmap;
			} else {
				bitmapMaps.remove(localPath);
			}
		}
		
		tempBitmap = getOriginalBitmap(localPath);
		if (tempBitmap == null) {
			tempBitmap = downloadImage(url);
		}
		
		return tempBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.clearAnimation();
			if (mAdData.ad_style == AdData.ad_style_full_screen) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			imageView.setImageBitmap(bitmap);
			imageView.setSize(mAdData.ad_style, bitmap.getWidth(), bitmap.getHeight());
			if (inAnimation != null) {
				imageView.setAnimation(inAnimation);
			}
			imageView.account(AccountDataLib.action_type_show);
			// Restarting the timer here makes each ad's display time count from when its image
			// appears.
			imageView.startExchangeTimer();
		} else {
			imageView.setVisibility(ImageView.GONE);
		}

	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}
	};

	private void initAnimation() {
		inAnimation = mAnimationManager.getInAnimation(mAdData.ad_switch_anim);
		outAnimation = mAnimationManager.getOutAnimation(mAdData.ad_switch_anim);
		if (inAnimation != null)
			inAnimation.setAnimationListener(animationListener);
		if (outAnimation != null)
			outAnimation.setAnimationListener(animationListener);
	}

	/**
	 * Returns null when no file exists at the path, which makes doInBackground download; otherwise
	 * it returns the cached bitmap or decodes the file as RGB_565, two bytes per pixel without
	 * alpha, and caches the result.
	 */
	private Bitmap getOriginalBitmap(String path) {
		Bitmap bitmap=null;
		if (!AdLib.isFileExistedOf(path)) {
			bitmap = null;
		} else {
			bitmap = bitmapMaps.get(path);
			if (bitmap == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeFile(path, options);
				bitmapMaps.put(path, bitmap);
			}
		}
		return bitmap;
	}
	
	private Bitmap downloadImage(String url) {
		String path = null;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			path = AdLib.getLocalImagePathOfUrl(url);
			URL mURL = new URL(url);
			connection = (HttpURLConnection) mURL.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);

			inputStream = connection.getInputStream();
			fos = new FileOutputStream(path);
			byte[] data = new byte[5000];
			int len = 0;
			while ((len = inputStream.read(data)) > 0) {
				fos.write(data, 0, len);
			}
			fos.flush();
			fos.close();
			// Clearing fos after a successful close keeps the catch block from deleting a
			// completed file.
			fos = null;

			return getOriginalBitmap(path);
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
				// Only a file whose stream was still open, meaning a partial download, is deleted,
				// so a truncated image is not decoded on a later load.
				new File(path).delete();
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

}
