package com.talrolio.recommend.entity;

import java.io.Serializable;

public class AiqiyiHomePageWraper implements Serializable {

	private static final long serialVersionUID = 24321111998788L;

	public AiqiyiHomePageData data;
	/**
	 * Primitive flag, so it reads false when never set.
	 */
	public boolean ret;
	public String error;
	
}
