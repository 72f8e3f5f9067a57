// Stand-in server area: news (sec.news ApiService: /bd/news/cat_list, /bd/news/list) and the article
// pages their clk_url points at (/bd/news/article). A fixed set of categories and articles; a list is
// answered by category and page (page 1 has the articles; later and pull-to-refresh pages none).
package standin.server;

import static standin.server.StandInServer.param;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NewsRoutes {
    /** Category titles, and the article titles of each. */
    public static final String[][] CATEGORIES = {
            {"Technology", "New phone cameras tested", "A faster home network"},
            {"Sports", "Local team wins the cup"},
            {"Travel"},
    };

    static void register() {
        StandInServer.route("bd/news/cat_list", (b, q) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : CATEGORIES) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("title", c[0]);
                m.put("url", StandInServer.start() + "/bd/news/list?category=" + c[0]);
                list.add(m);
            }
            return list;
        });
        StandInServer.route("bd/news/list", (b, q) -> {
            String category = param(q, "category");
            int page = BbsRoutes.parseInt(param(q, "page"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : CATEGORIES) {
                if (!c[0].equals(category) || page != 1) continue;
                for (int i = 1; i < c.length; i++) list.add(article(c[0], i, c[i]));
            }
            return list;
        });
        StandInServer.route("bd/news/article", (b, q) -> ("<html><body><h1>" + param(q, "category") + " "
                + param(q, "id") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> article(String category, int i, String title) {
        String id = category.toLowerCase() + i;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("title", title);
        m.put("desc", title + ".");
        m.put("is_video", false);
        m.put("is_ad", false);
        m.put("cat", category);
        m.put("source", "Stand-in news");
        m.put("offset", id);
        m.put("read_count", 10 * i);
        m.put("update_time", "2026-01-0" + i + " 08:00");
        m.put("clk_url", StandInServer.start() + "/bd/news/article?category=" + category + "&id=" + id);
        m.put("images", new ArrayList<>());
        return m;
    }
}
