package com.talrolio.recommend.entity;

import java.io.Serializable;

/**
 * categoryId is a String here but an int in AiqiyiDataItem.
 */
public class AiqiyiCategoryData implements Serializable {

	
	private static final long serialVersionUID = 2681256806958885286L;

	public String id;
	public String categoryId;
	public String is_active;
	public String shortName;
	public String subtitle;
	public String web_domain;
	public String prioritize;
	public String categoryName;
	
	
	
}
