// Stand-in for the 91 game-center SDK internals (com.nd.commplatform.obf), not served by any registry: only the members the SDK classes call.
package com.nd.commplatform.obf;

public class CacheEntry {
    private final String key;
    private final String content;

    public CacheEntry(String key, String content) {
        this.key = key;
        this.content = content;
    }

    public String getKey() { return key; }
    public String getContent() { return content; }
}
