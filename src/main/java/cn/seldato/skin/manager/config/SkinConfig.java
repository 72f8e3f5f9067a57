package cn.seldato.skin.manager.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the path of the loaded skin file is kept. DEFALT_SKIN marks the app's own resources.
 */
public class SkinConfig {
    public static final String DEFALT_SKIN = "cn_seldato_skin_default";
    private static final String PREF_NAME = "cn_seldato_skin_pref";
    private static final String PREF_CUSTOM_SKIN_PATH = "cn_seldato_skin_custom_path";

    public static String getCustomSkinPath(Context context) {
        return prefs(context).getString(PREF_CUSTOM_SKIN_PATH, DEFALT_SKIN);
    }

    public static void saveSkinPath(Context context, String path) {
        prefs(context).edit().putString(PREF_CUSTOM_SKIN_PATH, path).apply();
    }

    public static boolean isDefaultSkin(Context context) {
        return DEFALT_SKIN.equals(getCustomSkinPath(context));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
