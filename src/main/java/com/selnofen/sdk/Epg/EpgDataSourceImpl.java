package com.selnofen.sdk.Epg;

import android.content.Context;
import android.util.Log;

import com.selnofen.sdk.ChannelList;
import com.selnofen.sdk.Network.ApiService;
import com.selnofen.sdk.Network.NetworkUtils;
import com.selnofen.sdk.player.ThinkoEnvironment;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EpgDataSourceImpl implements IEpgDataSource {

    Map<String, Object> mRequestParams;

    public EpgDataSourceImpl(Context mContext) {
        mRequestParams = ThinkoEnvironment.getRequestParamsMap();
    }

    /**
     * Without a Context, fixed OS and app values are sent along with the given key.
     */
    public EpgDataSourceImpl(String appkey) {
        mRequestParams = new HashMap<>();
        mRequestParams.put("os_type", "1");
        mRequestParams.put("os_version", "6.0.1");
        mRequestParams.put("app_version", "2.0");
        mRequestParams.put("app_key", appkey);
    }

    /**
     * 获取一个频道的EPG
     * @param videoId 频道的的id
     */
    @Override
    public Observable<CurrentEpg> getCurrentEpg(String videoId) {
        Log.d("demo", "EpgDataSourceImpl getCurrentEpg");
        List<String> stream_ids = new ArrayList<String>();
        stream_ids.add(videoId);
        ApiService apiService = NetworkUtils.getInstance().getService(ApiService.class, "https://api.example", true);
        return apiService.getCurrentEpg(mRequestParams, stream_ids);
    }

    /**
     * 获取全部频道的EPG
     * @param chs 频道信息列表
     */
    @Override
    public Observable<CurrentEpg> getAllCurrentEpg(List<ChannelList.DataBean> chs) {
        Log.i("demo","EpgDataSourceImpl getAllCurrentEpg");
        List<String> stream_ids = new ArrayList<String>();

        for (ChannelList.DataBean ch : chs) {

            // Ids are sent as strings. An empty channel list sends an empty id list, and a null
            // list throws.
            stream_ids.add("" + ch.getId());
        }

        ApiService apiService = NetworkUtils.getInstance().getService(ApiService.class, "https://api.example", true);
        return apiService.getCurrentEpg(mRequestParams, stream_ids);
    }

    /**
     * 获取某个频道epg列表
     * @param videoId 频道的id
     * @param index 以当前日期为基础，获取前第index天EPG
     */
    @Override
    public Observable<EpgListEntity> getEpgList(String videoId, int index) {
        // These keys are written into a copy of the request map, so only this request
        // sends them.
        Map<String, Object> params = new HashMap<>(mRequestParams);
        params.put("stream_id", videoId);
        String time = getFormerlyTime(index);
        params.put("date", time);
        ApiService apiService = NetworkUtils.getInstance().getService(ApiService.class, "https://api.example", true);
        return apiService.getEpgs(params);
    }

    /**
     * 取到date天前的时间日期, "yyyy-MM-dd" 去掉前两位
     */
    private String getFormerlyTime(int date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        TimeZone zone = cal.getTimeZone();
        simpleDateFormat.setTimeZone(zone);
        // Counts back whole days from now: 0 gives today, 1 yesterday, and a negative value a
        // later day.
        cal.add(Calendar.DATE, -date);
        String str = simpleDateFormat.format(cal.getTime());
        // Drops the first two year digits, so the "yyyy-MM-dd" text becomes "yy-MM-dd", the form
        // sent as "date".
        String result = str.substring(2, str.length());
        return result;
    }
}
