package com.talrolio.android.nil.gfan;

import com.talrolio.android.nil.Global;

/**
 * Category list request. Its public fields are the request parameters.
 */
public class Xml_GetCategory extends Xml_RequestBase {
	public String category_cord=null;
	public String platform = null;
	public String screen_size=null;
	public int match_type=0;
	//category_cord 游戏是game
	public Xml_GetCategory()
	{
		category_cord="game";
		platform=String.valueOf(android.os.Build.VERSION.SDK_INT);
		// Height comes first, then width, for example 800#480.
		screen_size=String.valueOf(Global.screenHeight)+"#"+String.valueOf(Global.screenWidth);
		match_type = 1;
	}
}
