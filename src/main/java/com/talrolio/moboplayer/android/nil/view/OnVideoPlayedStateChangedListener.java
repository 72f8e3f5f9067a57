package com.talrolio.moboplayer.android.nil.view;

/**
 * 视频播放状态回调：开始、结束、进度（毫秒）与画面尺寸变化。
 */
public interface OnVideoPlayedStateChangedListener {
	public void onStart();

	public void onFinished();

	public void onProgressChanged(int progress);

	public void onSizeChanged(int width, int height);
}
