package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

/**
 * 测试视频的适配器
 */
public class TestLocalVideoAdapter extends MoboBaseAdapter<DataVideo> {
    public TestLocalVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataVideo dataVideo = dataList.get(position);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.adp_test_list, null);
        TextView name = (TextView) linearLayout.findViewById(R.id.list_video_name);
        TextView info = (TextView) linearLayout.findViewById(R.id.list_video_info);
        name.setText(dataVideo.fileName);
        // Music rows show only the size. Others show resolution, audio track count, subtitle count
        // and size in bytes.
        if(LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)){
            info.setText(dataVideo.fileSize+"byte");
        }else {
            String text=dataVideo.resolution+"---音轨："+dataVideo.audioInfoList.size()+"---字幕："+dataVideo.subtitleList.size()+"---"+dataVideo.fileSize+"byte";
            info.setText(text);
        }
        linearLayout.setTag(dataVideo);
        return linearLayout;
    }
}
