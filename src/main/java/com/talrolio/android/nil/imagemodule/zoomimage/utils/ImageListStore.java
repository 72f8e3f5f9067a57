package com.talrolio.android.nil.imagemodule.zoomimage.utils;

import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is a static in-process map that passes image lists by a random UUID key. Entries stay until
 * take or clear removes them.
 */
public class ImageListStore {
    private static final Map<String, List<FileInfoImg>> MAP = new ConcurrentHashMap<>();

    public static String put(List<FileInfoImg> list) {
        String key = UUID.randomUUID().toString();
        MAP.put(key, list);
        return key;
    }

    public static List<FileInfoImg> get(String key) {
        return MAP.get(key);
    }

    public static void clear() {
        MAP.clear();
    }
    /**
     * Unlike get, this removes the entry. It returns null for an unknown or already taken key.
     */
    public static List<FileInfoImg> take(String key) {
        return MAP.remove(key);
    }


}
