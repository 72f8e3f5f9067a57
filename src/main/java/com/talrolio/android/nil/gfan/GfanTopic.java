package com.talrolio.android.nil.gfan;

/**
 * A Gfan topic; the converter copies id into appRate and app_count into the child count.
 */
public class GfanTopic extends GfanAppBaseData{
	public String name = null;
	public String icon_url = null;
	public int id = 0;
	public String app_icon_url= null;
	public String ldpi_app_icon_url= null;
	public String app_1=null,app_2=null,app_3=null;
	
	public int app_count = 0;
}
