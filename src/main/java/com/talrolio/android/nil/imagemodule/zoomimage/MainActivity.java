package com.talrolio.android.nil.imagemodule.zoomimage;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrolio.android.nil.imagemodule.zoomimage.adapter.ImageAdapter;
import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;
import com.talrolio.android.nil.imagemodule.zoomimage.utils.ImagePrefs;
import com.talrolio.android.nil.imagemodule.zoomimage.utils.TopBarController;
import com.talrolio.android.nil.library.MediaChecker;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.FileShare;
import com.talrolio.android.nil.ui.activity.FAQNewActivity;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.android.nil.ui.view.DialogImageAttri;
import com.talrolio.android.nil.ui.view.DialogRename;
import com.talrolio.android.nil.ui.view.DialogViewStyle;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image list screen: shows every MediaStore image as a list or a grid, turns on a bottom action
 * bar in selection mode, and routes every dialog result through dialogActionListener by dialog id.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Grid column count, used both at startup and in toggleLayoutMode.
     */
    private static final int SPAN = 3;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycler;
    private TextView emptyView;
    private LinearLayout bottomView;

    private List<FileInfoImg> list;
    private List<FileInfoImg> listInfo;
    private ImageAdapter adapter;
    private ImageAdapter.SelectionListener selectionListener;
    
    private DialogViewStyle dialogListStyle;

    private LinearLayout share_btn, delete_btn, rename_btn, multi_btn, playlist_btn, encrypt_btn, hidden_btn,attribute_btn;





    /**
     * Overflow menu. One entry opens the view style dialog with the saved layout mode; the other
     * flips the slide mode that PreviewActivity reads.
     */
    private void showZoomMenu(@NonNull View anchor) {
        PopupMenu pop = new PopupMenu(this, anchor);
        pop.getMenuInflater().inflate(R.menu.menu_actions, pop.getMenu());

        pop.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();

            if (id == R.id.action_fav) {

                dialogListStyle = new DialogViewStyle(MainActivity.this,ImagePrefs.getLayoutMode(MainActivity.this));
                dialogListStyle.setDialogActionListener(dialogActionListener);
                dialogListStyle.showDialog();
                dialogListStyle.setFolderStyleHide();
                return true;
            } else if (id == R.id.action_slide) {
                int cur = ImagePrefs.getSlideMode(this);
                // Flips between 0 and 1; any other saved value becomes 1.
                int next = (cur == ImagePrefs.MODE_SLIDE_HORIZONTAL) ? ImagePrefs.MODE_SLIDE_VERTICAL : ImagePrefs.MODE_SLIDE_HORIZONTAL;
                ImagePrefs.setSlideMode(this, next);
                // 0 is horizontal and 1 is vertical, matching PreviewActivity's check of slide
                // mode == 1.
                String msg = (next == ImagePrefs.MODE_SLIDE_HORIZONTAL ? getString(R.string.horizontal) : getString(R.string.vertical));
                Toast.makeText(this, getString(R.string.current_orientation) + msg, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // Returning false leaves any other menu item unhandled here.
                return false;
            }
        });
        pop.show();
    }





    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. If the user refuses, only a toast is shown and nothing is loaded.
     */
    private final ActivityResultLauncher<String> requestPermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) loadImagesAsync();
                else Toast.makeText(this, getString(R.string.photo_album_reject), Toast.LENGTH_SHORT).show();
            });
    /**
     * Bottom bar actions, chosen by comparing the clicked view with each button field.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == share_btn)//分享
            { new FileShare(adapter.getSelectedUris(),"image/*",MainActivity.this);}
            else if (view == delete_btn)//删除
            {
                // With nothing selected, delete does nothing and no dialog opens.
                Set<Integer> positions = adapter.getSelectedPositions();
                if (positions.isEmpty()) {
                    return;
                }

                // 1113 must match the delete branch in dialogActionListener.
                DialogDelete dialogDelete = new DialogDelete(MainActivity.this, DialogLibBase.DIALOG_ID_DELETE);
                dialogDelete.setMessage(getString(R.string.ensure_image_delete));
                dialogDelete.setDialogActionListener(dialogActionListener);
                dialogDelete.showDialog();
            }
            else if (view == rename_btn)//单个重命名
            {
                Set<Integer> positions = adapter.getSelectedPositions();
                // Rename needs exactly one selection. The button is also hidden when more than one
                // item is selected.
                if (positions.size() != 1) {
                    return;
                }

                int position = positions.iterator().next();
                String fileName = adapter.getSelectedFileName(position);

                // Cuts the name at the first ".m3u": "list.m3u8" becomes "list", and "a.m3u.jpg"
                // becomes "a".
                if (fileName != null && fileName.contains(".m3u")) {
                    int dot = fileName.indexOf(".m3u");
                    fileName = fileName.substring(0, dot);
                }

                // The result comes back through dialogActionListener. Its rename branch checks for
                // dialog id 1114.
                DialogRename dialogRename = new DialogRename(MainActivity.this, fileName);
                dialogRename.setDialogActionListener(dialogActionListener);
                dialogRename.showDialog();
            }
            else if (view==attribute_btn)//属性
            {
                // Takes the first selected position. This button is only shown when exactly one
                // item is selected.
                Set<Integer> positions = adapter.getSelectedPositions();
                int position = positions.iterator().next();
                FileInfoImg fileInfoImg=adapter.getSelectedFileInfo(position);
                DialogImageAttri dialogImageAttri=new DialogImageAttri(MainActivity.this,fileInfoImg);
                dialogImageAttri.showDialog();
            }
        }

    };
    // user click listener for dialog
    public DialogLibBase.DialogActionListener dialogActionListener = (dialogId, buttonId, data) -> {
            Log.d("DialogActionListener", "dialogId: " + dialogId + " actionId: " + buttonId + " data=" + data);
            if (dialogId == DialogLibBase.DIALOG_ID_DELETE) {
                if (buttonId != DialogLibBase.ACTION_ID_OK) {
                    Log.d("DialogActionListener", "delete canceled");
                    return;
                }
                // get select
                Set<Integer> selectedPositions = adapter.getSelectedPositions();
                if (selectedPositions == null || selectedPositions.isEmpty()) {
                    Log.w("DialogActionListener", "no items selected for delete");
                    return;
                }
                // Positions are removed from highest to lowest so earlier removals don't shift the
                // ones still waiting. For {2, 5}, removing 5 first leaves 2 pointing at the same
                // item.
                List<Integer> posList = new ArrayList<>(selectedPositions);
                Collections.sort(posList, Collections.reverseOrder());
                // The URIs are copied before any item is removed from the adapter.
                List<Uri> uriCopy = new ArrayList<>(adapter.getSelectedUris());
                Log.d("DialogActionListener", "delete count = " + uriCopy.size() + " positions=" + posList);
                for (Uri uri : uriCopy) {
                    Log.d("DialogActionListener", "delete uri: " + uri);
                    // The return value is not checked. The rows below are removed from the list
                    // and the list is then reloaded from MediaStore.
                    MediaChecker.deleteImage(MainActivity.this, uri);
                }
                adapter.removeItemsByPositions(posList);
                adapter.exitSelectMode();
                // Reloads from MediaStore so rows whose files were not deleted come back.
                loadImagesAsync();

            } else if (dialogId == DialogLibBase.DIALOG_ID_RENAME) {
                // operation is not ok
                if (buttonId != DialogLibBase.ACTION_ID_OK || data == null) {
                    Log.d("DialogActionListener", "rename canceled or no data");
                    return;
                }
                Object nameObj = data.get("DATA_KEY_NEW_NAME");
                if (nameObj == null) {
                    Log.w("DialogActionListener", "rename: new name is null");
                    return;
                }
                // Trimmed, so a name made only of spaces is rejected as empty.
                String newName = nameObj.toString().trim();
                if (newName.isEmpty()) {
                    Log.w("DialogActionListener", "rename: new name is empty");
                    return;
                }
                // one select
                Set<Integer> selectedPositions = adapter.getSelectedPositions();
                if (selectedPositions == null || selectedPositions.isEmpty()) {
                    Log.w("DialogActionListener", "rename: no item selected");
                    return;
                }
                // NIL: single position
                int position = selectedPositions.iterator().next();
                // NIL: oldUri
                Uri oldUri = adapter.getSelectedUri(position);
                Log.d("DialogActionListener", "rename: " + oldUri + "  ->  " + newName);
                Uri newUri = MediaChecker.renameImage(MainActivity.this, oldUri, newName);
                // NIL: rename fail
                if (newUri == null) {
                    Log.w("DialogActionListener", "rename failed for uri=" + oldUri);
                    return;
                }
                // update UI
                adapter.updateItemName(position, newName);
                adapter.notifyItemChanged(position);
                adapter.exitSelectMode();

            } else if (dialogId == DialogLibBase.DIALOG_ID_VIEW_STYLE) {
                // NIL: set view style
                if (buttonId != DialogLibBase.ACTION_ID_OK || data == null) {
                    Log.d("DialogActionListener", "view style dialog canceled or no data");
                    return;
                }
                Object styleObj = data.get("DATA_KEY_VIEW_STYLE");
                // The instanceof test also rejects null.
                if (!(styleObj instanceof Integer)) {
                    Log.w("DialogActionListener", "view style data invalid: " + styleObj);
                    return;
                }
                int style = (Integer) styleObj;
                Log.d("DialogActionListener", "set view style = " + style);
                // Saved before toggleLayoutMode because that method reads the mode back from
                // prefs.
                ImagePrefs.setLayoutMode(MainActivity.this, style);
                // refresh UI
                toggleLayoutMode();
            }
    };







    /**
     * Order matters. Insets and views are set up before the permission request because the load
     * callback uses adapter and emptyView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_zoomimage);

        applyStatusBarInset();

        initViews();
        ensurePermissionAndLoad();

        // The first back press only leaves selection mode. Otherwise this callback disables itself
        // and back is dispatched again so the default handling runs.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (adapter != null && adapter.isSelectMode()) {
                    adapter.exitSelectMode();
                    return;
                }
                setEnabled(false);
                onBackPressed();
            }
        });

    }

    /**
     * Sets the spacer height to the status bar inset. Layout params change only when the height
     * differs, and the insets are returned unconsumed so other views still receive them.
     * requestApplyInsets triggers the first pass.
     */
    private void applyStatusBarInset() {
        View root = findViewById(R.id.root);
        View top = findViewById(R.id.status_bar_spacer);
        if (root == null || top == null) return;

        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets sb = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            ViewGroup.LayoutParams lp = top.getLayoutParams();
            if (lp != null && lp.height != sb.top) {
                lp.height = sb.top;
                top.setLayoutParams(lp);
            }
            return insets;
        });
        ViewCompat.requestApplyInsets(root);
    }

    private void initViews() {
        View titleBar = findViewById(R.id.title_bar);
        TopBarController topBar = new TopBarController(titleBar);
        
        // 设置标题
        topBar.setTitle(getString(R.string.all_image));
        topBar.setBackVisible(true);

        // Goes through the dispatcher so the title bar back button also leaves selection mode
        // first.
        topBar.setOnBackClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        topBar.setOnHelpClickListener(v -> {
            Intent it = new Intent(MainActivity.this, FAQNewActivity.class);
            startActivity(it);
        });
        topBar.setOnMenuClickListener(v -> {
            showZoomMenu(v);
        });

        // These instances are used only at startup. toggleLayoutMode creates new ones.
        linearLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager = new GridLayoutManager(this, SPAN);

        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        recycler = findViewById(R.id.recycler);
        bottomView = findViewById(R.id.image_bottom_bar);
        emptyView = findViewById(R.id.emptyView);

        swipeRefreshLayout.setOnRefreshListener(this::reloadImages);

        // Mode 0 is the list layout; any other value is the grid, the same as in toggleLayoutMode.
        if (ImagePrefs.getLayoutMode(this) == ImagePrefs.MODE_LIST){
            recycler.setLayoutManager(linearLayoutManager);
        } else {
            recycler.setLayoutManager(gridLayoutManager);
        }

        recycler.setHasFixedSize(true);
        // Given in dp and converted by SpacingDecoration. It is applied on every side, so
        // neighbouring items end up 4dp apart.
        int paddingDp = 2;
        recycler.addItemDecoration(new SpacingDecoration(paddingDp));

        // A tap opens the preview with the adapter's current data and the tapped position. adapter
        // is already assigned by the time a click can happen.
        adapter = new ImageAdapter(this, new ArrayList<>(), position ->
                PreviewActivity.start(MainActivity.this, adapter.getData(), position));
        recycler.setAdapter(adapter);
        selectionListener = new ImageAdapter.SelectionListener() {
            @Override
            public void onSelectionModeChanged(boolean enabled) {//底部按钮是否显示


                int res= enabled ? View.VISIBLE : View.GONE;
                bottomView.setVisibility(res);
            }

            @Override
            public void onSelectionCountChanged(int count) {//多选时一些按钮不显示
                // A count of 0 leaves the buttons as they are. The whole bar is hidden when
                // selection mode ends.
                if (count > 1) {
                    rename_btn.setVisibility(View.GONE);
                    attribute_btn.setVisibility(View.GONE);
                }else if(count==1)
                {
                    rename_btn.setVisibility(View.VISIBLE);
                    attribute_btn.setVisibility(View.VISIBLE);
                }
            }
        };
        adapter.setSelectionListener(selectionListener);
        share_btn=findViewById(R.id.share_btn);//初始化一些按钮
        delete_btn=findViewById(R.id.delete_btn);
        rename_btn=findViewById(R.id.rename_btn);

        attribute_btn=findViewById(R.id.attribute_btn);


        share_btn.setOnClickListener(buttonClickListener);
        delete_btn.setOnClickListener(buttonClickListener);
        rename_btn.setOnClickListener(buttonClickListener);

        attribute_btn.setOnClickListener(buttonClickListener);

    }

    private void reloadImages() {
        loadImagesAsync();
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void ensurePermissionAndLoad() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermission.launch(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            requestPermission.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Queries on a background thread and hands the result to the adapter on the UI thread. The
     * empty view is shown only when the query returns no rows.
     */
    private void loadImagesAsync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            list = queryAllImages();
            runOnUiThread(() -> {
                adapter.submit(list);
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
        executor.shutdown();
    }

    /**
     * Reads all external images, newest added first. A missing size, date or dimension becomes 0,
     * and a null cursor gives an empty list. The cursor is closed by try-with-resources.
     */
    private List<FileInfoImg> queryAllImages() {
        List<FileInfoImg> list = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
        };

        String sort = MediaStore.Images.Media.DATE_ADDED + " DESC";

        try (Cursor c = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, sort)) {
            if (c != null) {
                int idCol = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int nameCol = c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                int sizeCol = c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                // DATE_MODIFIED is stored in seconds, not milliseconds.
                int dateCol = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                int widthCol = c.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
                int heightCol = c.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);

                while (c.moveToNext()) {
                    long id = c.getLong(idCol);
                    String name = c.getString(nameCol);
                    long size = c.isNull(sizeCol) ? 0 : c.getLong(sizeCol);
                    long date = c.isNull(dateCol) ? 0 : c.getLong(dateCol);
                    int width = c.isNull(widthCol) ? 0 : c.getInt(widthCol);
                    int height = c.isNull(heightCol) ? 0 : c.getInt(heightCol);
                    // Builds the item URI from _ID: id 42 gives the images collection URI with
                    // "/42" appended.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    list.add(new FileInfoImg(uri, name, size, date, width, height));
                }
            }
        }
        return list;
    }

    /**
     * Applies the saved layout mode. The item animator is removed for the switch and is not
     * restored. A new layout manager is created, and the recycled view pool is cleared so holders
     * made for the old layout are not reused.
     */
    private void toggleLayoutMode() {
        int mode = ImagePrefs.getLayoutMode(this);


        recycler.setItemAnimator(null);

        // 切换 LayoutManager
        if (mode == ImagePrefs.MODE_LIST) {
            recycler.setLayoutManager(new LinearLayoutManager(this));
        } else {
            recycler.setLayoutManager(new GridLayoutManager(this, SPAN));
        }


        recycler.getRecycledViewPool().clear();

        // 通知 Adapter 模式变化
        adapter.setMode(mode);


    }
}
