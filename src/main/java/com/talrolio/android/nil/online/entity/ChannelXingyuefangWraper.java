package com.talrolio.android.nil.online.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * data stays null until assigned, whereas DataCategory starts with an empty list.
 */
public class ChannelXingyuefangWraper implements Serializable {

	
	private static final long serialVersionUID = 2432565662277788L;
	
	public ArrayList<ChannelXingyuefang> data;
	public int status;

}
