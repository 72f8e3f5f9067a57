package com.talrolio.android.nil.sec.online_teaching.data;

import java.io.Serializable;

/**
 * Play record reply. data carries a boolean result alongside the ret flag.
 */
public class DataResOfPlayRecord implements Serializable{
	public boolean ret;
	public String error;
	public boolean data;
}
