package com.talrolio.android.nil.gfan;

import android.content.Intent;

import com.talrolio.android.recommend.lib.RecommendData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 
 * @Description:a tool for transfer Gfandata to RecommendData
 *
 */
public class GfanData2RecommendDataLib {
	/**
	 * Read once at construction, so a later locale change is not seen by initChargeString.
	 */
	String language = null;

	public GfanData2RecommendDataLib() {
		super();
		language = Locale.getDefault().getLanguage();
	}
	
	/**
	 * Maps a category to a level-0 entry with data type 6, with category_id stored in appRate. A
	 * null input gives a RecommendData left with its default fields.
	 */
	public RecommendData categoryDataExchangeToRecommendData(
			GfanAppCategoryData data){
		RecommendData result = new RecommendData();
		
		if(data!=null){
			result.appAuthor = data.category_name;
			result.appImgUrl = data.ldpi_icon_url;
			result.appName = data.category_name;
			result.appPackageName = "";
			result.appProperty = "";
			result.appPropertyImgUrl = null;
			result.appRate = data.category_id;
			result.appSize = String.valueOf(data.app_size);
			result.appType = "Game";
			result.appUrl_1 = "";
			result.appUrl_2 = "";
			result.childrenCount = data.app_count;
			result.dataLevel = 0;
			result.dataType = 6;
			result.displayType = 0;
			result.intentAction = Intent.ACTION_VIEW;
			result.nextLevelUrl = "";
			result.phoneNumber = "";
			// pubDate is the conversion time, not a time taken from the Gfan data.
			result.pubDate = System.currentTimeMillis();
			result.smsBody = "";

					
		}
		
		return result;
	}
	
	/**
	 * Keeps order and length, and a null entry still yields one entry. A null or empty list gives
	 * an empty list, never null.
	 */
	public ArrayList<RecommendData> categoryDataExchangeToRecommendData(
			ArrayList<GfanAppCategoryData> datas){
		ArrayList<RecommendData> resultList = new ArrayList<RecommendData>();
		
		if(datas!=null && datas.size()>0){
			GfanAppCategoryData tempData = null;
			for(int i=0;i<datas.size();i++){
				tempData = datas.get(i);
				resultList.add(categoryDataExchangeToRecommendData(tempData));
			}
		}
		
		return resultList;
	}
	
	/**
	 * Maps an app to a level-1 entry with data type 0, one level below categories and topics.
	 */
	public RecommendData appDataExchangeToRecommendData(
			GfanAppData data){
		RecommendData result = new RecommendData();
		
		if(data!=null){
			result.appAuthor = data.author_name;
			result.appImgUrl = data.ldpi_icon_url;
			result.appName = data.name;
			result.appPackageName = data.Packagename;
			result.appProperty = initChargeString(data.pay_category);
			result.appPropertyImgUrl = null;
			result.appRate = data.rating;
			result.appSize = String.valueOf(data.app_size);
			result.appType = "Game";
			result.appUrl_1 = "";
			result.appUrl_2 = "";
			result.childrenCount = (0);
			result.dataLevel = 1;
			result.dataType = 0;
			result.displayType = 0;
			result.intentAction = Intent.ACTION_VIEW;
			result.nextLevelUrl = "";
			result.phoneNumber = "";
			result.pubDate = System.currentTimeMillis();
			result.smsBody = "";

					
		}
		
		return result;
	}
	
	public ArrayList<RecommendData> appDataExchangeToRecommendData(
			ArrayList<GfanAppData> datas){
		ArrayList<RecommendData> resultList = new ArrayList<RecommendData>();
		
		if(datas!=null && datas.size()>0){
			GfanAppData tempData = null;
			for(int i=0;i<datas.size();i++){
				tempData = datas.get(i);
				resultList.add(appDataExchangeToRecommendData(tempData));
			}
		}
		
		return resultList;
	}
	
	/**
	 * Mirrors the category conversion: level 0, type 6, id in appRate, and app_count as both the
	 * size text and the child count.
	 */
	public RecommendData topicExchangeToRecommendData(
			GfanTopic data){
		RecommendData result = new RecommendData();
		
		if(data!=null){
			result.appAuthor = data.name;
			result.appImgUrl = data.icon_url;
			result.appName = data.name;
			result.appPackageName = "";
			result.appProperty = "";
			result.appPropertyImgUrl = null;
			result.appRate = data.id;
			result.appSize = String.valueOf(data.app_count);
			result.appType = "Game";
			result.appUrl_1 = "";
			result.appUrl_2 = "";
			result.childrenCount = data.app_count;
			result.dataLevel = 0;
			result.dataType = 6;
			result.displayType = 0;
			result.intentAction = Intent.ACTION_VIEW;
			result.nextLevelUrl = "";
			result.phoneNumber = "";
			result.pubDate = System.currentTimeMillis();
			result.smsBody = "";
					
		}
		
		return result;
	}
	
	public ArrayList<RecommendData> topicExchangeToRecommendData(
			ArrayList<GfanTopic> datas){
		ArrayList<RecommendData> resultList = new ArrayList<RecommendData>();
		
		if(datas!=null && datas.size()>0){
			GfanTopic tempData = null;
			for(int i=0;i<datas.size();i++){
				tempData = datas.get(i);
				resultList.add(topicExchangeToRecommendData(tempData));
			}
		}
		
		return resultList;
	}
	
	/**
	 * Only pay_category 2 counts as paid; every other value reads as free. Chinese text is chosen
	 * for any language code containing "zh".
	 */
	private String initChargeString(int pay_category) {
		if(language.contains("zh")){
			return (pay_category == 2) ? "收费":"免费";	
		}else{
			return (pay_category == 2) ? "Charge":"Free";
		}
	}
}
