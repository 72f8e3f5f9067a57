package com.talrolio.android.nil.sec.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.android.nil.sec.ui.adapter.TestLocalVideoAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class TestMainActivity extends AppCompatActivity {
    ListView listView;
    LocalVideoScanLib mLocalVideoScanLib = null;
    MoboVideoView mMoboVideoView = null;
    TestLocalVideoAdapter testLocalVideoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.initSize(this);
        MediaLibrary.init(this);
        GlobalUtils.initVariables(this);
        mLocalVideoScanLib = new LocalVideoScanLib(this, mHandler, LocalVideoScanLib.scan_type_quick);
        mMoboVideoView = new MoboVideoView(this, null);
        mMoboVideoView.loadNativeLibs();
        setContentView(R.layout.test_main_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        listView = (ListView) findViewById(R.id.list_view);
        testLocalVideoAdapter = new TestLocalVideoAdapter(this);
        listView.setAdapter(testLocalVideoAdapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        // If folders are already known, the scan is skipped and the list is filled by posting 1113
        // directly.
        if (LocalDataManager.getInstance(this).getFolderList().size() > 0) {
            mHandler.sendEmptyMessage(LocalVideoScanLib.msg_scan_finished);
        } else {
            mLocalVideoScanLib.setMoboVideoView(mMoboVideoView);
            mLocalVideoScanLib.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Manager state is saved here, so anything scanned in this session is kept only if the
        // activity is destroyed normally.
        LocalDataManager.getInstance(this).saveAndExit(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.streaming) {
            Intent intent = new Intent(this, ActivityStreaming.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.file_browser) {
            Intent intent = new Intent(this, ActivityFileBrowser.class);
            // Code 111 ties this call to onActivityResult, which rescans only when the browser
            // reports INTENT_KEY_DATA_CHANGED as true.
            startActivityForResult(intent, 111);
        } else if (item.getItemId() == R.id.main_frame) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (111 == requestCode && data != null) {
            boolean b = data.getBooleanExtra("INTENT_KEY_DATA_CHANGED", false);
            if (b) {
                mLocalVideoScanLib.setMoboVideoView(mMoboVideoView);
                mLocalVideoScanLib.start();
            }
            return;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1113 is handled. It adds every folder's video list to the adapter in
            // folder order.
            if (msg.what == LocalVideoScanLib.msg_scan_finished) {
                Toast.makeText(TestMainActivity.this, "扫描完成", Toast.LENGTH_LONG).show();
                java.util.List<DataFolder> folderArrayList = LocalDataManager.getInstance(TestMainActivity.this).getFolderList();
                for (DataFolder dataFolder : folderArrayList) {
                    testLocalVideoAdapter.addData(dataFolder.getVideoList());
                }
            }
        }
    };


    void playVideo(ArrayList<DataVideo> arrayList, int index) {
        Intent intent = new Intent(this, ActivityPlayerNormal.class);
        // The list is passed as a Serializable extra, so every DataVideo in it must be
        // serializable.
        intent.putExtra("KEY_VIDEO_ARRAYLIST", arrayList);
        intent.putExtra("KEY_VIDEO_LIST_INDEX", index);
        startActivity(intent);
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DataVideo dataVideo = (DataVideo) view.getTag();
            ArrayList<DataVideo> videoPaths = new ArrayList<>();
            // The folder key is the path up to the last slash, for example "/sdcard/Movies/a.mp4"
            // gives "/sdcard/Movies".
            videoPaths.addAll(LocalDataManager.getInstance(TestMainActivity.this).getDataFolder(dataVideo.filefullpath.substring(0, dataVideo.filefullpath.lastIndexOf("/"))).getVideoList());
            // The index stays 0 if no entry matches by toString. With several matches, the last
            // one wins.
            int i = 0;
            for (DataVideo s : videoPaths) {
                if (s.toString().equals(dataVideo.toString())) {
                    i = videoPaths.indexOf(s);
                }
            }
            playVideo(videoPaths, i);

        }
    };
}
