package com.talrolio.moboplayer.android.nil.library;

import java.io.Serializable;

/**
 * 视频的一条字幕（外挂文件或内嵌字幕）
 */
public class LocalSubtitle implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title = null;
	public boolean isSelected = false;
	public boolean isInnerSubtitle = false;
	public String lanuage = null;
	public String codecName = null;
}
