// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

import java.util.HashMap;

/** The last game-detail answer per app id (its cache key and JSON text), kept in memory. */
public class CacheStore {
    private static final HashMap<Long, CacheEntry> entries = new HashMap<Long, CacheEntry>();

    public static synchronized CacheEntry find(long appId) {
        return entries.get(appId);
    }

    public static synchronized void put(long appId, String key, String content) {
        entries.put(appId, new CacheEntry(key, content));
    }

    public static synchronized void clear() {
        entries.clear();
    }
}
