package com.talrolio.android.nil.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrolio.android.nil.Utils;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.entrance.MoboApplication;
import com.talrolio.android.nil.lib.UmengCustomEventStatistics;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataQuestionnaire;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.CommonMediaAppScanUtils;
import com.talrolio.android.nil.sec.data.lib.DataFolderSort;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.data.lib.RecentlyDeletedRepository;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.RemoteDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.multiplayer.MultiPlayerActivity;
import com.talrolio.android.nil.sec.multiplayer.MultiPlayerNotifyActivity;
import com.talrolio.android.nil.sec.ui.activity.ActivityFileBrowser;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.activity.ActivityStreaming;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;
import com.talrolio.android.nil.sec.utils.FileShare;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.LocalHistoryActivity;
import com.talrolio.android.nil.ui.activity.LocalVideoListActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.PlaylistActivity;
import com.talrolio.android.nil.ui.activity.RecentlyDeletedActivity;
import com.talrolio.android.nil.ui.activity.SettingActivity;
import com.talrolio.android.nil.ui.adapter.AppCachedNameAdapter;
import com.talrolio.android.nil.ui.adapter.LocalFolderAndVideoAdapter;
import com.talrolio.android.nil.ui.layout.VideoGridLayoutPolicy;
import com.talrolio.android.nil.ui.recentlydeleted.RecentlyDeletedDeleteController;
import com.talrolio.android.nil.ui.view.DialogAddToPlaylist;
import com.talrolio.android.nil.ui.view.DialogAttri;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogEncryptInputPassword;
import com.talrolio.android.nil.ui.view.DialogEncryptSetPassword;
import com.talrolio.android.nil.ui.view.DialogExtraSDCardPermission;
import com.talrolio.android.nil.ui.view.DialogLoading;
import com.talrolio.android.nil.ui.view.DialogRename;
import com.talrolio.android.nil.ui.view.DialogSort;
import com.talrolio.android.nil.ui.view.DialogViewStyle;
import com.talrolio.android.nil.ui.view.VIPSelectPopupWindows;
import com.talrolio.android.nil_release.net.Global;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.SharedPreverenceLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import com.umeng.cconfig.UMRemoteConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists local video folders and videos, with pull-to-refresh scans, an edit mode for batch
 * actions, and an optional ad header. Title, toolbar and edit-mode state are reported to
 * StatusChangedListener.
 */
public class LocalFolderAndVideoFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String ACTION_MEDIA_CHANGED = "ACTION_MEDIA_CHANGED";

    public static final int REQUEST_CODE_PLAYER = 201;
    public static final int REQUEST_CODE_RECENTLY_DELETED = 202;
    public static final int msg_setselection = 1;

    View header_edit;
    TextView cancel;
    TextView check_num;
    TextView check_all;

    SwipeRefreshLayout local_list_refresh;
    RecyclerView local_list;
    LinearLayout main_no_media_layout;
    ImageView local_last_played;
    ProgressBar player_normal_loading;
    View local_video_bottom_bar;
    TextView more_text;
    ImageView more_image;
    TextView local_current_path;

    LinearLayout playlist_btn;
    LinearLayout encrypt_btn;
    LinearLayout hidden_btn;
    LinearLayout delete_btn;
    LinearLayout multi_btn;
    LinearLayout on_play_btn;
    LinearLayout share_btn;
    LinearLayout attribute_btn;
    LinearLayout rename_btn;

    ImageView multi_image;

    ImageView adImage;
    ImageView adClose;

    int checkedSum = 0;


    private String mParam1;
    private String mParam2;

    UserInfoBean mUserInfoBean;

    LocalDataManager localDataManager;
    int scanTypeIndex = 0;

    DataSetting dataSetting;
    DataGlobalSetting dataGlobalSetting;
    DataQuestionnaire dataQuestionnaire;

    LocalFolderAndVideoAdapter localFolderAndVideoAdapter;

    DataFileBrowser dataFileBrowser;

    ListPopWindow moreEditList;
    String[] editTitleArray = null;

    MoboVideoView mMoboVideoView = null;

    MediaChangedReceiver mediaChangedReceiver;

    boolean isSortDesc = false;

    AlertDialog scanSettingDialog = null, scanAppCacheDialog = null;

    DataEncrypt dataEncrypt;
    String user_help_switch = "0", user_help_switch_local;
    boolean isQuestionnaireClick, isHelpClick;

    LinearLayout rootLayout = null;

    boolean isViewDestroyed = false;
    LocalVideoScanLib scanThread;

    RelativeLayout list_ad_layout;//单个文件列表显示广告的布局


    VIPSelectPopupWindows mBottomSelectPopupWindows;

    int lastSortIndex;
    DataSort lastDatasort;

    LinearLayoutManager mLayoutManager = null;
    GridLayoutManager gridLayoutManager = null;
    private int lastGridAvailableWidth = -1;
    private final Runnable gridLayoutUpdateRunnable = this::updateGridLayout;
    private final View.OnLayoutChangeListener gridLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only width changes matter for the grid. Layout passes that change just the height
            // are ignored.
            if ((right - left) != (oldRight - oldLeft)) {
                scheduleGridLayoutUpdate();
            }
        }
    };

    private HashMap<String, Parcelable> scrolledXMap = new HashMap<>();

    boolean hasPaused = false;

    public LocalFolderAndVideoFragment() {
        // Required empty public constructor
    }

    boolean isRefreshing = false;

    public static LocalFolderAndVideoFragment newInstance(String param1, String param2) {
        LocalFolderAndVideoFragment fragment = new LocalFolderAndVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    boolean closeAdFromVersion150 = true, hasAdClosed = false;
    RecentlyDeletedDeleteController recentlyDeletedDeleteController;
    int pendingRecentlyDeletedCount, pendingLegacyDeletedCount, pendingLegacyFailedCount;

    final int msg_init_current_list = 1101;
    final int msg_cancel_delete_dialog = 2101;
    final int msg_cancel_decrypt_dialog = 2102;

    /**
     * A Handler built with no looper argument binds to the looper of the thread that creates the
     * fragment. Scan threads post here, and all view work in this method runs on that thread.
     */
    Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can arrive after the view is gone, and onDestroyView nulls these fields.
            // Every message is therefore dropped once the view has been destroyed.
            if (isViewDestroyed || rootLayout == null || localFolderAndVideoAdapter == null) {
                return;
            }
            if (msg.what == msg_init_current_list) {
                if (localDataManager.getFolderList().size() > 0) {
                    new DataFolderSort().sortByName(localDataManager.getFolderList());
                    localDataManager.sortAllVideo(lastDatasort);
                    localFolderAndVideoAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath());
                    new ArrayList<>().addAll(localDataManager.getFolderList());
                    localFolderAndVideoAdapter.setData(localDataManager.getDataFileBrowserListOfFolderList(localDataManager.getFolderList()), null);
                } else {
                    localFolderAndVideoAdapter.setData(localDataManager.getDataFileBrowserListOfFolderList(localDataManager.getFolderList()), null);
                    main_no_media_layout.setVisibility(View.VISIBLE);
                    local_last_played.setVisibility(View.GONE);
                }
                setData();
                local_list_refresh.setRefreshing(false);
                // Clearing the flag lets refrush start the next scan.
                isRefreshing = false;
            } else if (msg.what == LocalVideoScanLib.msg_scan_finished) {
                player_normal_loading.setVisibility(View.GONE);
                local_list_refresh.setRefreshing(false);
                new DataFolderSort().sortByName(localDataManager.getFolderList());
                // Scans that report arg1 112 or 113 with a String path in obj re-sort only that
                // folder. Anything else re-sorts every video, including the message from initData,
                // whose arg1 is 0.
                if ((msg.arg1 == LocalVideoScanLib.scan_type_current || msg.arg1 == LocalVideoScanLib.scan_type_appoint) && msg.obj instanceof String) {
                    localDataManager.sortVideoInPath((String) msg.obj, lastDatasort);
                } else {
                    localDataManager.sortAllVideo(lastDatasort);
                }
                localFolderAndVideoAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath());
                // The ad header is set up only by the first result that has folders while no
                // header layout exists.
                if (list_ad_layout == null && localDataManager.getFolderList().size() > 0) {
                    initAd();
                }
                setData();
                // Clearing the flag lets refrush start the next scan.
                isRefreshing = false;
            } else if (msg.what == msg_cancel_delete_dialog) {
                dialogLoading.dismiss();
                if (msg.obj != null) {
                    boolean isSuccess = GlobalUtils.parseBoolean(msg.obj.toString());
                    if (msg.arg1 > 0 || msg.arg2 > 0) {
                        String message;
                        if (pendingRecentlyDeletedCount > 0) {
                            message = getString(R.string.recently_deleted_move_success, pendingRecentlyDeletedCount);
                        } else {
                            message = getString(R.string.main_delete_successed);
                        }
                        if (msg.arg1 > 0) {
                            message = message + "(" + msg.arg1 + " " + getString(R.string.folder_unit) + ")";
                        }
                        // arg2 counts every removed item, including those moved to recently
                        // deleted, so subtracting the moved count leaves only the items deleted
                        // outright. For example, 3 moved and 2 deleted gives arg2 = 5 and
                        // pendingRecentlyDeletedCount = 3. The toast then shows the move message,
                        // followed by the delete message with "(2" and the video unit.
                        int deletedVideoCount = msg.arg2 - pendingRecentlyDeletedCount;
                        if (deletedVideoCount > 0) {
                            if (pendingRecentlyDeletedCount > 0) {
                                message = message + ", " + getString(R.string.main_delete_successed);
                            }
                            message = message + "(" + deletedVideoCount + " " + getString(R.string.video_unit) + ")";
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                    if (!isSuccess) {
                        Toast.makeText(getActivity(), getString(R.string.main_delete_failed), Toast.LENGTH_LONG).show();
                    }
                    changeMode(false);
                    if (dataFileBrowser != null && dataFileBrowser.isAllFolder) {
                        localDataManager.getDataFolderOfAll(getActivity());
                    }
                    setData();
                }
            } else if (msg.what == msg_cancel_decrypt_dialog) {
                if (encryptDialog != null) {
                    encryptDialog.dismiss();
                    encryptDialog = null;
                }
            }
        }
    };

    LocalFolderAndVideoAdapter.MoboRecyclerViewListener moboRecyclerViewListener = new LocalFolderAndVideoAdapter.MoboRecyclerViewListener() {
        @Override
        public void onStateChanged(String path, boolean isChecked) {
            checkedSum = localFolderAndVideoAdapter.getCheckCount(LocalFolderAndVideoAdapter.DATA_TYPE_ALL);
            setCheckNum();
            // Scroll state is remembered per folder path, and only while the list shows more than
            // one child.
            if (localDataManager.getCurrentFolderPath() != null && local_list.getChildCount() > 1) {
                scrolledXMap.put(localDataManager.getCurrentFolderPath(), mLayoutManager.onSaveInstanceState());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if (localDataManager.getCurrentFolderPath() != null && local_list.getChildCount() > 1) {
                scrolledXMap.put(localDataManager.getCurrentFolderPath(), mLayoutManager.onSaveInstanceState());
            }
            // In check state, a tap toggles the item instead of opening it.
            if (localFolderAndVideoAdapter.isCheckState()) {
                localFolderAndVideoAdapter.check(position);
                return;
            }
            dataFileBrowser = (DataFileBrowser) localFolderAndVideoAdapter.getItem(position);
            if (dataFileBrowser == null) {
                return;
            }
            // The recently-deleted entry is also flagged as a folder, so it has to be tested
            // before the folder branch.
            if (dataFileBrowser.isRecentlyDeletedFolder) {
                openRecentlyDeleted();
            } else if (dataFileBrowser.isFolder) {
                localDataManager.setCurrentFolderPath(dataFileBrowser.path);
                setData();
            } else if (!dataFileBrowser.isAd) {
                localDataManager.setLastClickedPath(dataFileBrowser.path);
                Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
                intent.putExtra("KEY_VIDEO_PATH", dataFileBrowser.path);
                intent.putExtra("KEY_VIDEO_SOURCE_FOLDER_PATH", localDataManager.getCurrentFolderPath());
                startActivityForResult(intent, REQUEST_CODE_PLAYER);
                postAdData();
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            if (localDataManager.getCurrentFolderPath() != null && local_list.getChildCount() > 1) {
                scrolledXMap.put(localDataManager.getCurrentFolderPath(), mLayoutManager.onSaveInstanceState());
            }
            DataFileBrowser item = (DataFileBrowser) localFolderAndVideoAdapter.getItem(position);
            // A long press enters check state only when check state is off and the item can be
            // checked. The All folder enters check state without being selected, so checkedSum is
            // left as it was.
            if (!localFolderAndVideoAdapter.isCheckState() && item != null && item.couldBeChecked) {
                if (!item.isAllFolder) {
                    item.isSelect = true;
                    checkedSum = 1;
                }
                localFolderAndVideoAdapter.setCheckState(true);
                setCheckNum();
                changeMode(true);
            }
        }

        @Override
        public void onLoadFinished() {
            // This restores the position saved for the folder now shown. A folder with no saved
            // state keeps whatever position the layout manager already has.
            if (scrolledXMap.containsKey(localDataManager.getCurrentFolderPath())) {
                Parcelable state = scrolledXMap.get(localDataManager.getCurrentFolderPath());
                mLayoutManager.onRestoreInstanceState(state);
            }
        }
    };

    BroadcastReceiver mediaMountedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                Toast.makeText(getActivity(), "before delete size = " + localDataManager.getFolderList().size(), Toast.LENGTH_SHORT).show();
                LocalDataManager.getInstance(getActivity()).checkExist();
                Toast.makeText(getActivity(), "after delete size = " + localDataManager.getFolderList().size(), Toast.LENGTH_SHORT).show();
                // checkExist drops folders that are gone, and message 1113 then redraws without
                // scanning.
                scanHandler.sendEmptyMessage(LocalVideoScanLib.msg_scan_finished);
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED) && intent.getData() != null && intent.getData().getPath() != null) {
                // A newly mounted path is added as a folder and scanned by path.
                LocalDataManager.getInstance(getActivity()).addFolder(intent.getData().getPath());
                refrush(LocalVideoScanLib.scan_type_appoint, intent.getData().getPath(), true);
            }
        }
    };

    BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Toast.makeText(getActivity(), getString(R.string.local_usb_storage_unmounted), Toast.LENGTH_SHORT).show();
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                Toast.makeText(getActivity(), getString(R.string.local_usb_storage_mounted), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry the mount point as a file: URI, so the filter needs the
        // "file" scheme to match them. All three receivers registered here are unregistered in
        // onDestroy, and the two must stay paired.
        filter.addDataScheme("file");
        getActivity().registerReceiver(mediaMountedReceiver, filter);


        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter2.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        getActivity().registerReceiver(usbReceiver, filter2);


        mediaChangedReceiver = new MediaChangedReceiver();
        IntentFilter filter4 = new IntentFilter();
        filter4.addAction(ACTION_MEDIA_CHANGED);
        Utils.registerReceiver(getActivity(), mediaChangedReceiver, filter4, true);
        localDataManager = LocalDataManager.getInstance(getActivity());


        dataGlobalSetting = localDataManager.getDataGlobalSetting();
        dataSetting = localDataManager.getSetting();
        scanTypeIndex = dataSetting.getScanTypeSettingIndex();
        lastSortIndex = dataGlobalSetting.getSortTypeIndex();
        isSortDesc = dataGlobalSetting.isSortDesc();

        lastDatasort = dataGlobalSetting.getDataSort();
        // When no DataSort is stored, one is built from the separate sort index and direction and
        // then stored, so later comparisons have a baseline.
        if (lastDatasort == null) {
            lastDatasort = new DataSort();
            lastDatasort.sortTypeIndex = dataGlobalSetting.getSortTypeIndex();
            lastDatasort.isSortDesc = dataGlobalSetting.isSortDesc();
            dataGlobalSetting.setDataSort(lastDatasort);
        }

        dataQuestionnaire = dataGlobalSetting.getDataQuestionnaire();
        if (dataQuestionnaire == null) {
            dataQuestionnaire = new DataQuestionnaire();
        }

        mMoboVideoView = new MoboVideoView(getActivity(), null);

        localDataManager.initRootFolderPath(getActivity());


        // 云控
        user_help_switch = UMRemoteConfig.getInstance().getConfigValue("user_help_switch");
        // 本地
        isQuestionnaireClick = GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey("questionnaire_click", false).toString());
        user_help_switch_local = SharedPreverenceLib.getByKey("user_help_switch_local", "0").toString();
        // Help counts as clicked unless the remote switch is set and differs from the value stored
        // locally.
        if (user_help_switch != null && !user_help_switch.equals(user_help_switch_local)) {
            isHelpClick = false;
        } else {
            isHelpClick = true;
        }


        dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();


        mPageName = "本地";


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_local_folder_and_video, container, false);

        isViewDestroyed = false;

        header_edit = rootLayout.findViewById(R.id.header_edit);
        cancel = (TextView) rootLayout.findViewById(R.id.cancel);
        check_num = (TextView) rootLayout.findViewById(R.id.check_num);
        check_all = (TextView) rootLayout.findViewById(R.id.check_all);
        local_list_refresh = (SwipeRefreshLayout) rootLayout.findViewById(R.id.local_list_refresh);
        local_list = (RecyclerView) rootLayout.findViewById(R.id.local_list);
        main_no_media_layout = (LinearLayout) rootLayout.findViewById(R.id.main_no_media_layout);
        local_last_played = (ImageView) rootLayout.findViewById(R.id.local_last_played);
        player_normal_loading = (ProgressBar) rootLayout.findViewById(R.id.player_normal_loading);
        local_video_bottom_bar = rootLayout.findViewById(R.id.local_video_bottom_bar);
        more_text = (TextView) rootLayout.findViewById(R.id.more_text);
        more_image = (ImageView) rootLayout.findViewById(R.id.more_image);
        local_current_path = (TextView) rootLayout.findViewById(R.id.local_current_path);

        playlist_btn = (LinearLayout) rootLayout.findViewById(R.id.playlist_btn);
        encrypt_btn = (LinearLayout) rootLayout.findViewById(R.id.encrypt_btn);
        encrypt_btn.setVisibility(PlayerInfo.getPlayerInfo(getActivity()).isUniversal() ? View.VISIBLE : View.GONE);
        hidden_btn = (LinearLayout) rootLayout.findViewById(R.id.hidden_btn);
        delete_btn = (LinearLayout) rootLayout.findViewById(R.id.delete_btn);
        multi_btn = (LinearLayout) rootLayout.findViewById(R.id.multi_btn);
        on_play_btn = (LinearLayout) rootLayout.findViewById(R.id.on_play_btn);
        share_btn = (LinearLayout) rootLayout.findViewById(R.id.share_btn);
        attribute_btn = (LinearLayout) rootLayout.findViewById(R.id.attribute_btn);
        rename_btn = (LinearLayout) rootLayout.findViewById(R.id.rename_btn);


        multi_image = (ImageView) rootLayout.findViewById(R.id.multi_image);

        local_list_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String path = localDataManager.getCurrentFolderPath();
                // Pulling to refresh inside an ordinary folder rescans only that path. At the
                // root, in the All folder or in "/Encrypt", it rescans everything, asking for new
                // tags only when folders already exist.
                if (path != null && !localDataManager.isRootFolder() && !localDataManager.isAllFolder() && !"/Encrypt".equals(path)) {
                    refrush(LocalVideoScanLib.scan_type_appoint, path, true);
                } else {
                    if (localDataManager.getFolderList() != null && localDataManager.getFolderList().size() > 0) {
                        refrush(LocalVideoScanLib.scan_type_quick, null, true);
                    } else {
                        refrush(LocalVideoScanLib.scan_type_quick, null, false);
                    }
                }


            }
        });

        local_last_played.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        check_all.setOnClickListener(onClickListener);
        playlist_btn.setOnClickListener(onClickListener);
        encrypt_btn.setOnClickListener(onClickListener);
        hidden_btn.setOnClickListener(onClickListener);
        delete_btn.setOnClickListener(onClickListener);
        multi_btn.setOnClickListener(onClickListener);
        on_play_btn.setOnClickListener(onClickListener);
        share_btn.setOnClickListener(onClickListener);
        attribute_btn.setOnClickListener(onClickListener);
        rename_btn.setOnClickListener(onClickListener);

        mLayoutManager = new LinearLayoutManager(getActivity());
        VideoGridLayoutPolicy.GridSpec initialGridSpec = VideoGridLayoutPolicy.resolve(local_list);
        gridLayoutManager = new GridLayoutManager(getActivity(), initialGridSpec.spanCount);

        localFolderAndVideoAdapter = new LocalFolderAndVideoAdapter(getActivity());
        localFolderAndVideoAdapter.setIsBorderVisible(false);
        // The lookup reads the live span count, so it stays correct after updateGridLayout changes
        // the count.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (localFolderAndVideoAdapter != null && position < localFolderAndVideoAdapter.getItemCount()) {
                    // grid file items take one cell, everything else spans the row
                    if (localFolderAndVideoAdapter.getItemViewType(position) == LocalFolderAndVideoAdapter.ITEM_TYPE_GRID_CARD) {
                        return 1;
                    }
                    return gridLayoutManager.getSpanCount();
                }
                return gridLayoutManager.getSpanCount();
            }

        });
        local_list.setLayoutManager(dataGlobalSetting.getListStyleIndex() == 1
                ? gridLayoutManager
                : mLayoutManager);
        local_list.setAdapter(localFolderAndVideoAdapter);
        // The width is reset here so the first grid update for this view treats the width as
        // changed.
        lastGridAvailableWidth = -1;
        local_list.addOnLayoutChangeListener(gridLayoutChangeListener);
        scheduleGridLayoutUpdate();
        localFolderAndVideoAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        localFolderAndVideoAdapter.setIsIdentifiedLastPath(true);


        initData();


        applyMode(dataGlobalSetting.getListStyleIndex());

        return rootLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The recently-deleted controller sees every result first. When it consumes one, none of
        // the request codes below are handled.
        if (recentlyDeletedDeleteController != null && recentlyDeletedDeleteController.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == REQUEST_CODE_RECENTLY_DELETED) {
            setData();
        } else if (requestCode == 101) {
            if (data != null) {
                boolean isCleaned = data.getBooleanExtra("key_of_data_cleaned", false);
                boolean isFormatCHanged = data.getBooleanExtra("key_of_media_format_changed", false);
                boolean isDataChanged = data.getBooleanExtra("key_of_media_data_changed", false);
                if (isCleaned) {
                    localFolderAndVideoAdapter.removeAll();
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);

                } else if (isFormatCHanged) {
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);

                } else if (isDataChanged) {
                    refrush(LocalVideoScanLib.scan_type_select, null, true);

                }
            }

        } else if (requestCode == 102) {
            if (data != null) {
                if (data.hasExtra("INTENT_KEY_DATA_CHANGED")) {
                    boolean isChanged = data.getBooleanExtra("INTENT_KEY_DATA_CHANGED", false);
                    if (isChanged) {
                        refrush(LocalVideoScanLib.scan_type_select, null, true);
                    }
                }

            }

        } else if (requestCode == 103) {
            // Without result data, the list is re-sorted only if the stored sort differs from
            // lastDatasort. Otherwise the items are simply rebound.
            if (data == null) {
                DataSort dataSort = dataGlobalSetting.getDataSort();
                if (null != dataSort) {
                    if (lastDatasort.sortTypeIndex != dataSort.sortTypeIndex
                            || lastDatasort.isSortDesc != dataSort.isSortDesc) {
                        checkIfSoftSettingChanged();
                    } else
                        localFolderAndVideoAdapter.notifyDataSetChanged();
                } else
                    localFolderAndVideoAdapter.notifyDataSetChanged();
            } else if (data.hasExtra("key_of_data_cleaned")) {
                boolean isCleaned = data.getBooleanExtra("key_of_data_cleaned", false);
                if (isCleaned) {
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);

                }
            } else if (data.hasExtra("key_of_media_data_changed") ||
                    data.hasExtra("KEY_ENCRYPT_FILE_CHANGED")) {
                boolean isChanged = data.getBooleanExtra("key_of_media_data_changed", false) | data.getBooleanExtra("KEY_ENCRYPT_FILE_CHANGED", false);
                if (isChanged) {
                    refrush(LocalVideoScanLib.scan_type_quick, null, true);
                }
            } else if (data.hasExtra("key_of_media_folder_refresh")) {
                boolean isRefresh = data.getBooleanExtra("key_of_media_folder_refresh", false);
                if (isRefresh) {
                    scanHandler.sendEmptyMessage(LocalVideoScanLib.msg_scan_finished);
                }
            }

        } else if (requestCode == 104) {
            if (data != null) {
                Uri uri = data.getData();
                // This keeps read and write access to the chosen tree across restarts. Its URI is
                // stored for later document operations.
                getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                dataGlobalSetting.setExternalSDCardUri(uri.toString());
            }

        } else if (requestCode == 105) {
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());

        } else if (requestCode == 107) {
            showEncryptFolderNotify();
        } else if (requestCode == 108) {
            // The app cache dialog appears when it has never been shown and cached apps exist, or
            // when the user asked to hear about new media apps and a new one was found.
            if ((!dataGlobalSetting.isHasShowAppCacheDialog() && CommonMediaAppScanUtils.getExistedCachedList(getActivity()).size() > 0)
                    || (dataGlobalSetting.isNotifyMeNewMediaAppWasFound() && CommonMediaAppScanUtils.checkHasNew(localDataManager.getMediaAppCachedPathList(), getActivity()))) {
                showAppCachedPathSelectDialog();
                dataGlobalSetting.setHasShowAppCacheDialog(true);
            }
        } else if (requestCode == REQUEST_CODE_PLAYER) {
            setData();

        }
    }

    void openRecentlyDeleted() {
        startActivityForResult(new Intent(getActivity(), RecentlyDeletedActivity.class), REQUEST_CODE_RECENTLY_DELETED);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen hides the ad and saves the settings.
        closeAd();
        saveGlobalSetting();
    }

    @Override
    public void onPause() {
        super.onPause();
        hasPaused = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (null != rootLayout) {
                // On becoming visible, a changed scan-type setting forces a full rescan. Otherwise
                // user data, the ad and the list are refreshed, and at most one of the two prompts
                // is shown.
                if (scanTypeIndex != dataSetting.getScanTypeSettingIndex()) {
                    scanTypeIndex = dataSetting.getScanTypeSettingIndex();
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);

                } else {
                    mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
                    dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();

                    initAd();
                    setData();
                    if ((!dataGlobalSetting.isHasShowAppCacheDialog() && CommonMediaAppScanUtils.getExistedCachedList(getActivity()).size() > 0)
                            || (dataGlobalSetting.isNotifyMeNewMediaAppWasFound() && CommonMediaAppScanUtils.checkHasNew(localDataManager.getMediaAppCachedPathList(), getActivity()))) {
                        showAppCachedPathSelectDialog();
                        dataGlobalSetting.setHasShowAppCacheDialog(true);
                    } else {
                        showNewScanningNotify();
                    }
                }

            }
        } else {
            // On becoming hidden, the ad is hidden and the current folder's scroll position is
            // saved.
            if (null != rootLayout) {
                closeAd();
                if (localDataManager.getCurrentFolderPath() != null && local_list.getChildCount() > 1) {
                    scrolledXMap.put(localDataManager.getCurrentFolderPath(), mLayoutManager.onSaveInstanceState());
                }

            }
        }
    }

    public void prepareScanningNotify() {
        if (isVisible())
            if (null != rootLayout) {
                if (scanTypeIndex != dataSetting.getScanTypeSettingIndex()) {
                    scanTypeIndex = dataSetting.getScanTypeSettingIndex();
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);

                } else {
                    showNewScanningNotify();
                }

            }
    }

    @Override
    public void onResume() {
        super.onResume();
        //加载广告
        if (hasPaused) {
            hasPaused = false;
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
            dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
            initAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mediaMountedReceiver);

        getActivity().unregisterReceiver(usbReceiver);
        getActivity().unregisterReceiver(mediaChangedReceiver);
        // The reflectively found close method is called if present, and any exception is only
        // logged.
        if (null != localVideoFragmentExtraCloseAd)
            try {
                localVideoFragmentExtraCloseAd.invoke(classInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    public void reloadData() {
        refrush(LocalVideoScanLib.scan_type_quick, null, false);
    }

    public boolean onBackPressed() {
        return toUpperLevel();
    }


    void initData() {
        // The spinner shows at once. With no folders known, a full scan runs. Otherwise the cached
        // list is drawn through the same handler branch a finished scan uses.
        if (!local_list_refresh.isRefreshing()) {
            local_list_refresh.setRefreshing(true);
        }
        if (localDataManager.getFolderList().isEmpty())
            refrush(LocalVideoScanLib.scan_type_quick, null, false);
        else {
            Message msg = new Message();
            msg.what = LocalVideoScanLib.msg_scan_finished;
            msg.obj = "not_sort";
            scanHandler.sendMessage(msg);
        }

    }

    /**
     * Starts a background scan unless one is running or the view is gone.
     */
    public void refrush(int scanType, String path, boolean needNewTag) {
        if (!isViewDestroyed && null != rootLayout) {
            // Only one scan runs at a time. A call made while isRefreshing is set is dropped, not
            // queued. The flag is cleared only by the scan handler or by onDestroyView.
            if (!isRefreshing) {
                if (!local_list_refresh.isRefreshing()) {
                    local_list_refresh.setRefreshing(true);
                }

                isRefreshing = true;
                // Scan types 111, 114 and 115 are started without a path. Every other type passes
                // path to the scanner.
                if (scanType == LocalVideoScanLib.scan_type_all || scanType == LocalVideoScanLib.scan_type_quick || scanType == LocalVideoScanLib.scan_type_select)
                    scanThread = new LocalVideoScanLib(activity, scanHandler, scanType);
                else
                    scanThread = new LocalVideoScanLib(activity, scanHandler, scanType, path);
                scanThread.setMoboVideoView(mMoboVideoView);
                scanThread.setNeedNewTag(needNewTag);
                scanThread.start();
            }
        }


    }

    void closeAd() {
        if (null != localFolderAndVideoAdapter)
            localFolderAndVideoAdapter.setAdVisible(false);
    }

    Method localVideoFragmentExtraInitAd = null, localVideoFragmentExtraCloseAd = null;
    Class<?> classLocalVideoFragmentExtra, classAdinCubeBanner, classAdinCubeNative;
    Method adinCubeBannerShowAd = null, adinCubeBannerCloseAd = null, adinCubeNativeShowAd = null, adinCubeNativeCloseAd = null;
    Object classInstance, classInstanceAdinCubeBanner, classInstanceAdinCubeNative;

    void loadBannerAd() {
        // hasAdClosed is checked again at each step. The banner layout is inflated in a posted
        // callback and requested at the root's width and 88dp high.
        if (hasAdClosed) return;

        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            Activity mContext = requireActivity();
            if (null != mContext) {
                if (hasAdClosed) return;
                if (GlobalNetUtils.isNetworkEnable(mContext)) {
                    if (null != rootLayout) {
                        if (hasAdClosed) return;

                        if (GlobalNetUtils.isNetworkEnable(mContext)) {
                            new Handler().post(() -> {
                                list_ad_layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_list_header_ad, null);
                                MoboApplication mApp = (MoboApplication) mContext.getApplication();
                                mApp.loadBannerAd(list_ad_layout, mContext, mApp.getBannerType(true), new MoboApplication.ADStatusListener() {
                                    @Override
                                    public void onSplashRenderFail() {
                                        System.out.println();
                                        // These callbacks can arrive after the view is gone, so
                                        // the adapter is touched only while the view lives. A
                                        // failure clears list_ad_layout so a later initAd can try
                                        // again.
                                        if (!isViewDestroyed)
                                            if (null != localFolderAndVideoAdapter) {
                                                localFolderAndVideoAdapter.setAdVisible(false);
                                                list_ad_layout = null;
                                            }
                                    }

                                    @Override
                                    public void onSplashRenderSuccess() {
                                        System.out.println();
                                        if (!isViewDestroyed)
                                            if (null != localFolderAndVideoAdapter) {
                                                localFolderAndVideoAdapter.addHeader(list_ad_layout);
                                                localFolderAndVideoAdapter.setAdVisible(true);
                                            }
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

                    }
                }
            }
        }
    }

    String adType = null;

    void initAd() {
        // No ads for no-ad builds, VIP users or isNoplugForHaier, and none while one is already
        // showing. The banner is requested first; the native ad additionally needs a cached ad
        // list and a network.
        if (PlayerInfo.getPlayerInfo(getActivity()).isNoad() || GlobalUtils.isVip(getActivity()))
            return;
        if (PlayerInfo.getPlayerInfo(getActivity()).isNoplugForHaier())
            return;

        if (localFolderAndVideoAdapter.isAdVisible())
            return;
        loadBannerAd();
        if (hasAdClosed) return;
        if (null == LocalDataLib.getInstance(getActivity()).getDataAdListResponse())
            return;
        if (!GlobalNetUtils.isNetworkEnable(getActivity()))
            return;
        DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(getActivity()).getDataAdListResponse();
        if (dataAdListResponse.data != null) {
            AdValidCheckLib adValidCheckLib = new AdValidCheckLib(getActivity());
            adType = adValidCheckLib.getRandomNativeAdType(dataAdListResponse.data, "folder_list_ad");
            if (null == adType) return;

            // The header is inflated once and reused. Its close button stays hidden until the
            // image has loaded.
            if (null == list_ad_layout) {
                list_ad_layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_header_ad, null);
                list_ad_layout.findViewById(R.id.list_ad_close).setVisibility(View.GONE);
                localFolderAndVideoAdapter.addHeader(list_ad_layout);
            }
            adImage = (ImageView) list_ad_layout.findViewById(R.id.list_ad_image);
            adClose = (ImageView) list_ad_layout.findViewById(R.id.list_ad_close);
            // A banner that has rendered has replaced these views, so they may be missing.
            if (adClose != null) adClose.setOnClickListener(onClickListener);

            if (adType.equals("ad_of_mobo") && adImage != null) {
                if (dataAdListResponse.data.ad_native != null && dataAdListResponse.data.ad_native.size() > 0) {
                    DataAdListResponse.native_ad native_ad = adValidCheckLib.getRandomNativeAd(dataAdListResponse.data.ad_native, "folder_list_ad");
                    if (native_ad != null) {
                        adImage.setVisibility(View.VISIBLE);


                        adImage.setTag(native_ad);
                        adImage.setOnClickListener(onClickListener);
                        NetMediaLoadAsyncTask netMediaLoadAsyncTask = new NetMediaLoadAsyncTask(adImage);

                        netMediaLoadAsyncTask.setAdImageLoadListener(adImageLoadListener);
                        netMediaLoadAsyncTask.setAdId(native_ad.id);
                        // In landscape, the horizontal media URL and its hash are used.
                        boolean isLandscapeModel = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                        if (isLandscapeModel) {
                            netMediaLoadAsyncTask.execute(native_ad.media_h_url, native_ad.hash_media_h);
                        } else {
                            netMediaLoadAsyncTask.execute(native_ad.media_url, native_ad.hash_media);
                        }
                    }

                }

            }

        }
        // This is reached whenever the checks above pass, including when the response holds no
        // data.
        localFolderAndVideoAdapter.setAdVisible(true);


    }


    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {
        @Override
        public void onLoad(int ad_id) {
            // A loaded image is recorded with kind 2, and the close button is made visible.
            LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(ad_id), 2);
            if (adClose != null) adClose.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Rebuilds the list for the current folder and display type, then updates the empty page.
     */
    void setData() {
        if (null == getContext()) return;
        // This is a copy of the folder list as it stands on entry. The builders below are given
        // this copy, not the live list.
        ArrayList<DataFolder> allFolderList = new ArrayList<>(localDataManager.getFolderList());

        int recentlyDeletedCount = RecentlyDeletedRepository.getInstance(getContext()).getReadyCount();
        int storeType = dataGlobalSetting.getLocalListDisplayType();
        // Display type 0 lists all folders at the root. Display type 1 starts from
        // getTopLevelDataFileBrowserList and navigates by path.
        if (storeType == DataGlobalSetting.LocalListDisplayTypeDefault) {
            local_current_path.setVisibility(View.GONE);
            if (localDataManager.isRootFolder()) {
                ArrayList<DataFileBrowser> dataFileBrowserList = localDataManager.getDataFileBrowserListOfFolderList(localDataManager.getFolderList());
                addRecentlyDeletedEntry(dataFileBrowserList, recentlyDeletedCount);
                DataFileBrowser allFolderBrowser = null;
                // The All entry is built only when there is at least one folder.
                if (!localDataManager.getFolderList().isEmpty()) {
                    DataFolder allFolder = localDataManager.getDataFolderOfAll(getActivity());
                    allFolderBrowser = localDataManager.getDataFileBrowserOfFolder(allFolder, allFolderList);
                }
                localFolderAndVideoAdapter.setData(dataFileBrowserList, allFolderBrowser);
                if (statusChangedListener != null && localDataManager.isRootFolder()) {
                    Log.d("statusChangedListener", localDataManager.getCurrentFolderName() + "isRootFolder" + " " + localDataManager.isRootFolder());
                    statusChangedListener.changeStatusOfTitle(false, "MoboPlayer");

                }
                local_current_path.setText(getString(R.string.local_root_path));
                if (statusChangedListener != null)
                    statusChangedListener.changeStatusOfBottomBar(true);
            } else {
                if (statusChangedListener != null) {
                    statusChangedListener.changeStatusOfTitle(true, getString(R.string.local_root_path));
                    statusChangedListener.changeStatusOfBottomBar(false);
                }
                if (localDataManager.isAllFolder())
                    localDataManager.getDataFolderOfAll(getActivity());
                localFolderAndVideoAdapter.setData(localDataManager.getDataFileBrowserListOfPath(localDataManager.getCurrentFolderPath(), allFolderList));

                if (localDataManager.isAllFolder())
                    local_current_path.setText(getString(R.string.local_media_folder_name_of_all));
                else {
                    local_current_path.setText(localDataManager.getCurrentFolderPath());
                }
            }
        } else if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir) {
            if (localDataManager.isRootFolder()) {

                local_current_path.setVisibility(View.GONE);
                if (statusChangedListener != null) {
                    statusChangedListener.changeStatusOfTitle(false, "MoboPlayer");
                }
                ArrayList<DataFileBrowser> dataFileBrowserList = localDataManager.getTopLevelDataFileBrowserList(getActivity());
                addRecentlyDeletedEntry(dataFileBrowserList, recentlyDeletedCount);
                DataFileBrowser allFolderBrowser = null;
                if (!localDataManager.getFolderList().isEmpty()) {
                    DataFolder allFolder = localDataManager.getDataFolderOfAll(getActivity());
                    allFolderBrowser = localDataManager.getDataFileBrowserOfFolder(allFolder, allFolderList);
                }
                localFolderAndVideoAdapter.setData(dataFileBrowserList, allFolderBrowser);
                local_current_path.setText(getString(R.string.local_root_path));
                if (statusChangedListener != null)
                    statusChangedListener.changeStatusOfBottomBar(true);
            } else {
                local_current_path.setVisibility(View.VISIBLE);
                if (statusChangedListener != null) {
                    statusChangedListener.changeStatusOfTitle(true, getString(R.string.local_root_path));
                    statusChangedListener.changeStatusOfBottomBar(false);
                }
                if (localDataManager.isAllFolder())
                    localDataManager.getDataFolderOfAll(getActivity());
                localFolderAndVideoAdapter.setData(localDataManager.getDataFileBrowserListOfPath(localDataManager.getCurrentFolderPath(), allFolderList));
                local_current_path.setText(localDataManager.getCurrentFolderPath());
            }
        }
        // The empty page appears only when there is neither a visible folder nor a
        // recently-deleted item. When only recently-deleted items exist, the list shows but the
        // last-played button stays hidden.
        boolean hasVisibleFolder = !localDataManager.getFolderList().isEmpty() && localDataManager.checkIsNotHiden();
        if (!hasVisibleFolder && recentlyDeletedCount <= 0) {
            main_no_media_layout.setVisibility(View.VISIBLE);
            local_current_path.setVisibility(View.GONE);
            local_last_played.setVisibility(View.GONE);
        } else {
            main_no_media_layout.setVisibility(View.GONE);
            local_last_played.setVisibility(hasVisibleFolder ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Adds the recently-deleted entry to the top of the list when there is anything in it.
     */
    void addRecentlyDeletedEntry(ArrayList<DataFileBrowser> dataList, int recentlyDeletedCount) {
        if (recentlyDeletedCount <= 0) {
            return;
        }
        DataFileBrowser dataFileBrowser = new DataFileBrowser();
        dataFileBrowser.path = "/RecentlyDeleted";
        dataFileBrowser.name = getString(R.string.recently_deleted_entry);
        dataFileBrowser.nameWithSuffix = dataFileBrowser.name;
        dataFileBrowser.isFolder = true;
        dataFileBrowser.isRecentlyDeletedFolder = true;
        dataFileBrowser.videoNum = recentlyDeletedCount;
        dataFileBrowser.childrenNum = String.valueOf(recentlyDeletedCount);
        // This entry cannot be checked, so a long press never selects it.
        dataFileBrowser.couldBeChecked = false;
        // The entry always goes first in the list, and it is added only when the count is
        // positive.
        dataList.add(0, dataFileBrowser);
    }

    boolean toUpperLevel() {
        if (null == localDataManager) localDataManager = LocalDataManager.getInstance(getActivity());
        if (localDataManager.isRootFolder()) {

            // At the root, nothing is consumed, so onBackPressed returns false and the caller
            // handles back.
            return false;
        } else {
            if (localDataManager.getCurrentFolderPath() != null && local_list.getChildCount() > 1) {
                scrolledXMap.put(localDataManager.getCurrentFolderPath(), mLayoutManager.onSaveInstanceState());
            }
            String parentFolderOfCurrent = null;
            // Display type 1 moves up one path level. Display type 0 always goes straight back to
            // the root (a null path).
            if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir) {
                parentFolderOfCurrent = localDataManager.getParentPathOfCurrentFolder();
            }
            localDataManager.setCurrentFolderPath(parentFolderOfCurrent);
            setData();
            return true;
        }

    }

    public void toTopLevel() {
        localDataManager.setCurrentFolderPath(null);
        setData();
    }


    /**
     * Enters or leaves check state and swaps the edit header and bottom bar for the normal view.
     */
    public void changeMode(boolean checkState) {
        try {
            if (null != localFolderAndVideoAdapter) {
                localFolderAndVideoAdapter.setCheckState(checkState);
                localFolderAndVideoAdapter.notifyDataSetChanged();
            }

            if (checkState) {
                local_last_played.setVisibility(View.GONE);

                header_edit.setVisibility(View.VISIBLE);
                local_video_bottom_bar.setVisibility(View.VISIBLE);
            } else {
                if (null != local_last_played) local_last_played.setVisibility(View.VISIBLE);

                header_edit.setVisibility(View.GONE);
                local_video_bottom_bar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("LocalFolderAndVideo", "Failed to change edit mode", e);
        } finally {
            if (statusChangedListener != null) {
                statusChangedListener.changeStatusOfToolsBar(checkState == false);
                statusChangedListener.changeStatusOfEditMode(checkState);
            }
        }

    }

    void openFolder(DataFolder dataFolder) {
        Intent intent = new Intent(activity, LocalVideoListActivity.class);

        intent.putExtra("KEY_DATA_FOLDER", dataFolder);
        startActivityForResult(intent, 103);
        // The last clicked folder is recorded, and the adapter later highlights it through
        // setCheckedPath.
        dataGlobalSetting.setLastClickedFolderPath(dataFolder.getFolderPath());
        if (dataFolder.isEncryptFolder())
            LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_encrypt_entrance", 1, 0);

    }

    void playVideo(ArrayList<String> videoPathList, String videoPath) {
        if (videoPathList == null || videoPathList.size() == 0 || videoPath == null || videoPath.isEmpty()) {
            return;
        }
        // Local files must exist, and their folder must be known and not hidden; online paths skip
        // these checks. For example, "/sdcard/a/b.mp4" gives the folder "/sdcard/a", and a path
        // with no "/" is used whole.
        if (!LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(videoPath)) {
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                return;
            }
            String folderPath = videoPath;
            if (videoPath.contains("/"))
                folderPath = videoPath.substring(0, videoPath.lastIndexOf("/"));
            DataFolder videoFolder = localDataManager.getDataFolder(folderPath);
            if (videoFolder == null || videoFolder.isHiden()) return;
        }

        Intent playIntent = new Intent(getActivity(), ActivityPlayerNormal.class);
        playIntent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", videoPathList);
        playIntent.putExtra("KEY_VIDEO_PATH", videoPath);
        startActivityForResult(playIntent, REQUEST_CODE_PLAYER);
    }

    DialogAddToPlaylist dialogAddToPlaylist;

    void addToPlayList(ArrayList<String> paths) {
        // An empty or null list opens no dialog.
        if (null == paths || paths.isEmpty()) return;

        dialogAddToPlaylist = new DialogAddToPlaylist(getActivity());
        dialogAddToPlaylist.initSetList(paths);
        dialogAddToPlaylist.setDialogActionListener(dialogActionListener);
        dialogAddToPlaylist.showDialog();
        UmengCustomEventStatistics.postEvent(getActivity(), "action_add_playlist_click");
    }


    /**
     * Deletes or moves the given paths on a worker thread and reports once through the handler.
     */
    void delete(ArrayList<String> paths) {
        if (paths == null || paths.size() == 0) return;
        ArrayList<String> legacyPaths = new ArrayList<>();
        ArrayList<DataVideo> recentlyDeletedVideos = new ArrayList<>();
        // The selected DataVideo objects are indexed by full path and used first. A lookup in the
        // data manager is only the fallback for paths that are not in the current selection.
        HashMap<String, DataVideo> selectVideoByPath = new HashMap<>();
        for (DataVideo video : getSelectVideoList()) {
            if (video != null && video.filefullpath != null) {
                selectVideoByPath.put(video.filefullpath, video);
            }
        }
        // Each path is routed by one rule. An item with a DataVideo that is not music, not an
        // online video and not an ".mboept" file is moved to recently deleted. Everything else,
        // including paths with no DataVideo at all, is removed from storage right away.
        for (String path : paths) {
            DataVideo dataVideo = selectVideoByPath.get(path);
            if (dataVideo == null) {
                dataVideo = localDataManager.getDataVideo(path);
            }
            boolean isLocalMedia = dataVideo != null
                    && !LocalDecodeModelLib.checkIsMusic(path)
                    && !LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(path)
                    && !path.endsWith(".mboept");
            if (isLocalMedia) {
                recentlyDeletedVideos.add(dataVideo);
            } else {
                legacyPaths.add(path);
            }
        }
        dialogLoading = new DialogLoading(getActivity());
        dialogLoading.setCancelable(false);
        dialogLoading.showDialog();
        // The counters are reset before the worker starts. After that, only the worker and the
        // controller callback add to them, and only sendDeleteFinishedMessage reads them.
        pendingLegacyDeletedCount = 0;
        pendingLegacyFailedCount = 0;
        pendingRecentlyDeletedCount = 0;
        final Activity hostActivity = getActivity();
        new Thread() {
            public void run() {
                for (String path : legacyPaths) {
                    boolean deleted = false;
                    File file = null;
                    if (ExtraFileLib.isExternalStorageDocument(path)) {
                        String uriStr = ExtraFileLib.getExternalStorageDocumentUri(hostActivity, path);
                        if (uriStr != null && !uriStr.equals("")) {
                            Uri documentUri = Uri.parse(uriStr);

                            try {
                                deleted = DocumentsContract.deleteDocument(hostActivity.getContentResolver(), documentUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        file = new File(path);
                        deleted = file.delete();
                    }

                    // For document-URI paths, file stays null, so only the result of
                    // deleteDocument counts. For plain files, a delete that returned false still
                    // counts as done when the file no longer exists.
                    if (deleted || (file != null && !file.exists())) {
                        file = new File(path);
                        String parent = file.getParent();
                        pendingLegacyDeletedCount++;

                        DataFolder dataFolder = localDataManager.getDataFolder(parent);
                        if (dataFolder != null) {
                            dataFolder.removeVideo(path);
                            // A folder left with no videos is removed from the folder list as
                            // well.
                            if (dataFolder.getVideoList().size() == 0)
                                localDataManager.removeFolder(dataFolder.getFolderPath());
                        }
                    } else {
                        pendingLegacyFailedCount++;
                    }
                }
                // The folder list is saved once, after all direct deletions and before any move
                // begins.
                localDataManager.saveFolderList(hostActivity);
                // With nothing to move, the worker thread reports completion itself.
                // Handler.sendMessage may be called from any thread.
                if (recentlyDeletedVideos.isEmpty()) {
                    sendDeleteFinishedMessage();
                } else {
                    // Direct deletions finish first. The move then starts on the UI thread, and
                    // its completion callback sends the finish message, so the loading dialog
                    // stays up through both phases.
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getRecentlyDeletedDeleteController().move(recentlyDeletedVideos);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Lazily creates the controller that moves local videos to recently deleted.
     */
    RecentlyDeletedDeleteController getRecentlyDeletedDeleteController() {
        if (recentlyDeletedDeleteController == null) {
            // The controller is created once and reused. Its listener folds the move outcome into
            // the same pending counters the direct-delete worker uses.
            recentlyDeletedDeleteController = new RecentlyDeletedDeleteController(this, new RecentlyDeletedDeleteController.Listener() {
                @Override
                public void onCompleted(int movedCount, int failedCount, ArrayList<String> movedPaths) {
                    pendingRecentlyDeletedCount += movedCount;
                    pendingLegacyDeletedCount += movedCount;
                    pendingLegacyFailedCount += failedCount;
                    sendDeleteFinishedMessage();
                }
            });
        }
        return recentlyDeletedDeleteController;
    }

    /**
     * Posts the delete outcome to the scan handler, which closes the loading dialog and shows the
     * toasts.
     */
    void sendDeleteFinishedMessage() {
        Message msg = new Message();
        // The success flag is true only when nothing failed and at least one item went away. Both
        // counters already include items moved by the recently-deleted controller, because its
        // callback adds its moved and failed counts before calling here. arg1 is always 0 from
        // this method, so the handler never adds a folder count to the toast for this message.
        msg.obj = pendingLegacyFailedCount == 0 && pendingLegacyDeletedCount > 0;
        msg.what = msg_cancel_delete_dialog;
        msg.arg1 = 0;
        msg.arg2 = pendingLegacyDeletedCount;
        scanHandler.sendMessage(msg);
    }


    private void setCheckNum() {
        check_num.setText(String.format(getResources().getString(R.string.comm_check_num), checkedSum));
        encrypt_btn.setVisibility(PlayerInfo.getPlayerInfo(getActivity()).isUniversal() ? View.VISIBLE : View.GONE);
        if (localFolderAndVideoAdapter.isSelectAllChildrenFile() || localFolderAndVideoAdapter.getCheckCount(LocalFolderAndVideoAdapter.DATA_TYPE_FOLDER) != 0)
            hidden_btn.setVisibility(View.VISIBLE);
        else
            hidden_btn.setVisibility(View.GONE);

        if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeDefault) {
            // In display type 0, the per-item buttons are hidden at the root or when nothing is
            // checked. Attribute and rename appear only with exactly one checked item.
            if (localDataManager.isRootFolder() || checkedSum == 0) {
                multi_btn.setVisibility(View.GONE);
                on_play_btn.setVisibility(View.GONE);
                share_btn.setVisibility(View.GONE);
                attribute_btn.setVisibility(View.GONE);
                rename_btn.setVisibility(View.GONE);
            } else {
                multi_btn.setVisibility(View.VISIBLE);
                multi_btn.setEnabled(true);
                multi_image.setImageResource(R.drawable.operate_bottom_btn_multiwindow);
                on_play_btn.setVisibility(View.VISIBLE);
                share_btn.setVisibility(View.VISIBLE);
                attribute_btn.setVisibility(View.VISIBLE);
                rename_btn.setVisibility(View.VISIBLE);
                if (checkedSum > 1) {
                    attribute_btn.setVisibility(View.GONE);
                    rename_btn.setVisibility(View.GONE);
                }
            }
        } else if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeMultipleDir) {
            // In display type 1, the per-item buttons appear only when getCheckCount(DATA_TYPE_VIDEO)
            // is positive and getCheckCount(DATA_TYPE_FOLDER) is zero. Attribute and rename again
            // need a count of exactly one.
            if (localFolderAndVideoAdapter.getCheckCount(LocalFolderAndVideoAdapter.DATA_TYPE_VIDEO) == 0 || localFolderAndVideoAdapter.getCheckCount(LocalFolderAndVideoAdapter.DATA_TYPE_FOLDER) > 0) {
                multi_btn.setVisibility(View.GONE);
                share_btn.setVisibility(View.GONE);
                attribute_btn.setVisibility(View.GONE);
                rename_btn.setVisibility(View.GONE);
            } else {
                multi_btn.setVisibility(View.VISIBLE);
                multi_btn.setEnabled(true);
                multi_image.setImageResource(R.drawable.operate_bottom_btn_multiwindow);
                share_btn.setVisibility(View.VISIBLE);
                attribute_btn.setVisibility(View.VISIBLE);
                rename_btn.setVisibility(View.VISIBLE);
                if (localFolderAndVideoAdapter.getCheckCount(LocalFolderAndVideoAdapter.DATA_TYPE_VIDEO) > 1) {
                    attribute_btn.setVisibility(View.GONE);
                    rename_btn.setVisibility(View.GONE);
                }
            }
        }
    }

    ArrayList<DataVideo> getSelectVideoList() {
        ArrayList<DataFileBrowser> datalist = localFolderAndVideoAdapter.getCheckedList();
        ArrayList<DataVideo> dataVideoList = new ArrayList<>();
        if (!datalist.isEmpty()) {
            for (DataFileBrowser dataFileBrowser : datalist) {
                // Display type 0 takes only a folder's own videos. Display type 1 takes every
                // video below the folder's path.
                if (dataFileBrowser.isFolder) {
                    if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeDefault) {
                        DataFolder dataFolder = localDataManager.getDataFolder(dataFileBrowser.path);
                        if (dataFolder != null)
                            dataVideoList.addAll(dataFolder.getVideoList());
                    } else {
                        dataVideoList.addAll(localDataManager.getAllChildrenDataVideo(dataFileBrowser.path));
                    }

                } else {
                    if (dataFileBrowser.dataVideo != null)
                        dataVideoList.add(dataFileBrowser.dataVideo);
                }
            }
        }
        return dataVideoList;
    }

    ArrayList<String> getSelectVideoPathList() {
        ArrayList<DataFileBrowser> dataFileBrowserList = localFolderAndVideoAdapter.getCheckedList();
        ArrayList<String> pathList = new ArrayList<>();
        if (!dataFileBrowserList.isEmpty()) {
            for (DataFileBrowser dataFileBrowser : dataFileBrowserList) {
                if (dataFileBrowser.isFolder) {
                    if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeDefault) {
                        DataFolder dataFolder = localDataManager.getDataFolder(dataFileBrowser.path);
                        if (dataFolder != null)
                            pathList.addAll(localDataManager.getPathListOf(dataFolder.getVideoList()));
                    } else {
                        pathList.addAll(localDataManager.getAllChildrenDataVideoPath(dataFileBrowser.path));
                    }

                } else {
                    pathList.add(dataFileBrowser.path);
                }
            }
        }
        return pathList;
    }

    /**
     * Collects the folders affected by the selection.
     */
    ArrayList<DataFolder> getSelectDataFolder(boolean includeCurrentFolder) {
        ArrayList<DataFolder> dataFolderList = new ArrayList<>();
        // With includeCurrentFolder set, the folder being viewed comes first, then the checked
        // entries, resolved according to the display type.
        if (includeCurrentFolder) {
            DataFolder currentDataFolder = localDataManager.getDataFolder(localDataManager.getCurrentFolderPath());
            if (currentDataFolder != null) dataFolderList.add(currentDataFolder);
        }
        ArrayList<DataFileBrowser> dataFileBrowsers = localFolderAndVideoAdapter.getCheckedList();
        for (DataFileBrowser dataFileBrowser : dataFileBrowsers) {
            if (dataGlobalSetting.getLocalListDisplayType() == DataGlobalSetting.LocalListDisplayTypeDefault) {
                DataFolder dataFolder = localDataManager.getDataFolder(dataFileBrowser.path);
                if (dataFolder != null) dataFolderList.add(dataFolder);
            } else {
                dataFolderList.addAll(localDataManager.getAllChildrenFolder(dataFileBrowser.path));
            }

        }
        return dataFolderList;
    }


    DataFolder getCurrentDataFolder() {

        return localDataManager.getDataFolder(localDataManager.getCurrentFolderPath());

    }

    /**
     * Hides the given folders and redraws.
     */
    void hiden(ArrayList<DataFolder> dataFolderList) {
        if (null != dataFolderList && !dataFolderList.isEmpty()) {

            for (DataFolder dataFolder : dataFolderList) {
                LocalDataManager.getInstance(getActivity()).getDataFolder(dataFolder.getFolderPath()).setHiden(true);
                LocalDataManager.getInstance(getActivity()).hideFolder(getActivity(), dataFolder.getFolderPath());
            }
            // After hiding, the list is redrawn if any folder is still visible. Otherwise it is
            // cleared and the empty page is shown.
            if (!localDataManager.getFolderList().isEmpty()) {
                if (localDataManager.checkIsNotHiden()) {
                    setData();
                    main_no_media_layout.setVisibility(View.GONE);
                    local_last_played.setVisibility(View.VISIBLE);
                } else {
                    localFolderAndVideoAdapter.setData(new ArrayList<DataFileBrowser>(), null);
                    main_no_media_layout.setVisibility(View.VISIBLE);
                    local_last_played.setVisibility(View.GONE);
                }
            } else {
                localFolderAndVideoAdapter.setData(new ArrayList<DataFileBrowser>(), null);
                main_no_media_layout.setVisibility(View.VISIBLE);
                local_last_played.setVisibility(View.GONE);
            }
            changeMode(false);
        }
    }

    /**
     * Encrypts the given videos locally, then uploads the list when online.
     */
    void encryptFiles(ArrayList<DataVideo> dataList) {
        if (dataList.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_encrypt_select_none), Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("encrypt", "encryptFiles" + dataList.toString());

        // Encrypting needs VIP status or remaining days. Otherwise dialog 11508 is shown, whose
        // confirm action opens the payment popup.
        if (!(GlobalUtils.isVip(getActivity()) || dataEncrypt.remainder_days > 0)) {
            String description = getString(R.string.encrypt_notify_vip_out_of_date);

            DialogDelete dialog = new DialogDelete(getActivity(), 11508);
            dialog.setMessage(description);
            dialog.setButton1Title(getString(R.string.encrypt_notify_dialog_but1));
            dialog.setButton2Title(getString(R.string.encrypt_notify_dialog_but2));
            dialog.setDialogActionListener(dialogActionListener);
            dialog.showDialog();
            return;
        }
        Log.d("encrypt", "encryptFiles1");
        encryptDialog = new DialogLoading(getActivity());
        encryptDialog.setCancelable(false);
        encryptDialog.showDialog();
        Log.d("encrypt", "encryptFiles2");
        ArrayList<DataVideo> dataListForPermission = new ArrayList<>();
        for (DataVideo dataVideo : dataList)
            if (ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath))
                dataListForPermission.add(dataVideo);
        if (!dataListForPermission.isEmpty()) {
            // Files that need document-tree access are left out. If every file needs it, nothing
            // is encrypted. If only some do, the rest are encrypted.
            if (dataListForPermission.size() >= dataList.size()) {
                Toast.makeText(getActivity(), getString(R.string.encrypt_failed_all_for_permisson), Toast.LENGTH_SHORT).show();
                scanHandler.sendEmptyMessage(msg_cancel_decrypt_dialog);

                return;
            }

            Toast.makeText(getActivity(), getString(R.string.encrypt_failed_part_for_permisson), Toast.LENGTH_SHORT).show();
            dataList.removeAll(dataListForPermission);
        }
        Log.d("encrypt", "encryptFiles3");
        ArrayList<DataFolder> dataFolderList = new ArrayList<>();
        // The folder being viewed is passed along with the checked folders.
        dataFolderList.addAll(getSelectDataFolder(true));
        LocalDataManager localDataManager = LocalDataManager.getInstance(getActivity());
        int encryptNum = localDataManager.encryptFilesLocally(getActivity(), dataList, dataFolderList);
        dataEncrypt = localDataManager.getDataEncrypt();

        // The loading dialog is dismissed through the handler, as on the early return above.
        scanHandler.sendEmptyMessage(msg_cancel_decrypt_dialog);
        if (encryptNum > 0) {
            showEncryptFolderNotify();
            setData();
            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_encrypt_successful_to_private_document, encryptNum), Toast.LENGTH_LONG).show();
            changeMode(false);
            //发送加密列表
            if (Global.isNetworkAvailable(getActivity())) {
                // The list is uploaded only after local encryption succeeded and a network is
                // available. A reply meaning the login expired opens the login screen and clears
                // the stored user.
                MoboNetUtil.sendEncryptList(getActivity(), mUserInfoBean.id, "" + LocalDataLib.getInstance(getActivity()).getD_v_id(), 1, dataEncrypt.content, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
                    @Override
                    public void onPre() {

                    }

                    @Override
                    public void onProgressUpdate(float progress) {

                    }

                    @Override
                    public void onFinish(String result) {
                        Log.d("encrypt", "encryptFiles3");
                        if (null != result) {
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
        } else
            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_encrypt_failed), Toast.LENGTH_SHORT).show();
    }


    DialogDelete dialogDelete;
    DialogRename dialogRename;
    DialogAttri dialogAttri;
    DialogViewStyle dialogViewStyle;
    DialogLoading dialogLoading;
    DialogExtraSDCardPermission dialogExtraSDCardPermission;
    DialogLoading encryptDialog = null;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == local_last_played) {
                if (dataGlobalSetting.getLastPlayedPathList() != null && !dataGlobalSetting.getLastPlayedPathList().isEmpty()
                        && dataGlobalSetting.getLastPlayedVideoPath() != null && !dataGlobalSetting.getLastPlayedVideoPath().isEmpty()) {
                    playVideo(dataGlobalSetting.getLastPlayedPathList(), dataGlobalSetting.getLastPlayedVideoPath());
                } else {
                    Toast.makeText(getActivity(), getString(R.string.local_video_has_not_played_any), Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.back) {
                toUpperLevel();
            } else if (v == cancel) {
                changeMode(false);
            } else if (v == check_all) {
                localFolderAndVideoAdapter.checkAll();
                // The count is taken from the checked list after checkAll.
                checkedSum = localFolderAndVideoAdapter.getCheckedList().size();
                setCheckNum();
            } else if (v == playlist_btn) {
                ArrayList<String> paths = getSelectVideoPathList();
                if (!paths.isEmpty()) {
                    addToPlayList(paths);
                }
            } else if (v == delete_btn) {
                if (localFolderAndVideoAdapter.getCheckedList() != null && !localFolderAndVideoAdapter.getCheckedList().isEmpty()) {
                    // If any selected item is on document storage without a granted tree, the
                    // permission dialog is shown; its confirm action asks for a tree (result 104).
                    if (ExtraFileLib.isExternalStorageDocument(getSelectVideoList()) && !ExtraFileLib.hasExternalSDCardPermission(getActivity())) {
                        dialogExtraSDCardPermission = new DialogExtraSDCardPermission(getActivity());
                        dialogExtraSDCardPermission.setDialogActionListener(dialogActionListener);
                        dialogExtraSDCardPermission.showDialog();
                        return;
                    }
                    dialogDelete = new DialogDelete(getActivity());
                    // local videos go to "recently deleted" instead of being removed directly
                    for (DataVideo video : getSelectVideoList()) {
                        // The confirm message changes when at least one item would go to recently
                        // deleted, using the same rule as delete().
                        if (video != null && video.filefullpath != null
                                && !LocalDecodeModelLib.checkIsMusic(video.filefullpath)
                                && !LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(video.filefullpath)
                                && !video.filefullpath.endsWith(".mboept")) {
                            dialogDelete.setMessage(getString(R.string.recently_deleted_move_confirm));
                            break;
                        }
                    }
                    dialogDelete.setDialogActionListener(dialogActionListener);
                    dialogDelete.showDialog();
                }
            } else if (v == encrypt_btn) {
                Log.d("encrypt", "encrypt_btn" + hasLogin());
                if (!hasLogin()) {
                    DialogDelete dialog = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                    dialog.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                    dialog.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                    dialog.setMessage(getString(R.string.encrypt_login_dialog_msg));
                    dialog.setDialogActionListener(dialogActionListener);
                    dialog.showDialog();
                    return;
                }
                dataEncrypt = LocalDataManager.getInstance(getActivity()).getOrCreateDataEncrypt(getActivity());
                Log.d("encrypt", "encrypt_btn");
                if (dataEncrypt.encrypt_password != null && !"".equals(dataEncrypt.encrypt_password)) {
                    Log.d("encrypt", "encrypt_password set");
                    encryptFiles(getSelectVideoList());
                    return;
                }
                DialogEncryptSetPassword dlg = new DialogEncryptSetPassword(getActivity(), dataEncrypt);
                dlg.setDialogActionListener(dialogActionListener);
                dlg.showDialog();
            } else if (v == hidden_btn) {
                // The current folder is included when every child file is selected.
                hiden(getSelectDataFolder(localFolderAndVideoAdapter.isSelectAllChildrenFile()));
            } else if (v == multi_btn) {
                ArrayList<String> paths = getSelectVideoPathList();
                LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_button_multi_window_playback", 1, 0);
                if (!paths.isEmpty()) {
                    Intent intent = new Intent(getActivity(), MultiPlayerActivity.class);
                    intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", paths);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.local_video_select_at_least_none), Toast.LENGTH_LONG).show();
                }
            } else if (v == on_play_btn) {
                ArrayList<String> paths = getSelectVideoPathList();
                if (!paths.isEmpty()) {
                    Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
                    intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", paths);
                    intent.putExtra("KEY_VIDEO_LIST_INDEX", 0);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.local_video_select_at_least_none), Toast.LENGTH_LONG).show();
                }
            } else if (v == share_btn) {
                Log.d("FileShare", "share_btn");
                shareFiles(getSelectVideoPathList());
            } else if (v == attribute_btn) {
                ArrayList<String> paths = getSelectVideoPathList();
                // Attributes open only for exactly one path; more than one does nothing here.
                if (paths.size() == 1) {
                    DataVideo dataVideo = localDataManager.getDataVideo(paths.get(0));
                    if (dataVideo != null) {
                        dialogAttri = new DialogAttri(getActivity(), dataVideo);
                        dialogAttri.setDialogActionListener(dialogActionListener);
                        dialogAttri.showDialog();
                    }
                } else if (paths.size() <= 0) {
                    Toast.makeText(getActivity(), getString(R.string.local_video_select_at_least_none), Toast.LENGTH_LONG).show();
                }
            } else if (v == rename_btn) {
                ArrayList<String> paths = getSelectVideoPathList();
                if (paths.size() == 1) {
                    // Renaming on document storage needs the granted tree first, as for delete.
                    if (ExtraFileLib.isExternalStorageDocument(paths.get(0)) && !ExtraFileLib.hasExternalSDCardPermission(getActivity())) {
                        dialogExtraSDCardPermission = new DialogExtraSDCardPermission(getActivity());
                        dialogExtraSDCardPermission.setDialogActionListener(dialogActionListener);
                        dialogExtraSDCardPermission.showDialog();
                        return;
                    }
                    DataVideo dataVideo = localDataManager.getDataVideo(paths.get(0));
                    if (dataVideo != null) {
                        dialogRename = new DialogRename(getActivity(), dataVideo);
                        dialogRename.setDialogActionListener(dialogActionListener);
                        dialogRename.showDialog();
                    }
                } else if (paths.size() <= 0) {
                    Toast.makeText(getActivity(), getString(R.string.local_video_select_at_least_none), Toast.LENGTH_LONG).show();
                }
            } else if (v.getId() == R.id.list_ad_close) {
                localFolderAndVideoAdapter.removeHeader();
                localFolderAndVideoAdapter.notifyDataSetChanged();
            } else if (v == adImage) {
                Object tag = adImage.getTag();
                if (tag != null && tag instanceof DataAdListResponse.native_ad) {
                    DataAdListResponse.native_ad native_ad = (DataAdListResponse.native_ad) tag;
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", native_ad.url);
                    startActivity(intent);
                    // A click is recorded with kind 1 after the browser is opened.
                    LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(native_ad.id), 1);
                }
            }
        }
    };

    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogID, int actionID, HashMap<String, Object> data) {
            // Only action 1 is handled; every other action ID from any dialog is ignored.
            if (actionID != DialogLibBase.ACTION_ID_OK) {
                return;
            }
            if (dialogID == DialogLibBase.DIALOG_ID_SORT) {
                if (data.containsKey("DIALOG_DATA_KEY_SELECT_INDEX")) {
                    int selectIndex = (Integer) data.get("DIALOG_DATA_KEY_SELECT_INDEX");
                    lastSortIndex = dataGlobalSetting.getSortTypeIndex();
                    if (dialogID == DialogLibBase.DIALOG_ID_SORT) {
                        // Choosing the sort type already in use flips the direction instead of
                        // changing the type.
                        if (lastSortIndex == selectIndex) {
                            isSortDesc = !dataGlobalSetting.isSortDesc();
                            dataGlobalSetting.setSortDesc(isSortDesc);
                        }
                        dataGlobalSetting.setSortTypeIndex(selectIndex);
                    } else {
                        dataGlobalSetting.setListStyleIndex(selectIndex);
                    }
                }
            } else if (dialogID == DialogLibBase.DIALOG_ID_RENAME) {
                if (data != null) {
                    DataFolder currentDataFolder = getCurrentDataFolder();
                    if (data.containsKey("DATA_KEY_NEW_NAME") && data.containsKey("DATA_KEY_RET_VIDEODATA") && currentDataFolder != null) {
                        DataVideo retVideo = (DataVideo) data.get("DATA_KEY_RET_VIDEODATA");
                        String newName = data.get("DATA_KEY_NEW_NAME").toString();
                        // The would-be new path is checked first, and the rename is not attempted
                        // when renameCheck reports a clash.
                        if (currentDataFolder.renameCheck(retVideo.filefullpath.replace(retVideo.fileName, newName))) {
                            Toast.makeText(getActivity(), getString(R.string.dialog_rename_same_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            DataVideo dataVideo = currentDataFolder.getDataVideo(retVideo.filefullpath);
                            boolean isRenamed = true;
                            if (ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath)) {
                                // A document rename keeps the extension from the last "." of the
                                // old path. For example, "clip.mp4" renamed to "trip" becomes
                                // "trip.mp4".
                                String newFileName = newName + dataVideo.filefullpath.substring(dataVideo.filefullpath.lastIndexOf("."));
                                String uriStr = ExtraFileLib.getExternalStorageDocumentUri(getActivity(), dataVideo.filefullpath);
                                if (uriStr != null && !uriStr.equals("")) {
                                    Uri oldUri = Uri.parse(uriStr);
                                    Uri newUri = null;
                                    try {
                                        newUri = DocumentsContract.renameDocument(getActivity().getContentResolver(), oldUri, newFileName);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // The rename counts only when the provider returns a URI
                                    // different from the old one. The in-memory path and name are
                                    // then updated here.
                                    if (newUri != null && !newUri.equals(oldUri)) {
                                        dataVideo.filefullpath = dataVideo.filefullpath.replace(retVideo.fileName, newName);
                                        dataVideo.fileName = newName;
                                    } else {
                                        isRenamed = false;
                                    }
                                } else {
                                    isRenamed = false;
                                }
                            } else {
                                isRenamed = dataVideo.rename(newName);
                            }
                            if (isRenamed) {
                                currentDataFolder.rebuildIndex();
                                setData();
                                if (localFolderAndVideoAdapter.isCheckState()) {
                                    changeMode(false);
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.dialog_rename_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else if (dialogID == DialogLibBase.DIALOG_ID_ADD_TO_PLAYLIST) {
                changeMode(false);
                if (statusChangedListener != null) {
                    statusChangedListener.addedToPlaylist();
                }
            } else if (dialogID == DialogLibBase.DIALOG_ID_DELETE) {
                delete(getSelectVideoPathList());
            } else if (dialogID == DialogLibBase.DIALOG_ID_FULL_REFRESH) {
                refrush(LocalVideoScanLib.scan_type_all, null, true);
            } else if (dialogID == DialogLibBase.DIALOG_ID_EXTRASDCARD_PERMISSION) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, 104);
            } else if (dialogID == DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 105);
            } else if (dialogID == DialogLibBase.DIALOG_ID_ENCRYPT_SET_PASSWORD) {
                if (data != null) {
                    boolean isEncryptFileName = GlobalUtils.parseBoolean(data.get("data_key_encrypt_file_name").toString());
                    String password = data.get("data_key_password").toString();
                    LocalDataManager manager = LocalDataManager.getInstance(getActivity());
                    dataEncrypt = manager.updateEncryptPassword(getActivity(), password, isEncryptFileName);
                    Toast.makeText(getActivity(), getString(R.string.encrypt_toast_set_password_successful), Toast.LENGTH_SHORT).show();
                    MoboNetUtil.setPassword(getActivity(), mUserInfoBean.id, "" + LocalDataLib.getInstance(getActivity()).getD_v_id(), password, isEncryptFileName, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {
                        @Override
                        public void onFinish(String result) {
                            if (result != null && isAdded() && MoboNetUtil.isSsoLoginOut(result)) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivityForResult(intent, 105);
                                Toast.makeText(getActivity(), getString(R.string.user_login_expired), Toast.LENGTH_SHORT).show();
                                GlobalUtils.setUserInfo(getActivity(), null);
                            }
                        }

                        @Override
                        public void onPre() {

                        }

                        @Override
                        public void onProgressUpdate(float progress) {

                        }
                    });
                    // After a password is first set, the pending selection is encrypted straight
                    // away.
                    if (!getSelectVideoList().isEmpty()) {
                        encryptFiles(getSelectVideoList());
                    }
                }
            } else if (dialogID == DialogLibBase.DIALOG_ID_ENCRYPT_INPUT_PASSWORD) {
                if (data != null && data.containsKey("dataFolder")) {
                    DataFolder dataFolder = (DataFolder) data.get("dataFolder");
                    openFolder(dataFolder);
                }
            } else if (dialogID == 11508) {
                showPopWindowForPay();
            } else if (dialogID == DialogLibBase.DIALOG_ID_VIEW_STYLE && data != null) {
                boolean needSave = false;
                if (data.containsKey("DATA_KEY_DISPLAY_TYPE")) {
                    int displayType = GlobalUtils.parseInt(data.get("DATA_KEY_DISPLAY_TYPE").toString());
                    dataGlobalSetting.setLocalListDisplayType(displayType);
                    // Switching display type resets the current folder to that type's root before
                    // changeRootPath runs. Settings are saved once, whether one or both keys are
                    // present.
                    if (displayType == DataGlobalSetting.LocalListDisplayTypeDefault) {
                        localDataManager.setCurrentFolderPath("/MoboRootFolder");
                        UmengCustomEventStatistics.postEvent(getActivity(), "action_leveling_click");
                    } else if (displayType == DataGlobalSetting.LocalListDisplayTypeMultipleDir) {
                        localDataManager.setCurrentFolderPath(LocalDataManager.root_folder_of_multilevel);
                        UmengCustomEventStatistics.postEvent(getActivity(), "action_multi_level_click");
                    }
                    localDataManager.changeRootPath();
                    setData();
                    needSave = true;
                }
                if (data.containsKey("DATA_KEY_VIEW_STYLE")) {
                    int viewStyle = (Integer) data.get("DATA_KEY_VIEW_STYLE");
                    applyMode(viewStyle);
                    needSave = true;
                }
                if (needSave) {
                    saveGlobalSetting();
                }
            } else if (dialogID == DialogLibBase.DIALOG_ID_SORT_NEW && data.containsKey("data")) {
                DataSort dataSort = (DataSort) data.get("data");
                // The sort from the dialog replaces lastDatasort, and sort() stores it and applies
                // it.
                lastDatasort = dataSort;
                lastSortIndex = dataSort.sortTypeIndex;
                sort();
            }
        }
    };

    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {
        @Override
        public void onSelect(int position) {
            Intent intent = new Intent();
            intent.setClassName(getActivity().getApplication(), "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
            intent.putExtra("index", position);
            startActivityForResult(intent, 111);
        }
    };
    DataIntegralRuleBean dataIntegralRuleBean;

    /**
     * Shows the VIP popup over a dimmed window.
     */
    void showPopWindowForPay() {
        dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(getActivity());
        mBottomSelectPopupWindows = new VIPSelectPopupWindows(getActivity());
        mBottomSelectPopupWindows.setDataIntegralRuleBean(dataIntegralRuleBean);
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(rootLayout);
        mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
        backgroundAlpha(0.5f);
    }

    /**
     * 当popwindow消失时，取消阴影
     */
    class PopupWindowDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The window behind the popup is dimmed, and PopupWindowDismissListener restores an alpha
        // of 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    boolean hasLogin() {
        return mUserInfoBean != null && "1".equals(mUserInfoBean.login_state);
    }


    void shareTo() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "share"));
    }

    /**
     * Re-sorts only when the stored sort differs from lastDatasort.
     */
    void checkIfSoftSettingChanged() {
        DataSort dataSort = dataGlobalSetting.getDataSort();
        if (dataSort != null && (lastDatasort.sortTypeIndex != dataSort.sortTypeIndex
                || lastDatasort.isSortDesc != dataSort.isSortDesc)) {
            lastDatasort = dataSort;
            sort();
        }
    }

    /**
     * Stores lastDatasort, re-sorts all videos and redraws.
     */
    public void sort() {
        dataGlobalSetting.setDataSort(lastDatasort);
        localDataManager.sortAllVideo(lastDatasort);
        setData();
    }

    void showEncryptFolderNotify() {
        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
            // This notice is shown at most once, only in universal builds and only in portrait.
            // Its result (108) leads on to the app cache dialog.
            if (!GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey("has_show_encrypt_folder_new_notify", false).toString())) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    Intent intent = new Intent(getActivity(), MultiPlayerNotifyActivity.class);
                    intent.putExtra("action", MultiPlayerNotifyActivity.flag_encrypt_folder);
                    startActivityForResult(intent, 108);
                    SharedPreverenceLib.saveSetting(getActivity(), "has_show_encrypt_folder_new_notify", true);
                }
            }
        }

    }

    void showNewScanningNotify() {
        // This notice is shown at most once and only in portrait. The flag is saved as soon as the
        // notice starts. Its result (107) leads on to the encrypt-folder notice.
        if (!GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey("has_show_new_scanning_notify", false).toString())) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Intent intent = new Intent(getActivity(), MultiPlayerNotifyActivity.class);
                intent.putExtra("action", MultiPlayerNotifyActivity.flag_new_scanning);
                startActivityForResult(intent, 107);
                SharedPreverenceLib.saveSetting(getActivity(), "has_show_new_scanning_notify", true);
            }
        }

    }

    ArrayList<Uri> imageUris = new ArrayList<>();

    /**
     * Shares the given paths, asking first when their total size is large.
     */
    void shareFiles(ArrayList<String> paths) {
        ArrayList<File> fileList = new ArrayList<>();
        imageUris.clear();
        long size = 0;
        for (String path : paths) {
            File file = new File(path);
            fileList.add(file);
            if (file.exists()) {
                size += file.length();
            }
        }
        // The limit is 50*1024*1024*4 = 209,715,200 bytes (200 MiB), and this int product stays in
        // range. Only files that exist add to the size. Above the limit the user confirms first:
        // action 1 shares, and action 2 clears imageUris.
        if (size > 50 * 1024 * 1024 * 4) {
            DialogDelete dialogDelete = new DialogDelete(requireActivity());
            dialogDelete.setMessage(getString(R.string.local_share_note));
            dialogDelete.setDialogActionListener(new DialogLibBase.DialogActionListener() {
                @Override
                public void onAction(int dialogID, int actionID, HashMap<String, Object> data) {
                    if (actionID == DialogLibBase.ACTION_ID_OK)
                        new FileShare(fileList, null, requireActivity());
                    else if (actionID == DialogLibBase.ACTION_ID_CANCEL) {
                        imageUris.clear();
                    }
                }
            });
            dialogDelete.showDialog();
        } else {
            Log.d("FileShare", "size:" + size);
            if (!fileList.isEmpty())
                new FileShare(fileList, null, requireActivity());
        }
    }


    void showAppCachedPathSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        RelativeLayout appCacheListLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_scan_app_cached, null);
        ListView app_cache_listView = (ListView) appCacheListLayout.findViewById(R.id.app_cache_list);
        AppCachedNameAdapter appCachedNameAdapter = new AppCachedNameAdapter(getActivity());
        app_cache_listView.setAdapter(appCachedNameAdapter);
        appCachedNameAdapter.setData(CommonMediaAppScanUtils.getExistedCachedList(getActivity()));
        appCachedNameAdapter.setOnItemClickListener(new AppCachedNameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.d("[scanAll]", "onItemClick " + position);
                scanAppCacheDialog.dismiss();
                // Tapping a single row starts scan 111 with "/sdcard/" and closes the dialog.
                refrush(LocalVideoScanLib.scan_type_all, "/sdcard/", true);
                UmengCustomEventStatistics.postEvent(getActivity(), "action_full_scan_click");
            }
        });
        CheckBox app_cache_remind_me = (CheckBox) appCacheListLayout.findViewById(R.id.app_cache_remind_me);
        app_cache_remind_me.setChecked(dataGlobalSetting.isNotifyMeNewMediaAppWasFound());
        TextView app_cache_select_all = (TextView) appCacheListLayout.findViewById(R.id.app_cache_select_all);
        TextView app_cache_cancel = (TextView) appCacheListLayout.findViewById(R.id.app_cache_cancel);
        TextView app_cache_ok = (TextView) appCacheListLayout.findViewById(R.id.app_cache_ok);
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
                Log.d("app_cache_ok", "app_cache_ok");
                ArrayList<CommonMediaAppScanUtils.CacheData> dataList = appCachedNameAdapter.getDataList();
                localDataManager.setMediaAppCachedPathList(dataList);
                dataGlobalSetting.setNotifyMeNewMediaAppWasFound(app_cache_remind_me.isChecked());
                boolean isFullScan = false, isCacheScan = false;
                for (CommonMediaAppScanUtils.CacheData data : dataList) {
                    if (data == null) continue;
                    // The full-scan row is recognised by its localised title. A selected full scan
                    // wins over any cache scan.
                    if (getContext().getString(R.string.local_scan_setting_dialog_full_title).equals(data.name)) {
                        isFullScan = data.isSelected;
                    } else {
                        if (data.isSelected) isCacheScan = true;
                    }
                }
                scanAppCacheDialog.dismiss();
                if (isFullScan) {
                    refrush(LocalVideoScanLib.scan_type_all, null, true);
                    UmengCustomEventStatistics.postEvent(getActivity(), "action_full_scan_click");

                } else if (isCacheScan) {
                    refrush(LocalVideoScanLib.scan_type_select_app_cached_path, null, true);
                } else {
                    Toast.makeText(getActivity(), "请先选择要扫描的项目", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setView(appCacheListLayout);
        scanAppCacheDialog = builder.create();
        scanAppCacheDialog.setCancelable(true);
        scanAppCacheDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = scanAppCacheDialog.getWindow().getAttributes();
        params.verticalMargin = (GlobalUtils.screenWidth / 10) / (float) getResources().getDisplayMetrics().heightPixels;
        scanAppCacheDialog.show();


    }

    @Override
    public void onDestroyView() {
        // The flag is set first so queued messages and ad callbacks already in flight bail out.
        // Pending messages and the scan thread are then stopped before the views are released.
        isViewDestroyed = true;
        scanHandler.removeCallbacksAndMessages(null);
        if (scanThread != null) {
            scanThread.setIsStoped(true);
            scanThread.interrupt();
            scanThread = null;
        }
        if (localFolderAndVideoAdapter != null) {
            localFolderAndVideoAdapter.setMoboRecyclerViewListener(null);
        }
        if (local_list != null) {
            local_list.removeCallbacks(gridLayoutUpdateRunnable);
            local_list.removeOnLayoutChangeListener(gridLayoutChangeListener);
            local_list.setAdapter(null);
        }
        lastGridAvailableWidth = -1;
        localFolderAndVideoAdapter = null;
        local_list = null;
        local_list_refresh = null;
        rootLayout = null;
        // A scan stopped here never reports back, so the flag is cleared to let the next view
        // start one.
        isRefreshing = false;
        super.onDestroyView();
    }

    /**
     * Switches between list (0) and grid (1) display and records the choice.
     */
    private void applyMode(int mode) {
        if (mode == 1) {
            // The span count is matched to the current width before the grid manager is attached.
            updateGridLayout();
            local_list.setLayoutManager(gridLayoutManager);
        } else {
            local_list.setLayoutManager(mLayoutManager);
        }
        // The chosen style is stored in the global setting; saveGlobalSetting writes it out later.
        dataGlobalSetting.setListStyleIndex(mode);

        // Decorations from the previous mode are removed before the new mode is shown.
        while (local_list.getItemDecorationCount() > 0) {
            local_list.removeItemDecorationAt(0);
        }
        if (mode != 1)
            local_list.setBackgroundColor(Color.WHITE);
        // Holders built for the previous mode are discarded so the new mode does not reuse them.
        local_list.getRecycledViewPool().clear();
        localFolderAndVideoAdapter.updateMode(mode);
        localFolderAndVideoAdapter.notifyDataSetChanged();

    }

    private void saveGlobalSetting() {
        Context context = getContext();
        if (context != null && localDataManager != null) {
            localDataManager.saveSetting(context);
        }
    }

    /**
     * Queues one grid update on the list; does nothing once the list is gone.
     */
    private void scheduleGridLayoutUpdate() {
        if (local_list == null) {
            return;
        }
        // Removing the callback before posting it merges several layout changes in one frame into
        // a single update, which runs after the current layout pass.
        local_list.removeCallbacks(gridLayoutUpdateRunnable);
        local_list.post(gridLayoutUpdateRunnable);
    }

    /**
     * Applies the span count for the current width and rebinds grid cells when the width changed.
     */
    private void updateGridLayout() {
        if (local_list == null || gridLayoutManager == null) {
            return;
        }

        VideoGridLayoutPolicy.GridSpec gridSpec = VideoGridLayoutPolicy.resolve(local_list);
        // lastGridAvailableWidth starts at -1, so the first run after a new view always counts as
        // a width change.
        boolean widthChanged = lastGridAvailableWidth != gridSpec.availableWidth;
        lastGridAvailableWidth = gridSpec.availableWidth;

        if (gridLayoutManager.getSpanCount() != gridSpec.spanCount) {
            gridLayoutManager.setSpanCount(gridSpec.spanCount);
        }
        // The cells depend on the available width, so a width change needs a new layout and, in
        // grid display mode, a rebind of every item.
        if (widthChanged) {
            local_list.requestLayout();
            if (localFolderAndVideoAdapter != null
                    && localFolderAndVideoAdapter.getDisplayMode() == 1) {
                localFolderAndVideoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The app's own media-changed broadcast triggers scan 115.
     */
    public class MediaChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_MEDIA_CHANGED.equals(intent.getAction())) {
                refrush(LocalVideoScanLib.scan_type_select, null, true);
            }
        }
    }

    /**
     * Callbacks the host uses to mirror this list's title, toolbars and edit mode.
     */
    public interface StatusChangedListener {
        void changeStatusOfTitle(boolean isPathCurrentLevel, String pathCurrentLevel);

        void changeStatusOfToolsBar(boolean isShow);

        void changeStatusOfEditMode(boolean isEditMode);

        void changeStatusOfBottomBar(boolean isShow);

        void addedToPlaylist();
    }

    StatusChangedListener statusChangedListener;

    public void setStatusChangedListener(StatusChangedListener statusChangedListener) {
        this.statusChangedListener = statusChangedListener;
    }


    String[] moreMenuTitleArray;
    int[] moreMenuImgArray;
    ListPopWindow listPopWindow;
    ListPopWindow.ListPopWindowListener listPopWindowListener = new ListPopWindow.ListPopWindowListener() {
        @Override
        public void onSelect(int type, int id, boolean isCheck) {
            if (type == ListPopWindow.ACTION_ID_MORE_MENU) {
                //获取当前选中的内容
                String title = moreMenuTitleArray[id];
                if (title.equals(getString(R.string.local_menu_item_refresh))) {
                    LinearLayout scanSettingLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_scan_setting, null);
                    ImageView dialog_close = (ImageView) scanSettingLayout.findViewById(R.id.dialog_close);
                    RelativeLayout scan_auto_layout = (RelativeLayout) scanSettingLayout.findViewById(R.id.scan_auto_layout);
                    RelativeLayout scan_full_layout = (RelativeLayout) scanSettingLayout.findViewById(R.id.scan_full_layout);
                    RelativeLayout scan_setting_layout = (RelativeLayout) scanSettingLayout.findViewById(R.id.scan_setting_layout);
                    dialog_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scanSettingDialog.dismiss();
                        }
                    });
                    scan_auto_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scanSettingDialog.dismiss();
                            showAppCachedPathSelectDialog();
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_auto_scan_click");

                        }
                    });
                    scan_full_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scanSettingDialog.dismiss();

                            refrush(LocalVideoScanLib.scan_type_all, null, true);
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_full_scan_click");

                        }
                    });
                    scan_setting_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scanSettingDialog.dismiss();

                            Intent intent = new Intent(getActivity(), SettingActivity.class);
                            startActivity(intent);
                            UmengCustomEventStatistics.postEvent(getActivity(), "action_custom_setting_click");

                        }
                    });
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    builder.setView(scanSettingLayout);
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
                } else if (title.equals(getString(R.string.local_menu_item_playlist))) {
                    Intent intent = new Intent(getActivity(), PlaylistActivity.class);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.local_menu_item_display_type))) {
                    dialogViewStyle = new DialogViewStyle(getActivity(), dataGlobalSetting.getListStyleIndex(), dataGlobalSetting.getLocalListDisplayType());
                    dialogViewStyle.setDialogActionListener(dialogActionListener);
                    dialogViewStyle.showDialog();
                } else if (title.equals(getString(R.string.local_menu_item_history))) {
                    Intent intent = new Intent(getActivity(), LocalHistoryActivity.class);
                    startActivity(intent);
                } else if (title.equals(getString(R.string.local_menu_item_encrypt_folder)) || (dataEncrypt != null && dataEncrypt.encrypt_folder_name != null && dataEncrypt.encrypt_folder_name.equals(title))) {
                    if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {

                        if (!hasLogin()) {
                            DialogDelete dialog = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                            dialog.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                            dialog.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                            dialog.setMessage(getString(R.string.encrypt_login_dialog_msg));
                            dialog.setDialogActionListener(dialogActionListener);
                            dialog.showDialog();
                            return;
                        }
                        dataEncrypt = LocalDataManager.getInstance(getActivity()).getOrCreateDataEncrypt(getActivity());
                        if (dataEncrypt.encrypt_password == null || "".equals(dataEncrypt.encrypt_password)) {
                            DialogEncryptSetPassword dlg = new DialogEncryptSetPassword(getActivity(), dataEncrypt);
                            dlg.setDialogActionListener(dialogActionListener);
                            dlg.showDialog();
                        } else {
                            DialogEncryptInputPassword dlg = new DialogEncryptInputPassword(getActivity(), dataEncrypt, LocalDataManager.getInstance(getActivity()).getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                            dlg.setDialogActionListener(dialogActionListener);
                            dlg.showDialog();
                        }
                    }

                } else if (title.equals(getString(R.string.local_menu_item_setting))) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivityForResult(intent, 101);
                } else if (getString(R.string.streaming_title).equals(title)) {
                    Intent intent = new Intent(getActivity(), ActivityStreaming.class);
                    startActivity(intent);
                }


            } else if (type == ListPopWindow.ACTION_ID_LOCAL_LIST_MORE_MENU) {
                String title = editTitleArray[id];
                getSelectVideoPathList();
                // The edit menu reuses the bottom-bar buttons through performClick, so their
                // checks apply here too.
                if (title.equals(getString(R.string.local_video_multi_window_play))) {
                    multi_btn.performClick();
                } else if (title.equals(getString(R.string.local_video_rename))) {
                    rename_btn.performClick();
                } else if (title.equals(getString(R.string.local_video_attribute))) {
                    attribute_btn.performClick();
                } else if (title.equals(getString(R.string.more_item_encrypt))) {
                    encrypt_btn.performClick();
                } else if (title.equals(getString(R.string.personal_share_tap))) {
                    share_btn.performClick();
                } else if (title.equals(getString(R.string.local_video_hiden))) {
                    hidden_btn.performClick();
                }
            }
        }

        @Override
        public void onClickHeader(int type) {

        }

        @Override
        public void onClickFoot(int type) {

        }
    };

    /**
     * Builds the more-menu for the build type and the history setting, then shows it under view.
     */
    public void onMenuClicked(View view) {
        if (!isAdded()) return;
        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && dataEncrypt == null)
            dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
        if (PlayerInfo.getPlayerInfo(getActivity()).isNoplug() || PlayerInfo.getPlayerInfo(getActivity()).isNoad() || PlayerInfo.getPlayerInfo(getActivity()).isX86Noplug()) {
            if (!localDataManager.getSetting().isShowHistory()) {
                moreMenuTitleArray = new String[]{
                        getString(R.string.local_menu_item_refresh),
                        getString(R.string.local_menu_item_sort),
                        getString(R.string.local_menu_item_display_type),
                        getString(R.string.local_menu_item_file_browser),
                        getString(R.string.local_menu_item_setting)};
                moreMenuImgArray = new int[]{R.drawable.list_meun_icon_more_renovate,
                        R.drawable.list_meun_icon_more_sort,
                        R.drawable.list_meun_icon_more_show,
                        R.drawable.list_meun_icon_more_library,
                        R.drawable.list_meun_icon_more_set};

            } else {
                moreMenuTitleArray = new String[]{
                        getString(R.string.local_menu_item_refresh),
                        getString(R.string.local_menu_item_sort),
                        getString(R.string.local_menu_item_display_type),
                        getString(R.string.local_menu_item_file_browser),
                        getString(R.string.local_menu_item_history),
                        getString(R.string.local_menu_item_setting)};
                moreMenuImgArray = new int[]{R.drawable.list_meun_icon_more_renovate,
                        R.drawable.list_meun_icon_more_sort,
                        R.drawable.list_meun_icon_more_show,
                        R.drawable.list_meun_icon_more_library,
                        R.drawable.list_meun_icon_more_history,
                        R.drawable.list_meun_icon_more_set};
            }
        } else {
            String encryptFolderName = getString(R.string.local_menu_item_encrypt_folder);
            if (dataEncrypt != null && dataEncrypt.encrypt_folder_name != null) {
                encryptFolderName = dataEncrypt.encrypt_folder_name;
            }
            if (!localDataManager.getSetting().isShowHistory()) {
                moreMenuTitleArray = new String[]{
                        getString(R.string.local_menu_item_refresh),
                        getString(R.string.local_menu_item_sort),
                        getString(R.string.local_menu_item_display_type),
                        getString(R.string.local_menu_item_file_browser),
                        getString(R.string.streaming_title),};
                moreMenuImgArray = new int[]{R.drawable.list_meun_icon_more_renovate,
                        R.drawable.list_meun_icon_more_sort,
                        R.drawable.list_meun_icon_more_show,
                        R.drawable.list_meun_icon_more_library,
                        R.drawable.list_meun_icon_more_streaming_n};
            } else {
                moreMenuTitleArray = new String[]{
                        getString(R.string.local_menu_item_refresh),
                        getString(R.string.local_menu_item_sort),
                        getString(R.string.local_menu_item_display_type),
                        getString(R.string.local_menu_item_file_browser),
                        getString(R.string.local_menu_item_history),
                        getString(R.string.streaming_title),
                };
                moreMenuImgArray = new int[]{R.drawable.list_meun_icon_more_renovate,
                        R.drawable.list_meun_icon_more_sort,
                        R.drawable.list_meun_icon_more_show,
                        R.drawable.list_meun_icon_more_library,
                        R.drawable.list_meun_icon_more_history,
                        R.drawable.list_meun_icon_more_streaming_n,
                };
            }
        }

        listPopWindow = new ListPopWindow(getActivity(), moreMenuTitleArray, moreMenuImgArray);

        listPopWindow.setCheckBoxVisible(false);
        listPopWindow.setBitmapDrawable(new BitmapDrawable());
        listPopWindow.setBackgroundResource(R.drawable.menu_bg);
        listPopWindow.setBackgroundColor(Color.WHITE);
        listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
        listPopWindow.setListPopWindowListener(listPopWindowListener, ListPopWindow.ACTION_ID_MORE_MENU);
        // The popup width is measured from entry 4 of local_folder_list_more_menu.
        listPopWindow.showPopWindow(view, true, listPopWindow.measureWidth(getResources().getStringArray(R.array.local_folder_list_more_menu)[4]), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //发送统计请求
    void postAdData() {
        // Only universal, non-VIP builds post statistics; queued click and display records are
        // sent separately.
        if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal() && !GlobalUtils.isVip(getActivity())) {
            List<DataAdClickAndDisplayRequest> dataAdClickAndDisplayRequestList = LocalDataLib.getInstance(getActivity()).getAdClickRequestList();
            if (dataAdClickAndDisplayRequestList != null && dataAdClickAndDisplayRequestList.size() > 0) {
                RemoteDataLib.getInstance(getActivity()).postAdClick(dataAdClickAndDisplayRequestList);
            }
            List<DataAdClickAndDisplayRequest> dataAdDisplayRequestList = LocalDataLib.getInstance(getActivity()).getAdDisplayRequestList();
            if (dataAdDisplayRequestList != null && dataAdDisplayRequestList.size() > 0) {
                RemoteDataLib.getInstance(getActivity()).postAdDisplay(dataAdDisplayRequestList);
            }
        }

    }

}
