// Stand-in server area: the app's own ad and statistics server (sec.mobo_business: RemoteDataLib and
// RegisterDeviceAsyncTask) and the geoPlugin location lookup that registering asks first. It keeps in
// memory the devices registered, the start/exit records, ad displays and clicks and the custom events
// posted. The ad list (ad/get/) answers what `ads` holds, in the shape DataAdListResponse parses: each
// ad with its valid window ("yyyy-MM-dd HH:mm:ss"), districts and placement type, and an image served
// from here.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrolio.android.nil.sec.utils.ServerOverride;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class BusinessRoutes {
    /** The region the stand-in places every device in (DataDeviceRegisterResponse ids). */
    public static final int COUNTRY_ID = 250, PROVINCE_ID = 25084, CITY_ID = 2508401;

    /** What was sent, each request's query as name/value pairs, oldest first. */
    public static final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> startsAndExits = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> displays = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> clicks = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** Custom events posted all at once (events/clickmany/): {IMEI_id, d_v_id, data: [{event_key, duration, count}]}. */
    public static final List<JsonObject> eventBatches = new CopyOnWriteArrayList<>();

    /** The ad list's data (DataAdListResponse.AdData) that ad/get/ answers. */
    public static JsonObject ads = emptyAds();

    private BusinessRoutes() {
    }

    static void clear() {
        devices.clear();
        startsAndExits.clear();
        displays.clear();
        clicks.clear();
        events.clear();
        eventBatches.clear();
        ads = emptyAds();
    }

    /** No ads, and no ad SDK named for any build. */
    static JsonObject emptyAds() {
        JsonObject data = new JsonObject();
        for (String list : new String[]{"ad_boot_page", "ad_native", "ad_third_party_mall", "ad_float", "float_js_ad",
                "tv_list_native_ad", "tv_list_native_ad_big_image", "tv_interstitial_ad", "ad_image_carousel"}) {
            data.add(list, new JsonArray());
        }
        JsonObject state = new JsonObject();
        for (String build : new String[]{"universal", "x86", "noad", "noplug", "x86_noplug"}) {
            JsonObject type = new JsonObject();
            for (String place : new String[]{"ad_boot_page", "ad_native", "ad_banner", "ad_pause_player"}) {
                type.add(place, new JsonArray());
            }
            state.add(build, type);
        }
        data.add("ad_state", state);
        return data;
    }

    /**
     * Adds an own native ad for a placement ("folder_list_ad", "video_list_ad", "tv_list_ad"), valid
     * from fromDays to toDays days from now, for the given districts (comma-separated ids; null for everywhere: a native ad's district_ids is
     * then left out, as RemoteDataLib reads an empty text as district 0).
     */
    public static JsonObject addNativeAd(int id, String type, int fromDays, int toDays, String districts) {
        JsonObject ad = ad(id, fromDays, toDays, districts);
        ad.addProperty("ad_type", type);
        ad.addProperty("media_h_url", ad.get("media_url").getAsString());
        ad.addProperty("list_index", 0);
        ads.getAsJsonArray("ad_native").add(ad);
        return ad;
    }

    /** Adds a third-party mall ad (shown on the Me tab). */
    public static JsonObject addMallAd(int id, String title) {
        JsonObject ad = ad(id, -1, 30, null);
        ad.addProperty("title", title);
        ads.getAsJsonArray("ad_third_party_mall").add(ad);
        return ad;
    }

    private static JsonObject ad(int id, int fromDays, int toDays, String districts) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        String media = "ad/media/" + id + ".png";
        StandInServer.route(media, (b, q) -> png());
        JsonObject ad = new JsonObject();
        ad.addProperty("id", id);
        ad.addProperty("url", "https://shop.example/ad/" + id);
        ad.addProperty("media_url", System.getProperty(ServerOverride.PROPERTY) + "/" + media);
        ad.addProperty("media_tpye", "image");
        ad.addProperty("hash_media", "");
        ad.addProperty("duration", 5);
        ad.addProperty("valid_time_start", f.format(new Date(now + fromDays * 86400000L)));
        ad.addProperty("valid_time_end", f.format(new Date(now + toDays * 86400000L)));
        if (districts != null) ad.addProperty("district_ids", districts);
        return ad;
    }

    /** A small one-colour image. */
    private static byte[] png() {
        BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 4; y++) image.setRGB(x, y, 0x3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String name = pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair;
                m.put(name, StandInServer.param(query, name));
            }
        }
        return m;
    }

    private static final String OK = "{\"ret\":\"true\",\"error\":\"\"}";

    static void register() {
        // geoPlugin's answer for this machine
        StandInServer.route("json.gp", (b, q) -> "{\"geoplugin_status\":200,\"geoplugin_city\":\"Lyon\","
                + "\"geoplugin_region\":\"Auvergne-Rhone-Alpes\",\"geoplugin_countryName\":\"France\","
                + "\"geoplugin_countryCode\":\"FR\",\"geoplugin_latitude\":\"45.76\",\"geoplugin_longitude\":\"4.84\"}");
        StandInServer.route("system/registe/", (b, q) -> {
            Map<String, String> device = query(q);
            if (device.get("IMEI") == null || device.get("district") == null) return StandInServer.failure("no device");
            devices.add(device);
            JsonObject data = new JsonObject();
            data.addProperty("d_v_id", String.valueOf(700 + devices.size()));
            data.addProperty("IMEI_id", String.valueOf(900 + devices.size()));
            data.addProperty("country_id", COUNTRY_ID);
            data.addProperty("province_id", PROVINCE_ID);
            data.addProperty("city_id", CITY_ID);
            return "{\"ret\":\"true\",\"error\":\"\",\"data\":" + data + "}";
        });
        StandInServer.route("system/device/", (b, q) -> record(startsAndExits, q, "d_v_id"));
        StandInServer.route("ad/get/", (b, q) -> "{\"ret\":\"true\",\"error\":\"\",\"data\":" + ads + "}");
        StandInServer.route("ad/display/", (b, q) -> record(displays, q, "ad_id"));
        StandInServer.route("ad/click/", (b, q) -> record(clicks, q, "ad_id"));
        StandInServer.route("events/click/", (b, q) -> record(events, q, "event_key"));
        StandInServer.route("events/clickmany/", (b, q) -> {
            JsonObject batch = JsonParser.parseString(StandInServer.raw()).getAsJsonObject();
            if (!batch.has("data")) return StandInServer.failure("no events");
            eventBatches.add(batch);
            return OK;
        });
    }

    private static String record(List<Map<String, String>> list, String q, String required) {
        Map<String, String> sent = query(q);
        if (sent.get(required) == null) return "{\"ret\":\"false\",\"error\":\"no " + required + "\"}";
        list.add(sent);
        return OK;
    }
}
