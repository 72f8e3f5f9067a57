package com.talrolio.android.nil.gfan;

/**
 * One app entry of a topic listing. Only p_id and source_type are sent when its download url is
 * requested.
 */
public class GfanAppData extends GfanAppBaseData{
	public String author_name;
	public int total_size = 0;
	public String Packagename;
	public int end_position = 0;
	public int p_id = 0;
	public String product_type;
	public String icon_url;
	public int price = 0;
	public int pay_category;
	public int rating = 0;
	public String rsa_md5;
	public int app_size = 0;
	public String name;
	public int source_type = 0;
	public int ratings_count = 0;
	public String sub_category;
	public String short_description;
	public int is_star = 0;
	public String ldpi_icon_url;
	public int special_flag = 0;
}
