/*
 * One ad entry with its media URLs, style, display timing and deduplicated report URLs. It also
 * decides from the device language and current network whether the ad may be shown. needShow
 * compares the public ad_show_language and ad_show_net codes, which stay -1 until set, against the
 * private code constants.
 */
package com.talrolio.ad.data;

import android.app.Activity;

import com.talrolio.ad.lib.AdLib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class AdData implements Serializable {
	public String class_name;
	public String ad_name;
	public String pkg_name;
	public String id;
	public String ad_click_url;

	public int ad_style;// 1--banner         2--rect         3--full-screen              4--video


	public AdMediaUrlData[] ad_url;
	public int ad_switch_anim;
	public int ad_show_duration;//广告展示时间
	public static final int type_image=1;
	public static final int type_video=2;
	public static final int ad_style_banner=1;
	public static final int ad_style_rect=2;
	public static final int ad_style_full_screen=3;
	public static final int ad_style_video=4;
	
	/**
	 * Network codes for ad_show_net: 1 is Wi-Fi only, 2 is mobile only, 3 is any network.
	 */
	private final int ad_show_net_all=3;
	private final int ad_show_net_wifi=1;
	private final int ad_show_net_mobile=2;
	
	/**
	 * Language codes for ad_show_language: 1 is Chinese only, 2 is non-Chinese only, 3 is any
	 * language.
	 */
	private final int ad_show_country_all=3;
	private final int ad_show_country_cn=1;
	private final int ad_show_country_foreign=2;
	
	/**
	 * Both filters default to -1, which makes needShow return false until they are set.
	 */
	public int ad_show_language=-1;
	public int ad_show_net=-1;
	public boolean hasClicked=false;
	
	private ArrayList<AccountUrlData> ad_account_url_array=new ArrayList<AccountUrlData>();
	
	public ArrayList<AccountUrlData> getAccountDataList(){
		return ad_account_url_array;
	}
	
	/**
	 * Skips data when equals reports a match with an entry already in the list, so the list keeps
	 * insertion order with no repeated URL pair. The scan is linear in the list size.
	 */
	public void addAccountUrlData(AccountUrlData data){
		for(int i=0;i<ad_account_url_array.size();i++){
			if(data.equals(ad_account_url_array.get(i))){//已经添加过url了
				return;
			}
		}		
		ad_account_url_array.add(data);
	} 
	
	/**
	 * 取到广告曝光、点击的地址
	 */
	public ArrayList<AccountUrlData> getAccountUrlList(){
		return ad_account_url_array;
	}
	
	/**
	 * 是否展示广告--根据语言、网络
	 */
	public boolean needShow(Activity act){
		if(ad_show_language==-1||ad_show_net==-1)//未设置语言或网络条件，不展示
			return false;
		
		if(ad_show_language==ad_show_country_all){//所有语言都显示
		}else{
			// The language counts as Chinese when the default locale's language code contains
			// "zh". For example, with code "en" and ad_show_language 1, the ad is hidden.
			if(Locale.getDefault().getLanguage().contains("zh") ){//中文
				if(ad_show_language==ad_show_country_foreign){//不显示中文
					return false;
				}
			}else{//非中文
				if(ad_show_language==ad_show_country_cn){//不显示外文
					return false;
				}
			}
		}
		
		// Wi-Fi is checked before mobile, so a device reporting both is judged as on Wi-Fi. With
		// neither connected, the ad is not shown.
		if(AdLib.checkWifi(act)){
			if(ad_show_net==ad_show_net_mobile){
				return false;
			}
		}else if(AdLib.checkMobile(act)){
			if(ad_show_net==ad_show_net_wifi){
				return false;
			}
		}else{//无网络
			return false;
		}
		return true;
	}
}
