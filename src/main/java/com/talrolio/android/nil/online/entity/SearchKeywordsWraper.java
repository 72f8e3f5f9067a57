package com.talrolio.android.nil.online.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * data holds plain keyword strings. results_sum defaults to 0 and data to null.
 */
public class SearchKeywordsWraper implements Serializable {
	
	private static final long serialVersionUID = 2412111222788L;
	
	public int results_sum = 0 ;
	public int status;
	public ArrayList<String> data;
}
