package com.talrolio.android.nil.sec.online_teaching.data;

import java.io.Serializable;

/**
 * Play count for the course identified by courseID.
 */
public class DataPlayTimes implements Serializable {

	public String courseID;
	public int playTimes;
}
