package com.talrolio.android.nil.baidustreammoudle.utils;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.headers.HeaderInjector;

import java.util.HashMap;
import java.util.Map;

public class BaiduStreamCache {

    /**
     * volatile lets the unlocked null test in getProxy see only a fully built server, never a
     * partly constructed one.
     */
    private static volatile HttpProxyCacheServer proxy;

    public static HttpProxyCacheServer getProxy(Context context) {

        if (proxy == null) {
            synchronized (BaiduStreamCache.class) {
                if (proxy == null) {

                    // Only the application context is kept, so the shared server holds no
                    // reference to the caller's activity.
                    Context appContext = context.getApplicationContext();

                    // Cache lives in the app cache directory, capped at 1024*1024*1024 =
                    // 1,073,741,824 bytes.
                    proxy = new HttpProxyCacheServer.Builder(appContext)
                            .cacheDirectory(appContext.getCacheDir())
                            .maxCacheSize(1024 * 1024 * 1024) // 1GB
                            .headerInjector(new BaiduHeaderInjector())
                            .build();
                }
            }
        }

        return proxy;
    }

    /**
     * The proxy adds these headers to every upstream request; the url argument is not used, so all
     * URLs get the same set.
     */
    private static class BaiduHeaderInjector implements HeaderInjector {

        @Override
        public Map<String, String> addHeaders(String url) {

            Map<String, String> headers = new HashMap<>();

            headers.put(
                    "User-Agent",
                    "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/123.0.0.0 Mobile Safari/537.36"
            );

            headers.put(
                    "Referer",
                    "https://pan.baidu.com/"
            );

            headers.put(
                    "Accept",
                    "*/*"
            );

            return headers;
        }
    }
}
