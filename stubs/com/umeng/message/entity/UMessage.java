// Stand-in for the Umeng push SDK (com.umeng.message.entity): a push message's fields that the app reads.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String custom;
    public Map<String, String> extra;
}
