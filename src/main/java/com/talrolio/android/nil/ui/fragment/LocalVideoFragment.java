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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Utils;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.DataQuestionnaire;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.CommonMediaAppScanUtils;
import com.talrolio.android.nil.sec.data.lib.DataFolderSort;
import com.talrolio.android.nil.sec.data.lib.FileLib;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.RemoteDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.ui.activity.ActivityFileBrowser;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerBase;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.utils.ExtraFileLib;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.FAQNewActivity;
import com.talrolio.android.nil.ui.activity.LocalHistoryActivity;
import com.talrolio.android.nil.ui.activity.LocalVideoListActivity;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil.ui.activity.PlaylistActivity;
import com.talrolio.android.nil.ui.activity.SearchActivity;
import com.talrolio.android.nil.ui.activity.SettingActivity;
import com.talrolio.android.nil.ui.adapter.AppCachedNameAdapter;
import com.talrolio.android.nil.ui.adapter.MediaFolderAdapter;
import com.talrolio.android.nil.ui.view.DialogAddToPlaylist;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogEncryptInputPassword;
import com.talrolio.android.nil.ui.view.DialogEncryptSetPassword;
import com.talrolio.android.nil.ui.view.DialogExtraSDCardPermission;
import com.talrolio.android.nil.ui.view.DialogFullRefresh;
import com.talrolio.android.nil.ui.view.DialogLoading;
import com.talrolio.android.nil.ui.view.DialogSingleChoice;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.cconfig.UMRemoteConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Deprecated fragment that lists local media folders. It has a normal mode that opens folders and
 * an edit mode with multi-select actions. Scans run in LocalVideoScanLib and report back through
 * scanHandler.
 */
@Deprecated
public class LocalVideoFragment extends BaseFragment {
    // 布局
    View rootView;
    View headBar;
    View editHeadBar;// 编辑模式下的 头部
    View bottomBar;
    ImageView back;
    ImageView drawer;
    ImageView help;
    ImageView questionnaire;
    ImageView menu;

    TextView title;
    ProgressBar player_normal_loading;

    public static final String ACTION_MEDIA_CHANGED = "ACTION_MEDIA_CHANGED";

    PullToRefreshListView mediaFolderList = null;
    ImageView local_last_played;
    LinearLayout play_all_btn;
    LinearLayout add_to_btn;
    LinearLayout delete_btn;
    LinearLayout more_btn;
    TextView play_all_text;
    TextView more_text;
    ImageView more_image;
    MediaFolderAdapter mediaFolderAdapter;
    ImageView adImage;
    ImageView adClose;
    RelativeLayout list_ad_layout = null;
    TextView checkNum;
    /**
     * Number of checked folders shown in the edit header; it is maintained by hand, not read from
     * the adapter.
     */
    int checkedSum = 0;
    LinearLayout main_no_media_layout;
    // 工具
    LocalVideoScanLib mLocalVideoScanLib = null;
    MoboVideoView mMoboVideoView = null;

    // 字典
    DataGlobalSetting dataGlobalSetting;// 全局配置文件的保存
    DataSort lastDatasort;// 最新的排序信息
    DataEncrypt dataEncrypt;// 加密模块的信息
    LocalDataManager localDataManager;
    UserInfoBean mUserInfoBean;

    ListPopWindow listPopWindow;
    VIPSelectPopupWindows mBottomSelectPopupWindows;

    // 弹出框
    DialogAddToPlaylist dialogAddToPlaylist;
    DialogDelete dialogDelete;
    DialogSingleChoice dialogSort;
    DialogLoading dialogLoading;
    DialogSingleChoice dialogListStyle;

    DialogExtraSDCardPermission dialogExtraSDCardPermission;

    boolean isSortDesc = false;// 排序是否是降序
    /**
     * Set when the user closes the ad; initAd then stops adding it.
     */
    boolean hasAdClosed = false;
    /**
     * Ad type chosen by the last initAd; onConfigurationChanged uses it to decide whether to
     * reload.
     */
    String adType = null;

    // 反射参数
    Class<?> classLocalVideoFragmentExtra;

    Object classInstance;

    Method localVideoFragmentExtraInitAd = null;
    Method localVideoFragmentExtraCloseAd = null;
    DataIntegralRuleBean dataIntegralRuleBean;
    DataQuestionnaire dataQuestionnaire;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MediaFolderAdapter.ViewHolder viewHolder = (MediaFolderAdapter.ViewHolder) view.getTag();
            // Rows with no ViewHolder tag are ignored.
            if (viewHolder != null) {
                DataFolder dataFolder = viewHolder.dataFolder;
                if (mediaFolderAdapter.isEditMode()) {
                    // The aggregate "all" folder can never be checked; taps on it in edit mode do
                    // nothing.
                    if (LocalDataManager.getInstance(getActivity()).isDataFolderOfAll(dataFolder)) {

                    } else {
                        dataFolder.setChecked(!dataFolder.isChecked());
                        if (dataFolder.isChecked()) {
                            // checkedSum is kept by hand alongside the adapter's checked flags and
                            // is what setCheckNum shows. Every path that changes the checks must
                            // also update it.
                            checkedSum += 1;
                        } else {
                            checkedSum -= 1;
                        }
                        setCheckNum();

                        mediaFolderAdapter.notifyDataSetChanged();
                    }
                } else {
                    openFolder(dataFolder);
                    Log.d("listStyle", "openFolder");
                    // Opening a folder also posts any pending ad click and display records, but
                    // only in universal builds for non-VIP users.
                    if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                        if (!GlobalUtils.isVip(getActivity())) {
                            List<DataAdClickAndDisplayRequest> adClickRequestList = LocalDataLib
                                    .getInstance(getActivity()).getAdClickRequestList();
                            if (adClickRequestList != null && adClickRequestList.size() > 0) {
                                RemoteDataLib.getInstance(getActivity()).postAdClick(adClickRequestList);
                            }

                            List<DataAdClickAndDisplayRequest> adDisplayRequestList = LocalDataLib
                                    .getInstance(getActivity()).getAdDisplayRequestList();
                            if (adDisplayRequestList != null && adDisplayRequestList.size() > 0) {
                                RemoteDataLib.getInstance(getActivity()).postAdDisplay(adDisplayRequestList);
                            }
                        }
                    }

                }
            }

        }

    };
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            MediaFolderAdapter.ViewHolder viewHolder = (MediaFolderAdapter.ViewHolder) view.getTag();
            if (viewHolder == null) {
                return false;
            }
            DataFolder dataFolder = viewHolder.dataFolder;
            if (!mediaFolderAdapter.isEditMode()) {
                if (LocalDataManager.getInstance(getActivity()).isDataFolderOfAll(dataFolder)) {
                    return false;
                } else {
                    // ListView positions count header views (the pull-to-refresh header and any ad
                    // header), so they are subtracted to get the adapter index.
                    mediaFolderAdapter.initChecked(position - refreshMediaFolderList.getHeaderViewsCount());
                    // A long press starts edit mode with exactly the pressed folder checked, so
                    // the counter is reset to 1 rather than incremented.
                    checkedSum = 1;
                    setCheckNum();
                    changeMode(true);
                    return true;
                }

            } else {
                return false;
            }
        }
    };
    ListView refreshMediaFolderList;

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.check_all) {
                mediaFolderAdapter.checkAll();
                // Check-all takes the count from the adapter's selection instead of adding to the
                // counter.
                checkedSum = mediaFolderAdapter.getSelectList().size();
                setCheckNum();
            } else if (v.getId() == R.id.cancel) {
                changeMode(false);
            } else if (v == drawer) {
                // The drawer is opened by the host through mListener, not by this fragment.
                Intent intent = new Intent("ACTION_LEFT_DRAWER");
                mListener.onIntentEvent(intent);
            } else if (v == questionnaire) {
                // The click is stored and has_new is cleared, so the badge switches to the normal
                // icon right away.
                SharedPreverenceLib.saveSetting(getActivity(), "questionnaire_click", true);
                dataQuestionnaire.has_new = false;
                questionnaire.setImageResource(R.drawable.list_meun_btn_questionnaire);
                // If no activity can handle the URL, startActivity throws; the catch keeps the
                // click from crashing. The default URL is used when the questionnaire has none.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (dataQuestionnaire.url != null) {
                        intent.setData(Uri.parse(dataQuestionnaire.url));
                    } else {
                        intent.setData(Uri.parse(GlobalUtils.questionnaire_url));
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == help) {
                if (!isHelpClick) {
                    // Storing the current remote value marks this help version as seen, so the
                    // badge does not come back until the remote value changes.
                    SharedPreverenceLib.saveSetting(getActivity(), "user_help_switch_local", user_help_switch);
                    help.setImageResource(R.drawable.list_meun_btn_help);
                }
                Intent intent = new Intent(getActivity(), FAQNewActivity.class);
                startActivity(intent);
            } else if (v == menu) {
                // The menu is built in three passes that must stay in step with the icon arrays
                // and with the index checks in listPopWindowListener. The base pass drops entry 2
                // and the last two entries of the string array. With a seven-entry array it copies
                // entries 0, 1, 3 and 4, which matches the four icons.
                int iconArrays[] = {R.drawable.list_meun_icon_more_renovate, R.drawable.list_meun_icon_more_search,
                        R.drawable.list_meun_icon_more_library, R.drawable.list_meun_icon_more_list};
                String[] strings = getResources().getStringArray(R.array.local_folder_list_more_menu);
                // The size is strings.length - 3 because one entry (index 2) is skipped inside the
                // loop and the last two are left out by the loop bound.
                String[] tempStrings = new String[strings.length - 3];
                int k = 0;
                for (int i = 0; i < strings.length - 2; i++) {
                    if (i != 2) {
                        tempStrings[k] = strings[i];
                        k = k + 1;
                    }
                }
                // These builds rebuild the list from scratch. Entry 2 is always dropped and entry
                // 5 is kept only as the streaming-history label. With seven entries and history
                // shown the result is 0, 1, 3, 4, history, 6 (six items, six icons); without
                // history it is 0, 1, 3, 4, 6 (five items, five icons).
                if (PlayerInfo.getPlayerInfo(getActivity()).isNoplug()
                        || PlayerInfo.getPlayerInfo(getActivity()).isNoad()
                        || PlayerInfo.getPlayerInfo(getActivity()).isX86Noplug()) {
                    if (localDataManager.getSetting().isShowHistory()) {
                        iconArrays = new int[]{R.drawable.list_meun_icon_more_renovate,
                                R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_library,
                                R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_history,
                                R.drawable.list_meun_icon_more_set};
                        // One slot fewer than the array, because entry 2 is dropped and entry 5
                        // becomes the history item.
                        tempStrings = new String[strings.length - 1];
                    } else {
                        iconArrays = new int[]{R.drawable.list_meun_icon_more_renovate,
                                R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_library,
                                R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_set};
                        // Two slots fewer than the array, because both entry 2 and entry 5 are
                        // dropped.
                        tempStrings = new String[strings.length - 2];
                    }
                    k = 0;
                    for (int i = 0; i < strings.length; i++) {
                        if (i != 2 && i != 5) {
                            tempStrings[k] = strings[i];
                            k = k + 1;
                        } else if (i == 5 && localDataManager.getSetting().isShowHistory()) {
                            tempStrings[k] = getString(R.string.streaming_history);
                            k = k + 1;
                        }
                    }
                }
                if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                    if (dataEncrypt == null)
                        dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
                }
                // The universal build appends an encrypt item as the last entry. If history is
                // shown, the history label goes just before it. Starting from the four base items,
                // history shown gives four items, then history, then encrypt (six). Without
                // history it gives the four items, then encrypt (five).
                if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                    int finalLength;
                    if (localDataManager.getSetting().isShowHistory()) {
                        iconArrays = new int[]{R.drawable.list_meun_icon_more_renovate,
                                R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_library,
                                R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_history,
                                R.drawable.list_meun_icon_more_list};
                        finalLength = tempStrings.length + 2;
                    } else {
                        iconArrays = new int[]{R.drawable.list_meun_icon_more_renovate,
                                R.drawable.list_meun_icon_more_search, R.drawable.list_meun_icon_more_library,
                                R.drawable.list_meun_icon_more_list, R.drawable.list_meun_icon_more_list};
                        finalLength = tempStrings.length + 1;
                    }
                    // The last slot is always the encrypt item. The one before it is the history
                    // label if history is shown, otherwise the fourth base item.
                    String[] finalStrings = new String[finalLength];
                    for (int j = 0; j < finalStrings.length; j++) {
                        if (j < finalStrings.length - 2) {
                            finalStrings[j] = tempStrings[j];
                        } else if (finalStrings.length - 2 == j) {
                            if (localDataManager.getSetting().isShowHistory()) {
                                finalStrings[j] = getString(R.string.streaming_history);
                            } else {
                                finalStrings[j] = tempStrings[j];
                            }
                        } else if (j == finalStrings.length - 1) {
                            // The encrypt item shows the user's own encrypted-folder name if one
                            // is stored, otherwise the default label.
                            if (dataEncrypt != null && dataEncrypt.encrypt_folder_name != null) {
                                finalStrings[j] = dataEncrypt.encrypt_folder_name;
                            } else {
                                finalStrings[j] = getString(R.string.more_menu_encrypt_name);
                            }
                        }
                    }
                    tempStrings = finalStrings;//增加加密
                }
                listPopWindow = new ListPopWindow(getActivity(), tempStrings, iconArrays);
                listPopWindow.setCheckBoxVisible(false);
                listPopWindow.setBitmapDrawable(new BitmapDrawable());
                listPopWindow.setBackgroundResource(R.drawable.menu_bg);
                listPopWindow.setBackgroundColor(Color.WHITE);
                listPopWindow.setListTextColor(getResources().getColor(R.color.player_dialog_bg_color));
                // popType 5 is the value listPopWindowListener checks, so both must change
                // together.
                listPopWindow.setListPopWindowListener(listPopWindowListener, ListPopWindow.ACTION_ID_MORE_MENU);

                // The popup width is measured from entry 4 of the raw string array, not from the
                // filtered list that is shown.
                int requestMeasureContentWidth = listPopWindow.measureWidth(getResources().getStringArray(
                        R.array.local_folder_list_more_menu)[4]);
                listPopWindow.showPopWindow(menu, true, requestMeasureContentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (v == local_last_played) {
                // Playback needs both a non-empty last-played list and a non-empty last path;
                // otherwise the same toast is shown.
                if (dataGlobalSetting.getLastPlayedVideoPathList() == null
                        || dataGlobalSetting.getLastPlayedVideoPathList().size() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.local_video_has_not_played_any),
                            Toast.LENGTH_SHORT).show();
                } else if (dataGlobalSetting.getLastPlayedVideoPath() == null
                        || dataGlobalSetting.getLastPlayedVideoPath().equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.local_video_has_not_played_any),
                            Toast.LENGTH_SHORT).show();
                } else {
                    playVideo(dataGlobalSetting.getLastPlayedVideoPathList(), dataGlobalSetting.getLastPlayedVideoPath());
                }
            } else {
                // The selection and all its videos are collected once here and shared by the
                // bottom-bar actions below.
                ArrayList<DataFolder> selectList = mediaFolderAdapter.getSelectList();
                ArrayList<DataVideo> selectVideoList = new ArrayList<>();
                for (DataFolder dataFolder : selectList) {
                    selectVideoList.addAll(dataFolder.getVideoList());
                }
                if (v == play_all_btn) {
                    // Edit mode is left before playback starts.
                    changeMode(false);
                    playVideo(selectList);
                } else if (v == add_to_btn) {
                    addToPlayList(selectVideoList);
                } else if (v == delete_btn) {
                    if (selectList == null || selectList.size() == 0) {

                    } else {
                        // Deleting from external storage first needs SD card permission. Without
                        // it, the permission dialog is shown instead of the delete confirmation.
                        if (ExtraFileLib.isExternalStorageFolder(selectList) && !ExtraFileLib.hasExternalSDCardPermission(getActivity())) {
                            dialogExtraSDCardPermission = new DialogExtraSDCardPermission(getActivity());
                            dialogExtraSDCardPermission.setDialogActionListener(dialogActionListener);
                            dialogExtraSDCardPermission.showDialog();
                        } else {
                            dialogDelete = new DialogDelete(getActivity());
                            dialogDelete.setDialogActionListener(dialogActionListener);
                            dialogDelete.showDialog();
                        }
                    }
                } else if (v == more_btn) {
                    // The universal build offers hide and encrypt in a popup. Both items are
                    // disabled when nothing is checked. Other builds hide the selection right
                    // away.
                    if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                        String[] datas1 = new String[2];
                        datas1[0] = getString(R.string.local_video_hiden);
                        datas1[1] = getString(R.string.more_item_encrypt);
                        ListPopWindow listPopWindow1 = new ListPopWindow(getActivity(), datas1);
                        listPopWindow1.setCheckBoxVisible(false);
                        HashMap<Integer, Boolean> hashMap = new HashMap<>();
                        if (mediaFolderAdapter.getCheckedCount() > 0) {
                            hashMap.put(0, true);
                            hashMap.put(1, true);
                        } else {
                            hashMap.put(0, false);
                            hashMap.put(1, false);
                        }
                        listPopWindow1.setListItemEnable(hashMap);
                        listPopWindow1.setBitmapDrawable(new BitmapDrawable());
                        listPopWindow1.setBackgroundResource(R.drawable.more_menu_bg);
                        listPopWindow1.setListPopWindowListener(new ListPopWindow.ListPopWindowListener() {

                            @Override
                            public void onSelect(int popType, int index, boolean isChecked) {
                                if (index == 0) {
                                    hidenAndExchangeMode(selectList);
                                } else if (index == 1) {
                                    if (hasLogin()) {
                                        dataEncrypt = LocalDataManager.getInstance(getActivity()).getOrCreateDataEncrypt(getActivity());
                                        // With no password set yet, the set-password dialog comes
                                        // first. Its confirmation (dialog 11503) sets the password
                                        // and then continues encrypting the selection.
                                        if (dataEncrypt.encrypt_password == null || "".equals(dataEncrypt.encrypt_password)) {// 还没设置密码，弹出设置密码框
                                            DialogEncryptSetPassword dialog = new DialogEncryptSetPassword(getActivity(), dataEncrypt);
                                            dialog.setDialogActionListener(dialogActionListener);
                                            dialog.showDialog();

                                        } else {// 加密选中文件夹里的文件
                                            encryptFilesOfFolders(selectList);
                                        }
                                    } else {
                                        DialogDelete dialogDelete = new DialogDelete(getActivity(), DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                                        dialogDelete.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                                        dialogDelete.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                                        dialogDelete.setMessage(getString(R.string.encrypt_login_dialog_msg));
                                        dialogDelete.setDialogActionListener(dialogActionListener);
                                        dialogDelete.showDialog();
                                    }

                                }
                            }

                            @Override
                            public void onClickHeader(int index) {

                            }

                            @Override
                            public void onClickFoot(int viewId) {

                            }

                        }, ListPopWindow.ACTION_ID_LOCAL_LIST_MORE_MENU);
                        listPopWindow1.showPopWindow(more_btn, false, listPopWindow1.measureWidth(datas1[0]),
                                listPopWindow1.measureHeight(datas1[0]));
                    } else {
                        hidenAndExchangeMode(selectList);
                    }

                }

            }
        }
    };
    AlertDialog scanSettingDialog = null;
    AlertDialog scanAppCacheDialog = null;
    DialogLoading encryptDialog;
    /**
     * Message ids for scanHandler. 1113 is also sent directly by several callers.
     */
    final int msg_init_current_list = 1101;
    final int msg_cancel_delete_dialog = 2101;
    final int msg_cancel_decrypt_dialog = 2102;

    Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msg_init_current_list:
                    // Non-empty: folders are sorted by name, then videos by the saved sort. The
                    // adapter gets the "all" and encrypted pseudo-folders, and the list scrolls to
                    // the last clicked folder (setCheckedPath returns its position).
                    if (localDataManager.getFolderList().size() > 0) {
                        new DataFolderSort().sortByName(localDataManager.getFolderList());

                        localDataManager.sortAllVideo(lastDatasort);
                        mediaFolderAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath());

                        mediaFolderAdapter.setData(localDataManager.getFolderList(),
                                localDataManager.getDataFolderOfAll(getActivity()),
                                localDataManager.getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                        refreshMediaFolderList.setSelection(mediaFolderAdapter.setCheckedPath(dataGlobalSetting
                                .getLastClickedFolderPath()));
                    } else {
                        // Empty: the adapter gets no pseudo-folders and the empty layout replaces
                        // the last-played button.
                        mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                        main_no_media_layout.setVisibility(View.VISIBLE);
                        local_last_played.setVisibility(View.GONE);
                    }
                    break;
                // Message 1113 ends both the spinner and the pull-to-refresh animation, then
                // rebuilds the list from the manager.
                case LocalVideoScanLib.msg_scan_finished:
                    player_normal_loading.setVisibility(View.GONE);
                    mediaFolderList.onRefreshComplete();

                    new DataFolderSort().sortByName(localDataManager.getFolderList());
                    localDataManager.sortAllVideo(lastDatasort);
                    mediaFolderAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath());

                    // The ad header is created only once, and only if there is at least one folder
                    // to show under it.
                    if (list_ad_layout == null) {
                        if (localDataManager.getFolderList().size() > 0) {
                            initAd();
                        }
                    }
                    mediaFolderAdapter.setData(localDataManager.getFolderList(),
                            localDataManager.getDataFolderOfAll(getActivity()),
                            localDataManager.getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                    refreshMediaFolderList.setSelection(mediaFolderAdapter.setCheckedPath(dataGlobalSetting
                            .getLastClickedFolderPath()));

                    if (localDataManager.getFolderList().size() > 0) {
                        // checkIsNotHiden is false when every folder is hidden; that case is shown
                        // like an empty library.
                        if (localDataManager.checkIsNotHiden()) {
                            main_no_media_layout.setVisibility(View.GONE);
                            local_last_played.setVisibility(View.VISIBLE);
                        } else {
                            mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                            main_no_media_layout.setVisibility(View.VISIBLE);
                            local_last_played.setVisibility(View.GONE);
                        }
                    } else {
                        mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                        main_no_media_layout.setVisibility(View.VISIBLE);
                        local_last_played.setVisibility(View.GONE);
                    }

                    break;
                case msg_cancel_delete_dialog:

                    dialogLoading.dismiss();

                    // A message with no result only dismisses the loading dialog and leaves the
                    // list as it is.
                    if (msg.obj != null) {
                        boolean isSuccess = GlobalUtils.parseBoolean(msg.obj.toString());
                        if (isSuccess) {
                            Toast.makeText(getActivity(), getString(R.string.main_delete_successed), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.main_delete_failed), Toast.LENGTH_LONG)
                                    .show();
                        }
                        mediaFolderAdapter.setData(localDataManager.getFolderList(),
                                localDataManager.getDataFolderOfAll(getActivity()),
                                localDataManager.getDataFolderOfEncrypt(getActivity(), dataEncrypt));
                        changeMode(false);

                        if (localDataManager.getFolderList().size() > 0) {
                            if (localDataManager.checkIsNotHiden()) {
                                main_no_media_layout.setVisibility(View.GONE);
                                local_last_played.setVisibility(View.VISIBLE);
                            } else {
                                mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                                main_no_media_layout.setVisibility(View.VISIBLE);
                                local_last_played.setVisibility(View.GONE);
                            }
                        } else {
                            mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                            main_no_media_layout.setVisibility(View.VISIBLE);
                            local_last_played.setVisibility(View.GONE);
                        }
                    }
                    break;
                case msg_cancel_decrypt_dialog:
                    if (encryptDialog != null) {
                        encryptDialog.dismiss();
                        encryptDialog = null;
                    }
                    break;
            }

        }

    };

    void initAd() {
        if (!PlayerInfo.getPlayerInfo(getActivity()).isNoad()) {
            if (!GlobalUtils.isVip(getActivity())) {
                if (!PlayerInfo.getPlayerInfo(getActivity()).isNoplugForHaier()) {
                    // Any existing ad header is removed first, so a reload (for example after
                    // rotation) replaces it instead of stacking a second header.
                    if (list_ad_layout != null && adClose != null) {
                        refreshMediaFolderList.removeHeaderView(list_ad_layout); // 去掉headerView
                        list_ad_layout.removeAllViews();
                        list_ad_layout = null;
                    }

                    // Once the user has closed the ad, it is not shown again while this fragment
                    // lives. A missing ad response or no network also skips it.
                    if (!hasAdClosed && LocalDataLib.getInstance(getActivity()).getDataAdListResponse() != null
                            && GlobalNetUtils.isNetworkEnable(getActivity())) {
                        DataAdListResponse dataAdListResponse = LocalDataLib.getInstance(getActivity())
                                .getDataAdListResponse();
                        if (dataAdListResponse.data != null) {
                            AdValidCheckLib adValidCheckLib = new AdValidCheckLib(getActivity());
                            adType = adValidCheckLib.getRandomNativeAdType(dataAdListResponse.data,
                                    "folder_list_ad");
                            if (adType != null) {
                                if (list_ad_layout == null) {
                                    list_ad_layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                                            R.layout.layout_list_header_ad, null);
                                    adImage = (ImageView) list_ad_layout.findViewById(R.id.list_ad_image);
                                    adClose = (ImageView) list_ad_layout.findViewById(R.id.list_ad_close);
                                    // The close button stays hidden until the image has loaded;
                                    // adImageLoadListener reveals it.
                                    adClose.setVisibility(View.GONE);
                                    adClose.setOnClickListener(onClickListener);

                                    refreshMediaFolderList.addHeaderView(list_ad_layout);// 添加headerView
                                }
                                if (adType.equals("ad_of_mobo")) {
                                    if (dataAdListResponse.data.ad_native != null
                                            && dataAdListResponse.data.ad_native.size() > 0) {
                                        DataAdListResponse.native_ad native_ad = null;
                                        native_ad = adValidCheckLib.getRandomNativeAd(dataAdListResponse.data.ad_native,
                                                "folder_list_ad");
                                        if (native_ad != null) {
                                            adImage.setVisibility(View.VISIBLE);
                                            adImage.setTag(native_ad);
                                            adImage.setOnClickListener(onClickListener);
                                            NetMediaLoadAsyncTask netMediaLoadAsyncTask = new NetMediaLoadAsyncTask(
                                                    adImage);
                                            netMediaLoadAsyncTask.setAdImageLoadListener(adImageLoadListener);
                                            netMediaLoadAsyncTask.setAdId(native_ad.id);
                                            // Landscape loads the horizontal image and its hash;
                                            // portrait loads the normal image. For this reason
                                            // onConfigurationChanged reloads this ad type.
                                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                netMediaLoadAsyncTask.execute(native_ad.media_h_url,
                                                        native_ad.hash_media_h);
                                            } else {
                                                netMediaLoadAsyncTask.execute(native_ad.media_url, native_ad.hash_media);
                                            }
                                        }
                                    }

                                } else {
                                    if (PlayerInfo.getPlayerInfo(getActivity()).isNoplug()
                                            && adType.equals("ad_of_admob")) {// admob
                                        // 广告
                                        try {
                                            // The helper class is loaded by name. If it is absent
                                            // or reflection fails, the exception is printed and no
                                            // ad is shown. closeAd is kept so onStop can call it.
                                            classLocalVideoFragmentExtra = Class
                                                    .forName("com.talrolio.android.nil.noplug.extra.LocalVideoFragmentExtra");
                                            localVideoFragmentExtraInitAd = classLocalVideoFragmentExtra.getMethod(
                                                    "initAd", Activity.class, RelativeLayout.class, ImageView.class,
                                                    ImageView.class);
                                            localVideoFragmentExtraCloseAd = classLocalVideoFragmentExtra
                                                    .getMethod("closeAd");

                                            classInstance = classLocalVideoFragmentExtra.newInstance();
                                            localVideoFragmentExtraInitAd.invoke(classInstance, getActivity(),
                                                    list_ad_layout, adImage, adClose);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()
                                            && (adType.equals("ad_of_tengxun")
                                            || adType.equals("ke_da_xun_fei"))) {// gdt
                                        // 广告
                                        try {
                                            // Same reflective pattern for the other ad type
                                            // strings, here with initGDTBanner and closeGDTBanner.
                                            classLocalVideoFragmentExtra = Class
                                                    .forName("com.talrolio.android.nil.extra.LocalVideoFragmentExtra");
                                            localVideoFragmentExtraInitAd = classLocalVideoFragmentExtra
                                                    .getMethod("initGDTBanner", Activity.class, RelativeLayout.class,
                                                            ImageView.class, ImageView.class);
                                            localVideoFragmentExtraCloseAd = classLocalVideoFragmentExtra
                                                    .getMethod("closeGDTBanner");

                                            classInstance = classLocalVideoFragmentExtra.newInstance();
                                            localVideoFragmentExtraInitAd.invoke(classInstance, getActivity(),
                                                    list_ad_layout, adImage, adClose);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }
                        }
                    }
                }
            }
        }
    }

    public static LocalVideoFragment newInstance() {
        LocalVideoFragment localVideoFragment = new LocalVideoFragment();
        Bundle args = new Bundle();
        localVideoFragment.setArguments(args);
        return localVideoFragment;
    }

    /**
     * 广告被点击或关闭
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The ad's click is counted with type 1; a loaded image is counted with type 2 in
            // adImageLoadListener.
            if (v == adImage) {
                Object tag = adImage.getTag();
                if (tag != null && tag instanceof DataAdListResponse.native_ad) {
                    DataAdListResponse.native_ad native_ad = (DataAdListResponse.native_ad) tag;
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", native_ad.url);
                    startActivity(intent);
                    // 广告点击统计
                    LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(native_ad.id),
                            1);
                }
            } else if (v == adClose) {
                // Closing removes the header and sets hasAdClosed, so later initAd calls do not
                // add it back.
                refreshMediaFolderList.removeHeaderView(list_ad_layout);
                list_ad_layout = null;
                hasAdClosed = true;
            }

        }
    };

    /**
     * 使用说明
     */
    String user_help_switch = "0";
    String user_help_switch_local;
    boolean isQuestionnaireClick = false;// 用户有没有点击questionnaire
    boolean isHelpClick = false;// 用户有没有点击help

    // 获取sdcard广播
    BroadcastReceiver mediaMountedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                        Toast.makeText(getActivity(), "before delete size = " + localDataManager.getFolderList().size(), Toast.LENGTH_SHORT).show();
                        // On unmount, folders that no longer exist are pruned, then message 1113
                        // rebuilds the list.
                        LocalDataManager.getInstance(getActivity()).checkExist();
                        Toast.makeText(getActivity(), "after delete size = " + localDataManager.getFolderList().size(), Toast.LENGTH_SHORT).show();
                        Message msg = new Message();
                        msg.what = LocalVideoScanLib.msg_scan_finished;
                        scanHandler.sendEmptyMessage(msg.what);
                    } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                        if (intent.getData() != null && intent.getData().getPath() != null) {
                            // On mount, the volume path is added as a folder and scanned with
                            // action 113. Because 113 is not one of 111, 114 or 115, the path is
                            // passed as params.
                            LocalDataManager.getInstance(getActivity()).addFolder(intent.getData().getPath());

                            refrush(LocalVideoScanLib.scan_type_appoint, intent.getData().getPath(), true);
                        }
                    }
                }
            }
        }
    };
    BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {

                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    Toast.makeText(getActivity(), getString(R.string.local_usb_storage_unmounted), Toast.LENGTH_SHORT)
                            .show();
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    Toast.makeText(getActivity(), getString(R.string.local_usb_storage_mounted), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    };
    MediaChangedReceiver mediaChangedReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("[info]", "language：" + getResources().getConfiguration().getLocales().get(0).getLanguage());
        Bundle arguments = getArguments();

        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount and unmount broadcasts carry a file: URI for the volume. An IntentFilter
        // with no data scheme does not match intents that have data, so without this line the
        // receiver would never fire.
        filter.addDataScheme("file");
        getActivity().registerReceiver(mediaMountedReceiver, filter);
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        getActivity().registerReceiver(usbReceiver, usbFilter);
        mediaChangedReceiver = new MediaChangedReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(ACTION_MEDIA_CHANGED);
        Utils.registerReceiver(getActivity(), mediaChangedReceiver, filter2, true);
        /**
         * 获取全局配置文件及排序
         */
        localDataManager = LocalDataManager.getInstance(getActivity());
        dataGlobalSetting = localDataManager.getDataGlobalSetting();
        lastSortIndex = dataGlobalSetting.getSortTypeIndex();
        isSortDesc = dataGlobalSetting.isSortDesc();
        lastDatasort = dataGlobalSetting.getDataSort();
        // With no saved sort, one is built from the stored index and direction and saved back, so
        // later sorts always have a DataSort.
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

        /**
         * 使用说明
         */
        user_help_switch = UMRemoteConfig.getInstance().getConfigValue("user_help_switch");
        isQuestionnaireClick = GlobalUtils.parseBoolean(SharedPreverenceLib.getByKey("questionnaire_click", false).toString());
        user_help_switch_local = SharedPreverenceLib.getByKey("user_help_switch_local", "0").toString();
        // The help badge clears once the remote switch value equals the locally stored one. A null
        // remote value counts as already seen. The local default is "0".
        if (user_help_switch == null || user_help_switch.equals(user_help_switch_local)) {
            isHelpClick = true;
        } else {
            isHelpClick = false;
        }

        // The encrypt state is read here and read again in onResume, because other screens can
        // change it.
        dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
        mPageName = "本地";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // User info is reloaded when the page becomes visible, but only after the view exists.
        if (isVisibleToUser && rootView != null) {
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_video, container, false);
        initView(rootView);
        initMediaFolder();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The reflective ad helper is closed only if initAd loaded it.
        if (localVideoFragmentExtraCloseAd != null) {
            try {
                localVideoFragmentExtraCloseAd.invoke(classInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // All local data is saved each time the fragment stops.
        LocalDataManager.getInstance(getActivity()).saveAllData(getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad, user and encrypt state are reloaded because other activities may have changed
        // them while this one was paused.
        initAd();
        mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        dataEncrypt = LocalDataManager.getInstance(getActivity()).getDataEncrypt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static close flag on LocalVideoListActivity, not this fragment's hasAdClosed.
        LocalVideoListActivity.hasAdClosed = false;
        // All three receivers registered in onCreate are unregistered here. Any receiver added in
        // onCreate needs a matching call.
        getActivity().unregisterReceiver(mediaMountedReceiver);
        getActivity().unregisterReceiver(usbReceiver);
        getActivity().unregisterReceiver(mediaChangedReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adType != null) {
            // Only this ad type depends on orientation, because it loads a separate landscape
            // image.
            if (adType.equals("ad_of_mobo")) {
                initAd();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the activities this fragment starts: 101 settings, 102 file browser,
        // 103 folder video list, 104 document tree picker, 105 login.
        if (requestCode == 101) {// 设置更新
            if (data != null) {
                boolean data_cleaned = data.getBooleanExtra("key_of_data_cleaned", false);
                boolean media_format_changed = data.getBooleanExtra("key_of_media_format_changed", false);
                boolean media_data_changed = data.getBooleanExtra("key_of_media_data_changed", false);
                // The flags are checked in order: a data clean wins over a format change, and a
                // format change wins over a data change. Only the first one that is set triggers a
                // scan.
                if (data_cleaned) {
                    mediaFolderAdapter.removeAll();
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);
                } else if (media_format_changed) {
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);
                } else if (media_data_changed) {
                    refrush(LocalVideoScanLib.scan_type_select, null, true);
                }
            }
        } else if (requestCode == 102) {// 文件浏览器更新
            if (data != null && data.hasExtra("INTENT_KEY_DATA_CHANGED")) {
                boolean media_data_changed = data.getBooleanExtra("INTENT_KEY_DATA_CHANGED", false);
                if (media_data_changed) {
                    refrush(LocalVideoScanLib.scan_type_select, null, true);
                }
            }
        } else if (requestCode == 103) {// 视频列表更新
            // Returning from a folder with no result only redraws the rows, for example to update
            // the highlighted folder.
            if (data == null) {
                mediaFolderAdapter.notifyDataSetChanged();
            } else {
                if (data.hasExtra("key_of_data_cleaned")) {
                    boolean data_cleaned = data.getBooleanExtra("key_of_data_cleaned", false);
                    if (data_cleaned) {
                        refrush(LocalVideoScanLib.scan_type_quick, null, false);
                    }
                } else if (data.hasExtra("key_of_media_data_changed")
                        || data.hasExtra("KEY_ENCRYPT_FILE_CHANGED")) {
                    boolean media_data_changed = data.getBooleanExtra("key_of_media_data_changed", false);
                    boolean encrypt_file_changed = data.getBooleanExtra("KEY_ENCRYPT_FILE_CHANGED", false);
                    if (media_data_changed || encrypt_file_changed) {
                        refrush(LocalVideoScanLib.scan_type_select, null, true);
                    }
                } else if (data.hasExtra("key_of_media_folder_refresh")) {
                    boolean media_folder_refresh = data.getBooleanExtra("key_of_media_folder_refresh", false);
                    if (media_folder_refresh) {
                        scanHandler.sendEmptyMessage(LocalVideoScanLib.msg_scan_finished);
                    }
                }
            }
        } else if (requestCode == 104) {
            if (data != null) {
                Uri uri = data.getData();
                // A persistable grant keeps read and write access to the chosen tree across
                // restarts; the URI is then saved in the global setting.
                getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                dataGlobalSetting.setExternalSDCardUri(uri.toString());
            }
        } else if (requestCode == 105) {
            mUserInfoBean = GlobalUtils.getUserInfo(getActivity());
        }
    }

    private void setCheckNum() {
        checkNum.setText(String.format(getResources().getString(R.string.comm_check_num), checkedSum));
    }

    void initView(View view) {
        Log.i("listStyle", " initview");
        view.findViewById(R.id.cancel).setOnClickListener(listener);
        view.findViewById(R.id.check_all).setOnClickListener(listener);
        checkNum = (TextView) view.findViewById(R.id.check_num);
        headBar = view.findViewById(R.id.title_bar);
        editHeadBar = view.findViewById(R.id.header_edit);
        bottomBar = view.findViewById(R.id.local_video_bottom_bar);
        back = (ImageView) view.findViewById(R.id.back);
        drawer = (ImageView) view.findViewById(R.id.drawer);
        help = (ImageView) view.findViewById(R.id.search);
        menu = (ImageView) view.findViewById(R.id.menu);
        title = (TextView) view.findViewById(R.id.title);
        questionnaire = (ImageView) view.findViewById(R.id.questionnaire);
        // The new-badge shows until the questionnaire has been clicked once, or again whenever it
        // is flagged as new.
        if ((!isQuestionnaireClick) || dataQuestionnaire.has_new) {
            questionnaire.setImageResource(R.drawable.list_meun_btn_investigate_new);
        } else {
            questionnaire.setImageResource(R.drawable.list_meun_btn_questionnaire);
        }

        if (!isHelpClick) {
            help.setImageResource(R.drawable.list_meun_btn_help_new);// 有新的帮助
        } else {
            help.setImageResource(R.drawable.list_meun_btn_help);// 没有新的帮助
        }
        long cutOffTime = GlobalUtils.DateToLong("2017-04-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
        // After the fixed cutoff time the button is hidden unless the questionnaire data sets
        // visible to 1. Before the cutoff it is shown only in the universal build.
        if (System.currentTimeMillis() >= cutOffTime && dataQuestionnaire.visible != 1) {
            // 2017年4月1日后 控制开关不显示
            questionnaire.setVisibility(View.GONE);
        } else {
            if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                questionnaire.setVisibility(View.VISIBLE);
            }
        }
        back.setVisibility(View.GONE);
        player_normal_loading = (ProgressBar) view.findViewById(R.id.player_normal_loading);
        local_last_played = (ImageView) view.findViewById(R.id.local_last_played);
        play_all_btn = (LinearLayout) view.findViewById(R.id.play_all_btn);
        add_to_btn = (LinearLayout) view.findViewById(R.id.add_to_btn);
        delete_btn = (LinearLayout) view.findViewById(R.id.delete_btn);
        more_btn = (LinearLayout) view.findViewById(R.id.more_btn);
        play_all_text = (TextView) view.findViewById(R.id.play_all_text);
        more_text = (TextView) view.findViewById(R.id.more_text);
        more_image = (ImageView) view.findViewById(R.id.more_image);
        main_no_media_layout = (LinearLayout) view.findViewById(R.id.main_no_media_layout);
        main_no_media_layout.setVisibility(View.GONE);
        play_all_text.setText(getString(R.string.local_video_play_all));
        if (!PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {// 非通用版本为隐藏
            more_text.setText(getString(R.string.local_video_hiden));
            more_image.setBackgroundResource(R.drawable.operate_bottom_btn_hide);
            more_image.setImageBitmap(null);
        }
        // The adapter is created on every onCreateView, so the list always starts from fresh
        // adapter state.
        mediaFolderAdapter = new MediaFolderAdapter(activity);
        mediaFolderList = (PullToRefreshListView) view.findViewById(R.id.media_folder_list);
        refreshMediaFolderList = mediaFolderList.getRefreshableView();
        refreshMediaFolderList.setDivider(null);
        refreshMediaFolderList.setDividerHeight(GlobalUtils.dip2px(getActivity(), 8));
        mediaFolderList.setAdapter(mediaFolderAdapter);
        mediaFolderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mediaFolderList.setScrollingWhileRefreshingEnabled(true);
        mediaFolderList.getLoadingLayoutProxy(true, false).setPullLabel(
                getResources().getString(R.string.pull_to_refresh_pull));
        mediaFolderList.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                getResources().getString(R.string.pull_to_refresh_refreshing));
        mediaFolderList.getLoadingLayoutProxy(true, false).setReleaseLabel(
                getResources().getString(R.string.pull_to_refresh_release));
        mediaFolderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty library gets the same scan but with the flag false; a non-empty one
                // passes true.
                if (localDataManager.getFolderList() == null || localDataManager.getFolderList().size() <= 0) {
                    refrush(LocalVideoScanLib.scan_type_quick, null, false);
                } else {
                    refrush(LocalVideoScanLib.scan_type_quick, null, true);
                }
            }
        });
        mediaFolderList.setOnItemClickListener(onItemClickListener);
        refreshMediaFolderList.setOnItemLongClickListener(onItemLongClickListener);
        questionnaire.setOnClickListener(listener);
        help.setOnClickListener(listener);
        menu.setOnClickListener(listener);
        play_all_btn.setOnClickListener(listener);
        add_to_btn.setOnClickListener(listener);
        delete_btn.setOnClickListener(listener);
        more_btn.setOnClickListener(listener);
        local_last_played.setOnClickListener(listener);
    }

    void openFolder(DataFolder dataFolder) {
        Intent intent = new Intent(activity, LocalVideoListActivity.class);
        intent.putExtra("KEY_DATA_FOLDER", dataFolder);
        // Request 103 lets the folder screen report data changes back to onActivityResult.
        startActivityForResult(intent, 103);
        // The last clicked path is saved so the list can highlight this folder and scroll back to
        // it after a rebuild.
        dataGlobalSetting.setLastClickedFolderPath(dataFolder.getFolderPath());

        mediaFolderAdapter.setCheckedPath(dataFolder.getFolderPath());

        // Opening the encrypted pseudo-folder is logged as an event.
        if (dataFolder.isEncryptFolder()) {
            // 本地模块，加密事件
            LocalDataLib.getInstance(getActivity()).addCustomEvent(
                    "event_key_encrypt_entrance", 1, 0);
        }
    }

    void showAppCachedPathSelectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_scan_app_cached, null);
        final ListView listView = (ListView) layout.findViewById(R.id.app_cache_list);
        final AppCachedNameAdapter adapter = new AppCachedNameAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setData(CommonMediaAppScanUtils.getExistedCachedList(getActivity()));

        final CheckBox cb_check = (CheckBox) layout.findViewById(R.id.app_cache_remind_me);
        cb_check.setChecked(dataGlobalSetting.isNotifyMeNewMediaAppWasFound());
        TextView btn_cancel = (TextView) layout.findViewById(R.id.app_cache_cancel);
        TextView btn_confirm = (TextView) layout.findViewById(R.id.app_cache_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanAppCacheDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanAppCacheDialog.dismiss();
                LocalDataManager.getInstance(getActivity()).setMediaAppCachedPathList(adapter.getDataList());
                dataGlobalSetting.setNotifyMeNewMediaAppWasFound(cb_check.isChecked());
                // The app cache paths and the notify flag are stored before the scan, so the scan
                // sees the new list.
                refrush(LocalVideoScanLib.scan_type_select_app_cached_path, null, true);
            }
        });
        builder.setView(layout);
        scanAppCacheDialog = builder.create();
        scanAppCacheDialog.setCancelable(true); // back键能否取消dialog
        scanAppCacheDialog.setCanceledOnTouchOutside(true); // 屏幕外点击是否取消dialog
        WindowManager.LayoutParams wll = scanAppCacheDialog.getWindow().getAttributes();
        wll.verticalMargin = (GlobalUtils.screenWidth / 10) / (float) getResources().getDisplayMetrics().heightPixels;
        scanAppCacheDialog.show();
    }

    /**
     * Edit mode hides the normal header and the last-played button, shows the edit header and the
     * bottom bar, and tells the host through mListener. Exceptions are swallowed, so a call made
     * before the views exist changes nothing visible.
     */
    public void changeMode(boolean editMode) {
        try {
            if (mediaFolderAdapter != null) {
                mediaFolderAdapter.setEditMode(editMode);
                mediaFolderAdapter.notifyDataSetChanged();
            }
            if (editMode) {
                local_last_played.setVisibility(View.GONE);
                headBar.setVisibility(View.GONE);
                editHeadBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                if (local_last_played != null) {
                    local_last_played.setVisibility(View.VISIBLE);
                }
                headBar.setVisibility(View.VISIBLE);
                editHeadBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
            Intent intent = new Intent("ACTION_MAIN_LOCAL_EDIT");
            intent.putExtra("KEY_IS_EDIT_MODE", editMode);
            mListener.onIntentEvent(intent);
        } catch (Exception e) {
        }

    }

    /**
     * On first load, cached folders are shown straight away through message 1113, then a rescan is
     * requested. With no cached folders, only the scan runs.
     */
    private void initMediaFolder() {
        player_normal_loading.setVisibility(View.VISIBLE);
        if (localDataManager.getFolderList().size() == 0) {
            refrush(LocalVideoScanLib.scan_type_quick, null, false);
        } else {
            Message msg = new Message();
            msg.what = LocalVideoScanLib.msg_scan_finished;
            msg.obj = "not_sort";
            scanHandler.sendMessage(msg);
            refrush(LocalVideoScanLib.scan_type_select, null, true);
        }
    }

    /**
     * 更新sdcard里面的数据
     */
    public void pullToRefresh() {
        // Starts the pull-to-refresh animation in code, which fires the same onRefresh listener as
        // a user pull.
        mediaFolderList.setRefreshing();
    }

    public void refrush(int action_id, String params, boolean is_notify_save) {
        // A visible spinner means a scan is already running, and the call is dropped. The spinner
        // is hidden only when message 1113 is handled, so further refresh requests are ignored
        // until then.
        if (player_normal_loading.isShown()) {

        } else {
            player_normal_loading.setVisibility(View.VISIBLE);
            LocalVideoScanLib localVideoScanLib;
            // Actions 115, 114 and 111 take no extra parameter. Every other action id passes
            // params to the scanner.
            if (action_id == LocalVideoScanLib.scan_type_select
                    || action_id == LocalVideoScanLib.scan_type_quick
                    || action_id == LocalVideoScanLib.scan_type_all) {
                localVideoScanLib = new LocalVideoScanLib(activity, scanHandler, action_id);
            } else {
                localVideoScanLib = new LocalVideoScanLib(activity, scanHandler, action_id, params);
            }
            localVideoScanLib.setMoboVideoView(mMoboVideoView);
            // This flag is passed through to the scanner unchanged.
            localVideoScanLib.setNeedNewTag(is_notify_save);
            localVideoScanLib.start();
        }
    }

    void playVideo(String videoPath) {
        if (videoPath != null && !"".equals(videoPath)) {
            if (!LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(videoPath)) {
                if (!(new File(videoPath)).exists()) {
                    Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    String parentPath = videoPath;
                    // The parent folder is the path up to the last "/". For "/sdcard/Movies/a.mp4"
                    // it is "/sdcard/Movies". A path with no "/" is used whole.
                    if (videoPath.contains("/")) {
                        parentPath = videoPath.substring(0, videoPath.lastIndexOf("/"));
                    }
                    DataFolder dataFolder = localDataManager.getDataFolder(parentPath);
                    // Local files are played only if their folder is known and not hidden. Online
                    // addresses skip both the existence check and the folder check.
                    if (dataFolder == null || dataFolder.isHiden()) {
                        return;
                    }
                }
            }
            Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
            intent.putExtra("KEY_VIDEO_PATH", videoPath);
            startActivity(intent);
        }
    }

    void playVideo(ArrayList<DataVideo> videoList, int viewIndex) {
        if (videoList == null || videoList.size() == 0) {

        } else {
            // The existence check is made only for a single-video list; longer lists are passed on
            // as they are.
            if (videoList.size() == 1) {
                DataVideo dataVideo = videoList.get(viewIndex);
                if (!(new File(dataVideo.filefullpath)).exists()) {
                    Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            ArrayList<String> pathList = localDataManager.getPathListOf(videoList);
            if (pathList.size() > 0) {
                Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
                // The path list goes to the player through a static field instead of the intent,
                // and the intent carries only the start index.
                ActivityPlayerBase.sPendingPathList = pathList;
                intent.putExtra("KEY_VIDEO_LIST_INDEX", viewIndex);
                startActivity(intent);
            }
        }
    }

    void playVideo(ArrayList<String> videoList, String videoPath) {
        if (videoList == null || videoList.size() == 0) {

        } else {
            if (videoPath != null && !videoPath.equals("")) {
                if (!LocalDecodeModelLib.getInstance(getActivity()).checkIsOnlineVideo(videoPath)) {
                    if (!(new File(videoPath)).exists()) {
                        Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        String parentPath = videoPath;
                        if (videoPath.contains("/")) {
                            parentPath = videoPath.substring(0, videoPath.lastIndexOf("/"));
                        }
                        DataFolder dataFolder = localDataManager.getDataFolder(parentPath);
                        if (dataFolder == null || dataFolder.isHiden()) {
                            return;
                        }
                    }
                }
                Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
                ActivityPlayerBase.sPendingPathList = videoList;
                intent.putExtra("KEY_VIDEO_PATH", videoPath);
                startActivity(intent);
            }

        }
    }

    /**
     * Whole folders are played by passing their paths; the player reads the videos itself.
     */
    void playVideo(ArrayList<DataFolder> folderList) {
        if (folderList == null || folderList.size() == 0) {

        } else {
            ArrayList<String> folderPathList = new ArrayList<>();
            for (DataFolder dataFolder : folderList) {
                folderPathList.add(dataFolder.getFolderPath());
            }
            Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
            intent.putExtra("KEY_VIDEO_FOLDER_LIST", folderPathList);
            startActivity(intent);
        }

    }

    /**
     * An empty selection does nothing; otherwise the playlist dialog gets every video of the
     * checked folders.
     */
    void addToPlayList(ArrayList<DataVideo> videoList) {
        if (videoList == null || videoList.size() == 0) {

        } else {
            dialogAddToPlaylist = new DialogAddToPlaylist(getActivity(), videoList);
            dialogAddToPlaylist.setDialogActionListener(dialogActionListener);
            dialogAddToPlaylist.showDialog();
        }
    }

    void delete(final ArrayList<DataFolder> folderList) {
        if (folderList == null || folderList.size() == 0) {

        } else {
            dialogLoading = new DialogLoading(getActivity());
            dialogLoading.setCancelable(false);
            dialogLoading.showDialog();
            final Activity hostActivity = getActivity();
            new Thread() {

                @Override
                public void run() {
                    // One failed folder makes the whole result false, but the loop still goes on
                    // through the rest.
                    boolean isAllDeleted = true;
                    for (DataFolder dataFolder : folderList) {
                        String folderPath = dataFolder.getFolderPath();
                        boolean isDeleted = FileLib.deleteMediaOfFolder(hostActivity, dataFolder);
                        if (!isDeleted) {
                            isAllDeleted = isDeleted;
                        }
                        // The folder is removed from the manager even if deleting its media
                        // failed.
                        LocalDataManager.getInstance(hostActivity).removeFolder(folderPath);
                    }
                    Message msg = new Message();
                    // The Boolean is boxed into msg.obj; the handler reads it back through
                    // toString().
                    msg.obj = isAllDeleted;
                    msg.what = msg_cancel_delete_dialog;
                    scanHandler.sendMessage(msg);
                }
            }.start();
        }
    }

    void hidenAndExchangeMode(ArrayList<DataFolder> folderList) {
        // Edit mode is left before hiding, so the rebuilt list is shown in normal mode.
        changeMode(false);
        hiden(folderList);
    }

    void hiden(ArrayList<DataFolder> folderList) {
        if (folderList == null || folderList.size() == 0) {

        } else {
            for (DataFolder dataFolder : folderList) {
                // The folder is flagged hidden in the manager and then hidden through hideFolder,
                // both using its path.
                LocalDataManager.getInstance(getActivity()).getDataFolder(dataFolder.getFolderPath()).setHiden(true);
                LocalDataManager.getInstance(getActivity()).hideFolder(getActivity(), dataFolder.getFolderPath());
            }
            mediaFolderAdapter.setData(localDataManager.getFolderList(),
                    localDataManager.getDataFolderOfAll(getActivity()),
                    localDataManager.getDataFolderOfEncrypt(getActivity(), dataEncrypt));

            // If every remaining folder is hidden, the list is shown as empty, as in the scan
            // handler.
            if (localDataManager.getFolderList().size() > 0) {
                if (localDataManager.checkIsNotHiden()) {
                    main_no_media_layout.setVisibility(View.GONE);
                    local_last_played.setVisibility(View.VISIBLE);
                } else {
                    mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                    main_no_media_layout.setVisibility(View.VISIBLE);
                    local_last_played.setVisibility(View.GONE);
                }
            } else {
                mediaFolderAdapter.setData(localDataManager.getFolderList(), null, null);
                main_no_media_layout.setVisibility(View.VISIBLE);
                local_last_played.setVisibility(View.GONE);
            }

        }

    }

    boolean hasLogin() {
        boolean isLogin = false;
        // Only a login_state of exactly "1" counts as logged in; a null user counts as logged out.
        if (mUserInfoBean != null && "1".equals(mUserInfoBean.login_state)) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        return isLogin;
    }

    void encryptFilesOfFolders(final ArrayList<DataFolder> folderList) {
        if (folderList == null || folderList.size() == 0) {
            return;
        }
        // 加密权限判断
        if (GlobalUtils.isVip(getActivity()) || dataEncrypt.remainder_days > 0) {

        } else {
            String msg = getString(R.string.encrypt_notify_vip_out_of_date);
            DialogDelete dialogDelete = new DialogDelete(getActivity(), 11508);
            dialogDelete.setMessage(msg);
            dialogDelete.setButton1Title(getString(R.string.encrypt_notify_dialog_but1));
            dialogDelete.setButton2Title(getString(R.string.encrypt_notify_dialog_but2));
            dialogDelete.setDialogActionListener(dialogActionListener);
            dialogDelete.showDialog();
            return;
        }
        // The loading dialog cannot be cancelled; it is closed through msg_cancel_decrypt_dialog
        // on every path after this point.
        encryptDialog = new DialogLoading(getActivity());
        encryptDialog.setCancelable(false);
        encryptDialog.showDialog();

        final ArrayList<DataVideo> totalList = new ArrayList<>();
        for (DataFolder dataFolder : folderList) {
            totalList.addAll(dataFolder.getVideoList());
        }
        ArrayList<DataVideo> externalVideos = new ArrayList<>();
        for (DataVideo dataVideo : totalList) {
            if (ExtraFileLib.isExternalStorageDocument(dataVideo.filefullpath)) {
                externalVideos.add(dataVideo);
            }
        }
        if (externalVideos.size() > 0) {
            // externalVideos is a subset of totalList, so >= means every selected video is on
            // external storage. Encryption is then abandoned and the loading dialog is dismissed.
            if (externalVideos.size() >= totalList.size()) {
                Toast.makeText(getActivity(), getString(R.string.encrypt_failed_all_for_permisson), Toast.LENGTH_SHORT)
                        .show();
                scanHandler.sendEmptyMessage(msg_cancel_decrypt_dialog);
                return;
            } else {
                Toast.makeText(getActivity(), getString(R.string.encrypt_failed_part_for_permisson), Toast.LENGTH_SHORT)
                        .show();
                // Only some videos are on external storage; those are dropped and the rest are
                // still encrypted.
                totalList.removeAll(externalVideos);
            }
        }

        LocalDataManager localDataManager = LocalDataManager.getInstance(getActivity());
        // The encrypt state is read again after encrypting, because the manager has just changed
        // it.
        int encryptSuccessNum = localDataManager.encryptFilesLocally(getActivity(), totalList, folderList);
        dataEncrypt = localDataManager.getDataEncrypt();
        scanHandler.sendEmptyMessage(msg_cancel_decrypt_dialog);
        if (encryptSuccessNum <= 0) {
            Toast.makeText(getActivity(), getString(R.string.encrypt_toast_encrypt_failed), Toast.LENGTH_SHORT).show();
        } else {
            refrush(LocalVideoScanLib.scan_type_select, null, true);
            Toast.makeText(getActivity(),
                    getString(R.string.encrypt_toast_encrypt_successful_to_private_document, encryptSuccessNum),
                    Toast.LENGTH_LONG).show();
            changeMode(false);
            // The updated encrypt list is synced to the account only when the network is
            // available. A login-expired reply clears the stored user and opens login with request
            // 105.
            if (Global.isNetworkAvailable(getActivity())) {
                // 为账户同步信息
                MoboNetUtil.sendEncryptList(getActivity(), mUserInfoBean.id, LocalDataLib.getInstance(getActivity())
                        .getD_v_id() + "", 1, dataEncrypt.content, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {

                    @Override
                    public void onPre() {

                    }

                    @Override
                    public void onProgressUpdate(float value) {

                    }

                    @Override
                    public void onFinish(String result) {
                        // The callback can arrive after the fragment is detached; it returns early
                        // so that getActivity() is never used then.
                        if (result == null || !isAdded()) {
                            return;
                        }
                        if (MoboNetUtil.isSsoLoginOut(result)) {
                            Toast.makeText(getActivity(), getString(R.string.user_login_expired), Toast.LENGTH_SHORT)
                                    .show();
                            GlobalUtils.setUserInfo(getActivity(), null);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, 105);
                        }
                    }
                });
            }
            // 本地模块，加密事件
            LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_encrypt_but", 1, 0);
        }
    }

    void showPopWindowForPay() {
        dataIntegralRuleBean = GlobalUtils.getDataIntegralRuleBean(getActivity());
        mBottomSelectPopupWindows = new VIPSelectPopupWindows(getActivity());
        mBottomSelectPopupWindows.setDataIntegralRuleBean(dataIntegralRuleBean);
        mBottomSelectPopupWindows.setPopWindowListener(mBottomSelectPopWindowListener);
        mBottomSelectPopupWindows.showPopWindow(rootView);
        // 设置popupWindow消失
        mBottomSelectPopupWindows.setOnDismissListener(new PopupWindowDismissListener());
        // The window is dimmed while the VIP popup is open; PopupWindowDismissListener restores
        // full opacity.
        backgroundAlpha(0.5f);
    }

    /**
     * 设置popupWindow消失时背景再次由灰色变为正常
     */
    class PopupWindowDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * dailogAction
     */
    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {

        @Override
        public void onAction(int dialogId, int interactVal, HashMap<String, Object> extras) {

            // Only interactVal 1 triggers an action; every other value is ignored.
            if (interactVal == DialogLibBase.ACTION_ID_OK) {

                if (dialogId == DialogLibBase.DIALOG_ID_SORT || dialogId == DialogLibBase.DIALOG_ID_LIST_STYLE) {
                    if (extras.containsKey("DIALOG_DATA_KEY_SELECT_INDEX")) {
                        int index = (Integer) extras.get("DIALOG_DATA_KEY_SELECT_INDEX");
                        // The stored index is read before it is overwritten, so it can be compared
                        // with the new choice.
                        lastSortIndex = dataGlobalSetting.getSortTypeIndex();
                        if (dialogId == DialogLibBase.DIALOG_ID_SORT) {// 排列方式
                            if (lastSortIndex == index) {
                                // Choosing the sort type that is already active flips the
                                // direction instead of keeping it. Picking index 2 twice in a row
                                // switches between ascending and descending. Picking a new index
                                // keeps the current direction.
                                isSortDesc = !dataGlobalSetting.isSortDesc();
                                dataGlobalSetting.setSortDesc(isSortDesc);
                            }
                            dataGlobalSetting.setSortTypeIndex(index);
                            mediaFolderAdapter.setCheckedPath(dataGlobalSetting.getLastClickedFolderPath());

                            int position = mediaFolderAdapter
                                    .setCheckedPath(dataGlobalSetting.getLastClickedFolderPath());
                            refreshMediaFolderList.setSelection(position);

                        } else {// 显示模式
                            dataGlobalSetting.setListStyleIndex(index);

                        }
                    }

                } else if (dialogId == DialogLibBase.DIALOG_ID_DELETE) {// 删除指定的文件
                    // Deletion acts on the adapter's current selection at the moment the dialog is
                    // confirmed.
                    ArrayList<DataFolder> selectList = mediaFolderAdapter.getSelectList();
                    delete(selectList);
                } else if (dialogId == DialogLibBase.DIALOG_ID_FULL_REFRESH) {// 全盘扫描
                    refrush(LocalVideoScanLib.scan_type_all, null, true);
                } else if (dialogId == DialogLibBase.DIALOG_ID_EXTRASDCARD_PERMISSION) {
                    // The picked tree comes back as request 104 and is stored as the external SD
                    // card URI.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, 104);
                } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 105);
                } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_SET_PASSWORD) {
                    // The extras are expected to hold both the encrypt-folder-name flag and the
                    // password. The local password is updated before the account sync starts.
                    if (extras != null) {
                        boolean isEncryptFolderName = GlobalUtils.parseBoolean(extras.get("data_key_encrypt_file_name")
                                .toString());
                        String password = extras.get("data_key_password").toString();
                        dataEncrypt = LocalDataManager.getInstance(getActivity()).updateEncryptPassword(getActivity(),
                                password, isEncryptFolderName);
                        Toast.makeText(getActivity(),
                                getString(R.string.encrypt_toast_set_password_successful), Toast.LENGTH_SHORT).show();

                        MoboNetUtil.setPassword(getActivity(), mUserInfoBean.id, LocalDataLib.getInstance(
                                getActivity()).getD_v_id()
                                + "", password, isEncryptFolderName, mUserInfoBean.token, new SimpleNetAsyncTask.SimpleNetListener() {

                            @Override
                            public void onPre() {

                            }

                            @Override
                            public void onProgressUpdate(float value) {

                            }

                            @Override
                            public void onFinish(String result) {
                                if (result == null || !isAdded()) {
                                    return;
                                }
                                if (MoboNetUtil.isSsoLoginOut(result)) {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivityForResult(intent, 105);
                                    Toast.makeText(getActivity(), getString(R.string.user_login_expired),
                                            Toast.LENGTH_SHORT).show();
                                    GlobalUtils.setUserInfo(getActivity(), null);
                                }
                            }
                        });

                        // If folders are still checked, encryption continues once the password is
                        // set.
                        if (mediaFolderAdapter.getCheckedCount() > 0) {
                            encryptFilesOfFolders(mediaFolderAdapter.getSelectList());
                        }
                    }
                } else if (dialogId == DialogLibBase.DIALOG_ID_ADD_TO_PLAYLIST) {
                    changeMode(false);
                } else if (dialogId == DialogLibBase.DIALOG_ID_ENCRYPT_INPUT_PASSWORD) {// 打开文件夹
                    if (extras != null && extras.containsKey("dataFolder")) {
                        DataFolder dataFolder = (DataFolder) extras.get("dataFolder");
                        openFolder(dataFolder);
                    }
                } else if (dialogId == 11508) {// 购买VIP
                    showPopWindowForPay();
                }
            }
        }
    };

    /**
     * 当菜单弹出的时候，背景透明度变化
     *
     * @param bgAplpha
     */
    public void backgroundAlpha(float bgAplpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAplpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    VIPSelectPopupWindows.BottomSelectPopWindowListener mBottomSelectPopWindowListener = new VIPSelectPopupWindows.BottomSelectPopWindowListener() {

        @Override
        public void onSelect(int index) {
            Intent intent = new Intent();
            // The pay activity is named by a string, so this class holds no compile-time reference
            // to it.
            intent.setClassName(getActivity().getApplication(), "com.talrolio.android.nil.ui.activity.VIPPaySelectActivity");
            intent.putExtra("index", index);
            startActivityForResult(intent, 111);
        }

    };
    int lastSortIndex;
    ListPopWindow.ListPopWindowListener listPopWindowListener = new ListPopWindow.ListPopWindowListener() {

        @Override
        public void onSelect(int popType, int index, boolean isChecked) {
            if (popType == ListPopWindow.ACTION_ID_MORE_MENU) {
                if (index == 0) {// 刷新
                    LocalDataLib.getInstance(getActivity()).addCustomEvent("event_key_button_scan_all", 1, 0);
                    // A full refresh asks for confirmation first when that setting is on;
                    // otherwise it starts scan 111 at once.
                    if (dataGlobalSetting.isShowFullRefreshDialog()) {
                        DialogFullRefresh dialogFullRefresh = new DialogFullRefresh(getActivity());
                        dialogFullRefresh.setDialogActionListener(dialogActionListener);
                        dialogFullRefresh.showDialog();
                    } else {
                        refrush(LocalVideoScanLib.scan_type_all, null, true);
                    }
                } else if (index == 1) {
                    // 全局搜索
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                } else if (index == 2) {
                    // 打开文件浏览器
                    Intent intent = new Intent(getActivity(), ActivityFileBrowser.class);
                    startActivityForResult(intent, 102);
                } else if (index == 3) {// 播放列表
                    Intent intent = new Intent(getActivity(), PlaylistActivity.class);
                    startActivity(intent);
                } else if ((index == 4 && !localDataManager.getSetting().isShowHistory()) || (index == 5 && localDataManager.getSetting().isShowHistory())) {// 加密或设置
                    if (PlayerInfo.getPlayerInfo(getActivity()).isUniversal()) {
                        if (hasLogin()) {
                            dataEncrypt = localDataManager.getOrCreateDataEncrypt(
                                    getActivity());
                            if (dataEncrypt.encrypt_password == null || "".equals(dataEncrypt.encrypt_password)) {// 还没设置密码，弹出设置密码框
                                DialogEncryptSetPassword dialog = new DialogEncryptSetPassword(getActivity(),
                                        dataEncrypt);
                                dialog.setDialogActionListener(dialogActionListener);
                                dialog.showDialog();
                            } else {// 已经设置密码，弹出输入密码框
                                DialogEncryptInputPassword dialogEncryptInputPassword = new DialogEncryptInputPassword(
                                        getActivity(),
                                        dataEncrypt,
                                        LocalDataManager.getInstance(getActivity()).getDataFolderOfEncrypt(getActivity(),
                                                dataEncrypt));
                                dialogEncryptInputPassword.setDialogActionListener(dialogActionListener);
                                dialogEncryptInputPassword.showDialog();

                            }
                        } else {
                            DialogDelete dialogDelete = new DialogDelete(getActivity(),
                                    DialogLibBase.DIALOG_ID_ENCRYPT_LOGIN_NOTIFY);
                            dialogDelete.setButton1Title(getString(R.string.encrypt_login_dialog_but1));
                            dialogDelete.setButton2Title(getString(R.string.encrypt_login_dialog_but2));
                            dialogDelete.setMessage(getString(R.string.encrypt_login_dialog_msg));
                            dialogDelete.setDialogActionListener(dialogActionListener);
                            dialogDelete.showDialog();
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        startActivityForResult(intent, 101);
                    }
                } else if (index == 4 && localDataManager.getSetting().isShowHistory()) {// 播放历史
                    Intent intent = new Intent(getActivity(), LocalHistoryActivity.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onClickFoot(int id) {

        }

        @Override
        public void onClickHeader(int id) {

        }
    };
    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {

        @Override
        public void onLoad(int adId) {
            LocalDataLib.getInstance(getActivity()).addAdDisplayOrClickData(String.valueOf(adId),
                    2);
            // The close button appears only after the ad image has loaded, and the display is then
            // counted with type 2.
            adClose.setVisibility(View.VISIBLE);
        }
    };

    public class MediaChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // Other components ask for a rescan (action 115) by sending this action.
                if (ACTION_MEDIA_CHANGED.equals(action)) {
                    refrush(LocalVideoScanLib.scan_type_select, null, true);
                }
            }
        }
    }
}
