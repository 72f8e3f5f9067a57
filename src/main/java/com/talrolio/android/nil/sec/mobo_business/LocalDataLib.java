package com.talrolio.android.nil.sec.mobo_business;

import android.app.Activity;
import android.content.Context;

import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.sec.mobo_business.statistics.CustomEventKey;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataCustomEventRequest;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataDeviceRegisterResponse;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataStartAndExitRequest;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.MoboNetUtil;
import com.talrolio.android.recommend.lib.DataSaveLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton that keeps the statistics queues (start/exit sessions, ad clicks, ad displays, custom
 * events) in memory and stores each one under its own key in the "data" store. The constructor
 * reloads every queue from that store.
 */
public class LocalDataLib {

	public static final String data_register_time = "data_register_time";
	public static final String data_register_state = "data_register_state";
	public static final String data_register_player_version = "data_register_player_version";
	public static final String data_start_exit_list = "data_start_exit_list";
	public static final String data_ad_click_event_list = "data_ad_click_event_list";
	public static final String data_ad_display_event_list = "data_ad_display_event_list";
	public static final String data_custom_event_list = "data_custom_event_list";
	public static final String data_ad_list = "data_ad_list";

	private static LocalDataLib localDataLib;
	static Context mContext;

	private final String deviceUuid;

	private int d_v_id = -1;
	private int IMEI_id = -1;
	private int registerPlayerVersionCode = 0;
	private int lastRegisterTime = 0;
	private DataDeviceRegisterResponse dataDeviceRegisterResponse;
	private DataAdListResponse dataAdListResponse;

	private List<DataStartAndExitRequest> startAndExitRequestsList = new ArrayList<DataStartAndExitRequest>();
	private DataStartAndExitRequest currentStartAndExitData = null;

	private List<DataAdClickAndDisplayRequest> adClickRequestList = new ArrayList<DataAdClickAndDisplayRequest>();
	private List<DataAdClickAndDisplayRequest> adDisplayRequestList = new ArrayList<DataAdClickAndDisplayRequest>();

	private List<DataCustomEventRequest> customEventRequestsList = new ArrayList<DataCustomEventRequest>();

	private HashMap<String, Integer> activityStartStopEventMap = new HashMap<String, Integer>();

	public LocalDataLib(Context context) {
		deviceUuid = MoboNetUtil.getUUID(context);

		List<DataStartAndExitRequest> tempStartAndExitRequestsList = (List<DataStartAndExitRequest>) new DataSaveLib(
				context, "data", data_start_exit_list).getData();
		// The lists are wrapped as synchronized lists, and every loop over them in this class
		// holds the list's lock. Any new iteration must also synchronize on the list, or it can
		// throw ConcurrentModificationException.
		startAndExitRequestsList = Collections.synchronizedList(new ArrayList<DataStartAndExitRequest>());
		if (tempStartAndExitRequestsList != null) {
			startAndExitRequestsList.addAll(tempStartAndExitRequestsList);
		}

		List<DataAdClickAndDisplayRequest> tempAdClickList = (List<DataAdClickAndDisplayRequest>) new DataSaveLib(
				context, "data", data_ad_click_event_list).getData();
		adClickRequestList = Collections.synchronizedList(new ArrayList<DataAdClickAndDisplayRequest>());
		if (tempAdClickList != null) {
			adClickRequestList.addAll(tempAdClickList);
		}

		List<DataAdClickAndDisplayRequest> tempAdDisplayList = (List<DataAdClickAndDisplayRequest>) new DataSaveLib(
				context, "data", data_ad_display_event_list).getData();
		adDisplayRequestList = Collections.synchronizedList(new ArrayList<DataAdClickAndDisplayRequest>());
		if (tempAdDisplayList != null) {
			adDisplayRequestList.addAll(tempAdDisplayList);
		}

		List<DataCustomEventRequest> tempCustomEventList = (List<DataCustomEventRequest>) new DataSaveLib(context,
				"data", data_custom_event_list).getData();
		customEventRequestsList = Collections.synchronizedList(new ArrayList<DataCustomEventRequest>());
		if (tempCustomEventList != null) {
			customEventRequestsList.addAll(tempCustomEventList);
		}

		dataDeviceRegisterResponse = (DataDeviceRegisterResponse) new DataSaveLib(context, "data", data_register_state)
				.getData();
		if (dataDeviceRegisterResponse == null) {
			dataDeviceRegisterResponse = new DataDeviceRegisterResponse();
		}

		// The stored ids are used only if the saved response has ret equal to "true"
		// (case-insensitive) and a non-null d_v_id.
		if (dataDeviceRegisterResponse.ret != null && dataDeviceRegisterResponse.ret.toLowerCase().equals("true")
				&& dataDeviceRegisterResponse.data != null && dataDeviceRegisterResponse.data.d_v_id != null) {
			d_v_id = GlobalUtils.parseInt(dataDeviceRegisterResponse.data.d_v_id);
			IMEI_id = GlobalUtils.parseInt(dataDeviceRegisterResponse.data.IMEI_id);
		}

		// This falls back to the legacy device id. In that case d_v_id can be positive while
		// IMEI_id stays -1, so checkHasRegistered still returns false.
		if (d_v_id <= 0) {
			d_v_id = GlobalUtils.parseInt(MoboNetUtil.getLegacyDeviceId(context));
		}

		// 播放器版本号
		Object registerPlayerVersion = new DataSaveLib(context, "data", data_register_player_version).getData();
		if (registerPlayerVersion != null) {
			registerPlayerVersionCode = GlobalUtils.parseInt(registerPlayerVersion.toString());
		}
		// 註冊時間
		Object registerTimeData = new DataSaveLib(context, "data", data_register_time).getData();
		if (registerTimeData != null) {
			lastRegisterTime = GlobalUtils.parseInt(registerTimeData.toString());
		}

		// 初始化一次播放状态
		if (d_v_id > 0) {
			// A session record is opened only when a device id is known. It goes into the list
			// right away but is persisted only by saveStartAndExitData. startTime is in epoch
			// seconds, for example 12345678 ms becomes 12345.
			currentStartAndExitData = new DataStartAndExitRequest();
			currentStartAndExitData.setDVID(d_v_id + "");
			currentStartAndExitData.startTime = (int) (System.currentTimeMillis() / 1000);
			currentStartAndExitData.setCommenParams("start_time",
					GlobalUtils.getFormatedTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			startAndExitRequestsList.add(currentStartAndExitData);
		}
	}

	/**
	 * This is not synchronized. mContext is replaced on every call, and the save methods use it.
	 * After release(), the next call builds a new instance, which reloads the stored lists and
	 * opens a new session.
	 */
	public static LocalDataLib getInstance(Context context) {

		if (localDataLib == null) {
			localDataLib = new LocalDataLib(context);
		}
		mContext = context;
		return localDataLib;
	}

	/**
	 * Closes the current session and persists the start/exit list. The duration is in seconds, for
	 * example start 1000 and end 1600 give "600".
	 */
	public void release() {
		if (currentStartAndExitData != null) {
			currentStartAndExitData.setCommenParams("end_time",
					GlobalUtils.getFormatedTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			currentStartAndExitData.endTime = (int) (System.currentTimeMillis() / 1000);
			currentStartAndExitData.setCommenParams("duration",
					(currentStartAndExitData.endTime - currentStartAndExitData.startTime) + "");
			saveStartAndExitData();
		}

		// Later save calls through an old reference pass a null context to DataSaveLib.
		localDataLib = null;
		mContext = null;
	}

	/**
	 * Registered means both ids are positive. The context argument is not read.
	 */
	public boolean checkHasRegistered(Context context) {
		return d_v_id > 0 && IMEI_id > 0;
	}

	/**
	 * The d_v_id, IMEI_id and registerPlayerVersionCode fields are not updated here. They are read
	 * only in the constructor. lastRegisterTime is the only field that changes.
	 */
	public void saveRegisterData(Context context, DataDeviceRegisterResponse data) {
		new DataSaveLib(context, "data", data_register_state).saveData(data);
		new DataSaveLib(context, "data", data_register_player_version)
				.saveData(PlayerInfo.getPlayerInfo(context).versionCode);// 更新註冊時播放器版本號
		lastRegisterTime = (int) (System.currentTimeMillis() / 1000);// 更新註冊時間
		new DataSaveLib(context, "data", data_register_time).saveData(lastRegisterTime);
	}

	public void saveAdDisplayAndClickData() {
		new DataSaveLib(mContext, "data", data_ad_click_event_list).saveData(adClickRequestList);
		new DataSaveLib(mContext, "data", data_ad_display_event_list).saveData(adDisplayRequestList);
	}

	// 自定义事件储存
	public void saveCustomEventData() {
		new DataSaveLib(mContext, "data", data_custom_event_list).saveData(customEventRequestsList);
	}

	// 启动关闭APP
	public void saveStartAndExitData() {
		new DataSaveLib(mContext, "data", data_start_exit_list).saveData(startAndExitRequestsList);
	}

	/**
	 * The start/exit list is not saved here. Only release and the remove methods persist it.
	 */
	public void saveAllData() {
		saveAdDisplayAndClickData();
		saveCustomEventData();
	}

	/**
	 * release() must run last because it clears mContext, which the two save calls need.
	 */
	public void saveAllDataAndRelease() {
		saveAdDisplayAndClickData();
		saveCustomEventData();
		release();
	}

	public int getD_v_id() {
		return d_v_id;
	}

	public String getDeviceUuid() {
		return deviceUuid;
	}

	public DataAdListResponse getDataAdListResponse() {
		return dataAdListResponse;
	}

	public List<DataStartAndExitRequest> getStartAndExitRequestsList() {
		return startAndExitRequestsList;
	}

	public List<DataAdClickAndDisplayRequest> getAdClickRequestList() {
		return adClickRequestList;
	}

	public List<DataAdClickAndDisplayRequest> getAdDisplayRequestList() {
		return adDisplayRequestList;
	}

	public List<DataCustomEventRequest> getCustomEventRequestsList() {
		return customEventRequestsList;
	}

	public DataDeviceRegisterResponse getDataDeviceRegisterResponse() {
		return dataDeviceRegisterResponse;
	}

	public int getRegisterPlayerVersionCode() {
		return registerPlayerVersionCode;
	}

	public int getLastRegisterTime() {
		return lastRegisterTime;
	}

	public void saveDataAdListResponse(DataAdListResponse mDataAdListResponse) {
		DataSaveLib dataSaveLib = new DataSaveLib(mContext, "data", data_ad_list);
		this.dataAdListResponse = mDataAdListResponse;
		dataSaveLib.saveData(mDataAdListResponse);
	}

	/**
	 * The request is dropped unless the device is registered and the request has an ad id and an
	 * IMEI_id. Each list keeps one entry per ad id. A repeat increments the existing entry through
	 * countPP instead of adding a new one.
	 */
	public void addAdDisplayOrClickData(DataAdClickAndDisplayRequest clickAndDisplayRequest) {
		if (!checkHasRegistered(mContext) || clickAndDisplayRequest.getAdId() == null
				|| clickAndDisplayRequest.getValueOf("IMEI_id") == null) {
			return;
		}
		List<DataAdClickAndDisplayRequest> list;
		// action type 2 is a display, anything else a click
		if (clickAndDisplayRequest.actionType == DataAdClickAndDisplayRequest.action_type_display) {
			list = adDisplayRequestList;
		} else {
			list = adClickRequestList;
		}
		synchronized (list) {
			for (DataAdClickAndDisplayRequest adDisplayAndClickRequest : list) {
				if (adDisplayAndClickRequest.getAdId().equals(clickAndDisplayRequest.getAdId())) {
					adDisplayAndClickRequest.countPP();
					return;
				}
			}
			list.add(clickAndDisplayRequest);
		}
	}

	public void addAdDisplayOrClickData(String adId, int action_type) {
		DataAdClickAndDisplayRequest adClickAndDisplayRequest = new DataAdClickAndDisplayRequest();
		adClickAndDisplayRequest.setDVID(String.valueOf(d_v_id));
		adClickAndDisplayRequest.setCommenParams("IMEI_id", String.valueOf(IMEI_id));
		adClickAndDisplayRequest.setCommenParams("ad_id", adId);
		adClickAndDisplayRequest.actionType = action_type;
		// A new entry starts with count 1, and later repeats are counted on it.
		adClickAndDisplayRequest.setCommenParams("count", String.valueOf(1));
		addAdDisplayOrClickData(adClickAndDisplayRequest);
	}

	public DataAdClickAndDisplayRequest getDataAdClickAndDisplayRequest(String adId, int action_type) {
		List<DataAdClickAndDisplayRequest> list;
		if (action_type == DataAdClickAndDisplayRequest.action_type_display) {
			list = adDisplayRequestList;
		} else {
			list = adClickRequestList;
		}
		synchronized (list) {
			for (DataAdClickAndDisplayRequest adDisplayAndClickRequest : list) {
				if (adDisplayAndClickRequest.getAdId().equals(adId)) {
					return adDisplayAndClickRequest;
				}
			}
		}
		return null;
	}

	public void removeAdDisplayOrClickData(String adId, int action_type) {
		List<DataAdClickAndDisplayRequest> list;
		if (action_type == DataAdClickAndDisplayRequest.action_type_display) {
			list = adDisplayRequestList;
		} else {
			list = adClickRequestList;
		}
		synchronized (list) {
			for (DataAdClickAndDisplayRequest adDisplayAndClickRequest : list) {
				if (adDisplayAndClickRequest.getAdId().equals(adId)) {
					// The method returns right after the remove. Continuing the for-each after
					// changing the list would throw ConcurrentModificationException.
					list.remove(adDisplayAndClickRequest);
					return;
				}
			}
		}
	}

	// custom event
	public void addCustomEvent(String eventKey, int count, int duration) {

		// Custom events are ignored until both ids are positive.
		if (!checkHasRegistered(mContext)) {
			return;
		}

		synchronized (customEventRequestsList) {

			if (eventKey != null) {

				for (DataCustomEventRequest currentRequest : customEventRequestsList) {
					if (currentRequest.getValueOf("event_key").equals(eventKey) && duration == 0) {

						if (duration > 0) {
							currentRequest.addDuration(duration);
						}

						if (count > 0) {
							currentRequest.countPP();
						}
						return;
					}
				}
			}

			// duration and count are stored only when they are positive.
			DataCustomEventRequest customEventRequest = new DataCustomEventRequest();
			customEventRequest.setDVID(String.valueOf(d_v_id));
			customEventRequest.setCommenParams("IMEI_id", String.valueOf(IMEI_id));
			customEventRequest.setCommenParams("event_key", eventKey);
			if (duration > 0) {
				customEventRequest.setCommenParams("duration", String.valueOf(duration));
			}
			if (count > 0) {
				customEventRequest.setCommenParams("count", String.valueOf(count));
			}
			customEventRequestsList.add(customEventRequest);
		}
	}

	public void removeCustomEvent(String eventKey) {
		synchronized (customEventRequestsList) {
			if (eventKey != null) {

				for (DataCustomEventRequest currentRequest : customEventRequestsList) {
					if (currentRequest.getValueOf("event_key").equals(eventKey)) {
						// It returns after the first match, so only one entry per key is removed.
						customEventRequestsList.remove(currentRequest);
						return;
					}
				}
			}
		}
	}

	public void removeAllCustomEvent() {
		synchronized (customEventRequestsList) {
			for (Iterator<DataCustomEventRequest> iterator = customEventRequestsList.iterator(); iterator.hasNext();) {
				iterator.next();
				iterator.remove();
			}
		}
	}

	/**
	 * The text is built by hand and is null when there are no events. duration and count appear
	 * only when positive. For example, one event gives {"IMEI_id" : 5 , "d_v_id" : 7 , "data" : [{
	 * "event_key" : "k" , "duration" : 30 , "count" : 1}]}.
	 */
	public String getParamsOfAllCustomEventByPost() {

		synchronized (customEventRequestsList) {
		if (customEventRequestsList.size() > 0) {
			String text = "{";
			text += "\"IMEI_id\" : " + IMEI_id + " , ";
			text += "\"d_v_id\" : " + d_v_id + " , ";
			text += "\"data\" : [";

			for (int i = 0; i < customEventRequestsList.size(); i++) {
				DataCustomEventRequest customEventRequest = customEventRequestsList.get(i);
				text += "{ ";
				text += "\"event_key\" : \"" + customEventRequest.getValueOf("event_key") + "\"";
				int duration = GlobalUtils.parseInt(customEventRequest.getValueOf("duration"));
				if (duration > 0) {
					text += " , \"duration\" : " + duration;
				}
				int count = GlobalUtils.parseInt(customEventRequest.getValueOf("count"));
				if (count > 0) {
					text += " , \"count\" : " + count;
				}
				if (i != customEventRequestsList.size() - 1) {
					text += "},";
				} else {
					text += "}";
				}
			}

			text += "]}";
			return text;
		} else {
			return null;
		}
		}
	}

	public void activityCreate(Activity activity) {
		String name = activity.getClass().getName();
		// This keeps the simple class name, for example "a.b.MainActivity" becomes "MainActivity".
		// Activities with the same simple name share one map key.
		String activity_name = name.substring(name.lastIndexOf(".") + 1);

		// Creating the activity again overwrites the earlier start time.
		activityStartStopEventMap.put(activity_name, (int) (System.currentTimeMillis() / 1000));
	}

	public void activityDestroy(Activity activity) {
		String name = activity.getClass().getName();
		String activity_name = name.substring(name.lastIndexOf(".") + 1);
		// The entry is left in the map after use. An event is recorded only when at least one
		// whole second has passed. It is counted once, with that duration.
		if (activityStartStopEventMap != null && activityStartStopEventMap.size() > 0) {
			if (activityStartStopEventMap.containsKey(activity_name)) {
				int startTime = activityStartStopEventMap.get(activity_name);
				if (startTime > 0) {
					int endTime = (int) (System.currentTimeMillis() / 1000);
					int duration = endTime - startTime;
					if (duration > 0) {
						addCustomEvent(CustomEventKey.getEventKeyOfActivityStartAndExit(activity_name), 1, duration);
					}
				}
			}
		}
	}

	public void removeAllStartAndExitEvent() {
		// The clear is persisted immediately.
		startAndExitRequestsList.clear();
		saveStartAndExitData();
	}

	public void removeStartAndExitEvent(String start_time) {
		for (int i = 0; i < startAndExitRequestsList.size(); i++) {
			// start_time must be the numeric epoch seconds, not the formatted "start_time"
			// parameter. Only the first match is removed.
			if (startAndExitRequestsList.get(i).startTime == GlobalUtils.parseInt(start_time)) {
				startAndExitRequestsList.remove(i);
				break;
			}
		}
		saveStartAndExitData();
	}
}
