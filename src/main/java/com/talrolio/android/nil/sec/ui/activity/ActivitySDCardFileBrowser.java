package com.talrolio.android.nil.sec.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.ui.adapter.FileBrowserAdapter;
import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Picks a file from device storage. The caller's open type decides which files are listed and the
 * key under which the chosen path is returned. In all-file mode, tapping a media file plays it
 * instead.
 */
public class ActivitySDCardFileBrowser extends BaseAppCompatActivity implements View.OnClickListener {

    public static final String RESULT_KEY_SUBTITLE = "subtitlePath";
    //打开方式
    public static final int open_type_subtitle = 0;
    public static final int open_type_bittorrent = 1;
    public static final int open_type_all_file = 2;
    public static final int open_type_lrc = 3;

    public static final String OPEN_TYPE_DATA_KEY = "OPEN_TYPE_DATA_KEY";
    public static final String OPEN_PATH_DATA_KEY = "OPEN_PATH_DATA_KEY";

    /**
     * Result code passed by every finishAndSetResult call.
     */
    public static int SUBTITLE_FILE_PATH;
    public static final String RESULT_KEY_BITTORRENT = "RESULT_KEY_BITTORRENT";
    public static final String RESULT_KEY_LRC = "RESULT_KEY_LRC";

    Toolbar toolbar;
    TextView fb_all_back;
    TextView fb_all_current_dir;
    RecyclerView lvFiles;
    FileBrowserAdapter fileBrowserAdapter;

    ActionBar actionBar = null;

    File currentParent;
    File[] currentFiles;
    LinearLayoutManager mLayoutManager = null;
    /**
     * Stack of list positions, one per folder entered, popped on each step back up.
     */
    ArrayList<Integer> array_index = new ArrayList<Integer>();

    int openType = open_type_subtitle;
    String resultDataKey = RESULT_KEY_SUBTITLE;

    String openedPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra means subtitle mode.
        openType = this.getIntent().getIntExtra(OPEN_TYPE_DATA_KEY, open_type_subtitle);
        openedPath = this.getIntent().getStringExtra(OPEN_PATH_DATA_KEY);

        if (openType == open_type_subtitle) {
            resultDataKey = RESULT_KEY_SUBTITLE;
        } else if (openType == open_type_bittorrent) {
            resultDataKey = RESULT_KEY_BITTORRENT;
        } else if (open_type_all_file == openType) {

        } else if (open_type_lrc == openType) {
            // The lrc mode shares the subtitle result key. All-file mode keeps the default above.
            resultDataKey = RESULT_KEY_SUBTITLE;
        }

        initViews();
        initData();
    }

    void initViews() {
        setContentView(R.layout.activity_sdcard_file_browser);

        toolbar = (Toolbar) findViewById(R.id.toolbar);//ToolBar
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.dialog_browser_local_subtitle));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndSetResult("");
            }
        });

        fb_all_back = (TextView) findViewById(R.id.fb_all_back);
        fb_all_back.setOnClickListener(this);

        fb_all_current_dir = (TextView) findViewById(R.id.fb_all_current_dir_1);//当前目录

        lvFiles = (RecyclerView) findViewById(R.id.fb_all_list);//列表形式
        mLayoutManager = new LinearLayoutManager(this);
        lvFiles.setLayoutManager(mLayoutManager);
        lvFiles.setNestedScrollingEnabled(false);
        fileBrowserAdapter = new FileBrowserAdapter(ActivitySDCardFileBrowser.this);
        fileBrowserAdapter.setMoboRecyclerViewListener(moboRecyclerViewListener);
        //是否显示选中框
        fileBrowserAdapter.setIsShowCheck(false);
        lvFiles.setAdapter(fileBrowserAdapter);
    }


    void initData() {
        // The start folder is the given path, or its parent if it is a file. External storage is
        // used when the path is null, empty or missing.
        File sd = null;

        if (openedPath != null && !"".equals(openedPath))
            sd = new File(openedPath);

        if (sd != null) {
            if (sd.exists()) {
                if (sd.isFile())
                    sd = sd.getParentFile();
            } else
                sd = Environment.getExternalStorageDirectory();

        } else
            sd = Environment.getExternalStorageDirectory();

        if (sd == null)
            sd = Environment.getExternalStorageDirectory();
        if (sd.exists()) {
            currentParent = sd;
            // listFiles() is null for an unreadable folder. The list then stays empty, but
            // currentParent is still set so back navigation works.
            if (sd.listFiles() != null) {
                currentFiles = findDstFiles(sd.listFiles());
                inflateListView(currentFiles, 0);
            }
        }
    }

    FileBrowserAdapter.MoboRecyclerViewListener moboRecyclerViewListener = new FileBrowserAdapter.MoboRecyclerViewListener() {
        @Override
        public void onStateChanged(String name, boolean isChecked) {

        }

        @Override
        public void onItemClick(View view, int position) {
            int lastY = 0;
            // In all-file mode a non-media file does nothing. Other modes return any listed file,
            // because the list holds only matching files.
            if (currentFiles[position].isFile()) {
                if (open_type_all_file != openType) {
                    finishAndSetResult(currentFiles[position].getAbsolutePath());
                } else if (open_type_all_file == openType) {
                    if (LocalDecodeModelLib.getInstance(ActivitySDCardFileBrowser.this).checkIsMedia(currentFiles[position].getAbsolutePath())) {
                        Intent intent = new Intent(ActivitySDCardFileBrowser.this, ActivityPlayerNormal.class);
                        intent.putExtra("KEY_VIDEO_PATH", currentFiles[position].getAbsolutePath());
                        intent.putExtra("KEY_VIDEO_PLAY_FROM_START", true);
                        startActivity(intent);
                        return;
                    }
                }
            } else {
                File[] tempFiles = currentFiles[position].listFiles();
                // Unreadable folders are not entered and push no position, keeping array_index in
                // step with the depth.
                if (tempFiles != null) {
                    array_index.add(position);
                    currentParent = currentFiles[position];
                    currentFiles = findDstFiles(tempFiles);
                    inflateListView(currentFiles, lastY);
                }
            }
        }

        @Override
        public void onLoadFinished() {

        }
    };

    private void inflateListView(File[] files, int lastY) {
        ArrayList<DataFileBrowser> data = new ArrayList<DataFileBrowser>();
        for (int i = 0; i < files.length; i++) {
            DataFileBrowser dataFileBrowser = new DataFileBrowser();

            dataFileBrowser.path = files[i].getAbsolutePath();
            dataFileBrowser.name = files[i].getName();

            if (files[i].isDirectory())
                dataFileBrowser.isFolder = true;
            else
                dataFileBrowser.isFolder = false;

            File file = new File(files[i].getAbsolutePath());
            long modifiedTime = file.lastModified();
            // The childrenNum field carries the modified date formatted as yyyy-MM-dd.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String date = df.format(new Date(modifiedTime));
            dataFileBrowser.childrenNum = date;
            dataFileBrowser.size = file.length();

            data.add(dataFileBrowser);
        }

        if (lvFiles.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !lvFiles.isComputingLayout())
            fileBrowserAdapter.setData(data);
        mLayoutManager.scrollToPosition(lastY);

        try {
            // getCanonicalPath can throw IOException; the label then keeps its previous text.
            fb_all_current_dir.setText(currentParent.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps every folder, empty ones included, plus files matching openType, and drops entries
     * that are neither. Suffix checks are case-sensitive, so "a.SRT" is left out. The result is
     * sorted by name ignoring case, with folders and files mixed.
     */
    public File[] findDstFiles(File files[]) {
        ArrayList<File> tempFiles = new ArrayList<File>();

        for (int i = 0; i < files.length; i++) {

            if (files[i].isFile()) {//过滤文件
                if (openType == open_type_subtitle) {
                    if (files[i].getName().endsWith(".srt") || files[i].getName().endsWith(".smi") || files[i].getName().endsWith(".ssa") || files[i].getName().endsWith(".ass")) {
                        tempFiles.add(files[i]);
                    } else {
                        continue;
                    }
                } else if (openType == open_type_bittorrent) {
                    if (files[i].getName().endsWith(".torrent")) {
                        tempFiles.add(files[i]);
                    } else {
                        continue;
                    }
                } else if (open_type_all_file == openType) {
                    // All-file mode lists everything except .mobo.data files.
                    if (files[i].getName().endsWith(".mobo.data"))
                        continue;
                    else {
                        tempFiles.add(files[i]);
                    }
                } else if (open_type_lrc == openType) {
                    if (files[i].getName().endsWith(".lrc")) {
                        tempFiles.add(files[i]);
                    } else {
                        continue;
                    }
                }


            } else if (files[i].isDirectory()) {//文件夹
                tempFiles.add(files[i]);
            }
        }

        Collections.sort(tempFiles, new FileComparator());
        File[] fileList = new File[tempFiles.size()];
        for (int i = 0; i < tempFiles.size(); i++) {
            fileList[i] = tempFiles.get(i);
        }
        return fileList;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it moves up one folder and finishes only at the root.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnPreviousPath();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == fb_all_back) {
            returnPreviousPath();
        }
    }

    /**
     * Returns pathName under resultDataKey. An empty string means nothing was picked, either from
     * the toolbar arrow or back at the root.
     */
    void finishAndSetResult(String pathName) {
        Intent intent = new Intent(ActivitySDCardFileBrowser.this, ActivityPlayerNormal.class);
        Bundle bundle = new Bundle();
        bundle.putString(resultDataKey, pathName);
        intent.putExtras(bundle);
        setResult(SUBTITLE_FILE_PATH, intent);
        finish();
    }

    void returnPreviousPath() {
        try {
            // At the file system root there is nowhere to go up, so the screen closes with an
            // empty path.
            if (!currentParent.getCanonicalPath().equals(File.separator)) {
                currentParent = currentParent.getParentFile();
                // An unreadable parent is shown as an empty list so the screen follows currentParent.
                File[] parentFiles = currentParent.listFiles();
                if (parentFiles == null)
                    parentFiles = new File[0];
                currentFiles = findDstFiles(parentFiles);

                int lastY = 0;
                // Pops the position saved when the child folder was entered.
                if (array_index != null && array_index.size() > 0) {
                    lastY = array_index.get(array_index.size() - 1);
                    array_index.remove(array_index.size() - 1);
                }

                inflateListView(currentFiles, lastY);
            } else {
                finishAndSetResult("");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Orders by name ignoring case; a null on either side compares as equal.
     */
    class FileComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            if (lhs != null && rhs != null)
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            else
                return 0;
        }

    }
}
