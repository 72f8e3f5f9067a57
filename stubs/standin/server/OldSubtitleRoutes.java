// Stand-in server area: the older players' online subtitles. The search is
// nil.Global.SubtitleSearchUrl + "<key>?page=N" (OnlineSubtitleDialogCreateLib through
// nil.subtitle.HttpPost), answered with a JSON list of {name, spath} (page 1: the subtitles offered
// for the key; later pages: none). The download of the one picked goes through
// OnlineSubtitleDownloadThread and ZmApi.reqDownload(spath, name), which SubtitleRoutes answers.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OldSubtitleRoutes {
    /** Subtitle names offered for each search key. */
    private static final Map<String, List<String>> offered = new ConcurrentHashMap<>();

    static void clear() {
        offered.clear();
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
