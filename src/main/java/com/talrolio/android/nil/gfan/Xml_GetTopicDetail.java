package com.talrolio.android.nil.gfan;

import com.talrolio.android.nil.Global;

public class Xml_GetTopicDetail extends Xml_RequestBase {
	public String platform = null;
	public String screen_size = null;
	public int match_type = 0;

	/**
	 * Only match_type is supplied; platform and screen size come from the running device.
	 */
	public Xml_GetTopicDetail(int match_type)
	{
		this.match_type = match_type;
		this.platform = String.valueOf(android.os.Build.VERSION.SDK_INT);
		this.screen_size = String.valueOf(Global.screenHeight) + "#" + String.valueOf(Global.screenWidth);
	}
}
