package com.talrolio.android.nil.gfan;

/**
 * Gfan category record; mGfanTopic is set when the category stands for a topic.
 */
public class GfanAppCategoryData extends GfanAppBaseData{
	public String category_name = null;
	public int category_id = 0;
	public String icon_url = null;
	public String ldpi_icon_url = null;
	public int app_count = 0;
	public String app_1,app_2,app_3;
	
	public int app_size = 0;
	
	public GfanTopic mGfanTopic = null;
}
