package com.talrolio.android.nil.online.entity;

import java.io.Serializable;

/**
 * ret stays false and data stays null unless set, so check both before reading.
 */
public class AiqiyiHomePageWraper implements Serializable{

	private static final long serialVersionUID = 24321111998788L;
	
	public boolean ret;
	public String error;
	public AiqiyiHomePageData data; 

}
