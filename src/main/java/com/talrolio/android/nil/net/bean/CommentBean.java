package com.talrolio.android.nil.net.bean;

import java.io.Serializable;

/**
 * video_id and comment_order are ints, but like_sum and time_pointer are Strings that must be
 * parsed before arithmetic.
 */
public class CommentBean implements Serializable {


    /**
     * Changing this breaks reading instances that were serialized earlier.
     */
    private static final long serialVersionUID = 7262375588705108519L;

    /**
     * 评论主键ID
     */
    public String id;

    /**
     * 评论对应的用户主键ID
     */
    public String user_id;

    /**
     * 评论对应的用户名
     */
    public String user_name;

    /**
     * 评论对应视频主键ID
     */
    public int video_id;

    /**
     * 评论内容
     */
    public String comments;

    /**
     * 评论创建时间
     */
    public String comment_time;

    /**
     * 评论对应的弹幕内容
     */
    public String barrage_comments;

    /**
     * 是否点赞
     */
    public boolean liked;

    /**
     * 弹幕字体大小
     */
    public String barrage_fonts;

    /**
     * 弹幕颜色
     */
    public String barrage_colour;

    /**
     * 评论对应的时间点
     */
    public String time_pointer;

    /**
     * 点赞总和
     */
    public String like_sum;

    /**
     * 对应的評論Id
     */
    public String comment_id;

    /**
     * 評論對應的楼层
     */
    public int comment_order;

}
