// Stand-in server area: subtitles. The online subtitle server that ZmApi calls (search?q= answers a
// JSON array of {subtitle_id, subtitle_name}; download?id=&name= answers the file's bytes, here a
// small .srt made from the id) and, for speech to subtitles, the app store's detail lookup that
// SpeechModelDownloadResolver calls for the full speech model's download address (PcHome/detail).
package standin.server;

import java.nio.charset.StandardCharsets;

public final class SubtitleRoutes {
    /** The download address the model lookup answers (a host the resolver trusts; nothing fetches it). */
    public static final String MODEL_APK_URL = "https://s.qihucdn.com/speech/model.apk";

    static void register() {
        StandInServer.route("search", (b, q) -> {
            String key = StandInServer.param(q, "q");
            if (key == null || key.isEmpty()) return "[]";
            return "[{\"subtitle_id\":\"" + key.hashCode() + "\",\"subtitle_name\":"
                    + StandInServer.GSON.toJson(key.replace('+', ' ') + ".srt") + "}]";
        });
        StandInServer.route("download", (b, q) -> ("1\n00:00:02,000 --> 00:00:05,000\nSubtitle "
                + StandInServer.param(q, "id") + "\n\n").getBytes(StandardCharsets.UTF_8));
        StandInServer.route("PcHome/detail", (b, q) -> "{\"code\":0,\"msg\":\"ok\",\"data\":{\"download_urls\":\""
                + MODEL_APK_URL + "\"}}");
    }
}
