package com.talrolio.android.nil.sec.BtDownload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.bt.BTManager;
import com.talrolio.moboplayer_release.R;
import com.github.zallenix.torrentstream.StreamStatus;
import com.github.zallenix.torrentstream.Torrent;
import com.github.zallenix.torrentstream.listeners.TorrentListener;
import com.github.zallenix.torrentstream.utils.FileUtils;

import java.io.File;

/**
 * Runs BT commands sent as intents and mirrors TorrentListener events into the BtData entries held
 * by BtDataManager, then passes them to one callback.
 */
public class BtDownloadService extends Service implements TorrentListener {
    public static final String data_key_bt_data = "data_key_bt_data";
    public static final String data_key_command = "data_key_command";
    public static final String command_start_task = "command_start_task";  //暂停或者停止后的开始
    public static final String command_create_task = "command_create_task";  //创建磁力任务
    public static final String command_stop_task = "command_stop_task";    //完全停止
    public static final String command_pause_task = "command_pause_task";  //暂停
    public static final String command_pause_all_task = "command_pause_all_task"; //关闭所有的下载
    public static final String command_delete_task = "command_delete_task";  //删除下载
    BtDataManager btDataManager = null;
    BtServiceCallBack btServiceCallBack;
    public String savedPath = null;
    BTManager btManager;

    /**
     * Stays true until the connectivity receiver first runs.
     */
    public boolean isWifiEnabled = true;

    BroadcastReceiver networkChangedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Only Wi-Fi counts; with mobile data alone isWifiEnabled is false and create and
            // start commands are refused.
            isWifiEnabled = networkInfo.isConnected();
            if (!networkInfo.isConnected()) {
                // The pause goes through startService so it runs through onStartCommand like any
                // other command.
                Intent pauseAllIntent = new Intent(BtDownloadService.this, BtDownloadService.class);
                pauseAllIntent.putExtra(data_key_command, command_pause_all_task);
                startService(pauseAllIntent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        //TODO:检测WIFI是否打开
        savedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();  //默认的存储路径
        // Fallback for when the public Downloads path comes back empty.
        if (savedPath == null || "".equals(savedPath)) {
            savedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download";
        }
        btManager = BTManager.getInstance(this);
        btManager.setTorrentListener(this);

        btDataManager = BtDataManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Must be paired with the unregister in onDestroy, or the receiver outlives the service.
        registerReceiver(networkChangedBroadcast, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all return this same service.
        return new BtDownloadBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkChangedBroadcast);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY below lets the system restart the service with a null intent, hence this
        // check.
        if (intent != null) {
            String command = intent.getStringExtra(data_key_command);
            BtData data = (BtData) intent.getSerializableExtra(data_key_bt_data);
            // Every command needs a BtData extra except pause_all; intents without one are
            // ignored.
            if (command != null && (data != null || command.equals(command_pause_all_task))) {
                switch (command) {  //开始下载任务
                    case command_create_task:   //创建下载任务
                        if (!isWifiEnabled) {
                            Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            //如果下载任务以存在，则什么都不做
                            if (btManager.isDownloadTaskCreated(data.sourceUrl)) {
                                break;
                            }

                            //还原底层的 finishedSize，（Android 阻塞导致的内容不同步）
                            data = btDataManager.getBtData(data.sourceUrl);
                            // data now points at the manager's list entry, not the object read
                            // from the intent, so this status and the finishedSize passed below
                            // land on the stored task.
                            data.downloadStatus = BtTaskStatus.status_added;

                            if (btDataManager.checkIsMagnet(data)) {
                                if (btServiceCallBack != null) {
                                    btServiceCallBack.onTaskAdded(data);
                                }
                            }

                            //创建下载任务
                            btManager.createDownloadTask(data.sourceUrl, savedPath, data.finishedSize);

                            // This break, like the one in the no-wifi branch, ends the case;
                            // without it create_task would fall through into start_task.
                            break;
                        }
                    case command_start_task:
                        if (!isWifiEnabled) {
                            Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            if (btManager.isDownloadTaskCreated(data.sourceUrl)) {
                                //直接切换状态(放到Native代码中实现)   TODO--->
                                if (btManager.getRunningCount() >= 5) {
                                    // At most 5 tasks may run at once; a further start only shows
                                    // this toast and the task is left as it is.
                                    Toast.makeText(this, getString(R.string.bt_task_reached_limit), Toast.LENGTH_SHORT).show();
                                } else {
                                    btManager.resumeDownloadTask(data.sourceUrl);
                                    if (btServiceCallBack != null) {
                                        btServiceCallBack.onDownloadResumed(data);
                                    }
                                }
                            } else {//如果没有创建过则创建再开始，防止因为未初始化错误
                                //创建下载任务
                                if (!btManager.isDownloadTaskCreated(data.sourceUrl)) {
                                    //还原底层的 finishedSize，（Android 阻塞导致的内容不同步）
                                    data = btDataManager.getBtData(data.sourceUrl);
                                    // As in create_task, data is swapped for the manager's list
                                    // entry before the status is set and finishedSize is handed to
                                    // createDownloadTask.
                                    data.downloadStatus = BtTaskStatus.status_added;

                                    if (btDataManager.checkIsMagnet(data)) {
                                        if (btServiceCallBack != null) {
                                            btServiceCallBack.onTaskAdded(data);
                                        }
                                    }
                                    btManager.createDownloadTask(data.sourceUrl, savedPath, data.finishedSize);
                                }
                            }
                            break;
                        }
                    case command_pause_task://暂停下载
                        btManager.pauseDownloadTask(data.sourceUrl);
                        if (btServiceCallBack != null) {
                            btServiceCallBack.onDownloadPaused(data);
                        }
                        break;
                    case command_pause_all_task://关闭所有下载
                        btManager.pauseAll();
                        break;
                    case command_stop_task: //停止下载
                        btManager.stopDownloadTask(data.sourceUrl);
                        break;
                    case command_delete_task://删除下载任务
                        // If the manager does not delete the task, the whole savePath tree is
                        // removed here when deleteWithFile is set.
                        if (!btManager.deleteDownloadTask(data.sourceUrl, data.deleteWithFile)) {
                            if (data.deleteWithFile && data.savePath != null) {
                                File t = new File(data.savePath);
                                if (t != null) {
                                    FileUtils.recursiveDelete(t);
                                }
                            }
                        }
                        if (btServiceCallBack != null) {
                            btServiceCallBack.onDownloadDeleted(data);
                        }
                        break;
                }
            }
        }

        return START_STICKY;
    }

    /*****
     * TorrentListener
     *****/
    @Override
    public void onStreamPrepared(Torrent torrent) {
        Log.e("", "BtDownloadService--->onStreamPrepared-->" + torrent.getSourceUrl());
        // The download begins as soon as the torrent is prepared; the callback only reports it.
        torrent.startDownload();

        //更新数据  //TODO
        if (btServiceCallBack != null) {
            btServiceCallBack.onDownloadPrepared(torrent);
        }
    }

    @Override
    public void onStreamStarted(Torrent torrent) {
        Log.e("", "BtDownloadService--->onStreamStarted-->" + torrent.getSourceUrl());

        BtData data = btDataManager.getBtData(torrent);
        if (data != null) {
            // Filling savePath and fileName makes hasPrepared() true, so a reload no longer marks
            // this entry as parse failed; id is the sourceUrl's hash.
            data.downloadInfoSavePath = torrent.getSaveLocation().getAbsolutePath() + File.separator + "download_resume_info.mobo.data";
            data.savePath = torrent.getSaveLocation().getAbsolutePath();
            data.fileName = torrent.getSaveLocation().getName();
            data.id = torrent.getSourceUrl().hashCode();
            data.downloadStatus = BtTaskStatus.status_startted;
        }

        if (btServiceCallBack != null) {
            btServiceCallBack.onDownloadStarted(torrent);
        }
    }

    @Override
    public void onStreamError(Torrent torrent, Exception e) {
        if (torrent != null) {//特殊url处理
            Log.e("", "BtDownloadService--->onStreamError-->" + torrent.getSourceUrl());
            BtData data = btDataManager.getBtData(torrent);
            if (data != null) {
                data.downloadStatus = BtTaskStatus.status_failed;
            }
        } else {
            //torrent 为空，即最近创建的数据为Null和torrent无关，最近一条Null数据无效
            BtData btData = btDataManager.getRecentNullData();
            btDataManager.deleteData(btData);
        }
        if (btServiceCallBack != null) {
            btServiceCallBack.onDownloadError(torrent, e);
        }
    }

    @Override
    public void onStreamReady(Torrent torrent) {
        //检测下载完成  //已下载大小大于0，且等于总大小
        BtData data = btDataManager.getBtData(torrent);
        if (data == null) {
            return;
        }
        long finishedSize = btManager.getDownloadedSize(data.sourceUrl);
        long fileSize = btManager.getTotalSize(data.sourceUrl);
        // Requires finishedSize above 0, so a total of 0 with nothing downloaded is not taken as
        // finished.
        if (data != null && finishedSize > 0 && finishedSize == fileSize) {
            data.downloadStatus = BtTaskStatus.status_finished;
        }

    }

    @Override
    public void onDownloadFinished(Torrent torrent) {
        //Bt文件下载完成
    }

    @Override
    public void onStreamStopped() {
        //底层下载任务全部暂停或者停止的回调，没有带参
        if (btServiceCallBack != null) {
            btServiceCallBack.onDownloadStopped();
        }
    }

    @Override
    public void onStreamPaused(Torrent torrent) {
        //底层下载任务被暂停
        //通过torrent反查btData，btData的下载状态
        BtData data = btDataManager.getBtData(torrent);
        if (data != null) {
            // Status is set before the callback, so the listener already sees paused.
            data.downloadStatus = BtTaskStatus.status_paused;
            if (btServiceCallBack != null) {
                btServiceCallBack.onDownloadPaused(data);
            }
        }
    }

    @Override
    public void onStreamProgress(Torrent torrent, StreamStatus status) {
        Log.e("", "BtDownloadService--->onStreamProgress-->" + torrent.getSourceUrl());
        //status 不包括文件大小，文件名，下载百分比
        //需要用torrent获取
        BtData data = btDataManager.getBtData(torrent);
        if (data != null) {
            data.speed = GlobalUtils.formatFileSize((long) status.downloadSpeed);
            if (torrent.getTotalSize() != 0) {
                // Percent from 0 to 100, matching the adapter's bar max; e.g. 512 MB of 2048 MB
                // gives 25. When the total is 0 this is skipped and the last value stays.
                data.progress = torrent.getFinishedSize() * 100 / torrent.getTotalSize();
            }
            data.fileSize = btManager.getTotalSize(data.sourceUrl);
            data.finishedSize = btManager.getDownloadedSize(data.sourceUrl);

            // Keeps the size text from showing more downloaded than total, e.g. 120 MB / 100 MB
            // becomes 120 MB / 120 MB.
            if (data.fileSize < data.finishedSize) {
                data.fileSize = data.finishedSize;
            }
            data.finishedSizeText = GlobalUtils.formatFileSize(data.finishedSize);
            data.fileSizeText = GlobalUtils.formatFileSize(data.fileSize);
            Log.e("", "BtDownloadService--->onStreamProgress-->" + data.progress);
        }
        if (btServiceCallBack != null) {
            btServiceCallBack.onDownloadProgress(torrent, status);
        }
    }

    @Override
    public void onSavedData(Torrent torrent, byte[] fastResumeData) {
        if (btServiceCallBack != null) {
            btServiceCallBack.onSavedData(torrent, fastResumeData);
        }
    }

    /*****
     * Binder AND CallBack
     *****/
    public class BtDownloadBinder extends Binder {
        public BtDownloadService getService() {
            return BtDownloadService.this;
        }
    }

    /**
     * Only one callback is held; a new one replaces the old, and every call site checks for null.
     */
    public void setBtServiceCallBack(BtServiceCallBack btServiceCallBack) {
        this.btServiceCallBack = btServiceCallBack;
    }

    public interface BtServiceCallBack {
        //Task状态改变
        public void onTaskAdded(BtData btData);

        //暂停
        public void onDownloadPaused(BtData btData);

        //恢复
        public void onDownloadResumed(BtData btData);

        //删除
        public void onDownloadDeleted(BtData btData);

        //磁力下载准备完成
        public void onDownloadPrepared(Torrent torrent);

        //下载开始
        public void onDownloadStarted(Torrent torrent);

        //下载完成
        public void onDownloadFinished(Torrent torrent);

        //下载停止
        public void onDownloadStopped();

        //下载错误
        public void onDownloadError(Torrent torrent, Exception e);

        //下载进度更新
        public void onDownloadProgress(Torrent torrent, StreamStatus streamStatus);

        public void onSavedData(Torrent torrent, byte[] fastResumeData);
    }
}
