package com.talrolio.android.nil.sec.online_teaching;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrolio.moboplayer_release.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageDisplayOptions {
	
	private static boolean flag;

	/**
	 * Loading, empty URI and failure all show the same placeholder. Images are cached in memory
	 * and on disk, fade in over 300 ms, and decode as RGB_565 with power-of-two downsampling to
	 * save memory.
	 */
	public static DisplayImageOptions displayImageOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.movie_default)
				.showImageOnFail(R.drawable.movie_default)
				.showImageOnLoading(R.drawable.movie_default)
				.resetViewBeforeLoading(false)
		        .cacheInMemory(true)
		        .cacheOnDisc(true)
		        .displayer(new FadeInBitmapDisplayer(300))
		        .showStubImage(R.drawable.movie_default)
		        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .build();
		return options;
	}
	/**
	 * ImageLoader must be initialised before it can display anything. The application context
	 * keeps the global loader from holding on to the caller.
	 */
	public static void init(Context context){
		
		if(!flag){
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
	        .build();
			ImageLoader.getInstance().init(config);
		}
		
	}
}
