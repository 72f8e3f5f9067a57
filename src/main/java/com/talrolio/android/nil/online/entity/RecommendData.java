package com.talrolio.android.nil.online.entity;

import java.io.Serializable;

/**
 * One entry of the online recommendation lists: a category (appList of the category json, also
 * cached in tb_category) or a movie item (appList.data, cached in tb_moviesItem).
 */
public class RecommendData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int appId;
	private String appName;
	private String appImgUrl;
	private String nextLevelUrl;
	public int totalPage;
	public int childrenCount;
	public String type;

	public String web_domain;
	/** 0 means not given: the adapter keeps its own default. */
	public double heightWidthScale;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppImgUrl() {
		return appImgUrl;
	}

	public void setAppImgUrl(String appImgUrl) {
		this.appImgUrl = appImgUrl;
	}

	public String getNextLevelUrl() {
		return nextLevelUrl;
	}

	public void setNextLevelUrl(String nextLevelUrl) {
		this.nextLevelUrl = nextLevelUrl;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
