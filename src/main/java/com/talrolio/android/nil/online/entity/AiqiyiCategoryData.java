package com.talrolio.android.nil.online.entity;

import java.io.Serializable;

/**
 * Category entry. Every field is a String, including is_active and prioritize, so callers must
 * parse flags themselves.
 */
public class AiqiyiCategoryData implements Serializable{

	private static final long serialVersionUID = 2681256806958885286L;

	public String categoryId;//分类ID
	public String categoryName;//分类名字
	public String shortName;
	public String id;
	public String subtitle;
	public String prioritize;
	public String is_active;
	public String web_domain;
}
