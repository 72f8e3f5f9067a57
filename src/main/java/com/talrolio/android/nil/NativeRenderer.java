package com.talrolio.android.nil;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls these on its GL thread, and each one forwards to a native counterpart.
 */
public class NativeRenderer implements GLSurfaceView.Renderer {
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		nativeResize(w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeRender();
		// Logs the elapsed milliseconds every 100 frames. The first window is skipped while
		// countTime is 0. At 60 fps, one window is about 1667 ms.
		count++;
		if (count == 100) {
			long newTime = System.currentTimeMillis();
			if (countTime != 0)
				Log.v("player", String.format("%dms Render 100count", newTime
						- countTime));
			countTime = newTime;
			count = 0;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Runs again whenever the surface is recreated, so nativeInit must allow repeated calls.
		nativeInit();
	}

	public void exitApp() {
		nativeDone();
	}

	int count = 0;
	long countTime = 0;

	// external function
	private static native void nativeInit();

	private static native void nativeResize(int w, int h);

	private static native void nativeRender();

	private static native void nativeDone();
}
