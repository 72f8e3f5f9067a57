package com.talrolio.moboplayer.android.nil.library;

import java.io.Serializable;

/**
 * 悬浮窗保存的大小和位置
 */
public class FloatStateData implements Serializable {
	private static final long serialVersionUID = 1L;
	public int width = 0;
	public int height = 0;
	public int x = 0;
	public int y = 0;
}
