package com.talrolio.android.nil.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.adapter.LocalVideoListAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * Lists videos from the last-played path list. The menu button clears the whole history, and a
 * long press removes one entry after confirmation.
 */
public class LocalHistoryActivity extends BaseActivity {
    ListView history_list;
    LocalVideoListAdapter localVideoListAdapter = null;
    ArrayList<DataVideo> dataVideoArrayList;
    int longClickPosition = -1;

    TextView history_non;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_history);
        history_list = (ListView) findViewById(R.id.history_list);
        history_list.setDividerHeight(0);
        history_list.setCacheColorHint(0);
        localVideoListAdapter = new LocalVideoListAdapter(this);
        history_list.setAdapter(localVideoListAdapter);

        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        history_non = (TextView) findViewById(R.id.history_non);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.streaming_history));
        findViewById(R.id.search).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.menu)).setImageResource(R.drawable.operate_bottom_btn_delete);
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clears the whole play history
                LocalDataManager.getInstance(LocalHistoryActivity.this).getDataGlobalSetting().getLastPlayedVideoPathList().clear();
                // The adapter gets a fresh empty list and the placeholder is shown directly, since
                // initData is not rerun here.
                localVideoListAdapter.setData(new ArrayList<DataVideo>());
                history_non.setVisibility(View.VISIBLE);
            }
        });

        history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LocalHistoryActivity.this, ActivityPlayerNormal.class);
                // The tapped index and the whole list are passed so the player starts at that
                // entry. Request code 1 makes onActivityResult reload the history.
                intent.putExtra("KEY_VIDEO_LIST_INDEX", position);
                intent.putExtra("KEY_VIDEO_ARRAYLIST", dataVideoArrayList);
                startActivityForResult(intent, 1);
            }
        });

        history_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field because the dialog's OK callback runs later, outside this
                // method.
                longClickPosition = position;
                AlertDialog.Builder builder = new AlertDialog.Builder(LocalHistoryActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(getString(R.string.local_history_delete_dialog_msg));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes by index from the path list, so the adapter position is taken as
                        // the path-list index. initData then rebuilds the list.
                        LocalDataManager.getInstance(LocalHistoryActivity.this).getDataGlobalSetting().getLastPlayedVideoPathList().remove(longClickPosition);
                        initData();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
                return true;
            }
        });

        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1 is the request code used when launching the player. The result code is ignored and the
        // list reloads either way.
        if (requestCode == 1) {
            initData();
        }
    }

    void initData() {
        ArrayList<String> videoPathList = LocalDataManager.getInstance(LocalHistoryActivity.this).getDataGlobalSetting().getLastPlayedVideoPathList();
        dataVideoArrayList = LocalDataManager.getInstance(LocalHistoryActivity.this).getDataVideoListOf(this, videoPathList);
        localVideoListAdapter.setData(dataVideoArrayList);
        // The empty-history text is shown when nothing is left. This method does not hide it.
        if (dataVideoArrayList.size() == 0) {
            history_non.setVisibility(View.VISIBLE);
        }
    }
}
