package com.talrolio.android.nil.sec.data.lib;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lists known download or cache folders of other media apps and reports which of them exist on
 * shared storage.
 */
public class CommonMediaAppScanUtils {
    /**
     * Resolved once at class load. Every path below is built from it, so they do not follow later
     * changes of the storage directory.
     */
    static String storageRootPath = Environment.getExternalStorageDirectory().getPath() + File.separator;

    /**
     * 1.所有媒体类APP的缓存路径
     */
    public static String bilibiliCachedPath = storageRootPath + "DCIM/bili";
    public static String xiGuaCachedPath = storageRootPath + "Android/data/com.ss.android.article.video/files/ttvideo_offline";
    public static String huoShanXiaoShiPinCachedPath = storageRootPath + "Android/data/com.ss.android.ugc.live/cache/video";
    public static String diYiDanCachedPath = storageRootPath + "Android/data/com.diyidan/files/download/video";
    public static String douYinCachedPath = storageRootPath + "Android/data/com.ss.android.ugc.aweme/cache/video/cache";
    public static String liShiPinCachedPath = storageRootPath + "Android/data/com.mobile.videonews.li.video/files/Download/LiVideo";
    public static String leShiCachedPath = storageRootPath + "LetvDownload/storage/download";
    public static String mangGuoTVCachedPath = storageRootPath + "Android/data/com.hunantv.imgo.activity/files/Movies";
    public static String souHuCachedPath = storageRootPath + "shvdownload/video";
    public static String tengXunCachedPath = storageRootPath + "Android/data/com.tencent.qqlive/files/videos";
    public static String fengXingCachedPath = storageRootPath + "Android/data/com.funshion.video.moblie/files/funshion/media";
    public static String renrenYingYinCachedPath = storageRootPath + "Android/data/com.yyets.pro/.download";
    public static String qqCachedPath = storageRootPath + "Movies/QQ";
    public static String baoFengYingyinCachedPath = storageRootPath + "baofeng/p2p/download"; // 暴风影音
    public static String xunLeiCachedPath = storageRootPath + "Android/obb/com.xunlei.downloadprovider"; // 迅雷
    public static String ucCachedPath = storageRootPath + "Downloads/UCDownloads";
    public static String xiMaLaYaCachedPath = storageRootPath + "Android/data/com.ximalaya.ting.android/files/player_caching/audio";
    public static String wangYiMusicCachedPath = storageRootPath + "Download/netease/cloudmusic/Music";
    public static String wangYiMvCachedPath = storageRootPath + "Download/netease/cloudmusic/MV";
    public static String qqMusicSongCachedPath = storageRootPath + "qqmusic/song";  // 音频
    public static String qqMusicLandscapeCachedPath = storageRootPath + "qqmusic/landscape";  // 音乐MV视频
    public static String kuGouCachedPath = storageRootPath + "kgmusic/download";
    public static String kuWoCachedPath = storageRootPath + "KuwoMusic/music";
    public static String baiduCachedPath = storageRootPath + "Baidu_music/download";
    public static String duomiCachedPath = storageRootPath + "DUOMI/down";
    public static String miGuCachedPath = storageRootPath + "12530/download";
    public static String xiamiCachedPath = storageRootPath + "xiami/audios";

    public static String qqBrowserCachedPath = storageRootPath + "Android/data/com.tencent.qqlive/files/videos_SegfU";
    public static String baiduNetDiskCachedPath = storageRootPath + "Download/BaiduNetdisk";
    public static String microMsgCachedPath = storageRootPath + "Pictures/WeiXin";

    public static String bilibiliDownloadedPath = storageRootPath + "Android/data/tv.danmaku.bili/download";

    /**
     * 多媒体APP缓存路径
     */
    public static String[] allMediaAppCachedPathArray = {
            bilibiliCachedPath,
            xiGuaCachedPath,
            huoShanXiaoShiPinCachedPath,
            diYiDanCachedPath,
            douYinCachedPath,
            liShiPinCachedPath,
            leShiCachedPath,
            mangGuoTVCachedPath,
            souHuCachedPath,
            tengXunCachedPath,
            fengXingCachedPath,
            renrenYingYinCachedPath,
            qqCachedPath,
            baoFengYingyinCachedPath,
            xunLeiCachedPath,
            ucCachedPath,
            xiMaLaYaCachedPath,
            wangYiMusicCachedPath,
            wangYiMvCachedPath,
            qqMusicSongCachedPath,
            qqMusicLandscapeCachedPath,
            kuGouCachedPath,
            kuWoCachedPath,
            baiduCachedPath,
            duomiCachedPath,
            miGuCachedPath,
            xiamiCachedPath,
            qqBrowserCachedPath,
            baiduNetDiskCachedPath,
            microMsgCachedPath,
            bilibiliDownloadedPath  //B站下载的
    };

    /**
     * Parallel to allMediaAppCachedPathArray: name i belongs to path i, so both arrays must keep
     * the same length and order. A shorter list here throws ArrayIndexOutOfBoundsException in
     * getExistedCachedList.
     */
    public static String[] allMediaAppCachedNameArray = {
            "哔哩哔哩",
            "西瓜视频",
            "火山小视频",
            "第一弹",
            "抖音",
            "梨视频",
            "乐视",
            "芒果TV",
            "搜狐",
            "腾讯",
            "风行",
            "人人影视",
            "QQ",
            "暴风影音",
            "迅雷",
            "UC浏览器",
            "喜马拉雅",
            "网易云音乐-Song",
            "网易云音乐-MV",
            "QQ音乐-Song",
            "QQ音乐-MV",
            "酷狗音乐",
            "酷我音乐",
            "百度音乐",
            "多米音乐",
            "咪咕音乐",
            "虾米音乐",
            "qq浏览器",
            "百度云盘",
            "微信",
            "哔哩哔哩-缓存"
    };

    public static class CacheData implements Serializable {
        public String path;
        public boolean isSelected = false;
        public String summary; //缓存描述

        public String name;  //缓存名

        /**
         * Overloads rather than overrides Object.equals, so it applies only when the argument's
         * static type is CacheData. Two entries match only by equal non-null paths.
         */
        public boolean equals(CacheData data) {
            if (data == null || data.path == null || this.path == null) return false;
            return data.path.equals(this.path);
        }
    }

    /**
     * Returns one entry per folder that currently exists as a directory, in array order. The
     * selection state of each entry is read from LocalDataManager.
     */
    public static ArrayList<CacheData> getExistedCachedList(Context context) {
        ArrayList<CacheData> existedCacheList = new ArrayList<>();
        for (int i = 0; i < allMediaAppCachedPathArray.length; i++) {
            String everyCachePath = allMediaAppCachedPathArray[i];
            File cacheDir = new File(everyCachePath);
            Log.d("cacheDir", cacheDir.getAbsolutePath() + cacheDir.exists() + cacheDir.isDirectory());
            if (cacheDir.exists() && cacheDir.isDirectory()) {
                CacheData data = new CacheData();
                data.path = everyCachePath;
                data.isSelected = LocalDataManager.getInstance(context).getStatusOfAppCachedPath(data);
                data.name = allMediaAppCachedNameArray[i];

                existedCacheList.add(data);

                // The entry is already in the list, so setting summary after add still reaches the
                // caller.
                if (everyCachePath.equals(baiduNetDiskCachedPath)) {
                    data.summary = "提示：下载【流畅】模式的文件会被分割成数百个小片段，下载【原画】模式可正常播放。";
                }
            }
        }
        return existedCacheList;
    }

    /**
     * True when the folders found now include any path absent from cacheDatas. Folders that
     * disappeared never count as new.
     */
    public static boolean checkHasNew(ArrayList<CacheData> cacheDatas, Context context) {
        ArrayList<CacheData> existedCacheList = getExistedCachedList(context);

        {
            //以数量判断
            if (existedCacheList.size() > cacheDatas.size()) {
                // More existing folders than stored entries means at least one is new, e.g. 5
                // found against 4 stored. This also covers an empty cacheDatas, for which the loop
                // below would never return true.
                return true;
            }
        }

        // For each existing folder the stored list is scanned. A match moves on to the next
        // folder, while reaching the last stored entry without a match returns true.
        for (CacheData d : existedCacheList) {  //如果有其中一个不一样，就视为有新的
            for (int i = 0; i < cacheDatas.size(); i++) {
                CacheData cd = cacheDatas.get(i);
                if (cd.equals(d)) {  //如果这次和上次数据都一样，只能说明该文件夹是老的。
                    break;
                }
                if (i == cacheDatas.size() - 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
