package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataAttri;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.AttriAdapter;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * Properties dialog for one file: name, size, path, thumbnail and a list of its streams. The play
 * button opens ActivityPlayerNormal; a cancel reports action 1113 with code 2.
 */
public class DialogAttri extends DialogLibBase implements View.OnClickListener {

    TextView dialog_attri_file_name;
    TextView dialog_attri_file_size;
    TextView dialog_attri_file_path;
    TextView dialog_attri_ok;

    LinearLayout dialogLayout;
    DataVideo dataVideo;

    public DialogAttri(Context context, DataVideo dataVideo) {
        this.context = context;
        this.dataVideo = dataVideo;
        // The stream list is built once here, from dataVideo as it is at construction; showDialog
        // only hands this list to the adapter.
        initStreams();
    }

    MyListView dialog_attri_stream_list;

    ArrayList<DataAttri> attriArrayList = new ArrayList<>();
    AttriAdapter attriAdapter;

    /**
     * Entry order is fixed: one video entry (type 1) unless the file is music, then every audio
     * track (type 2), then subtitles (type 3).
     */
    void initStreams() {
        if (!LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)) {
            DataAttri videoStream = new DataAttri();
            videoStream.type = 1;
            videoStream.codecName = dataVideo.getCodecName();
            videoStream.bitrate = dataVideo.maxBitrate;
            videoStream.resolution = dataVideo.resolution;
            attriArrayList.add(videoStream);
        }

        // Both lists are dereferenced directly, so they must be non-null, though they may be
        // empty.
        if (dataVideo.audioInfoList.size() > 0) {
            for (MediaLibrary.MediaItem.AudioInfo audioInfo : dataVideo.audioInfoList) {
                DataAttri audioStream = new DataAttri();
                audioStream.type = 2;
                audioStream.codecName = audioInfo.aCodec;
                audioStream.sampleRate = audioInfo.sampleRate;
                audioStream.channels = audioInfo.soundTrack;
                audioStream.title = audioInfo.title;
                audioStream.language = audioInfo.lanuage;
                attriArrayList.add(audioStream);
            }
        }
        if (dataVideo.subtitleList.size() > 0) {
            for (MediaLibrary.MediaItem.Subtitle subtitle : dataVideo.subtitleList) {
                // Only the leading run of inner subtitles is listed; the first non-inner entry
                // ends the loop.
                if (!subtitle.isInnerSubtitle) {
                    break;
                }
                DataAttri subtitleStream = new DataAttri();
                subtitleStream.type = 3;
                subtitleStream.codecName = subtitle.sCodec;
                subtitleStream.title = subtitle.name;
                subtitleStream.language = subtitle.lanuage;
                attriArrayList.add(subtitleStream);
            }
        }
    }

    ScrollView dialog_attri_scrollview;
    ImageView dialog_attri_thumbnail;
    ImageView dialog_attri_play;
    int thumbnail_width;
    int thumbnail_height;
    /**
     * Only this overload updates the thumbnail, rounding its corners by 5 dp; the other callbacks
     * are ignored.
     */
    ScreenShotLib.ScreenShotListener screenShotListener = new ScreenShotLib.ScreenShotListener() {
        @Override
        public void onFinished(int reqType, ScreenShotBean info, Bitmap bitmap) {
            Bitmap bm = Global.getRoundedCornerBitmap(bitmap, GlobalUtils.dip2px(context, 5));
            dialog_attri_thumbnail.setImageBitmap(bm);
            dialog_attri_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void onFinished(int reqType, int duration, Bitmap bitmap, ImageView iv) {

        }

        @Override
        public void onFinished(int reqType, String filepath, Bitmap bitmap) {

        }

        @Override
        public void onFinished(int reqType, int duration, Bitmap bitmap) {

        }
    };

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_attribute, null);
        dialog_attri_scrollview = (ScrollView) dialogLayout.findViewById(R.id.dialog_attri_scrollview);
        dialog_attri_thumbnail = (ImageView) dialogLayout.findViewById(R.id.dialog_attri_thumbnail);
        dialog_attri_play = (ImageView) dialogLayout.findViewById(R.id.dialog_attri_play);
        dialog_attri_file_name = (TextView) dialogLayout.findViewById(R.id.dialog_attri_file_name);
        dialog_attri_file_size = (TextView) dialogLayout.findViewById(R.id.dialog_attri_file_size);
        dialog_attri_file_path = (TextView) dialogLayout.findViewById(R.id.dialog_attri_file_path);
        dialog_attri_ok = (TextView) dialogLayout.findViewById(R.id.dialog_attri_ok);
        dialog_attri_stream_list = (MyListView) dialogLayout.findViewById(R.id.dialog_attri_stream_list);

        dialog_attri_stream_list.setDivider(null);
        dialog_attri_stream_list.setClickable(false);
        dialog_attri_stream_list.setFocusable(false);
        dialog_attri_ok.setOnClickListener(this);
        dialog_attri_play.setOnClickListener(this);

        dialog_attri_stream_list.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            }
        });

        GlobalUtils.dynamicAddImageViewToActivity(context, dialogLayout.findViewById(R.id.dialog_attri_title), "textColor", R.color.main_color);
        GlobalUtils.dynamicAddImageViewToActivity(context, dialog_attri_play, "background", R.drawable.play_btn_play);
        GlobalUtils.dynamicAddImageViewToActivity(context, dialog_attri_ok, "textColor", R.color.main_color);

        dialog_attri_file_name.setText(dataVideo.fileName);
        dialog_attri_file_size.setText(GlobalUtils.formatFileSize(dataVideo.fileSize));
        dialog_attri_file_path.setText(dataVideo.filefullpath);

        attriAdapter = new AttriAdapter(context);
        dialog_attri_stream_list.setAdapter(attriAdapter);
        attriAdapter.setData(attriArrayList);

        if (LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)) {
            dialog_attri_thumbnail.setImageResource(R.drawable.set_icon_music);
            dialog_attri_thumbnail.setImageBitmap(null);
            if (LocalDataManager.getInstance(context).getSetting().isCreate_thumbnail()) {
                Bitmap roundedCornerBitmap = Global.getRoundedCornerScaledBitmap(dataVideo.filefullpath, thumbnail_width, thumbnail_height);
                if (roundedCornerBitmap == null) {
                    dialog_attri_thumbnail.setImageResource(R.drawable.set_icon_music);
                    dialog_attri_thumbnail.setImageBitmap(null);
                } else {
                    dialog_attri_thumbnail.setImageResource(0);
                    dialog_attri_thumbnail.setImageBitmap(roundedCornerBitmap);
                }
            }
        } else {
            // The frame is taken at one tenth of videoFullTime. The cast applies before the
            // division, so 600000 gives 60000. The same value is passed at the execute call, so
            // the cache key and the capture agree.
            String screenShotPath = Global.getScreenShotPathOf(dataVideo.filefullpath, (int) dataVideo.videoFullTime / 10);
            if (LocalDataManager.getInstance(context).getSetting().isCreate_thumbnail()) {
                // Reuse a rounded bitmap already cached for this path. Otherwise show the
                // placeholder until the screenshot task calls back.
                Bitmap bitmap = Global.roundedCornerimagesMap.get(screenShotPath);
                if (bitmap == null) {
                    dialog_attri_thumbnail.setImageResource(R.drawable.set_icon_video);
                    ScreenShotLib screenShotLib = new ScreenShotLib(context, dataVideo.filefullpath, (int) dataVideo.videoFullTime, thumbnail_width, thumbnail_height, 1, 0);
                    screenShotLib.setScreenShotListener(screenShotListener);
                    // THREAD_POOL_EXECUTOR lets the capture run alongside other AsyncTasks instead
                    // of queueing behind them on the serial default.
                    screenShotLib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (int) dataVideo.videoFullTime / 10);
                } else {
                    dialog_attri_thumbnail.setImageResource(0);
                    dialog_attri_thumbnail.setImageBitmap(bitmap);
                }
            } else {
                dialog_attri_thumbnail.setImageResource(R.drawable.set_icon_video);
                dialog_attri_thumbnail.setImageBitmap(null);
            }
        }
        // Start at the top, since a long stream list can make the content scroll.
        dialog_attri_scrollview.scrollTo(0, 0);
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(1113, 2, null);
            }
        }
    };

    @Override
    public void showDialog() {
        // Thumbnail is 23/28 of the dialog height at 16:9. A 1080 screen gives 840, then 690 wide
        // and 388 high after integer division. It is set before initViews, which takes it.
        int dialogHeight = GlobalUtils.screenHeight * 28 / 36;
        thumbnail_width = dialogHeight * 23 / 28;
        thumbnail_height = thumbnail_width * 9 / 16;
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);

        if (GlobalUtils.screenSize >= 7) {
            setDialogSize(dialogHeight * 2 / 3, GlobalUtils.screenWidth * 35 / 64);
        } else {
            setDialogSize(dialogHeight, GlobalUtils.screenWidth * 44 / 64);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Starts playback by path while the dialog stays open.
        if (v == dialog_attri_play) {
            Intent intent = new Intent(context, ActivityPlayerNormal.class);
            intent.putExtra("KEY_VIDEO_PATH", dataVideo.filefullpath);
            context.startActivity(intent);
        } else if (v == dialog_attri_ok) {
            cancelDialog();
        }
    }

    public void onConfigurationChanged(int newConfig) {

    }
}
