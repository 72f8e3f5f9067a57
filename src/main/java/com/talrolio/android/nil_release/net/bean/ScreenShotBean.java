package com.talrolio.android.nil_release.net.bean;

import java.io.Serializable;

public class ScreenShotBean implements Serializable {
    private static final long serialVersionUID = -1821218695807166430L;
//    id (String本地id，上传前没有值，上传成功后获取)
//    uid (用户id字符串)
//    path (从uid开始的192.168.1.211:4200/后面的部分，下载用的地址，导入已有截图时候就是原地址，字符串)
//    bytes (文件字节数，long)
//    green (绿色分量，int)
//    file_name (文件名，字符串，有后缀，没路径)
//    red (红色分量，int)
//    last_update (最后更新时间，字符串)
//    blue (蓝色分量，int)

//    imageW (int)
//    imageH (int)
//    up_vote (总点赞数，int，不是赞了多少次那个，是总的点赞次数，每个人只能赞一次，与downvote互斥)
//    down_vote (总踩的次数，int，点踩只能一次，与upvote互斥，同id)

    public String id,last_update,uid,file_name,current_id,path,image_url,savePath,exchange_id;
    /**
     * red, green and blue are separate int components.
     */
    public int blue,green,red,down_vote,up_vote,imageW,imageH;
    /**
     * bytes is a long, so files over 2,147,483,647 bytes still fit.
     */
    public long bytes;
}
