package com.talrolio.moboplayer.android.videocut;

/**
 * 处理视屏监听器
 *
 */
public interface VideoProcessListener extends CutListener{

}
