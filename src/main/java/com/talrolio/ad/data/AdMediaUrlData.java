/*
 * Holds small, medium and large versions of one image URL and picks one by screen width.
 */
package com.talrolio.ad.data;

import java.io.Serializable;

public class AdMediaUrlData implements Serializable {
	public String url_b;//大图
	public String url_m;//中等图
	public String url_s;//小图
	
	public String getFitImageUrl(int screenWidth){
		String url=url_s;
		// Widths below 720 take url_s, 720 to 1079 take url_m, and 1080 or more take url_b. For
		// example, 800 returns url_m.
		if(screenWidth<720){//小图
			url=url_s;
		}else if(screenWidth>=720&&screenWidth<1080){//中等图
			url=url_m;
		}else if(screenWidth>=1080){//大图
			url=url_b;
		}
		return url;
	}
}
