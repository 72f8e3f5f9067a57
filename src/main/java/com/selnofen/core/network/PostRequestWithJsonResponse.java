package com.selnofen.core.network;

import java.util.Map;

import org.json.JSONObject;

/**
 * Will do post request for url.
 * Response should be in json.
 */
public class PostRequestWithJsonResponse extends BaseNetworkRequest<JSONObject> {

    /**
     * Defaults shouldCache to false. NetworkManager.addToRequestQueue turns caching off anyway,
     * whatever value is passed here.
     */
    public PostRequestWithJsonResponse(String url,String body, NetworkCallback<JSONObject> networkCallback){
        this(url, body, networkCallback,false);
    }

    public PostRequestWithJsonResponse(String url, String body, NetworkCallback<JSONObject> networkCallback, boolean shouldCache){
        super(new CallbackRequest(1, url, body, networkCallback, shouldCache));
    }

    public PostRequestWithJsonResponse(String url, byte[] body,  Map<String,String> headers, NetworkCallback<JSONObject> networkCallback){
        super(new CallbackRequest(url, body, headers, networkCallback));
    }
}
