/*
 * Holds one news or ad item as plain public fields with nested image and ad holders; DataNews and
 * Image implement Serializable, and the non-static inner classes need an enclosing DataNews
 * instance to be created.
 */
package com.talrolio.android.nil.sec.news.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻数据结构
 */
public class DataNews implements Serializable{
	public String id;
	public String title;//文章标题
	public String desc;//文章简介
	public boolean is_video;//是否是视频
	public boolean is_ad;//是否是广告
	public String ext;
	public String cat;//分类
	public String js;
	public String source;//来源
	public String offset;
	public String detail_api_work;
	public int read_count;//阅读数
	public String update_time;

	public String clk_url;//点击后访问URL
	/**
	 * Lists start empty rather than null, so readers can iterate them without a null check.
	 */
	public ArrayList<Image> images = new ArrayList<>();//图片列表
	public Ad ad;//广告数据
	public ArrayList<String> imp_tracking = new ArrayList<>();//广告曝光
	public ArrayList<String> clk_tracking = new ArrayList<>();//广告点击跟踪

	public boolean is_gdt_ad;//是广点通native广告

	//图片参数
	public class Image implements Serializable{
		/**
		 * Height and width stay 0 when not set.
		 */
		public int h;
		public int w;
		public String url;// 这是url。不是uri
	}

	//广告数据结构
	public class Ad{
		public int pos;
		public String type;
		/**
		 * Refers to the nested Ad.Map class below, not java.util.Map.
		 */
		public Map map;

		public String data;

		public class Map {
			public String tagid;
			public String adv;
		}

	}
}
