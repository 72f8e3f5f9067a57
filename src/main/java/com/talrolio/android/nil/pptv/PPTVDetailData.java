/*
 * Serializable holder for the full details of one PPTV entry plus a list of child entries.
 * addChildren appends a child only when no existing child matches it through the overloaded
 * equals, which compares the concatenation of id, type and description.
 */
package com.talrolio.android.nil.pptv;

import java.io.Serializable;
import java.util.ArrayList;

public class PPTVDetailData implements Serializable {
	public String id = null;
	public String type = null;
	public String description = null;
	public String image = null;
	public String web_address = null;
	public String pptv_play_link = null;
	public String duration = null;
	public String directors = null;
	public String actors = null;
	public String tags = null;
	public String area = null;
	public String language = null;
	public String pubdate = null;
	public int episodes_count = 0;
	public int episodes_updated_count = 0;
	private ArrayList<PPTVDetailData> childrenList = new ArrayList<PPTVDetailData>();

	public ArrayList<PPTVDetailData> getChildrenList() {
		return childrenList;
	}

	/**
	 * Scans the children linearly, so each add costs time proportional to the list size, and a
	 * match ends the method without adding anything.
	 */
	public void addChildren(PPTVDetailData data) {
		for ( int i = 0; i < childrenList.size(); i++ ) {
			PPTVDetailData tempData = childrenList.get(i);
			if ( data.equals(tempData) ) {
				return;
			}
		}
		childrenList.add(data);
	}

	/**
	 * Overloads rather than overrides Object.equals, so only callers whose argument has the static
	 * type PPTVDetailData, such as addChildren, reach this version. A null argument counts as a
	 * match.
	 */
	public boolean equals(PPTVDetailData data) {
		if ( data == null || data.getInfo() == null ){
			return true;
		}else if ( getInfo() == null ){
			return true;
		}else{
			return data.getInfo().equals(getInfo());
		}
	}

	/**
	 * String concatenation turns null fields into the text "null", so two entries whose three
	 * fields are all null produce the same key.
	 */
	private String getInfo() {
		return id + type + description;
	}
}
