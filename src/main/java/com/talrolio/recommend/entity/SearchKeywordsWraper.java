package com.talrolio.recommend.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchKeywordsWraper implements Serializable {

	
	private static final long serialVersionUID = 2412111222788L;
	
	public int status;
	public ArrayList<String> data;
	/**
	 * Defaults to 0 and is kept apart from the size of data.
	 */
	public int results_sum=0;

}
