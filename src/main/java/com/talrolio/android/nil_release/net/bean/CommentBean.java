package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
    private static final long serialVersionUID = 7262375588705108519L;
    /**
     * Counts like like_sum arrive as Strings here, while comment_order and video_id are ints.
     */
    public String id,comments,time_pointer,comment_time,user_id,comment_id,user_name,like_sum;
    public int comment_order,video_id;

    //弹幕

    public String barrage_comments;//屏幕中显示的弹幕内容
    public String barrage_colour;//弹幕颜色,16进制表示
    public String barrage_fonts;//弹幕字体大小
    public boolean liked;//是否已经点赞
}
