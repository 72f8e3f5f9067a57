package com.talrolio.android.nil.online.entity;

import java.io.Serializable;

/**
 * 微视TV电影
 *
 */
public class WishTVMovie implements Serializable{

	private static final long serialVersionUID = 5431571258684814122L;

	/**
	 * id, cid and year are Strings, so sorting them compares text rather than numbers.
	 */
	public String id;
	public String title;
	public String url;
	public String director;
	public String cid;
	public String pic;
	public String content;
	public String catename;
	public String year;
}
