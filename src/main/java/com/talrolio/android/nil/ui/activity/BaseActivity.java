package com.talrolio.android.nil.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.seldato.skin.manager.entity.DynamicAttr;
import cn.seldato.skin.manager.listener.IDynamicNewView;
import cn.seldato.skin.manager.listener.ISkinUpdate;
import cn.seldato.skin.manager.loader.SkinInflaterFactory;
import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.common.util.KeyInterface;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Base for plain activities. It wires up analytics, the skin manager and the status bar colour.
 * Subclasses get skin updates unless they turn them off with enableResponseOnSkinChanging.
 */
public class BaseActivity extends Activity implements KeyInterface, ISkinUpdate, IDynamicNewView {

    private boolean isResponseOnSkinChanging = true;

    public SkinInflaterFactory mSkinInflaterFactory;

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The activity is attached on every resume but detached only in onDestroy, so a paused
        // activity still gets onThemeUpdate.
        SkinManager.getInstance().attach(this);
        initStatusBarColor();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalDataLib.getInstance(this).activityCreate(this);
        SettingActivity.changeLanguageConfig(this);
        if (PlayerInfo.getPlayerInfo(this).isUniversal()) {
            // 启动推送
            try {
                // The push agent is looked up by name. If the class is absent, the exception is
                // only printed and the activity still starts.
                Class<?> cls = Class.forName("com.umeng.message.PushAgent");
                Method method_instance = cls.getMethod("getInstance", Context.class);
                // getInstance is static, so the receiver passed to invoke is ignored.
                Object pushAgent = method_instance.invoke(cls, this);
                Method method = cls.getMethod("onAppStart");
                method.invoke(pushAgent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set after super.onCreate but before any subclass calls setContentView. Views inflated
        // earlier are not tracked for skinning, and LayoutInflater accepts only one factory.
        mSkinInflaterFactory = new SkinInflaterFactory();
        getLayoutInflater().setFactory(mSkinInflaterFactory);
        initStatusBarColor();
    }

    public void initStatusBarColor() {
        // ActivityPlayerNormal keeps its own status bar and is never recoloured here.
        if (getClass() != ActivityPlayerNormal.class) {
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
                    // An out-of-range theme index leaves the status bar colour unchanged, although
                    // the flag is still added.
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

    protected void onDestroy() {
        super.onDestroy();
        // Any exception is discarded, so the steps after a failing one are skipped silently.
        try {
            LocalDataLib.getInstance(this).activityDestroy(this);
            SkinManager.getInstance().detach(this);
            mSkinInflaterFactory.clean();
        } catch (Exception e) {
        }
    }


    /**
     * Registers the view and then reskins every tracked view at once.
     */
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

    protected final void enableResponseOnSkinChanging(boolean enable) {
        isResponseOnSkinChanging = enable;
    }

    @Override
    public void onThemeUpdate() {
        // While disabled, skin changes are ignored and views keep their current skin.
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
