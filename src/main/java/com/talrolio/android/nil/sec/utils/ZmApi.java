package com.talrolio.android.nil.sec.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线字幕接口：按关键词搜索字幕，按字幕id下载字幕文件（压缩包或字幕文本）。
 * The subtitle server's address goes through the app's one server setting (ServerOverride);
 * search is GET {base}/search?q=..., answering a JSON array of {subtitle_id, subtitle_name};
 * download is GET {base}/download?id=...&name=..., answering the file's bytes.
 */
public class ZmApi {
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8090";
    private static final int TIMEOUT_MS = 15000;

    public static class VideoSubtitleList {
        public String subtitle_id;
        public String subtitle_name;

        @Override
        public String toString() {
            try {
                JSONObject o = new JSONObject();
                o.put("subtitle_id", subtitle_id);
                o.put("subtitle_name", subtitle_name);
                return o.toString();
            } catch (Exception e) {
                return "{}";
            }
        }
    }

    static String server() {
        return ServerOverride.url(DEFAULT_SERVER);
    }

    public static List<VideoSubtitleList> search(String q) throws Exception {
        byte[] body = get(server() + "/search?q=" + URLEncoder.encode(q == null ? "" : q, "UTF-8"));
        JSONArray array = new JSONArray(new String(body, "UTF-8"));
        List<VideoSubtitleList> list = new ArrayList<VideoSubtitleList>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            VideoSubtitleList item = new VideoSubtitleList();
            item.subtitle_id = o.optString("subtitle_id");
            item.subtitle_name = o.optString("subtitle_name");
            list.add(item);
        }
        return list;
    }

    public byte[] reqDownload(String subtitleId, String name) throws Exception {
        return get(server() + "/download?id=" + URLEncoder.encode(subtitleId == null ? "" : subtitleId, "UTF-8")
                + "&name=" + URLEncoder.encode(name == null ? "" : name, "UTF-8"));
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
