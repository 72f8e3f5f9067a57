package com.nd.commplatform.widget;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.nd.analytics.NdAnalytics;
import com.nd.analytics.NdAnalyticsSettings;
import com.nd.commplatform.obf.AdEntry;
import com.nd.commplatform.obf.AdsLoadCallback;
import com.nd.commplatform.obf.AppConfig;
import com.nd.commplatform.obf.AppItemClickListener;
import com.nd.commplatform.obf.AppListAdapter;
import com.nd.commplatform.obf.ConfigRequests;
import com.nd.commplatform.obf.DownloadManager;
import com.nd.commplatform.obf.GameDetailReceiver;
import com.nd.commplatform.obf.Ids;
import com.nd.commplatform.obf.Layouts;
import com.nd.commplatform.obf.LoadAdsTask;
import com.nd.commplatform.obf.LoadAppsTask;
import com.nd.commplatform.obf.PendingRequest;
import com.nd.commplatform.obf.Raws;
import com.nd.commplatform.obf.SdkBootstrap;
import com.nd.gamecommunity.protocol.entity.NdAppEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App list with an ads header. Loading starts in the constructor. Detaching unregisters the
 * receiver and cancels tasks and requests.
 */
public class NdGameListView extends FrameLayout {
	private Context context;

	private AmazingListView listView;

	private TextView statusView;

	private NdAdsView adsView;

	private AppListAdapter adapter;

	private LoadAppsTask loadAppsTask;
	private LoadAdsTask loadAdsTask;

	private List<PendingRequest> pendingRequests;
	private GameDetailReceiver gameDetailReceiver;

	private String appLastModified;
	private ArrayList<NdAppEntry> appEntries;
	private String adsLastModified;
	private ArrayList<AdEntry> adEntries;

	private final String prefsName = "nd_commplatform_game_list";
	private static final String CONFIG_APP_KEY = "config_app";
	private static final String CONFIG_ADS_KEY = "config_ads";

	public NdGameListView(Context context) {
		super(context);
		init(context);
	}

	public NdGameListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NdGameListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Order matters: initViews creates the adapter that start() uses, so swapping them would fail
	 * with a null adapter.
	 */
	private void init(Context context) {
		this.context = context;

		SdkBootstrap.getInstance().init(this.context);

		View v = View.inflate(this.context, Layouts.LAYOUT_GAME_LIST, null);
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		loadChannel();
		initAnalytics();
		initViews(v);

		adapter.start();

		loadAppsTask = new LoadAppsTask(this);
		loadAppsTask.execute();

		NdAnalytics.onAccumulatedEvent(this.context, 1000);
	}

	/**
	 * The list is created lazily because cancelPendingRequests sets it to null. Null requests are
	 * ignored.
	 */
	protected void addPendingRequest(PendingRequest onGoing) {
		if (pendingRequests == null)
			pendingRequests = new ArrayList<PendingRequest>();
		if (onGoing != null)
			pendingRequests.add(onGoing);
	}

	private void initAnalytics() {
		NdAnalyticsSettings analyticsSettings = new NdAnalyticsSettings();
		analyticsSettings.setAppId(0);
		analyticsSettings.setAppKey("YOUR_APP_KEY");
		NdAnalytics.initialize(this.context, analyticsSettings);
	}

	private void loadChannel() {
		// The channel is read only while the static value is empty, so later instances reuse it.
		// The whole raw resource becomes the channel string in the platform default charset.
		if (TextUtils.isEmpty(AppConfig.CHANNEL)) {
			InputStream is = getResources().openRawResource(
					Raws.RAW_CHANNEL);
			try {
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				AppConfig.CHANNEL = new String(buffer);
				NdAnalytics.setChannel(AppConfig.CHANNEL);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void initViews(View v) {
		listView = (AmazingListView) v.findViewById(Ids.LIST_VIEW);
		statusView = (TextView) v.findViewById(Ids.STATUS_TEXT);
		adsView = new NdAdsView(getContext());
		// The ads header is added as not selectable.
		listView.addHeaderView(adsView, null, false);
		listView.setVisibility(VISIBLE);
		adapter = new AppListAdapter(this);
		adapter.setListener(new AppItemClickListener(this));
		listView.setAdapter(adapter);
	}

	private void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Cancels every request and drops the list. The next addPendingRequest starts a new one.
	 */
	private void cancelPendingRequests() {
		if (pendingRequests != null) {
			for (PendingRequest pendingRequest : pendingRequests)
				pendingRequest.cancel();
			pendingRequests.clear();
			pendingRequests = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		notifyDataChanged();

		// The null check prevents a double registration. onDetachedFromWindow unregisters and
		// clears the receiver, so each attach pairs with one detach.
		if (gameDetailReceiver == null) {
			gameDetailReceiver = new GameDetailReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.nd.commplatform.gamedetail");
			context.registerReceiver(gameDetailReceiver, filter);
		}
	}

	private void resetAdapter() {
		adapter.pause();
	}

	private void shutdown() {
		adapter.stop();
		cancelTasks();
	}

	/**
	 * cancel(true) lets running tasks be interrupted. The fields are nulled so a second call does
	 * nothing.
	 */
	private void cancelTasks() {
		if (loadAppsTask != null) {
			loadAppsTask.cancel(true);
			loadAppsTask = null;
		}
		if (loadAdsTask != null) {
			loadAdsTask.cancel(true);
			loadAdsTask = null;
		}
		cancelPendingRequests();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (gameDetailReceiver != null) {
			context.unregisterReceiver(gameDetailReceiver);
			gameDetailReceiver = null;
		}

		resetAdapter();
		shutdown();
	}

	/**
	 * Apps are parsed before ads because type-2 ads are linked to app entries by AppSoftId. When a
	 * key is missing, its fields keep their earlier values. appEntries may then stay null and is
	 * passed to DownloadManager unchanged.
	 */
	private void loadCachedConfig() {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		String app = sp.getString(CONFIG_APP_KEY, null);
		String ads = sp.getString(CONFIG_ADS_KEY, null);

		if (app != null) {
			try {
				JSONObject json = new JSONObject(app);
				appLastModified = json.optString("AppLastModified", "");
				// A fresh list replaces the previous one even when AppList is absent, leaving it
				// empty.
				appEntries = new ArrayList<NdAppEntry>(17);
				JSONArray items = json.optJSONArray("AppList");
				if (items != null && items.length() != 0) {
					int i = 0;
					int n = items.length();
					while (i < n) {
						NdAppEntry ae = new NdAppEntry(items.optJSONObject(i));
						appEntries.add(ae);
						i++;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		DownloadManager.getInstance().setAppList(context, appEntries);

		if (ads != null) {
			try {
				JSONObject json = new JSONObject(ads);
				adsLastModified = json.optString("AdsLastModified", "");
				adEntries = new ArrayList<AdEntry>(17);
				JSONArray items = json.optJSONArray("AdsList");
				// When the ads list is empty, the method returns here with adEntries empty and
				// adsLastModified already updated.
				if (items == null || items.length() == 0) {
					return;
				}
				int i = 0;
				int n = items.length();
				while (i < n) {
					AdEntry ad = new AdEntry(items.optJSONObject(i));
					adEntries.add(ad);
					// ads of type 2 point to an app; link them to its entry
					if (ad.getType() == 2) {
						// A non-numeric id, or a null app list, throws here. The exception is
						// logged and the ad is kept without an app entry.
						try {
							long id = Long.parseLong(ad.getId());
							// The first app with a matching id wins.
							for (NdAppEntry entry : appEntries) {
								if (entry.getAppSoftId() == id) {
									ad.setAppEntry(entry);
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					i++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void startAdsRequest() {
		// The request is registered so that detaching the view cancels it.
		PendingRequest onGoing = ConfigRequests.create(
				context, appLastModified, adsLastModified,
				AppConfig.CHANNEL, new AdsLoadCallback(this));
		addPendingRequest(onGoing);
	}

	public static void refreshList(NdGameListView ndGameListView) {
		ndGameListView.notifyDataChanged();
	}

	public static void setLoadAdsTask(NdGameListView ndGameListView,
			LoadAdsTask adsTask) {
		ndGameListView.loadAdsTask = adsTask;
	}

	public static void setAdsLastModified(NdGameListView ndGameListView,
			String lastModified) {
		ndGameListView.adsLastModified = lastModified;
	}

	public static void setAdEntries(NdGameListView ndGameListView,
			ArrayList<AdEntry> adEntries) {
		ndGameListView.adEntries = adEntries;
	}

	public static Context getContext2(NdGameListView ndGameListView) {
		return ndGameListView.context;
	}

	public static void setAppLastModified(NdGameListView ndGameListView,
			String lastModified) {
		ndGameListView.appLastModified = lastModified;
	}

	public static void setAppEntries(NdGameListView ndGameListView,
			ArrayList<NdAppEntry> appEntries) {
		ndGameListView.appEntries = appEntries;
	}

	public static ArrayList getAppEntries(NdGameListView ndGameListView) {
		return ndGameListView.appEntries;
	}

	public static String getAdsLastModified(NdGameListView ndGameListView) {
		return ndGameListView.adsLastModified;
	}

	public static ArrayList getAdEntries(NdGameListView ndGameListView) {
		return ndGameListView.adEntries;
	}

	public static NdAdsView getAdsView(NdGameListView ndGameListView) {
		return ndGameListView.adsView;
	}

	public static String getAppLastModified(NdGameListView ndGameListView) {
		return ndGameListView.appLastModified;
	}

	public static LoadAdsTask getLoadAdsTask(NdGameListView ndGameListView) {
		return ndGameListView.loadAdsTask;
	}

	public static AmazingListView getListView(NdGameListView ndGameListView) {
		return ndGameListView.listView;
	}

	public static TextView getStatusView(NdGameListView ndGameListView) {
		return ndGameListView.statusView;
	}

	public static void triggerLoadCachedConfig(NdGameListView ndGameListView) {
		ndGameListView.loadCachedConfig();
	}

	public static AppListAdapter getAdapter(NdGameListView ndGameListView) {
		return ndGameListView.adapter;
	}

	public static void triggerAdsRequest(NdGameListView ndGameListView) {
		ndGameListView.startAdsRequest();
	}

	public static void triggerAdapterReset(NdGameListView ndGameListView) {
		ndGameListView.resetAdapter();
	}

}
