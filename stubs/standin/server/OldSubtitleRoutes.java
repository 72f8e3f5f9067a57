// Stand-in server area: the older players' online subtitles. The search is
// nil.Global.SubtitleSearchUrl + "<key>?page=N" (OnlineSubtitleDialogCreateLib through
// nil.subtitle.HttpPost), answered with a JSON list of {name, spath} (page 1: the subtitles offered
// for the key; later pages: none). The download of the one picked goes through
// OnlineSubtitleDownloadThread and ZmApi.reqDownload(spath, name) to "<ZmApi server>/download";
// pointed at <base>/oldsubtitle it is answered here with a small .srt made for that spath.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OldSubtitleRoutes {
    /** The base path to give ZmApi's server setting (after the server's address). */
    public static final String DOWNLOAD_BASE = "/oldsubtitle";
    /** Subtitle names offered for each search key. */
    private static final Map<String, List<String>> offered = new ConcurrentHashMap<>();

    static void clear() {
        offered.clear();
    }

    static void register() {
        StandInServer.route("oldsubtitle/download", (b, q) -> {
            String id = StandInServer.param(q, "id");
            return ("1\n00:00:01,000 --> 00:00:04,000\n" + id + "\n\n").getBytes(StandardCharsets.UTF_8);
        });
    }

    /** Offers a subtitle file named name to a search for key (the key as the dialog sends it). */
    public static void offer(String key, String name) {
        offered.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(name);
        StandInServer.route("subtitle/search/" + key, (b, q) -> {
            List<Map<String, String>> page = new ArrayList<>();
            if ("1".equals(StandInServer.param(q, "page"))) {
                for (String n : offered.getOrDefault(key, new ArrayList<>())) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("name", n);
                    row.put("spath", "sub-" + n);
                    page.add(row);
                }
            }
            return page;
        });
    }
}
