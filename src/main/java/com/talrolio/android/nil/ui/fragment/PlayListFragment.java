package com.talrolio.android.nil.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrolio.android.nil.Utils;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.documentsmodule.util.FileUtil;
import com.talrolio.android.nil.entrance.MoboApplication;
import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil.imagemodule.zoomimage.MainActivity;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.library.MediaChecker;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataPlaylist;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.CommonMediaAppScanUtils;
import com.talrolio.android.nil.sec.data.lib.FileLib;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.data.lib.VideoDataSort;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.multiplayer.MultiPlayerNotifyActivity;
import com.talrolio.android.nil.sec.ui.activity.ActivityFileBrowser;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerBase;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.activity.BaiduOAuthActivity;
import com.talrolio.android.nil.ui.activity.BilibiliCacheActivity;
import com.talrolio.android.nil.ui.activity.LocalHistoryActivity;
import com.talrolio.android.nil.ui.activity.LocalVideoListActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.PlaylistActivity;
import com.talrolio.android.nil.ui.activity.SettingActivity;
import com.talrolio.android.nil.ui.adapter.AppCachedNameAdapter;
import com.talrolio.android.nil.ui.adapter.LocalFolderAndVideoAdapter;
import com.talrolio.android.nil.ui.layout.VideoGridLayoutPolicy;
import com.talrolio.android.nil.ui.recentlydeleted.RecentlyDeletedDeleteController;
import com.talrolio.android.nil.ui.view.DialogAddToPlaylist;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogEncryptInputPassword;
import com.talrolio.android.nil.ui.view.DialogEncryptSetPassword;
import com.talrolio.android.nil.ui.view.DialogLoading;
import com.talrolio.android.nil.ui.view.DialogRename;
import com.talrolio.android.nil.ui.view.DialogSort;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.SharedPreverenceLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * Shows the playlist page. The top level lists built-in entries (all video, all audio, images,
 * documents, cut clips, private files), the user's .m3u files and the selected media-app cache
 * folders. Opening an entry swaps the same adapter to that entry's videos, and isTopLevel records
 * which of the two views is showing.
 */
public class PlayListFragment extends BaseFragment {
    final public int msg_init_list = 111;
    final int msg_cancel_decrypt_dialog = 201;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String STATE_IS_TOP_LEVEL = "STATE_IS_TOP_LEVEL";
    private static final String STATE_PLAY_LIST_PATH = "STATE_PLAY_LIST_PATH";
    private static final String STATE_PLAY_LIST_NAME = "STATE_PLAY_LIST_NAME";
    private static final int REQUEST_CODE_BAIDU_OAUTH = 3322;


    private boolean needPatch = false;
    private String mParam1;
    private String mParam2;
    View rootLayout = null;
    SwipeRefreshLayout play_list_refresh;
    RecyclerView play_list_m3u_list;
    LinearLayoutManager mLayoutManager = null;
    GridLayoutManager gridLayoutManager = null;
    /**
     * -1 means no width has been recorded yet, so the next updateGridLayout always treats the
     * width as changed.
     */
    private int lastGridAvailableWidth = -1;
    /**
     * A single shared instance, so removeCallbacks can drop a pending update before a new one is
     * posted.
     */
    private final Runnable gridLayoutUpdateRunnable = this::updateGridLayout;
    private final View.OnLayoutChangeListener gridLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only a width change can alter the span count, so height-only layout changes are
            // ignored.
            if (right - left != oldRight - oldLeft) {
                scheduleGridLayoutUpdate();
            }
        }
    };
    LocalFolderAndVideoAdapter playlistAdapter;
    DataEncrypt dataEncrypt;
    DataPlaylist dataPlaylist;
    UserInfoBean mUserInfoBean;

    ProgressBar play_list_loading;
    ImageView local_last_played;

    View header_edit;
    View local_playlist_bottom_bar;
    TextView cancel;
    TextView check_num;
    TextView check_all;

    LinearLayout rename_btn, playlist_btn, remove_btn, delete_btn,encrypt_btn;
    TextView delete_text;

    RecentlyDeletedDeleteController recentlyDeletedDeleteController;

    DialogRename dialogRename;
    DialogAddToPlaylist dialogAddToPlaylist;
    DialogDelete dialogDelete;
    ListPopWindow listPopWindow;


    /**
     * Entries shown at the top level, in the order initData adds them. The load thread builds a
     * new list, which the main thread takes in place of this one.
     */
    ArrayList<DataPlaylist> m3uList = new ArrayList<>();

    /**
     * Video lists keyed by playlist path. Entries that open other screens (images, documents,
     * private files) have no key here.
     */
    HashMap<String, ArrayList<DataVideo>> videoMap = new HashMap<>();


    LocalDataManager localDataManager;
    private SharedPreferences sharedPreferences;

    DataSetting dataSetting;
    DataGlobalSetting dataGlobalSetting;
    DataVideo dataVideo;
    DataSort lastDatasort;
    DialogLoading encryptDialog = null;
    DialogLoading deleteDialogLoading = null;
    ArrayList<DataVideo> pendingPlaylistDeleteVideos = new ArrayList<>();



    int longClickedLevel = 0;//点击的item分类，0为列表item，1为视频item

    int playListIndex = 0;

    boolean isTopLevel = true;

    /**
     * True while a load thread owns the current generation. loadData returns early while it is
     * set.
     */
    private volatile boolean isLoadData = false;

    /**
     * Kept apart from dataPlaylist so that an opened playlist survives recreation. onCreate
     * restores it, and the init-list message looks the playlist up again after the reload.
     */
    String restoredPlayListPath = null;

    String restoredPlayListName = null;
    private Thread loadDataThread;
    private volatile boolean isViewDestroyed = false;
    /**
     * Bumped by every load and by view teardown. Messages and finally blocks from an older load
     * compare against it and do nothing once it has moved on.
     */
    private volatile int loadDataGeneration = 0;
    /**
     * Serialises initData, which rebuilds m3uList and videoMap, so two load threads never rebuild
     * them at the same time.
     */
    private final Object dataLoadLock = new Object();

    AlertDialog scanSettingDialog = null;
    String[] moreMenuTitleArray;
    int[] moreMenuImgArray;
    int lastSortIndex;

    boolean isSortDesc = false;

    AlertDialog scanAppCacheDialog = null;


    boolean isRefreshing = false;

    public PlayListFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PlayListFragment.
     */
    public static PlayListFragment newInstance(String param1, String param2) {
        PlayListFragment fragment = new PlayListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for notifications only on Android 13+ when the app also targets 13+. The result for
        // request code 1000 chains the image-media request in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && requireActivity().getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1000);
        }
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Restores whether a playlist was open and which one. The playlist object itself is found
        // again by path once data has reloaded.
        if (savedInstanceState != null) {
            isTopLevel = savedInstanceState.getBoolean(STATE_IS_TOP_LEVEL, true);
            restoredPlayListPath = savedInstanceState.getString(STATE_PLAY_LIST_PATH);
            restoredPlayListName = savedInstanceState.getString(STATE_PLAY_LIST_NAME);
        }
        mPageName = "播放列表";
        localDataManager = LocalDataManager.getInstance(getActivity());

        dataSetting = localDataManager.getSetting();
        dataGlobalSetting = localDataManager.getDataGlobalSetting();
        lastSortIndex = dataGlobalSetting.getSortTypeIndex();
        dataGlobalSetting = localDataManager.getDataGlobalSetting();
        isSortDesc = dataGlobalSetting.isSortDesc();
        lastDatasort = dataGlobalSetting.getDataSort();
        // With no DataSort stored, one is seeded from the separate sort index and direction
        // settings and saved back, so later code can read lastDatasort without a null check.
        if (lastDatasort == null) {
            lastDatasort = new DataSort();
            lastDatasort.sortTypeIndex = dataGlobalSetting.getSortTypeIndex();
            lastDatasort.isSortDesc = dataGlobalSetting.isSortDesc();
            dataGlobalSetting.setDataSort(lastDatasort);
        }
        sharedPreferences = requireContext().getSharedPreferences("OAuthPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootLayout = inflater.inflate(R.layout.fragment_play_list, container, false);
        // The fragment instance can outlive its view, and onDestroyView set this flag; it is
        // cleared before loadData, which refuses to run while it is set.
        isViewDestroyed = false;
        LocaleList locales = getResources().getConfiguration().getLocales();
        Log.d("[language]", "onCreateView:  " + locales.get(0).getLanguage());


        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());

        initViews();
        loadData();
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        LocaleList locales = getResources().getConfiguration().getLocales();
        Log.d("[language]", "onResume:  " + locales.get(0).getLanguage());
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        dataEncrypt = localDataManager.getDataEncrypt();
        int encryptFileCount = 0;
        if (dataEncrypt != null && dataEncrypt.content != null) {
            encryptFileCount = dataEncrypt.content.size();
        }

        // Refreshes the private-files entry label and count on every resume, because encrypted
        // files can change while another screen is in front.
        for (DataPlaylist dataPlaylist1 : m3uList) {
            if ("/encrypt_file".equals(dataPlaylist1.path)) {
                dataPlaylist1.name = getString(R.string.play_list_private_document);
                dataPlaylist1.info = encryptFileCount + getString(R.string.video_unit);
                break;
            }
        }
        if (playlistAdapter != null){
            playlistAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView. Without the rootLayout check,
        // loadData would touch play_list_refresh before it exists.
        if (isVisibleToUser && rootLayout != null) {
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
            dataEncrypt = localDataManager.getDataEncrypt();
            loadData();
        } else if (!isVisibleToUser && rootLayout != null) {
            closeAd();
        }

    }

    /**
     * Rebuilds playlist data on a new thread and posts msg_init_list tagged with the generation it
     * started under. Synchronized on the fragment, the same monitor the thread's finally block and
     * onDestroyView use for isLoadData and loadDataGeneration. A call while a load is running, or
     * after the view is destroyed, is dropped rather than queued.
     */
    synchronized void loadData() {
        if (isLoadData || isViewDestroyed) {
            return;
        }
        isLoadData = true;
        // The pre-increment gives this load a generation no earlier load holds. For example, if
        // two loads and one teardown have run, this load gets 4 and only a message carrying 4 is
        // applied.
        final int generation = ++loadDataGeneration;

        // Shows the spinner from the main thread before the work starts. The init-list handler
        // hides it again.
        if (!play_list_refresh.isRefreshing()) {
            play_list_refresh.setRefreshing(true);
        }

        loadDataThread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (dataLoadLock) {
                        // interrupt() from onDestroyView can land while this thread waits for
                        // dataLoadLock. The check skips initData in that case.
                        if (isInterrupted()) {
                            return;
                        }
                        initData();
                    }
                    // No message is posted once the view is gone. The handler also rejects stale
                    // generations, so this check only saves work.
                    if (!isInterrupted() && !isViewDestroyed) {
                        android.os.Message msg = handler.obtainMessage(msg_init_list);
                        msg.arg1 = generation;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Log.e("PlayListFragment", "Failed to load play list data", e);
                    if (!isInterrupted() && !isViewDestroyed) {
                        android.os.Message msg = handler.obtainMessage(msg_init_list);
                        msg.arg1 = generation;
                        handler.sendMessage(msg);
                    }
                } finally {
                    // Only the load that still owns the newest generation may clear isLoadData. A
                    // load made stale by onDestroyView or a newer load must not unblock the
                    // current one.
                    synchronized (PlayListFragment.this) {
                        if (generation == loadDataGeneration) {
                            isLoadData = false;
                        }
                    }
                }
            }
        };
        loadDataThread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The recently-deleted controller gets the first chance at every result. When it consumes
        // one, nothing below runs.
        if (recentlyDeletedDeleteController != null
                && recentlyDeletedDeleteController.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // 103 is the request code openFolder uses. Coming back from there may bring a changed sort
        // order as well as changed encrypted files.
        if (requestCode == 103) {
            if (data != null && data.hasExtra("KEY_ENCRYPT_FILE_CHANGED")) {
                if (statusChangedListener != null) {
                    statusChangedListener.onEncryptFileChanged();
                }
            }
            checkIfSoftSettingChanged();
        }
    }

    /**
     * Reports storage state rather than a size. It returns 1 when external storage is mounted
     * read-write or read-only, and -1 for every other state.
     */
    public static int getStorageCardRemainingSize() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return 1;
        } else if (status.equals(Environment.MEDIA_MOUNTED)) {
            return 1;
        } else if (status.equals(Environment.MEDIA_REMOVED)) {
            return -1;
        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        // Set first so a running load thread stops posting before anything else is torn down.
        isViewDestroyed = true;
        synchronized (this) {
            // Bumping the generation makes any message already queued, and the old thread's
            // finally block, do nothing. A later onCreateView can then load again at once.
            loadDataGeneration++;
            isLoadData = false;
        }
        if (loadDataThread != null) {
            loadDataThread.interrupt();
            loadDataThread = null;
        }
        // Drops any pending grid update and the width listener before the RecyclerView reference
        // is released below.
        if (play_list_m3u_list != null) {
            play_list_m3u_list.removeCallbacks(gridLayoutUpdateRunnable);
            play_list_m3u_list.removeOnLayoutChangeListener(gridLayoutChangeListener);
        }
        lastGridAvailableWidth = -1;
        super.onDestroyView();
        // Pending messages are cleared after super.onDestroyView. The handler also checks
        // isViewDestroyed, so a message that still slips through does nothing.
        handler.removeCallbacksAndMessages(null);
        if (playlistAdapter != null) {
            playlistAdapter.setMoboRecyclerViewListener(null);
        }
        if (play_list_m3u_list != null) {
            play_list_m3u_list.setAdapter(null);
        }
        playlistAdapter = null;
        play_list_m3u_list = null;
        gridLayoutManager = null;
        play_list_refresh = null;
        rootLayout = null;
    }

    /**
     * List style index 1 means grid; any other value means a linear list. Called again for each
     * video list, so a changed setting applies the next time a playlist is opened.
     */
    private void applyDisplayModeIfNeeded() {
        int listStyleIndex = LocalDataManager.getInstance(getActivity()).getDataGlobalSetting().getListStyleIndex();
        Log.d("PlayListFragment", "applyDisplayModeIfNeeded: " + listStyleIndex);
        if (listStyleIndex == 1) {
            // The span count is brought up to date before the grid manager is attached, so the
            // first grid pass uses the current width.
            updateGridLayout();
            play_list_m3u_list.setLayoutManager(gridLayoutManager);
            playlistAdapter.updateMode(1);
        } else {
            play_list_m3u_list.setLayoutManager(mLayoutManager);
            playlistAdapter.updateMode(0);
        }
        playlistAdapter.notifyDataSetChanged();
    }

    /**
     * Defers the update to the next message-loop turn instead of running it inside a layout pass.
     * Several width changes in a row collapse into one update.
     */
    private void scheduleGridLayoutUpdate() {
        if (play_list_m3u_list == null) {
            return;
        }
        play_list_m3u_list.removeCallbacks(gridLayoutUpdateRunnable);
        play_list_m3u_list.post(gridLayoutUpdateRunnable);
    }

    /**
     * Does nothing after teardown, because the view and manager fields are null by then.
     */
    private void updateGridLayout() {
        if (play_list_m3u_list == null || gridLayoutManager == null) {
            return;
        }
        VideoGridLayoutPolicy.GridSpec gridSpec = VideoGridLayoutPolicy.resolve(play_list_m3u_list);
        // The first call after initViews always counts as a width change, since the recorded width
        // starts at -1.
        boolean widthChanged = lastGridAvailableWidth != gridSpec.availableWidth;
        lastGridAvailableWidth = gridSpec.availableWidth;
        if (gridLayoutManager.getSpanCount() != gridSpec.spanCount) {
            gridLayoutManager.setSpanCount(gridSpec.spanCount);
        }
        // A width change can resize cells even when the span count stays the same, so layout is
        // requested either way. The adapter is only redrawn while it is in grid mode.
        if (widthChanged) {
            play_list_m3u_list.requestLayout();
            if (playlistAdapter != null && playlistAdapter.getDisplayMode() == 1) {
                playlistAdapter.notifyDataSetChanged();
            }
        }
    }

    void initViews() {
        play_list_refresh = rootLayout.findViewById(R.id.play_list_refresh);
        play_list_m3u_list = rootLayout.findViewById(R.id.play_list_m3u_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // The RecyclerView may not be measured yet, so this first span count can be provisional.
        // The posted grid update corrects it once a width is known.
        gridLayoutManager = new GridLayoutManager(getActivity(), VideoGridLayoutPolicy.resolve(play_list_m3u_list).spanCount);
        play_list_m3u_list.setLayoutManager(mLayoutManager);

        playlistAdapter = new LocalFolderAndVideoAdapter(getActivity());
        playlistAdapter.setIsBorderVisible(false);
        // In grid mode only view type 11 takes one cell. Every other row (header, ad, playlist
        // entry) spans the full width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the end, or a cleared adapter, get a full row, so the lookup
                // never asks a null or stale adapter for a view type.
                if (playlistAdapter == null || position >= playlistAdapter.getItemCount()) {
                    return gridLayoutManager.getSpanCount();
                }
                if (playlistAdapter.getItemViewType(position) == LocalFolderAndVideoAdapter.ITEM_TYPE_GRID_CARD) {
                    return 1;
                }
                return gridLayoutManager.getSpanCount();
            }
        });
        play_list_m3u_list.setAdapter(playlistAdapter);
        lastGridAvailableWidth = -1;
        play_list_m3u_list.addOnLayoutChangeListener(gridLayoutChangeListener);
        // Resetting the recorded width and posting an update fixes the provisional span count once
        // the list has been laid out.
        scheduleGridLayoutUpdate();
        applyDisplayModeIfNeeded();

        // The list is filled from whatever m3uList holds at this point, which is empty on a fresh
        // instance. The init-list message replaces it after the load.
        playlistAdapter.setData(LocalDataManager.getInstance(getActivity()).getDataFileBrowserListOfPlayList(m3uList));
        playlistAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        play_list_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refrush(LocalVideoScanLib.scan_type_quick, null, true);
            }
        });

        play_list_loading = rootLayout.findViewById(R.id.play_list_loading);
        local_last_played = rootLayout.findViewById(R.id.local_last_played);
        header_edit = rootLayout.findViewById(R.id.header_edit);

        local_playlist_bottom_bar = rootLayout.findViewById(R.id.local_playlist_bottom_bar);
        cancel = rootLayout.findViewById(R.id.cancel);
        check_num = rootLayout.findViewById(R.id.check_num);
        check_all = rootLayout.findViewById(R.id.check_all);

        rename_btn = rootLayout.findViewById(R.id.rename_btn);
        playlist_btn = rootLayout.findViewById(R.id.playlist_btn);
        remove_btn = rootLayout.findViewById(R.id.remove_btn);
        delete_btn = rootLayout.findViewById(R.id.delete_btn);
        encrypt_btn = rootLayout.findViewById(R.id.encrypt_btn);
        // The encrypt button exists only in universal builds, and only inside an opened playlist.
        encrypt_btn.setVisibility(PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && !isTopLevel() ? View.VISIBLE:View.GONE);
        delete_text = rootLayout.findViewById(R.id.delete_text);

        cancel.setOnClickListener(onClickListener);
        check_all.setOnClickListener(onClickListener);
        rename_btn.setOnClickListener(onClickListener);
        playlist_btn.setOnClickListener(onClickListener);
        remove_btn.setOnClickListener(onClickListener);
        delete_btn.setOnClickListener(onClickListener);
        encrypt_btn.setOnClickListener(onClickListener);
        local_last_played.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the remembered path list and the last played path must be present. If
                // either is null or empty, the user gets the same toast.
                if (dataGlobalSetting.getLastPlayedPathList() == null || dataGlobalSetting.getLastPlayedPathList().size() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.local_video_has_not_played_any), Toast.LENGTH_SHORT).show();
                } else if (dataGlobalSetting.getLastPlayedVideoPath() == null || dataGlobalSetting.getLastPlayedVideoPath().equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.local_video_has_not_played_any), Toast.LENGTH_SHORT).show();
                } else {
                    playVideo(dataGlobalSetting.getLastPlayedPathList(), dataGlobalSetting.getLastPlayedVideoPath());
                }
            }
        });

        playlistAdapter.updateMode(0);
    }

    /**
     * Builds the overflow menu on each click. The history item is added only when the history
     * setting is on, so menu positions differ between the two cases.
     */
    public void onMenuClicked(View view) {
        if (localDataManager == null) {
            return;
        }
        boolean isShowHistory = localDataManager.getSetting().isShowHistory();
        final String[] array;
        final int[] defaultPic;

        if (!isShowHistory) {
            array = new String[]{getString(R.string.local_menu_item_refresh), getString(R.string.local_menu_item_sort), getString(R.string.local_menu_item_file_browser)};
            defaultPic = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_sort, R.drawable.list_meun_icon_more_library};


        } else {
            array = new String[]{getString(R.string.local_menu_item_refresh), getString(R.string.local_menu_item_sort), getString(R.string.local_menu_item_file_browser), getString(R.string.local_menu_item_history)};
            defaultPic = new int[]{R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_sort, R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_history};

        }

        moreMenuTitleArray = array;
        moreMenuImgArray = defaultPic;
        listPopWindow = new ListPopWindow(getActivity(), moreMenuTitleArray, moreMenuImgArray);
        listPopWindow.setCheckBoxVisible(false);
        listPopWindow.setBitmapDrawable(new BitmapDrawable());
        listPopWindow.setBackgroundResource(R.drawable.menu_bg);
        listPopWindow.setBackgroundColor(Color.WHITE);
        listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
        listPopWindow.setListPopWindowListener(new ListPopWindow.ListPopWindowListener() {
            @Override
            public void onClickHeader(int group) {
            }

            @Override
            public void onClickFoot(int group) {
            }

            @Override
            public void onSelect(int group, int child, boolean selected) {
                // Dispatch compares titles rather than positions, because the item set depends on
                // the history setting.
                String title = moreMenuTitleArray[child];
                if (title.equals(getString(R.string.local_menu_item_refresh))) {
                    LinearLayout dialog_view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_scan_setting, null);
                    ImageView dialog_close = (ImageView) dialog_view.findViewById(R.id.dialog_close);
                    RelativeLayout scan_auto_layout = (RelativeLayout) dialog_view.findViewById(R.id.scan_auto_layout);
                    RelativeLayout scan_full_layout = (RelativeLayout) dialog_view.findViewById(R.id.scan_full_layout);
                    RelativeLayout scan_setting_layout = (RelativeLayout) dialog_view.findViewById(R.id.scan_setting_layout);
                    dialog_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scanSettingDialog.dismiss();
                        }
                    });
                    scan_auto_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scanSettingDialog.dismiss();
                            showAppCachedPathSelectDialog();
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_auto_scan_click");

                        }
                    });
                    scan_full_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scanSettingDialog.dismiss();
                            refrush(LocalVideoScanLib.scan_type_all, null, true);

                            UmengCustomEventStatistics.postEvent(getActivity(), "action_full_scan_click");

                        }
                    });
                    scan_setting_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scanSettingDialog.dismiss();
                            Intent intent = new Intent(getActivity(), SettingActivity.class);
                            startActivity(intent);
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_custom_setting_click");

                        }
                    });

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    builder.setView(dialog_view);
                    scanSettingDialog = builder.create();
                    scanSettingDialog.setCancelable(true);
                    scanSettingDialog.setCanceledOnTouchOutside(true);
                    scanSettingDialog.show();
                } else if (title.equals(getString(R.string.local_menu_item_sort))) {
                    DialogSort dialogSort = new DialogSort(getActivity(), lastDatasort);
                    dialogSort.setDialogActionListener(dialogActionListener);
                    dialogSort.showDialog();
                } else if (title.equals(getString(R.string.local_menu_item_file_browser))) {
                    Intent intent = new Intent(getActivity(), ActivityFileBrowser.class);
                    startActivityForResult(intent, 102);
                } else if (title.equals(getString(R.string.local_menu_item_setting))) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivityForResult(intent, 101);
                } else if (title.equals(getString(R.string.local_menu_item_history))) {
                    //History
                    Intent intent = new Intent(getActivity(), LocalHistoryActivity.class);
                    startActivity(intent);
                }
            }
        }, ListPopWindow.ACTION_ID_MORE_MENU);
        int width = listPopWindow.measureWidth(getResources().getStringArray(R.array.local_folder_list_more_menu)[4]);
        listPopWindow.showPopWindow(view, true, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Lets the user pick which media-app cache folders to scan. The choice is saved with the
     * notify flag before a 116 refresh.
     */
    void showAppCachedPathSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        RelativeLayout dialog_view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_scan_app_cached, null);
        final ListView app_cache_list = (ListView) dialog_view.findViewById(R.id.app_cache_list);
        final AppCachedNameAdapter appCachedNameAdapter = new AppCachedNameAdapter(getActivity());
        app_cache_list.setAdapter(appCachedNameAdapter);
        appCachedNameAdapter.setData(CommonMediaAppScanUtils.getExistedCachedList(getActivity()));
        final CheckBox app_cache_remind_me = (CheckBox) dialog_view.findViewById(R.id.app_cache_remind_me);
        appCachedNameAdapter.setOnItemClickListener(new AppCachedNameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.d("[scanAll]", "onItemClick " + position);
                scanAppCacheDialog.dismiss();
                // With flag 111, refrush uses the scanner constructor that takes no path, so the
                // path given here is not passed on.
                refrush(LocalVideoScanLib.scan_type_all, "/sdcard/", true);

                UmengCustomEventStatistics.postEvent(getActivity(), "action_full_scan_click");

            }
        });
        app_cache_remind_me.setChecked(dataGlobalSetting.isNotifyMeNewMediaAppWasFound());
        TextView app_cache_select_all = (TextView) dialog_view.findViewById(R.id.app_cache_select_all);
        TextView app_cache_cancel = (TextView) dialog_view.findViewById(R.id.app_cache_cancel);
        TextView app_cache_ok = (TextView) dialog_view.findViewById(R.id.app_cache_ok);
        app_cache_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appCachedNameAdapter.selectAll();
            }
        });
        app_cache_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanAppCacheDialog.dismiss();
            }
        });
        app_cache_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanAppCacheDialog.dismiss();
                ArrayList<CommonMediaAppScanUtils.CacheData> dataList = appCachedNameAdapter.getDataList();
                localDataManager.setMediaAppCachedPathList(dataList);
                dataGlobalSetting.setNotifyMeNewMediaAppWasFound(app_cache_remind_me.isChecked());
                // 116 goes through the constructor that takes a path, here null. The saved
                // cache-folder list is written first so the scan sees it.
                refrush(LocalVideoScanLib.scan_type_select_app_cached_path, null, true);
            }
        });
        builder.setView(dialog_view);
        scanAppCacheDialog = builder.create();
        scanAppCacheDialog.setCancelable(true);
        scanAppCacheDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wl = scanAppCacheDialog.getWindow().getAttributes();
        // One tenth of the screen width, given as a fraction of the screen height.
        wl.verticalMargin = (GlobalUtils.screenWidth / 10) / (float) getResources().getDisplayMetrics().heightPixels;
        scanAppCacheDialog.show();

    }

    /**
     * Starts a media scan on LocalVideoScanLib with this fragment's handler. Flags 111, 114 and
     * 115 use the scanner without a path; every other flag passes the path. A call while a scan is
     * running is ignored. The isRefreshing flag is cleared only when the init-list message is
     * handled, or by encryptFiles.
     */
    public void refrush(int flag, String path, boolean needNewTag) {
        if (isRefreshing) {
            return;
        }
        if (!play_list_refresh.isRefreshing()) {
            play_list_refresh.setRefreshing(true);
        }
        isRefreshing = true;
        Log.d("[scanAll]", "refrush " + flag);
        LocalVideoScanLib localVideoScanLib;
        if (flag == LocalVideoScanLib.scan_type_all || flag == LocalVideoScanLib.scan_type_quick || flag == LocalVideoScanLib.scan_type_select) {
            localVideoScanLib = new LocalVideoScanLib(activity, handler, flag);
        } else {
            localVideoScanLib = new LocalVideoScanLib(activity, handler, flag, path);
        }
        localVideoScanLib.setMoboVideoView(new MoboVideoView(getActivity(), null));
        localVideoScanLib.setNeedNewTag(needNewTag);
        localVideoScanLib.start();

    }

    /**
     * Runs on the main thread. Every branch that touches views sits behind the teardown check.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages can arrive after the view is destroyed, or before the adapter exists. Both
            // cases are dropped.
            if (isViewDestroyed || !isAdded() || rootLayout == null || playlistAdapter == null) {
                return;
            }
            switch (msg.what) {
                case msg_init_list:
                    // Only the result of the newest load is applied. An older thread's message
                    // would show out-of-date lists.
                    if (msg.arg1 != loadDataGeneration) {
                        break;
                    }
                    String playListPath = null;
                    DataPlaylist selectedPlayList = null;
                    if (isTopLevel()) {
                        playlistAdapter.setData(LocalDataManager.getInstance(getActivity()).getDataFileBrowserListOfPlayList(m3uList));
                        publishNavigationState();
                    } else {
                        // After recreation dataPlaylist is null, so the saved path is used. The
                        // object is looked up again because initData built new DataPlaylist
                        // instances.
                        playListPath = dataPlaylist != null ? dataPlaylist.path : restoredPlayListPath;
                        selectedPlayList = findPlayListByPath(playListPath);
                        ArrayList<DataVideo> videoList = selectedPlayList == null ? null : videoMap.get(selectedPlayList.path);
                        if (videoList != null) {
                            // The fresh instance replaces the old one so later edits change the
                            // objects that are in m3uList.
                            dataPlaylist = selectedPlayList;
                            restoredPlayListPath = selectedPlayList.path;
                            restoredPlayListName = selectedPlayList.name;
                            setVideoList(videoList);
                            publishNavigationState();
                        } else {
                            isTopLevel = true;
                            dataPlaylist = null;
                            restoredPlayListPath = null;
                            restoredPlayListName = null;
                            playlistAdapter.setData(LocalDataManager.getInstance(getActivity()).getDataFileBrowserListOfPlayList(m3uList));
                            publishNavigationState();
                        }
                    }


                    // Runs after the data swap so that any ad header goes onto the list actually
                    // shown.
                    initAd(playlistAdapter);
                    play_list_refresh.setRefreshing(false);
                    // Clears the scan guard that refrush set, so another refresh can start.
                    isRefreshing = false;
                    break;
                case msg_cancel_decrypt_dialog:
                    if (encryptDialog != null) {
                        encryptDialog.dismiss();
                        encryptDialog = null;
                    }
                    break;
                // Message 1113 triggers a reload of the playlist data.
                case LocalVideoScanLib.msg_scan_finished:

                    loadData();

                    break;
                default:
                    break;
            }
        }
    };

    boolean isTopLevel() {
        return isTopLevel;
    }


    /**
     * 初始化数据
     */
    void initData() {
        // Runs on the load thread while holding dataLoadLock. The order of the adds below is the
        // order shown on screen. The lists are new ones, handed to the main thread at the end, so
        // the fields that the main thread reads and edits change only there.
        ArrayList<DataPlaylist> m3uList = new ArrayList<>();
        HashMap<String, ArrayList<DataVideo>> videoMap = new HashMap<>();
        ArrayList<String> playListPaths = getSystemPlayList(getActivity());
        if (playListPaths == null) {
            playListPaths = new ArrayList<>();
        }
        ArrayList<DataVideo> videoList = new ArrayList<>();
        ArrayList<DataVideo> musicList = new ArrayList<>();
        CopyOnWriteArrayList<DataFolder> folderLst = localDataManager.getFolderList();
        for (DataFolder data : folderLst) {
            if (data.isHiden()) {
                continue;
            }
            ArrayList<DataVideo> dataVideos = data.getVideoList();
            // Iterates over a copy so that changes to the folder's own list during the loop cannot
            // break the iteration.
            ArrayList<DataVideo> dataVideos_tmp = new ArrayList<>(dataVideos);
            for (DataVideo dataVideo : dataVideos_tmp) {
                if (LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)) {
                    musicList.add(dataVideo);
                } else {
                    videoList.add(dataVideo);
                }
            }
        }
        // Scan type index 2 leaves out the all-video entry and index 1 leaves out the all-audio
        // entry. Either entry is also skipped when it would be empty.
        if (dataSetting.getScanTypeSettingIndex() != 2 && videoList.size() > 0) {
            DataPlaylist videoListPlaylist = new DataPlaylist();
            videoListPlaylist.path = "/all_video";
            videoListPlaylist.name = getString(R.string.play_list_all_video);
            videoListPlaylist.info = videoList.size() + " " + getString(R.string.video_unit);
            videoListPlaylist.couldBeChecked = false;
            m3uList.add(videoListPlaylist);
            videoMap.put(videoListPlaylist.path, videoList);
        }
        if (dataSetting.getScanTypeSettingIndex() != 1 && musicList.size() > 0) {
            DataPlaylist musicListPlaylist = new DataPlaylist();
            musicListPlaylist.path = "/all_audio";
            musicListPlaylist.name = getString(R.string.play_list_all_audio);
            musicListPlaylist.info = musicList.size() + " " + getString(R.string.audio_unit);
            musicListPlaylist.couldBeChecked = false;
            m3uList.add(musicListPlaylist);
            videoMap.put(musicListPlaylist.path, musicList);
        }

        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            DataPlaylist imageListPlayList = new DataPlaylist();
            String imageName = getString(R.string.all_image);
            // This path is the key the item-click handler maps to openImageFolder, so it has to
            // stay in step with that handler.
            imageListPlayList.path = "/bilibili_video";
            imageListPlayList.name = imageName;
            imageListPlayList.info = MediaChecker.getImageCount(requireActivity()) + " " + getString(R.string.image_unit);
            imageListPlayList.couldBeChecked = false;
            m3uList.add(imageListPlayList);
        }

        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            DataPlaylist documentListPlayList = new DataPlaylist();
            String documentName = getString(R.string.all_document);
            documentListPlayList.path = "/documents";
            documentListPlayList.name = documentName;
            documentListPlayList.info = FileUtil.getAllDocumentFilesCount(requireActivity()) + " " + getString(R.string.document_unit);
            documentListPlayList.couldBeChecked = false;
            m3uList.add(documentListPlayList);
        }

        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            DataPlaylist bilibiliListPlayList = new DataPlaylist();
            String bilibiliName = getString(R.string.local_menu_item_baidu_pan_folder);
            bilibiliListPlayList.path = "/baidu_video";
            bilibiliListPlayList.name = bilibiliName;
            bilibiliListPlayList.info = getString(R.string.local_menu_item_baidu_pan_folder);
            bilibiliListPlayList.couldBeChecked = false;
        }

        //再处理切割文件
        File cutFolder = new File("/storage/emulated/0/Movies/Cut");
        // The cut entry appears only if the folder exists, holds at least one file and is known to
        // LocalDataManager with at least one video.
        if (cutFolder.exists() && cutFolder.listFiles() != null && Objects.requireNonNull(cutFolder.listFiles()).length > 0) {
            DataFolder dataFolderCut = localDataManager.getDataFolder("/storage/emulated/0/Movies/Cut");
            if (dataFolderCut != null) {
                if (dataFolderCut.getVideoNum() > 0) {
                    DataPlaylist cutPlayList = new DataPlaylist();
                    String CutPlaylistName = getString(R.string.play_list_cut_document);
                    cutPlayList.path = "/storage/emulated/0/Movies/Cut";
                    cutPlayList.name = CutPlaylistName;
                    cutPlayList.info = dataFolderCut.getVideoList().size() + " " + getString(R.string.video_unit);
                    cutPlayList.couldBeChecked = false;
                    m3uList.add(cutPlayList);
                    videoMap.put(cutPlayList.path, dataFolderCut.getVideoList());
                }
            }
        }

        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            DataPlaylist encryptPlayList = new DataPlaylist();
            dataEncrypt = localDataManager.getDataEncrypt();
            int encryptFileCount = 0;
            if (dataEncrypt != null && dataEncrypt.content != null) {
                encryptFileCount = dataEncrypt.content.size();
            }
            String encryptFileName = getString(R.string.play_list_private_document);
            encryptPlayList.path = "/encrypt_file";
            encryptPlayList.name = encryptFileName;
            encryptPlayList.info = encryptFileCount + getString(R.string.video_unit);
            encryptPlayList.couldBeChecked = false;
            m3uList.add(encryptPlayList);
        }


        // One entry per .m3u file. Each listed path is kept only if LocalDataManager knows the
        // video and its folder is not hidden.
        for (String path : playListPaths) {
            ArrayList<DataVideo> tmp = new ArrayList<>();

            ArrayList<String> pathList = PlayListManager.openM3U(path);
            if (pathList == null) {
                continue;
            }
            for (String videoPath : pathList) {

                DataVideo video = localDataManager.getDataVideo(videoPath);
                if (video != null) {
                    // Takes the folder part of the path, e.g. "/a/b/c.mp4" becomes "/a/b".
                    String folderPath = video.filefullpath.substring(0, video.filefullpath.lastIndexOf("/"));
                    DataFolder dataFolder = localDataManager.getDataFolder(folderPath);
                    if (!dataFolder.isHiden()) {
                        tmp.add(video);
                    }
                }
            }
            // The default playlist is hidden while it is empty; all other user playlists are shown
            // even when empty.
            if (path.endsWith("default.m3u")) {
                if (tmp.size() == 0) {
                    continue;
                }
            }
            videoMap.put(path, tmp);
            DataPlaylist dataPlaylist = new DataPlaylist();
            dataPlaylist.path = path;
            // The display name is the file name with its extension, e.g.
            // ".../app_playList/trip.m3u" becomes "trip.m3u".
            if (path.contains("/")) {
                path = path.substring(path.lastIndexOf("/") + 1);
            }
            dataPlaylist.name = path;
            dataPlaylist.info = tmp.size() + " " + getString(R.string.video_unit);

            m3uList.add(dataPlaylist);
        }


        // Each selected cache folder becomes a playlist of the videos in every non-hidden folder
        // whose path starts with the cache path.
        ArrayList<CommonMediaAppScanUtils.CacheData> cacheList = localDataManager.getMediaAppCachedPathList();
        ArrayList<DataFolder> _folderList = new ArrayList<>();
        _folderList.addAll(folderLst);
        if (cacheList != null) {
            for (CommonMediaAppScanUtils.CacheData cacheData : cacheList) {
                if (cacheData.isSelected) {
                    ArrayList<DataVideo> tmp = new ArrayList<>();
                    DataPlaylist dataPlaylist = new DataPlaylist();
                    dataPlaylist.path = cacheData.path;
                    dataPlaylist.name = cacheData.name;
                    // The entry whose name equals the full-scan title is skipped.
                    if (getContext().getString(R.string.local_scan_setting_dialog_full_title).equals(dataPlaylist.name)) {
                        continue;
                    }
                    // Walks backwards so that remove(i) does not shift folders still to be
                    // checked. A removed folder cannot be counted again by a later cache entry.
                    for (int i = _folderList.size() - 1; i >= 0; i--) {
                        DataFolder data = _folderList.get(i);
                        if (data.isHiden()) {
                            continue;
                        }
                        if (data.getFolderPath().startsWith(cacheData.path)) {
                            ArrayList<DataVideo> dataVideos = data.getVideoList();
                            tmp.addAll(dataVideos);
                            _folderList.remove(i);
                        }
                    }

                    // A cache folder with no matching videos gets no entry.
                    if (tmp.size() == 0) {
                        continue;
                    }
                    dataPlaylist.info = tmp.size() + " " + getString(R.string.video_unit);
                    m3uList.add(dataPlaylist);
                    videoMap.put(dataPlaylist.path, tmp);
                }
            }
        }


        //先删除不存在播放列表
        HashSet<String> validKeys = new HashSet<>();
        for (DataPlaylist dataPlaylist : m3uList) {
            if (dataPlaylist.path != null) {
                validKeys.add(dataPlaylist.path);
            }
        }
        // Keeps only the video lists whose playlist was rebuilt this time; the map is new on each
        // load, so deleted .m3u files or emptied built-in lists leave no stale list behind.
        videoMap.keySet().retainAll(validKeys);

        // Every list is sorted by the saved sort setting, so opened playlists follow the same
        // order as the rest of the app.
        DataSort dataSort = localDataManager.getDataGlobalSetting().getDataSort();
        if (dataSort != null) {
            VideoDataSort videoDataSort = new VideoDataSort();
            for (String key : videoMap.keySet()) {
                ArrayList<DataVideo> videos = videoMap.get(key);
                if (videos != null && videos.size() > 0) {
                    videoDataSort.sortBy(videos, dataSort.sortTypeIndex, dataSort.isSortDesc);
                }
            }
        }

        // Taken on the main thread before this load's msg_init_list, which shows them.
        handler.post(() -> {
            this.m3uList = m3uList;
            this.videoMap = videoMap;
        });

    }

    /**
     * Back first leaves edit mode, then leaves an opened playlist. It returns false at the top
     * level so the caller can handle the key.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && playlistAdapter != null) {
            if (playlistAdapter.isCheckState()) {
                playlistAdapter.setCheckState(false);
                changeMode(false);
                return true;
            }
            if (!isTopLevel()) {
                isTopLevel = true;
                dataPlaylist = null;
                restoredPlayListPath = null;
                restoredPlayListName = null;
                playlistAdapter.setData(LocalDataManager.getInstance(getActivity()).getDataFileBrowserListOfPlayList(m3uList));
                publishNavigationState();
                return true;
            }
        }
        return false;
    }

    /**
     * Built-in entries cannot be deleted. A null path counts as deletable.
     */
    boolean couldBeDeleted(String path) {
        if (path == null) {
            return true;
        }
        if (path.equals("/all_audio")
                || path.equals("/all_video")
                || path.equals("/encrypt_file")
                || path.equals(com.talrolio.android.nil.Global.createCutVideoSavePath())
                || path.equals("/baidu_video")) {
            return false;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IS_TOP_LEVEL, isTopLevel());
        // Falls back to the restored values so that a second save before the reload finishes keeps
        // the same playlist.
        String statePath = dataPlaylist != null ? dataPlaylist.path : restoredPlayListPath;
        String stateName = dataPlaylist != null ? dataPlaylist.name : restoredPlayListName;
        outState.putString(STATE_PLAY_LIST_PATH, statePath);
        outState.putString(STATE_PLAY_LIST_NAME, stateName);
    }


    /**
     * Handles results from the dialogs this page opens. Only action 1 (the confirming button) does
     * anything, and the dialog's id selects the branch.
     */
    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogId, int action, HashMap<String, Object> hashMap) {
            if (action == DialogLibBase.ACTION_ID_OK) {
                if (dialogId == DialogLibBase.DIALOG_ID_DELETE) {// 删除播放列表
                    // Level 0 removes the whole .m3u file. Level 1 removes one video from it and
                    // updates the count shown.
                    if (longClickedLevel == 0) {
                        PlayListManager.deleteM3U(dataPlaylist.path);
                        playlistAdapter.deleteData(dataPlaylist.path);
                    } else if (longClickedLevel == 1) {
                        PlayListManager.delFromM3U(dataVideo.filefullpath, dataPlaylist.path);
                        playlistAdapter.deleteData(dataVideo.filefullpath);
                        ArrayList<DataVideo> list = videoMap.get(dataPlaylist.path);
                        list.remove(dataVideo);

                        dataPlaylist.info = list.size() + " " + getString(R.string.video_unit);


                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 105);
                    return;

                } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_SET_PASSWORD) {
                    if (hashMap != null) {
                        // The set-password dialog supplies both values. The new DataEncrypt
                        // replaces the cached one before the server is told.
                        boolean encrypt_file_name = GlobalUtils.parseBoolean(hashMap.get("data_key_encrypt_file_name").toString());
                        String password = hashMap.get("data_key_password").toString();
                        dataEncrypt = localDataManager.updateEncryptPassword(getActivity(), password, encrypt_file_name);
                        String msg = getString(R.string.encrypt_toast_set_password_successful);
                        Toast.makeText(getActivity(), msg,
                                Toast.LENGTH_SHORT).show();

                        MoboNetUtil.setPassword(getActivity(), mUserInfoBean.id, LocalDataLib.getInstance(getActivity()).getD_v_id() + "", password, encrypt_file_name, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
                            @Override
                            public void onPre() {

                            }

                            @Override
                            public void onProgressUpdate(float value) {

                            }

                            @Override
                            public void onFinish(String result) {
                                if (result != null && isAdded() && MoboNetUtil.isSsoLoginOut(result)) {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivityForResult(intent, 105);
                                    Toast.makeText(getActivity(), getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                                    GlobalUtils.setUserInfo(getActivity(), null);
                                }
                            }
                        });
                        // If videos were selected when the password dialog was opened, they are
                        // encrypted now that a password exists.
                        if (!getSelectDataVideo().isEmpty()) {
                            encryptFiles(getSelectDataVideo());
                        }
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_INPUT_PASSWORD) {
                    if (hashMap != null && hashMap.containsKey("dataFolder")) {
                        DataFolder dataFolder = (DataFolder) hashMap.get("dataFolder");
                        openFolder(dataFolder);
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_RENAME) {// 重命名
                    if (hashMap != null && hashMap.containsKey("DATA_KEY_NEW_NAME")) {
                        String new_name = hashMap.get("DATA_KEY_NEW_NAME").toString();
                        ArrayList<DataPlaylist> playlists = getSelectedDataPlaylist();
                        ArrayList<DataFileBrowser> localFolderAndVideos = playlistAdapter.getCheckedList();
                        // Rename needs exactly one checked playlist and one checked adapter row.
                        // It only applies to paths that include a directory.
                        if (playlists.size() == 1 && localFolderAndVideos.size() == 1) {
                            DataPlaylist playlist = playlists.get(0);
                            DataFileBrowser localFolderAndVideo = localFolderAndVideos.get(0);
                            if (playlist.path != null && playlist.path.contains(File.separator)) {
                                PlayListManager.renameM3U(playlist.path, new_name + ".m3u", getActivity());
                                ArrayList<DataVideo> list = videoMap.get(playlist.path);
                                videoMap.remove(playlist.path);
                                // Keeps the directory and replaces the file name, e.g.
                                // "/d/app_playList/old.m3u" renamed to "new" becomes
                                // "/d/app_playList/new.m3u". The videoMap key moves with it.
                                playlist.path = playlist.path.substring(0, playlist.path.lastIndexOf(File.separator)) + File.separator + new_name + ".m3u";
                                videoMap.put(playlist.path, list);
                                playlist.name = new_name + ".m3u";
                                localFolderAndVideo.nameWithSuffix = playlist.name;
                                localFolderAndVideo.path = playlist.path;
                                localFolderAndVideo.name = new_name;

                                playlistAdapter.updateData(localFolderAndVideo);
                            }

                        }


                    }
                    changeMode(false);
                } else if (dialogId == DialogLibBase.DIALOG_ID_ADD_TO_PLAYLIST) {// 点击选中播放列表
                    if (hashMap != null && hashMap.containsKey("dst_list")) {
                        String dstList = hashMap.get("dst_list").toString();
                        // A known target list is updated in memory, skipping videos already in it.
                        // An unknown target (e.g. a newly created playlist) triggers a full
                        // initData instead.
                        if (videoMap.containsKey(dstList)) {
                            ArrayList<DataVideo> list = videoMap.get(dstList);
                            ArrayList<DataVideo> videoList = getSelectDataVideo();
                            for (DataPlaylist dataPlaylist : m3uList) {
                                if (dataPlaylist.path.equals(dstList)) {
                                    for (int i = 0; i < videoList.size(); i++) {
                                        if (!list.contains(videoList.get(i))) {
                                            list.add(videoList.get(i));
                                        }

                                    }
                                    if ("/all_audio".equals(dataPlaylist.path)) {
                                        dataPlaylist.info = list.size() + " " + getString(R.string.audio_unit);
                                    } else {
                                        dataPlaylist.info = list.size() + " " + getString(R.string.video_unit);
                                    }
                                }
                            }
                        } else {
                            loadData();
                        }
                    }

                    changeMode(false);
                } else if (dialogId == DialogLibBase.DIALOG_ID_DELETE_PLAYLIST) {
                    // Deletes each selected .m3u file and its entry, then redraws the top level.
                    ArrayList<DataPlaylist> dataFolders = getSelectedDataPlaylist();
                    if (dataFolders.size() > 0) {

                        for (DataPlaylist dataPlaylist1 : dataFolders) {
                            PlayListManager.deleteM3U(dataPlaylist1.path);
                            m3uList.remove(dataPlaylist1);
                        }
                    }
                    playlistAdapter.setData(LocalDataManager.getInstance(getActivity()).getDataFileBrowserListOfPlayList(m3uList));
                    changeMode(false);
                } else if (dialogId == DialogLibBase.DIALOG_ID_DELETE_FILE_IN_PLAYLIST) {
                    ArrayList<DataVideo> dataVideos = getSelectDataVideo();
                    deletePlaylistFiles(dataVideos);
                } else if (dialogId == DialogLibBase.DIALOG_ID_SORT_NEW) {
                    // The sort dialog returns the chosen DataSort under "data". It becomes the new
                    // setting and everything is re-sorted.
                    if (hashMap.containsKey("data")) {
                        DataSort dataSort = (DataSort) hashMap.get("data");
                        lastDatasort = dataSort;
                        lastSortIndex = dataSort.sortTypeIndex;
                        sort();
                    }
                }
            }
        }
    };

    public void setStatusChangedListener(StatusChangedListener statusChangedListener) {
        this.statusChangedListener = statusChangedListener;
        if (statusChangedListener != null && rootLayout != null) {
            publishNavigationState();
        }
    }

    /**
     * Title text is empty at the top level. Inside a playlist it falls back to the restored name
     * until the playlist object is found again. The bottom bar is shown only at the top level.
     */
    private void publishNavigationState() {
        if (statusChangedListener == null) {
            return;
        }

        String title = "";
        if (!isTopLevel()) {
            if (dataPlaylist != null) {
                title = dataPlaylist.name == null ? "" : dataPlaylist.name;
            } else {
                title = restoredPlayListName == null ? "" : restoredPlayListName;
            }
        }
        statusChangedListener.changeStatusOfTitle(!isTopLevel(), title);
        statusChangedListener.changeStatusOfBottomBar(isTopLevel());
    }

    private DataPlaylist findPlayListByPath(String path) {
        if (path == null) {
            return null;
        }
        for (DataPlaylist playlist : m3uList) {
            if (path.equals(playlist.path)) {
                return playlist;
            }
        }
        return null;
    }

    /**
     * The private-files entry needs a login first, then a password. Without a password the set
     * dialog opens; otherwise the input dialog opens.
     */
    void openEncryptFolder() {
        isTopLevel = true;
        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            if (!hasLogin()) {
                DialogDelete dialogDelete = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                dialogDelete.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                dialogDelete.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                dialogDelete.setMessage(getString(R.string.encrypt_login_dialog_msg));
                dialogDelete.setDialogActionListener(dialogActionListener);
                dialogDelete.showDialog();
                return;
            } else {

                // Creates the encrypt record if it is missing, so the password check below never
                // sees null.
                dataEncrypt = localDataManager.getOrCreateDataEncrypt(getActivity());

                if (dataEncrypt.encrypt_password == null || dataEncrypt.encrypt_password.isEmpty()) {
                    DialogEncryptSetPassword dialog = new DialogEncryptSetPassword(getActivity(), dataEncrypt);
                    dialog.setDialogActionListener(dialogActionListener);
                    dialog.showDialog();
                    return;
                } else {
                    DialogEncryptInputPassword dialogEncryptInputPassword = new DialogEncryptInputPassword(getActivity(), dataEncrypt, localDataManager.getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                    dialogEncryptInputPassword.setDialogActionListener(dialogActionListener);
                    dialogEncryptInputPassword.showDialog();
                    return;
                }
            }
        }
    }

    void openBaiduPanFolder() {
        isTopLevel = true;
        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            if (!Global.isNetworkAvailable(requireActivity())) {
                Toast.makeText(getActivity(), getString(R.string.encrypt_toast_no_net),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            BaiduOAuthActivity.startForResult(getActivity(), REQUEST_CODE_BAIDU_OAUTH);
        }
    }

    void openImageFolder() {
        isTopLevel = true;
        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            Intent fileManagerIntent = new Intent(requireActivity(), MainActivity.class);
            startActivity(fileManagerIntent);
        }
    }

    void openDocumentFolder() {
        isTopLevel = true;
        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            Intent fileManagerIntent = new Intent(requireActivity(), com.talrolio.android.nil.documentsmodule.MainActivity.class);
            startActivity(fileManagerIntent);
        }
    }

    void openBiliBiliFolder() {
        isTopLevel = true;
        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            if (!Global.isNetworkAvailable(requireActivity())) {
                Toast.makeText(getActivity(), getString(R.string.encrypt_toast_no_net),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent biliBiliCacheIntent = new Intent(requireActivity(), BilibiliCacheActivity.class);
            startActivity(biliBiliCacheIntent);

        }
    }

    boolean hasLogin() {
        // Logged in means a user record exists and its login_state is "1".
        boolean hasLogin = mUserInfoBean != null && "1".equals(mUserInfoBean.login_state);
        return hasLogin;
    }

    void openFolder(DataFolder dataFolder) {
        Intent intent = new Intent(activity, LocalVideoListActivity.class);
        intent.putExtra("KEY_DATA_FOLDER", dataFolder);
        startActivityForResult(intent, 103);
        // Opening the encrypted folder is also recorded as a custom event.
        if (dataFolder.isEncryptFolder()) {
            LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_encrypt_entrance", 1, 0);
        }
    }

    /**
     * Plays from the given index. The path list goes through the static sPendingPathList rather
     * than the intent, so it must be set before the activity starts.
     */
    void playVideo(ArrayList<DataVideo> videoList, int position) {
        ArrayList<String> list = new ArrayList<>();
        for (DataVideo data : videoList) {
            list.add(data.filefullpath);
        }
        Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
        intent.putExtra("KEY_VIDEO_LIST_INDEX", position);
        intent.putExtra("KEY_VIDEO_PLAY_FROM_PLAYLIST", true);
        ActivityPlayerBase.sPendingPathList = list;
        startActivityForResult(intent, msg_cancel_decrypt_dialog);
    }

    void playVideo(ArrayList<String> paths, String path) {
        if (paths == null || paths.size() == 0) {
            return;
        }
        if (path == null || path.equals("")) {
            return;
        }
        // Online paths skip the file checks. Local files must exist and sit in a folder
        // LocalDataManager knows and does not hide.
        if (!LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(path)) {
            if (!new File(path).exists()) {
                Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                return;
            }
            String folderPath = path;
            if (path.contains("/")) {
                folderPath = path.substring(0, path.lastIndexOf("/"));
            }
            DataFolder dataFolder = localDataManager.getDataFolder(folderPath);
            if (dataFolder == null) {
                return;
            }
            if (dataFolder.isHiden()) {
                return;
            }
        } //本地文件
        Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
        ActivityPlayerBase.sPendingPathList = paths;
        intent.putExtra("KEY_VIDEO_PATH", path);
        intent.putExtra("KEY_VIDEO_PLAY_FROM_PLAYLIST", true);
        startActivityForResult(intent, msg_cancel_decrypt_dialog);
    }

    StatusChangedListener statusChangedListener;

    public interface StatusChangedListener {
        void changeStatusOfTitle(boolean show, String title);

        void changeStatusOfToolsBar(boolean show);

        void changeStatusOfBottomBar(boolean show);

        void changeStatusOfEditMode(boolean edit);

        void onEncryptFileChanged();
    }


    /**
     * Switches the page between edit mode and normal mode. The finally block tells the listener
     * about the mode even if a view is null.
     */
    public void changeMode(boolean isEdit) {

        try {
            if (playlistAdapter != null) {
                playlistAdapter.setCheckState(isEdit);
            }
            if (isEdit) {//编辑状态
                local_last_played.setVisibility(View.GONE);
                header_edit.setVisibility(View.VISIBLE);
                local_playlist_bottom_bar.setVisibility(View.VISIBLE);
            } else {//播放状态
                if (local_last_played != null) {
                    local_last_played.setVisibility(View.VISIBLE);
                }

                header_edit.setVisibility(View.GONE);
                local_playlist_bottom_bar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("PlayListFragment", "Failed to change edit mode", e);
        } finally {
            if (statusChangedListener != null) {
                statusChangedListener.changeStatusOfToolsBar(!isEdit);
                statusChangedListener.changeStatusOfEditMode(isEdit);
            }
        }


    }

    /**
     * Updates the count and which edit actions show, for the current level.
     */
    private void setCheckNum(int num) {
        check_num.setText(String.format(getResources().getString(R.string.comm_check_num), num));
        encrypt_btn.setVisibility(PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && !isTopLevel() ? View.VISIBLE:View.GONE);
        if (isTopLevel()) {
            delete_text.setText(R.string.play_list_remove_list);
            // At the top level, rename is offered only for zero or one checked item, and delete is
            // always offered.
            if (num <= 1) {
                rename_btn.setVisibility(View.VISIBLE);
                playlist_btn.setVisibility(View.GONE);
                remove_btn.setVisibility(View.GONE);
                delete_btn.setVisibility(View.VISIBLE);
            } else {
                if (num > 1) {
                    rename_btn.setVisibility(View.GONE);
                    playlist_btn.setVisibility(View.GONE);
                    remove_btn.setVisibility(View.GONE);
                    delete_btn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            delete_text.setText(R.string.play_list_delete_file);
            rename_btn.setVisibility(View.GONE);
            playlist_btn.setVisibility(View.VISIBLE);
            // Removing from a list is offered only for playlists with couldBeChecked set; built-in
            // entries have it false.
            if (dataPlaylist.couldBeChecked) {
                remove_btn.setVisibility(View.VISIBLE);
            } else {
                remove_btn.setVisibility(View.GONE);
            }
            delete_btn.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.list_ad_close) {
                playlistAdapter.removeHeader();
                playlistAdapter.notifyDataSetChanged();
            } else if (v == rename_btn) {
                if (isTopLevel()) {
                    ArrayList<DataPlaylist> selectDataPlaylist = getSelectedDataPlaylist();
                    if (selectDataPlaylist.size() == 1) {
                        String realName = selectDataPlaylist.get(0).name;
                        // Strips the extension before showing the rename dialog, e.g. "trip.m3u"
                        // becomes "trip". The rename branch adds ".m3u" back.
                        if (realName != null && realName.contains(".m3u")) {
                            realName = realName.substring(0, realName.indexOf(".m3u"));
                        }

                        dialogRename = new DialogRename(getActivity(), realName);
                        dialogRename.setDialogActionListener(dialogActionListener);
                        dialogRename.showDialog();
                    }
                }
            } else if (v == playlist_btn) {
                if (!isTopLevel()) {
                    ArrayList<DataVideo> list = getSelectDataVideo();
                    if (list.size() > 0) {
                        ArrayList<String> pathList = new ArrayList<>();
                        for (DataVideo data : list) {
                            pathList.add(data.filefullpath);
                        }
                        dialogAddToPlaylist = new DialogAddToPlaylist(getActivity());
                        dialogAddToPlaylist.initSetList(pathList);
                        dialogAddToPlaylist.setDialogActionListener(dialogActionListener);
                        dialogAddToPlaylist.showDialog();
                    }
                }

            } else if (v == remove_btn) {
                if (!isTopLevel()) {
                    if (dataPlaylist != null) {
                        ArrayList<DataVideo> list = getSelectDataVideo();
                        if (list.size() > 0) {
                            ArrayList<DataVideo> arrayList = videoMap.get(dataPlaylist.path);
                            if (arrayList != null) {
                                // Each removed video is dropped from the .m3u file and from the
                                // in-memory list, and the adapter is refilled after each one.
                                for (DataVideo data : list) {
                                    PlayListManager.delFromM3U(data.filefullpath, dataPlaylist.path);
                                    arrayList.remove(data);
                                    setVideoList(arrayList);

                                }
                                if ("/all_audio".equals(dataPlaylist.path)) {
                                    dataPlaylist.info = arrayList.size() + " " + getString(R.string.audio_unit);
                                } else {
                                    dataPlaylist.info = arrayList.size() + " " + getString(R.string.video_unit);
                                }
                            }
                        }
                        changeMode(false);
                    }
                }
            } else if (v == delete_btn) {
                if (isTopLevel()) {
                    ArrayList<DataPlaylist> selectDataPlaylist = getSelectedDataPlaylist();
                    if (selectDataPlaylist.size() > 0) {
                        DialogDelete dialogDelete = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_DELETE_PLAYLIST);
                        dialogDelete.setMessage(getString(R.string.play_list_delete_notify));
                        dialogDelete.setDialogActionListener(dialogActionListener);
                        dialogDelete.showDialog();
                    }
                } else {
                    ArrayList<DataVideo> arrayList = getSelectDataVideo();
                    if (arrayList.size() > 0) {
                        DialogDelete dialogDelete = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_DELETE_FILE_IN_PLAYLIST);
                        // Picks the recently-deleted message if at least one selected file would
                        // be moved there. The test matches the movable rule in
                        // deletePlaylistFiles, and the two must stay in step.
                        for (DataVideo dataVideo : arrayList) {
                            if (dataVideo != null && dataVideo.filefullpath != null) {
                                File file = new File(dataVideo.filefullpath);
                                if ((file.exists() || ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath))) {
                                    if (!LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(dataVideo.filefullpath)) {
                                        if (!LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)) {
                                            if (!dataVideo.filefullpath.endsWith(".mboept")) {
                                                dialogDelete.setMessage(getString(R.string.recently_deleted_move_confirm));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        dialogDelete.setDialogActionListener(dialogActionListener);
                        dialogDelete.showDialog();
                        return;


                    }
                }
            } else if (v == encrypt_btn) {
                Log.d("encrypt", "encrypt_btn" + hasLogin());
                if (!hasLogin()) {
                    DialogDelete dialogDelete = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                    dialogDelete.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                    dialogDelete.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                    dialogDelete.setMessage(getString(R.string.encrypt_login_dialog_msg));
                    dialogDelete.setDialogActionListener(dialogActionListener);
                    dialogDelete.showDialog();
                    return;
                } else {
                    //检查是否已设置有密码
                    dataEncrypt = localDataManager.getOrCreateDataEncrypt(getActivity());
                    Log.d("encrypt", "encrypt_btn");
                    if (dataEncrypt.encrypt_password == null || "".equals(dataEncrypt.encrypt_password)) {

                        DialogEncryptSetPassword dialogEncryptSetPassword = new DialogEncryptSetPassword(getActivity(), dataEncrypt);
                        dialogEncryptSetPassword.setDialogActionListener(dialogActionListener);
                        dialogEncryptSetPassword.showDialog();
                    } else {
                        Log.d("encrypt", "encrypt_password is set");
                        encryptFiles(getSelectDataVideo());
                    }
                }
            } else if (v == cancel) {
                changeMode(false);
            } else if (v == check_all) {
                playlistAdapter.checkAll();
            }
        }
    };


    void deletePlaylistFiles(ArrayList<DataVideo> dataVideos) {
        // With nothing selected, or no open playlist, it only leaves edit mode.
        if (dataVideos == null || dataVideos.isEmpty() || dataPlaylist == null) {
            changeMode(false);
            return;
        }
        ArrayList<DataVideo> movableVideos = new ArrayList<>();
        ArrayList<DataVideo> protectedVideos = new ArrayList<>();
        for (DataVideo dataVideo : dataVideos) {
            String path = dataVideo == null ? null : dataVideo.filefullpath;
            // Movable means a local file that exists or is a storage document, is not online, is
            // not music, and does not end in ".mboept". Everything else is removed and deleted
            // right away.
            boolean movable = path != null
                    && (new File(path).exists() || ExtraFileLib.isExternalStorageDocument(path))
                    && !LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(path)
                    && !LocalDecodeModelLib.checkIsMusic(path)
                    && !path.endsWith(".mboept");
            if (movable) {
                movableVideos.add(dataVideo);
            } else {
                protectedVideos.add(dataVideo);
            }
        }

        ArrayList<DataVideo> list = videoMap.get(dataPlaylist.path);
        if (list != null) {
            // Non-movable videos leave the .m3u file, the in-memory list and LocalDataManager, and
            // are deleted from disk.
            for (DataVideo dataVideo : protectedVideos) {
                PlayListManager.delFromM3U(dataVideo.filefullpath, dataPlaylist.path);
                list.remove(dataVideo);
                LocalDataManager.getInstance(getActivity()).removeVideoOf(dataVideo);
                FileLib.DeleteFile(new File(dataVideo.filefullpath));
            }
            setVideoList(list);
            updatePlaylistInfo(list);
        }
        // Saves the folder list after the direct deletions, before any move starts.
        LocalDataManager.getInstance(getActivity()).saveFolderList(getActivity());
        if (movableVideos.isEmpty()) {
            refreshLocalFolderPage();
            changeMode(false);
            return;
        }

        // Kept until the controller reports back. onCompleted uses it to drop only the videos that
        // were actually moved.
        pendingPlaylistDeleteVideos = movableVideos;
        deleteDialogLoading = new DialogLoading(getActivity());
        deleteDialogLoading.setCancelable(false);
        deleteDialogLoading.showDialog();
        getRecentlyDeletedDeleteController().move(movableVideos);

    }

    RecentlyDeletedDeleteController getRecentlyDeletedDeleteController() {
        if (recentlyDeletedDeleteController == null) {
            recentlyDeletedDeleteController = new RecentlyDeletedDeleteController(this, new RecentlyDeletedDeleteController.Listener() {
                @Override
                public void onCompleted(int successCount, int failedCount, ArrayList<String> removedPaths) {
                    // Only paths the controller reports as removed leave the playlist. Failed
                    // moves stay listed.
                    ArrayList<DataVideo> list = videoMap.get(dataPlaylist.path);
                    if (list != null) {
                        for (DataVideo video : pendingPlaylistDeleteVideos) {
                            if (removedPaths.contains(video.filefullpath)) {
                                PlayListManager.delFromM3U(video.filefullpath, dataPlaylist.path);
                                list.remove(video);
                            }
                        }
                        setVideoList(list);
                        updatePlaylistInfo(list);
                    }
                    pendingPlaylistDeleteVideos.clear();
                    if (deleteDialogLoading != null) {
                        deleteDialogLoading.dismiss();
                        deleteDialogLoading = null;
                    }
                    if (successCount > 0) {
                        Toast.makeText(getActivity(), getString(R.string.recently_deleted_move_success, successCount), Toast.LENGTH_SHORT).show();
                    }
                    if (failedCount > 0) {
                        Toast.makeText(getActivity(), getString(R.string.recently_deleted_operation_failed, failedCount), Toast.LENGTH_LONG).show();
                    }
                    refreshLocalFolderPage();
                    changeMode(false);
                }
            });
        }
        return recentlyDeletedDeleteController;
    }

    void refreshLocalFolderPage() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof LocalFragment) {
            LocalFolderAndVideoFragment localFolderAndVideoFragment = ((LocalFragment) parentFragment).localFolderAndVideoFragment;
            if (localFolderAndVideoFragment != null && localFolderAndVideoFragment.isAdded()) {
                localFolderAndVideoFragment.setData();
            }
        }
    }

    void updatePlaylistInfo(ArrayList<DataVideo> videos) {
        if ("/all_audio".equals(dataPlaylist.path)) {
            dataPlaylist.info = videos.size() + " " + getString(R.string.audio_unit);
        } else {
            dataPlaylist.info = videos.size() + " " + getString(R.string.video_unit);
        }
    }

    /**
     * Re-sorts only when the stored sort type or direction differs from the last one used here.
     */
    void checkIfSoftSettingChanged() {
        DataSort dataSort = dataGlobalSetting.getDataSort();
//        sortTypeIndex 是否有更改
        if (dataSort != null) {
            if (lastDatasort.sortTypeIndex != dataSort.sortTypeIndex || lastDatasort.isSortDesc != dataSort.isSortDesc) {
                lastDatasort = dataSort;
                sort();
            }
        }
    }

    /**
     * Saves the sort, re-sorts every folder, then reloads, so the playlists pick up the new order.
     */
    public void sort() {
        dataGlobalSetting.setDataSort(lastDatasort);
        localDataManager.sortAllVideo(lastDatasort);
        loadData();
    }

    public static ArrayList<String> convertStringToList(String str) {
        // 移除方括号并分割字符串
        ArrayList<String> stringList = new ArrayList<>();
        // Strips one leading "[" and one trailing "]" and splits on commas, trimming spaces around
        // them. For example, "[a, b,c]" becomes a, b, c, and "[]" becomes a list holding one empty
        // string.
        String[] array = str.replaceAll("^\\[|\\]$", "").split("\\s*,\\s*");

        // 遍历数组并添加到列表中
        for (String string : array) {
            stringList.add(string);
        }
        return stringList;
    }

    public static ArrayList<String> convertStringToListWithJson(String str) {
        // 创建ArrayList对象来存储字符串
        ArrayList<String> stringList = new ArrayList<>();

        try {
            // 将字符串解析为JSONArray对象
            JSONArray jsonArray = new JSONArray(str);

            // 循环遍历JSONArray中的每个元素，并将其添加到ArrayList中
            for (int i = 0; i < jsonArray.length(); i++) {
                stringList.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Input that is not valid JSON falls back to the plain bracket-and-comma split.
            stringList = convertStringToList(str);
        }


        return stringList;
    }

    /**
     * With isAdd, the current folder comes first. Display type 0 maps each checked path to its own
     * folder; other types add every child folder under the path.
     */
    ArrayList<DataFolder> getSelectDataFolder(boolean isAdd) {
        ArrayList<DataFolder> dataFolders = new ArrayList<>();
        if (isAdd) {
            DataFolder dataFolder = localDataManager.getDataFolder(localDataManager.getCurrentFolderPath());
            if (dataFolder != null) {
                dataFolders.add(dataFolder);
            }
        }
        ArrayList<DataFileBrowser> localFolderAndVideos = playlistAdapter.getCheckedList();
        for (DataFileBrowser localFolderAndVideo : localFolderAndVideos) {
            if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeDefault) {
                DataFolder dataFolder = localDataManager.getDataFolder(localFolderAndVideo.path);
                if (dataFolder != null) {
                    dataFolders.add(dataFolder);
                }
            } else {
                dataFolders.addAll(localDataManager.getAllChildrenFolder(localFolderAndVideo.path));
            }
        }
        return dataFolders;
    }

    void setData() {
        String path = localDataManager.getCurrentFolderPath();
        CopyOnWriteArrayList<DataFolder> dataFolderList = localDataManager.getFolderList();
        ArrayList<DataFolder> dataFolderList_tmp = new ArrayList<>(dataFolderList);

        ArrayList<DataFileBrowser> showList = localDataManager.getDataFileBrowserListOfPath(path, dataFolderList_tmp);

        playlistAdapter.setData(showList);
    }

    void encryptFiles(ArrayList<DataVideo> dataVideos) {
        // An empty selection only shows a toast. Past this check, dataEncrypt must already be set.
        if (dataVideos.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_encrypt_select_none), Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("encrypt", "encryptFiles" + dataVideos.toString());
        // Without VIP, encryption needs remaining days on the record; otherwise a notice dialog
        // opens instead.
        if (!GlobalUtils.isVip(getActivity()) && dataEncrypt.remainder_days <= 0) {
            String msg = getString(R.string.encrypt_notify_vip_out_of_date);
            DialogDelete dialogDelete = new DialogDelete(getActivity(), 11508);
            dialogDelete.setMessage(msg);
            dialogDelete.setButton1Title(getString(R.string.encrypt_notify_dialog_but1));
            dialogDelete.setButton2Title(getString(R.string.encrypt_notify_dialog_but2));
            dialogDelete.setDialogActionListener(dialogActionListener);
            dialogDelete.showDialog();
            return;
        }
        Log.d("encrypt", "encryptFiles1");
        encryptDialog = new DialogLoading(getActivity());
        encryptDialog.setCancelable(false);
        encryptDialog.showDialog();
        Log.d("encrypt", "encryptFiles2");
        // files behind a storage document uri cannot be encrypted in place
        ArrayList<DataVideo> noPermissionVideos = new ArrayList<>();
        for (DataVideo dataVideo : dataVideos) {
            if (ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath)) {
                noPermissionVideos.add(dataVideo);
            }
        }
        if (!noPermissionVideos.isEmpty()) {
            // If every selected file is a storage document, encryption stops. Otherwise those
            // files are removed from the caller's list and the rest continue.
            if (noPermissionVideos.size() >= dataVideos.size()) {
                Toast.makeText(getActivity(), getString(R.string.encrypt_failed_all_for_permisson), Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(msg_cancel_decrypt_dialog);
                return;
            }
            Toast.makeText(getActivity(), getString(R.string.encrypt_failed_part_for_permisson), Toast.LENGTH_SHORT).show();
            dataVideos.removeAll(noPermissionVideos);
        }
        Log.d("encrypt", "encryptFiles3");
        ArrayList<DataFolder> dataFolders = new ArrayList<>();
        // The current folder is included through getSelectDataFolder(true).
        dataFolders.addAll(getSelectDataFolder(true));
        int encryptCount = localDataManager.encryptFilesLocally(getActivity(), dataVideos, dataFolders);
        dataEncrypt = localDataManager.getDataEncrypt();
        // The loading dialog closes through the handler's msg_cancel_decrypt_dialog case.
        handler.sendEmptyMessage(msg_cancel_decrypt_dialog);
        if (encryptCount <= 0) {
            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_encrypt_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        showEncryptFolderNotify();
        // Clears the scan guard so the 116 refresh below runs even if an earlier scan has not
        // reported back.
        isRefreshing = false;
        refrush(LocalVideoScanLib.scan_type_select_app_cached_path, null, true);
        Toast.makeText(getActivity(), getString(R.string.encrypt_toast_encrypt_successful_to_private_document, encryptCount), Toast.LENGTH_LONG).show();
        changeMode(false);
        if (Global.isNetworkAvailable(getActivity())) {
            MoboNetUtil.sendEncryptList(getActivity(), mUserInfoBean.id, LocalDataLib.getInstance(getActivity()).getD_v_id() + "", 1, dataEncrypt.content, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
                @Override
                public void onPre() {

                }

                @Override
                public void onProgressUpdate(float value) {

                }

                @Override
                public void onFinish(String result) {
                    Log.d("encrypt", "encryptFiles3");
                    if (result != null) {
                        Log.d("encrypt", "encrypt result:" + result);
                        if (isAdded() && MoboNetUtil.isSsoLoginOut(result)) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, 105);
                            Toast.makeText(getActivity(), getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                            GlobalUtils.setUserInfo(getActivity(), null);
                        }
                    }
                }
            });
        }
        LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_encrypt_but", 1, 0);
    }

    /**
     * Shows the encrypt-folder notice once, in universal builds and not in landscape. The flag is
     * saved after it starts.
     */
    void showEncryptFolderNotify() {
        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()
                && !GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey("has_show_encrypt_folder_new_notify", false).toString())
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Intent intent = new Intent(getActivity(), MultiPlayerNotifyActivity.class);
            intent.putExtra("action", MultiPlayerNotifyActivity.flag_encrypt_folder);
            startActivity(intent);
            SharedPreverenceLib.saveSetting(getActivity(), "has_show_encrypt_folder_new_notify", true);
        }
    }

    /**
     * Adds an ad header unless the build has no ads or the user is VIP. adapter.isAdVisible stops
     * a second header on later reloads.
     */
    void initAd(LocalFolderAndVideoAdapter adapter) {
        if (PlayerInfo.getPlayerInfo(getActivity()).isNoad() || GlobalUtils.isVip(getActivity()) || PlayerInfo.getPlayerInfo(getActivity()).isNoplugForHaier()) {
            return;
        }
        if (adapter.isAdVisible()) {
            return;
        }

        if (!hasAdClosed && GlobalNetUtils.isNetworkEnable(getActivity())) {

            // The banner is requested on a later main-thread turn. A success callback adds it as a
            // header; a failure clears the layout reference.
            new Handler().post(() -> {

                list_ad_layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_header_ad, null);

                MoboApplication moboApplication = (MoboApplication) requireActivity().getApplication();
                moboApplication.loadBannerAd(list_ad_layout, requireActivity(), moboApplication.getBannerType(false), new MoboApplication.ADStatusListener() {
                    @Override
                    public void onSplashRenderFail() {
                        System.out.println();
                        adapter.setAdVisible(false);
                        list_ad_layout = null;
                    }

                    @Override
                    public void onSplashRenderSuccess() {
                        System.out.println();


                        adapter.addHeader(list_ad_layout);
                        adapter.setAdVisible(true);


                    }

                    @Override
                    public void onSplashADClose() {
                        System.out.println();
                    }

                    @Override
                    public void onSplashADClick() {
                        System.out.println();
                    }
                }, rootLayout.getWidth(), Utils.dp2px(88));
            });
        }


        if (!hasAdClosed) {
            if (LocalDataLib.getInstance(getActivity()).getDataAdListResponse() != null && GlobalNetUtils.isNetworkEnable(getActivity())) {
                DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(getActivity()).getDataAdListResponse();
                if (dataAdListResponse.data != null) {
                    AdValidCheckLib adValidCheckLib = new AdValidCheckLib(getActivity());
                    adType = adValidCheckLib.getRandomNativeAdType(dataAdListResponse.data, "folder_list_ad");
                    if (adType == null) {
                        return;
                    }

                    // The header layout is inflated and added only once. The close button stays
                    // hidden until the ad image has loaded.
                    if (list_ad_layout == null) {
                        list_ad_layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_header_ad, null);
                        adImage = list_ad_layout.findViewById(R.id.list_ad_image);
                        adClose = list_ad_layout.findViewById(R.id.list_ad_close);
                        adClose.setVisibility(View.GONE);
                        adClose.setOnClickListener(onClickListener);
                        adapter.addHeader(list_ad_layout);
                    }
                    if (adType.equals("ad_of_mobo")) {
                        if (dataAdListResponse.data.ad_native != null && dataAdListResponse.data.ad_native.size() > 0) {
                            DataAdListResponse.native_ad native_ad = adValidCheckLib.getRandomNativeAd(dataAdListResponse.data.ad_native, "folder_list_ad");
                            if (native_ad != null && adImage != null) {
                                adImage.setVisibility(View.VISIBLE);
                                adImage.setTag(native_ad);
                                adImage.setOnClickListener(onClickListener);
                                NetMediaLoadAsyncTask netMediaLoadAsyncTask = new NetMediaLoadAsyncTask(adImage);
                                netMediaLoadAsyncTask.setAdImageLoadListener(adImageLoadListener);
                                netMediaLoadAsyncTask.setAdId(native_ad.id);
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    netMediaLoadAsyncTask.execute(new String[]{native_ad.media_h_url, native_ad.hash_media_h});
                                } else {
                                    netMediaLoadAsyncTask.execute(new String[]{native_ad.media_url, native_ad.hash_media});
                                }
                            }
                        }
                    } else if (PlayerInfo.getPlayerInfo(getActivity()).isNoplug() && adType.equals("ad_of_admob")) {
                        try {
                            classLocalVideoFragmentExtra = Class.forName("com.talrolio.android.nil.noplug.extra.LocalVideoFragmentExtra");
                            localVideoFragmentExtraInitAd = classLocalVideoFragmentExtra.getMethod("initAd", new Class[]{Activity.class, RelativeLayout.class, ImageView.class, ImageView.class});
                            localVideoFragmentExtraCloseAd = classLocalVideoFragmentExtra.getMethod("closeAd", new Class[]{});
                            classInstance = classLocalVideoFragmentExtra.newInstance();
                            localVideoFragmentExtraInitAd.invoke(classInstance, getActivity(), list_ad_layout, adImage, adClose);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && (adType.equals("ad_of_tengxun") || adType.equals("ke_da_xun_fei"))) {
                        try {
                            classLocalVideoFragmentExtra = Class.forName("com.talrolio.android.nil.extra.LocalVideoFragmentExtra");
                            localVideoFragmentExtraInitAd = classLocalVideoFragmentExtra.getMethod("initGDTBanner", new Class[]{Activity.class, RelativeLayout.class, ImageView.class, ImageView.class, String.class});
                            localVideoFragmentExtraCloseAd = classLocalVideoFragmentExtra.getMethod("closeGDTBanner", new Class[]{});
                            classInstance = classLocalVideoFragmentExtra.newInstance();
                            localVideoFragmentExtraInitAd.invoke(classInstance, getActivity(), list_ad_layout, adImage, adClose, "GDT_BANNER_POS_ID_PLACEHOLDER");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Marked visible even when no ad type added content, so later reloads skip this
                // whole block.
                adapter.setAdVisible(true);
            }

        }
    }

    ImageView adImage;
    ImageView adClose;
    RelativeLayout list_ad_layout;
    boolean hasAdClosed = false;
    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {
        @Override
        public void onLoad(int id) {
            // Counts the loaded ad, then reveals the close button.
            LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(id + "", 2);
            adClose.setVisibility(View.VISIBLE);
        }
    };

    void closeAd() {
        playlistAdapter.setAdVisible(false);
    }

    String adType = null;
    Class<?> classLocalVideoFragmentExtra;
    Method localVideoFragmentExtraInitAd = null;
    Method localVideoFragmentExtraCloseAd = null;
    Object classInstance;


    /**
     * Shows a playlist's videos. Rows are flagged isPlayList.
     */
    void setVideoList(ArrayList<DataVideo> videoList) {
        applyDisplayModeIfNeeded();
        ArrayList<DataFileBrowser> dataFileBrowserListOfVideoList = LocalDataManager.getInstance(getActivity()).getDataFileBrowserListOfVideoList(videoList);
        for (DataFileBrowser dataFileBrowser : dataFileBrowserListOfVideoList) {
            dataFileBrowser.isPlayList = true;

        }
        playlistAdapter.setData(dataFileBrowserListOfVideoList);
    }

    /**
     * Keeps only checked rows that carry a playlist; video rows and ad rows are skipped.
     */
    ArrayList<DataPlaylist> getSelectedDataPlaylist() {
        ArrayList<DataFileBrowser> localFolderAndVideos = playlistAdapter.getCheckedList();
        ArrayList<DataPlaylist> dataPlaylists = new ArrayList<>();
        for (int i = 0; i < localFolderAndVideos.size(); i++) {
            DataFileBrowser localFolderAndVideo = localFolderAndVideos.get(i);
            if (localFolderAndVideo.dataPlaylist != null) {
                dataPlaylists.add(localFolderAndVideo.dataPlaylist);
            }
        }
        return dataPlaylists;
    }

    /**
     * Keeps only checked rows that carry a video.
     */
    ArrayList<DataVideo> getSelectDataVideo() {
        ArrayList<DataFileBrowser> localFolderAndVideos = playlistAdapter.getCheckedList();
        ArrayList<DataVideo> dataVideos = new ArrayList<>();
        for (int i = 0; i < localFolderAndVideos.size(); i++) {
            DataFileBrowser localFolderAndVideo = localFolderAndVideos.get(i);
            if (localFolderAndVideo.dataVideo != null) {
                dataVideos.add(localFolderAndVideo.dataVideo);
            }
        }
        return dataVideos;
    }

    LocalFolderAndVideoAdapter.MoboRecyclerViewListener moboRecyclerViewListener = new LocalFolderAndVideoAdapter.MoboRecyclerViewListener() {
        @Override
        public void onStateChanged(String tag, boolean isEditState) {
            setCheckNum(playlistAdapter.getCheckCount(LocalFolderAndVideoAdapter.DATA_TYPE_ALL));
        }

        @Override
        public void onItemClick(View child, int position) {
            Log.d("onItemClick", "position:" + position + View.class.getName() + playlistAdapter.isCheckState());

            // In edit mode a click toggles the check and never opens anything.
            if (playlistAdapter.isCheckState()) {
                playlistAdapter.check(position);
            } else {
                if (isTopLevel()) {
                    DataFileBrowser localFolderAndVideo = (DataFileBrowser) playlistAdapter.getItem(position);
                    if (localFolderAndVideo != null && !localFolderAndVideo.isAd && localFolderAndVideo.dataPlaylist != null) {
                        dataPlaylist = localFolderAndVideo.dataPlaylist;
                        String path = dataPlaylist.path;
                        if (path != null) {
                            playListIndex = position;
                            // Built-in paths open their own screens. Any other path opens its
                            // video list in place, if videoMap has one.
                            if ("/encrypt_file".equals(path)) {
                                openEncryptFolder();
                                UmengCustomEventStatistics.postEvent(getActivity(), "action_playlist_encrypt_click");
                            } else if ("/baidu_video".equals(path)) {
                                openBaiduPanFolder();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("onItemClick", PlayListFragment.convertStringToList(sharedPreferences.getString("baiduVideoList", "[]")).toString());

                                    }
                                }, 500);
                                UmengCustomEventStatistics.postEvent(getActivity(), UmengCustomEventStatistics.action_playlist_baidu_pan_click);
                            } else if ("/bilibili_video".equals(path)) {

                                openImageFolder();
                                UmengCustomEventStatistics.postEvent(getActivity(), "action_playlist_all_image_click");
                                localDataManager.setLastClickedPlayListPath(path);

                            } else if ("/documents".equals(path)) {

                                openDocumentFolder();
                                UmengCustomEventStatistics.postEvent(getActivity(), "action_playlist_all_document_click");
                                localDataManager.setLastClickedPlayListPath(path);

                            } else {
                                Log.d("onItemClick", "dataPlaylist.path:" + path);
                                ArrayList<DataVideo> videoList = videoMap.get(path);
                                if (videoList != null) {
                                    // The path and name are recorded as the restore state, so a
                                    // recreation reopens this playlist.
                                    isTopLevel = false;
                                    restoredPlayListPath = path;
                                    restoredPlayListName = dataPlaylist.name;
                                    setVideoList(videoList);
                                    publishNavigationState();
                                    if ("/all_audio".equals(path)) {
                                        UmengCustomEventStatistics.postEvent(getActivity(), "action_playlist_all_audio_click");
                                    }
                                    if ("/all_video".equals(path)) {
                                        UmengCustomEventStatistics.postEvent(getActivity(), "action_playlist_all_video_click");
                                    }
                                    localDataManager.setLastClickedPlayListPath(path);
                                }
                            }

                        }
                    }
                } else {
                    DataFileBrowser localFolderAndVideo = (DataFileBrowser) playlistAdapter.getItem(position);
                    if (localFolderAndVideo == null || localFolderAndVideo.isAd || localFolderAndVideo.dataVideo == null) {
                        return;
                    }
                    DataVideo dataVideo = localFolderAndVideo.dataVideo;

                    ArrayList<DataVideo> videoList = videoMap.get(dataPlaylist.path);
                    if (videoList != null && !videoList.isEmpty()) {
                        int playIndex = position;
                        // Finds the video's index in the playlist. The last path match wins, and
                        // the adapter position is used if none matches.
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i).filefullpath != null && videoList.get(i).filefullpath.equals(dataVideo.filefullpath)) {
                                playIndex = i;
                            }
                        }
                        PlayListFragment.this.playVideo(videoList, playIndex);
                    }

                }
            }


        }

        @Override
        public void onItemLongClick(View child, int position) {
            DataFileBrowser localFolderAndVideo = (DataFileBrowser) playlistAdapter.getItem(position);

            // Only rows with couldBeChecked start edit mode, so built-in entries cannot be
            // multi-selected.
            if (playlistAdapter.isCheckState() || !localFolderAndVideo.couldBeChecked) {
                return;
            }
            playlistAdapter.setCheckState(true);
            playlistAdapter.check(position);
            setCheckNum(playlistAdapter.getCheckCount(LocalFolderAndVideoAdapter.DATA_TYPE_ALL));
            changeMode(true);
        }

        @Override
        public void onLoadFinished() {
            if (isAdded() && getActivity() != null) {
                // Applies the app's language setting again whenever the adapter finishes loading.
                SettingActivity.changeLanguageConfig(getActivity());
                LocaleList locales = getResources().getConfiguration().getLocales();
                Log.d("[language]", "onLoadFinished:  " + locales.get(0).getLanguage());
                Log.d("[language]", "onLoadFinished: " + Thread.currentThread().getName());
            }
        }

    };

    /**
     * Lists the .m3u files in app_playList under the app data folder. It returns null if the
     * folder cannot be listed; initData treats that as empty.
     */
    public static ArrayList<String> getSystemPlayList(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        String rootPath = getRootPath(context);
        if (rootPath != null) {
            File listFile = new File(rootPath + "/app_playList/");
            Log.d("[playList]", listFile.getAbsolutePath());
            if (listFile.exists()) {
                File[] filesArray = listFile.listFiles();
                if (filesArray == null) {
                    return null;
                }
                File file;
                for (int i = 0; i < filesArray.length; i++) {
                    file = filesArray[i];
                    if (file.isFile()) {
                        if (file.getName().endsWith(".m3u")) {
                            list.add(file.getPath());
                        }
                    }
                    Log.d("[playList]", "" + file.getPath());
                }
            }

            // With no playlists, a default one is created and added, except when the context is
            // PlaylistActivity.
            if (list.size() == 0 && context.getClass() != PlaylistActivity.class) {
                PlayListManager.createM3U("default", "", context);
                list.add(getRootPath(context) + "/app_playList/" + "default" + ".m3u");
            }
        }
        return list;
    }

    /**
     * The app's private data folder, used as the root for playlist files.
     */
    public static String getRootPath(Context context) {
        File file = ContextCompat.getDataDir(context);
        return file.getAbsolutePath();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the notification request is answered, image-media access is requested next,
        // whatever the answer was.
        if (requestCode == 1000 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, 1001);
        }
    }
}
