package com.talrolio.android.nil.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.LayoutInflaterCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.seldato.skin.manager.entity.DynamicAttr;
import cn.seldato.skin.manager.listener.IDynamicNewView;
import cn.seldato.skin.manager.listener.ISkinUpdate;
import cn.seldato.skin.manager.loader.SkinInflaterFactory2;
import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * AppCompat variant of the base activity. It uses SkinInflaterFactory2 and always sets a status
 * bar colour.
 */
public class BaseAppCompatActivity extends AppCompatActivity implements ISkinUpdate, IDynamicNewView {
    private boolean isResponseOnSkinChanging = true;
    SkinInflaterFactory2 skinInflaterFactory2;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate. AppCompat installs its own inflater factory only when
        // none is set yet, so this order lets the skin factory take part in inflation.
        skinInflaterFactory2 = new SkinInflaterFactory2();
        LayoutInflaterCompat.setFactory(getLayoutInflater(), skinInflaterFactory2);
        super.onCreate(savedInstanceState);
        LocalDataLib.getInstance(this).activityCreate(this);
        SettingActivity.changeLanguageConfig(this);
        if (PlayerInfo.getPlayerInfo(this).isUniversal()) {
            // 启动推送
            try {
                Class<?> cls = Class.forName("com.umeng.message.PushAgent");
                Method method_instance = cls.getMethod("getInstance", Context.class);
                Object pushAgent = method_instance.invoke(cls, this);
                Method method = cls.getMethod("onAppStart");
                method.invoke(pushAgent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initStatusBarColor();
    }

    public void initStatusBarColor() {
        int theme_index = LocalDataManager.getInstance(this).getDataGlobalSetting().getThemeIndex();

        // The default colour is used when skinning is off or the theme index is out of range, e.g.
        // index 7 with five colours.
        int tempColorId = R.color.theme_color_default;
        if (GlobalUtils.couldChangeSkin(this)) {
            int theme_color_Id[] = {
                    R.color.theme_color_default
                    , R.color.theme_color_blue


                    , R.color.theme_color_violet


                    , R.color.theme_color_orange

                    , R.color.theme_color_pink

            };
            if (theme_index >= 0 && theme_index < theme_color_Id.length)
                tempColorId = theme_color_Id[theme_index];
        }
        // 21 is Lollipop, the first level with setStatusBarColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(tempColorId));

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
        // Unlike BaseActivity, nothing here is wrapped in try, so an exception from one step
        // propagates.
        LocalDataLib.getInstance(this).activityDestroy(this);
        SkinManager.getInstance().detach(this);
        skinInflaterFactory2.clean();
    }


    /**
     * Wraps the single attribute in a one-element list.
     */
    public void dynamicInitSkinItem(View view, DynamicAttr da) {
        List<DynamicAttr> pDas = new ArrayList<DynamicAttr>();
        pDas.add(da);
        dynamicInitSkinItem(view, pDas);
    }

    public void dynamicInitSkinItem(View view, List<DynamicAttr> pDas) {
        skinInflaterFactory2.initSkinItem(this, view,
                pDas).apply();
    }

    protected final void enableResponseOnSkinChanging(boolean enable) {
        isResponseOnSkinChanging = enable;
    }

    @Override
    public void onThemeUpdate() {
        if (!isResponseOnSkinChanging) {
            return;
        }
        skinInflaterFactory2.applySkin();
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        skinInflaterFactory2.dynamicAddSkinEnableView(this, view, pDAttrs);
    }
}
