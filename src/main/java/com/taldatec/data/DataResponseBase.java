package com.taldatec.data;

public class DataResponseBase {
	public boolean ret;// success is right
	public String data;
	public String error;// validate response whether wrong
}
