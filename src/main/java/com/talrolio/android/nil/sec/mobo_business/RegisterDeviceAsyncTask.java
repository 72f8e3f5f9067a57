package com.talrolio.android.nil.sec.mobo_business;

import com.talrolio.android.nil.sec.utils.ServerOverride;
import android.content.Context;
import android.os.AsyncTask;

import com.talrolio.android.nil.sec.mobo_business.statistics.DataAreaOfGeoplugin;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataAreaOfSina;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataAreaOfSohu;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterResponse;
import com.talrolio.android.nil_release.net.NetUtil;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Looks up the device location, sends the registration request, and if the reply parses, stores it
 * and posts the queued start/exit data.
 */
public class RegisterDeviceAsyncTask extends AsyncTask<String, Void, String> {

	Context context;
	public static final String apiOfSina = ServerOverride.url("http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json");
	public static final String apiOfSohu = ServerOverride.url("http://pv.sohu.com/cityjson?ie=utf-8");
	public static final String apiGeoplugin = ServerOverride.url("http://www.geoplugin.net/json.gp");

	public RegisterDeviceAsyncTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The request URL is params[0] + params[1] + "&district=" + the encoded area, followed by any
	 * coordinate parameters. When no location is found, no request is made and null is returned.
	 */
	@Override
	protected String doInBackground(String... params) {
		String url = null;

		String district = getLocationByGeoplugin();

		if (district != null && !"".equals(district)) {
			String area = district;
			String coords = "";
			int split = district.indexOf("&longitude=");
			if (split >= 0) {
				area = district.substring(0, split);
				coords = district.substring(split);
			}
			String temp = area;
			try {
				// If encoding throws, the raw area string is used. Java always supports UTF-8.
				temp = URLEncoder.encode(area, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = params[1] + "&district=" + temp + coords;
		}
		if (url != null) {
			return NetUtil.getURLResponseByGet(params[0] + url);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Parse errors are swallowed, and in that case nothing is stored.
		if (result != null) {
			Gson mGson = new Gson();
			DataDeviceRegisterResponse mDataDeviceRegisterResponse = null;
			try {
				// json串解释
				mDataDeviceRegisterResponse = mGson.fromJson(result, DataDeviceRegisterResponse.class);
			} catch (Exception e) {
			}

			if (mDataDeviceRegisterResponse != null) {
				// The registration is saved first, then the queued start/exit data is posted.
				LocalDataLib.getInstance(context).saveRegisterData(context, mDataDeviceRegisterResponse);
				// 继续进行数据的上送
				RemoteDataLib.getInstance(context).postStartAndExitData();
			}
		}
	}

	/**
	 * Returns null unless province or city is non-empty.
	 */
	public String getLocationBySina() {
		String result = NetUtil.getURLResponse("GET", apiOfSina, null);
		DataAreaOfSina mDataAreaOfSina = null;
		Gson mGson = new Gson();
		mDataAreaOfSina = mGson.fromJson(result, DataAreaOfSina.class);
		if (mDataAreaOfSina != null
				&& ((mDataAreaOfSina.province != null && !mDataAreaOfSina.province.equals("")) || (mDataAreaOfSina.city != null && !""
						.equals(mDataAreaOfSina.city)))) {
			return mDataAreaOfSina.country + "," + mDataAreaOfSina.province + "," + mDataAreaOfSina.city;
		}
		return null;
	}

	/**
	 * The parsed object is saved under "statics"/"region" before blanks are filled. Blank fields
	 * become "unknown", for example country "France", empty region and city "Lyon" give
	 * "France,unknown,Lyon". Coordinates are appended when both are present.
	 */
	String getLocationByGeoplugin() {
		String result = NetUtil.getURLResponse("GET", apiGeoplugin, null);
		DataAreaOfGeoplugin mDataAreaOfGeoplugin = null;
		Gson mGson = new Gson();
		try {
			mDataAreaOfGeoplugin = mGson.fromJson(result, DataAreaOfGeoplugin.class);
			new DataSaveLib(context, "statics", "region").saveData(mDataAreaOfGeoplugin);
		} catch (Exception e) {
		}

		if (mDataAreaOfGeoplugin == null) {
			return null;
		} else {
			if (mDataAreaOfGeoplugin.geoplugin_countryName == null
					|| mDataAreaOfGeoplugin.geoplugin_countryName.equals("")) {
				mDataAreaOfGeoplugin.geoplugin_countryName = "unknown";
			}
			if (mDataAreaOfGeoplugin.geoplugin_region == null || mDataAreaOfGeoplugin.geoplugin_region.equals("")) {
				mDataAreaOfGeoplugin.geoplugin_region = "unknown";
			}
			if (mDataAreaOfGeoplugin.geoplugin_city == null || mDataAreaOfGeoplugin.geoplugin_city.equals("")) {
				mDataAreaOfGeoplugin.geoplugin_city = "unknown";
			}

			String area = mDataAreaOfGeoplugin.geoplugin_countryName + "," + mDataAreaOfGeoplugin.geoplugin_region
					+ "," + mDataAreaOfGeoplugin.geoplugin_city;
			if (mDataAreaOfGeoplugin.geoplugin_longitude != null && mDataAreaOfGeoplugin.geoplugin_latitude != null) {
				area += "&longitude=" + mDataAreaOfGeoplugin.geoplugin_longitude + "&latitude="
						+ mDataAreaOfGeoplugin.geoplugin_latitude;
			}
			return area;
		}
	}

	public String getLocationBySohu() {
		String result = NetUtil.getURLResponse("GET", apiOfSohu, null);
		DataAreaOfSohu mDataAreaOfSohu = null;
		Gson mGson = new Gson();
		try {
			// Only the first "{...}" is parsed. If that fails, the whole reply is parsed.
			if (result.contains("{") && result.contains("}")) {
				int start = result.indexOf("{");
				int end = result.indexOf("}");
				if (end > start) {
					result = result.substring(start, end + 1);
					mDataAreaOfSohu = mGson.fromJson(result, DataAreaOfSohu.class);
				}
			}
		} catch (Exception e) {
		}
		if (mDataAreaOfSohu == null) {
			try {
				mDataAreaOfSohu = mGson.fromJson(result, DataAreaOfSohu.class);
			} catch (Exception e) {
			}
		}

		if (mDataAreaOfSohu != null) {
			String district = mDataAreaOfSohu.cname;
			// "省" becomes a comma and "市" is dropped, for example "广东省深圳市" becomes "广东,深圳".
			if (district.contains("省")) {
				district = district.replace("省", ",");
			}
			if (district.contains("市")) {
				district = district.replace("市", "");
			}

			return district;
		}

		return null;
	}
}
