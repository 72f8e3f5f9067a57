package com.talrolio.android.nil.sec.data.lib;

import android.util.Log;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

public class LocalVideoProbe {
    MoboVideoView mMoboVideoView;

    public LocalVideoProbe(MoboVideoView mMoboVideoView) {
        this.mMoboVideoView = mMoboVideoView;
    }

    /**
     * Fills duration, resolution and a placeholder audio track list from the native scanner. Any
     * failure or empty result leaves v unchanged.
     */
    public void probe(DataVideo v) {
        if (mMoboVideoView == null || v == null) return;
        String path = v.filefullpath;
        if (path == null || path.isEmpty()) return;
        Log.e("Mobo", "probe path=" + path);
        String result;
        try {
            result = mMoboVideoView.scanMediaFile(path, " ", 0, 0, 0, 0);
        } catch (UnsatisfiedLinkError e) {
            Log.e("Mobo", "probe: nativeScanMediaFile not found (UnsatisfiedLinkError)", e);
            return;
        } catch (Throwable t) {
            Log.e("Mobo", "probe: scanMediaFile failed", t);
            return;
        }

        Log.e("Mobo", "probe info=" + result);
        if (result == null) return;
        result = result.trim();
        if (result.isEmpty()) return;

        // Fields: durationMs|width|height|vCodec|aCodec|audioChannels
        String[] fields = result.split("\\|", -1);
        // The -1 limit keeps trailing empty fields, so "90500|1920|1080|h264||" still counts 6.
        // Fields past the sixth are ignored.
        if (fields.length < 6) {
            Log.e("Mobo", "probe: invalid protocol, expected 6 fields but got " + fields.length + ", raw=" + result);
            return;
        }

        long durationMs = parseLongSafe(fields[0], 0);
        int width = parseIntSafe(fields[1], 0);
        int height = parseIntSafe(fields[2], 0);
        String videoCodec = fields[3] == null ? "" : fields[3];
        String audioCodec = fields[4] == null ? "" : fields[4];
        int audioChannelCount = parseIntSafe(fields[5], 0);

        v.videoFullTimeOnMS = durationMs;
        // Truncates to whole seconds: 90500 ms gives 90.
        v.videoFullTime = durationMs / 1000L;
        // A missing or unparsable width or height becomes 0, giving "0x0".
        v.resolution = width + "x" + height;

        // Provide a minimal audio track list (count-only).
        if (audioChannelCount > 0 && v.audioInfoList.isEmpty()) {
            // Added only when the list is empty, so a repeated probe does not duplicate tracks.
            // There is one entry per reported channel, titled with the label plus 1, 2, and so on.
            for (int i = 0; i < audioChannelCount; i++) {
                MediaLibrary.MediaItem.AudioInfo ai = new MediaLibrary.MediaItem.AudioInfo();
                ai.title = mMoboVideoView.getContext().getString(R.string.player_audio_track_select) + (i + 1);
                ai.lanuage = "";
                ai.sampleRate = "";
                ai.soundTrack = "";
                ai.bitRate = "0";
                ai.aCodec = audioCodec;
                v.addAudioTrack(ai);
            }
        }

        Log.e("Mobo", "probe parsed: durationMs=" + durationMs + ", size=" + width + "x" + height
                + ", vCodec=" + videoCodec + ", aCodec=" + audioCodec + ", aCh=" + audioChannelCount
                + ", trackCount=" + v.audioInfoList.size());
    }

    /**
     * Returns def for null, blank, non-numeric or out-of-range input instead of throwing.
     */
    private static long parseLongSafe(String s, long def) {
        try {
            if (s == null) return def;
            s = s.trim();
            if (s.isEmpty()) return def;
            return Long.parseLong(s);
        } catch (Throwable t) {
            return def;
        }
    }

    private static int parseIntSafe(String s, int def) {
        try {
            if (s == null) return def;
            s = s.trim();
            if (s.isEmpty()) return def;
            return Integer.parseInt(s);
        } catch (Throwable t) {
            return def;
        }
    }

    /**
     * Expects exactly four ';'-separated parts and ignores the first. The subtitle is preselected
     * only when audioIndex is 0.
     */
    private void readInnerSubtitle(String info, DataVideo v, int audioIndex) {
        if (info == null || "".equals(info))
            return;

        MediaLibrary.MediaItem.Subtitle s = new MediaLibrary.MediaItem.Subtitle();

        String[] data = info.split(";");
        if (data == null || data.length != 4)
            return;
        s.name = data[1];
        s.lanuage = data[2];
        s.sCodec = "" + data[3];
        if (audioIndex == 0) {
            s.isSelected = true;
        }
        v.addSubtitle(s);
    }

    /**
     * Expects exactly six ';'-separated parts and uses parts 1 to 4 only.
     */
    private void readAinfo(String data, DataVideo v, int audioIndex) {
        if (data == null)
            return;
        MediaLibrary.MediaItem.AudioInfo a = new MediaLibrary.MediaItem.AudioInfo();
        String data2[] = data.split(";");
        if (data2 == null || data2.length != 6)
            return;
        a.title = data2[1];
        a.lanuage = data2[2];
        a.sampleRate = "" + data2[3];
        a.soundTrack = "" + data2[4];
        v.addAudioTrack(a);
    }

    private void readVinfo(String data, DataVideo v) {
        if (data == null) return;
        String data2[] = data.split(";");
        if (data2.length == 5) {
            v.resolution = data2[1] + "x" + data2[2];
            // Counts as HD when the height part is at least 480.
            v.setHd(data2[2] != null && GlobalUtils.parseInt(data2[2]) >= 480);
            v.maxBitrate = "" + data2[3];
            v.setCodecName(data2[4]);
        }
    }
}
