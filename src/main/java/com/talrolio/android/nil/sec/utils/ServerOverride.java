package com.talrolio.android.nil.sec.utils;

/**
 * The one setting that points the whole app (its own servers, online feeds, community and side
 * modules) at a local stand-in server: the system property {@value #PROPERTY}, e.g.
 * "http://127.0.0.1:8080". When it is set, a URL keeps its path and query and takes the
 * stand-in's scheme, host and port; when it is not set, URLs stay as the code has them.
 */
public final class ServerOverride {
    public static final String PROPERTY = "nil.server";

    private ServerOverride() {
    }

    public static String url(String original) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || original == null) {
            return original;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int scheme = original.indexOf("://");
        if (scheme < 0) {
            return original;
        }
        int path = original.indexOf('/', scheme + 3);
        return path < 0 ? base : base + original.substring(path);
    }
}
