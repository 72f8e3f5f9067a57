package com.talrolio.android.nil.sec.data;

public class DataDiYiDan {

    public Post post;

    /**
     * A non-static inner class, so each Post needs an enclosing DataDiYiDan instance.
     */
    public class Post {
        public String contentTitle;
        public PostVideo postVideo;
    }

    public class PostVideo {
        public String downloadPath;
    }

}
