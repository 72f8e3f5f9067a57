package com.talrolio.recommend.entity;

import java.io.Serializable;

public class ChannelXingyuefang implements Serializable {

	private static final long serialVersionUID = 472222384322254321L;

	public String name;
	public String bigpic;
	public String publish_time;
	public String hd;
	public String sd;
	/**
	 * The only numeric field; it reads 0 when unset, the others null.
	 */
	public int mv_timelength;
	public String pic;
	public String remark;
	public String singer;
	public String description;
	public String topic;
	
}
