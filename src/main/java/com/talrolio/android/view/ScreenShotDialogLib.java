package com.talrolio.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.entrance.MarqueeText;
import com.talrolio.android.nil.lib.MMCQ;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLoadThreadLib;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScreenShotDialogLib {
    /**
     * The number of colours requested from MMCQ. Only the first result is used.
     */
    static int DOMINANT_COLOR_COUNT = 10;
    static int DELAY_TIME = 1000;
    FrameLayout shot_layout;
    Context mContext;
    int imageWidth, imageHeight;
    int layoutWidth, layoutHeight;

    Animation hideAnimation, showAnimation;
    ImageView shot_imageView;
    FrameLayout shot_image_layout;
    FrameLayout screen_operate_layout;
    LinearLayout screen_shot_comment_layout;
    ImageView screen_shot_comment_up, screen_shot_comment_down;
    TextView screen_shot_comment_up_count, screen_shot_comment_down_count;
    LinearLayout screen_shot_operate_layout;
    Bitmap mBitmap = null;
    Bitmap mExchangeBitmap = null;
    String savedPath, videoName = null;
    public boolean isCanClick = true;
    public boolean isCancelSend = false;
    public boolean isShare = false;
    public boolean isSave = false;
    public boolean isStartShowExchange = false;
    public boolean isExchange = false;
    ScreenShotLoadThreadLib mScreenShotLoadThreadLib = null;
    Button screen_shot_share, screen_shot_save;
    LinearLayout screen_shot_save_layout;
    TextView screen_shot_save_path;

    GestureDetector mGestureDetector;
    boolean isHideAnimationEnd = false;
    boolean hasSupported = false, hasOpposeed = false;
    RelativeLayout exchange_loading; // 图片交换时的ProgressBar
    MarqueeText exchange_image_name;// 被交换图片的title
    FrameLayout shot_tip;// 截屏提示信息
    ImageView shot_save_tip_image;// 截屏提示信息图片
    ScreenShotBean mScreenShotData = null;
    ScreenShotBean mExChangeScreenShotData = null;

    SharedPreferences sp = null;
    SharedPreferences.Editor edit = null;
    boolean is_show_shot_save_tip = false;
    boolean is_show_shot_longpress_tip = false;
    boolean is_show_shot_change_tip = false;
    boolean hasBitmapComputed = false;

    /**
     * Fields are filled only when both the bitmap and the data are non-null. Otherwise mBitmap,
     * mScreenShotData and mGestureDetector stay null, and showDialog or a touch will then fail on
     * them. A zero imageW or imageH makes the integer division throw ArithmeticException.
     */
    public ScreenShotDialogLib(Context mContext, Bitmap mBitmap, ScreenShotBean mScreenShotData, String videoName) {
        this.mContext = mContext;
        if (mBitmap != null && mScreenShotData != null) {
            this.mBitmap = mBitmap;
            MainColorThread mMainColorThread = new MainColorThread();
            mMainColorThread.start();
            this.mScreenShotData = mScreenShotData;
            this.savedPath = mScreenShotData.savePath;
            this.videoName = videoName;
            imageWidth = Global.dialogWidth;
            // Integer scaling keeps the aspect ratio. For example, with dialogWidth 600 and a
            // 1080x1920 shot, the height is 600*1920/1080 = 1066. With screenHeight 1280 the cap
            // is 960, so the height becomes 960 and the width 960*1080/1920 = 540.
            imageHeight = imageWidth * mScreenShotData.imageH / mScreenShotData.imageW;
            if (imageHeight > Global.screenHeight * 3 / 4) {
                imageHeight = Global.screenHeight * 3 / 4;
                imageWidth = imageHeight * mScreenShotData.imageW / mScreenShotData.imageH;
            }
            // 加上了上下左右各6dp的padding宽度和高度
            layoutWidth = imageWidth + Global.dip2px(mContext, 6) * 2;
            layoutHeight = imageHeight + Global.dip2px(mContext, 6) * 2;
            mGestureDetector = new GestureDetector(mContext, new MyGestureListener());
        }
    }

    /**
     * Each call resets the flags so that a re-shown dialog starts on the original image with no
     * exchange state.
     */
    public void showDialog() {
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        edit = sp.edit();
        is_show_shot_save_tip = sp.getBoolean("show_shot_save_tip", true);
        is_show_shot_longpress_tip = sp.getBoolean("show_shot_longpress_tip", true);
        is_show_shot_change_tip = sp.getBoolean("show_shot_change_tip", true);
        this.isCanClick = true;
        this.isSave = false;
        this.isExchange = false;
        this.isShare = false;
        this.isStartShowExchange = false;
        this.mExchangeBitmap = null;
        dialog = new Dialog(mContext, R.style.NoShadowDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout mLinearLayout = (LinearLayout) inflater.inflate(R.layout.dialog_screen_shot, null);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        exchange_loading = (RelativeLayout) mLinearLayout.findViewById(R.id.exchange_loading);
        exchange_loading.setVisibility(View.GONE);

        exchange_image_name = (MarqueeText) mLinearLayout.findViewById(R.id.exchange_image_name);
        exchange_image_name.setVisibility(View.GONE);

        shot_layout = (FrameLayout) mLinearLayout.findViewById(R.id.shot_layout);
        shot_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preferences are re-read on every tap because the handler commits tip flags
                // as false while the dialog is open.
                is_show_shot_longpress_tip = sp.getBoolean("show_shot_longpress_tip", true);
                is_show_shot_change_tip = sp.getBoolean("show_shot_change_tip", true);

                // A tap on the blank area closes the dialog, except while an exchanged image is
                // shown and its change tip has not yet been dismissed.
                if (!isExchange) {// 空白区域主动截
                    dismiss();
                } else {// 空白区域被动截
                    if (!is_show_shot_change_tip) {
                        dismiss();
                    }
                }
            }
        });// 用以点击消失dialog

        shot_image_layout = (FrameLayout) mLinearLayout.findViewById(R.id.shot_image_layout);
        shot_imageView = (ImageView) mLinearLayout.findViewById(R.id.screen_shot_image);
        hideAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.screen_shot_anim_out);
        showAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.screen_shot_anim_in);
        showAnimation.setAnimationListener(mAnmShowListener);
        hideAnimation.setAnimationListener(mAnmHideListener);
        // A recycled bitmap cannot be drawn, so null is set instead.
        shot_imageView.setImageBitmap(mBitmap != null && !mBitmap.isRecycled() ? mBitmap : null);
        shot_imageView.setOnTouchListener(mOnTouchListener);

        screen_operate_layout = (FrameLayout) mLinearLayout.findViewById(R.id.screen_operate_layout);
        screen_operate_layout.setVisibility(View.GONE);
        screen_operate_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screen_operate_layout.setVisibility(View.GONE);
                screen_shot_save_layout.setVisibility(View.GONE);
            }
        });

        screen_shot_comment_layout = (LinearLayout) mLinearLayout.findViewById(R.id.screen_shot_comment_layout);
        screen_shot_comment_up = (ImageView) mLinearLayout.findViewById(R.id.screen_shot_comment_up);
        screen_shot_comment_down = (ImageView) mLinearLayout.findViewById(R.id.screen_shot_comment_down);
        screen_shot_comment_up_count = (TextView) mLinearLayout.findViewById(R.id.screen_shot_comment_up_count);
        screen_shot_comment_down_count = (TextView) mLinearLayout.findViewById(R.id.screen_shot_comment_down_count);
        screen_shot_comment_up.setOnClickListener(mOnClickListener);
        screen_shot_comment_down.setOnClickListener(mOnClickListener);

        screen_shot_operate_layout = (LinearLayout) mLinearLayout.findViewById(R.id.screen_shot_operate_layout);
        screen_shot_share = (Button) mLinearLayout.findViewById(R.id.screen_shot_share);
        screen_shot_save = (Button) mLinearLayout.findViewById(R.id.screen_shot_save);
        screen_shot_share.setOnClickListener(mOnClickListener);
        screen_shot_save.setOnClickListener(mOnClickListener);

        screen_shot_save_layout = (LinearLayout) mLinearLayout.findViewById(R.id.screen_shot_save_layout);
        screen_shot_save_layout.setVisibility(View.GONE);
        screen_shot_save_path = (TextView) mLinearLayout.findViewById(R.id.screen_shot_save_path);

        shot_tip = (FrameLayout) mLinearLayout.findViewById(R.id.shot_tip);
        shot_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show_shot_save_tip = sp.getBoolean("show_shot_save_tip", true);
                is_show_shot_longpress_tip = sp.getBoolean("show_shot_longpress_tip", true);
                is_show_shot_change_tip = sp.getBoolean("show_shot_change_tip", true);

                // Tips close in a fixed priority: save, then long-press, then change. Each one
                // closes only while shot_tip is visible.
                if (is_show_shot_save_tip && shot_tip != null && shot_tip.getVisibility() == View.VISIBLE) {
                    Message hide_message = new Message();
                    hide_message.what = 3;
                    mHandler.sendMessage(hide_message);
                } else if (is_show_shot_longpress_tip && shot_tip != null && shot_tip.getVisibility() == View.VISIBLE) {
                    Message hide_message = new Message();
                    hide_message.what = 4;
                    mHandler.sendMessage(hide_message);
                } else if (is_show_shot_change_tip && shot_tip != null && shot_tip.getVisibility() == View.VISIBLE) {
                    Message hide_message = new Message();
                    hide_message.what = 5;
                    mHandler.sendMessage(hide_message);
                    // Closing the change tip also opens the share and save panel, unless an
                    // animation is running.
                    if (isCanClick) {
                        screen_operate_layout.setVisibility(View.VISIBLE);
                        changeOperateLayout();
                    }
                }
            }
        });// 截屏提示信息

        shot_save_tip_image = (ImageView) mLinearLayout.findViewById(R.id.shot_save_tip_image);

        // The first-time save tip uses a Chinese or English image, chosen by whether the language
        // code contains "zh". It hides itself after 10 seconds, and the dialog stays uncancellable
        // until it does.
        if (is_show_shot_save_tip && shot_tip != null && shot_tip.getVisibility() == View.GONE) {
            if (Locale.getDefault().getLanguage().contains("zh")) {
                shot_save_tip_image.setBackgroundResource(R.drawable.screen_shot_save_tip);
            } else {
                shot_save_tip_image.setBackgroundResource(R.drawable.screen_shot_save_tip_en);
            }
            shot_tip.setVisibility(View.VISIBLE);
            new HideScreenShotTipThread().start();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else if (is_show_shot_longpress_tip) {
            if (shot_tip != null && shot_tip.getVisibility() == View.GONE) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            } else {
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
            }
        } else {// 其他
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
        dialog.setContentView(mLinearLayout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Unless share or save set isSave, dismissing deletes both the original and the
                // exchanged screenshot files from disk. Only non-empty paths that exist are
                // touched.
                if (!isSave) {

                    if (mExChangeScreenShotData != null && mExChangeScreenShotData.savePath != null && !mExChangeScreenShotData.savePath.equals("")) {
                        File f = new File(mExChangeScreenShotData.savePath);
                        if (f.exists()) {
                            f.delete();
                            f = null;
                        }
                    }
                    if (savedPath != null && !savedPath.equals("")) {
                        File f = new File(savedPath);
                        if (f.exists()) {
                            f.delete();
                            f = null;
                        }
                    }
                }
                // Bitmaps are released after the file cleanup, and the listener is notified last.
                releaseBitmap();// 及时释放图片资源
                if (mScreenShotDialogListener != null) {
                    mScreenShotDialogListener.onDismiss();
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is handled only on ACTION_DOWN. A visible tip is closed first and the key
                // is consumed. Only when no tip is visible does Back dismiss the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    is_show_shot_save_tip = sp.getBoolean("show_shot_save_tip", true);
                    is_show_shot_longpress_tip = sp.getBoolean("show_shot_longpress_tip", true);
                    is_show_shot_change_tip = sp.getBoolean("show_shot_change_tip", true);

                    if (is_show_shot_save_tip && shot_tip != null && shot_tip.getVisibility() == View.VISIBLE) {
                        Message hide_message = new Message();
                        hide_message.what = 3;
                        mHandler.sendMessage(hide_message);
                        return true;
                    } else if (is_show_shot_longpress_tip && shot_tip != null && shot_tip.getVisibility() == View.VISIBLE) {
                        Message hide_message = new Message();
                        hide_message.what = 4;
                        mHandler.sendMessage(hide_message);
                        return true;
                    } else if (is_show_shot_change_tip && shot_tip != null && shot_tip.getVisibility() == View.VISIBLE) {
                        Message hide_message = new Message();
                        hide_message.what = 5;
                        mHandler.sendMessage(hide_message);
                        return true;
                    } else {
                        dismiss();
                    }
                }
                return false;
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wParams = window.getAttributes();
        // The window fills the real screen so that taps around the image reach shot_layout.
        wParams.width = Global.realScreenWidth;
        wParams.height = Global.realScreenHeight;
        window.setAttributes(wParams);
        initSize(isExchange);
        dialog.show();
    }

    private String buildTransaction(final String type) {
        // The result is the type followed by the current time in milliseconds, or the time alone
        // when the type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Valid only after showDialog, because dialog is null until then.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    Dialog dialog = null;

    public boolean isShow() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * This re-applies the full-screen window size and the image layout using the values Global
     * holds at call time. newConfig is not read.
     */
    public void onConfigurationChanged(int newConfig) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wParams = window.getAttributes();
            wParams.width = Global.realScreenWidth;
            wParams.height = Global.realScreenHeight;
            window.setAttributes(wParams);
            initSize(isExchange);
        }
    }

    /**
     * This recomputes the image size from the current Global values. The height cap here is half
     * the real screen height, not the three quarters used in the constructor. For example, with
     * dialogWidth 600 and a 1920x1080 shot, the height is 600*1080/1920 = 337, which is under a
     * cap of 360 on a 720-pixel-high screen, so the width stays 600.
     */
    void initSize(boolean isExchange) {
        imageWidth = Global.dialogWidth;
        // UNSPECIFIED specs measure each row at its natural width, so a row wider than the image
        // can wrap its content instead of being squeezed to the image width.
        int mWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int mHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (isExchange) {
            imageHeight = imageWidth * mExChangeScreenShotData.imageH / mExChangeScreenShotData.imageW;
            if (imageHeight > Global.realScreenHeight / 2) {
                imageHeight = Global.realScreenHeight / 2;
                imageWidth = imageHeight * mExChangeScreenShotData.imageW / mExChangeScreenShotData.imageH;
            }
            // 加上了上下左右各6dp的padding宽度和高度
            layoutHeight = imageHeight + Global.dip2px(mContext, 6) * 2;
            screen_shot_comment_layout.measure(mWidthSpec, mHeightSpec);
            screen_shot_operate_layout.measure(mWidthSpec, mHeightSpec);

            LinearLayout.LayoutParams mLayoutParams;
            // layoutWidth is recomputed only when the image is at least as wide as the row.
            // Otherwise it keeps its previous value.
            if (imageWidth < screen_shot_comment_layout.getMeasuredWidth()) {
                mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, layoutHeight);
            } else {
                layoutWidth = imageWidth + Global.dip2px(mContext, 6) * 2;
                mLayoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
            }
            // The row parameters are applied only while the vote row is visible, so
            // changeOperateLayout must set visibility before calling this.
            if (screen_shot_comment_layout.getVisibility() == View.VISIBLE) {
                screen_shot_comment_layout.setLayoutParams(mLayoutParams);
                if (imageWidth < screen_shot_operate_layout.getMeasuredWidth()) {
                    screen_shot_operate_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    screen_shot_operate_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        } else {
            imageHeight = imageWidth * mScreenShotData.imageH / mScreenShotData.imageW;
            if (imageHeight > Global.realScreenHeight / 2) {
                imageHeight = Global.realScreenHeight / 2;
                imageWidth = imageHeight * mScreenShotData.imageW / mScreenShotData.imageH;
            }
            // 加上了上下左右各6dp的padding宽度和高度
            layoutHeight = imageHeight + Global.dip2px(mContext, 6) * 2;
            screen_shot_operate_layout.measure(mWidthSpec, mHeightSpec);

            LinearLayout.LayoutParams mLayoutParams;
            if (imageWidth < screen_shot_operate_layout.getMeasuredWidth()) {
                mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, layoutHeight);
            } else {
                layoutWidth = imageWidth + Global.dip2px(mContext, 6) * 2;
                mLayoutParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
            }
            if (screen_shot_operate_layout.getVisibility() == View.VISIBLE) {
                screen_shot_operate_layout.setLayoutParams(mLayoutParams);
            }
        }
        shot_imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
    }

    ScreenShotDialogListener mScreenShotDialogListener = null;

    public interface ScreenShotDialogListener {
        public void onDismiss();

        public void onShare(String shareImagePath, Bitmap mShareBitmap);
    }

    /**
     * The original bitmap is recycled only after MainColorThread has finished with it, because
     * that thread reads it in the background. Until then it is left to the garbage collector. The
     * exchange bitmap has no such wait and is recycled whenever it is still live.
     */
    public void releaseBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled() && hasBitmapComputed) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mExchangeBitmap != null && !mExchangeBitmap.isRecycled()) {
            mExchangeBitmap.recycle();
            mExchangeBitmap = null;
        }
    }

    public void setScreenShotDialogListener(ScreenShotDialogListener mScreenShotDialogListener) {
        this.mScreenShotDialogListener = mScreenShotDialogListener;
    }

    /**
     * When the hide animation ends, the exchanged image is shown once (message 1), provided it has
     * loaded and sending was not cancelled. Otherwise the loading spinner is shown (message 2).
     */
    Animation.AnimationListener mAnmHideListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            isCanClick = true;
            isHideAnimationEnd = true;
            if (!isCancelSend && mExchangeBitmap != null && !isStartShowExchange) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
                // This flag stops a later hide animation from showing the exchanged image a second
                // time.
                isStartShowExchange = true;
            } else {
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Taps are ignored while an animation runs. onAnimationEnd turns them back on.
            isCanClick = false;
            isHideAnimationEnd = false;
        }

    };
    Animation.AnimationListener mAnmShowListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            isCanClick = true;
            // Exchange mode, which drives sizing, sharing, saving and tip handling, starts only
            // after the show animation has finished.
            isExchange = true;
            // The file name is shown only for Chinese locales, with the last extension stripped.
            // For example, "clip.01.jpg" becomes "clip.01".
            if (Locale.getDefault().getLanguage().contains("zh") && mExChangeScreenShotData.file_name != null && !mExChangeScreenShotData.file_name.equals("")) {
                String file_name = mExChangeScreenShotData.file_name;
                if (file_name != null && file_name.contains(".")) {
                    file_name = file_name.substring(0, file_name.lastIndexOf("."));
                }
                exchange_image_name.setText(file_name);
                exchange_image_name.setVisibility(View.VISIBLE);
            }
            // The change tip is shown the first time an exchanged image appears. It hides itself
            // after 10 seconds, and the dialog cannot be cancelled while it is up.
            if (is_show_shot_change_tip && shot_tip != null && shot_tip.getVisibility() == View.GONE) {
                if (Locale.getDefault().getLanguage().contains("zh")) {
                    shot_save_tip_image.setBackgroundResource(R.drawable.screen_shot_change_tip);
                } else {
                    shot_save_tip_image.setBackgroundResource(R.drawable.screen_shot_change_tip_en);
                }
                shot_tip.setVisibility(View.VISIBLE);
                new HideScreenShotChangeTipThread().start();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            isCanClick = false;
        }

    };
    /**
     * This handler runs on the Looper of the thread that builds this object, so the object must be
     * created on the UI thread. The background tip threads send messages here because only this
     * thread may touch views. Cases 3 to 5 hide a tip and commit its preference key as false, so
     * it never shows again.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    exchange_loading.setVisibility(View.GONE);
                    shot_image_layout.setVisibility(View.VISIBLE);
                    // Resize for the exchanged image before starting the show animation and
                    // setting the bitmap.
                    initSize(true);
                    shot_image_layout.startAnimation(showAnimation);
                    shot_imageView.setImageBitmap(mExchangeBitmap != null && !mExchangeBitmap.isRecycled() ? mExchangeBitmap : null);
                    break;
                case 2:
                    exchange_loading.setVisibility(View.VISIBLE);
                    shot_image_layout.setVisibility(View.GONE);
                    break;
                case 3:
                    shot_tip.setVisibility(View.GONE);
                    // commit writes synchronously, so the sp.getBoolean calls in the listeners
                    // immediately see the tip as dismissed.
                    edit.putBoolean("show_shot_save_tip", false);
                    edit.commit();

                    // Re-read because only the save tip key changed above. The long-press tip then
                    // follows the save tip.
                    is_show_shot_longpress_tip = sp.getBoolean("show_shot_longpress_tip", true);
                    if (is_show_shot_longpress_tip && shot_tip != null && shot_tip.getVisibility() == View.GONE) {
                        new HideScreenShotLongpressTipThread().start();
                        if (dialog != null) {
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                        }
                        shot_tip.performClick();
                    } else {
                        if (dialog != null) {
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                        }
                    }
                    break;
                case 4:
                    shot_tip.setVisibility(View.GONE);
                    edit.putBoolean("show_shot_longpress_tip", false);
                    edit.commit();
                    if (dialog != null) {
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                    }
                    break;
                case 5:
                    shot_tip.setVisibility(View.GONE);
                    edit.putBoolean("show_shot_change_tip", false);
                    edit.commit();
                    if (dialog != null) {
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The mask strips the pointer index bits, so multi-touch UP events compare equal to
            // ACTION_UP.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // 如果手指抬起的时候还没有动画结束的话，就停止动画
            if (action == MotionEvent.ACTION_UP && isCancelSend) {
                shot_image_layout.clearAnimation();
            }
            mGestureDetector.onTouchEvent(event);
            // Returning true claims every touch, so the gesture detector receives the whole
            // sequence, including the DOWN it needs to detect taps.
            return true;
        }

    };

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // 单击的时候弹出分享框
            if (isCanClick) {
                screen_operate_layout.setVisibility(View.VISIBLE);
                changeOperateLayout();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Marking the shot as saved keeps dismiss from deleting the file being shared.
            // shareImagePath and shareBitmap pick the exchanged image while it is shown; they feed
            // the listener, or the system share dialog when there is none.
            if (v.getId() == R.id.screen_shot_share) {
                isSave = true;
                isShare = true;
                String shareImagePath = savedPath;
                Bitmap shareBitmap = mBitmap;
                if (isExchange) {
                    shareImagePath = mExChangeScreenShotData.savePath;
                    shareBitmap = mExchangeBitmap;
                }
                if (mScreenShotDialogListener != null) {
                    mScreenShotDialogListener.onShare(shareImagePath, shareBitmap);
                } else {
                    // 系统分享
                    new SystemShareDialogLib((Activity) mContext, shareImagePath, shareImagePath.substring(shareImagePath.lastIndexOf("/") + 1), "image/*").showDialog(null);
                }
                dialog.dismiss();
            } else if (v.getId() == R.id.screen_shot_save) {
                // The exchanged image stays open and shows its folder. For example,
                // "dir/sub/a.png" is shown as "dir/sub". The original image shows its full path in
                // a toast and closes the dialog.
                isSave = true;

                screen_shot_save_layout.setVisibility(View.VISIBLE);

                if (isExchange) {
                    String save_path = mExChangeScreenShotData.savePath;
                    if (save_path != null && save_path.contains("/")) {
                        save_path = save_path.substring(0, save_path.lastIndexOf("/"));
                    }
                    screen_shot_save_path.setText(save_path);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.save_path_tip) + ":" + savedPath, Toast.LENGTH_LONG).show();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        }

    };

    /**
     * This finds DOMINANT_COLOR_COUNT dominant colours with MMCQ and stores the first one's RGB in
     * mScreenShotData. An IOException leaves the stored colour unchanged.
     */
    class MainColorThread extends Thread {
        @Override
        public void run() {
            List<int[]> mMMCQ = null;
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mMMCQ = new ArrayList<int[]>();
                try {
                    mMMCQ = MMCQ.compute(mBitmap, DOMINANT_COLOR_COUNT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (mMMCQ != null && mMMCQ.size() > 0 && mScreenShotData != null) {
                    int[] color = mMMCQ.get(0);
                    mScreenShotData.red = color[0];
                    mScreenShotData.green = color[1];
                    mScreenShotData.blue = color[2];
                }

            }

            // This is set even when the bitmap was null or recycled, or when MMCQ threw, so
            // releaseBitmap is never blocked forever by a failed computation.
            hasBitmapComputed = true;
        }
    }

    /**
     * After 10 seconds this closes the save tip through the handler, but only if it is still
     * visible. The check reads view state off the UI thread.
     */
    public class HideScreenShotTipThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(10000);
                if (null != shot_tip && shot_tip.getVisibility() == View.VISIBLE) {
                    Message hide_message = new Message();
                    hide_message.what = 3;
                    mHandler.sendMessage(hide_message);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * After 10 seconds this closes the long-press tip through the handler if it is still visible.
     */
    public class HideScreenShotLongpressTipThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(10000);
                if (null != shot_tip && shot_tip.getVisibility() == View.VISIBLE) {
                    Message hide_message = new Message();
                    hide_message.what = 4;
                    mHandler.sendMessage(hide_message);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * After 10 seconds this closes the change tip through the handler if it is still visible.
     */
    public class HideScreenShotChangeTipThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(10000);
                if (null != shot_tip && shot_tip.getVisibility() == View.VISIBLE) {
                    Message hide_message = new Message();
                    hide_message.what = 5;
                    mHandler.sendMessage(hide_message);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * In exchange mode the vote row takes the background and the action row is transparent. For
     * the original image the vote row is hidden and the action row carries the background. The
     * size is recomputed afterwards because initSize depends on which rows are visible.
     */
    void changeOperateLayout() {
        if (isExchange) {
            screen_shot_comment_layout.setVisibility(View.VISIBLE);
            screen_shot_comment_layout.setBackgroundColor(mContext.getResources().getColor(R.color.screen_shot_bg));
            screen_shot_comment_up_count.setText(mExChangeScreenShotData.up_vote + "");
            screen_shot_comment_down_count.setText(mExChangeScreenShotData.down_vote + "");

            screen_shot_operate_layout.setVisibility(View.VISIBLE);
            screen_shot_operate_layout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

            screen_shot_comment_up.setBackgroundResource(R.drawable.comment_up_unfocus);
            screen_shot_comment_down.setBackgroundResource(R.drawable.comment_down_unfocus);
        } else {
            screen_shot_comment_layout.setVisibility(View.GONE);
            screen_shot_operate_layout.setVisibility(View.VISIBLE);
            screen_shot_operate_layout.setBackgroundColor(mContext.getResources().getColor(R.color.screen_shot_bg));
        }
        initSize(isExchange);
        screen_shot_save_layout.setVisibility(View.GONE);
    }
}
