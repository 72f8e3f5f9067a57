package com.talrolio.android.nil.sec.mobo_business;

import android.content.Context;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.mobo_business.ad.HomeLoopAdSort;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataAreaOfGeoplugin;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataCustomEventRequest;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterRequest;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataStartAndExitRequest;
import com.talrolio.android.nil.sec.utils.ServerOverride;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.SimpleNetAsyncTask;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

/**
 * 网络服务类
 * 上传数据并处理返回
 */
public class RemoteDataLib {
    /**
     * Single shared instance; getInstance creates it once and release clears it, so the next
     * getInstance builds a fresh one.
     */
    private static RemoteDataLib dataLib;
    private static Context mContext;
    private static boolean isWifiEnable;
    private String deviceId;
    /**
     * Every api* URL below is built from baseUrl when the object is created, so changing baseUrl
     * has no effect until initURL rebuilds them.
     */
    String baseUrl = ServerOverride.url("https://api.videoplayer.example:9003/");

    String pathSystem = "system/";
    String pathAd = "ad/";
    String pathEvents = "events/";
    //设备注册
    String apiDeviceRegister = baseUrl + pathSystem + "registe/";
    //设备启动和退出
    String apiDeviceStartOrQuit = baseUrl + pathSystem + "device/";

    //获取广告列表接口
    String apiAdGet = baseUrl + pathAd + "get/";
    //广告时间有效性校验接口
    String apiAdValidCheck = baseUrl + pathAd + "space/";
    //广告展示上报
    String apiAdDisplayStatistics = baseUrl + pathAd + "display/";
    //广告点击上报
    String apiAdClickStatistics = baseUrl + pathAd + "click/";

    // 自定义事件点击上报
    String apiCustomEventStatistics = baseUrl + pathEvents + "click/";

    // 批量上报自定义事件
    String apiAllCustomEventStatistics = baseUrl + pathEvents + "clickmany/";

    OnAdSettingDownloadListener onAdSettingDownloadListener = null;
    PlayerInfo playerInfo;

    /**
     * The context given here is used only to read the stored device UUID and the player info;
     * later calls go through mContext.
     */
    public RemoteDataLib(Context context) {
        getDeviceId(context);
        playerInfo = PlayerInfo.getPlayerInfo(context);
    }

    public static RemoteDataLib getInstance(Context context) {
        if (dataLib == null) {
            dataLib = new RemoteDataLib(context);
        }
        // Wi-Fi state and context are refreshed on every call, even when the instance already
        // exists, so registerDevice reports the state seen at the latest getInstance.
        isWifiEnable = GlobalNetUtils.isWifiEnable(context);
        mContext = context;
        return dataLib;
    }

    /**
     * A non-empty url replaces the base. An empty or null url rebuilds the URLs from the current
     * base only for noplug or noad builds.
     */
    public void initURL(String url) {
        if (url != null && !url.isEmpty()) {
            this.baseUrl = url;
            if (baseUrl.startsWith("http://")) {
                this.baseUrl = this.baseUrl.replace("http://", "https://");
                this.baseUrl = this.baseUrl.replace("9002", "9003");
            }
            apiDeviceRegister = baseUrl + pathSystem + "registe/";
            apiDeviceStartOrQuit = baseUrl + pathSystem + "device/";
            apiAdGet = baseUrl + pathAd + "get/";
            apiAdValidCheck = baseUrl + pathAd + "space/";
            apiAdDisplayStatistics = baseUrl + pathAd + "display/";
            apiAdClickStatistics = baseUrl + pathAd + "click/";
            apiCustomEventStatistics = baseUrl + pathEvents + "click/";
            apiAllCustomEventStatistics = baseUrl + pathEvents + "clickmany/";
        } else {
            if (PlayerInfo.getPlayerInfo(mContext).isNoplug() || PlayerInfo.getPlayerInfo(mContext).isNoad()) {
                if (baseUrl.startsWith("http://")) {
                    this.baseUrl = this.baseUrl.replace("http://", "https://");
                    this.baseUrl = this.baseUrl.replace("9002", "9003");
                }
                apiDeviceRegister = baseUrl + pathSystem + "registe/";
                apiDeviceStartOrQuit = baseUrl + pathSystem + "device/";
                apiAdGet = baseUrl + pathAd + "get/";
                apiAdValidCheck = baseUrl + pathAd + "space/";
                apiAdDisplayStatistics = baseUrl + pathAd + "display/";
                apiAdClickStatistics = baseUrl + pathAd + "click/";
                apiCustomEventStatistics = baseUrl + pathEvents + "click/";
                apiAllCustomEventStatistics = baseUrl + pathEvents + "clickmany/";
            }
        }
    }

    /**
     * After release, calls on a kept reference that read mContext get null until getInstance runs
     * again.
     */
    public void release() {
        mContext = null;
        dataLib = null;
    }


    public String getDeviceId(Context context) {
        //从本地获取保存的设备UUID
        deviceId = LocalDataLib.getInstance(context).getDeviceUuid();

        return deviceId;
    }


    //注册设备
    public void registerDevice(Context context) {
        DataDeviceRegisterRequest deviceRegisterRequest = new DataDeviceRegisterRequest();
        //保存从设备上收集的信息
        deviceRegisterRequest.setCommenParams("device_type", "android");
        deviceRegisterRequest.setCommenParams("version", playerInfo.versionName);
        deviceRegisterRequest.setCommenParams("edition", playerInfo.playerVersionName);
        // deviceId is the UUID read in the constructor, not an IMEI.
        deviceRegisterRequest.setCommenParams("IMEI", deviceId);
        deviceRegisterRequest.setCommenParams("wifi_state", isWifiEnable ? "on" : "off");
        String postText = deviceRegisterRequest.getParamsOfGet();
        RegisterDeviceAsyncTask asyncTask = new RegisterDeviceAsyncTask(context);
        String[] postParams = new String[]{apiDeviceRegister, postText};
        asyncTask.execute(postParams);
    }

    //上报本地保存的启动和退出状态
    public void postStartAndExitData() {
        String url = apiDeviceStartOrQuit;
        // Sends one GET per stored record. Each record's startTime is its tag, so a successful
        // reply removes only that record; failed ones stay for the next upload.
        List<DataStartAndExitRequest> dataStartAndExitRequests = LocalDataLib.getInstance(mContext).getStartAndExitRequestsList();
        for (DataStartAndExitRequest dataStartAndExitRequest : dataStartAndExitRequests) {
            String params = dataStartAndExitRequest.getParamsOfGet();
            DataSaveLib dataSaveLib = new DataSaveLib(mContext, "statics", "region");
            // Location is appended only when a geoplugin result has been saved; otherwise the
            // request goes out without coordinates.
            DataAreaOfGeoplugin areaOfGeoplugin = (DataAreaOfGeoplugin) dataSaveLib.getData();
            if (areaOfGeoplugin != null) {
                params += "&longitude=" + areaOfGeoplugin.geoplugin_longitude + "&latitude=" + areaOfGeoplugin.geoplugin_latitude;
            }
            String requestUrl = url + params;
            String postParams = "";
            SimpleNetAsyncTaskWithTag simpleNetAsyncTaskWithTag = new SimpleNetAsyncTaskWithTag("GET", requestUrl, null, SimpleNetWithTagListener.ACTION_START_AND_EXIT_EVENT, dataStartAndExitRequest.startTime + "");
            simpleNetAsyncTaskWithTag.setSimpleNetWithTagListener(simpleNetWithTagListener);
            simpleNetAsyncTaskWithTag.execute(postParams);
        }

    }

    //获取广告列表
    public void getDataAdListResponse(String deviceId, String dvId, OnAdSettingDownloadListener onAdSettingDownloadListener) {
        String requestParams = "?IMEI_id=" + deviceId + "&d_v_id=" + dvId;
        try {
            // If encoding throws, for example on a null id, the unencoded query built above is
            // sent instead.
            requestParams = "?IMEI_id=" + URLEncoder.encode(deviceId, "UTF-8") + "&d_v_id=" + URLEncoder.encode(dvId, "UTF-8");
        } catch (Exception e) {

        }
        // Only one listener is kept; a second call before the first reply replaces it, and both
        // replies notify the newer one.
        RemoteDataLib.this.onAdSettingDownloadListener = onAdSettingDownloadListener;
        String url = apiAdGet + requestParams;
        SimpleNetAsyncTask simpleNetAsyncTask = new SimpleNetAsyncTask("GET", url, null);
        simpleNetAsyncTask.simpleNetListener = adGetSimpleNetListener;
        simpleNetAsyncTask.execute("");
    }

    SimpleNetAsyncTask.SimpleNetListener adGetSimpleNetListener = new SimpleNetAsyncTask.SimpleNetListener() {
        @Override
        public void onProgressUpdate(float progress) {

        }

        @Override
        public void onPre() {

        }

        @Override
        public void onFinish(String response) {
            Gson gson = new Gson();
            DataAdListResponse dataAdListResponse = null;
            try {
                // An unparsable body leaves dataAdListResponse null, so nothing is saved and the
                // listener is not notified.
                dataAdListResponse = gson.fromJson(response, DataAdListResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dataAdListResponse != null) {
                //将返回的广告设置中，对当前版本有效的设置保存为当前广告设置
                if (dataAdListResponse.data != null && dataAdListResponse.data.ad_state != null
                        && PlayerInfo.getPlayerInfo(mContext).playerVersionName != null) {
                    // Picks the ad state for this build's version name. Any other name, or none,
                    // leaves currentAdType as parsed.
                    switch (PlayerInfo.getPlayerInfo(mContext).playerVersionName) {
                        case "universal":
                            dataAdListResponse.data.ad_state.currentAdType = dataAdListResponse.data.ad_state.universal;
                            break;
                        case "noplug":
                            dataAdListResponse.data.ad_state.currentAdType = dataAdListResponse.data.ad_state.noplug;
                            break;
                        case "noad":
                            dataAdListResponse.data.ad_state.currentAdType = dataAdListResponse.data.ad_state.noad;
                            break;
                        case "x86":
                            dataAdListResponse.data.ad_state.currentAdType = dataAdListResponse.data.ad_state.x86;
                            break;
                        case "x86_noplug":
                            dataAdListResponse.data.ad_state.currentAdType = dataAdListResponse.data.ad_state.x86_noplug;
                            break;
                    }
                }
                if (dataAdListResponse.data != null && dataAdListResponse.data.ad_boot_page != null) {
                    for (DataAdListResponse.boot_page_ad bootPageAd : dataAdListResponse.data.ad_boot_page) {
                        String[] districtArray = null;
                        // Turns the comma list into ints, e.g. "3,17" becomes {3, 17}. Null or
                        // empty gives an empty array. A lone "," splits to nothing and leaves
                        // districtArray unset.
                        if (bootPageAd.district_ids != null && !"".equals(bootPageAd.district_ids)) {
                            if (!bootPageAd.district_ids.contains(",")) {
                                districtArray = new String[]{bootPageAd.district_ids};
                            } else {
                                districtArray = bootPageAd.district_ids.split(",");
                            }
                            if (districtArray.length > 0) {
                                bootPageAd.districtArray = new int[districtArray.length];
                                for (int i = 0; i < districtArray.length; i++) {
                                    bootPageAd.districtArray[i] = GlobalUtils.parseInt(districtArray[i]);
                                }
                            }
                        } else {
                            bootPageAd.districtArray = new int[0];
                        }
                    }
                }
                if (dataAdListResponse.data != null && dataAdListResponse.data.ad_native != null) {
                    for (DataAdListResponse.native_ad nativeAd : dataAdListResponse.data.ad_native) {
                        String[] nativeDistrictArray = null;
                        // Native ads with no district list are skipped and keep districtArray
                        // unset, unlike boot-page ads, which get an empty array.
                        if (nativeAd.district_ids == null) {
                            continue;
                        }
                        if (!nativeAd.district_ids.contains(",")) {
                            nativeDistrictArray = new String[]{nativeAd.district_ids};
                        } else {
                            nativeDistrictArray = nativeAd.district_ids.split(",");
                        }
                        if (nativeDistrictArray != null && nativeDistrictArray.length > 0) {
                            nativeAd.districtArray = new int[nativeDistrictArray.length];
                            for (int i = 0; i < nativeDistrictArray.length; i++) {
                                nativeAd.districtArray[i] = GlobalUtils.parseInt(nativeDistrictArray[i]);
                            }
                        }
                    }
                }
                if (dataAdListResponse.data != null && dataAdListResponse.data.ad_image_carousel != null) {
                    // Sorted before saving, so the stored carousel list is already in
                    // HomeLoopAdSort order.
                    Collections.sort(dataAdListResponse.data.ad_image_carousel, new HomeLoopAdSort());
                }
                LocalDataLib.getInstance(mContext).saveDataAdListResponse(dataAdListResponse);
                if (onAdSettingDownloadListener != null) {
                    onAdSettingDownloadListener.onFinished();
                }
            }
        }
    };

    //上报广告展示
    public void postAdDisplay(List<DataAdClickAndDisplayRequest> adClickAndDisplayRequests) {
        if (adClickAndDisplayRequests != null) {
            for (DataAdClickAndDisplayRequest clickAndDisplayRequest : adClickAndDisplayRequests) {
                String requestParams = clickAndDisplayRequest.getParamsOfGet();
                String url = apiAdDisplayStatistics + requestParams;
                // ad_id is the tag that lets a successful reply delete this stored record. Records
                // without an ad_id are never sent.
                String actionId = clickAndDisplayRequest.getValueOf("ad_id");
                if (actionId != null) {
                    SimpleNetAsyncTaskWithTag asyncTask = new SimpleNetAsyncTaskWithTag("GET", url, null, SimpleNetWithTagListener.ACTION_AD_DISPLAY, actionId);
                    asyncTask.setSimpleNetWithTagListener(simpleNetWithTagListener);
                    asyncTask.execute("");
                }
            }
        }
    }

    //上报广告点击
    public void postAdClick(List<DataAdClickAndDisplayRequest> adClickAndDisplayRequests) {
        if (adClickAndDisplayRequests != null) {
            for (DataAdClickAndDisplayRequest clickAndDisplayRequest : adClickAndDisplayRequests) {
                String requestParams = clickAndDisplayRequest.getParamsOfGet();
                String url = apiAdClickStatistics + requestParams;
                String actionId = clickAndDisplayRequest.getValueOf("ad_id");
                if (actionId != null) {
                    SimpleNetAsyncTaskWithTag asyncTask = new SimpleNetAsyncTaskWithTag("GET", url, null, SimpleNetWithTagListener.ACTION_AD_CLICK, actionId);
                    asyncTask.setSimpleNetWithTagListener(simpleNetWithTagListener);
                    asyncTask.execute("");
                }
            }
        }
    }

    //逐条上报自定义事件点击
    public void postCustomEvent(List<DataCustomEventRequest> customEventRequests) {
        if (customEventRequests != null) {
            for (DataCustomEventRequest eventRequest : customEventRequests) {
                String requestParams = eventRequest.getParamsOfGet();
                String url = apiCustomEventStatistics + requestParams;
                // event_key is the tag used to delete this event after a successful reply; events
                // without one are skipped.
                String actionId = eventRequest.getValueOf("event_key");
                if (actionId != null) {
                    SimpleNetAsyncTaskWithTag asyncTask = new SimpleNetAsyncTaskWithTag("GET", url, null, SimpleNetWithTagListener.ACTION_CUSTOM_EVENT, actionId);
                    asyncTask.setSimpleNetWithTagListener(simpleNetWithTagListener);
                    asyncTask.execute("");
                }
            }
        }
    }

    //用Post方式上传所有自定义事件
    public void postAllCustomEvent(List<DataCustomEventRequest> customEventRequests) {
        // The list only decides whether to send. The POST body is rebuilt from everything
        // LocalDataLib holds, and a success removes all stored custom events.
        if (customEventRequests != null && customEventRequests.size() > 0) {
            String postParams = LocalDataLib.getInstance(mContext).getParamsOfAllCustomEventByPost();
            SimpleDataPostAsyncTask asyncTask = new SimpleDataPostAsyncTask(apiAllCustomEventStatistics, postParams);
            asyncTask.setSimpleDataPostListener(simpleDataPostListener);
            asyncTask.execute("");
        }
    }


    //处理返回值，上报成功后删除本地保存的数据
    SimpleNetWithTagListener simpleNetWithTagListener = new SimpleNetWithTagListener() {
        @Override
        public void setResponse(String response, int action, String actionId) {
            // Local data is removed only when the reply parses and ret is "true" in any case.
            // Empty, null or failed replies keep the record for a later upload.
            if (response != null && !"".equals(response)) {
                BaseResponse baseResponse = null;
                try {
                    baseResponse = new Gson().fromJson(response, BaseResponse.class);
                } catch (Exception e) {

                }
                if (baseResponse != null && baseResponse.ret != null) {
                    if ("true".equals(baseResponse.ret.toLowerCase())) {
                        switch (action) {
                            case ACTION_AD_CLICK:
                            case ACTION_AD_DISPLAY:
                                // action is passed on so the store can tell click records from
                                // display records with the same ad_id.
                                LocalDataLib.getInstance(mContext).removeAdDisplayOrClickData(actionId, action);
                                break;
                            case ACTION_CUSTOM_EVENT:
                                LocalDataLib.getInstance(mContext).removeCustomEvent(actionId);
                                break;
                            case ACTION_START_AND_EXIT_EVENT:
                                LocalDataLib.getInstance(mContext).removeStartAndExitEvent(actionId);
                                break;
                        }
                    }
                }
            }
        }
    };

    SimpleDataPostListener simpleDataPostListener = new SimpleDataPostListener() {
        @Override
        public void getData(String response) {
            if (response != null) {
                Gson gson = new Gson();
                try {
                    BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                    // Here ret must be exactly "true". An empty or unparsable body ends in the
                    // catch and keeps the events.
                    if (baseResponse.ret != null && baseResponse.ret.equals("true")) {
                        LocalDataLib.getInstance(mContext).removeAllCustomEvent();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    public interface SimpleNetWithTagListener {
        /**
         * Action codes carried by each tagged request so the reply handler knows which local store
         * to clean.
         */
        int ACTION_AD_CLICK = 1;
        int ACTION_AD_DISPLAY = 2;
        int ACTION_CUSTOM_EVENT = 3;
        int ACTION_START_AND_EXIT_EVENT = 4;

        void setResponse(String response, int action, String actionId);
    }

    public interface SimpleDataPostListener {
        void getData(String response);
    }

    public void postAllData(Context context) {
        // Without a network nothing is sent, and all stored data stays for the next call.
        if (!GlobalNetUtils.isNetworkEnable(context)) return;
        // Each upload runs as its own async task; they do not wait for one another.
        postAllCustomEvent(LocalDataLib.getInstance(context).getCustomEventRequestsList());
        postAdClick(LocalDataLib.getInstance(context).getAdClickRequestList());
        postAdDisplay(LocalDataLib.getInstance(context).getAdDisplayRequestList());
        postStartAndExitData();
    }

    public interface OnAdSettingDownloadListener {
        void onFinished();
    }
}
