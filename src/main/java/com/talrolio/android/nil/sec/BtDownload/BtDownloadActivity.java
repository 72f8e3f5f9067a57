package com.talrolio.android.nil.sec.BtDownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.zallenix.torrentstream.StreamStatus;
import com.github.zallenix.torrentstream.Torrent;
import com.talrolio.android.nil.sec.ui.activity.ActivityFileBrowser;
import com.talrolio.android.nil.sec.ui.activity.BottomMenuActivity;
import com.talrolio.android.nil.sec.ui.adapter.BtTaskPagerAdapter;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.ui.activity.BaseActivity;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The BT task list: two pages (downloading, finished) fed by BtDataManager and kept current
 * through BtDownloadService's callback. A magnet link or .torrent URL is added with DialogMagnetUrl;
 * a row's menu (BottomMenuActivity, request 112) pauses/resumes, browses or deletes the task.
 */
public class BtDownloadActivity extends BaseActivity implements BtDownloadService.BtServiceCallBack {
    static final int REQUEST_MENU = 112;

    private BtDataManager btDataManager;
    private BtDownloadAdapter downloadingAdapter;
    private BtDownloadAdapter finishedAdapter;
    private ViewPager viewPager;
    private TextView tabDownloading;
    private TextView tabFinished;
    private BtDownloadService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof BtDownloadService.BtDownloadBinder) {
                service = ((BtDownloadService.BtDownloadBinder) binder).getService();
                service.setBtServiceCallBack(BtDownloadActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_download);
        btDataManager = BtDataManager.getInstance(this);

        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.bt_add_task).setOnClickListener(v -> {
            DialogMagnetUrl dialog = new DialogMagnetUrl(this);
            dialog.setDialogActionListener(dialogActionListener);
            dialog.showDialog();
        });
        tabDownloading = findViewById(R.id.bt_tab_downloading);
        tabFinished = findViewById(R.id.bt_tab_finished);
        viewPager = findViewById(R.id.bt_task_pager);

        LayoutInflater inflater = LayoutInflater.from(this);
        ListView downloadingList = (ListView) inflater.inflate(R.layout.bt_task_list_page, viewPager, false);
        ListView finishedList = (ListView) inflater.inflate(R.layout.bt_task_list_page, viewPager, false);
        downloadingAdapter = new BtDownloadAdapter(this, true);
        finishedAdapter = new BtDownloadAdapter(this, false);
        downloadingList.setAdapter(downloadingAdapter);
        finishedList.setAdapter(finishedAdapter);
        ArrayList<View> pages = new ArrayList<>();
        pages.add(downloadingList);
        pages.add(finishedList);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.bt_tab_downloading));
        titles.add(getString(R.string.bt_tab_finished));
        viewPager.setAdapter(new BtTaskPagerAdapter(pages, titles));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tabDownloading.setOnClickListener(v -> viewPager.setCurrentItem(0));
        tabFinished.setOnClickListener(v -> viewPager.setCurrentItem(1));
        selectTab(0);

        bindService(new Intent(this, BtDownloadService.class), connection, Context.BIND_AUTO_CREATE);
        refreshLists();
    }

    @Override
    protected void onDestroy() {
        if (service != null) {
            service.setBtServiceCallBack(null);
        }
        unbindService(connection);
        btDataManager.saveData();
        super.onDestroy();
    }

    private void selectTab(int position) {
        tabDownloading.setSelected(position == 0);
        tabFinished.setSelected(position == 1);
    }

    void refreshLists() {
        downloadingAdapter.setData(btDataManager.getDownloadingBtDataList());
        finishedAdapter.setData(btDataManager.getFinishedBtDataList());
        findViewById(R.id.bt_empty).setVisibility(btDataManager.getDownloadTaskCount() == 0 ? View.VISIBLE : View.GONE);
    }

    void sendCommand(String command, BtData data) {
        Intent intent = new Intent(this, BtDownloadService.class);
        intent.putExtra(BtDownloadService.data_key_command, command);
        intent.putExtra(BtDownloadService.data_key_bt_data, data);
        startService(intent);
    }

    private final DialogLibBase.DialogActionListener dialogActionListener = (dialogId, actionId, data) -> {
        if (dialogId == DialogLibBase.DIALOG_ID_MAGNET_URL && actionId == DialogLibBase.ACTION_ID_OK && data != null) {
            Object url = data.get(DialogMagnetUrl.DATA_KEY_MU_URL);
            if (url != null) {
                BtData btData = btDataManager.createData(url.toString().trim());
                btDataManager.saveData();
                sendCommand(BtDownloadService.command_create_task, btData);
                refreshLists();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != REQUEST_MENU || resultCode != RESULT_OK || intent == null) {
            return;
        }
        BtData data = (BtData) intent.getSerializableExtra(BottomMenuActivity.data_key);
        if (data == null) {
            return;
        }
        int index = intent.getIntExtra(BottomMenuActivity.clicked_menu_index, -1);
        if (index == 0) {
            // Pause a running task; resume (or redownload) any other.
            sendCommand(data.downloadStatus == BtTaskStatus.status_startted
                    ? BtDownloadService.command_pause_task : BtDownloadService.command_start_task, data);
        } else if (index == 1) {
            startActivity(new Intent(this, ActivityFileBrowser.class));
        } else if (index == 2) {
            sendCommand(BtDownloadService.command_delete_task, data);
        }
    }

    /* BtDownloadService callbacks (main thread) */

    @Override
    public void onTaskAdded(BtData btData) {
        refreshLists();
    }

    @Override
    public void onDownloadPaused(BtData btData) {
        BtData stored = btDataManager.getBtData(btData.sourceUrl);
        if (stored != null) {
            stored.downloadStatus = BtTaskStatus.status_paused;
        }
        btDataManager.saveData();
        refreshLists();
    }

    @Override
    public void onDownloadResumed(BtData btData) {
        refreshLists();
    }

    @Override
    public void onDownloadDeleted(BtData btData) {
        btDataManager.deleteData(btData);
        btDataManager.saveData();
        refreshLists();
    }

    @Override
    public void onDownloadPrepared(Torrent torrent) {
        refreshLists();
    }

    @Override
    public void onDownloadStarted(Torrent torrent) {
        btDataManager.saveData();
        refreshLists();
    }

    @Override
    public void onDownloadFinished(Torrent torrent) {
        btDataManager.saveData();
        refreshLists();
    }

    @Override
    public void onDownloadStopped() {
        refreshLists();
    }

    @Override
    public void onDownloadError(Torrent torrent, Exception e) {
        btDataManager.saveData();
        refreshLists();
    }

    @Override
    public void onDownloadProgress(Torrent torrent, StreamStatus streamStatus) {
        refreshLists();
    }

    @Override
    public void onSavedData(Torrent torrent, byte[] fastResumeData) {
        btDataManager.saveData();
    }
}
