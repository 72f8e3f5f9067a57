package com.talrolio.android.nil.documentsmodule;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrolio.android.nil.documentsmodule.adapter.FileAdapter;
import com.talrolio.android.nil.documentsmodule.util.FileUtil;
import com.talrolio.android.nil.imagemodule.zoomimage.utils.TopBarController;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.FileShare;
import com.talrolio.android.nil.ui.activity.FAQNewActivity;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogRename;
import com.talrolio.android.nil.ui.view.DialogSort;
import com.talrolio.android.nil.ui.view.DialogViewStyle;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists document files found on the device. Files are filtered by type tab and sorted by dataSort,
 * shown as a list or a grid, and multi-selection drives the bottom toolbar.
 */
public class MainActivity extends AppCompatActivity {

    private LinearLayout container;
    private RecyclerView recyclerViewFiles;
    private FileAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyLayout;
    private static final String TAG = "FileMainActivity";
    private LinearLayout bottomToolbar;
    private LinearLayout btnShare, btnProperties, btnRename, btnDelete;
    // 当前系统文件列表
    private List<File> allFileList;
    // 当前展示列表
    private List<File> fileList;
    public static final String FILE_TYPE_PDF = "PDF";
    public static final String FILE_TYPE_DOC = "DOC";
    public static final String FILE_TYPE_XLS = "XLS";
    public static final String FILE_TYPE_PPT = "PPT";
    public static final String FILE_TYPE_OTHER = "其他";
    public static final String FILE_TYPE_ALL = "全部";

    /**
     * The order here is the tab order. selectedPosition indexes both this list and the children of
     * container, and index 0 (all) is the starting tab.
     */
    private final List<String> fileTypes = Arrays.asList(
            FILE_TYPE_ALL,
            FILE_TYPE_DOC,
            FILE_TYPE_XLS,
            FILE_TYPE_PDF,
            FILE_TYPE_PPT,
            FILE_TYPE_OTHER
    );

    private int selectedPosition = 0;
    /**
     * currentStyle is compared against this int.
     */
    public static final int LIST = 0;
    public static final int GRID = 1;
    private int currentFilter = 2;
    private int currentSort = 0;
    private int currentStyle = 0;
    private DataSort dataSort;
    private DialogViewStyle dialogListStyle;
    private int scanGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        applyStatusBarInset();
        initView();
        if (checkPermission()) {
            scanFiles(selectedPosition, false, false);
        } else {
            requestPermission();
        }
        changeOnBackPressedDispatcher();
    }

    private void applyStatusBarInset() {
        View root = findViewById(R.id.root);
        View statusBarSpacer = findViewById(R.id.status_bar_spacer);
        if (root == null || statusBarSpacer == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            ViewGroup.LayoutParams lp = statusBarSpacer.getLayoutParams();
            // The spacer only needs updating when the inset height changes. The insets are
            // returned unconsumed so child views still receive them.
            if (lp != null && lp.height != statusBars.top) {
                lp.height = statusBars.top;
                statusBarSpacer.setLayoutParams(lp);
            }
            return insets;
        });
        // Asks for a fresh insets pass so the listener runs even if insets were already dispatched
        // before it was attached.
        ViewCompat.requestApplyInsets(root);
    }

    private void clearSelection(){
        adapter.clearSelection();
        updateToolbarState();
    }

    private void changeOnBackPressedDispatcher(){
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // While items are selected, back only leaves selection mode. A second back
                // finishes the activity.
                if(adapter.getSelectedItemCount() > 0){
                    clearSelection();
                }
                else{
                    finish();
                }
            }
        });
    }

    private void initView() {
        View titleBar = findViewById(R.id.title_bar);
        TopBarController topBar = new TopBarController(titleBar);
        topBar.setTitle(getString(R.string.all_document));
        topBar.setBackVisible(true);
        topBar.setOnBackClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        topBar.setOnHelpClickListener(v -> startActivity(new Intent(this, FAQNewActivity.class)));
        topBar.setOnMenuClickListener(this::showZoomMenu);
        container = findViewById(R.id.ll_file_type_container);
        recyclerViewFiles = findViewById(R.id.recycler_view);
        recyclerViewFiles.setLayoutManager(new LinearLayoutManager(this));
        fileList = new ArrayList<>();
        // The adapter keeps this exact list instance. searchFile refills it in place, so fileList
        // must never be reassigned.
        adapter = new FileAdapter(fileList, currentStyle);
        emptyLayout = findViewById(R.id.empty_layout);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        addFileType();
        adapter.setOnFileClickListener((file, position) -> {
            // Once anything is selected, a tap toggles selection instead of opening the file.
            if (adapter.getSelectedItemCount() > 0) {
                adapter.toggleSelection(position);
                updateToolbarState();
            } else {
                openFileWithSystem(file);
            }
        });

        // 长按监听
        adapter.setOnFileLongClickListener((file, position) -> {
            adapter.toggleSelection(position);
            updateToolbarState();
        });

        swipeRefresh.setColorSchemeResources(R.color.black);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The forced scan runs on its own thread, so the spinner is stopped right away
                // rather than when the scan finishes.
                scanFiles(selectedPosition,false,true);
                clearSelection();
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // ---- 底部组件 ----
        bottomToolbar = findViewById(R.id.image_bottom_bar);
        btnShare = findViewById(R.id.share_btn);
        btnProperties = findViewById(R.id.attribute_btn);
        btnRename = findViewById(R.id.rename_btn);
        btnDelete = findViewById(R.id.delete_btn);
        setBottomToolbarListener();
        dataSort = new DataSort();
        dataSort.isSortDesc = false;
        dataSort.sortTypeIndex = 0;
    }

    private void showZoomMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenuInflater().inflate(R.menu.menu_file_management, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if(itemId == R.id.action_sort) {
                DialogSort dialogSort = new DialogSort(MainActivity.this, dataSort);
                dialogSort.setIsFile(true);
                dialogSort.setDialogActionListener(dialogActionListener);
                dialogSort.showDialog();
            }
            if(itemId == R.id.action_fav) {
                dialogListStyle = new DialogViewStyle(this, currentStyle);
                dialogListStyle.setDialogActionListener(dialogActionListener);
                dialogListStyle.showDialog();
                dialogListStyle.setFolderStyleHide();
            }
            return false;
        });
    }

    private void setBottomToolbarListener(){
        btnShare.setOnClickListener(v -> new FileShare(adapter.getSelectedUris(this),"*/*",this));
        btnProperties.setOnClickListener(v -> {
            // Properties and rename are only visible with exactly one selection (see
            // updateToolbarState), so get(0) is the selected file.
            FileUtil.filePropertie(this, adapter.getSelectedFiles().get(0));
            clearSelection();
        });
        btnRename.setOnClickListener(v -> {
            File selectedFile = adapter.getSelectedFiles().get(0);
            if(selectedFile == null){
                return;
            }
            DialogRename dialogRename = new DialogRename(this, selectedFile.getName());
            dialogRename.setDialogActionListener(dialogActionListener);
            dialogRename.showDialog();
        });
        btnDelete.setOnClickListener(v -> {
            // The listener tells dialogs apart only by this id, so it must match the dialogId
            // checked there. In every branch, actionId 1 is treated as confirm.
            DialogDelete dialogDelete = new DialogDelete(this,DialogLibBase.DIALOG_ID_DELETE);
            dialogDelete.setMessage(getString(R.string.ensure_file_delete));
            dialogDelete.setDialogActionListener(dialogActionListener);
            dialogDelete.showDialog();
        });
    }

    private void toggleLayoutMode() {
        // The animator is dropped and the view pool cleared so that holders built for the previous
        // mode are not rebound under the new layout manager.
        recyclerViewFiles.setItemAnimator(null);
        // Only style 0 gives a list. Any other value gives a 3-column grid.
        if (currentStyle == LIST) {
            recyclerViewFiles.setLayoutManager(new LinearLayoutManager(this));
        }
        else {
            recyclerViewFiles.setLayoutManager(new GridLayoutManager(this, 3));
        }
        recyclerViewFiles.getRecycledViewPool().clear();
        // 通知Adapter切换布局类型
        adapter.setMode(currentStyle);
    }

    public DialogLibBase.DialogActionListener dialogActionListener = (dialogId, actionId, data) -> {
        Log.d(TAG,"dialogId: "+dialogId+" actionId: "+actionId+" data="+data);
        if (dialogId == DialogLibBase.DIALOG_ID_DELETE) {
            if(actionId != DialogLibBase.ACTION_ID_OK){
                Log.d(TAG,"delete canceled");
                return;
            }
            List<File> selectedFiles = adapter.getSelectedFiles();
            if(selectedFiles.isEmpty()){
                return;
            }
            FileUtil.deleteFiles(selectedFiles);
            // The rescan is forced so the cached full list drops the deleted files. Selection is
            // cleared afterwards because it refers to the old entries.
            scanFiles(selectedPosition,false,true);
            clearSelection();
        }
        if (dialogId == DialogLibBase.DIALOG_ID_RENAME){      // rename
            if(actionId != DialogLibBase.ACTION_ID_OK || data == null){
                Log.d("DialogActionListener","rename canceled or no data");
                return;
            }
            Object nameObj = data.get("DATA_KEY_NEW_NAME");
            if(nameObj == null){
                Log.w(TAG,"rename: new name is null");
                return;
            }
            String newFileName = nameObj.toString().trim();
            if(newFileName.isEmpty()){
                Log.w(TAG,"rename: new name is empty");
                return;
            }
            File selectedFile = adapter.getSelectedFiles().get(0);
            // The renamed file stays in the same directory, and only the name changes.
            File newFile = new File(selectedFile.getParentFile(), newFileName);
            selectedFile.renameTo(newFile);
            scanFiles(selectedPosition,false,true);
            clearSelection();
        }
        if(dialogId == DialogLibBase.DIALOG_ID_VIEW_STYLE){
            if(actionId != DialogLibBase.ACTION_ID_OK || data == null){
                Log.d("DialogActionListener","view style dialog canceled or no data");
                return;
            }
            Object obj = data.get("DATA_KEY_VIEW_STYLE");
            if(obj instanceof Integer){
                int selectedStyle = (Integer) obj;
                Log.d(TAG, "set view style = " + selectedStyle);
                currentStyle = selectedStyle;
                toggleLayoutMode();
            }
            else {
                Log.w(TAG,"view style data invalid: "+obj);
            }
        }
        if(dialogId == DialogLibBase.DIALOG_ID_SORT_NEW){
            if(data == null || !data.containsKey("data")){
                return;
            }
            DataSort dataBack = (DataSort) data.get("data");
            // The new order is applied to the cached full list and the current tab is refiltered,
            // with no rescan. If nothing has been scanned yet, only dataSort is stored, and the
            // next scan sorts with it.
            dataSort = dataBack;
            if(allFileList != null){
                allFileList = FileUtil.sortFileList(allFileList, dataSort);
                searchFile(selectedPosition);
            }
            clearSelection();
        }
    };

    private void updateToolbarState() {
        int count = adapter.getSelectedItemCount();
        if (count == 0) {
            bottomToolbar.setVisibility(View.GONE);
            return;
        }
        // 显示工具栏
        bottomToolbar.setVisibility(View.VISIBLE);
        // 多选策略
        boolean singleSelect = (count == 1);
        // 单选才能属性、重命名
        btnProperties.setEnabled(singleSelect);
        btnRename.setEnabled(singleSelect);
        btnProperties.setVisibility(singleSelect ? View.VISIBLE : View.GONE);
        btnRename.setVisibility(singleSelect ? View.VISIBLE : View.GONE);
        // 分享、删除支持多选
        btnShare.setEnabled(true);
        btnDelete.setEnabled(true);
    }


    private void addFileType() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < fileTypes.size(); i++) {
            String fileType = fileTypes.get(i);
            View itemView = inflater.inflate(R.layout.layout_item_file_type, container, false);
            TextView textView = (TextView) itemView;
            switch (fileType){
                case FILE_TYPE_ALL:
                    textView.setText(getString(R.string.file_all));
                    break;
                case FILE_TYPE_PPT:
                    textView.setText(getString(R.string.file_ppt));
                    break;
                case FILE_TYPE_PDF:
                    textView.setText(getString(R.string.file_pdf));
                    break;
                case FILE_TYPE_DOC:
                    textView.setText(getString(R.string.file_doc));
                    break;
                case FILE_TYPE_XLS:
                    textView.setText(getString(R.string.file_xls));
                    break;
                case FILE_TYPE_OTHER:
                    textView.setText(getString(R.string.file_other));
                    break;
            }
            textView.setSelected(i == selectedPosition);
            // The lambda needs an effectively final copy of the loop index.
            int index = i;
            textView.setOnClickListener(v -> {
                updateSelectedState(index);
                // updateSelectedState has already stored the new index in selectedPosition, so
                // this scans the tab just tapped.
                onFileTypeSelected(selectedPosition);
                clearSelection();
            });
            container.addView(itemView);
        }
    }
    private void openFileWithSystem(File item) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri fileUri = FileProvider.getUriForFile(
                    this, getPackageName() + ".fileprovider", item);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, getContentResolver().getType(fileUri));
            startActivity(Intent.createChooser(intent, getString(R.string.choose_open_method)));
        } catch (Exception e) {
            Log.w(TAG,"打开失败："+e.getMessage());
        }
    }
    private void updateSelectedState(int position) {
        // This assumes container holds exactly one child per fileTypes entry, in the same order.
        container.getChildAt(selectedPosition).setSelected(false);
        container.getChildAt(position).setSelected(true);
        selectedPosition = position;
    }
    private void onFileTypeSelected(int position) {
        scanFiles(position,false,false);
    }
    private boolean checkPermission() {
        // From Android 11 (R), listing shared storage needs all-files access. Before that,
        // READ_EXTERNAL_STORAGE is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int result = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED;
        }
    }
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If the app-specific settings screen cannot be opened, the general all-files access
            // screen is used instead. Both return through request code 100.
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 100);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 100);
            }
        } else {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        }
    }
    private void scanFiles(int position, boolean needUpdateList, boolean isForceUpdate) {
        // The first call (nothing cached, needUpdateList false) or a forced call loads and sorts
        // all files on a worker thread. The worker then calls back on the UI thread with
        // needUpdateList true, which skips reloading and only filters. The && binds before ||.
        if (allFileList == null && !needUpdateList || isForceUpdate) {
            final int generation = ++scanGeneration;
            final DataSort sort = dataSort;
            new Thread(() -> {
                List<File> loaded = FileUtil.getAllDocumentFiles(this);
                List<File> sorted = FileUtil.sortFileList(loaded, sort);
                runOnUiThread(() -> {
                    if (generation != scanGeneration) {
                        return;
                    }
                    allFileList = sort == dataSort ? sorted : FileUtil.sortFileList(sorted, dataSort);
                    scanFiles(selectedPosition, true, false);
                });
            }).start();
            return;
        }

        if(allFileList != null){
            searchFile(position);
        }
        if (fileList.isEmpty()) {
            Log.d(TAG, "filelist is empty");
            emptyLayout.setVisibility(View.VISIBLE);
            // The adapter is reattached in both branches because fileList was refilled in place,
            // which makes the RecyclerView rebind from scratch.
            recyclerViewFiles.setAdapter(adapter);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerViewFiles.setAdapter(adapter);
        }
    }

    private void searchFile(int position){
        fileList.clear();
        for (File file : allFileList) {
            // The position indexes fileTypes, and a file is kept only if it passes the predicate
            // for that one tab.
            switch (fileTypes.get(position)) {
                case FILE_TYPE_DOC:
                    if (FileUtil.isDOCFile(file))fileList.add(file);
                    break;
                case FILE_TYPE_PDF:
                    if (FileUtil.isPDFFile(file))fileList.add(file);
                    break;
                case FILE_TYPE_XLS:
                    if (FileUtil.isXLSFile(file))fileList.add(file);
                    break;
                case FILE_TYPE_PPT:
                    if (FileUtil.isPPTFile(file))fileList.add(file);
                    break;
                case FILE_TYPE_OTHER:
                    if (FileUtil.isOtherFile(file))fileList.add(file);
                    break;
                case FILE_TYPE_ALL:
                    if (FileUtil.isAllFile(file)) fileList.add(file);
                    break;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This matches the request code used in requestPermission. Once access is granted, the
        // scan is forced even if a list is already cached.
        if (requestCode == 100) {
            if (checkPermission()) {
                scanFiles(selectedPosition, false, true);
            } else {
                Toast.makeText(this, getString(R.string.enable_permissions), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (checkPermission()) {
                scanFiles(selectedPosition, false, true);
            } else {
                Toast.makeText(this, getString(R.string.enable_permissions), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
