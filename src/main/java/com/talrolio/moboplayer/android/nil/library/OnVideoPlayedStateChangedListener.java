package com.talrolio.moboplayer.android.nil.library;

/**
 * 悬浮窗播放状态回调
 */
public interface OnVideoPlayedStateChangedListener {
	public void onSizeChanged(int width, int height);

	public void onProgressChanged(int progress);

	public void onStart();

	public void onFinished();
}
