package com.talrolio.android.nil.sec.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.entrance.MoboApplication;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataSetting;
import com.talrolio.android.nil.sec.data.DataStreamingHistory;
import com.talrolio.android.nil.sec.data.lib.FileBrowserSort;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.adapter.FileBrowserAdapter;
import com.talrolio.android.nil.sec.ui.adapter.StreamingHistoryAdapter;
import com.talrolio.android.nil.ui.fragment.BaseDialogFragment;
import com.talrolio.android.nil.ui.view.CleanableEditText;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AllFileFragment extends BaseDialogFragment implements FragmentListener, CleanableEditText.TextWatcherCallBack, AdapterView.OnItemClickListener {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    ListView search_history_list;
    StreamingHistoryAdapter searchHistoryAdapter;

    LinearLayout back_layout;
    CleanableEditText search_edit;
    TextView search_title;
    RecyclerView search_result_listview;
    FileBrowserAdapter searchFileBrowserAdapter;

    RecyclerView fb_all_list;
    FileBrowserAdapter fileBrowserAdapter;
    TextView fb_all_current_dir, ok, cancel, fb_all_back;
    TextView fb_all_current_dir_1, fb_all_current_dir_2, fb_all_current_dir_3;
    ImageView search;
    TextView[] fb_all_current_array;
    LinearLayout top_layout, bottom_layout;

    /**
     * Holds saved LinearLayoutManager states, keyed by directory path.
     */
    private HashMap<String, Parcelable> scrolledXMap = new HashMap<String, Parcelable>();

    /**
     * Holds the snapshot filled by initFolderList and restored by cancel.
     */
    ArrayList<DataFolder> currentFolderList = new ArrayList<DataFolder>();
    ArrayList<DataFileBrowser> searchfolderList = new ArrayList<DataFileBrowser>();

    LinearLayoutManager mLayoutManager = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AllFileFragment.
     */
    public static AllFileFragment newInstance(String param1, String param2) {
        AllFileFragment fragment = new AllFileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AllFileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // initList's filters read dataSetting, so it has to be set before onCreateView lists the
        // first directory.
        dataSetting = LocalDataManager.getInstance(getActivity()).getSetting();
    }

    String currentPath = null;
    ArrayList<String> pathList = new ArrayList<String>();
    boolean isSerach = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.fragment_all_file, container, false);

        fb_all_list = (RecyclerView) view.findViewById(R.id.fb_all_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        fb_all_list.setLayoutManager(mLayoutManager);
        fileBrowserAdapter = new FileBrowserAdapter(getActivity());
        fileBrowserAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        fileBrowserAdapter.setIsShowCheck(true);
        fb_all_list.setAdapter(fileBrowserAdapter);
        top_layout = (LinearLayout) view.findViewById(R.id.top_layout);
        bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        top_layout.setVisibility(View.VISIBLE);
        bottom_layout.setVisibility(View.VISIBLE);
        fb_all_back = (TextView) view.findViewById(R.id.fb_all_back);
        fb_all_current_dir_1 = (TextView) view.findViewById(R.id.fb_all_current_dir_1);
        fb_all_current_dir_2 = (TextView) view.findViewById(R.id.fb_all_current_dir_2);
        fb_all_current_dir_3 = (TextView) view.findViewById(R.id.fb_all_current_dir_3);
        fb_all_current_dir_1.setVisibility(View.GONE);
        fb_all_current_dir_2.setVisibility(View.GONE);
        fb_all_current_dir_3.setVisibility(View.GONE);
        fb_all_current_array = new TextView[]{fb_all_current_dir_1, fb_all_current_dir_2, fb_all_current_dir_3};
        fb_all_current_dir = (TextView) view.findViewById(R.id.fb_all_current_dir);
        ok = (TextView) view.findViewById(R.id.ok);
        cancel = (TextView) view.findViewById(R.id.cancel);
        search = (ImageView) view.findViewById(R.id.search);
        search.setVisibility(View.VISIBLE);
        search_layout = view.findViewById(R.id.search_layout);
        back_layout = (LinearLayout) view.findViewById(R.id.back_layout);
        search_edit = (CleanableEditText) view.findViewById(R.id.search_edit);
        search_title = (TextView) view.findViewById(R.id.search_title);

        search_result_listview = (RecyclerView) view.findViewById(R.id.search_result_listview);
        LinearLayoutManager mLayoutManager_search = new LinearLayoutManager(getActivity());
        search_result_listview.setLayoutManager(mLayoutManager_search);
        searchFileBrowserAdapter = new FileBrowserAdapter(getActivity());
        searchFileBrowserAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        searchFileBrowserAdapter.setIsShowCheck(true);
        search_result_listview.setAdapter(searchFileBrowserAdapter);

        search_history_list = (ListView) view.findViewById(R.id.search_history_list);
        searchHistoryAdapter = new StreamingHistoryAdapter(getActivity());
        searchHistoryAdapter.setSearchHistory(true);
        search_history_list.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setData(searchHistoryList);
        search_history_list.setOnItemClickListener(this);
        search_history_list.setDivider(null);
        search_edit.setCallBack(this);

        ok.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        search.setOnClickListener(onClickListener);
        fb_all_back.setOnClickListener(onClickListener);
        fb_all_current_dir_1.setOnClickListener(onClickListener);
        fb_all_current_dir_2.setOnClickListener(onClickListener);
        // Starts at the external storage root. A reused instance keeps the path it was closed at;
        // clearing it makes initList fill the new list instead of skipping the call.
        currentPath = null;
        initList(Environment.getExternalStorageDirectory().getAbsolutePath());


        // Makes the dialog window transparent, anchored at the bottom and full size, with 6 dp
        // side padding.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(Global.dip2px(getActivity(), 6), 0, Global.dip2px(getActivity(), 6), 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        initHistoryData();
        isSerach = false;
        changeView();
        return view;
    }

    /**
     * Restores the history saved under "all_file_history_list", or starts empty when nothing is
     * stored. It must run after searchHistoryAdapter exists.
     */
    void initHistoryData() {
        dataSaveLib = new DataSaveLib(getActivity(), "data",
                "all_file_history_list");
        searchHistoryList = (ArrayList<DataStreamingHistory>) dataSaveLib
                .getData();
        if (searchHistoryList == null) {
            searchHistoryList = new ArrayList<DataStreamingHistory>();
        }
        searchHistoryAdapter.setData(searchHistoryList);
    }

    DataSaveLib dataSaveLib = null;

    void saveData() {
        dataSaveLib.saveData(searchHistoryList);
    }

    ArrayList<DataStreamingHistory> searchHistoryList = new ArrayList<DataStreamingHistory>();
    View search_layout;


    private void changeView() {
        // Entering search clears the query and old results and shows the history. Leaving search
        // shows the browse list again.
        if (isSerach) {
            back_layout.setVisibility(View.GONE);
            fb_all_list.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
            search_result_listview.setVisibility(View.GONE);
            search_history_list.setVisibility(View.VISIBLE);
            search_edit.setHint(getString(R.string.search_hint));
            search_edit.setText("");
            search_title.setText(getResources().getString(R.string.search_history));
            searchfolderList.clear();
        } else {
            back_layout.setVisibility(View.VISIBLE);
            fb_all_list.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == fb_all_current_dir_1 || v == fb_all_current_dir_2) {
                Object o = v.getTag();
                if (o != null) {
                    String s = o.toString();
                    // A tag of "/" does nothing here.
                    if (s != null && s.equals("/")) {

                    } else {
                        // A single entry means the current path is root, with nothing above it.
                        if (pathList.size() == 1) {
                            return;
                        }
                        // Rebuilds an absolute path from pathList, up to the first segment equal
                        // to the tapped tag. For example, tag "emulated" with ["/", "storage",
                        // "emulated", "0"] gives "/" + "storage/" + "emulated" =
                        // "/storage/emulated".
                        String filterPath = "";
                        for (String p : pathList) {
                            if (p.equals(s)) {
                                filterPath += s;
                                break;
                            } else {
                                filterPath += p;
                                if (!p.endsWith("/")) {
                                    filterPath += "/";
                                }
                            }
                        }
                        initList(filterPath);
                    }
                }
                return;
            } else if (v == fb_all_back) {
                // Going back has no effect at root, where there is no parent to list.
                if (currentPath == null || currentPath.equals("/") || currentPath.equals("null")) {
                    return;
                }
                backToParentDir();
            } else if (v == ok) {
                // In search mode OK only returns to browsing, and the dialog stays open.
                if (isSerach) {
                    isSerach = false;
                    changeView();
                } else {
                    dismiss();
                }

            } else if (v == cancel) {
                // Hands back the snapshot held in currentFolderList, undoing checkbox changes that
                // onStateChanged already pushed to LocalDataManager. This also runs in search
                // mode.
                LocalDataManager.getInstance(getActivity()).restoreData(getActivity(), currentFolderList);
                if (isSerach) {
                    isSerach = false;
                    changeView();
                } else {
                    dismiss();
                }
            } else if (v == search) {
                isSerach = true;
                changeView();
            }
        }
    };

    FileBrowserAdapter.MoboRecyclerViewListener moboRecyclerViewListener = new FileBrowserAdapter.MoboRecyclerViewListener() {
        @Override
        public void onLoadFinished() {
            //为了保存滚动位置
            if (scrolledXMap.containsKey(currentPath)) {
                Parcelable ostate = scrolledXMap.get(currentPath);
                mLayoutManager.onRestoreInstanceState(ostate);
            }
        }

        @Override
        public void onItemClick(View view, int postion) {
            // Taps act only in browse mode and read from fileBrowserAdapter; in search mode they
            // do nothing. Files that LocalDecodeModelLib doesn't report as media are ignored.
            if (!isSerach) {
                DataFileBrowser db = (DataFileBrowser) fileBrowserAdapter.getItem(postion);
                if (db.isFolder) {
                    initList(db.path);
                } else {
                    LocalDecodeModelLib lib = LocalDecodeModelLib.getInstance(getActivity());
                    if (lib.checkIsMedia(db.path)) {
                        Intent intent = new Intent(getActivity(), ActivityPlayerNormal.class);
                        intent.putExtra("KEY_VIDEO_PATH", db.path);
                        startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void onStateChanged(String path, boolean isChecked) {
            if (isChecked) {
                LocalDataManager.getInstance(
                        getActivity()).addFolder(path);
            } else {
                LocalDataManager.getInstance(
                        getActivity()).removeFolder(path);
            }
        }
    };
    /**
     * Page name reported to the analytics page start and end calls.
     */
    String mPageName = "目录浏览-添加新目录";


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (canTrackAnalytics()) {
            MobclickAgent.onPageEnd(mPageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canTrackAnalytics()) {
            MobclickAgent.onPageStart(mPageName); // 统计页面
        }
    }

    /**
     * Tracking needs an attached activity whose application is MoboApplication and allows it.
     * onResume and onPause use the same check, so page start and end stay paired.
     */
    private boolean canTrackAnalytics() {
        Activity activity = getActivity();
        return activity != null && activity.getApplication() instanceof MoboApplication &&
                ((MoboApplication) activity.getApplication()).canTrackAnalytics();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFragmentInteractionListener, or attaching fails with
        // a RuntimeException.
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed while searching.
            if (isSerach) {
                ok.performClick();
                return true;
            }
            // At root, returning false leaves the key unhandled. Otherwise it goes up one level
            // and is consumed.
            if (currentPath == null || currentPath.equals("/") || currentPath.equals("null")) {
                return false;
            }
            backToParentDir();
            return true;
        }
        return false;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void handleMoreTextChanged(String str) {
        searchfolderList.clear();
        // A search needs a directory. When none is set yet, the external storage root is used.
        if (currentPath == null || currentPath.equals("")) {
            currentPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }

        // Empty text leaves searchfolderList empty, so the title falls back to the plain result
        // label and the result list is emptied.
        if (str != null && !"".equals(str)) {
            doSearch(str);
        } else {
            if (searchfolderList != null) {
                if (searchfolderList.size() > 0) {
                    search_title.setText(String.format(
                            getString(R.string.search_count),
                            searchfolderList.size()));
                    new FileBrowserSort().sortByName(searchfolderList);
                } else {
                    search_title.setText(getString(R.string.search_result));
                }
                searchFileBrowserAdapter.setData(searchfolderList);
            }
        }

        // checkHistory treats null and empty text as already stored. Only new non-empty texts are
        // appended, and they are saved at once.
        if (!checkHistory(str)) {
            DataStreamingHistory dsh = new DataStreamingHistory();
            dsh.setUrl(str);
            searchHistoryList.add(dsh);
            searchHistoryAdapter.setData(searchHistoryList);
            saveData();
        }
    }

    private boolean checkHistory(String str) {
        if (str == null || str.equals("")) {
            return true;
        }
        for (DataStreamingHistory dsh : searchHistoryList) {
            if (dsh.getUrl().equals(str)) {
                return true;
            }
        }
        return false;
    }

    private void doSearch(String str) {
        searchfolderList = new ArrayList<DataFileBrowser>();
        search_result_listview.setVisibility(View.VISIBLE);
        search_history_list.setVisibility(View.GONE);
        File file = new File(currentPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();

            // Makes the same upward move as initList when the directory can't be read.
            if (files == null) {
                // Can't access file here...
                currentPath = file.getParent();

                // Root path
                if (currentPath == null || currentPath.equals("/") || currentPath.equals("null")) {
                    return;
                }
                backToParentDir();
                return;
            }
            for (File child : files) {
                String fileName = child.getAbsolutePath();
                // Matches only direct children of currentPath, by name and ignoring case. It
                // doesn't descend into subfolders. The hidden-file and media filters are the same
                // as in initList.
                if (!child.getName().toLowerCase().contains(str.toLowerCase())) {
                    continue;
                }

                if (!dataSetting.isShowHidenFile()) {
                    // Skip hidden files unless they are meant to be shown.
                    if (child.isHidden()) {
                        continue;
                    }
                }
                if (child.isFile() && dataSetting.isJustShowMediaFile()) {

                    // Check whether mobo can play it or not.
                    boolean canPlay = LocalDecodeModelLib.getInstance(
                            getActivity()).checkIsMedia(fileName);
                    if (!canPlay) {
                        continue;
                    }
                }
                DataFileBrowser dataFileBrowser = new DataFileBrowser();
                dataFileBrowser.isFolder = child.isDirectory();
                dataFileBrowser.parentPath = currentPath;
                try {
                    dataFileBrowser.path = child.getCanonicalPath();
                } catch (Exception e) {
                    dataFileBrowser.path = child.getAbsolutePath();
                }
                dataFileBrowser.name = child.getName();
                dataFileBrowser.size = child.length();
                DataFolder dataFolder = LocalDataManager.getInstance(
                        getActivity()).getDataFolder(dataFileBrowser.path);
                if (dataFolder != null) {
                    dataFileBrowser.isSelect = true;
                    if (dataFolder.isHiden()) {
                        dataFileBrowser.isHiden = true;
                    }
                }
                if (child.isDirectory()) {
                    String[] subFiles = child.list();
                    if (subFiles == null) {
                        dataFileBrowser.childrenNum = "0";
                    } else {
                        dataFileBrowser.childrenNum = subFiles.length + "";
                    }
                }

                searchfolderList.add(dataFileBrowser);
            }
        }
        if (searchfolderList != null) {
            if (searchfolderList.size() > 0) {
                search_title.setText(String.format(
                        getString(R.string.search_count),
                        searchfolderList.size()));
                new FileBrowserSort().sortByName(searchfolderList);
            } else {
                search_title.setText(getString(R.string.search_result));
            }
            searchFileBrowserAdapter.setData(searchfolderList);
        }
    }

    DataSetting dataSetting;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        searchfolderList.clear();
        // A history tap puts the stored text in the search box and searches for it in currentPath.
        String url = searchHistoryList.get(position).getUrl();
        search_edit.setText(url);
        if (currentPath == null || currentPath.equals("")) {
            currentPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }

        if (url != null && !"".equals(url)) {
            doSearch(url);
        }
    }

    public interface OnDismissListener {
        public void OnDismiss();
    }

    OnDismissListener dismissListener;

    @Override
    public void dismiss() {
        // refresh runs after the dialog closes, and then the dismiss listener is notified.
        super.dismiss();
        refresh();
        if (dismissListener != null) {
            dismissListener.OnDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    void initPathView() {
        pathList.clear();
        // Root has no segments to split, so only "/" is shown and pathList stays empty.
        if (currentPath.equals("/")) {
            fb_all_current_dir.setText(currentPath);
            fb_all_current_dir_1.setText(currentPath);
            fb_all_current_dir_2.setText("");
            fb_all_current_dir_3.setText("");
            return;
        }
        pathList.add("/");
        // Builds the breadcrumb segments. For example, "/storage/emulated/0" gives filterPath
        // "storage/emulated/0" and pathList ["/", "storage", "emulated", "0"]. A trailing slash is
        // trimmed first.
        String filterPath = currentPath.substring(1);
        if (filterPath.endsWith("/")) {
            filterPath = filterPath.substring(0, filterPath.length() - 1);
        }
        String[] paths = filterPath.split("/");
        for (String path : paths) {
            pathList.add(path);
        }

        // With more than three entries only the last two names show, behind a "..." tagged with
        // the grandparent name. For the example above this gives "... >" tagged "storage",
        // "emulated >" tagged "emulated", and "0".
        if (pathList.size() > 3) {
            fb_all_current_dir_1.setText(Html.fromHtml("<u>...</u> > "));
            fb_all_current_dir_2.setText(Html.fromHtml("<u>"
                    + pathList.get(pathList.size() - 2) + "</u> > "));
            fb_all_current_dir_3.setText(pathList.get(pathList.size() - 1));

            fb_all_current_dir_1.setTag(pathList.get(pathList.size() - 3));
            fb_all_current_dir_2.setTag(pathList.get(pathList.size() - 2));
            fb_all_current_dir_3.setTag(pathList.get(pathList.size() - 1));
        } else {
            fb_all_current_dir_2.setTag("");
            fb_all_current_dir_3.setTag("");
            fb_all_current_dir_2.setText("");
            fb_all_current_dir_3.setText("");
            // At most three entries reach here, one per breadcrumb view. For example, "/sdcard"
            // gives "/ >" and "sdcard".
            for (int i = 0; i < pathList.size(); i++) {
                if (i < pathList.size() - 1) {
                    fb_all_current_array[i].setText(Html.fromHtml("<u>"
                            + pathList.get(i) + "</u> > "));
                } else {
                    fb_all_current_array[i].setText(pathList.get(i));
                }
                fb_all_current_array[i].setTag(pathList.get(i));
            }
        }

        // Builds the full path line, so "storage/emulated/0" becomes "/ > storage > emulated > 0".
        String pathShow = filterPath;
        String pathAll = "/ > ";
        if (pathShow.contains("/")) {
            pathShow = pathShow.replace("/", " > ");
        }
        pathShow = pathAll + pathShow;
        fb_all_current_dir.setText(pathShow);
    }

    void initList(String path) {
        if (path == null) {
            return;
        }

        if (currentPath != null && path.equals(currentPath)) {
            return;
        }

        //保存界面滚动位置currentPath界面
        if (currentPath != null && fb_all_list.getChildCount() > 1) {
            scrolledXMap.put(currentPath, mLayoutManager.onSaveInstanceState());
        }

        currentPath = path;
        initPathView();
        ArrayList<DataFileBrowser> dataFileBrowsers = new ArrayList<DataFileBrowser>();
        File file = new File(currentPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();

            // listFiles returns null when the directory can't be read. currentPath then moves to
            // its parent, and backToParentDir lists the level above that. If the parent is root or
            // absent, the list keeps its previous contents.
            if (files == null) {
                // Can't access file here...
                currentPath = file.getParent();

                // Root path
                if (currentPath == null || currentPath.equals("/") || currentPath.equals("null")) {
                    return;
                }
                backToParentDir();
                return;
            }

            for (File child : files) {

                String fileName = child.getAbsolutePath();
                if (!dataSetting.isShowHidenFile()) {
                    // Skip hidden files unless they are meant to be shown.
                    if (child.isHidden()) {
                        continue;
                    }
                }
                // The media check applies only to files. Directories are always kept so they can
                // be opened.
                if (child.isFile() && dataSetting.isJustShowMediaFile()) {

                    // Check whether mobo can play it or not.
                    boolean canPlay = LocalDecodeModelLib.getInstance(
                            getActivity()).checkIsMedia(fileName);
                    if (!canPlay) {
                        continue;
                    }
                }
                DataFileBrowser dataFileBrowser = new DataFileBrowser();
                dataFileBrowser.isFolder = child.isDirectory();
                dataFileBrowser.parentPath = currentPath;
                // getCanonicalPath resolves links and ".." and can throw IOException, in which
                // case the absolute path is used. This path is also the key looked up in
                // LocalDataManager to mark the row as selected or hidden.
                try {
                    dataFileBrowser.path = child.getCanonicalPath();
                } catch (Exception e) {
                    dataFileBrowser.path = child.getAbsolutePath();
                }
                dataFileBrowser.name = child.getName();
                dataFileBrowser.size = child.length();
                DataFolder dataFolder = LocalDataManager.getInstance(
                        getActivity()).getDataFolder(dataFileBrowser.path);
                if (dataFolder != null) {
                    dataFileBrowser.isSelect = true;
                    if (dataFolder.isHiden()) {
                        dataFileBrowser.isHiden = true;
                    }
                }
                if (child.isDirectory()) {
                    // list returns null for directories that can't be read, and these show "0"
                    // children.
                    String[] subFiles = child.list();
                    if (subFiles == null) {
                        dataFileBrowser.childrenNum = "0";
                    } else {
                        dataFileBrowser.childrenNum = subFiles.length + "";
                    }
                }

                dataFileBrowsers.add(dataFileBrowser);
            }
            FileBrowserSort fileBrowserSort = new FileBrowserSort();
            fileBrowserSort.sortByName(dataFileBrowsers);
            fileBrowserAdapter.setData(dataFileBrowsers);
        }
    }

    void backToParentDir() {
        // getParent is null at the filesystem root, and initList ignores null, so nothing changes
        // there.
        initList(new File(currentPath).getParent());
    }

    public void refresh() {
        if (currentPath != null) {
            String path = currentPath;
            currentPath = null;
            initList(path);
        }
    }

    /**
     * Keeps clones in a separate list, so cancel has the state from this call to pass to
     * restoreData. Clearing first stops repeated calls from stacking duplicates.
     */
    public void initFolderList() {
        if (currentFolderList != null && currentFolderList.size() > 0) {
            currentFolderList.clear();
        }
        for (DataFolder df : LocalDataManager.getInstance(
                getActivity()).getFolderList()) {
            currentFolderList.add((DataFolder) df.clone());
        }

    }
}
