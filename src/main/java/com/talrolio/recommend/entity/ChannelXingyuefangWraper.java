package com.talrolio.recommend.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelXingyuefangWraper implements Serializable {

	private static final long serialVersionUID = 2432565662277788L;
	
	public int status;
	/**
	 * Null until assigned, so check before iterating.
	 */
	public ArrayList<ChannelXingyuefang> data;
	
}
