package com.talrolio.moboplayer.android.videocut;

public interface CutListener {
    /**
     * Reports progress as a percent with the index of the current segment.
     */
    public void onProgressChanged(int percent,int currentSegIndex);
    public void onFinished(int resultCode);
}
