package com.talrolio.android.nil.ui.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.seldato.skin.manager.entity.DynamicAttr;
import cn.seldato.skin.manager.listener.IDynamicNewView;
import cn.seldato.skin.manager.listener.ISkinUpdate;
import cn.seldato.skin.manager.loader.SkinInflaterFactory;
import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.common.util.KeyInterface;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Fragment-activity variant of the base activity. MainActivity gets a white status bar, and other
 * classes get the theme colour.
 */
public class BaseFragmentActivity extends FragmentActivity implements
        KeyInterface, ISkinUpdate, IDynamicNewView {

    private boolean isResponseOnSkinChanging = true;

    public SkinInflaterFactory mSkinInflaterFactory;

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        SkinManager.getInstance().attach(this);
        initStatusBarColor();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The colour is set before the skin factory exists. It only touches the window, not
        // inflated views.
        initStatusBarColor();
        LocalDataLib.getInstance(this).activityCreate(this);
        SettingActivity.changeLanguageConfig(this);

        mSkinInflaterFactory = new SkinInflaterFactory();
        // Must stay before any subclass setContentView, or those views are not skinned.
        getLayoutInflater().setFactory(mSkinInflaterFactory);
    }

    public void initStatusBarColor() {
        // LIGHT_STATUS_BAR needs API 23, hence the M check. On older levels MainActivity falls
        // through to the theme colour.
        if (getClass() == MainActivity.class && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            // This replaces all previous system UI visibility flags with just the light status bar
            // flag, giving dark icons on the white bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            int theme_index = LocalDataManager.getInstance(this).getDataGlobalSetting().getThemeIndex();
            boolean couldSkin = GlobalUtils.couldChangeSkin(this);
            if (couldSkin) {
                int theme_color_Id[] = {
                        com.talrolio.moboplayer_release.R.color.theme_color_default
                        , com.talrolio.moboplayer_release.R.color.theme_color_blue
                        , com.talrolio.moboplayer_release.R.color.theme_color_violet
                        , com.talrolio.moboplayer_release.R.color.theme_color_orange
                        , com.talrolio.moboplayer_release.R.color.theme_color_pink


                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // An out-of-range index leaves the colour unchanged.
                    if (theme_index >= 0 && theme_index < theme_color_Id.length) {
                        window.setStatusBarColor(getResources().getColor(theme_color_Id[theme_index]));
                    }

                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(com.talrolio.moboplayer_release.R.color.theme_color_default));
                }
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SettingActivity.changeLanguageConfig(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalDataLib.getInstance(this).activityDestroy(this);
        SkinManager.getInstance().detach(this);
        mSkinInflaterFactory.clean();
    }


    public void dynamicAddSkinEnableView(View view, String pDes, int pID) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view,
                pDes, pID);
        mSkinInflaterFactory.applySkin();
    }

    public void dynamicAddSkinEnableView(View view, List<DynamicAttr> pDas) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDas);
        mSkinInflaterFactory.applySkin();
    }

    public void dynamicInitSkinItem(View view, List<DynamicAttr> pDas) {
        mSkinInflaterFactory.initSkinItem(this, view,
                pDas).apply();
    }

    /**
     * Applies attributes to this view only; it is not registered for later skin changes.
     */
    public void dynamicInitSkinItem(View view, String pDes, int pID) {
        mSkinInflaterFactory.initSkinItem(this, view, pDes, pID).apply();
    }

    protected final void enableResponseOnSkinChanging(boolean enable) {
        isResponseOnSkinChanging = enable;
    }

    @Override
    public void onThemeUpdate() {
        if (!isResponseOnSkinChanging) {
            return;
        }
        mSkinInflaterFactory.applySkin();
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
    }
}
