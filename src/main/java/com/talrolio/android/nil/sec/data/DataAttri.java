package com.talrolio.android.nil.sec.data;

public class DataAttri {
    /**
     * Defaults to a video track; set type_audio or type_subtitle for other tracks.
     */
    public int type = type_video;
    public String resolution;
    public String title;
    public String codecName;
    public String language;
    public String sampleRate;
    public String channels;
    public String bitrate;

    public final static int type_video = 1;
    public final static int type_audio = 2;
    public final static int type_subtitle=3;
}
