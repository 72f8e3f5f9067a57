// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.openapi.UsersAPI). The Weibo user service
// can't be had here: show answers the listener with a WeiboException.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo service unavailable"));
        }
    }
}
