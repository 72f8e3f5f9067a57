package com.selnofen.sdk.Network;

import com.talrolio.android.nil.online.util.Global;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the live-TV module, one Retrofit per base URL. The base URL
 * passes through the online server setting ({@link Global#serverUrl(String)}).
 */
public class NetworkUtils {

	private static NetworkUtils sInstance;
	private final Map<String, Retrofit> mRetrofits = new HashMap<String, Retrofit>();

	public static synchronized NetworkUtils getInstance() {
		if (sInstance == null) {
			sInstance = new NetworkUtils();
		}
		return sInstance;
	}

	/**
	 * @param useRx whether the service returns Rx types (all services here do)
	 */
	public synchronized <T> T getService(Class<T> service, String baseUrl, boolean useRx) {
		String url = Global.serverUrl(baseUrl);
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		Retrofit retrofit = mRetrofits.get(url);
		if (retrofit == null) {
			Retrofit.Builder builder = new Retrofit.Builder().baseUrl(url)
					.addConverterFactory(GsonConverterFactory.create());
			if (useRx) {
				builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
			}
			retrofit = builder.build();
			mRetrofits.put(url, retrofit);
		}
		return retrofit.create(service);
	}
}
