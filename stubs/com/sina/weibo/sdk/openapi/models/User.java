// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.openapi.models.User): a Weibo user parsed
// from the users/show JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id, idstr, screen_name, name, avatar_large, remark;

    public static User parse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            User user = new User();
            user.id = json.optString("id", "");
            user.idstr = json.optString("idstr", "");
            user.screen_name = json.optString("screen_name", "");
            user.name = json.optString("name", "");
            user.avatar_large = json.optString("avatar_large", "");
            user.remark = json.optString("remark", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
