package com.talrolio.android.nil.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrolio.android.nil.MainActivity;
import com.talrolio.android.recommend.lib.DataSaveLib;

import java.util.ArrayList;

public class BootReceiver extends BroadcastReceiver {
    public static final String action_boot_start = "action_boot_start";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Relaunches playback after boot only if the saved "boot_play_list" holds at least one
        // entry.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            DataSaveLib dataSaveLib = new DataSaveLib(context, "", "boot_play_list");
            ArrayList<String> selectList = (ArrayList<String>) dataSaveLib.getData();
            if (selectList != null && selectList.size() > 0) {
                Intent i = new Intent(context, MainActivity.class);
                // Required because a receiver context has no task to start the activity in.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                // The data URI is this marker string, which flags a boot launch to MainActivity.
                i.setData(Uri.parse(action_boot_start));
                i.putExtra("boot_list", selectList);

                context.startActivity(i);
            }

        }
    }


}
