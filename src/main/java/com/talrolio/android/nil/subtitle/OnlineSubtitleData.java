package com.talrolio.android.nil.subtitle;

import java.io.Serializable;
import java.util.List;

/**
 * The download task fills in only savePath, with the path of one subtitle file. The fixed
 * serialVersionUID keeps serialized instances compatible.
 */
public class OnlineSubtitleData implements Serializable {
	private static final long serialVersionUID = 472222384322254321L;
	public String name;
	public String spath;
	public String savePath;

	public static class VideoSubtitleList {
        String subtitle_download_count;
        String subtitle_id;
        String subtitle_name;
        String subtitle_source;
	}

    public static class SearchVideoList{
        String video_id;
        String video_title;
        String video_img;
        List<VideoSubtitleList> video_subtitle_list;
    }

    public static class SearchResponseData {
        String keyword;
        List<SearchVideoList> search_video_list;
    }

}
