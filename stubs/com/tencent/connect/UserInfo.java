// Stand-in for the QQ connect SDK (com.tencent.connect.UserInfo). The QQ profile service can't be
// had here: getUserInfo answers the listener with an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ service unavailable", null));
        }
    }
}
