package com.talrolio.android.nil.gfan;

import com.talrolio.android.nil.Global;

public class Xml_GetProductById extends Xml_RequestBase {
	public int size = 0;
	public int start_position	= 0;
	public String platform=null;
	public String screen_size = null;
	public int category_id = 0;
	public int orderby = 0;	
	public int match_type = 0;

	/**
	 * start_position is the last argument here, after matchtype, unlike in Xml_GetProductOfTopic.
	 */
	public Xml_GetProductById(int size,int category_id,int orderby,int matchtype,int start_position)
	{
		this.size = size;
		this.start_position = start_position;
		// platform is the SDK level as text, and screen_size is height#width, for example
		// 1280#720.
		this.platform = String.valueOf(android.os.Build.VERSION.SDK_INT);
		this.screen_size = String.valueOf(Global.screenHeight)+"#"+String.valueOf(Global.screenWidth);
		this.category_id = category_id;
		this.orderby = orderby;
		this.match_type = matchtype;
	}
}
