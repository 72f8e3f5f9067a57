package com.talrolio.android.nil.sec.news.util;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Lazily created singleton that holds one shared Retrofit builder, set up with the RxJava2 call
 * adapter and a default OkHttp client.
 */
public class NetworkUtils {

    private static NetworkUtils mInstance;
    private Retrofit.Builder mRetrofitBuild;

    private NetworkUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        mRetrofitBuild = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build());
    }

    public static NetworkUtils getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkUtils();
        }
        return mInstance;
    }

    /**
     * isGson picks Gson JSON decoding, otherwise scalar String or primitive bodies. host must be a
     * valid base URL, or Retrofit throws.
     */
    public <T> T getService(Class<T> service, String host, boolean isGson) {
        Retrofit retrofit;
        if (isGson) {
            retrofit = mRetrofitBuild.baseUrl(host).build().newBuilder().addConverterFactory(GsonConverterFactory.create()).build();
        } else {
            retrofit = mRetrofitBuild.baseUrl(host).build().newBuilder().addConverterFactory(ScalarsConverterFactory.create()).build();
        }
        return retrofit.create(service);
    }
}
