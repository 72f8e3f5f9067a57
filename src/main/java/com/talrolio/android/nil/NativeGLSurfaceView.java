package com.talrolio.android.nil;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class NativeGLSurfaceView extends GLSurfaceView {
	NativeRenderer mRenderer;

	/**
	 * GLSurfaceView accepts setRenderer only once per view, so both constructors call this exactly
	 * once.
	 */
	void selfInit(Context context) {
		// 设置渲染器
		mRenderer = new NativeRenderer();
		setRenderer(mRenderer);
	}

	public NativeGLSurfaceView(Activity context) {
		super(context);
		selfInit(context);
	}

	private void init() {
	}

	public NativeGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selfInit(context);
	}

	/**
	 * Implemented in native code. They are static, so they can be called without a view instance.
	 */
	public static native void nativeMouse(int a, int x, int y);

	public static native void nativeKey(int k, int a);

	/**
	 * Forwards to the renderer's native teardown.
	 */
	public void exitApp() {
		mRenderer.exitApp();
	}
}
