package com.talrolio.mobo.android.nil.online.download;

import android.util.Log;

import com.talrolio.mobo.android.nil.online.data.MediaKindInfo;
import com.talrolio.mobo.android.nil.online.data.MovieInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads catalogue data as JSON over HTTP. Every lookup returns an empty list or an empty MovieInfo
 * on failure, never null, so callers cannot tell a failed request from an empty result.
 */
public class ServiceImplement implements ServiceInterface {

	public void printUrl(String url) {
	}

	public static final String PREFIX = "http://www.media.example/update/pptv/data/";

	@Override
	public ArrayList<MediaKindInfo> getMainKindList() {
		String url = PREFIX + "mainkind.json";
		printUrl(url);
		JSONObject object = getJSONObject(url);
		ArrayList<MediaKindInfo> result = new ArrayList<MediaKindInfo>();
		if (object != null) {
			// A missing ResultCode defaults to 1, so only an explicit 0 counts as success. All
			// other methods use the same rule.
			int resultCode = object.optInt("ResultCode", 1);
			if (resultCode == 0) {
				JSONArray dataList = getChildArray(object, "KindList");
				if (dataList != null) {
					for (int i = 0; i < dataList.length(); i++) {
						try {
							JSONObject tempObject = dataList.getJSONObject(i);
							if (tempObject != null) {
								MediaKindInfo mki = new MediaKindInfo();
								mki.kind_id = tempObject.optInt("video_id");
								mki.kind_name = tempObject
										.optString("video_type");
								mki.image_url = tempObject.optString("image");
								mki.totalPage = tempObject.optInt("totalPage");
								// A malformed element is skipped on its own. The rest of the list
								// is still read.
								if (mki != null)
									result.add(mki);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return result;
	}

	@Override
	public ArrayList<MediaKindInfo> getGenreKindList() {
		String url = PREFIX + "genre.json";
		JSONObject object = getJSONObject(url);
		printUrl(url);
		ArrayList<MediaKindInfo> result = new ArrayList<MediaKindInfo>();
		if (object != null) {
			int resultCode = object.optInt("ResultCode", 1);
			if (resultCode == 0) {
				JSONArray dataList = getChildArray(object, "KindList");
				if (dataList != null) {
					for (int i = 0; i < dataList.length(); i++) {
						try {
							JSONObject tempObject = dataList.getJSONObject(i);
							if (tempObject != null) {
								MediaKindInfo mki = new MediaKindInfo();
								mki.kind_id = tempObject.optInt("id");
								mki.kind_name = tempObject.optString("name");
								Log.e("getGenreKindList", mki.kind_name);
								if (mki != null)
									result.add(mki);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	/*
	 * Parameters: mainKindId:主类型 pageNum:第几页
	 * 返回影片id列表
	 */
	@Override
	public ArrayList<Integer> getMainKindVideo(int mainKindId, int pageNum) {
		String url = PREFIX + "mainkindlist_" + mainKindId + "_" + pageNum
				+ ".json";
		JSONObject object = getJSONObject(url);
		printUrl(url);
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (object != null) {
			int resultCode = object.optInt("ResultCode", 1);
			if (resultCode == 0) {
				JSONArray dataList = getChildArray(object, "mainKindList");
				if (dataList != null) {
					for (int i = 0; i < dataList.length(); i++) {
						try {
							// getString also accepts a bare number, so 42 and "42" both give 42. A
							// non-numeric entry makes parseInt throw NumberFormatException, which
							// is caught below so the entry is skipped.
							String idStr = dataList.getString(i);
							if (idStr != null) {
								int id = Integer.parseInt(idStr);
								result.add(id);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public ArrayList<Integer> getGenreKindVideo(int genreKindId, int pageNum) {
		String url = PREFIX + "genre_" + genreKindId + "_" + pageNum + ".json";
		JSONObject object = getJSONObject(url);
		printUrl(url);
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (object != null) {
			int resultCode = object.optInt("ResultCode", 1);
			if (resultCode == 0) {
				JSONArray dataList = getChildArray(object, "genreList");
				if (dataList != null) {
					for (int i = 0; i < dataList.length(); i++) {
						try {
							String idStr = dataList.getString(i);
							if (idStr != null) {
								int id = Integer.parseInt(idStr);
								result.add(id);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public MovieInfo getMovieInfo(int movieId) {
		String url = PREFIX + "detail_" + movieId + ".json";
		printUrl(url);
		JSONObject object = getJSONObject(url);
		// Created up front so a failed request still returns a non-null, all-default MovieInfo.
		MovieInfo mi = new MovieInfo();
		if (object != null) {
			int resultCode = object.optInt("ResultCode", 1);
			if (resultCode == 0) {
				JSONObject tempObject = getChild(object, "VideoNameList");
				if (tempObject != null) {
					mi = new MovieInfo();
					mi.actor_chsname = tempObject.optString("actor_chsname");
					mi.actor_enname = tempObject.optString("actor_enname");
					mi.chs_name = tempObject.optString("chs_name");
					mi.color = tempObject.optString("color");
					mi.country_name = tempObject.optString("country_name");
					mi.director_chsname = tempObject
							.optString("director_chsname");
					mi.director_enname = tempObject
							.optString("director_enname");
					mi.duration = tempObject.optString("duration");
					mi.en_name = tempObject.optString("en_name");
					mi.genre_name = tempObject.optString("genre_name");
					mi.imdb_id = tempObject.optString("imdb_id");
					mi.movie_id = tempObject.optInt("movie_id");
					mi.poster_url = tempObject.optString("image");
					mi.rating = tempObject.optInt("rating");
					mi.release_date = tempObject.optString("release_date");
					mi.story = tempObject.optString("story");
					mi.thumb_path = tempObject.optString("thumb_path");
					mi.video_type = tempObject.optString("video_type");
					mi.video_id = tempObject.optInt("video_id");
					mi.source = tempObject.optString("source");
					mi.playedCount = tempObject.optInt("playedCount");
					mi.episodes_count = tempObject.optInt("episodes_count");
					mi.episodes_updated_count = tempObject
							.optInt("episodes_updated_count");
					try {
						// getJSONArray throws if episodeIds is absent, which leaves episodeIds
						// unset. A non-integer element stops the loop and leaves the rest of the
						// array at 0.
						JSONArray ids = tempObject.getJSONArray("episodeIds");
						if (ids != null)
							mi.episodeIds = new int[ids.length()];
						for (int i = 0; i < ids.length(); i++)
							mi.episodeIds[i] = ids.getInt(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return mi;
	}

	@Override
	public ArrayList<Integer> search(String keyword) {
		String url = "http://192.168.1.86/pptv/index.php?action=search&moviename="
				+ URLEncoder.encode(keyword.replace(" ", ""));
		JSONObject object = getJSONObject(url);
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (object != null) {
			int resultCode = object.optInt("ResultCode", 1);
			if (resultCode == 0) {
				JSONArray dataList = getChildArray(object, "SearchResultList");
				if (dataList != null) {
					for (int i = 0; i < dataList.length(); i++) {
						try {
							// Each entry is an object. getString returns its JSON text, which is
							// then parsed to read movie_id.
							String idStr = dataList.getString(i);
							idStr = new JSONObject(idStr).getString("movie_id");
							if (idStr != null) {
								int id = Integer.parseInt(idStr);
								result.add(id);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public ArrayList<String> getHotSearch() {
		String url = PREFIX + "hotsearch.json";
		printUrl(url);
		JSONObject object = getJSONObject(url);
		ArrayList<String> result = new ArrayList<String>();
		if (object != null) {
			int resultCode = object.optInt("ResultCode", 1);
			if (resultCode == 0) {
				JSONArray dataList = getChildArray(object, "HotSearchList");
				if (dataList != null) {
					for (int i = 0; i < dataList.length(); i++) {
						try {
							JSONObject tempObject = dataList.getJSONObject(i);
							if (tempObject != null) {
								// optString gives "" when keyword_text is missing, so blank
								// keywords can reach the result.
								String keyword = tempObject
										.optString("keyword_text");
								result.add(keyword);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public ArrayList<Integer> getScrollList() {
		String url = PREFIX + "scrolllist.json";
		printUrl(url);
		JSONObject object = getJSONObject(url);
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (object != null) {
			int resultCode = object.optInt("ResultCode", 1);
			if (resultCode == 0) {
				JSONArray dataList = getChildArray(object, "ScrollList");
				if (dataList != null) {
					for (int i = 0; i < dataList.length(); i++) {
						try {
							JSONObject tempObject = dataList.getJSONObject(i);
							if (tempObject != null) {
								int id = tempObject.optInt("movie_id");
								result.add(id);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public ArrayList<Integer> getHotGenreList() {
		String url = PREFIX + "hotgenrelist.json";
		JSONObject object = getJSONObject(url);
		printUrl(url);
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (object != null) {
			int resultCode = object.optInt("ResultCode", 1);
			if (resultCode == 0) {
				JSONArray dataList = getChildArray(object, "HotGenreList");
				if (dataList != null) {
					for (int i = 0; i < dataList.length(); i++) {
						try {
							JSONObject tempObject = dataList.getJSONObject(i);
							if (tempObject != null) {
								int id = tempObject.optInt("genre_id");
								// optInt gives 0 for a missing or non-numeric genre_id, so such
								// entries are dropped.
								if (id != 0)
									result.add(id);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public ArrayList<String> getVideoNameList() {
		String url = PREFIX + "videonamelist.json";
		printUrl(url);
		JSONObject object = getJSONObject(url);
		ArrayList<String> result = new ArrayList<String>();
		if (object != null) {
			int resultCode = object.optInt("ResultCode", 1);
			if (resultCode == 0) {
				JSONArray dataList = getChildArray(object, "VideoNameList");
				if (dataList != null) {
					for (int i = 0; i < dataList.length(); i++) {
						try {
							JSONObject tempObject = dataList.getJSONObject(i);
							if (tempObject != null) {
								// optString returns "" rather than null for a missing name, so
								// unnamed entries are added as "".
								String name = tempObject.optString("chs_name");
								if (name != null)
									result.add(name);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
		return result;
	}

	/**
	 * Returns null on any failure, including connect errors, non-2xx responses and bad JSON. The
	 * connect timeout is 5000 ms. The body is decoded as UTF-8 and read in chunks of up to 1000
	 * chars until the stream ends.
	 */
	private JSONObject getJSONObject(String urlString) {
		JSONObject object = null;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			inStream = conn.getInputStream();
			StringBuffer sb = new StringBuffer();
			InputStreamReader streamReader = new InputStreamReader(inStream,
					"UTF-8");
			char[] data = new char[1000];
			int len = 0;
			while ((len = streamReader.read(data)) > 0) {
				sb.append(String.copyValueOf(data, 0, len));
			}
			object = new JSONObject(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null)
				conn.disconnect();
		}
		return object;
	}

	/**
	 * The child is turned back into text and parsed again. So the value may be a real JSON array
	 * or a string holding one. A missing key gives "", which fails to parse and yields null.
	 */
	private JSONArray getChildArray(JSONObject object, String key) {
		JSONArray result = null;
		if (object != null) {
			try {
				String content = object.optString(key);
				result = getDataArray(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private JSONArray getDataArray(String content) {
		JSONArray array = null;
		try {
			array = new JSONArray(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Same approach as getChildArray, for an object child. A missing key gives null.
	 */
	private JSONObject getChild(JSONObject object, String key) {
		JSONObject result = null;
		if (object != null) {
			try {
				String content = object.optString(key);

				result = getDataInfo(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private JSONObject getDataInfo(String content) {
		JSONObject object = null;
		try {
			object = new JSONObject(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
