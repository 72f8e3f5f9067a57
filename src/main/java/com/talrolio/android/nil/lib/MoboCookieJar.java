package com.talrolio.android.nil.lib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies are kept only in memory per instance. All methods lock on the instance.
 */
public class MoboCookieJar implements CookieJar {

    private final List<Cookie> store = new ArrayList<>();

    @Override
    synchronized public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // 先移除与 url 匹配且同名的旧 cookie，再加入新 cookie
        for (Cookie c : cookies) {
            Iterator<Cookie> it = store.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                // An old cookie is dropped when it matches the request url and has the same name,
                // whatever domain or path the new cookie has.
                if (old.matches(url) && old.name().equals(c.name())) {
                    it.remove();
                }
            }
            store.add(c);
        }
    }

    @Override
    synchronized public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();

        Iterator<Cookie> it = store.iterator();
        while (it.hasNext()) {
            Cookie c = it.next();

            // 清理过期 cookie
            if (c.expiresAt() < now) {
                it.remove();
                continue;
            }

            if (c.matches(url)) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * 手动注入初始 cookie（可选）
     */
    synchronized public void seedCookies(HttpUrl url, List<Cookie> cookies) {
        // Seeding behaves exactly like saving a response, so same-named cookies that match the url
        // are replaced.
        saveFromResponse(url, cookies);
    }
}
