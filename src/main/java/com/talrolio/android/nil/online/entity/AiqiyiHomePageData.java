package com.talrolio.android.nil.online.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every list field stays null until assigned, and status defaults to 0.
 */
public class AiqiyiHomePageData implements Serializable{

	private static final long serialVersionUID = 241124456788L;
	
	public int status;
	public ArrayList<AiqiyiData> carousel;
	public ArrayList<AiqiyiCategoryData> category_list;
	public ArrayList<AiqiyiDataItem> columns;
	public ArrayList<AiqiyiData> hots;
}
