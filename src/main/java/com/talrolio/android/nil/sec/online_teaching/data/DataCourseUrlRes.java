package com.talrolio.android.nil.sec.online_teaching.data;

import java.io.Serializable;

/**
 * Reply whose payload is a single string in data. sso is 1 when absent.
 */
public class DataCourseUrlRes implements Serializable{ 
	public boolean ret;
	public String code;
	public String msg;
	public String data;
	public int sso = 1;
}
