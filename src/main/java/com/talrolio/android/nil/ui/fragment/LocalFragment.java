package com.talrolio.android.nil.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.seldato.skin.manager.loader.SkinManager;

import com.talrolio.android.nil.MoboPreferences;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.ui.activity.FAQNewActivity;
import com.talrolio.android.nil.ui.activity.SearchActivity;
import com.talrolio.android.nil.ui.adapter.MyViewPagerAdapter;
import com.talrolio.android.nil.ui.view.RequestPermissionDialog;
import com.talrolio.moboplayer_release.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Map;

public class LocalFragment extends BaseFragment {
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LocalFragment.
     */
    public static LocalFragment newInstance(String param1, String param2) {
        LocalFragment fragment = new LocalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    DataSetting dataSetting;
    TabLayout header_tab;
    int scanTypeIndex = 0;
    LinearLayout rootLayout = null;
    ArrayList<Fragment> fragmentList = new ArrayList<>();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int PAGE_LOCAL = 0;
    private static final int PAGE_PLAY_LIST = 1;

    private static final String STATE_TITLE_BAR_VISIBLE_LOCAL = "STATE_TITLE_BAR_VISIBLE_LOCAL";
    private static final String STATE_TITLE_BAR_VISIBLE_PLAY_LIST = "STATE_TITLE_BAR_VISIBLE_PLAY_LIST";
    private static final String STATE_BACK_VISIBLE_LOCAL = "STATE_BACK_VISIBLE_LOCAL";
    private static final String STATE_BACK_VISIBLE_PLAY_LIST = "STATE_BACK_VISIBLE_PLAY_LIST";
    private static final String STATE_BOTTOM_BAR_VISIBLE_LOCAL = "STATE_BOTTOM_BAR_VISIBLE_LOCAL";
    private static final String STATE_BOTTOM_BAR_VISIBLE_PLAY_LIST = "STATE_BOTTOM_BAR_VISIBLE_PLAY_LIST";
    private static final String STATE_EDIT_MODE_LOCAL = "STATE_EDIT_MODE_LOCAL";
    private static final String STATE_EDIT_MODE_PLAY_LIST = "STATE_EDIT_MODE_PLAY_LIST";
    private static final String STATE_TITLE_LOCAL = "STATE_TITLE_LOCAL";
    private static final String STATE_TITLE_PLAY_LIST = "STATE_TITLE_PLAY_LIST";

    private String mParam1;
    private String mParam2;

    ViewPager view_pager;
    public LocalFolderAndVideoFragment localFolderAndVideoFragment;
    PlayListFragment playListFragment;
    LocalDataManager localDataManager;
    View title_bar;
    ImageView recentlyDeleted;
    ImageView search;
    ImageView help;
    ImageView back;
    TextView title;
    boolean isTitleBarVisibleForLocal = true;
    boolean isTitleBarVisibleForPlayList = true;
    boolean isBackVisibleForLocal = false;
    boolean isBackVisibleForPlayList = false;
    boolean isBottomBarVisibleForLocal = true;
    boolean isBottomBarVisibleForPlayList = true;
    boolean isEditModeForLocal = false;
    boolean isEditModeForPlayList = false;
    String currentLocalTitle = "";
    String currentPlayListTitle = "";
    boolean hasEncryptFileChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        localDataManager = LocalDataManager.getInstance(getActivity());
        dataSetting = localDataManager.getSetting();
        this.scanTypeIndex = dataSetting.getScanTypeSettingIndex();
        // Defaults here must match the field initializers, so a missing key behaves like a first
        // start.
        if (savedInstanceState != null) {
            isTitleBarVisibleForLocal = savedInstanceState.getBoolean(STATE_TITLE_BAR_VISIBLE_LOCAL, true);
            isTitleBarVisibleForPlayList = savedInstanceState.getBoolean(STATE_TITLE_BAR_VISIBLE_PLAY_LIST, true);
            isBackVisibleForLocal = savedInstanceState.getBoolean(STATE_BACK_VISIBLE_LOCAL, false);
            isBackVisibleForPlayList = savedInstanceState.getBoolean(STATE_BACK_VISIBLE_PLAY_LIST, false);
            isBottomBarVisibleForLocal = savedInstanceState.getBoolean(STATE_BOTTOM_BAR_VISIBLE_LOCAL, true);
            isBottomBarVisibleForPlayList = savedInstanceState.getBoolean(STATE_BOTTOM_BAR_VISIBLE_PLAY_LIST, true);
            isEditModeForLocal = savedInstanceState.getBoolean(STATE_EDIT_MODE_LOCAL, false);
            isEditModeForPlayList = savedInstanceState.getBoolean(STATE_EDIT_MODE_PLAY_LIST, false);
            currentLocalTitle = savedInstanceState.getString(STATE_TITLE_LOCAL, "");
            currentPlayListTitle = savedInstanceState.getString(STATE_TITLE_PLAY_LIST, "");
        }
        // Result true hides the card. Otherwise the card is shown with the request text, and its
        // button reopens this dialog.
        this.requestPermissionDialog = new RequestPermissionDialog(this, new RequestPermissionDialog.OnPermissionResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result)
                    permissionCardLayout.setVisibility(View.GONE);
                else {
                    permissionText.setText(getContext().getText(R.string.grant_album_permission));
                    permissionButton.setText(getContext().getText(R.string.request));
                    permissionCardLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootLayout == null) {
            String[] strings = {getString(R.string.local_title_folder),
                    getString(R.string.local_title_playlist)};
            rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_local, container, false);
            view_pager = rootLayout.findViewById(R.id.view_pager);
            // Tags are the pager id plus the page index, so after recreation the child fragments
            // restored by the child fragment manager are found again and reused rather than
            // created a second time. The same tags are handed to the adapter below.
            String localTag = view_pager.getId() + "0";
            String playListTag = view_pager.getId() + "1";
            Fragment localFragment = getChildFragmentManager().findFragmentByTag(localTag);
            Fragment playListFragment = getChildFragmentManager().findFragmentByTag(playListTag);
            localFolderAndVideoFragment = localFragment instanceof LocalFolderAndVideoFragment
                    ? (LocalFolderAndVideoFragment) localFragment
                    : LocalFolderAndVideoFragment.newInstance(null, null);
            this.playListFragment = playListFragment instanceof PlayListFragment
                    ? (PlayListFragment) playListFragment
                    : PlayListFragment.newInstance(null, null);
            localFolderAndVideoFragment.setStatusChangedListener(statusChangedListener);
            this.playListFragment.setStatusChangedListener(statusChangedListener2);

            // Cleared first so that a rebuild after onDestroyView leaves exactly two entries.
            // Index 0 is the local page and index 1 the play list, matching PAGE_LOCAL and
            // PAGE_PLAY_LIST.
            fragmentList.clear();
            fragmentList.add(localFolderAndVideoFragment);
            fragmentList.add(this.playListFragment);

            ArrayList<String> viewTagList = new ArrayList<>();
            viewTagList.add(localTag);
            viewTagList.add(playListTag);
            MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(),
                    fragmentList, strings, viewTagList);
            view_pager.setAdapter(myViewPagerAdapter);

            title_bar = rootLayout.findViewById(R.id.title_bar);
            back = rootLayout.findViewById(R.id.back);
            title = rootLayout.findViewById(R.id.title);
            recentlyDeleted = rootLayout.findViewById(R.id.recently_deleted);
            help = rootLayout.findViewById(R.id.help);
            search = rootLayout.findViewById(R.id.search);

            header_tab = rootLayout.findViewById(R.id.header_tab);

            header_tab.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.main_color));
            header_tab.setTabTextColors(SkinManager.getInstance().getColor(R.color.black), SkinManager.getInstance().getColor(R.color.main_color));

            rootLayout.findViewById(R.id.menu).setOnClickListener(onClickListener);
            recentlyDeleted.setOnClickListener(onClickListener);
            search.setOnClickListener(onClickListener);
            header_tab.setupWithViewPager(view_pager);
            header_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getPosition() == PAGE_LOCAL) {
                        UmengCustomEventStatistics.postEvent(getActivity(), "action_folder_click");
                    } else if (tab.getPosition() == PAGE_PLAY_LIST) {
                        UmengCustomEventStatistics.postEvent(getActivity(), "action_playlist_click");
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            back.setOnClickListener(onClickListener);
            help.setOnClickListener(onClickListener);
            view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().setLocalTabIndex(i);
                    // State for both pages is kept separately and only the current page's state is
                    // rendered, so switching pages re-applies the stored flags.
                    renderActiveTitleBar();
                    renderActiveEditMode();
                    renderActiveBottomBar();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // Restores the last tab the user chose. The pager already starts at 0, so only a
            // non-zero index needs a jump. The page change listener is registered above, so
            // onPageSelected also runs for this jump.
            if (LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().getLocalTabIndex() != 0) {
                view_pager.setCurrentItem(LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().getLocalTabIndex());
            }
            permissionCardLayout = rootLayout.findViewById(R.id.fragment_local_storage_permission_card_layout);
            permissionButton = rootLayout.findViewById(R.id.fragment_local_storage_permission_button);
            permissionText = rootLayout.findViewById(R.id.fragment_local_storage_permission_text);

            // Hidden by default. checkPermission only shows the card the first time it finds
            // access missing.
            permissionCardLayout.setVisibility(View.GONE);

            permissionButton.setOnClickListener(view -> {
                requestPermissionDialog.showDialog();
            });

            checkPermission();
            renderActiveTitleBar();
            renderActiveEditMode();
            renderActiveBottomBar();
        }
        return rootLayout;
    }

    private void onPermissionResult(Map<String, Boolean> result) {
        checkPermission();
    }

    private CardView permissionCardLayout;
    private Button permissionButton;
    private TextView permissionText;

    private RequestPermissionDialog requestPermissionDialog;

    // Shows the permission card, and the request dialog once, while storage access is missing.
    private void checkPermission() {
        // On R and above, all-files access is the only check made. Below R, both read and write
        // storage permissions must be granted, or the case counts as missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// Android 11 (R) and above
            if (Environment.isExternalStorageManager()) {
                // Permission is granted.
                permissionCardLayout.setVisibility(View.GONE);
            } else {
                if (!MoboPreferences.getInstance(getActivity()).hasRequestOverlayAgreement()) {
                    requestPermissionDialog.showDialog();
                    permissionText.setText(getContext().getText(R.string.grant_album_permission));
                    permissionButton.setText(getContext().getText(R.string.request));
                    permissionCardLayout.setVisibility(View.VISIBLE);
                    MoboPreferences.getInstance(getActivity()).setRequestOverlayAgreement(true);
                }
            }
        } else {
            int result = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!(result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED)) {
                if (!MoboPreferences.getInstance(getActivity()).hasRequestOverlayAgreement()) {
                    requestPermissionDialog.showDialog();
                    permissionText.setText(getContext().getText(R.string.grant_album_permission));
                    permissionButton.setText(getContext().getText(R.string.request));
                    permissionCardLayout.setVisibility(View.VISIBLE);
                    MoboPreferences.getInstance(getActivity()).setRequestOverlayAgreement(true);
                }
            } else {
                permissionCardLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // view_pager is null before onCreateView and after onDestroyView. In those states no child
        // is forwarded to.
        if (view_pager != null) {
            if (scanTypeIndex != dataSetting.getScanTypeSettingIndex()) {
                scanTypeIndex = dataSetting.getScanTypeSettingIndex();
            }
            // Visibility is forwarded only to the child on the current page.
            if (view_pager.getCurrentItem() == PAGE_LOCAL) {
                localFolderAndVideoFragment.setUserVisibleHint(isVisibleToUser);
                // The reload is deferred until the local page is current while this fragment's
                // visibility changes. The flag is set by the play list's onEncryptFileChanged and
                // cleared only here.
                if (hasEncryptFileChanged) {
                    localFolderAndVideoFragment.reloadData();
                }
                hasEncryptFileChanged = false;
            } else if (view_pager.getCurrentItem() == PAGE_PLAY_LIST) {
                playListFragment.setUserVisibleHint(isVisibleToUser);
            }
        }
        // The else branch also runs when visible but not yet created. The inner check then sends
        // nothing.
        if (isVisibleToUser && header_tab != null) {
            header_tab.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.main_color));
            header_tab.setTabTextColors(SkinManager.getInstance().getColor(R.color.black), SkinManager.getInstance().getColor(R.color.main_color));
            renderActiveTitleBar();
            renderActiveEditMode();
            renderActiveBottomBar();
        } else {
            if (!isVisibleToUser && mListener != null) {
                // On hiding, the host is told to leave edit mode and show the bottom tab again,
                // regardless of either page's stored state.
                Intent intent = new Intent("ACTION_MAIN_LOCAL_EDIT");
                intent.putExtra("KEY_IS_EDIT_MODE", false);
                intent.putExtra("EXTRA_BOTTOM_BAR_MANAGED_BY_FRAGMENT", true);
                mListener.onIntentEvent(intent);
                mListener.onIntentEvent(new Intent("ACTION_DISPLAY_BOTTOM_TAB"));
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (back == view) {
                if (view_pager.getCurrentItem() == PAGE_LOCAL) {
                    localFolderAndVideoFragment.toUpperLevel();
                } else if (view_pager.getCurrentItem() == PAGE_PLAY_LIST) {
                    // On the play list page, back goes through onBackPressed, which sends
                    // KEYCODE_BACK to the play list.
                    onBackPressed();
                }
            } else if (view == recentlyDeleted) {
                localFolderAndVideoFragment.openRecentlyDeleted();
            } else if (view == search) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            } else if (view.getId() == R.id.menu) {
                if (view_pager.getCurrentItem() == PAGE_LOCAL) {
                    localFolderAndVideoFragment.onMenuClicked(view);
                } else if (view_pager.getCurrentItem() == PAGE_PLAY_LIST) {
                    playListFragment.onMenuClicked(view);
                }
            } else if (view == help) {
                Intent intent = new Intent(getActivity(), FAQNewActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Each callback stores its page's state first and renders it only if that page is current.
     * Otherwise onPageSelected applies it on the next switch.
     */
    LocalFolderAndVideoFragment.StatusChangedListener statusChangedListener = new LocalFolderAndVideoFragment.StatusChangedListener() {
        @Override
        public void changeStatusOfTitle(boolean isNotHomeNode, String title) {
            isBackVisibleForLocal = isNotHomeNode;
            currentLocalTitle = title;
            if (isCurrentPage(PAGE_LOCAL)) {
                renderActiveTitleBar();
            }
        }

        @Override
        public void changeStatusOfToolsBar(boolean isInNodeToolsBarMode) {
            // The tools-bar flag is stored as the local page's title bar visibility.
            isTitleBarVisibleForLocal = isInNodeToolsBarMode;
            if (isCurrentPage(PAGE_LOCAL)) {
                renderActiveTitleBar();
            }
        }

        @Override
        public void changeStatusOfBottomBar(boolean isBottomBarCheckedMode) {
            isBottomBarVisibleForLocal = isBottomBarCheckedMode;
            if (isCurrentPage(PAGE_LOCAL)) {
                renderActiveBottomBar();
            }
        }

        @Override
        public void changeStatusOfEditMode(boolean isCheckedMode) {
            isEditModeForLocal = isCheckedMode;
            if (isCurrentPage(PAGE_LOCAL)) {
                renderActiveEditMode();
                renderActiveBottomBar();
            }
        }

        @Override
        public void addedToPlaylist() {
            // Switches to the play list page, index 1.
            view_pager.setCurrentItem(PAGE_PLAY_LIST);
        }
    };

    PlayListFragment.StatusChangedListener statusChangedListener2 = new PlayListFragment.StatusChangedListener() {
        @Override
        public void changeStatusOfTitle(boolean isNotHomeNode, String title) {
            // The play list callbacks mirror the local ones. They also carry onEncryptFileChanged,
            // which only marks a reload for the local page.
            Log.d("statusChangedListener", "changeStatusOfTitle2 " + isNotHomeNode + " " + title);
            isBackVisibleForPlayList = isNotHomeNode;
            currentPlayListTitle = title;
            if (isCurrentPage(PAGE_PLAY_LIST)) {
                renderActiveTitleBar();
            }
        }

        @Override
        public void onEncryptFileChanged() {
            hasEncryptFileChanged = true;
        }

        @Override
        public void changeStatusOfToolsBar(boolean isInNodeToolsBarMode) {
            isTitleBarVisibleForPlayList = isInNodeToolsBarMode;
            if (isCurrentPage(PAGE_PLAY_LIST)) {
                renderActiveTitleBar();
            }
        }

        @Override
        public void changeStatusOfBottomBar(boolean isBottomBarCheckedMode) {
            isBottomBarVisibleForPlayList = isBottomBarCheckedMode;
            if (isCurrentPage(PAGE_PLAY_LIST)) {
                renderActiveBottomBar();
            }
        }

        @Override
        public void changeStatusOfEditMode(boolean isCheckedMode) {
            isEditModeForPlayList = isCheckedMode;
            if (isCurrentPage(PAGE_PLAY_LIST)) {
                renderActiveEditMode();
                renderActiveBottomBar();
            }
        }
    };

    /**
     * Returns false while views are destroyed, so status callbacks arriving then only update the
     * stored state.
     */
    private boolean isCurrentPage(int page) {
        return view_pager != null && view_pager.getCurrentItem() == page;
    }

    /**
     * Any page other than PAGE_LOCAL reads the play list state. When the title bar is hidden, the
     * method returns before touching help, back, title or tabs.
     */
    private void renderActiveTitleBar() {
        if (view_pager == null || title_bar == null) {
            return;
        }
        int currentItem = view_pager.getCurrentItem();
        boolean isLocalTabActive = currentItem == PAGE_LOCAL;
        boolean isTitleBarVisible = isLocalTabActive ? isTitleBarVisibleForLocal : isTitleBarVisibleForPlayList;
        boolean isBackVisible = isLocalTabActive ? isBackVisibleForLocal : isBackVisibleForPlayList;
        String currentTitle = isLocalTabActive ? currentLocalTitle : currentPlayListTitle;

        title_bar.setVisibility(isTitleBarVisible ? View.VISIBLE : View.GONE);
        if (!isTitleBarVisible) {
            return;
        }

        help.setVisibility(View.VISIBLE);
        title.setText(currentTitle);
        // Back and title are shown together, and the tab strip takes their place at the home node,
        // so the two are never visible at once.
        back.setVisibility(isBackVisible ? View.VISIBLE : View.GONE);
        title.setVisibility(isBackVisible ? View.VISIBLE : View.GONE);
        header_tab.setVisibility(isBackVisible ? View.GONE : View.VISIBLE);
    }

    private void renderActiveBottomBar() {
        // Returns while the fragment is not visible to the user, so a hidden fragment never drives
        // the host's bottom tab.
        if (view_pager == null || mListener == null || !getUserVisibleHint()) {
            return;
        }
        boolean isBottomBarVisible = view_pager.getCurrentItem() == PAGE_LOCAL
                ? isBottomBarVisibleForLocal
                : isBottomBarVisibleForPlayList;
        boolean isEditMode = view_pager.getCurrentItem() == PAGE_LOCAL
                ? isEditModeForLocal
                : isEditModeForPlayList;
        // The bottom tab is shown only when the page allows it and is not in edit mode. For
        // example, local page visible=true with edit=true gives ACTION_HIDDEN_BOTTOM_TAB.
        String action = isBottomBarVisible && !isEditMode
                ? "ACTION_DISPLAY_BOTTOM_TAB"
                : "ACTION_HIDDEN_BOTTOM_TAB";
        Intent intent = new Intent(action);
        mListener.onIntentEvent(intent);
    }

    private void renderActiveEditMode() {
        // Same guard as renderActiveBottomBar. Callers send the edit-mode intent before the
        // bottom-bar intent, so the bottom-bar decision is always the last one the listener
        // receives.
        if (view_pager == null || mListener == null || !getUserVisibleHint()) {
            return;
        }
        boolean isEditMode = view_pager.getCurrentItem() == PAGE_LOCAL
                ? isEditModeForLocal
                : isEditModeForPlayList;
        Intent intent = new Intent("ACTION_MAIN_LOCAL_EDIT");
        intent.putExtra("KEY_IS_EDIT_MODE", isEditMode);
        intent.putExtra("EXTRA_BOTTOM_BAR_MANAGED_BY_FRAGMENT", true);
        mListener.onIntentEvent(intent);
    }

    /**
     * Returns the child's answer on whether back was consumed. Any other page index returns false.
     */
    public boolean onBackPressed() {
        if (view_pager.getCurrentItem() == PAGE_LOCAL) {
            return localFolderAndVideoFragment.toUpperLevel();
        } else if (view_pager.getCurrentItem() == PAGE_PLAY_LIST) {
            return playListFragment.onKeyDown(KeyEvent.KEYCODE_BACK);
        }
        return false;
    }

    /**
     * Only the current page's child enters or leaves edit mode.
     */
    public void changeMode(boolean isEditMode) {
        if (view_pager.getCurrentItem() == PAGE_LOCAL) {
            localFolderAndVideoFragment.changeMode(isEditMode);
        } else if (view_pager.getCurrentItem() == PAGE_PLAY_LIST) {
            playListFragment.changeMode(isEditMode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate. Titles are saved alongside the flags so the
        // title bar is restored even before the children report again.
        outState.putBoolean(STATE_TITLE_BAR_VISIBLE_LOCAL, isTitleBarVisibleForLocal);
        outState.putBoolean(STATE_TITLE_BAR_VISIBLE_PLAY_LIST, isTitleBarVisibleForPlayList);
        outState.putBoolean(STATE_BACK_VISIBLE_LOCAL, isBackVisibleForLocal);
        outState.putBoolean(STATE_BACK_VISIBLE_PLAY_LIST, isBackVisibleForPlayList);
        outState.putBoolean(STATE_BOTTOM_BAR_VISIBLE_LOCAL, isBottomBarVisibleForLocal);
        outState.putBoolean(STATE_BOTTOM_BAR_VISIBLE_PLAY_LIST, isBottomBarVisibleForPlayList);
        outState.putBoolean(STATE_EDIT_MODE_LOCAL, isEditModeForLocal);
        outState.putBoolean(STATE_EDIT_MODE_PLAY_LIST, isEditModeForPlayList);
        outState.putString(STATE_TITLE_LOCAL, currentLocalTitle);
        outState.putString(STATE_TITLE_PLAY_LIST, currentPlayListTitle);
    }

    @Override
    public void onDestroyView() {
        // Child fragments outlive this view in the child fragment manager. Their listeners are
        // detached so they do not call back into a fragment with no views; onCreateView sets them
        // again.
        if (localFolderAndVideoFragment != null) {
            localFolderAndVideoFragment.setStatusChangedListener(null);
        }
        if (playListFragment != null) {
            playListFragment.setStatusChangedListener(null);
        }
        if (view_pager != null) {
            view_pager.clearOnPageChangeListeners();
        }
        // Nulling rootLayout makes the next onCreateView inflate and wire everything again instead
        // of returning a stale layout.
        rootLayout = null;
        view_pager = null;
        title_bar = null;
        back = null;
        title = null;
        recentlyDeleted = null;
        help = null;
        search = null;
        header_tab = null;
        permissionCardLayout = null;
        permissionButton = null;
        permissionText = null;
        super.onDestroyView();
    }
}
