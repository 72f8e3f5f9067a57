package com.talrolio.android.nil.online.util;

import android.util.Log;

import com.talrolio.android.nil.online.entity.Education;
import com.talrolio.android.nil.online.entity.LiveData;
import com.talrolio.android.nil.online.entity.OnlineLiveData;
import com.talrolio.android.nil.online.entity.RecommendData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetJsonData {
	/**
	 * Parses the "appList.data" array and stamps every entry with appTypeId, since entries carry
	 * no id of their own. It never returns null: a failure keeps the entries parsed before it.
	 */
	public static ArrayList<RecommendData> getMovie(String st, int appTypeId) {
		// 返回List
		ArrayList<RecommendData> list = new ArrayList<RecommendData>();
		Log.i("getJsonData", "getMovie start ");
		try {
			// Null or "" input skips parsing and gives an empty list.
			if (st != null && !st.equals("")) {
				JSONObject jsonObject = new JSONObject(st);
				JSONArray arr = jsonObject.getJSONObject("appList").getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					RecommendData item = new RecommendData();
					// A missing key throws and ends the loop, so this entry and all later ones are
					// dropped.
					item.setAppName(obj.getString("appName"));
					item.setNextLevelUrl(obj.getString("nextLevelUrl"));
					item.setAppImgUrl(obj.getString("appImgUrl"));
					item.setAppId(appTypeId);
					list.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	// 获取直播数据
		public static ArrayList<LiveData> getLiveData(String st) {
			// 返回List
			ArrayList<LiveData> list = new ArrayList<LiveData>();
			// Only entries whose "type" is "web_view" are returned. The "code" field is stored as
			// live_type.
			Log.i("getLiveData", "getLiveData start " + st);
			try {
				if (st != null && !st.equals("")) {
					JSONObject jsonObject = new JSONObject(st);
					JSONArray arr = jsonObject.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						LiveData item = new LiveData();
						item.setLive_name(obj.getString("live_name"));
						item.setWeb_url(obj.getString("web_url"));
						item.setType(obj.getString("type"));
						item.setLive_type(obj.getString("code"));
						if (obj.getString("type").equals("web_view")) {
							list.add(item);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

	/**
	 * Keeps only entries whose type is in the list below. "heightWidthScale" is optional; every
	 * other key is required, and a missing one ends parsing.
	 */
	public static ArrayList<RecommendData> getCategory(String st) {
		// 返回List
		ArrayList<RecommendData> list = new ArrayList<RecommendData>();
		Log.i("getJsonData", "getCategory start ");
		try {
			if (st != null && !st.equals("")) {
				JSONObject jsonObject = new JSONObject(st);
				JSONArray arr = jsonObject.getJSONArray("appList");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					RecommendData item = new RecommendData();
					item.setAppName(obj.getString("appName"));
					item.setNextLevelUrl(obj.getString("nextLevelUrl"));
					item.setTotalPage(obj.getInt("totalPage"));
					item.setChildrenCount(obj.getInt("childrenCount"));
					item.setType(obj.getString("type"));
					item.web_domain = obj.getString("web_domain");
					
					// Without this key, heightWidthScale keeps the default from RecommendData.
					if (obj.has("heightWidthScale")) {
						item.heightWidthScale = obj.getDouble("heightWidthScale");
					}
					String type = obj.getString("type");

					if (type.equals("mobo_online") || type.equals("movie") || type.equals("星月坊") 
							|| type.equals("koolearn") || type.equals("kugou") || type.equals("memeShow") 
							|| type.equals("wishTV")) {
						list.add(item);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * "Id" is stored as the category id here, not the product id.
	 */
	public static ArrayList<Education> getEdu24oLClass(String st) {
		// 返回List
		ArrayList<Education> list = new ArrayList<Education>();
		try {
			if (st != null && !st.equals("")) {
				JSONObject jsonObject = new JSONObject(st);
				JSONArray arr = jsonObject.getJSONArray("Data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					Education item = new Education();

					item.setCategoryId(obj.getInt("Id"));
					item.setTitle(obj.getString("Name"));
					list.add(item);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * SalePrice becomes the new price and Price the old one.
	 */
	public static ArrayList<Education> getEdu24oLLesson(String st) {
		// 返回List
		ArrayList<Education> list = new ArrayList<Education>();
		try {
			if (st != null && !st.equals("")) {
				JSONObject jsonObject = new JSONObject(st);
				JSONArray arr = jsonObject.getJSONArray("Data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					Education item = new Education();

					item.setProductId(obj.getInt("Id"));
					item.setTitle(obj.getString("Name"));
					item.setNewPrice(obj.getString("SalePrice"));
					item.setOldPrice(obj.getString("Price"));
					item.setProductType(obj.getString("ProductType"));
					list.add(item);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Here Price is the new price and OriginalPrice the old one, the reverse naming of
	 * getEdu24oLLesson.
	 */
	public static ArrayList<Education> getEdu24oLChooseLesson(String st) {
		// 返回List
		ArrayList<Education> list = new ArrayList<Education>();
		try {
			if (st != null && !st.equals("")) {
				JSONObject jsonObject = new JSONObject(st);
				JSONArray arr = jsonObject.getJSONArray("Data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					Education item = new Education();

					item.setProductId(obj.getInt("Id"));
					item.setTitle(obj.getString("Name"));
					item.setNewPrice(obj.getString("Price"));
					item.setOldPrice(obj.getString("OriginalPrice"));
					list.add(item);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The JSON shape depends on productType. "2" nests Data, then Classes, then Videos. "6" nests
	 * Data, then Discounts, then Classes, then Videos. "7" is a flat Data list of Name and Url.
	 * Any other value gives an empty list. A null productType throws inside the try and also gives
	 * an empty list.
	 */
	public static ArrayList<Education> getEdu24oLPlay(String st, String productType) {
		// 返回List
		ArrayList<Education> list = new ArrayList<Education>();
		try {
			if (st != null && !st.equals("")) {
				if (productType.equals("2") || productType == "2") {
					JSONObject jsonObject = new JSONObject(st);
					JSONArray arr1 = jsonObject.getJSONArray("Data");
					for (int i = 0; i < arr1.length(); i++) {
						JSONObject obj = arr1.getJSONObject(i);
						// Videos from all classes are flattened into one list in document order.
						JSONArray arr2 = obj.getJSONArray("Classes");
						for (int j = 0; j < arr2.length(); j++) {
							JSONObject obj2 = arr2.getJSONObject(j);
							JSONArray arr3 = obj2.getJSONArray("Videos");
							for (int k = 0; k < arr3.length(); k++) {
								JSONObject obj3 = arr3.getJSONObject(k);
								Education item = new Education();

								item.setTitle(obj3.getString("Title"));
								item.setListenUrl(obj3.getString("Video"));
								item.setListenId(obj3.getInt("Id"));
								list.add(item);
							}
						}
					}
				} else if (productType.equals("6") || productType == "6") {
					JSONObject jsonObject = new JSONObject(st);
					JSONArray arr1 = jsonObject.getJSONArray("Data");
					for (int i = 0; i < arr1.length(); i++) {
						JSONObject obj = arr1.getJSONObject(i);
						JSONArray arr2 = obj.getJSONArray("Discounts");
						for (int j = 0; j < arr2.length(); j++) {
							JSONObject obj2 = arr2.getJSONObject(j);
							JSONArray arr3 = obj2.getJSONArray("Classes");
							for (int k = 0; k < arr3.length(); k++) {
								JSONObject obj3 = arr3.getJSONObject(k);
								JSONArray arr4 = obj3.getJSONArray("Videos");
								for (int l = 0; l < arr4.length(); l++) {
									JSONObject obj4 = arr4.getJSONObject(l);
									Education item = new Education();

									item.setTitle(obj4.getString("Title"));
									item.setListenUrl(obj4.getString("Video"));
									item.setListenId(obj4.getInt("Id"));
									list.add(item);
								}
							}
						}
					}
				} else if (productType.equals("7") || productType == "7") {
					JSONObject jsonObject = new JSONObject(st);
					JSONArray arr = jsonObject.getJSONArray("Data");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						Education item = new Education();

						item.setTitle(obj.getString("Name"));
						item.setListenUrl(obj.getString("Url"));
						list.add(item);

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Only categories whose isOpen equals 1 are returned.
	 */
	public static ArrayList<OnlineLiveData> getOnlineLiveCategory(String st) {
		// 返回List
		ArrayList<OnlineLiveData> list = new ArrayList<OnlineLiveData>();
		try {
			if (st != null && !st.equals("")) {
				JSONObject jsonObject = new JSONObject(st);
				JSONArray arr = jsonObject.getJSONArray("liveList");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					OnlineLiveData item = new OnlineLiveData();
					item.liveName = obj.getString("liveName");
					item.type =obj.getString("type");
					item.id =obj.getInt("id");
					item.isOpen =obj.getInt("isOpen");
					if(item.isOpen==1){
						list.add(item);	
					}
					

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
