package com.talrolio.recommend.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AiqiyiHomePageData implements Serializable {

	private static final long serialVersionUID = 241124456788L;



	public int status;
	/**
	 * The four lists stay null unless assigned, so check before iterating.
	 */
	public ArrayList<AiqiyiData> carousel;
	public ArrayList<AiqiyiDataItem> columns;
	public ArrayList<AiqiyiData> hots;
	public ArrayList<AiqiyiCategoryData> category_list;
	
}
