package com.talrolio.android.nil.sec.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.adapter.FileBrowserPageAdapter;
import com.talrolio.android.nil.sec.ui.fragment.AllFileFragment;
import com.talrolio.android.nil.sec.ui.fragment.FragmentListener;
import com.talrolio.android.nil.sec.ui.fragment.ScannedFragment;
import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.moboplayer_release.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screen for managing media folders in two tabs, scanned and hidden, plus a full-disk picker
 * dialog. Folder edits go straight to LocalDataManager. A snapshot taken at creation lets the user
 * keep or roll back those edits on leaving.
 */
public class ActivityFileBrowser extends BaseAppCompatActivity implements AllFileFragment.OnFragmentInteractionListener,ScannedFragment.OnFragmentInteractionListener, AllFileFragment.OnDismissListener {

    private static String TAG_ALL_FILE_FRAGMENT="TAG_ALL_FILE_FRAGMENT";
    Toolbar toolbar;
    ActionBar actionBar=null;

    ViewPager file_browser_viewpager;
    TabLayout mTabLayout;
    /**
     * The order is fixed: index 0 is the scanned list and index 1 the hidden list. selectIndex,
     * the dialog buttons and OnDismiss cast these entries to ScannedFragment by position.
     */
    ArrayList<Fragment> fragmentList=new ArrayList<Fragment>();
    FileBrowserPageAdapter fileBrowserPageAdapter=null;
    ArrayList<String> mTitleList=new ArrayList<String>();
    AllFileFragment allFileFragment;
    FragmentTransaction beginTransaction;
    FragmentManager mFragmentManager;

    /**
     * Snapshot of the folder list as it was when the screen opened. It is compared on leaving and
     * written back on cancel.
     */
    ArrayList<DataFolder> currentFolderList = new ArrayList<DataFolder>();

    boolean isAllFileShow=false;

    int selectIndex=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before initViews creates the fragments, so it holds the list from before any
        // edits. A screen recreated after a configuration change keeps its first snapshot.
        Object retained = getLastCustomNonConfigurationInstance();
        if(retained instanceof ArrayList){
            currentFolderList = (ArrayList<DataFolder>) retained;
        }else{
            CopyOnWriteArrayList<DataFolder> tempFolderList = LocalDataManager.getInstance(ActivityFileBrowser.this).getFolderList();
            for(int i=0;i<tempFolderList.size();i++){
                currentFolderList.add((DataFolder) tempFolderList.get(i).clone());
            }
        }

        initAllFileFragment();
        initViews();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Persists whatever the manager holds now, including the restored snapshot after cancel.
        LocalDataManager.getInstance(this).saveFolderList(this);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return currentFolderList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        this.getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_add){
            showAllFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        MenuItem menuItem = menu.findItem(R.id.menu_add);
        // exchangeSelectedStateView sets mShowMenuVisible and then invalidates the menu, so the
        // add item hides while selecting.
        menuItem.setVisible(mShowMenuVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    void initAllFileFragment(){
        if(allFileFragment==null){
            allFileFragment=AllFileFragment.newInstance("", "");//全盘扫描界面
        }
        mFragmentManager=this.getSupportFragmentManager();
    }

    public void showAllFragment(){
        // Guards against showing the dialog twice, e.g. a second tap on the add item while it is
        // open.
        if (allFileFragment.isAdded()) {
            return;
        }
        // Lets onKeyDown dismiss the dialog on the next key press.
        isAllFileShow=true;
        allFileFragment.initFolderList();
        allFileFragment.show(mFragmentManager,"");
    }

    public void hideAllFragment(){
        isAllFileShow=false;
        allFileFragment.dismiss();
    }

    void initViews(){

        setContentView(R.layout.activity_file_browser);

        toolbar=(Toolbar)findViewById(R.id.toolbar);//ToolBar
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        exchangeSelectedStateView(false);

        file_browser_viewpager=(ViewPager)findViewById(R.id.file_browser_viewpager);

        ScannedFragment fragment1=ScannedFragment.newInstance(false, "");//已扫描
        ScannedFragment fragment2=ScannedFragment.newInstance(true,"");
        AllFileFragment.newInstance("", "");

        fragmentList.add(fragment1);
        fragmentList.add(fragment2);

        mTitleList.add(getString(R.string.fb_title_scanned));
        mTitleList.add(getString(R.string.fb_title_hide));

        fileBrowserPageAdapter=new FileBrowserPageAdapter(getSupportFragmentManager(),fragmentList,mTitleList);

        file_browser_viewpager.setAdapter(fileBrowserPageAdapter);

        mTabLayout=(TabLayout)findViewById(R.id.tabs);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.setupWithViewPager(file_browser_viewpager);
        mTabLayout.setTabsFromPagerAdapter(fileBrowserPageAdapter);
        file_browser_viewpager.addOnPageChangeListener(onPageChangeListener);
    }

    ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectIndex=position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // This runs once scrolling stops. Dragging
            // or settling always leaves selection mode and clears the flag. After a swipe, the
            // idle branch therefore shows the normal toolbar.
            if(state==ViewPager.SCROLL_STATE_IDLE){//停止滑动后，刷新当前界面
                Fragment fragment=fragmentList.get(file_browser_viewpager.getCurrentItem());
                if(fragment instanceof ScannedFragment){
                    ((ScannedFragment)fragment).refresh();
                }else if(fragment instanceof AllFileFragment){
                    ((AllFileFragment)fragment).refresh();
                }

                Log.d("[selectState]","onPageScrollStateChanged");

                if(isSelectStateLayoutVisible)
                    exchangeSelectedStateView(true);
                else
                    exchangeSelectedStateView(false);
            }else{
                exchangeSelectedStateView(false);
            }
        }
    };

    boolean isSelectStateLayoutVisible=true;
    LinearLayout titleLayout=null;
    /**
     * Switches the toolbar between selection mode (cancel, count, select all) and normal mode
     * (back arrow, title, add item). It records the mode in isSelectStateLayoutVisible.
     */
    void exchangeSelectedStateView(boolean visible){
        isSelectStateLayoutVisible=visible;
        if(visible){
            toolbar.setNavigationIcon(null);

            mShowMenuVisible=false;
            this.supportInvalidateOptionsMenu();

            // The title bar is inflated once and its views cached. Later calls only re-add it to
            // the toolbar.
            if(titleLayout==null) {
                titleLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_title_file_browser, null);
                fb_title_cancel=(TextView)titleLayout.findViewById(R.id.fb_title_cancel);
                fb_title_select_info=(TextView)titleLayout.findViewById(R.id.fb_title_select_info);
                fb_title_select_all=(TextView)titleLayout.findViewById(R.id.fb_title_select_all);
                fb_title_cancel.setOnClickListener(onClickListener);
                fb_title_select_all.setOnClickListener(onClickListener);
                fb_title_select_info.setText(String.format(getString(R.string.fb_selected_number), 0));
                fb_title_cancel.setText(getString(R.string.fb_scanned_unselect));
            }
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            params.setMargins(5, 5, 5, 5);
            titleLayout.setLayoutParams(params);
            toolbar.addView(titleLayout);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }else{
            toolbar.removeView(titleLayout);
            toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
            mShowMenuVisible=true;
            this.supportInvalidateOptionsMenu();
            toolbar.setTitle(getString(R.string.fb_title));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving with folder changes asks first; otherwise the screen just closes.
                    if(checkMediaFolderChanged()){
                        showDialog();
                    }else {
                        finish();
                    }
                }
            });
        }

    }

    TextView fb_title_cancel;
    TextView fb_title_select_info;
    TextView fb_title_select_all;
    boolean mShowMenuVisible=true;

    @Override
    public void onSelectStateChanged(int number) {
        Log.d("[selectState]","onSelectStateChanged");
        // Entering selection mode inflates the title bar first, so fb_title_select_info exists
        // before its text is set below.
        if(!isSelectStateLayoutVisible)
            exchangeSelectedStateView(true);

        fb_title_select_info.setText(String.format(getString(R.string.fb_selected_number), number));
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the selection on the current page only, then returns to normal mode.
            if(v==fb_title_cancel){
                fb_title_cancel.setText(getString(R.string.fb_scanned_cancel));//关闭选择
                if(selectIndex==0)
                    ((ScannedFragment)fragmentList.get(0)).cancelAll();
                else if(selectIndex==1)
                    ((ScannedFragment)fragmentList.get(1)).cancelAll();

                exchangeSelectedStateView(false);
            }else if(v==fb_title_select_all){
                if(selectIndex==0)
                    ((ScannedFragment)fragmentList.get(0)).selectAll();
                else if(selectIndex==1)
                    ((ScannedFragment)fragmentList.get(1)).selectAll();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        // The current page gets the key first. If it consumes the key, nothing else happens.
        if(((FragmentListener)fragmentList.get(file_browser_viewpager.getCurrentItem())).onKeyDown(keyCode,event)){
            return true;
        }

        // Any key reaching here, not only back, closes the full-disk dialog while it is shown.
        if(isAllFileShow){
            hideAllFragment();
        }

        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(checkMediaFolderChanged()){
                showDialog();
                return true;
            }

        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * True when the manager's list differs from the snapshot. That means a different count, a
     * folder with no equal snapshot entry, or an equal folder whose hidden flag differs. Order
     * does not matter, and two empty lists count as unchanged.
     */
    boolean checkMediaFolderChanged(){
        CopyOnWriteArrayList<DataFolder> folderList = LocalDataManager.getInstance(ActivityFileBrowser.this).getFolderList();
        if(currentFolderList.size() != folderList.size())
            return true;

        for(int i = folderList.size() - 1 ; i >= 0 ; i--){
            DataFolder folder = folderList.get(i);
            for(int j = 0 ; j < currentFolderList.size() ; j ++){
                DataFolder tempFolder = currentFolderList.get(j);
                if(folder.equals(tempFolder)){
                    if(folder.isHiden() != tempFolder.isHiden())
                        return true;
                    break;
                }else{
                    // The last snapshot entry was reached with no match, so this folder is new.
                    if(j == currentFolderList.size() - 1)
                        return true;
                }
            }
        }

        return false;

    }

    /**
     * OK keeps the changes and returns RESULT_OK with INTENT_KEY_DATA_CHANGED set to true. Cancel
     * restores the snapshot, refreshes both tabs and finishes without setting a result.
     */
    void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.fb_media_path_changed))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //finish并刷新视频列表
                        Intent data = new Intent();
                        data.putExtra("INTENT_KEY_DATA_CHANGED", true);
                        setResult(Activity.RESULT_OK , data);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //回退并刷新两个列表
                        //清除并重新填充数据
                        restoreData();

                        ((ScannedFragment)fragmentList.get(0)).refresh();
                        ((ScannedFragment)fragmentList.get(1)).refresh();
                        finish();
                    }
                }).show();
    }

    /**
     * Replaces the manager's whole folder list with the snapshot: it clears the list, then re-adds
     * each saved folder in snapshot order.
     */
    public void restoreData(){
        LocalDataManager.getInstance(ActivityFileBrowser.this).cleanAll(ActivityFileBrowser.this);
        for(DataFolder tempFolder : currentFolderList){
            LocalDataManager.getInstance(ActivityFileBrowser.this).setFolder(tempFolder);
        }
    }

    /**
     * Runs when the full-disk dialog closes; both tabs reload to show changes made there.
     */
    @Override
    public void OnDismiss() {
        ((ScannedFragment)fragmentList.get(0)).refresh();
        ((ScannedFragment)fragmentList.get(1)).refresh();
    }
}
