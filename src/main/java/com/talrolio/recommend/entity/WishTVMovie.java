package com.talrolio.recommend.entity;

import java.io.Serializable;

public class WishTVMovie implements Serializable {
	
	private static final long serialVersionUID = 5431571258684814122L;
	
	public String title;
	public String url;
	public String pic;
	public String catename;
	public String year;
	/**
	 * cid and id are Strings; compare them with equals, not ==.
	 */
	public String cid;
	public String director;
	public String content;
	public String id;
	
}
