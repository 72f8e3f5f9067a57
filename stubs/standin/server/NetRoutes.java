// Stand-in server area: the Net tab's online feeds, each with a few items in the shape its parser
// reads. The online-video aggregation (openapi/dynamic_web_code: DataCategory) and its album API
// (openapi/<domain>/homepage, hots, album, search, searchkey: the Aiqiyi* entities), the partner
// category list (data/m_json/movie_new.json: GetJsonData.getCategory) with its movie pages
// (movie_list_<page>.json: GetJsonData.getMovie), the Koolearn course XML (taobao/FullItem.xml),
// the Kugou star videos (open/api/getVideoList.php) and the WishTV movies
// (index.php/PartnerJson/getMovies). Pages past the last answer an empty list.
package standin.server;

import com.talrolio.android.nil.sec.utils.ServerOverride;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NetRoutes {
    /** The album domains that the category feed names (DataCategoryItem.code). */
    public static final String[] DOMAINS = {"iqiyi", "youku"};
    /** Albums in each category of the album API; pages of 24 give 24, then 6, then none. */
    public static final int ALBUMS = 30;
    /** Items of the partner movie category: 20 on page 1, 3 on page 2 (totalPage 2). */
    public static final int MOVIES = 23;
    public static final String[] TITLES = {"Ocean", "Space", "Forest", "Desert", "River", "Mountain"};
    /** WishTV pages that answer the usual error the next time they are asked for (a test puts them here). */
    public static final Set<Integer> failingWishPages = ConcurrentHashMap.newKeySet();

    private NetRoutes() {
    }

    /** A page on the stand-in server (the feeds' play and detail links point here). */
    public static String page(String path) {
        return ServerOverride.url("http://partner.example/" + path);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int num(String query, String name, int orElse) {
        String v = StandInServer.param(query, name);
        return v == null || v.isEmpty() ? orElse : Integer.parseInt(v);
    }

    /** One AiqiyiData item. */
    static Map<String, Object> album(String title) {
        String slug = title.toLowerCase().replace(' ', '-');
        return map("title", title, "subtitle", title + " subtitle", "image", "", "thumbs_image", "",
                "link", page("v/" + slug + ".html"), "h5playerurl", page("h5/" + slug + ".html"));
    }

    /** Album n (1-based) of a category: the six titles, then numbered. */
    static Map<String, Object> album(String categoryId, int n) {
        return album((n <= TITLES.length ? TITLES[n - 1] : "Album " + n) + (categoryId.isEmpty() ? "" : " " + categoryId));
    }

    /** The page pageNo (1-based) of ALBUMS albums. */
    static List<Object> albumPage(String categoryId, int pageSize, int pageNo) {
        List<Object> out = new ArrayList<>();
        for (int n = (pageNo - 1) * pageSize + 1; n <= pageNo * pageSize && n <= ALBUMS; n++) out.add(album(categoryId, n));
        return out;
    }

    static void register() {
        StandInServer.route("openapi/dynamic_web_code", (b, q) -> {
            List<Object> data = new ArrayList<>();
            for (int i = 0; i < DOMAINS.length; i++) {
                data.add(map("id", i + 1, "name", i == 0 ? "Films" : "Series", "is_active", true,
                        "domain", DOMAINS[i] + ".example", "code", DOMAINS[i], "prioritize", String.valueOf(i)));
            }
            return map("ret", true, "error", "", "data", data);
        });
        for (String domain : DOMAINS) {
            String api = "openapi/" + domain + "/";
            StandInServer.route(api + "homepage", (b, q) -> {
                List<Object> categories = new ArrayList<>();
                String[] names = {"Comedy", "Action", "Drama", "Cartoon", "Documentary"};
                for (int i = 0; i < names.length; i++) {
                    categories.add(map("categoryId", String.valueOf(i + 1), "categoryName", names[i], "shortName", names[i].substring(0, 2),
                            "id", String.valueOf(i + 1), "subtitle", "", "prioritize", "0", "is_active", "1", "web_domain", domain));
                }
                List<Object> hots = albumPage("", 6, 1);
                List<Object> columns = new ArrayList<>();
                columns.add(map("title", "Comedy", "remark", "", "categoryId", 1, "albums", albumPage("1", 6, 1)));
                Map<String, Object> data = map("status", 0, "carousel", albumPage("", 3, 1), "category_list", categories,
                        "columns", columns, "hots", hots);
                return map("ret", true, "error", "", "data", data);
            });
            StandInServer.Route albums = (b, q) -> {
                String category = StandInServer.param(q, "categoryId");
                List<Object> page = albumPage(category == null ? "" : category, num(q, "pageSize", 24), num(q, "pageNo", 1));
                return map("results_sum", ALBUMS, "status", 0, "data", page);
            };
            StandInServer.route(api + "hots", albums);
            StandInServer.route(api + "album", albums);
            StandInServer.route(api + "search", (b, q) -> {
                String words = StandInServer.param(q, "keyWords");
                List<Object> found = new ArrayList<>();
                for (String t : TITLES) {
                    if (words != null && !words.isEmpty() && t.toLowerCase().contains(words.toLowerCase())) found.add(album(t));
                }
                int size = num(q, "pageSize", 24), no = num(q, "pageNo", 1);
                List<Object> page = found.subList(Math.min(found.size(), (no - 1) * size), Math.min(found.size(), no * size));
                return map("results_sum", found.size(), "status", 0, "data", page);
            });
            StandInServer.route(api + "searchkey", (b, q) -> map("results_sum", 2, "status", 0, "data", List.of("Ocean", "Space")));
        }

        // the partner tabs (MovieActivity): one category of each kind
        StandInServer.route("data/m_json/movie_new.json", (b, q) -> {
            List<Object> list = new ArrayList<>();
            list.add(map("appName", "Movies", "nextLevelUrl", "http://www.player.example/data/m_json/movie_list_1.json",
                    "totalPage", 2, "childrenCount", MOVIES, "type", "movie", "web_domain", "", "heightWidthScale", 1.4));
            list.add(map("appName", "Courses", "nextLevelUrl", "", "totalPage", 1, "childrenCount", 0, "type", "koolearn", "web_domain", ""));
            list.add(map("appName", "Stars", "nextLevelUrl", "", "totalPage", 1, "childrenCount", 0, "type", "\u661f\u6708\u574a", "web_domain", ""));
            list.add(map("appName", "WishTV", "nextLevelUrl", "", "totalPage", 1, "childrenCount", 0, "type", "wishTV", "web_domain", ""));
            return map("appList", list);
        });
        for (int p = 1; p <= 2; p++) {
            int pageNo = p;
            StandInServer.route("data/m_json/movie_list_" + p + ".json", (b, q) -> {
                List<Object> data = new ArrayList<>();
                for (int n = (pageNo - 1) * 20 + 1; n <= pageNo * 20 && n <= MOVIES; n++) {
                    data.add(map("appName", "Movie " + n, "nextLevelUrl", page("movie/" + n + ".html"), "appImgUrl", ""));
                }
                return map("appList", map("data", data));
            });
        }
        StandInServer.route("taobao/FullItem.xml", (b, q) -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><items>");
            String[][] courses = {{"English basics", "20", "free/english.mp4", "tag-en"}, {"Maths", "12", "", "tag-ma"}};
            for (String[] c : courses) {
                xml.append("<item><title>").append(c[0]).append("</title><hours>").append(c[1]).append("</hours>")
                        .append("<listen_url>").append(c[2].isEmpty() ? "" : page(c[2])).append("</listen_url>")
                        .append("<price>99</price><newprice>49</newprice><detail_url>").append(page("detail.html"))
                        .append("</detail_url><regi_url>").append(page("enrol.html")).append("</regi_url>")
                        .append("<update>2024-01-01</update><tags>").append(c[3]).append("</tags></item>");
            }
            return xml.append("</items>").toString().getBytes(StandardCharsets.UTF_8);
        });
        StandInServer.route("open/api/getVideoList.php", (b, q) -> {
            List<Object> data = new ArrayList<>();
            if (num(q, "page", 1) == 1) {
                for (String singer : new String[]{"Singer A", "Singer B"}) {
                    String slug = singer.replace(' ', '-').toLowerCase();
                    data.add(map("name", singer + " live", "description", "A show", "pic", "", "bigpic", "", "topic", singer,
                            "remark", "", "hd", page("star/" + slug + "-hd.mp4"), "sd", page("star/" + slug + "-sd.mp4"),
                            "singer", singer, "publish_time", "2024-01-01", "mv_timelength", 180));
                }
            }
            return map("data", data, "status", 1);
        });
        StandInServer.route("index.php/PartnerJson/getMovies", (b, q) -> {
            if (failingWishPages.remove(num(q, "page", 1))) throw new IllegalStateException("busy");
            List<Object> data = new ArrayList<>();
            if (num(q, "page", 1) == 1) {
                for (int i = 1; i <= 2; i++) {
                    data.add(map("id", String.valueOf(i), "title", "Wish " + i, "url", page("wish/" + i + ".html"), "director", "",
                            "cid", "1", "pic", "", "content", "", "catename", "Film", "year", "2024"));
                }
            }
            return map("count", String.valueOf(data.size()), "data", data);
        });
    }
}
