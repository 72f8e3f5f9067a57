package com.talrolio.recommend.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AiqiyiDataItem implements Serializable {

	private static final long serialVersionUID = 4722223841111113321L;

	/**
	 * Numeric here, while AiqiyiCategoryData holds categoryId as a String.
	 */
	public int categoryId;
	public String title;
	public String remark;
	public ArrayList<AiqiyiData> albums;
	
}
