package com.talrolio.android.nil.extra;

import java.io.Serializable;

/**
 * Public fields start null. NotificationAdLib reads only image, title and content.
 */
public class PushAdBean implements Serializable {
    public String image;
    public String content;
    public String title;
    public String action;
    public String deep_link;
    public String package_name;
    public String class_name;

}
