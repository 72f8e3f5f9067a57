package com.taldatec.utils;

import android.content.Context;

import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.google.gson.Gson;
import com.taldatec.data.DataResponseBase;
import com.taldatec.data.TvClickCountBean;
import com.taldatec.data.TvLiveProgramInfo;
import com.taldatec.data.TvProgramClickCountBean;
import com.selnofen.sdk.ChannelList;
import com.selnofen.sdk.Epg.EpgEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Keeps per-channel and per-programme click counts in memory until a post succeeds, and can post
 * the programme now airing on each channel.
 */
public class NetManager {

    Context context;
    static NetManager netManager;

    ArrayList<TvClickCountBean> tvClickCountBeanArrayList = new ArrayList<>();

    public NetManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily created and not synchronized. Only the context from the first call is kept; contexts
     * passed later are ignored.
     */
    public static NetManager getInstance(Context context) {
        if (netManager == null) {
            netManager = new NetManager(context);
        }
        return netManager;
    }


    /**
     * Example: 3 h into a UTC day it is 11:00 in GMT+8, so (now + the 28,800,000 ms GMT+8 raw
     * offset) % day is 39,600,000 ms. Subtracting that from now gives 16:00 UTC the day
     * before, which is 00:00 in GMT+8.
     */
    public long getTimestampOfToday() {
        long now = System.currentTimeMillis();
        TimeZone local = TimeZone.getTimeZone("GMT+8");
        int zoneOffset = local.getRawOffset();
        long millisPerDay = TimeUnit.DAYS.toMillis(1);
        return now - (now + zoneOffset) % millisPerDay;
    }


    /**
     * @param time milliseconds since the epoch
     * @return the time formatted as yyyy-MM-dd HH:mm:ss
     */
    public String getFormatTime(long time) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. It uses the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return sdf.format(date);
    }


    /**
     * @param formatTime a time formatted as yyyy-MM-dd HH:mm:ss
     * @return milliseconds since the epoch, or 0 if it cannot be parsed
     */
    public long getTime(String formatTime) {
        // Returns 0 when parsing fails, including a null argument, so 0 cannot be told apart from
        // the epoch itself.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;
        try {
            Date date = sdf.parse(formatTime);
            time = date.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Returns the day of the week in the default time zone, 0 for Sunday through 6 for Saturday.
     */
    public int getDayOf(long time) {
        Date date = new Date(time);
        return date.getDay();
    }

    /**
     * Adds an empty entry for the channel only if none with that name exists. It never changes a
     * count.
     */
    public void addTvClickData(String tvName) {
        TvClickCountBean dstTvClickCountBean = null;
        for (TvClickCountBean tvClickCountBean : tvClickCountBeanArrayList) {
            if (tvClickCountBean.TV_name.equals(tvName)) {
                dstTvClickCountBean = tvClickCountBean;
                break;
            }
        }
        if (dstTvClickCountBean == null) {
            TvClickCountBean newTvClickCountBean = new TvClickCountBean();
            newTvClickCountBean.TV_name = tvName;
            tvClickCountBeanArrayList.add(newTvClickCountBean);
        }
    }


    /**
     * A programme is keyed by its title plus its start time formatted to the second. A repeat
     * click increments that entry. A first click creates it with count 1, creating the channel
     * entry too if needed. The end time is recorded only on that first click.
     */
    public void addTvProgramClickData(String tvProgramName, String tvName, long startTime, long endTime) {
        String formatStartTime = getFormatTime(startTime);

        TvClickCountBean dstTvClickCountBean = null;
        TvProgramClickCountBean dstTvProgramClickCountBean = null;
        for (TvClickCountBean tvClickCountBean : tvClickCountBeanArrayList) {
            if (tvClickCountBean.TV_name.equals(tvName)) {
                dstTvClickCountBean = tvClickCountBean;
                for (TvProgramClickCountBean tvProgramClickCountBean : tvClickCountBean.guidelist) {
                    if (tvProgramClickCountBean.live_guide.equals(tvProgramName)
                            && tvProgramClickCountBean.startTime.equals(formatStartTime)) {
                        dstTvProgramClickCountBean = tvProgramClickCountBean;
                        tvProgramClickCountBean.count++;
                        break;
                    }
                }
                // Stops at the first channel with this name whether or not the programme was found
                // there.
                break;
            }
        }

        // Null here means either the channel or the programme within it was not found.
        if (dstTvProgramClickCountBean == null) {
            dstTvProgramClickCountBean = new TvProgramClickCountBean();

            dstTvProgramClickCountBean.startTime = formatStartTime;
            dstTvProgramClickCountBean.endTime = getFormatTime(endTime);
            dstTvProgramClickCountBean.live_guide = tvProgramName;
            dstTvProgramClickCountBean.count = 1;


            if (dstTvClickCountBean == null) {
                dstTvClickCountBean = new TvClickCountBean();
                dstTvClickCountBean.TV_name = tvName;
                tvClickCountBeanArrayList.add(dstTvClickCountBean);
            }


            dstTvClickCountBean.guidelist.add(dstTvProgramClickCountBean);
        }
    }


    public void postTvClickData() {
        final ArrayList<TvClickCountBean> postedList = tvClickCountBeanArrayList;
        tvClickCountBeanArrayList = new ArrayList<>();
        MoboNetUtil.tv_postTvProgramClickCount(context, postedList, new SimpleNetAsyncTask.SimpleNetListener() {

            @Override
            public void onPre() {

            }

            @Override
            public void onProgressUpdate(float progress) {

            }

            @Override
            public void onFinish(String result) {
                // The posted counts are dropped only when the reply parses and ret is true. A null
                // reply, a parse error or ret false puts them back for the next post.
                boolean posted = false;
                if (result != null) {
                    try {
                        DataResponseBase dataResponseBase = new Gson().fromJson(result, DataResponseBase.class);
                        if (dataResponseBase != null) {
                            if (dataResponseBase.ret) {
                                posted = true;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                if (!posted) {
                    restoreClickData(postedList);
                }
            }
        });
    }

    private void restoreClickData(ArrayList<TvClickCountBean> postedList) {
        for (TvClickCountBean postedBean : postedList) {
            TvClickCountBean dstBean = null;
            for (TvClickCountBean tvClickCountBean : tvClickCountBeanArrayList) {
                if (tvClickCountBean.TV_name.equals(postedBean.TV_name)) {
                    dstBean = tvClickCountBean;
                    break;
                }
            }
            if (dstBean == null) {
                tvClickCountBeanArrayList.add(postedBean);
                continue;
            }
            for (TvProgramClickCountBean postedProgram : postedBean.guidelist) {
                TvProgramClickCountBean dstProgram = null;
                for (TvProgramClickCountBean tvProgramClickCountBean : dstBean.guidelist) {
                    if (tvProgramClickCountBean.live_guide.equals(postedProgram.live_guide)
                            && tvProgramClickCountBean.startTime.equals(postedProgram.startTime)) {
                        dstProgram = tvProgramClickCountBean;
                        break;
                    }
                }
                if (dstProgram == null) {
                    dstBean.guidelist.add(postedProgram);
                } else {
                    dstProgram.count += postedProgram.count;
                }
            }
        }
    }


    /**
     * Nothing is posted when the channel list is null. Only channels with a current EPG entry are
     * included, so an empty list can still be posted. The reply is ignored.
     */
    public void postLiveProgramInfo() {
        if (DataManager.getInstance(context).getAllTvList() != null) {
            ArrayList<TvLiveProgramInfo> liveProgramInfoArrayList = new ArrayList<>();
            ArrayList<ChannelList.DataBean> allTvList = DataManager.getInstance(context).getAllTvList();
            for (ChannelList.DataBean dataBean : allTvList) {
                if (dataBean.getCurrentEpg() != null) {
                    EpgEntity epgEntity = dataBean.getCurrentEpg();
                    TvLiveProgramInfo liveProgramInfo = new TvLiveProgramInfo();

                    liveProgramInfo.endTime = getFormatTime(epgEntity.getEndTime());
                    liveProgramInfo.startTime = getFormatTime(epgEntity.getStartTime());
                    liveProgramInfo.live_guide = epgEntity.getTitle();
                    liveProgramInfo.live_name = dataBean.getTitle();
                    liveProgramInfo.tv_image = dataBean.getThumb_ott();
                    liveProgramInfoArrayList.add(liveProgramInfo);
                }
            }


            MoboNetUtil.tv_postLiveProgramInfo(context, liveProgramInfoArrayList, new SimpleNetAsyncTask.SimpleNetListener() {

                @Override
                public void onPre() {

                }

                @Override
                public void onProgressUpdate(float progress) {

                }

                @Override
                public void onFinish(String result) {

                }
            });
        }

    }

}
