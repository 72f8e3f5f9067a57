/*
 * Holds an ad's pair of report URLs, one for impressions and one for clicks, and picks between
 * them using the action type constants from AccountDataLib. AdData uses equals to avoid adding the
 * same pair twice.
 */
package com.talrolio.ad.data;

import java.io.Serializable;

public class AccountUrlData implements Serializable {
	public String show_url;
	public String click_url;
	
	/**
	 * Any type other than show or click falls back to show_url, so type 5, for example, yields the
	 * impression URL.
	 */
	public String getUrlByAction(int type){
		String url=null;
		switch(type){
		case AccountDataLib.action_type_show:
			url=show_url;
			break;
		case AccountDataLib.action_type_click:
			url=click_url;
			break;
		default:
			url=show_url;
			break;
		}		
		return url;
	}
	
	@Override
	public String toString(){
		return show_url+click_url;
	}
	
	/**
	 * This takes an AccountUrlData, so it overloads Object.equals rather than overriding it. An
	 * argument whose two URLs concatenate to nothing counts as equal to any receiver.
	 */
	public boolean equals(AccountUrlData data){
		if("".equals(data.toString()))
			return true;
		return same(show_url, data.show_url) && same(click_url, data.click_url);
	}
	
	/**
	 * Two nulls match, and a null never matches a non-null.
	 */
	private static boolean same(String a, String b){
		return a==null ? b==null : a.equals(b);
	}
}
