// Stand-in server area: live TV and live pages. The live-TV service (channel/list, epg/current,
// epg/list, as the Retrofit ApiService asks), the app server's TV routes (categories, channel lists
// of a category, the home page's sections, collections, banned programmes, hit counts: TV/... and
// m/..., as MoboNetUtil.tv_* posts them), the live web pages (openapi/web_json/lives/), the online live categories
// (update/online_live.json) and a small HLS stream (stream/...) for the cloud player.
// Times are "yyyy-MM-dd HH:mm:ss" in the device's zone, as DateUtils reads them.
package standin.server;

import com.google.gson.JsonObject;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LiveRoutes {
    /** One channel: the service's id, the app server's id, title, category and its programme now. */
    public static final class Channel {
        public final long id;
        public final int tvId;
        public final String title, category, nowShowing;

        public Channel(long id, int tvId, String title, String category, String nowShowing) {
            this.id = id;
            this.tvId = tvId;
            this.title = title;
            this.category = category;
            this.nowShowing = nowShowing;
        }
    }

    /** The channels served; a test may empty or change it. */
    public static final List<Channel> channels = new CopyOnWriteArrayList<>();
    /** Collected app-server channel ids by user id. */
    public static final Map<String, Set<Integer>> collected = new ConcurrentHashMap<>();
    /** The bodies of the hit-count posts (channel and programme clicks), oldest first. */
    public static final List<String> hits = new CopyOnWriteArrayList<>();
    /** The live web pages served (live_name, path of web_url on this server, type, code). */
    public static final List<String[]> livePages = new CopyOnWriteArrayList<>();
    /** The online live categories served (liveName, type). */
    public static final List<String[]> onlineLive = new CopyOnWriteArrayList<>();
    /** The programme guide posted (m/getlive_guide/: live_name, live_guide, startTime, endTime), oldest first. */
    public static final List<Map<String, Object>> guide = new CopyOnWriteArrayList<>();
    /** The programmes on air last posted (TV/Live_list/: the same with tv_image). */
    public static final List<Map<String, Object>> onAir = new CopyOnWriteArrayList<>();
    /** The TV home page's sections (TV/homepage/: page_name, page_list); none by default, when it and its carousel answer nothing. */
    public static final List<Map<String, Object>> homePages = new CopyOnWriteArrayList<>();

    static {
        clear();
    }

    static void clear() {
        channels.clear();
        channels.add(new Channel(101, 1, "CCTV-1", "Central", "Evening News"));
        channels.add(new Channel(102, 2, "Hunan TV", "Satellite", "Happy Camp"));
        collected.clear();
        hits.clear();
        livePages.clear();
        livePages.add(new String[]{"Show", "/live/page/show", "web_view", "six_room"});
        livePages.add(new String[]{"Games", "/live/page/games", "web_view", "game"});
        livePages.add(new String[]{"App", "/live/page/app", "sdk", "kugou"});
        onlineLive.clear();
        onlineLive.add(new String[]{"Beauty", "kugou"});
        guide.clear();
        onAir.clear();
        homePages.clear();
    }

    static void register() {
        // the live-TV service
        StandInServer.route("channel/list", (b, q) -> {
            List<Object> data = new ArrayList<>();
            for (Channel c : channels) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("title", c.title);
                m.put("icon", base() + "/live/icon/" + c.id + ".png");
                m.put("type", 1);
                m.put("thumb_ott", base() + "/live/thumb/" + c.id + ".png");
                m.put("extern_url", playUrl(c));
                Map<String, Object> url = new LinkedHashMap<>();
                url.put("id", c.id * 10);
                url.put("url", playUrl(c));
                m.put("play_urls", List.of(url));
                data.add(m);
            }
            return Map.of("data", data);
        });
        StandInServer.route("epg/current", (b, q) -> {
            List<Object> data = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (String id : values(q, "stream_ids")) {
                Channel c = channel(id);
                if (c != null) data.add(epg(c.id, c.id * 100, c.nowShowing, now - 30 * 60000L, now + 30 * 60000L, 1));
            }
            return Map.of("data", data);
        });
        StandInServer.route("epg/list", (b, q) -> {
            Channel c = channel(StandInServer.param(q, "stream_id"));
            List<Object> data = new ArrayList<>();
            if (c == null) return Map.of("data", data);
            long now = System.currentTimeMillis();
            Calendar day = Calendar.getInstance();
            try {
                day.setTime(new SimpleDateFormat("yy-MM-dd", Locale.US).parse(StandInServer.param(q, "date")));
            } catch (Exception e) {
                return Map.of("data", data);
            }
            Calendar today = Calendar.getInstance();
            if (day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) && day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                data.add(epg(c.id, c.id * 100 - 1, "Morning Show", now - 150 * 60000L, now - 30 * 60000L, 0));
                data.add(epg(c.id, c.id * 100, c.nowShowing, now - 30 * 60000L, now + 30 * 60000L, 1));
                data.add(epg(c.id, c.id * 100 + 1, "Late Movie", now + 30 * 60000L, now + 150 * 60000L, 2));
            } else {
                long start = day.getTimeInMillis() + 20 * 3600000L;
                data.add(epg(c.id, c.id * 1000 + day.get(Calendar.DAY_OF_MONTH), "Night Drama", start, start + 3600000L, 0));
            }
            return Map.of("data", data);
        });

        // the app server's TV routes
        // true while the guide kept has, for every channel, a programme that has not ended
        StandInServer.route("TV/has_updated_tv_list/", (b, q) -> {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(System.currentTimeMillis());
            boolean updated = channels.stream().allMatch(c -> guide.stream().anyMatch(p -> c.title.equals(p.get("live_name"))
                    && String.valueOf(p.get("endTime")).compareTo(now) > 0));
            return "{\"ret\":true,\"data\":" + updated + "}";
        });
        StandInServer.route("m/live_guide/", (b, q) -> StandInServer.success(guide));
        StandInServer.route("m/getlive_guide/", (b, q) -> {
            guide.addAll(posted());
            return StandInServer.success(null);
        });
        StandInServer.route("TV/Live_list/", (b, q) -> {
            onAir.clear();
            onAir.addAll(posted());
            return StandInServer.success(null);
        });
        StandInServer.route("TV/tv_hits_count/", (b, q) -> hit());
        StandInServer.route("TV/guide_hits_count/", (b, q) -> hit());
        StandInServer.route("TV/category/", (b, q) -> {
            List<Object> data = new ArrayList<>();
            for (String name : categories()) data.add(Map.of("name", name, "code", name, "dataType", 0, "is_active", true));
            data.add(Map.of("name", "Collected", "code", "collected", "dataType", 1, "is_active", true));
            return StandInServer.success(data);
        });
        StandInServer.route("TV/categorylist/", (b, q) -> {
            String category = StandInServer.str(b, "category");
            List<Object> data = new ArrayList<>();
            for (Channel c : channels) {
                if (c.category.equals(category)) {
                    data.add(Map.of("tv_liveSource__id", c.tvId, "tv_liveSource__TV_name", c.title, "id", c.tvId, "is_active", true));
                }
            }
            return StandInServer.success(data);
        });
        StandInServer.route("m/collect_or_not/", (b, q) -> {
            UserInfoBean u = AccountRoutes.signedIn(b, "user_id");
            if (u == null) return AccountRoutes.expired();
            int tvId = Integer.parseInt(StandInServer.str(b, "tv_id"));
            int collect = b.get("is_collect").getAsInt();
            Set<Integer> ids = collected.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet());
            if (collect == 1) ids.add(tvId); else ids.remove(tvId);
            Map<String, Object> m = StandInServer.success(null);
            m.put("sso", 1);
            m.put("tv_id", tvId);
            m.put("is_collect", collect);
            return m;
        });
        StandInServer.route("m/tv_collect_list/", (b, q) -> {
            UserInfoBean u = AccountRoutes.signedIn(b, "user_id");
            if (u == null) return AccountRoutes.expired();
            List<Object> data = new ArrayList<>();
            for (Channel c : channels) {
                if (collected.getOrDefault(u.id, Set.of()).contains(c.tvId)) {
                    data.add(Map.of("id", c.tvId, "TV_name", c.title, "is_active", true));
                }
            }
            return StandInServer.success(data);
        });

        // the TV home page: every section, or the one whose page_name is posted; an empty carousel
        StandInServer.route("TV/homepage/", (b, q) -> {
            String name = StandInServer.str(b, "page_name");
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> p : homePages) {
                if (name == null || name.isEmpty() || name.equals(p.get("page_name"))) data.add(p);
            }
            return homePages.isEmpty() ? "" : Map.of("data", data);
        });
        StandInServer.route("TV/homeimageCarousel/", (b, q) -> homePages.isEmpty() ? "" : Map.of("data", List.of()));

        // live web pages and the online live categories
        StandInServer.route("openapi/web_json/lives/", (b, q) -> {
            List<Object> data = new ArrayList<>();
            for (String[] p : livePages) data.add(Map.of("live_name", p[0], "web_url", base() + p[1], "type", p[2], "code", p[3]));
            return Map.of("data", data);
        });
        StandInServer.route("update/online_live.json", (b, q) -> {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < onlineLive.size(); i++) {
                list.add(Map.of("liveName", onlineLive.get(i)[0], "type", onlineLive.get(i)[1], "id", i + 1, "isOpen", 1));
            }
            return Map.of("liveList", list);
        });

        // a two-second HLS stream: its playlist and one MPEG-TS segment holding a timed ID3 tag (a
        // stream any player can read without a codec)
        StandInServer.route("stream/cloud.m3u8", (b, q) -> ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\nsegment0.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        StandInServer.route("stream/segment0.ts", (b, q) -> {
            java.io.ByteArrayOutputStream ts = new java.io.ByteArrayOutputStream();
            // PAT: program 1 in PID 0x1000; PMT: one ID3 stream (type 0x15) in PID 0x100
            packet(ts, 0, section(0x00, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xF0, 0x00));
            packet(ts, 0x1000, section(0x02, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE1, 0x00, 0xF0, 0x00, 0x15, 0xE1, 0x00, 0xF0, 0x00));
            // a PES packet at time 0 with an empty ID3v2.4 tag
            packet(ts, 0x100, bytes(0x00, 0x00, 0x01, 0xBD, 0x00, 0x00, 0x84, 0x80, 0x05, 0x21, 0x00, 0x01, 0x00, 0x01,
                    'I', 'D', '3', 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00));
            return ts.toByteArray();
        });
    }

    /** One TS packet starting a payload unit, filled to 188 bytes by an adaptation field. */
    private static void packet(java.io.ByteArrayOutputStream out, int pid, byte[] payload) {
        int stuffing = 183 - payload.length;
        out.write(0x47);
        out.write(0x40 | (pid >> 8));
        out.write(pid & 0xFF);
        out.write(0x30);
        out.write(stuffing);
        out.write(0x00);
        for (int i = 1; i < stuffing; i++) out.write(0xFF);
        out.write(payload, 0, payload.length);
    }

    /** A PSI section (pointer field, table id, length, body, MPEG-2 CRC32). */
    private static byte[] section(int tableId, int... body) {
        int length = body.length + 4;
        byte[] s = new byte[3 + length];
        s[0] = (byte) tableId;
        s[1] = (byte) (0xB0 | (length >> 8));
        s[2] = (byte) length;
        for (int i = 0; i < body.length; i++) s[3 + i] = (byte) body[i];
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < 3 + body.length; i++) {
            crc ^= (s[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) s[s.length - 4 + i] = (byte) (crc >>> (24 - 8 * i));
        byte[] withPointer = new byte[s.length + 1];
        System.arraycopy(s, 0, withPointer, 1, s.length);
        return withPointer;
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    /** The play address of a channel on this server. */
    public static String playUrl(Channel c) {
        return base() + "/live/" + c.id + ".m3u8";
    }

    private static String base() {
        return System.getProperty(com.talrolio.android.nil.sec.utils.ServerOverride.PROPERTY);
    }

    private static Object hit() {
        hits.add(StandInServer.raw());
        return StandInServer.success(null);
    }

    /** The list the current request posts. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> posted() {
        return StandInServer.GSON.fromJson(StandInServer.raw(), List.class);
    }

    private static List<String> categories() {
        List<String> names = new ArrayList<>();
        for (Channel c : channels) if (!names.contains(c.category)) names.add(c.category);
        return names;
    }

    private static Channel channel(String id) {
        for (Channel c : channels) if (String.valueOf(c.id).equals(id)) return c;
        return null;
    }

    /** Every value of a repeated query parameter. */
    private static List<String> values(String query, String name) {
        List<String> out = new ArrayList<>();
        if (query == null) return out;
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) out.add(StandInServer.param(pair, name));
        }
        return out;
    }

    private static Map<String, Object> epg(long streamId, long id, String title, long start, long end, int status) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("stream_id", streamId);
        m.put("title", title);
        m.put("start", f.format(start));
        m.put("end", f.format(end));
        m.put("status", status);
        return m;
    }

    private LiveRoutes() {
    }
}
