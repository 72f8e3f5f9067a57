/*
 * Holds request parameters as string pairs in one map shared by all setters, and turns them into a
 * GET query string; reset empties the map for reuse.
 */
package com.talrolio.android.nil.sec.mobo_business;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class BaseRequest implements Serializable {

	public static final String type_get = "GET";
	public static final String type_post = "POST";

	public static final String PARAMS_KEY_IMEI = "IMEI";
	public static final String PARAMS_KEY_D_V_ID = "d_v_id";

	public HashMap<String, String> paramsMap = new HashMap<String, String>();

	public void setIMEI(String num) {
		paramsMap.put(PARAMS_KEY_IMEI, num);
	}

	public void setDVID(String id) {
		paramsMap.put(PARAMS_KEY_D_V_ID, id);
	}

	public void setCommenParams(String key, String value) {
		paramsMap.put(key, value);
	}

	/**
	 * Returns just "?" for an empty map, and key order follows HashMap iteration. A null value
	 * makes URLEncoder throw, so the literal text "null" is appended unencoded.
	 */
	public String getParamsOfGet() {
		int index = 0;
		String params = "?";
		Iterator<String> iterator = paramsMap.keySet().iterator();
		while (iterator.hasNext()) {
			index++;
			String key = iterator.next();
			params += key + "=";
			try {
				params += URLEncoder.encode(paramsMap.get(key), "UTF-8");
			} catch (Exception e) {
				params += paramsMap.get(key);
			}
			// index counts the pairs written so far, so {a=1, b=2} gives "?a=1&b=2" with no
			// trailing "&".
			if (index < paramsMap.size())
				params += "&";
		}
		return params;
	}

	public String getValueOf(String key) {
		if (paramsMap.containsKey(key))
			return paramsMap.get(key);
		return null;
	}

	public void reset() {
		paramsMap.clear();
	}
}
