package com.jalrevik.dlna;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.jalrevik.dlna.sdk.Dlna;
import com.jalrevik.dlna.sdk.MediaInfo;
import com.jalrevik.dlna.sdk.ServiceManager;
import com.jalrevik.dlna.sdk.dmc.DeviceManager;
import com.jalrevik.dlna.sdk.dmc.DmrDevice;

import java.io.File;
import java.util.logging.Logger;

public class MainActivity2 extends Activity {

    private static final Logger log = Logger.getLogger(MainActivity2.class.getName());

    Handler handler;
    private Button btn;
    private ListView list;
    private ArrayAdapter<DmrDevice> deviceListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Dlna.init(this, new Dlna.OnDlnaStateChangeListener() {
            @Override
            public void onStateChange(ServiceManager.ServiceState state) {
            }
        });
        Dlna.start(ServiceManager.SERVICE_DMC | ServiceManager.SERVICE_DMS);
        handler = new Handler();
        btn = (Button) findViewById(R.id.btn);
        list = (ListView) findViewById(R.id.list);
        deviceListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(deviceListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DmrDevice item = deviceListAdapter.getItem(position);
                File file = new File("/storage/emulated/0/Movies/1920x1080-AVC1-23.98- _AC3-6- .mkv");
                MediaInfo mediaInfo = new MediaInfo(file.getAbsolutePath(), "", file.length(), MediaInfo.MediaMIMEType.AUDIO);
                item.push(mediaInfo);
            }
        });
        final DeviceManager dm = DeviceManager.getInstance();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.clearDevices();
                dm.searchDevices(new DeviceManager.OnSearchDeviceCallback() {
                    @Override
                    public void onDeviceAdd(final DmrDevice device) {
                        log.info("onDeviceAdd " + device.getName());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceListAdapter.add(device);
                                deviceListAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onDeviceDown(final DmrDevice device) {
                        log.info("onDeviceRemove " + device.getName());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceListAdapter.remove(device);
                                deviceListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
