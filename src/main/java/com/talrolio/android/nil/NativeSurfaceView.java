package com.talrolio.android.nil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface that the native decoder draws into. The decoder reports the size of the video it
 * opened through setVideoSize; until then the size is 0 x 0.
 */
public class NativeSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private static int mVideoWidth = 0;
	private static int mVideoHeight = 0;

	public SurfaceHolder holder;

	public NativeSurfaceView(Context context) {
		super(context);
		init();
	}

	public NativeSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		holder = getHolder();
		holder.addCallback(this);
	}

	public static void setVideoSize(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
	}

	public static int getVideoWidth() {
		return mVideoWidth;
	}

	public static int getVideoHeight() {
		return mVideoHeight;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
