package com.talrolio.recommend.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.talrolio.recommend.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageDisplayOptions {
	
	private static boolean flag = false;

	/**
	 * 配置显示图片的相关信息
	 */
	public static DisplayImageOptions displayImageOptions() {
		DisplayImageOptions dimob = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.movie_default)// 设置图片Uri为空或者是错误的时候显示的图片
		.showImageOnFail(R.drawable.movie_default) // 设置图片加载/解码过程或错误的时候显示的结果
		.showImageOnLoading(R.drawable.movie_default)// 设置图片在下载期间显示的图片
		.resetViewBeforeLoading(false)  // default
		.cacheInMemory(true)// 设置下载的图片是否将会缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否将会缓存在文件系统中
		.displayer(new FadeInBitmapDisplayer(300))
		.showStubImage(R.drawable.movie_default)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //缩放类型
		.bitmapConfig(Bitmap.Config.RGB_565)  // 图片解码类型   图片颜色
		.build();// 创建配置过得DisplayImageOption对象
		return dimob;
	}
	
	/**
	 * 
	 * 初始化  每次加载图片时都要此方法
	 * @param context
	 */
	public static void init(Context context){
		 if(!flag){
			 // The application context is used, so the loader holds no reference to the caller's
			 // Activity.
			 ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build();
			 ImageLoader.getInstance().init(configuration);  
		 }
	}
}
