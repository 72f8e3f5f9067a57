package com.talrolio.android.nil.sec.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.talrolio.android.nil.sec.data.DataStreamingHistory;
import com.talrolio.android.nil.sec.ui.adapter.StreamingHistoryAdapter;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.DialogNetworkTip;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.ui.activity.BaseAppCompatActivity;
import com.talrolio.android.nil.ui.view.CleanableEditText;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityStreaming extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Toolbar toolbar;

    ClipboardManager myClipboard;

    CleanableEditText streaming_input;
    Button streaming_play;
    TextView streaming_history_clear;
    ListView streaming_history_list;
    ArrayList<DataStreamingHistory> dataList = null;
    DataSaveLib dataSaveLib = null;
    StreamingHistoryAdapter streamingHistoryAdapter;

    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streaming);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.list_meun_btn_back);
        toolbar.setTitle(getString(R.string.streaming_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // initData must run before initViews, because initViews hands dataList to the adapter and
        // would otherwise pass null.
        initData();
        initViews();

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this);
        // This listener is set after initViews, because streaming_history_clear is only assigned
        // there.
        streaming_history_clear.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //文件历史记录删除
        if (resultCode == 0 && data != null) {
            String url = data.getDataString();
            if (url != null) {
                DataStreamingHistory streamingHistory = null;
                // The loop does not stop at the first hit, so with duplicate URLs only the last
                // matching entry is removed per result.
                for (DataStreamingHistory dataStreamingHistory : dataList) {
                    if (dataStreamingHistory.getUrl().equals(url)) {
                        streamingHistory = dataStreamingHistory;
                    }
                }
                if (streamingHistory != null) {
                    dataList.remove(streamingHistory);
                    streamingHistoryAdapter.setData(dataList);
                    saveData();
                }

            }
        }
    }


    void initData() {
        dataSaveLib = new DataSaveLib(this, "data", "streaming_history_list");
        dataList = (ArrayList<DataStreamingHistory>) dataSaveLib.getData();
        // With nothing stored, the list starts empty so later add, remove and clear calls never
        // meet null.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
    }

    void saveData() {
        dataSaveLib.saveData(dataList);
    }

    void initViews() {

        streaming_input = (CleanableEditText) findViewById(R.id.streaming_input);
        streaming_play = (Button) findViewById(R.id.streaming_play);
        streaming_history_clear = (TextView) findViewById(R.id.streaming_history_clear);
        streaming_history_list = (ListView) findViewById(R.id.streaming_history_list);
        streamingHistoryAdapter = new StreamingHistoryAdapter(this);
        streaming_history_list.setAdapter(streamingHistoryAdapter);

        streamingHistoryAdapter.setData(dataList);
        streaming_history_list.setOnItemClickListener(this);
        streaming_history_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataList directly, so the adapter rows must keep the same
                // order as dataList. This removal is saved straight away.
                dataList.remove(position);
                streamingHistoryAdapter.setData(dataList);
                saveData();
                // Returning true consumes the long press, so onItemClick does not also fire for
                // it.
                return true;
            }
        });
        streaming_history_list.setDivider(null);
        streaming_play.setOnClickListener(this);
    }


    /**
     * Returns the first clip item's text only when it starts with http, rtsp, mms or rtmp.
     * Otherwise it returns null, including when anything throws.
     */
    String getClipContent() {
        try {
            ClipData clipData = myClipboard.getPrimaryClip();
            if (clipData != null) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    if (item.getText() != null) {
                        String url = item.getText().toString();
                        if (url != null && (url.startsWith("http://") || url.startsWith("rtsp://") || url.startsWith("mms://") || url.startsWith("rtmp://"))) {
                            return url;
                        }
                    }

                }

            }
        } catch (Exception e) {
        }
        return null;
    }


    @Override
    public void onClick(View v) {

        if (v == streaming_history_clear) {
            // Clearing saves straight away, so the emptied history also replaces the stored one.
            dataList.clear();
            Log.d("[streaming]", dataList.toString());
            saveData();
            streamingHistoryAdapter.setData(dataList);
            return;
        }
        if (streaming_play == v) {
            Log.d("[streaming]", "play");
            // The URL is kept in a field because checkNetwork and the dialog listener read it
            // later, not as a parameter.
            url = streaming_input.getText().toString();
            if (!checkUrlValid(url)) {
                Toast.makeText(this, getString(R.string.streaming_invalid_url), Toast.LENGTH_LONG).show();
                return;
            } else {
                checkNetwork();
                // The entry is added and saved even when checkNetwork only shows a toast or a
                // dialog. Repeated plays append duplicate entries.
                DataStreamingHistory streamingHistory = new DataStreamingHistory();
                streamingHistory.setUrl(url);
                dataList.add(streamingHistory);
                streamingHistoryAdapter.setData(dataList);
                saveData();

            }

            return;
        }
        // Any other view, which is the toolbar navigation icon, closes the activity.
        finish();
    }

    boolean checkUrlValid(String url) {
        // Null and empty input are rejected before the decode checks. Otherwise either check alone
        // is enough to accept the URL.
        if (url == null || "".equals(url)) {
            return false;
        }
        if (!(LocalDecodeModelLib.getInstance(this).checkIsMedia(url) || LocalDecodeModelLib.getInstance(this).checkIsOnlineVideo(url))) {
            return false;
        }
        return true;
    }

    void playVideo(String url) {
        if (!checkUrlValid(url)) {
            Toast.makeText(this, getString(R.string.streaming_invalid_url), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, ActivityPlayerNormal.class);
            intent.putExtra("KEY_VIDEO_PATH", url);
            // The result comes back to onActivityResult, which ignores this 111 and looks only at
            // resultCode and the data string.
            startActivityForResult(intent, 111);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // Rows without a tag are ignored. The tag is expected to be the row's
        // DataStreamingHistory.
        if (tag != null) {
            DataStreamingHistory streamingHistory = (DataStreamingHistory) tag;
            url = streamingHistory.getUrl();
            checkNetwork();
        }
    }

    void checkNetwork() {
        // With no network, only a short toast is shown. If a network is enabled but is neither
        // Wi-Fi nor mobile, nothing happens at all.
        if (!GlobalNetUtils.isNetworkEnable(this)) {
            Toast.makeText(this, getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            return;
        }
        if (GlobalNetUtils.isWifiEnable(this)) {
            playVideo(url);
        } else if (GlobalNetUtils.isMobileEnable(this)) {
            // on mobile data, ask before playing
            DialogNetworkTip dialogNetworkTip = new DialogNetworkTip(this);
            dialogNetworkTip.setDialogActionListener(dialogActionListener);
            dialogNetworkTip.showDialog();
        }
    }

    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogId, int which, HashMap<String, Object> data) {
            // Playback starts only on action 1144 with which 1. It plays whatever url holds at
            // that moment, not the value from when the dialog opened.
            if (dialogId == DialogLibBase.DIALOG_ID_NETWORK_TIP && which == DialogLibBase.ACTION_ID_OK) {
                playVideo(url);
            }

        }
    };
}
