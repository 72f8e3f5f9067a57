package com.nd.analytics;

import android.content.Context;
import android.util.Log;

import com.nd.analytics.obf.AnalyticsAgent;
import com.nd.analytics.obf.AnalyticsConfig;

import java.util.Map;

public final class NdAnalytics {

	/**
	 * 10s
	 */
	public static final long DEFAULT_CONTINUOUS_SESSION_MILLIS = 10 * 1000;
	/**
	 * 5s
	 */
	public static final long MIN_CONTINUOUS_SESSION_MILLIS = 5 * 1000;
	/**
	 * 30s
	 */
	public static final long MAX_CONTINUOUS_SESSION_MILLIS = 30 * 1000;

	private static final String VERSION = "V2.0";

	private static AnalyticsAgent impl;

	private NdAnalytics() {

	}

	/**
	 * Every event, session and startup call goes through this check. It throws
	 * NullPointerException before initialize or when the context is null.
	 */
	private static void checkInitialized(Context context) {
		if (impl == null) {
			throw new NullPointerException("91Analytics : hasn't been initialized.");
		}
		if (context == null) {
			throw new NullPointerException("91Analytics : Null context");
		}
	}

	/**
	 * 获取渠道名称
	 */
	public static String getChannel(Context context) {
		// Unlike checkInitialized, this does not check the context argument.
		if (impl == null) {
			throw new NullPointerException("91Analytics : hasn't been initialized.");
		}

		return impl.getChannel();
	}

	/**
	 * Return SDK's version
	 */
	public static String getVersion() {
		return VERSION;
	}

	/**
	 * Set up SDK
	 */
	public static void initialize(Context context, NdAnalyticsSettings settings) {
		if (context == null) {
			throw new NullPointerException("91Analytics : Null context");
		}
		// The application context is stored before settings are checked, so it is kept even when a
		// null settings throws.
		AnalyticsConfig.context = context.getApplicationContext();

		if (settings == null) {
			throw new NullPointerException("91Analytics : settings hasn't been initialized.");
		}

		// 只允许初始化一次
		if (impl == null) {
			// Settings are read only on the first call. Later calls keep the first app id and key,
			// but impl.initialize() still runs every time.
			impl = new AnalyticsAgent();
			
			// save the settings.
			AnalyticsConfig.appId = settings.getAppId();
			AnalyticsConfig.appKey = settings.getAppKey();
			
		}

		impl.initialize();
	}

	public static boolean isInitialized() {
		return impl != null;
	}

	public static void onAccumulatedEvent(Context context, int eventId) {
		checkInitialized(context);
		
		// The top-level calls use module id 0; the sub-module variants pass their own modId.
		impl.onAccumulatedEvent(context, 0 , eventId, null);
	}

	public static void onAccumulatedEvent(Context context, int eventId, String label) {
		checkInitialized(context);
		
		impl.onAccumulatedEvent(context, 0 , eventId, label);
	}

	public static void onEvent(Context context, int eventId) {
		checkInitialized(context);

		impl.onEvent(context, 0, eventId, null, null, null);
	}

	public static void onEvent(Context context, int eventId, String label) {
		checkInitialized(context);

		impl.onEvent(context, 0, eventId, label, null, null);
	}

	public static void onEvent(Context context, int eventId, String label, Map<String, String> parameter, String pakName) {
		checkInitialized(context);

		impl.onEvent(context, 0, eventId, label, parameter, pakName);
	}

	public static void onStartSession(Context context) {
		checkInitialized(context);

		impl.onStartSession(context);
	}

	public static void onStopSession(Context context) {
		checkInitialized(context);

		impl.onStopSession(context);
	}

	public static void onSubModuleAccumulatedEvent(Context context, int modId , int eventId) {
		checkInitialized(context);

		impl.onAccumulatedEvent(context, modId, eventId, null);
	}
	
	public static void onSubModuleAccumulatedEvent(Context context, int modId , int eventId, String label) {
		checkInitialized(context);

		impl.onAccumulatedEvent(context, modId , eventId, label);
	}
	

	public static void onSubModuleEvent(Context context, int modId, int eventId) {
		checkInitialized(context);

		impl.onEvent(context, modId, eventId, null, null, null);
	}

	public static void onSubModuleEvent(Context context, int modId, int eventId, String label, Map<String, String> parameter, String pakName) {
		checkInitialized(context);

		impl.onEvent(context, modId, eventId, label, parameter, pakName);
	}

	/**
	 * Needs no initialization and writes straight to AnalyticsConfig.
	 */
	public static void setChannel(String channel) {
		AnalyticsConfig.channel = channel;
	}


	/**
	 * Clamps to the 5000..30000 ms range: 2000 becomes 5000, 60000 becomes 30000, and 10000 is
	 * kept.
	 */
	public static void setContinuousSessionMillis(long continuousSessionMillis) {
		if (continuousSessionMillis < MIN_CONTINUOUS_SESSION_MILLIS) {
			Log.d("91Analytics", "Session continue millis too short.");
			continuousSessionMillis = MIN_CONTINUOUS_SESSION_MILLIS;
		} else if (continuousSessionMillis > MAX_CONTINUOUS_SESSION_MILLIS) {
			Log.d("91Analytics", "Session continue millis too long.");
			continuousSessionMillis = MAX_CONTINUOUS_SESSION_MILLIS;
		}
		AnalyticsConfig.continuousSessionMillis = continuousSessionMillis;
	}

	/**
	 * Set the uid.
	 */
	public static void setUid(String uid) {
		AnalyticsConfig.uid = uid;
	}

	public static void startup(Context context) {
		checkInitialized(context);
		
		impl.startup(context);
	}
}
