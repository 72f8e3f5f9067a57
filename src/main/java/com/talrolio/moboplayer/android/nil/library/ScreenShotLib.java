package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.talrolio.moboplayer.android.rtmp.MoboVideoView;

import java.io.File;

/**
 * 截屏
 * 
 */
public class ScreenShotLib {
	protected String videoPath = null;// 视频文件的路径
	protected MoboVideoView mMoboVideoView = null;// 播放器
	protected String savePath = null;// 截图后保存的路径 
	protected String savePathNoSuffix;
	protected int screenShotTime;// 截图得到视频流的时间点
	protected int width;// 截图想要得到的宽度
	protected int height;// 截图想要得到的高度
	private ScreenShotListener mScreenShotListener = null;// 截图监听器

	/**
	 * 
	 * @param context 视频界面的上下文，如activity
	 * @param videoPath 视频源文件的路径
	 * @param iScreenShotSavePath 截图后的保存路径
	 * @param screenShotTime 截图的时间点
	 * @param width 需要得到的图片宽度
	 * @param height 需要得到的图片高度
	 */
	public ScreenShotLib(Context context, String videoPath,
			String iScreenShotSavePath, int screenShotTime, int width,
			int height) {
		this.videoPath = videoPath;
		this.savePath = iScreenShotSavePath;
		this.screenShotTime = screenShotTime;
		// This view is used here only to extract a frame, not for display.
		mMoboVideoView = new MoboVideoView(context, null);
		this.width = width;
		this.height = height;

		// 保证路径存在
		File folderFile = new File(savePath.substring(0,
				savePath.lastIndexOf("/")));
		// The folder is everything before the last "/" of the save path; an existing folder is
		// left as is.
		folderFile.mkdirs();

		// 去掉保存路径的后缀
		if (savePath.contains(".")) {
			// E.g. "/a/shot.jpg" becomes "/a/shot". The frame is extracted to this base, then read
			// back from the full savePath.
			savePathNoSuffix = savePath.substring(0, savePath.lastIndexOf("."));
		} else
			savePathNoSuffix = savePath;
	}

	/**
	 * 同步截屏
	 * 
	 * @return 截屏后所得图片，失败返回null
	 */
	public Bitmap screenShotSynchronous() {
		// 抽取一帧视频图片
		mMoboVideoView.scanMediaFile(videoPath, savePathNoSuffix,
				screenShotTime, width, height, 1);

		// 将视频图片转成位图，尺寸不符时缩放并重新保存
		Bitmap b = BitmapUtil.getOriginBitmap(savePath);
		// Null means nothing was read. The file is rescaled and overwritten only when its size
		// differs from the requested width and height.
		if (b != null && (width != b.getWidth() || height != b.getHeight())) {
			b = BitmapUtil.getScaledBitmap(savePath, b, width, height);
			BitmapUtil.saveMyBitmap(savePath, b);
		}

		return b;
	}

	/**
	 * 异步截屏，可监听返回结果
	 * 
	 * @param iScreenShotListener
	 */
	public void screenShotAsynchronous(ScreenShotListener iScreenShotListener) {
		// Kept in a field, so a second call before the first finishes replaces the listener for
		// both.
		mScreenShotListener = iScreenShotListener;
		new ScreenShotAsynchronous().execute(new Void[]{null});
	}

	// 用于做异步截屏工作的异步线程对象
	private class ScreenShotAsynchronous extends
			AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			// Runs the extraction off the UI thread; onPostExecute then reports on the UI thread.
			return screenShotSynchronous();//异步
		}

		@Override
		protected void onPostExecute(Bitmap iScreenShot) {
			if (mScreenShotListener != null) {//截屏之后回调
				mScreenShotListener.onFinished(videoPath, savePath, iScreenShot);
			}
		}
	}

	/**
	 * 截屏消息监听接口，异步截屏时用于监听返回结果
	 * 
	 */
	public interface ScreenShotListener {
		/**
		 * 
		 * @param videoPath 原视频文件路径
		 * @param savePath 截图文件路径
		 * @param b 返回的视频某帧图片
		 */
		public void onFinished(String videoPath, String savePath,
				Bitmap b);

	}
}
