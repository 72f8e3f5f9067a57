package com.talrolio.android.nil.sec.news.data;

/**
 * 分类数据结构
 */
public class DataCategory {
	public String title;//标题
	public String url;//分类接口URL
	
}
