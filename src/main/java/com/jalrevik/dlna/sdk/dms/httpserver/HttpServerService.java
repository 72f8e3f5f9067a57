package com.jalrevik.dlna.sdk.dms.httpserver;

import org.apache.http.protocol.HttpRequestHandler;

/**
 * HTTP server that dispatches requests to handlers by pattern and reports its port.
 */
public interface HttpServerService {

    /**
     * Register a handler for the given pattern.
     */
    public void addHandler(String pattern, HttpRequestHandler handler);

    /**
     * Remove handler.
     */
    public void removeHandler(String pattern);

    /**
     * The port that the http server is running on.
     */
    public int getLocalPort();
}
