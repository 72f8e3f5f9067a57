package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.seldato.skin.manager.listener.IDynamicNewView;
import cn.seldato.skin.manager.listener.ILoaderListener;
import cn.seldato.skin.manager.listener.ISkinUpdate;
import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.lib.MoboSkinManager;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogLoading;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Settings screen listing five skins: index 0 is the built-in default and 1 to 4 are loaded from
 * skin files. The field groups, the arrays built from them and the click mapping all share one
 * order: default, blue, violet, orange, pink.
 */
public class ThemeActivity extends BaseActivity implements ISkinUpdate, IDynamicNewView {
    View rootLayout;

    ImageView header_back;
    TextView header_title;

    LinearLayout theme_default;
    LinearLayout theme_blue;
    LinearLayout theme_violet;
    LinearLayout theme_orange;
    LinearLayout theme_pink;
    TextView theme_default_text;
    TextView theme_blue_text;
    TextView theme_violet_text;
    TextView theme_orange_text;
    TextView theme_pink_text;
    TextView theme_default_status;
    TextView theme_blue_status;
    TextView theme_violet_status;
    TextView theme_orange_status;
    TextView theme_pink_status;

    /**
     * These are placeholders that initViews replaces with the real views and colours.
     * changeThemeView indexes these arrays, so it must not run before initViews.
     */
    LinearLayout[] layoutArray = new LinearLayout[5];
    TextView[] themeTextArray = new TextView[5];
    TextView[] themeStatusArray = new TextView[5];
    int[] colorArray = new int[5];

    DataGlobalSetting dataGlobalSetting;

    UserInfoBean mUserInfoBean;

    DialogLoading dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfoBean = GlobalUtils.getUserInfo(this);
        setContentView(R.layout.activity_theme);
        // A fresh setting object is used when none is stored, so the rest of the screen can read
        // the theme index without a null check.
        dataGlobalSetting = LocalDataManager.getInstance(this).getDataGlobalSetting();
        if (dataGlobalSetting == null) {
            dataGlobalSetting = new DataGlobalSetting();
        }
        initViews();
        changeThemeView(dataGlobalSetting.getThemeIndex());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://登录
            case 111://兑换vip
                // Re-reads the user after login (request 1) or VIP redemption (request 111), the
                // two request codes this screen starts.
                mUserInfoBean = GlobalUtils.getUserInfo(this);
                break;
            default:
                throw new RuntimeException();
        }
    }

    void initViews() {
        rootLayout = findViewById(R.id.rootLayout);

        header_back = (ImageView) findViewById(R.id.header_back);
        header_title = (TextView) findViewById(R.id.header_title);

        theme_default = (LinearLayout) findViewById(R.id.theme_default);
        theme_blue = (LinearLayout) findViewById(R.id.theme_blue);
        theme_violet = (LinearLayout) findViewById(R.id.theme_violet);
        theme_orange = (LinearLayout) findViewById(R.id.theme_orange);
        theme_pink = (LinearLayout) findViewById(R.id.theme_pink);

        theme_default_text = (TextView) findViewById(R.id.theme_default_text);
        theme_blue_text = (TextView) findViewById(R.id.theme_blue_text);
        theme_violet_text = (TextView) findViewById(R.id.theme_violet_text);
        theme_orange_text = (TextView) findViewById(R.id.theme_orange_text);
        theme_pink_text = (TextView) findViewById(R.id.theme_pink_text);

        theme_default_status = (TextView) findViewById(R.id.theme_default_status);
        theme_blue_status = (TextView) findViewById(R.id.theme_blue_status);
        theme_violet_status = (TextView) findViewById(R.id.theme_violet_status);
        theme_orange_status = (TextView) findViewById(R.id.theme_orange_status);
        theme_pink_status = (TextView) findViewById(R.id.theme_pink_status);

        layoutArray = new LinearLayout[]{theme_default, theme_blue, theme_violet, theme_orange, theme_pink};
        themeTextArray = new TextView[]{theme_default_text, theme_blue_text, theme_violet_text, theme_orange_text, theme_pink_text};
        themeStatusArray = new TextView[]{theme_default_status, theme_blue_status, theme_violet_status, theme_orange_status, theme_pink_status};
        colorArray = new int[]{getResources().getColor(R.color.theme_color_default), getResources().getColor(R.color.theme_color_blue), getResources().getColor(R.color.theme_color_violet), getResources().getColor(R.color.theme_color_orange), getResources().getColor(R.color.theme_color_pink)};

        theme_default.setOnClickListener(onClickListener);
        theme_blue.setOnClickListener(onClickListener);
        theme_violet.setOnClickListener(onClickListener);
        theme_orange.setOnClickListener(onClickListener);
        theme_pink.setOnClickListener(onClickListener);

        header_back.setOnClickListener(onClickListener);
        // The trial prompt appears only for a logged-in non-VIP user who still has skin days left.
        // mUserInfoBean is non-null here because hasLogin checked it.
        if (hasLogin()) {
            if (GlobalUtils.isVip(this) || mUserInfoBean.skin_remaining_days > 0) {
                changeThemeView(dataGlobalSetting.getThemeIndex());
                if (!GlobalUtils.isVip(this) && mUserInfoBean.skin_remaining_days > 0) {
                    //试用
                    showDialogTrial();
                }
            } else {
                //没有权限换主题
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (header_back == view) {
                finish();
            } else if (view == theme_default) {
                // The indices passed to changeTheme match each row's position in layoutArray and
                // colorArray.
                changeTheme(0);
            } else if (view == theme_blue) {
                changeTheme(1);
            } else if (view == theme_violet) {
                changeTheme(2);
            } else if (view == theme_orange) {
                changeTheme(3);
            } else if (view == theme_pink) {
                changeTheme(4);
            }
        }
    };

    /**
     * Blocks a second skin load while one is pending. Every path through changeTheme sets this
     * back to true: at once for index 0, otherwise in onSuccess or onFailed.
     */
    boolean loadFinished = true;

    void changeTheme(final int index) {
        // A skin other than the default needs VIP or a trial: else ask to log in or to pay.
        if (index > 0 && !GlobalUtils.couldChangeSkin(this)) {
            if (hasLogin()) showDialogNoAuthority(); else showDialogNeedLogin();
            return;
        }
        if (!loadFinished) {
            return;
        }
        loadFinished = false;
        // The default theme needs no skin file, so it switches synchronously without the loading
        // dialog.
        if (index == 0) {
            SkinManager.getInstance().restoreDefaultTheme();
            changeThemeView(index);
            MoboSkinManager.getInstance().changeStatusColor(this);
            loadFinished = true;
            return;
        }
        dialogLoading = new DialogLoading(this);
        dialogLoading.setCancelable(true);
        dialogLoading.showDialog();
        final String path = MoboSkinManager.getInstance().getSkinPathOf(index);
        // Both the app's own skin manager and the library SkinManager are told about the new skin.
        // Only the library call reports back through the listener.
        MoboSkinManager.getInstance().loadSkin(this, index);
        SkinManager.getInstance().load(path, new ILoaderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // The selection and status bar colour change only once the skin file has loaded.
                // On failure the previously highlighted row stays as it was.
                changeThemeView(index);
                MoboSkinManager.getInstance().changeStatusColor(ThemeActivity.this);
                dialogLoading.dismiss();
                loadFinished = true;
            }

            @Override
            public void onFailed() {
                Toast.makeText(ThemeActivity.this, "主题更换失败", Toast.LENGTH_SHORT).show();
                dialogLoading.dismiss();
                loadFinished = true;
            }

        });
    }

    /**
     * Persists the choice, then highlights the chosen row in its theme colour and turns the other
     * rows black with their status hidden. An index of 0 or below stores a null skin path. An
     * index outside 0 to 4 leaves every row unhighlighted.
     */
    void changeThemeView(int index) {
        dataGlobalSetting.setThemeIndex(index);
        if (index > 0) {
            dataGlobalSetting.setSkinPath(MoboSkinManager.getInstance().getSkinPathOf(index));
        } else {
            dataGlobalSetting.setSkinPath(null);
        }
        for (int i = 0; i < 5; i++) {
            if (i == index) {
                themeTextArray[i].setTextColor(colorArray[i]);
                themeStatusArray[i].setVisibility(View.VISIBLE);
            } else {
                themeTextArray[i].setTextColor(getResources().getColor(R.color.black));
                themeStatusArray[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    boolean hasLogin() {
        // Logged in means a stored user whose login_state is exactly "1".
        return mUserInfoBean != null && mUserInfoBean.login_state.equals("1");
    }

    /**
     * 登录
     */
    void showDialogNeedLogin() {
        final DialogDelete dialogDelete = new DialogDelete(this);
        dialogDelete.setMessage(getString(R.string.me_theme_not_login_msg));
        dialogDelete.setButton1Title(getString(R.string.me_theme_not_login_but1));
        dialogDelete.setButton2Title(getString(R.string.me_theme_not_login_but2));
        dialogDelete.setDialogActionListener(new DialogLibBase.DialogActionListener() {
            @Override
            public void onAction(int type, int button, HashMap<String, Object> data) {
                switch (button) {
                    case 1:
                        Intent intent = new Intent(ThemeActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                        break;
                    case 2:
                        break;
                }
            }
        });
        dialogDelete.showDialog();
    }

    /**
     * 换肤需要vip
     */
    void showDialogNoAuthority() {
        final DialogDelete dialogDelete = new DialogDelete(this);
        dialogDelete.setMessage(getString(R.string.me_theme_no_authority_msg));
        dialogDelete.setButton1Title(getString(R.string.me_theme_no_authority_but1));
        dialogDelete.setButton2Title(getString(R.string.me_theme_no_authority_but2));
        dialogDelete.setDialogActionListener(new DialogLibBase.DialogActionListener() {
            @Override
            public void onAction(int type, int button, HashMap<String, Object> data) {
                switch (button) {
                    case 1:
                        showPopWindowForPay();
                        break;
                    case 2:
                        break;
                }
            }
        });
        dialogDelete.showDialog();
    }

    /**
     * 试用
     */
    void showDialogTrial() {
        // The day count is stored before the dialog is shown, so each count is announced only
        // once. A repeat call with the same count shows nothing.
        if (dataGlobalSetting.getSkinRemainingDays() != mUserInfoBean.skin_remaining_days) {
            dataGlobalSetting.setSkinRemainingDays(mUserInfoBean.skin_remaining_days);
            final DialogDelete dialogDelete = new DialogDelete(this);
            dialogDelete.setMessage(String.format(getString(R.string.me_theme_trial_msg), mUserInfoBean.skin_remaining_days));
            // The titles are crossed over from their resource names: button 1 carries the
            // trial_but2 text and opens the pay popup.
            dialogDelete.setButton1Title(getString(R.string.me_theme_trial_but2));
            dialogDelete.setButton2Title(getString(R.string.me_theme_trial_but1));
            dialogDelete.setDialogActionListener(new DialogLibBase.DialogActionListener() {
                @Override
                public void onAction(int type, int button, HashMap<String, Object> data) {
                    switch (button) {
                        case 1:
                            showPopWindowForPay();
                            break;
                        case 2:
                            break;
                    }
                }
            });
            dialogDelete.showDialog();
        }
    }

    //底部弹出兑换vip界面
    VIPSelectPopupWindows mBottomSelectPopupWindows;

    /**
     * Dims the activity to half opacity while the popup is open. The dismiss listener set below
     * restores full opacity.
     */
    void showPopWindowForPay() {
        mBottomSelectPopupWindows = new VIPSelectPopupWindows(this);
        mBottomSelectPopupWindows.setDataIntegralRuleBean(GlobalUtils.getDataIntegralRuleBean(this));
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(rootLayout);
        mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
        backgroundAlpha(0.5f);
    }

    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
        @Override
        public void onSelect(int index) {
            Intent intent = new Intent();
            // Request code 111 routes the result to onActivityResult, which re-reads the user.
            intent.setClassName(ThemeActivity.this, "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
            intent.putExtra("index", index);
            startActivityForResult(intent, 111);
        }
    };

    class PopupWindowDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1);
        }
    }

    /**
     * bgAlpha is a window opacity from 0 to 1. This screen passes 0.5 to dim and 1 to restore.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

}
