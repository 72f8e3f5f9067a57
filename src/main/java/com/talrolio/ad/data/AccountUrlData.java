package com.talrolio.ad.data;

import java.io.Serializable;

public class AccountUrlData implements Serializable {
	public String show_url;
	public String click_url;
	
	public String getUrlByAction(int type){
		String url=null;
		switch(type){
		case 0:
			url=show_url;
			break;
		case 1:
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
	
	public boolean equals(AccountUrlData data){
		if(data.toString()==null||"".equals(data.toString()))
			return true;
		else
			return this.toString().equals(data.toString());
	}
}
