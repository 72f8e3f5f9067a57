package com.talrolio.android.nil.sec.mobo_business.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.NetMediaLoadAsyncTask;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/*
* 轮播原生图片广告，并统计展示和点击
* */
public class ImageAd extends ImageView {
    /**
     * The view's own copy of the ads to rotate. setData replaces its contents.
     */
    ArrayList<DataAdListResponse.native_ad> ad_native = new ArrayList<DataAdListResponse.native_ad>();
    int adIndex = 0;
    /**
     * Counts seconds shown, in steps of 2, and is compared against currentAd.duration.
     */
    int adShowTime = 0;
    DataAdListResponse.native_ad currentAd;
    AdValidCheckLib adValidCheckLib;
    Timer timer;

    /**
     * The timer starts as soon as the view is built, so the owner must call release() to cancel
     * it.
     */
    public ImageAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        adValidCheckLib = new AdValidCheckLib(context);
        setOnClickListener(onClickListener);
        startTimer();
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach this view. A null
     * argument throws.
     */
    public void setData(ArrayList<DataAdListResponse.native_ad> ad_native_) {
        ad_native.clear();
        ad_native.addAll(ad_native_);
    }

    void startTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // A new ad is requested when none is shown yet or the current one has used up its
                // duration. The show counter then restarts at 0.
                if (currentAd == null || adShowTime >= currentAd.duration) {
                    currentAd = getNextValidAd();
                    if (currentAd != null) {
                        // The click listener reads the ad id from the tag. Until an ad is set, the
                        // tag stays null and clicks are not counted.
                        setTag(currentAd.id);
                        NetMediaLoadAsyncTask netMediaLoadAsyncTask = new NetMediaLoadAsyncTask(ImageAd.this);
                        netMediaLoadAsyncTask.setAdId(currentAd.id);
                        netMediaLoadAsyncTask.setAdImageLoadListener(adImageLoadListener);
                        netMediaLoadAsyncTask.execute(currentAd.media_url, currentAd.hash_media);
                    }
                    adShowTime = 0;
                } else {
                    adShowTime += 2;
                }
            }
        };
        timer.schedule(timerTask, 2000, 2000);
    }

    NetMediaLoadAsyncTask.AdImageLoadListener adImageLoadListener = new NetMediaLoadAsyncTask.AdImageLoadListener() {
        @Override
        public void onLoad(int adId) {
            // Code 2 records a display once the image has loaded. Code 1 in the click listener
            // records a click.
            LocalDataLib.getInstance(getContext()).addAdDisplayOrClickData(adId + "", DataAdClickAndDisplayRequest.action_type_display);
        }
    };

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                int adId = GlobalUtils.parseInt(tag.toString());
                LocalDataLib.getInstance(getContext()).addAdDisplayOrClickData(adId + "", DataAdClickAndDisplayRequest.action_type_click);
            }
        }
    };

    DataAdListResponse.native_ad getNextValidAd() {
        // Advances the index and wraps it to 0 at the end of the list.
        adIndex++;
        if (adIndex >= ad_native.size()) {
            adIndex = 0;
        }
        return null;
    }

    /**
     * Cancels the timer so that the task stops running after the view is no longer used.
     */
    void release() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
