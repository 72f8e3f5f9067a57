package com.talrolio.android.nil.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.lib.usb.UsbMediaCache;
import com.talrolio.android.nil.sec.data.lib.usb.UsbMediaFolder;
import com.talrolio.android.nil.sec.data.lib.usb.UsbMediaScanner;
import com.talrolio.android.nil.sec.data.lib.usb.UsbStorageMonitor;
import com.talrolio.android.nil.sec.data.lib.usb.UsbVolumeRegistry;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.adapter.LocalVideoListAdapter;
import com.talrolio.android.nil.ui.adapter.UsbFolderAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * USB存储页：拔插OTG、由系统文件夹选择器显式授权后，扫描U盘内的视频。
 */
public class UsbStorageActivity extends BaseActivity {
    /** 携带该extra启动时，首次检测到“已连接但尚未授权”会主动拉起授权向导 */
    public static final String EXTRA_REQUEST_GRANT = "EXTRA_REQUEST_GRANT";

    private static final int REQUEST_CODE_OPEN_TREE = 2301;

    private static final int MENU_RESCAN = 1;
    private static final int MENU_ADD = 2;

    /** 插入后分几次延迟刷新 */
    private static final long[] ATTACH_REFRESH_DELAYS = {1500, 4000, 8000};
    /** 拔出后分几次延迟刷新界面 */
    private static final long[] DETACH_REFRESH_DELAYS = {800, 2500};

    private final Handler handler = new Handler(Looper.getMainLooper());

    private TextView titleView;
    private ListView listView;
    private View statusLayout;
    private ProgressBar statusProgress;
    private TextView statusText;
    private Button statusButton;

    private UsbFolderAdapter folderAdapter;
    private LocalVideoListAdapter videoAdapter;

    private ArrayList<UsbMediaFolder> folders = new ArrayList<UsbMediaFolder>();
    /** 当前页面所属的文件夹；为null代表正位于文件夹列表 */
    private UsbMediaFolder currentFolder;

    /**
     * Null means no scan is running. Otherwise it holds the cancel flag of the current scan.
     */
    private AtomicBoolean scanCancelled;
    /** 当前扫描覆盖的卷根路径集合，状态未变化时避免重入扫描 */
    private final java.util.Set<String> scanningRoots = new java.util.HashSet<>();

    private boolean destroyed;
    private boolean grantPrompted;

    public static void start(Context context, boolean requestGrant) {
        Intent intent = new Intent(context, UsbStorageActivity.class);
        intent.putExtra(EXTRA_REQUEST_GRANT, requestGrant);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_storage);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.usb_storage_title);
        View back = findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.menu1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

        listView = (ListView) findViewById(R.id.usb_list);
        statusLayout = findViewById(R.id.usb_status_layout);
        statusProgress = (ProgressBar) findViewById(R.id.usb_status_progress);
        statusText = (TextView) findViewById(R.id.usb_status_text);
        statusButton = (Button) findViewById(R.id.usb_status_button);
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGrantGuide();
            }
        });

        folderAdapter = new UsbFolderAdapter(this);
        videoAdapter = new LocalVideoListAdapter(this);
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null current folder means the list shows folders; otherwise it shows the
                // videos of that folder.
                if (currentFolder == null) {
                    openFolder(folderAdapter.getItem(position));
                } else {
                    playVideo(position);
                }
            }
        });

        registerReceiver(usbReceiver, UsbStorageMonitor.createUsbDeviceFilter());

        folders = UsbMediaCache.getFolders();
        showFolderList();

        boolean requestGrant = getIntent().getBooleanExtra(EXTRA_REQUEST_GRANT, false);
        refresh(requestGrant, false);
    }

    @Override
    protected void onDestroy() {
        // Set first, so callbacks that are already queued see it and return.
        destroyed = true;
        cancelScan();
        // Removes pending attach and detach refreshes and scan-progress posts, so none of them
        // runs after destroy.
        handler.removeCallbacksAndMessages(null);
        try {
            // Unregistering may throw, for example if the receiver is no longer registered; that
            // exception is ignored.
            unregisterReceiver(usbReceiver);
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves an open folder, and only then closes the activity.
        if (currentFolder != null) {
            currentFolder = null;
            showFolderList();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OPEN_TREE && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            final Uri treeUri = data.getData();
            // The worker thread holds the application context, not the activity.
            final Context appContext = getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int result = UsbVolumeRegistry.getInstance(appContext).addGrant(treeUri);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onGrantResult(result);
                        }
                    });
                }
            }, "UsbGrant").start();
        }
    }

    private void onGrantResult(int result) {
        // The grant result arrives from a background thread and may land after the activity is
        // gone.
        if (destroyed) {
            return;
        }
        // 0 means granted, 1 not removable, 2 unsupported. Any other value is reported as a
        // generic failure.
        if (result == UsbVolumeRegistry.GRANT_OK) {
            Toast.makeText(this, R.string.usb_storage_grant_ok, Toast.LENGTH_SHORT).show();
            refresh(false, false);
        } else if (result == UsbVolumeRegistry.GRANT_NOT_REMOVABLE) {
            Toast.makeText(this, R.string.usb_storage_grant_not_removable, Toast.LENGTH_LONG).show();
        } else if (result == UsbVolumeRegistry.GRANT_UNSUPPORTED) {
            Toast.makeText(this, R.string.usb_storage_grant_unsupported, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.usb_storage_grant_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** @param deferredQuery 为拔出后的刷新时，U盘内容消失会提示已移除 */
    private void refresh(final boolean requestGrant, final boolean deferredQuery) {
        // The "checking" status appears only when the list is empty and no scan is running, so an
        // existing list is not hidden during a refresh.
        if (folders.isEmpty() && scanCancelled == null) {
            showStatus(getString(R.string.usb_storage_checking), true, false);
        }
        UsbStorageMonitor.queryState(this, state -> {
            if (destroyed) {
                return;
            }
            onUsbState(state, requestGrant, deferredQuery);
        });
    }

    private void onUsbState(UsbStorageMonitor.State state, boolean requestGrant, boolean deferredQuery) {
        // Captured before the folders are reset, so the "removed" toast appears only if something
        // was listed before the unplug.
        boolean wasEmpty = folders.isEmpty();
        if (state.mountedVolumes.isEmpty()) {
            cancelScan();
            folders = new ArrayList<UsbMediaFolder>();
            currentFolder = null;
            showFolderList();
            showStatus(getString(state.deviceAttached ? R.string.usb_storage_not_granted
                    : R.string.usb_storage_not_connected), false, true);
            if (deferredQuery && !wasEmpty) {
                Toast.makeText(this, R.string.usb_storage_removed, Toast.LENGTH_SHORT).show();
            }
            // The grant guide opens automatically at most once per activity instance, even though
            // several delayed refreshes may report the same ungranted state.
            if (requestGrant && !grantPrompted) {
                grantPrompted = true;
                showGrantGuide();
            }
            return;
        }

        // On a post-unplug refresh, a cache change while other volumes stay mounted also means a
        // stick was removed.
        if (deferredQuery && state.cacheChanged) {
            Toast.makeText(this, R.string.usb_storage_removed, Toast.LENGTH_SHORT).show();
        }

        List<UsbVolumeRegistry.UsbVolume> toScan = UsbMediaCache.getUnscanned(state.mountedVolumes);
        // Cached folders are shown when the cache changed or nothing is left to scan. A pending
        // scan is passed as scanning=true, which suppresses the "empty" status.
        if (state.cacheChanged || toScan.isEmpty()) {
            showFolders(UsbMediaCache.getFolders(), !toScan.isEmpty());
        }
        // Start a scan only if none is running, or if the running scan does not already cover
        // every unscanned root. A new broadcast therefore does not restart a scan that already
        // covers the same volumes.
        if (!toScan.isEmpty() && (scanCancelled == null || !scanningRoots.containsAll(rootsOf(toScan)))) {
            startScan(toScan);
        }
    }

    private void startScan(final List<UsbVolumeRegistry.UsbVolume> volumes) {
        cancelScan();
        // Each scan gets its own token. cancelScan() flips only the current token, so an older
        // thread still finishing sees its own token set and drops its result.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        scanCancelled = cancelled;
        scanningRoots.clear();
        scanningRoots.addAll(rootsOf(volumes));
        if (folders.isEmpty()) {
            showStatus(getString(R.string.usb_storage_scanning), true, false);
        }
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<UsbMediaFolder> result = UsbMediaScanner.scan(
                        appContext, volumes, cancelled, count -> handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Scan progress is shown only while no folders are listed, so it
                                // never covers results that are already visible.
                                if (!cancelled.get() && !destroyed && folders.isEmpty()) {
                                    showStatus(getString(R.string.usb_storage_scanning_count, count), true, false);
                                }
                            }
                        }));
                if (cancelled.get()) {
                    return;
                }
                // Cache writes happen off the main thread. The list on screen is then rebuilt from
                // the cache, not from the raw result.
                UsbMediaCache.put(volumes, result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because a cancel or destroy can happen
                        // after the worker posted this runnable.
                        if (cancelled.get() || destroyed) {
                            return;
                        }
                        // Clearing the token marks that no scan is running, so the next state
                        // query may start a scan again.
                        scanCancelled = null;
                        scanningRoots.clear();
                        showFolders(UsbMediaCache.getFolders(), false);
                    }
                });
            }
        }, "UsbMediaScanner").start();
    }

    private void cancelScan() {
        if (scanCancelled != null) {
            scanCancelled.set(true);
            scanCancelled = null;
        }
        // Roots are cleared even when no scan was running, so the coverage check in onUsbState
        // cannot match stale entries.
        scanningRoots.clear();
    }

    private void showFolders(ArrayList<UsbMediaFolder> result, boolean scanning) {
        folders = result;
        if (currentFolder != null) {
            // 当前有文件夹打开：刷新其内容；文件夹若已消失（如U盘被拔）则退回列表
            UsbMediaFolder refreshed = findFolder(currentFolder.path);
            if (refreshed != null) {
                openFolder(refreshed);
                return;
            }
            currentFolder = null;
        }
        showFolderList();
        if (folders.isEmpty() && !scanning) {
            showStatus(getString(R.string.usb_storage_empty), false, false);
        }
    }

    private void showFolderList() {
        titleView.setText(R.string.usb_storage_title);
        listView.setAdapter(folderAdapter);
        folderAdapter.setData(folders);
        if (!folders.isEmpty()) {
            hideStatus();
        }
    }

    private void openFolder(UsbMediaFolder folder) {
        currentFolder = folder;
        titleView.setText(folder.name);
        listView.setAdapter(videoAdapter);
        // The adapter gets its own copy, so it never shares the folder's video list.
        videoAdapter.setData(new ArrayList<>(folder.videos));
        hideStatus();
    }

    private UsbMediaFolder findFolder(String path) {
        for (UsbMediaFolder folder : folders) {
            if (folder.path.equals(path)) {
                return folder;
            }
        }
        return null;
    }

    private void playVideo(int position) {
        // Guards against a click that arrives after the folder changed or was cleared.
        if (currentFolder == null || position < 0 || position >= currentFolder.videos.size()) {
            return;
        }
        Intent intent = new Intent(this, ActivityPlayerNormal.class);
        intent.putExtra("KEY_VIDEO_LIST_INDEX", position);
        // The player receives a copy of the folder's list and the index of the clicked video
        // within that list.
        intent.putExtra("KEY_VIDEO_ARRAYLIST",
                new ArrayList<>(currentFolder.videos));
        startActivity(intent);
    }

    private void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenu().add(0, MENU_RESCAN, 0, R.string.usb_storage_rescan);
        popup.getMenu().add(0, MENU_ADD, 0, R.string.usb_storage_add);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == MENU_RESCAN) {
                    rescan();
                } else if (item.getItemId() == MENU_ADD) {
                    showGrantGuide();
                }
                return true;
            }
        });
        popup.show();
    }

    /** 手动重新扫描：仅对当前仍挂载的卷清缓存后重扫 */
    private void rescan() {
        // Cancelling first clears the running-scan token, so onUsbState will not skip the fresh
        // scan because an old one covers the same roots.
        cancelScan();
        UsbStorageMonitor.queryState(this, state -> {
            if (destroyed) {
                return;
            }
            // Only volumes still mounted lose their cache entries. The list is then cleared so the
            // scanning status can show.
            UsbMediaCache.invalidate(state.mountedVolumes);
            folders = new ArrayList<UsbMediaFolder>();
            currentFolder = null;
            showFolderList();
            onUsbState(state, false, false);
        });
    }

    private void showGrantGuide() {
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.usb_storage_add)
                .setMessage(R.string.usb_storage_guide_message)
                .setPositiveButton(R.string.usb_storage_guide_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchTreePicker();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void launchTreePicker() {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        try {
            // Devices without a document-tree picker throw here. The user gets a toast instead of
            // a crash.
            startActivityForResult(intent, REQUEST_CODE_OPEN_TREE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.usb_storage_picker_missing, Toast.LENGTH_LONG).show();
        }
    }

    private void showStatus(String text, boolean progress, boolean button) {
        statusLayout.setVisibility(View.VISIBLE);
        statusProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
        statusText.setText(text);
        statusButton.setVisibility(button ? View.VISIBLE : View.GONE);
    }

    private void hideStatus() {
        statusLayout.setVisibility(View.GONE);
    }

    private static java.util.Set<String> rootsOf(List<UsbVolumeRegistry.UsbVolume> volumes) {
        java.util.Set<String> roots = new java.util.HashSet<String>();
        for (UsbVolumeRegistry.UsbVolume volume : volumes) {
            roots.add(volume.rootPath);
        }
        return roots;
    }

    private final Runnable attachRefresh = new Runnable() {
        @Override
        public void run() {
            refresh(false, false);
        }
    };

    private final Runnable detachRefresh = new Runnable() {
        @Override
        public void run() {
            refresh(false, true);
        }
    };

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // 只关心大容量存储类设备，键鼠等其它USB设备忽略
            if (device != null && !UsbStorageMonitor.isMassStorage(device)) {
                return;
            }
            // 撤销尚未执行的延迟刷新，按本次事件重新排期
            handler.removeCallbacks(attachRefresh);
            handler.removeCallbacks(detachRefresh);
            boolean removed = UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction());
            if (removed) {
                // On unplug the running scan stops at once, and its results are discarded.
                cancelScan();
                for (long delay : DETACH_REFRESH_DELAYS) {
                    handler.postDelayed(detachRefresh, delay);
                }
            } else {
                // The same runnable is posted several times, so refresh runs at 1.5 s, 4 s and 8 s
                // after the latest attach event. Each new event restarts this schedule.
                for (long delay : ATTACH_REFRESH_DELAYS) {
                    handler.postDelayed(attachRefresh, delay);
                }
            }
        }
    };
}
