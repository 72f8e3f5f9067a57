package com.talrolio.android.nil.sec.BtDownload;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.activity.BottomMenuActivity;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.ui.view.MySeekBar;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.io.File;

/**
 * Each row and its buttons carry their BtData as view tag so one shared click listener can serve
 * every row.
 */
public class BtDownloadAdapter extends MoboBaseAdapter<BtData> {
    boolean isDownloadingList = false;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BtData data = (BtData) v.getTag();
            if (data != null) {
                // mContext must be a BtDownloadActivity or the cast below fails; the result comes
                // back to its onActivityResult with request code 112.
                if (v.getId() == R.id.bt_menu) {
                    //底部操作菜单
                    Intent intent = new Intent(mContext, BottomMenuActivity.class);
                    intent.putExtra("data_key", data);
                    ((BtDownloadActivity) mContext).startActivityForResult(intent, BtDownloadActivity.REQUEST_MENU);
                } else if (v.getId() == R.id.bt_play) {
                    //开始播放
                    if (getVideoPath(data.savePath) != null && (!(data.progress < 1.00f))  //下载进度不低于1%
                            && data.finishedSize >= 10 * 1024 * 1024 //已下载大于10M
                            ) {
                        //播放
                        Intent intent = new Intent(mContext, ActivityPlayerNormal.class);
                        // Reached only with a media file under savePath, progress of at least 1
                        // percent and at least 10 * 1024 * 1024 = 10,485,760 bytes downloaded;
                        // otherwise the toast below.
                        intent.putExtra("KEY_VIDEO_PATH", getVideoPath(data.savePath));
                        mContext.startActivity(intent);
                    } else {
                        //Toast告诉用户需要大于10M
                        Toast.makeText(mContext, mContext.getString(R.string.bt_play_too_small), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    public BtDownloadAdapter(Context context, boolean isDownloadingList) {
        super(context);
        this.isDownloadingList = isDownloadingList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_bt_task, null);

        BtData data = dataList.get(position);

        ImageView bt_menu = (ImageView) convertView.findViewById(R.id.bt_menu);
        TextView bt_download_status = (TextView) convertView.findViewById(R.id.bt_download_status);
        TextView bt_download_name = (TextView) convertView.findViewById(R.id.bt_download_name);
        TextView bt_download_size = (TextView) convertView.findViewById(R.id.bt_download_size);
        TextView bt_download_speed = (TextView) convertView.findViewById(R.id.bt_download_speed);
        ImageView bt_play = (ImageView) convertView.findViewById(R.id.bt_play);
        MySeekBar bt_download_progress = (MySeekBar) convertView.findViewById(R.id.bt_download_progress);
        bt_download_progress.setPadding(0, 0, 0, 0);
        convertView.setTag(data);

        bt_menu.requestFocus();
        bt_menu.setTag(data);
        bt_menu.setOnClickListener(onClickListener);

        // fileName stays null until the stream has started.
        bt_download_name.setText(data.fileName == null ? mContext.getString(R.string.bt_download_unknown) : data.fileName);

        // Statuses not matched here, not_initial and finished, keep the layout's default speed and
        // status text; finished hides them below.
        if (data.downloadStatus == BtTaskStatus.status_startted) {
            bt_download_speed.setText(data.speed + "/s");
            bt_download_status.setText(mContext.getString(R.string.bt_download_status_downloading));
            bt_download_speed.setTextColor(mContext.getResources().getColor(R.color.main_color));
            bt_download_status.setTextColor(mContext.getResources().getColor(R.color.main_color));
        } else if (data.downloadStatus == BtTaskStatus.status_paused) {
            bt_download_speed.setText("0b/s");
            bt_download_status.setText(mContext.getString(R.string.bt_download_status_paused));
            bt_download_speed.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
            bt_download_status.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
        } else if (data.downloadStatus == BtTaskStatus.status_added
                || data.downloadStatus == BtTaskStatus.status_parsing) {
            bt_download_speed.setText("0b/s");
            bt_download_status.setText(mContext.getString(R.string.bt_download_status_parsing));
            // While parsing, the name slot shows the parsing text in place of fileName.
            bt_download_name.setText(mContext.getString(R.string.bt_download_status_parsing));

            bt_download_speed.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
            bt_download_status.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
        } else if (data.downloadStatus == BtTaskStatus.status_failed
                || data.downloadStatus == BtTaskStatus.status_stoppped) {
            bt_download_speed.setText("0b/s");
            bt_download_status.setText(mContext.getString(R.string.bt_download_status_stoppped));

            bt_download_speed.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
            bt_download_status.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
        } else if (data.downloadStatus == BtTaskStatus.status_parse_failed) {
            bt_download_speed.setText("0b/s");
            bt_download_status.setText(mContext.getString(R.string.bt_download_parsed_failed));

            bt_download_speed.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
            bt_download_status.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
        }

        // Finished rows show only the total size; others show finished / total and the percent
        // bar.
        if (data.downloadStatus == BtTaskStatus.status_finished) {
            bt_download_speed.setVisibility(View.GONE);
            bt_download_status.setVisibility(View.GONE);
            bt_download_size.setText(data.fileSizeText);
            bt_download_progress.setVisibility(View.GONE);
        } else {
            bt_download_size.setText(data.finishedSizeText + " / " + data.fileSizeText);
            // Max 100 matches progress, which the service stores as a percent; the cast drops the
            // fraction, e.g. 42.9 shows as 42.
            bt_download_progress.setMax(100);
            bt_download_progress.setProgress((int) data.progress);
        }

        bt_play.setTag(data);
        bt_play.setOnClickListener(onClickListener);

        return convertView;
    }

    /**
     * Returns the first file in savePath that LocalDecodeModelLib accepts as media, or null;
     * listFiles order is not defined, so with several media files any one may be picked.
     */
    public String getVideoPath(String savePath) {
        if (savePath != null) {
            File tmp = new File(savePath);
            if (tmp != null && tmp.isDirectory()) {
                File[] childArray = tmp.listFiles();
                for (File t : childArray) {
                    if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(t.getAbsolutePath())) {
                        return t.getAbsolutePath();
                    }
                }
            }
        }
        return null;
    }

}
