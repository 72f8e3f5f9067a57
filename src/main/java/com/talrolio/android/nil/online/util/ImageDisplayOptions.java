package com.talrolio.android.nil.online.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrolio.android.nil.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageDisplayOptions {

	// ImageLoader 是否已初始化的标志
	static private boolean initialized = false;
	
	/**
	 * 显示图片的选项
	 */
	public static DisplayImageOptions displayImageOptions(){
		@SuppressWarnings("deprecation")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.movie_default)// 在空URI时显示的图片资源
		.showImageOnFail(R.drawable.movie_default)// 不是图片文件 显示图片资源
		.showImageOnLoading(R.drawable.movie_default)// 在图片加载时显示图片资源
		.resetViewBeforeLoading(false)// default// 图片加载前将View（ImageView）重置
		.cacheInMemory(true)// 加载的图片是否被缓存到内存
		.cacheOnDisc(true)// 加载的图片是否被缓存到磁盘
		.displayer(new FadeInBitmapDisplayer(300))// 可配置渐显效果
		.showStubImage(R.drawable.movie_default)// 在加载时显示图片
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// default有多种缩放方式
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		return options;
	}
	
	/**
	 * The application context is passed so the loader's configuration does not hold on to an
	 * Activity.
	 */
	public static void init(Context context){
		if(!initialized){
			// 使用ImageLoader显示图片
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext()).build();
			// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(config);
		}
	}
}
