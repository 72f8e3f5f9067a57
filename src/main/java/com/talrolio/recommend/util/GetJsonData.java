package com.talrolio.recommend.util;

import android.util.Log;

import com.talrolio.recommend.entity.Education;
import com.talrolio.recommend.entity.OnlineLiveData;
import com.talrolio.recommend.entity.RecommendData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static parsers that turn server JSON into entity lists. A null or "" input gives an empty list.
 * If parsing throws, the method returns the items added before the failure.
 */
public class GetJsonData {

	/**
	 * 解析推荐电影等数据
	 */
	public static ArrayList<RecommendData> getMovie(String result,
			int moviesType) {
		ArrayList<RecommendData> movieList = new ArrayList<RecommendData>();
		RecommendData movie;
		Log.i("getJsonData", "getMovie start ");
		JSONArray movieListArray;
		HttpPost request = new HttpPost();
		StringBuilder builder = new StringBuilder();
		try {

			String retStr = result;
			if (retStr != null && !retStr.equals("")) {
				JSONObject JsonFile = new JSONObject(retStr);
				// Expects {"appList":{"data":[...]}}. A missing key or field throws, and the items
				// gathered so far are returned.
				JSONObject appListJson = JsonFile.getJSONObject("appList");
				movieListArray = appListJson.getJSONArray("data");
				for (int i = 0; i < movieListArray.length(); i++) {
					JSONObject ChannelObject = movieListArray.getJSONObject(i);
					movie = new RecommendData();
					movie.setAppName(ChannelObject.getString("appName"));
					movie.setNextLevelUrl(ChannelObject
							.getString("nextLevelUrl"));
					movie.setAppImgUrl(ChannelObject.getString("appImgUrl"));
					// The caller's moviesType is stored as appId, so MoviesItemService can save
					// and filter rows by it.
					movie.setAppId(moviesType);
					movieList.add(movie);
				}
				return movieList;
			} else {
				return movieList;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return movieList;
	}

	/**
	 * 解析分类等信息
	 */
	public static ArrayList<RecommendData> getCategory(String result) {
		ArrayList<RecommendData> categoryList = new ArrayList<RecommendData>();
		Log.i("getJsonData", "getCategory start ");
		JSONArray CategorylistArray;
		try {

			String retStr = result;
			if (retStr != null && !retStr.equals("")) {
				JSONObject JsonFile = new JSONObject(retStr);
				// Here appList is the array itself, not an object wrapping a data array as in
				// getMovie.
				CategorylistArray = JsonFile.getJSONArray("appList");
				for (int i = 0; i < CategorylistArray.length(); i++) {
					JSONObject CategoryObject = CategorylistArray
							.getJSONObject(i);
					RecommendData category = new RecommendData();
					category.setAppName(CategoryObject.getString("appName"));
					category.setNextLevelUrl(CategoryObject
							.getString("nextLevelUrl"));
					category.setTotalPage(CategoryObject.getInt("totalPage"));
					category.setChildrenCount(CategoryObject
							.getInt("childrenCount"));
					category.setType(CategoryObject.getString("type"));
					// web_domain is required. An item without it throws and ends parsing.
					category.web_domain = CategoryObject
							.getString("web_domain");
					// heightWidthScale is optional. When it is absent, the field keeps its default
					// value.
					if (CategoryObject.has("heightWidthScale")) {
						category.heightWidthScale = CategoryObject
								.getDouble("heightWidthScale");
					}

					// Items of any other type are parsed but not returned.
					String type = CategoryObject.getString("type");
					// 只保留支持的分类类型
					if (type.equals("mobo_online")
							|| type.equals("movie")
							|| type.equals("星月坊")
							|| type.equals("koolearn") || type.equals("kugou")
							|| type.equals("memeShow") || type.equals("wishTV")) {
						categoryList.add(category);
					}

				}
				return categoryList;
			} else {
				return new ArrayList<RecommendData>();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryList;

	}

	/**
	 * Each Data entry becomes a category: Id goes to categoryId and Name to title.
	 */
	public static ArrayList<Education> getEdu24oLClass(String result) {
		ArrayList<Education> categoryList = new ArrayList<Education>();
		JSONArray CategorylistArray;
		try {
			String retStr = result;
			if (retStr != null && !retStr.equals("")) {
				JSONObject JsonFile = new JSONObject(retStr);
				CategorylistArray = JsonFile.getJSONArray("Data");
				for (int i = 0; i < CategorylistArray.length(); i++) {
					JSONObject CategoryObject = CategorylistArray
							.getJSONObject(i);
					Education course = new Education();
					course.setCategoryId(CategoryObject.getInt("Id"));
					course.setTitle(CategoryObject.getString("Name"));
					categoryList.add(course);
				}
				return categoryList;
			} else {
				return new ArrayList<Education>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryList;
	}

	/**
	 * For lessons, SalePrice is stored as the new price and Price as the old one.
	 */
	public static ArrayList<Education> getEdu24oLLesson(String result) {
		ArrayList<Education> educationList = new ArrayList<Education>();
		JSONArray CategorylistArray;
		try {
			String retStr = result;
			if (retStr != null && !retStr.equals("")) {
				JSONObject JsonFile = new JSONObject(retStr);
				CategorylistArray = JsonFile.getJSONArray("Data");
				for (int i = 0; i < CategorylistArray.length(); i++) {
					JSONObject CategoryObject = CategorylistArray
							.getJSONObject(i);
					Education course = new Education();
					course.setProductId(CategoryObject.getInt("Id"));
					course.setTitle(CategoryObject.getString("Name"));
					course.setNewPrice(CategoryObject.getString("SalePrice"));
					course.setOldPrice(CategoryObject.getString("Price"));
					course.setProductType(CategoryObject
							.getString("ProductType"));
					educationList.add(course);
				}
			} else {
				return new ArrayList<Education>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return educationList;
	}

	/**
	 * Unlike getEdu24oLLesson, Price is the new price here and OriginalPrice is the old one.
	 */
	public static ArrayList<Education> getEdu24oLChooseLesson(String result) {
		ArrayList<Education> educationList = new ArrayList<Education>();
		JSONArray CategorylistArray;
		try {
			String retStr = result;
			if (retStr != null && !retStr.equals("")) {
				JSONObject JsonFile = new JSONObject(retStr);
				CategorylistArray = JsonFile.getJSONArray("Data");
				for (int i = 0; i < CategorylistArray.length(); i++) {
					JSONObject CategoryObject = CategorylistArray
							.getJSONObject(i);
					Education course = new Education();
					course.setProductId(CategoryObject.getInt("Id"));
					course.setTitle(CategoryObject.getString("Name"));
					course.setNewPrice(CategoryObject.getString("Price"));
					course.setOldPrice(CategoryObject
							.getString("OriginalPrice"));
					educationList.add(course);
				}
			} else {
				return new ArrayList<Education>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return educationList;
	}

	/**
	 * type picks the JSON shape. "2" reads Data[].Classes[].Videos[]. "6" reads
	 * Data[].Discounts[].Classes[].Videos[]. "7" reads the flat Data[] with Name and Url. Any
	 * other value returns an empty list. A null type with non-empty input is caught and also
	 * yields an empty list.
	 */
	public static ArrayList<Education> getEdu24oLPlay(String result, String type) {
		ArrayList<Education> educationList = new ArrayList<Education>();
		JSONArray CategorylistArray;
		try {
			String retStr = result;
			if (retStr != null && !retStr.equals("")) {
				if (type.equals("2") || type == "2") {
					JSONObject jsonObject = new JSONObject(retStr);
					CategorylistArray = jsonObject.getJSONArray("Data");
					for (int i = 0; i < CategorylistArray.length(); i++) {
						JSONObject objectOne = CategorylistArray
								.getJSONObject(i);
						JSONArray jsonArrayOne = objectOne
								.getJSONArray("Classes");
						for (int j = 0; j < jsonArrayOne.length(); j++) {
							JSONObject objectTwo = jsonArrayOne
									.getJSONObject(j);
							JSONArray jsonArrayTwo = objectTwo
									.getJSONArray("Videos");
							for (int n = 0; n < jsonArrayTwo.length(); n++) {
								JSONObject CategoryObject = jsonArrayTwo
										.getJSONObject(n);
								Education course = new Education();
								course.setTitle(CategoryObject
										.getString("Title"));
								course.setListenUrl(CategoryObject
										.getString("Video"));
								// All videos go into one list in document order, so the class and
								// discount grouping is not kept.
								course.setListenId(CategoryObject.getInt("Id"));
								educationList.add(course);
							}
						}
					}
				} else if (type.equals("6") || type == "6") {
					JSONObject jsonObject = new JSONObject(retStr);
					CategorylistArray = jsonObject.getJSONArray("Data");
					for (int i = 0; i < CategorylistArray.length(); i++) {
						JSONObject objectOne = CategorylistArray
								.getJSONObject(i);
						JSONArray jsonArrayOne = objectOne
								.getJSONArray("Discounts");
						for (int j = 0; j < jsonArrayOne.length(); j++) {
							JSONObject objectTwo = jsonArrayOne
									.getJSONObject(j);
							JSONArray jsonArrayTwo = objectTwo
									.getJSONArray("Classes");
							for (int m = 0; m < jsonArrayTwo.length(); m++) {
								JSONObject objectThree = jsonArrayTwo
										.getJSONObject(m);
								JSONArray jsonArrayThree = objectThree
										.getJSONArray("Videos");
								for (int n = 0; n < jsonArrayThree.length(); n++) {
									JSONObject CategoryObject = jsonArrayThree
											.getJSONObject(n);
									Education course = new Education();
									course.setTitle(CategoryObject
											.getString("Title"));
									course.setListenUrl(CategoryObject
											.getString("Video"));
									course.setListenId(CategoryObject
											.getInt("Id"));
									educationList.add(course);
								}
							}
						}
					}
				} else if (type.equals("7") || type == "7") {
					// Entries of type "7" carry only a title and a URL, with no Id.
					JSONObject jsonObject = new JSONObject(retStr);
					CategorylistArray = jsonObject.getJSONArray("Data");
					for (int i = 0; i < CategorylistArray.length(); i++) {
						JSONObject CategoryObject = CategorylistArray
								.getJSONObject(i);
						Education course = new Education();
						course.setTitle(CategoryObject.getString("Name"));
						course.setListenUrl(CategoryObject.getString("Url"));
						educationList.add(course);
					}
				}
				return educationList;
			} else {
				return new ArrayList<Education>();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return educationList;
	}

	/**
	 * 在线直播获取列表
	 */
	public static ArrayList<OnlineLiveData> getOnlineLiveCategory(String result) {
		ArrayList<OnlineLiveData> categoryList = new ArrayList<OnlineLiveData>();
		JSONArray CategorylistArray;
		try {
			String retStr = result;
			if (retStr != null && !retStr.equals("")) {
				JSONObject JsonFile = new JSONObject(retStr);
				CategorylistArray = JsonFile.getJSONArray("liveList");
				for (int i = 0; i < CategorylistArray.length(); i++) {
					JSONObject CategoryObject = CategorylistArray
							.getJSONObject(i);
					OnlineLiveData mOnlineLiveData = new OnlineLiveData();
					mOnlineLiveData.liveName = CategoryObject
							.getString("liveName");
					mOnlineLiveData.type = CategoryObject.getString("type");
					mOnlineLiveData.id = CategoryObject.getInt("id");
					mOnlineLiveData.isOpen = CategoryObject.getInt("isOpen");
					if (mOnlineLiveData.isOpen == 1) {
						categoryList.add(mOnlineLiveData);
					}
				}
				return categoryList;
			} else {
				return new ArrayList<OnlineLiveData>();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryList;
	}
}
