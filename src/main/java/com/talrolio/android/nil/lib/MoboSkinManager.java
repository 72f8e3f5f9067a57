package com.talrolio.android.nil.lib;

import android.app.Activity;

import cn.seldato.skin.manager.config.SkinConfig;
import cn.seldato.skin.manager.listener.ILoaderListener;
import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.android.nil.ui.activity.BaseFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Maps theme indexes 1 to 4 to skin files under the user data folder and copies the bundled skin
 * out of the assets before it is loaded.
 */
public class MoboSkinManager {

    String[] skinPathArray = null;
    String[] skinNameArray = null;
    String skinRootPath = null;
    String skinBlue = null;
    String skinViolet = null;
    String skinOrange = null;
    String skinPink = null;


    public MoboSkinManager() {
        initSkin();
    }


    /**
     * Created on the first call; every later call returns that same object.
     */
    public static MoboSkinManager getInstance() {
        if (instance == null) {
            instance = new MoboSkinManager();
        }

        return instance;
    }

    private static MoboSkinManager instance;


    //获取指定主题的皮肤路径
    public String getSkinPathOf(int theme) {
        // Themes are 1-based (1 blue, 2 violet, 3 orange, 4 pink), so 0 or a negative value means
        // no skin and gives null.
        if (theme > 0) {
            return skinPathArray[theme - 1];
        }
        return null;
    }

    /**
     * Paths are built from Global.userDataRootPath as it is when this runs.
     */
    public void initSkin() {
        skinRootPath = Global.userDataRootPath + File.separator + "skin";
        skinBlue = skinRootPath + File.separator + "moboskin_blue.skin";
        skinViolet = skinRootPath + File.separator + "moboskin_violet.skin";
        skinOrange = skinRootPath + File.separator + "moboskin_orange.skin";
        skinPink = skinRootPath + File.separator + "moboskin_pink.skin";
        skinNameArray = new String[]{"moboskin_blue.skin", "moboskin_violet.skin", "moboskin_orange.skin", "moboskin_pink.skin"};
        skinPathArray = new String[]{skinBlue, skinViolet, skinOrange, skinPink};
    }


    public void loadSkin(final Activity activity) {


        //判断是否需要走内置包路径进行皮肤换肤；
        if (LocalDataManager.getInstance(activity).getDataGlobalSetting().getSkinPath() != null) {
            // Writes the bundled file for the saved theme index into the skin folder before the
            // load below reads the saved path.
            getInstance().loadSkin(activity, LocalDataManager.getInstance(activity).getDataGlobalSetting().getThemeIndex());
            SkinManager.getInstance().load(LocalDataManager.getInstance(activity).getDataGlobalSetting().getSkinPath(), new ILoaderListener() {

                @Override
                public void onSuccess() {
                    // The status bar is recolored only once the skin has loaded.
                    changeStatusColor(activity);

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailed() {

                }
            });
        } else {
            // With no saved skin path, the app goes back to the default theme.
            restoreSkin(activity);
        }

    }


    /**
     * Same 1-based index as getSkinPathOf; 0 or less copies nothing.
     */
    public void loadSkin(Activity activity, int index) {
        if (index > 0) {
            releaseSkin(skinRootPath, skinNameArray[index - 1], activity);
        }

    }


    /**
     * Only these three base activity types are recolored; any other activity is left as is.
     */
    public void changeStatusColor(Activity activity) {
        if (activity instanceof BaseActivity) {

            ((BaseActivity) activity).initStatusBarColor();

        } else if (activity instanceof BaseFragmentActivity) {

            ((BaseFragmentActivity) activity).initStatusBarColor();

        } else if (activity instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) activity).initStatusBarColor();
        }
    }

    public void restoreSkin(Activity activity) {
        String path = SkinConfig.getCustomSkinPath(activity);
        if (path != null) {
            // Already on the default skin marker, so there is nothing to restore.
            if (!path.equals("cn_seldato_skin_default")) {
                SkinManager.getInstance().restoreDefaultTheme();
            }
        }

        changeStatusColor(activity);
    }


    /**
     * Copies asset fileName to path/fileName, creating the folder and overwriting any file there.
     * Errors are only printed, so the caller cannot tell whether the copy happened.
     */
    void releaseSkin(String path, String fileName, Activity activity) {
        File filePath = new File(path);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File fileout = new File(path + File.separator + fileName);
        InputStream input = null;
        OutputStream output = null;
        try {
            input = activity.getResources().getAssets().open(fileName);
            if (input == null) {
                return;
            }
            output = new FileOutputStream(fileout);
            // Copies in 1000-byte chunks until read returns -1.
            byte[] buff = new byte[1000];
            int len;
            while ((len = input.read(buff)) != -1) {
                output.write(buff, 0, len);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
