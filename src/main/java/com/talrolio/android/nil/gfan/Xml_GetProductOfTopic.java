package com.talrolio.android.nil.gfan;

import com.talrolio.android.nil.Global;

public class Xml_GetProductOfTopic extends Xml_RequestBase {
	public int size = 0;
	public int start_position = 0;
	public String platform = null;
	public String screen_size = null;
	public int type = 0;
	public int match_type = 0;

	/**
	 * start_position is the second argument here. platform and screen_size are read from the
	 * device when the request is built.
	 */
	public Xml_GetProductOfTopic(int size, int start_position, int type,
			int match_type) {
		this.size = size;
		this.start_position = start_position;
		this.type = type;
		this.match_type = match_type;
		this.platform = String.valueOf(android.os.Build.VERSION.SDK_INT);
		this.screen_size = String.valueOf(Global.screenHeight) + "#"
				+ String.valueOf(Global.screenWidth);
	}
}
