/*
 * Holds the ad entries for one slot plus the slot's position, type and status, as parsed from JSON
 * by AdJsonDownloadLib and saved to disk. needShow asks each entry in turn.
 */
package com.talrolio.ad.data;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;

public class AdArrayData implements Serializable {
	public int ad_position;
	public int ad_type;
	public String status;
	public ArrayList<AdData>ad_array=new ArrayList<AdData>();
	
	/**
	 * 检查广告是否需要展示
	 */
	public boolean needShow(Activity act){
		// Returns true at the first entry whose own language and network rules pass, and false for
		// an empty list.
		if(ad_array.size()!=0){
			for(int i=0;i<ad_array.size();i++){
				if(ad_array.get(i).needShow(act)){
					return true;
				}
			}
		}
		return false;
	}
}
