package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil_release.R;

/**
 * Dialog-style activity that runs a media-library scan on a worker thread and shows its progress
 * from messages posted to this activity's handler. It always finishes with RESULT_OK. The extras
 * tell the caller whether the scan goes on in the background or has finished.
 */
public class ThumbCreateActivity extends BaseActivity {

    /**
     * Static, so it outlives this activity instance. While it is true, onStart re-enables the
     * cancel button instead of starting a second scan. It is reset when MSGID_FINISH is handled.
     */
    public static boolean isWorking = false;
    ImageView ivthumb = null;
    TextView info = null;
    SeekBar progressbar = null;
    TextView tvadd = null;
    TextView tvdel = null;
    Button btncancel = null;
    Button btnclose = null;
    ImageButton searchClose = null;
    LinearLayout bgLayout = null;

    /**
     * msg.what codes switched on in handler.
     */
    public static final int MSGID_CHANGE_THUMB = 1;
    public static final int MSGID_FINISH = 2;
    public static final int MSGID_CLEAR = 3;
    public static final int MSGID_SCAN_FINISH = 4;
    public static final int MSGID_CLOSE_TIME = 5;
    public static final int MSGID_CLOSE = 6;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnCancel) {
                Intent rIntent = new Intent();

                // Leaving here does not stop ScanMediaFileThread. The extra tells the caller that
                // the scan keeps running.
                rIntent.putExtra("scan_in_background", true);
                setResult(RESULT_OK, rIntent);
                finish();
            } else if (id == R.id.btnclose) {
                // Goes through the handler so a manual close ends the same way as the end of the
                // countdown.
                sendMsg(MSGID_CLOSE, 0);
            } else if (id == R.id.close_search) {
                // The cancel button is hidden only when MSGID_FINISH is handled. While it is
                // visible, the scan has not reported completion.
                if (btncancel.getVisibility() == View.VISIBLE) {// 扫描时
                    // 是否可以转入后台
                    Intent rIntent = new Intent();
                    rIntent.putExtra("scan_in_background", true);
                    setResult(RESULT_OK, rIntent);
                    finish();
                } else {
                    // 扫描完成
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    };

    String closeText = null;

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // CloseThread keeps posting after finish() has been called. Skipping messages while
            // finishing stops setResult and finish from running twice.
            if (!isFinishing()) {
                switch (msg.what) {
                    case MSGID_CLEAR:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case MSGID_FINISH: // 完成
                        // Is_Run is cleared below, so only the first MSGID_FINISH starts a
                        // countdown and updates the counts.
                        if (MediaLibrary.Is_Run) {
                            new CloseThread().start();
                            btnclose.setVisibility(View.VISIBLE);
                            btncancel.setVisibility(View.GONE);
                            // Here arg1 carries the added-file count and arg2 the deleted-file
                            // count.
                            tvadd.setText(
                                    getResources().getString(R.string.addfile_count)
                                            + msg.arg1);
                            tvdel.setText(
                                    getResources().getString(R.string.delfile_count)
                                            + msg.arg2);
                            progressbar.setProgress(progressbar.getMax());
                            MediaLibrary.Is_Run = false;
                            isWorking = false;
                        }
                        break;
                    case MSGID_CHANGE_THUMB:
                        // arg1 is the number of files found so far and arg2 the total. The
                        // progress bar uses them as progress and max, so 12 and 40 show 12 of 40.
                        MediaLibrary.MediaItem mfi = (MediaLibrary.MediaItem) msg.obj;
                        if (mfi != null) {
                            info.setText(mfi.fileName);
                            tvadd.setText(getResources().getString(
                                    R.string.findfiles_count)
                                    + msg.arg1);
                            tvdel.setText(getResources().getString(
                                            R.string.findfiles_totalcount)
                                            + msg.arg2);
                            ivthumb.setBackgroundResource(0);
                            progressbar.setMax(msg.arg2);
                            progressbar.setProgress(msg.arg1);
                            btncancel.setText(getResources().getString(
                                    R.string.scan_in_bg));
                        }
                        break;
                    case MSGID_SCAN_FINISH:
                        btncancel.setEnabled(true);
                        break;
                    case MSGID_CLOSE_TIME:
                        // The original label is captured once, so each tick replaces the suffix
                        // instead of stacking it. A label "X" becomes "X(2)" and then "X(1)", not
                        // "X(2)(1)".
                        if (closeText == null) {
                            closeText = btnclose.getText().toString();
                        }
                        Object obj = msg.obj;
                        // Only an Integer payload changes the label. Anything else leaves it as it
                        // is.
                        if (obj != null && obj instanceof Integer) {
                            btnclose.setText(closeText + "("
                                    + Integer.parseInt(obj.toString()) + ")");
                        }
                        break;
                    case MSGID_CLOSE:
                        Intent intent = new Intent();
                        intent.putExtra("is_scan_finish", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        break;
                }

            }
        }

        ;
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The handler is published only between onStart and onStop, so messages reach this
        // activity only while it is started.
        MediaLibrary.createThumbHandler = handler;
        if (isWorking) {
            btncancel.setEnabled(true);
        } else {
            isWorking = true;
            MediaLibrary.Is_Run = true;
            new ScanMediaFileThread().start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MediaLibrary.createThumbHandler = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        ViewGroup.LayoutParams lp = getWindow().getAttributes();
        // The dialog width is 80% of the display in landscape and 90% in portrait. A 1280 px
        // display gives 1024 px in landscape. Other orientations keep the default width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (display.getWidth() * 0.8);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (display.getWidth() * 0.9);
        }

        ivthumb = (ImageView) findViewById(R.id.ivthumb);
        info = (TextView) findViewById(R.id.tvinfo);
        progressbar = (SeekBar) findViewById(R.id.SeekBar01);
        tvadd = (TextView) findViewById(R.id.tvadd);
        tvdel = (TextView) findViewById(R.id.tvdelete);
        btnclose = (Button) findViewById(R.id.btnclose);
        btncancel = (Button) findViewById(R.id.btnCancel);
        // 搜索关闭按钮
        searchClose = (ImageButton) findViewById(R.id.close_search);
        searchClose.setOnClickListener(mOnClickListener);
        // Start with only the cancel button, disabled until MSGID_SCAN_FINISH arrives or onStart
        // finds a scan already running.
        btnclose.setVisibility(View.GONE);
        btncancel.setVisibility(View.VISIBLE);
        btncancel.setEnabled(false);
        btnclose.setOnClickListener(mOnClickListener);
        btncancel.setOnClickListener(mOnClickListener);
        bgLayout = (LinearLayout) findViewById(R.id.refrush_dialog_bg);

        bgLayout.setBackgroundColor(getResources().getColor(
                R.color.white));


    }

    /**
     * Runs the scan steps in the order written. mediaPath is assigned before findAllMediaFile
     * runs, and mediaHashMap is read last.
     */
    private class ScanMediaFileThread extends Thread {
        public ScanMediaFileThread() {
        }

        @Override
        public void run() {
            MediaLibrary.readTypeChecked(ThumbCreateActivity.this);
            MediaLibrary.mediaPath = MediaLibrary
                    .readFilePathList(ThumbCreateActivity.this);
            MediaLibrary.findAllMediaFile(ThumbCreateActivity.this);
            MediaLibrary.seliMediaList(ThumbCreateActivity.this);
            MediaLibrary.mediaHashMap = MediaLibrary
                    .readMediaMapInfo(ThumbCreateActivity.this);
        }
    }

    /**
     * i = 2 and 1 post MSGID_CLOSE_TIME with the count. i = 0 and -1 both post MSGID_CLOSE one
     * second apart, and the second one is dropped by the isFinishing check.
     */
    class CloseThread extends Thread {
        @Override
        public void run() {
            // 倒计时 2、1 后关闭
            for (int i = 2; i >= -1; i--) {
                if (i > 0) {
                    sendMsg(MSGID_CLOSE_TIME, i);
                } else {
                    sendMsg(MSGID_CLOSE, i);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * obj is boxed, so an int argument arrives as an Integer. That is the type MSGID_CLOSE_TIME
     * checks for.
     */
    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Applies the same 80%/90% width rule when the activity handles the configuration change
        // itself. Here the attributes are written back with setAttributes.
        super.onConfigurationChanged(newConfig);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (display.getWidth() * 0.8);
            getWindow().setAttributes(lp);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (display.getWidth() * 0.9);
            getWindow().setAttributes(lp);
        }
    }
}
