package com.talrolio.android.nil.online.entity;

import java.io.Serializable;

/**
 * mv_timelength is the only numeric field. hd, sd and publish_time are Strings, so parse them
 * before use.
 */
public class ChannelXingyuefang implements Serializable {
	
	private static final long serialVersionUID = 472222384322254321L;
	
	public String name;
	public String description;
	public String pic;
	public String bigpic;
	public String topic;
	public String remark;
	public String hd;
	public String sd;
	public String singer;
	public String publish_time;
	public int mv_timelength;

}
