package com.talrolio.android.nil.sec.news.util;

import com.talrolio.android.nil.sec.news.data.DataCategory;
import com.talrolio.android.nil.sec.news.data.DataNews;
import com.talrolio.android.nil.sec.utils.ServerOverride;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiService {
    /** Overridable by ServerOverride's setting (the local stand-in server). */
    String HOST = ServerOverride.url("http://www.news-api.example");

    /**
     * Paths begin with a slash, so Retrofit resolves them against the host root and drops any path
     * in the base URL.
     */
    @GET("/bd/news/cat_list")
    Observable<List<DataCategory>> getCategoryList(@QueryMap Map<String, Object> params);

    @GET("/bd/news/list")
    Observable<List<DataNews>> getDataNewsList(@QueryMap Map<String, Object> params);
}
