package com.talrolio.android.nil.multiplewindow;

public interface OnVideoPlayedStateChangedListener {
	public void onProgressChanged(int index,int progress);
	public void onSizeChanged(int index,int width,int height);
	
	/**
	 * Both view wrappers call this with the closed video's indexFlag, only after stopping it.
	 */
	public void onFinished(int index);
	
	public void onStart();
	
}
