package com.talrolio.android.nil.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.Setting;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.RemoteDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.fragment.LocalFragment;
import com.talrolio.android.nil.ui.fragment.MeFragment;
import com.talrolio.android.nil.ui.fragment.NetFragment_new;
import com.talrolio.android.nil.ui.fragment.OnFragmentInteractionListener;
import com.talrolio.moboplayer_release.R;

/**
 * Main screen: the bottom tabs Local, Net and Me, each a fragment, and the left drawer. The tab
 * fragments talk to it through onIntentEvent.
 */
public class MainActivity extends BaseFragmentActivity implements OnFragmentInteractionListener {
    public static final int requestCode_help = 1001;
    public static final int requestCode_getLib = 1002;
    /**
     * Name of the native library being fetched by the welcome screen.
     */
    public static String libName;
    /**
     * Set once the user closes the floating ad; it stays closed for the rest of the process.
     */
    public static boolean hasFloatAdClosed = false;

    static final int TAB_LOCAL = 0;
    static final int TAB_NET = 1;
    static final int TAB_ME = 2;
    private static final String KEY_CURRENT_TAB = "KEY_CURRENT_TAB";

    DrawerLayout main_drawer_layout;
    LinearLayout main_bottom_tab;
    TextView[] tabViews;
    Fragment[] fragments;
    int currentTab = -1;
    boolean isEditMode = false;

    /**
     * Screen sizes and the other process-wide values the screens read.
     */
    public static void initGlobalSettings(Context context) {
        GlobalUtils.initVariables(context);
        Setting.loadSetting(context);
        if (context instanceof Activity) {
            Global.initSize((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGlobalSettings(this);
        setContentView(R.layout.activity_main_tab);
        main_drawer_layout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        main_bottom_tab = (LinearLayout) findViewById(R.id.main_bottom_tab);
        tabViews = new TextView[]{(TextView) findViewById(R.id.main_tab_local),
                (TextView) findViewById(R.id.main_tab_net), (TextView) findViewById(R.id.main_tab_me)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(onClickListener);
        }
        findViewById(R.id.main_drawer_setting).setOnClickListener(onClickListener);
        findViewById(R.id.main_drawer_history).setOnClickListener(onClickListener);
        findViewById(R.id.main_drawer_help).setOnClickListener(onClickListener);

        // After a restart the fragment manager has put the tabs back; they are found by tag.
        FragmentManager fm = getSupportFragmentManager();
        fragments = new Fragment[]{fm.findFragmentByTag("tab0"), fm.findFragmentByTag("tab1"), fm.findFragmentByTag("tab2")};
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                fragments[i] = i == TAB_LOCAL ? LocalFragment.newInstance("", "")
                        : i == TAB_NET ? NetFragment_new.newInstance("", "") : MeFragment.newInstance("", "");
                fragments[i].setUserVisibleHint(false);
                ft.add(R.id.main_content, fragments[i], "tab" + i);
            }
            ft.hide(fragments[i]);
        }
        ft.commitNow();
        refreshBottomTab();
        showTab(savedInstanceState == null ? TAB_LOCAL : savedInstanceState.getInt(KEY_CURRENT_TAB, TAB_LOCAL));
        // The app's own ads and statistics: the device registers once; later starts fetch the ad list.
        LocalDataLib data = LocalDataLib.getInstance(this);
        if (!data.checkHasRegistered(this)) {
            RemoteDataLib.getInstance(this).registerDevice(this);
        } else {
            RemoteDataLib.getInstance(this).getDataAdListResponse(data.getDeviceUuid(), String.valueOf(data.getD_v_id()), null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // What was counted while the app ran is posted when the main screen closes.
        RemoteDataLib.getInstance(this).postAllData(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    /**
     * Shows one tab's fragment and hides the others; the fragments learn it through
     * setUserVisibleHint, as in a pager.
     */
    void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
        }
        ft.commitNow();
        currentTab = index;
        for (int i = 0; i < fragments.length; i++) {
            if (i != index) {
                fragments[i].setUserVisibleHint(false);
            }
        }
        fragments[index].setUserVisibleHint(true);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
            tabViews[i].setTextColor(SkinManager.getInstance().getColor(i == index ? R.color.main_color : R.color.black));
        }
    }

    /**
     * The Net tab shows unless the user has hidden it (a VIP choice); if it was showing, Local
     * takes its place.
     */
    void refreshBottomTab() {
        boolean showNet = GlobalUtils.isShowNet(this);
        tabViews[TAB_NET].setVisibility(showNet ? View.VISIBLE : View.GONE);
        if (!showNet && currentTab == TAB_NET) {
            showTab(TAB_LOCAL);
        }
    }

    @Override
    public Intent onIntentEvent(Intent it) {
        String action = it.getAction();
        if (ACTION_MAIN_LOCAL_EDIT.equals(action)) {
            isEditMode = it.getBooleanExtra(KEY_IS_EDIT_MODE, false);
            // A fragment that manages the bottom bar follows up with its own display/hide action.
            if (!it.getBooleanExtra(EXTRA_BOTTOM_BAR_MANAGED_BY_FRAGMENT, false)) {
                main_bottom_tab.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            }
        } else if (ACTION_DISPLAY_BOTTOM_TAB.equals(action)) {
            main_bottom_tab.setVisibility(View.VISIBLE);
        } else if (ACTION_HIDDEN_BOTTOM_TAB.equals(action)) {
            main_bottom_tab.setVisibility(View.GONE);
        } else if (ACTION_LEFT_DRAWER.equals(action)) {
            main_drawer_layout.openDrawer(GravityCompat.START);
        } else if (ACTION_REFRESH_BOTTOM_TAB.equals(action)) {
            refreshBottomTab();
        }
        return it;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.main_tab_local) {
                showTab(TAB_LOCAL);
            } else if (id == R.id.main_tab_net) {
                showTab(TAB_NET);
            } else if (id == R.id.main_tab_me) {
                showTab(TAB_ME);
            } else {
                main_drawer_layout.closeDrawer(GravityCompat.START);
                if (id == R.id.main_drawer_setting) {
                    startActivity(new Intent(MainActivity.this, SettingActivity.class));
                } else if (id == R.id.main_drawer_history) {
                    startActivity(new Intent(MainActivity.this, LocalHistoryActivity.class));
                } else if (id == R.id.main_drawer_help) {
                    startActivity(new Intent(MainActivity.this, FAQNewActivity.class));
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (main_drawer_layout.isDrawerOpen(GravityCompat.START)) {
            main_drawer_layout.closeDrawer(GravityCompat.START);
            return;
        }
        // The Local tab first goes up its own folder levels.
        if (currentTab == TAB_LOCAL && ((LocalFragment) fragments[TAB_LOCAL]).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
