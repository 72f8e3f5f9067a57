// Stand-in server area: the app's own ads (com.talrolio.ad). ad/index.php answers the ad list of a
// position (AdArrayData: ad_position, ad_type 1 image / 2 video, ad_array of AdData with image
// urls, click target and show/click count urls); ad/count records each show (type 0) and click
// (type 1); ad/banner.png is the image. ads maps a position to the ads it serves (none: an empty
// list).
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdRoutes {
    /** One ad: its id, name, click url, the app class (package, class) a click opens, and its style (AdData.ad_style: 1 banner, 4 video). */
    public static final class Ad {
        public final String id, name, clickUrl, pkg, cls;
        public final int style;

        public Ad(String id, String name, String clickUrl, String pkg, String cls) {
            this(id, name, clickUrl, pkg, cls, 1);
        }

        public Ad(String id, String name, String clickUrl, String pkg, String cls, int style) {
            this.id = id;
            this.name = name;
            this.clickUrl = clickUrl;
            this.pkg = pkg;
            this.cls = cls;
            this.style = style;
        }
    }

    public static final Map<Integer, List<Ad>> ads = new ConcurrentHashMap<>();
    /** The counts received, as "type ad_id" (type 0 a show, 1 a click), oldest first. */
    public static final List<String> counts = new CopyOnWriteArrayList<>();

    static void clear() {
        ads.clear();
        counts.clear();
    }

    static void register() {
        StandInServer.route("ad/index.php", (b, q) -> {
            String query = q != null ? q : StandInServer.raw();
            int position = Integer.parseInt(StandInServer.param(query, "ad_position"));
            String base = System.getProperty(com.talrolio.android.nil.sec.utils.ServerOverride.PROPERTY);
            List<Object> array = new ArrayList<>();
            List<Ad> served = ads.getOrDefault(position, List.of());
            for (Ad ad : served) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", ad.id);
                m.put("ad_name", ad.name);
                m.put("ad_click_url", ad.clickUrl);
                m.put("pkg_name", ad.pkg);
                m.put("class_name", ad.cls);
                m.put("ad_style", ad.style);
                String image = base + (ad.style == 4 ? "/stream/cloud.m3u8" : "/ad/banner.png");
                m.put("ad_url", List.of(Map.of("url_b", image, "url_m", image, "url_s", image)));
                m.put("ad_show_duration", 5);
                m.put("ad_show_language", 3);
                m.put("ad_show_net", 3);
                m.put("ad_account_url_array", List.of(Map.of("show_url", base + "/ad/count", "click_url", base + "/ad/count")));
                array.add(m);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("ad_position", position);
            answer.put("ad_type", !served.isEmpty() && served.get(0).style == 4 ? 2 : 1);
            answer.put("status", "1");
            answer.put("ad_array", array);
            return answer;
        });
        StandInServer.route("ad/count", (b, q) -> {
            counts.add(StandInServer.param(q, "type") + " " + StandInServer.param(q, "ad_id"));
            return StandInServer.success(null);
        });
        StandInServer.route("ad/banner.png", (b, q) -> png());
    }

    /** A 1x1 PNG. */
    private static byte[] png() {
        return java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    }

    private AdRoutes() {
    }
}
