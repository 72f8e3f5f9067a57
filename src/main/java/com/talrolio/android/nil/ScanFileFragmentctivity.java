/*
 * Hosts a two-tab pager, with a display fragment and a browse fragment, for choosing which folders
 * feed MediaLibrary.mediaPath. On create it drops stored paths that no longer exist on disk and
 * copies what remains into originalList as a snapshot. On exit, checkMediaLibrary compares the
 * live map with that snapshot. It then either saves the file list and starts ThumbCreateActivity,
 * or restores the snapshot and cancels. A broadcast receiver meanwhile handles PLAY_NEXT_ACTION
 * results from the player: it starts the next teleplay entry and saves playback times.
 */
package com.talrolio.android.nil;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.adapter.ScanFileFragmentPagerAdapter;
import com.talrolio.android.nil.fragment.ScanFileBrowseFragment;
import com.talrolio.android.nil.fragment.ScanFileDisplayFragment;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScanFileFragmentctivity extends FragmentActivity implements ScanFileBrowseFragment.BackHandlerInterface {
    String rootPath = "/";
    String Current_Path = null;
    public final static String PLAY_NEXT_ACTION = "PLAY_NEXT_ACTION";
    SharedPreferences mSharedPreferences = null;
    /**
     * Gate for the broadcast receiver; set true in onCreate, and the receiver ignores every intent
     * while it is false.
     */
    boolean isVisible = false;
    RelativeLayout bgLayout = null;
    ImageView quit = null;
    public static final int FLAG_REFRUSH_MEDIA = 0;
    public static final int REQUEST_CODE_CREATE_THUMB = 3;
    /**
     * Index of the highlighted tab; kept outside the views so initTabColumn can restore the
     * highlight after rebuilding them.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    LinearLayout mRadioGroup_content;
    ViewPager mViewPager;
    HorizontalScrollView mHorizontalScrollView;
    ScanFileFragmentPagerAdapter mAdapetr;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    SharedPreferences.Editor edit;
    /**
     * Fragment that back presses are routed to; set by selectTab and by the browse fragment
     * through setSelectedFragment.
     */
    private Fragment fragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape takes Global.screenWidth and portrait Global.screenHeight; the item width is
        // half of it, e.g. 1920 gives 960.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScreenWidth = Global.screenWidth;
            mItemWidth = Global.screenWidth / 2;
        } else {
            mScreenWidth = Global.screenHeight;
            mItemWidth = Global.screenHeight / 2;
        }

        // Tabs are rebuilt so the saved columnSelectIndex is highlighted again after the change.
        initTabColumn();

        super.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(PLAY_NEXT_ACTION);
        // Registered before any UI setup and unregistered in onDestroy, so the receiver lives for
        // the whole activity.
        registerReceiver(receiver, filter);
        isVisible = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_scanfile_browse);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScreenWidth = Global.screenWidth;
            mItemWidth = Global.screenWidth / 2;
        } else {
            mScreenWidth = Global.screenHeight;
            mItemWidth = Global.screenHeight / 2;
        }

        // The display fragment gets a reference to originalList here while the map is still empty;
        // the putAll below fills that same map object, so the fragment sees the snapshot.
        initview();

        mSharedPreferences = getSharedPreferences("file_path", MODE_PRIVATE);
        edit = mSharedPreferences.edit();
        rootPath = Environment.getExternalStorageDirectory().getPath();
        // Falls back to the filesystem root when external storage reports no path.
        if (rootPath == null || "".equals(rootPath)) {
            rootPath = "/";
        }
        // Last browsed folder; falls back to rootPath when the preference is missing or the folder
        // no longer exists.
        Current_Path = mSharedPreferences.getString("last_file_path", MainActivity.Root_Path);
        if (Current_Path == null) {
            Current_Path = rootPath;
        }

        File lastFile = new File(Current_Path);
        if (lastFile == null || !lastFile.exists()) {
            Current_Path = rootPath;
        }
        MediaLibrary.mediaPath  =  MediaLibrary.readFilePathList(this);
        MediaLibrary.mediaHashMap = MediaLibrary.readMediaMapInfo(this);
        if (MediaLibrary.mediaPath != null) {
            // Iterator removal is needed to delete entries while walking the map; a missing file
            // drops its folder from the library before the snapshot is taken.
            for (Iterator<Map.Entry<String, Boolean>> iter = MediaLibrary.mediaPath.entrySet().iterator(); iter
                    .hasNext();) {
                Map.Entry<String, Boolean> entry = iter.next();
                String key_path = entry.getKey();
                File f = new File(key_path);
                if (!f.exists()) {
                    iter.remove();
                }
            }
            // originalList is the baseline for checkMediaLibrary and resetMediaData, so it must be
            // filled only after stale paths are pruned.
            originalList.putAll(MediaLibrary.mediaPath);
        }
        
    }
    public void initview()
    {
        bgLayout = (RelativeLayout) findViewById(R.id.file_browser_layout);
        // A zero Global.backgroundColor means no custom colour, so the theme resource is used.
        if (Global.backgroundColor == 0) {
            bgLayout.setBackgroundColor(getResources().getColor(R.color.mobo_bg_color));
        } else {
            bgLayout.setBackgroundColor(Global.backgroundColor);
        }
        quit = (ImageView) findViewById(R.id.scan_quit);
        quit.setOnClickListener(listener);// 取消

        ok = (Button) findViewById(R.id.scan_ok);
        ok.setOnClickListener(listener);// 确认扫描
        
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // Tabs must exist before the fragments, since page changes call selectTab, which walks
        // mRadioGroup_content.
        initTabColumn();
        initFragment();
    }
    private void initTabColumn() {
        // Clearing first stops repeated calls, for example from onConfigurationChanged, from
        // adding duplicate tabs.
        mRadioGroup_content.removeAllViews();
        int count = 2;
        for (int i = 0; i < count; i++) {
            // Width 0 with weight 1 splits the row into two equal halves.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            TextView columnTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.scanfile_tab_item, null);
            // View ids 0 and 1 match the pager positions of the display and browse fragments.
            columnTextView.setId(i);
            if (i == 0) {
                columnTextView.setText(R.string.tab_scan_diaplay);
            } else {
                columnTextView.setText(R.string.tab_scan_browser);
            }
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a tab highlights only that one and moves the pager to its index;
                    // the focus listener below does the same for key navigation.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        TextView localView = (TextView) mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            columnSelectIndex = i;
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            columnTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only gaining focus selects a tab; losing focus changes nothing.
                    if (hasFocus) {
                        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                            TextView localView = (TextView) mRadioGroup_content.getChildAt(i);
                            if (localView == v) {
                                columnSelectIndex = i;
                                mViewPager.setCurrentItem(i);
                                localView.setSelected(true);
                            } else {
                                localView.setSelected(false);
                            }
                        }
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }

    /**
     * Sets the highlight so exactly the tab at tab_postion is selected, then stores the adapter's
     * fragment at that position for onBackPressed.
     */
    private void selectTab(int tab_postion) {
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
        fragment = mAdapetr.getItem(tab_postion);
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps columnSelectIndex and the tab highlight in step when the user swipes instead
            // of tapping a tab.
            columnSelectIndex = position;
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private void initFragment() {
        fragments.clear();
        ScanFileDisplayFragment displayfragment = ScanFileDisplayFragment.getInstance();
        displayfragment.originalList = originalList;
        ScanFileBrowseFragment browsefragment = ScanFileBrowseFragment.getInstance();
        fragments.add(displayfragment);
        fragments.add(browsefragment);
        
        // Fragment order in the list decides page order: display at 0, browse at 1.
        mAdapetr = new ScanFileFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("mytag", "ScanFileFragmentctivity OnResult");
        switch (requestCode) {
            case REQUEST_CODE_CREATE_THUMB:
                // A successful thumbnail run passes its data back to this activity's caller and
                // closes it; other results leave the activity open.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK,data);
                    finish();
                }
                break;
        }

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent data) {
            // Broadcasts are processed only while isVisible is set and the intent is non-null.
            if (!isVisible || data == null) {
                return;
            }
            String action = data.getAction();
            int resultCode = data.getIntExtra("result", 0);
            // An intent without a requestCode extra gets 9515, which the next check accepts along
            // with CMPlayer.REQ_CODE_PLAYER; other request codes are dropped.
            int requestCode = data.getIntExtra("requestCode", 9515);
            if (requestCode != CMPlayer.REQ_CODE_PLAYER && requestCode != 9515) {
                return;
            }
            if (resultCode != RESULT_OK) {
                return;
            }
            if (PLAY_NEXT_ACTION.equals(action)) {
                MediaLibrary.TimeItem titem  =new MediaLibrary.TimeItem();
                boolean hardDecodeFailed = data.getBooleanExtra("hard_decode_failed", false);
                // When hardware decoding failed, the same file is started again through
                // CMPlayer.startPlayer with the file name from the intent.
                if (hardDecodeFailed) {
                    String fileName = data.getStringExtra("file_name");
                    CMPlayer.startPlayer(ScanFileFragmentctivity.this, 0, fileName, "", 0,null);
                }
                boolean next = data.getBooleanExtra("next", false);
                if (next) {
                    // The next entry is played only if the list has more than one item and
                    // currentIndex lies in 1..size-1; e.g. size 3 with index 2 plays item 2, while
                    // index 0 plays nothing.
                    if (Global.teleplayList.size() > 1 && Global.currentIndex > 0
                            && Global.currentIndex < Global.teleplayList.size()) {
                        String paths = Global.teleplayList.get(Global.currentIndex);
                        // Returning here, or on a null MediaItem below, also skips saving the
                        // playback times.
                        if (paths == null)
                            return;
                        // A path with stored media info is started through the MediaItem overload;
                        // otherwise the plain path overload is used.
                        if (MediaLibrary.mediaHashMap != null && MediaLibrary.mediaHashMap.containsKey(paths)) {
                            MediaLibrary.MediaItem tempItem = MediaLibrary.mediaHashMap.get(paths);
                            if (tempItem == null) {
                                return;
                            }
                            // 根据文件，启动播放通用方法
                            MainActivity.startPlay(tempItem,ScanFileFragmentctivity.this, 0, null);
                        } else {
                            MainActivity.startPlay(paths,ScanFileFragmentctivity.this, "");
                        }
                    }
                }

                titem.startTime =  data.getLongExtra("EXT_START_TIME", 0);
                titem.totalTime = data.getLongExtra("EXT_TOTAL_TIME", 0);
                // The time map is reloaded from storage before the update, and an empty one is
                // created when nothing was saved.
                MediaLibrary.mediaPlayTimeMap = MediaLibrary.readMediaTimeMap(ScanFileFragmentctivity.this);

                if (MediaLibrary.mediaPlayTimeMap == null) {
                    MediaLibrary.mediaPlayTimeMap = new HashMap<String, MediaLibrary.TimeItem>();
                }
                // The times belong to the file the player played; Current_Path is the browsed folder.
                String playedPath = data.getStringExtra("video_path");
                // Without a video_path extra the times are not recorded or persisted.
                if (playedPath != null) {
                    MediaLibrary.mediaPlayTimeMap.put(playedPath, titem);
                    MediaLibrary.seliMediaTimeList(ScanFileFragmentctivity.this);
                }
            }

        }
    };

    public void showDialogs(int id) {
        switch (id) {
            case FLAG_REFRUSH_MEDIA:
                new AlertDialog.Builder(this).setTitle(R.string.dialog_message).setMessage(R.string.refrush_media)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The changed file list is saved before thumbnail creation starts,
                                // and the result returns through onActivityResult.
                                MediaLibrary.seliFilelist(ScanFileFragmentctivity.this);
                                Intent intent = new Intent(ScanFileFragmentctivity.this,
                                        ThumbCreateActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_CREATE_THUMB);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling puts the snapshot back into mediaPath only when it
                                // was changed, then reports RESULT_CANCELED.
                                if (checkMediaLibrary()) {
                                    resetMediaData();
                                }
                                setResult(RESULT_CANCELED);
                                finish();
                            }

                        }).show();
                break;
        }
    }

    public void onBackPressed() {
        // A browse fragment that consumes the back press keeps the activity open; the display
        // fragment or no fragment falls through to the exit logic.
        if (fragment == null || fragment instanceof ScanFileDisplayFragment
                || !((ScanFileBrowseFragment) fragment).onBackPressed()) {
            // Unsaved library changes bring up the confirm dialog; without changes the activity
            // simply cancels.
            if (checkMediaLibrary()) {
                showDialogs(FLAG_REFRUSH_MEDIA);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.scan_quit) {
                // Quit restores the snapshot when needed and finishes without setting a result.
                if (checkMediaLibrary()) {
                    resetMediaData();
                }
                finish();

            } else if (i == R.id.scan_ok) {
                // 更新gallery 媒体数据列表
                // 通知更新扫描播放列表.
                if (checkMediaLibrary() || (MediaLibrary.mediaPath != null && MediaLibrary.mediaPath.size() > 0
                        && (MediaLibrary.mediaHashMap == null || MediaLibrary.mediaHashMap.size() == 0))) {
                    MediaLibrary.seliFilelist(ScanFileFragmentctivity.this);
                    Intent intent = new Intent(ScanFileFragmentctivity.this, ThumbCreateActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CREATE_THUMB);
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    };
    Button ok;
    /**
     * Snapshot of mediaPath taken after stale paths are pruned in onCreate; it is shared with the
     * display fragment.
     */
    public HashMap<String, Boolean> originalList = new HashMap<String, Boolean>();

    /**
     * Returns true when mediaPath differs from the snapshot; a null map counts as unchanged.
     */
    boolean checkMediaLibrary() {

        if (MediaLibrary.mediaPath == null) {
            return false;
        } else if (MediaLibrary.mediaPath.size() != originalList.size()) {

            return true;
        }
        String tempPath;

        for (Iterator<Map.Entry<String, Boolean>> iter = MediaLibrary.mediaPath.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String, Boolean> entry = iter.next();
            tempPath = entry.getKey();
            // With equal sizes and every key present in both maps, the key sets match, so only
            // flipped flags remain to check.
            if (!originalList.containsKey(tempPath)) {
                return true;
            }
            if (originalList.containsKey(tempPath) && MediaLibrary.mediaPath.containsKey(tempPath)) {

                // A flag flipped either way counts as a change, e.g. snapshot {A: true} against
                // current {A: false} returns true.
                if (originalList.get(tempPath) == false && MediaLibrary.mediaPath.get(tempPath) == true) {
                    return true;
                } else if (originalList.get(tempPath) == true && MediaLibrary.mediaPath.get(tempPath) == false) {

                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Refills mediaPath in place rather than replacing it, so every holder of that map object sees
     * the restored contents.
     */
    private void resetMediaData() {

        if (MediaLibrary.mediaPath != null) {
            MediaLibrary.mediaPath.clear();
            MediaLibrary.mediaPath.putAll(originalList);
        }
    }

    @Override
    public void setSelectedFragment(ScanFileBrowseFragment backHandledFragment) {
        fragment = backHandledFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
