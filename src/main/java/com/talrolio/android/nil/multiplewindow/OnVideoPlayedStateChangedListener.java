package com.talrolio.android.nil.multiplewindow;

public interface OnVideoPlayedStateChangedListener {
	public void onProgressChanged(int progress,int max);
	public void onSizeChanged(int width,int height,int flags);
	
	/**
	 * Both view wrappers call this with the closed video's indexFlag, only after stopping it.
	 */
	public void onFinished(int flag);
	
	public void onStart();
	
}
