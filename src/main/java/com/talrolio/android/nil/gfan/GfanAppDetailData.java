package com.talrolio.android.nil.gfan;

import java.util.ArrayList;

/**
 * Full details of one app. screenShotList starts empty rather than null, so it can be appended to
 * without a check.
 */
public class GfanAppDetailData extends GfanAppBaseData{
	public int p_id = 0;
	public int product_type = 0;
	public String name = null;
	public String icon_url;
	public int price = 0;
	public int pay_category = 0;
	public int rating = 0;
	public int app_size = 0;
	public int source_type = 0;
	public String packagename;
	public String author_name = null;
	public int ratings_count = 0;
	public int version_code = 0;
	public int comments_count = 0;
	public int download_count = 0;
	public String long_description = null;
	public String short_description;
	public long publish_time = 0;
	public String version_name = null;
	public String rsa_md5 = null;
	
	public String screenshot_1,screenshot_2,screenshot_3,screenshot_4,screenshot_5;
	
	public ArrayList<String> screenShotList = new ArrayList<String>();
}
