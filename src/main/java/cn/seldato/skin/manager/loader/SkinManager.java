package cn.seldato.skin.manager.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import cn.seldato.skin.manager.config.SkinConfig;
import cn.seldato.skin.manager.listener.ILoaderListener;
import cn.seldato.skin.manager.listener.ISkinUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a skin (an APK file holding resources under the app's resource names) and hands out its
 * colours and drawables, falling back to the app's own; tells the attached ISkinUpdate observers when
 * the skin changes.
 */
public class SkinManager {
    private static SkinManager instance;

    private final List<ISkinUpdate> skinObservers = new ArrayList<ISkinUpdate>();
    private Context context;
    private Resources mResources;
    private String skinPackageName;
    private boolean isDefaultSkin = true;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        mResources = null;
        isDefaultSkin = true;
    }

    public boolean isExternalSkin() {
        return !isDefaultSkin && mResources != null;
    }

    public void attach(ISkinUpdate observer) {
        if (!skinObservers.contains(observer)) {
            skinObservers.add(observer);
        }
    }

    public void detach(ISkinUpdate observer) {
        skinObservers.remove(observer);
    }

    public void notifySkinUpdate() {
        for (ISkinUpdate observer : new ArrayList<ISkinUpdate>(skinObservers)) {
            observer.onThemeUpdate();
        }
    }

    /**
     * Loads the saved skin, if one was saved.
     */
    public void load() {
        if (!SkinConfig.isDefaultSkin(context)) {
            load(SkinConfig.getCustomSkinPath(context), null);
        }
    }

    /**
     * Reads the skin file off the main thread; on success the path is saved and the observers are
     * told, then the listener.
     */
    public void load(final String skinPackagePath, final ILoaderListener callback) {
        if (callback != null) {
            callback.onStart();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                final Resources skinResources = loadResources(skinPackagePath);
                final PackageInfo info = skinResources == null ? null
                        : context.getPackageManager().getPackageArchiveInfo(skinPackagePath, PackageManager.GET_ACTIVITIES);
                main.post(new Runnable() {
                    public void run() {
                        if (skinResources == null || info == null) {
                            if (callback != null) {
                                callback.onFailed();
                            }
                            return;
                        }
                        skinPackageName = info.packageName;
                        mResources = skinResources;
                        isDefaultSkin = false;
                        SkinConfig.saveSkinPath(context, skinPackagePath);
                        notifySkinUpdate();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        }.start();
    }

    private Resources loadResources(String path) {
        try {
            if (path == null || !new File(path).exists()) {
                return null;
            }
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                return null;
            }
            AssetManager assetManager = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, path);
            Resources superRes = context.getResources();
            return new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Back to the app's own resources; the observers are told.
     */
    public void restoreDefaultTheme() {
        SkinConfig.saveSkinPath(context, SkinConfig.DEFALT_SKIN);
        isDefaultSkin = true;
        mResources = null;
        notifySkinUpdate();
    }

    /** The skin's resource id under the app resource's name and type, or 0. */
    private int skinIdOf(int resId) {
        if (!isExternalSkin()) {
            return 0;
        }
        Resources own = context.getResources();
        return mResources.getIdentifier(own.getResourceEntryName(resId), own.getResourceTypeName(resId), skinPackageName);
    }

    public int getColor(int resId) {
        int skinId = skinIdOf(resId);
        if (skinId != 0) {
            try {
                return mResources.getColor(skinId);
            } catch (Resources.NotFoundException e) {
            }
        }
        return context.getResources().getColor(resId);
    }

    public Drawable getDrawable(int resId) {
        int skinId = skinIdOf(resId);
        if (skinId != 0) {
            try {
                return mResources.getDrawable(skinId);
            } catch (Resources.NotFoundException e) {
            }
        }
        return context.getResources().getDrawable(resId);
    }

    public ColorStateList convertToColorStateList(int resId) {
        int skinId = skinIdOf(resId);
        if (skinId != 0) {
            try {
                return mResources.getColorStateList(skinId);
            } catch (Resources.NotFoundException e) {
            }
        }
        return context.getResources().getColorStateList(resId);
    }
}
