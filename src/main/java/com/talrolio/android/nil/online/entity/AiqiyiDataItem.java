package com.talrolio.android.nil.online.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Here categoryId is an int, but AiqiyiCategoryData stores it as a String. albums stays null until
 * it is assigned.
 */
public class AiqiyiDataItem implements Serializable{

	private static final long serialVersionUID = 4722223841111113321L;
	
	public String title;
	public String remark;
	public int categoryId;
	public ArrayList<AiqiyiData> albums;
}
