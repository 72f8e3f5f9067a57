/*
 * Stores a content string; parse returns a new, empty AdData list on each call.
 */
package com.talrolio.ad.lib;

import com.talrolio.ad.data.AdData;

import java.util.ArrayList;

public class AdJsonParseLib {
	String content;
	public AdJsonParseLib(String content){
		this.content=content;
	}
	
	
	public ArrayList<AdData> parse(){
		ArrayList<AdData>adDataList=new ArrayList<AdData>();
		
		return adDataList;
	}
	
	
}
