package com.taldatec.data;

public class DataTvCollectRet {
	public boolean ret;// success is right
	public int sso=1;
	public int tv_id;
	public int is_collect;
	public String error;// validate response whether wrong
}
