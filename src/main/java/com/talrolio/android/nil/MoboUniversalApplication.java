package com.talrolio.android.nil;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.seldato.skin.manager.loader.SkinManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.entrance.MoboApplication;
import com.talrolio.android.nil.extra.NotificationAdLib;
import com.talrolio.android.nil.extra.PushAdBean;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.SplashActivity;
import com.google.gson.Gson;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Application class that gates the analytics, push and ad SDKs behind the privacy agreement. The
 * ad SDK is started lazily, at most once per process, on the first ad request.
 */
public class MoboUniversalApplication extends MoboApplication {
	private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
	/**
	 * Becomes true once postInit has claimed initialization, so concurrent or repeated calls run
	 * the SDK setup only once.
	 */
	private final AtomicBoolean privacySdkInitialized = new AtomicBoolean(false);
	private final AtomicBoolean analyticsReady = new AtomicBoolean(false);
	/**
	 * Guards adSdkState and pendingAdCallbacks. Both are only read or changed while holding this
	 * lock.
	 */
	private final Object adSdkLock = new Object();
	private final List<AdSdkInitCallback> pendingAdCallbacks = new ArrayList<>();
	private AdSdkState adSdkState = AdSdkState.NOT_STARTED;

	@Override
	public void onCreate() {
		super.onCreate();
		SkinManager.getInstance().init(this);
		SkinManager.getInstance().load();
		Log.d("listStyle", "start");
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				Log.e("listStyle", "onActivityCreated");
			}

			@Override
			public void onActivityStarted(Activity activity) {
				Log.e("", "onActivityStarted");
				if (!(activity instanceof ActivityPlayerNormal) && !(activity instanceof SplashActivity)) {
					Intent intent = new Intent();
					intent.setAction("ACTION_BACK_FROM_BACKGROUND");
					sendBroadcast(intent);
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				Log.e("", "onActivityResumed");
			}

			@Override
			public void onActivityPaused(Activity activity) {
				Log.e("", "onActivityPaused");
			}

			@Override
			public void onActivityStopped(Activity activity) {
				Log.e("", "onActivityStopped");
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				Log.e("", "onActivitySaveInstanceState");
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				Log.e("", "onActivityDestroyed");
			}
		});
		// Without agreement nothing is initialized here. postInit must then be called again once
		// the user agrees.
		if (MoboPreferences.getInstance(this).hasAgreePrivacyAgreement()) {
			postInit();
		}

	}

	@Override
	public void postInit() {
		// The agreement is re-checked because postInit may be called from elsewhere. compareAndSet
		// lets only the first caller through.
		if (!MoboPreferences.getInstance(this).hasAgreePrivacyAgreement()
				|| !privacySdkInitialized.compareAndSet(false, true)) {
			return;
		}
		try {
			super.postInit();
			loadUMengSDK();
		} catch (RuntimeException e) {
			analyticsReady.set(false);
			privacySdkInitialized.set(false);
			throw e;
		}
	}

	@Override
	public boolean canTrackAnalytics() {
		// Both conditions are needed, since agreement alone does not mean UMConfigure.init has
		// finished.
		return MoboPreferences.getInstance(this).hasAgreePrivacyAgreement() && analyticsReady.get();
	}

	@Override
	public void fillDevInfo(FrameLayout adContainer) {

	}

	@Override
	public boolean isDevInfoAvailable() {
		return false;
	}

	/**
	 * Calls exactly one of onReady or onFailed, possibly on the SDK's thread. With a null
	 * activity, no agreement, a VIP user or the no-ad setting, it fails at once without touching
	 * the SDK.
	 */
	private void ensureTTAdReady(Activity act, AdSdkInitCallback callback) {
		if (act == null
				|| !MoboPreferences.getInstance(this).hasAgreePrivacyAgreement()
				|| GlobalUtils.isVip(act)
				|| PlayerInfo.getPlayerInfo(act).isNoad()) {
			callback.onFailed();
			return;
		}

		boolean isReady;
		boolean isFailed;
		boolean shouldStartInit;
		// Only the decision is made under the lock. Callbacks run outside it so they can call back
		// into this class without deadlocking.
		synchronized (adSdkLock) {
			switch (adSdkState) {
				case READY:
					isReady = true;
					isFailed = false;
					shouldStartInit = false;
					break;
				// FAILED is final for the process, so later requests fail at once and are never
				// retried.
				case FAILED:
					isReady = false;
					isFailed = true;
					shouldStartInit = false;
					break;
				case NOT_STARTED:
					// Only the first caller moves NOT_STARTED to STARTING and starts the SDK.
					// Every caller is queued before the start.
					adSdkState = AdSdkState.STARTING;
					pendingAdCallbacks.add(callback);
					isReady = false;
					isFailed = false;
					shouldStartInit = true;
					break;
				// STARTING: queue the callback until completeTTAdInit drains it.
				default:
					pendingAdCallbacks.add(callback);
					isReady = false;
					isFailed = false;
					shouldStartInit = false;
					break;
			}
		}
		if (isReady) {
			callback.onReady();
			return;
		}
		if (isFailed) {
			callback.onFailed();
			return;
		}
		if (shouldStartInit) {
			startTTAdSdk();
		}
	}

	/**
	 * Every path ends in completeTTAdInit, including a thrown init, so queued callbacks are never
	 * left waiting.
	 */
	private void startTTAdSdk() {
		try {
			TTAdSdk.init(this, new TTAdConfig.Builder()
					.appId("YOUR_PANGLE_APP_ID")//host app id在穿山甲平台申请
					.appName("Moboplayer")//host app名称
					.useMediation(true)//开启聚合功能的适配方法
					.titleBarTheme(1)//落地页主题
					.allowShowNotify(true)//是否允许sdk展示通知栏提示
					.debug(false)//测试阶段打开，可以通过日志排查广告问题。
					.directDownloadNetworkType(4)//允许直接下载的网络状态集合
					.supportMultiProcess(false)
					.customController(new TTCustomController() {
												 @Override
												 public boolean isCanUseWifiState() {
													 return false;
												 }

												 @Override
												 public boolean alist() {
													 return false;
												 }

												 @Override
												 public boolean isCanUsePhoneState() {
													 return false;
												 }

												 @Override
												 public boolean isCanUseWriteExternal() {
													 return false;
												 }

												 @Override
												 public boolean isCanUseLocation() {
													 return false;
												 }

												 @Override
												 public boolean isCanUseAndroidId() {
													 return false;
												 }

												 @Override
												 public boolean isCanUsePermissionRecordAudio() {
													 return false;
												 }

												 @Override
												 public MediationPrivacyConfig getMediationPrivacyConfig() {
													 return new MediationPrivacyConfig() {
														 @Override
														 public boolean isLimitPersonalAds() {
															 return true;
														 }

														 @Override
														 public boolean isProgrammaticRecommend() {
															 return false;
														 }

														 @Override
														 public List<String> getCustomAppList() {
															 return Collections.emptyList();
														 }

														 @Override
														 public List<String> getCustomDevImeis() {
															 return Collections.emptyList();
														 }

														 @Override
														 public boolean isCanUseOaid() {
															 return false;
														 }
													 };
												 }
											 }
					)
					.build());
			TTAdSdk.start(new TTAdSdk.Callback() {
				@Override
				public void success() {
					Log.d("TTAD", "穿山甲初始化成功");
					completeTTAdInit(true);
				}

				@Override
				public void fail(int i, String s) {
					Log.d("TTAD", "穿山甲初始化失败: " + i + ", " + s);
					completeTTAdInit(false);
				}
			});
		} catch (RuntimeException e) {
			Log.e("TTAD", "穿山甲初始化异常", e);
			completeTTAdInit(false);
		}
	}

	/**
	 * The state is set and the queue drained in one locked step. Callers arriving afterwards see
	 * READY or FAILED directly and are never queued again.
	 */
	private void completeTTAdInit(boolean success) {
		List<AdSdkInitCallback> callbacks;
		synchronized (adSdkLock) {
			adSdkState = success ? AdSdkState.READY : AdSdkState.FAILED;
			callbacks = new ArrayList<>(pendingAdCallbacks);
			pendingAdCallbacks.clear();
		}
		for (AdSdkInitCallback callback : callbacks) {
			if (success) {
				callback.onReady();
			} else {
				callback.onFailed();
			}
		}
	}

	/**
	 * Ad SDK callbacks may arrive off the UI thread. Both outcomes are therefore posted to the
	 * activity's UI thread.
	 */
	@Override
	public void loadSplashAd(Activity act, FrameLayout frameLayout, ADStatusListener listener) {
		if (act == null) {
			listener.onSplashRenderFail();
			return;
		}
		ensureTTAdReady(act, new AdSdkInitCallback() {
			@Override
			public void onReady() {
				act.runOnUiThread(() -> {
					// SDK init can finish after the activity has gone, so such an activity is
					// reported as a failure instead of being given an ad.
					if (act.isFinishing() || act.isDestroyed()) {
						listener.onSplashRenderFail();
						return;
					}
					loadSplashAdInternal(act, frameLayout, listener);
				});
			}

			@Override
			public void onFailed() {
				act.runOnUiThread(listener::onSplashRenderFail);
			}
		});
	}

	private void loadSplashAdInternal(Activity act, FrameLayout frameLayout, ADStatusListener listener) {
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("103330790")
				.setAdLoadType(TTAdLoadType.PRELOAD)
				.setExpressViewAcceptedSize(Utils.px2dp(frameLayout.getWidth(), act), Utils.px2dp(frameLayout.getHeight(), act))
				.build();
		TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(act);
		mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
			@Override
			public void onSplashLoadSuccess(CSJSplashAd ad) {
				Log.d("TTAD", "onSplashLoadSuccess");
			}

			@Override
			public void onSplashLoadFail(CSJAdError error) {
				Log.d("TTAD", "onSplashLoadFail");
				listener.onSplashRenderFail();
			}

			@Override
			public void onSplashRenderSuccess(CSJSplashAd ad) {
				Log.d("TTAD", "onSplashRenderSuccess");
				// The ad is attached to the container before the listener hears of success.
				showSplashAd(ad, frameLayout, act, listener);
				listener.onSplashRenderSuccess();
			}

			@Override
			public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
				Log.d("TTAD", "onSplashRenderFail");
				listener.onSplashRenderFail();
			}
		}, 3500);
	}

	private void showSplashAd(CSJSplashAd splashAd, FrameLayout mSplashContainer, Activity act, ADStatusListener listener) {
		// A null ad or container returns without calling the listener.
		if (splashAd == null || mSplashContainer == null) {
			return;
		}
		//设置SplashView的交互监听器
		splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
			@Override
			public void onSplashAdClick(CSJSplashAd p0) {
				listener.onSplashADClick();
			}

			@Override
			public void onSplashAdClose(CSJSplashAd p0, int p1) {
				listener.onSplashADClose();
			}

			@Override
			public void onSplashAdShow(CSJSplashAd p0) {

			}
		});

		splashAd.showSplashCardView(mSplashContainer, act);
		//把SplashView 添加到ViewGroup中
		splashAd.showSplashView(mSplashContainer);
	}

	/**
	 * Banner outcomes are reported through the same splash-named listener methods.
	 */
	@Override
	public void loadBannerAd(ViewGroup contaner, Activity act, BannerType type, ADStatusListener listener, int width, int height) {
		if (act == null) {
			listener.onSplashRenderFail();
			return;
		}
		ensureTTAdReady(act, new AdSdkInitCallback() {
			@Override
			public void onReady() {
				act.runOnUiThread(() -> {
					if (act.isFinishing() || act.isDestroyed()) {
						listener.onSplashRenderFail();
						return;
					}
					loadBannerAdInternal(contaner, act, type, listener, width, height);
				});
			}

			@Override
			public void onFailed() {
				act.runOnUiThread(listener::onSplashRenderFail);
			}
		});
	}

	private void loadBannerAdInternal(ViewGroup contaner, Activity act, BannerType type, ADStatusListener listener, int width, int height) {
		final String CODE_ID;


		// Each banner type has its own ad code id. Any other type throws.
		switch (type) {
			case HORIZONTAL_DIR:
				CODE_ID = "103329478";
				break;
			case HORIZONTAL_LIST:
				CODE_ID = "103331279";
				break;
			case VERTICAL_DIR:
				CODE_ID = "103330530";
				break;
			case VERTICAL_LIST:
				CODE_ID = "103331301";
				break;
			default:
				throw new IncompatibleClassChangeError();
		}

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(CODE_ID)
				.setImageAcceptedSize(width, height)
				.build();
		TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(act);
		mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				listener.onSplashRenderFail();
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// A null or empty result returns without notifying the listener.
				if (ads == null || ads.isEmpty()) {
					return;
				}
				//只展示第一个Banner
				showBannerView(act, ads.get(0), contaner, listener);
			}
		});
	}

	private void showBannerView(Activity activity, TTNativeExpressAd ad, ViewGroup container, ADStatusListener listener) {
		if (ad == null || container == null) {
			return;
		}

		//设置广告互动监听回调
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
			}

			@Override
			public void onAdShow(View view, int type) {
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				listener.onSplashRenderSuccess();
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				listener.onSplashRenderFail();
			}
		});
		//设置dislike弹窗
		ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int i, String s, boolean b) {
				// Choosing a dislike reason removes the banner from the container.
				container.removeAllViews();
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onShow() {

			}
		});
		//获取广告视图
		View adView = ad.getExpressAdView();
		if (adView != null) {
			//把Banner 广告的View 添加到ViewGroup中
			container.removeAllViews();
			container.addView(adView);
			ad.render();
		}
	}


	/**
	 * preInit must come before init. analyticsReady is set only after init returns, so a throw
	 * leaves it false.
	 */
	private void loadUMengSDK() {
		UMConfigure.setLogEnabled(true);
		//初始化组件化基础库, 统计SDK/推送SDK/分享SDK都必须调用此初始化接口
		UMConfigure.preInit(this, UMENG_APP_KEY, getUmengChannel());
		UMConfigure.submitPolicyGrantResult(this, true);
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

		analyticsReady.set(true);
		RemoteConfigSettings settings = new RemoteConfigSettings.Builder()
				.setAutoUpdateModeEnabled(true)
				.build();
		UMRemoteConfig mRemoteConfig = UMRemoteConfig.getInstance();
		mRemoteConfig.setConfigSettings(settings);
		UPushNotificationChannel.getDefaultMode(this);
		UPushNotificationChannel.getSilenceMode(this);
		registerUMPush();
	}

	private void registerUMPush() {
		PushAgent mPushAgent = PushAgent.getInstance(this);

		mPushAgent.onAppStart();
		UmengMessageHandler messageHandler = new UmengMessageHandler() {

			@Override
			public void handleMessage(Context context, UMessage uMessage) {
				// Only "notification" and "custom" display types are handled. Any other type is
				// ignored.
				if ("notification".equals(uMessage.display_type)) {
					dealWithNotificationMessage(context, uMessage);
				} else if ("custom".equals(uMessage.display_type)) {
					dealWithCustomMessage(context, uMessage);
				}
			}


			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				super.dealWithCustomMessage(context, msg);
				Log.e("dealWithCustomMessage", String.valueOf(msg.custom));

				String message = msg.custom;
				if (message != null) {
					// Literal backslash-n sequences are removed and escaped quotes are unescaped
					// before parsing. For example, {\"a\":1} becomes {"a":1}.
					message = message.replace("\\n", "").replace("\\\"", "\"");
					PushAdBean bean = new Gson().fromJson(message, PushAdBean.class);
					//没安装对应软件，不处理
					if (bean != null && bean.class_name != null && checkHasInstalledAppOf(bean.package_name)) {
						new NotificationAdLib(msg, bean, MoboUniversalApplication.this).execute("");
					}
				}
			}

			@Override
			public Notification getNotification(Context context, UMessage uMessage) {
				return super.getNotification(context, uMessage);
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		/**
		 * 点击通知后，按 extra 中的包名、类名和 deep_link 打开对应页面
		 * */
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			// An activity is launched only if package_name, class_name and deep_link are all
			// present and the target activity is exported. A missing activity throws and is caught
			// below.
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				UTrack.getInstance(context).trackMsgClick(msg);
				String packageName = null, className = null, uri = null;
				String key = "package_name", key2 = "class_name", key3 = "deep_link";
				Map<String, String> map = msg.extra;
				if (map != null) {
					if (msg.extra.containsKey(key)) {
						packageName = msg.extra.get(key).toString();
					}
					if (msg.extra.containsKey(key2)) {
						className = msg.extra.get(key2).toString();
					}
					if (msg.extra.containsKey(key3)) {
						uri = msg.extra.get(key3).toString();
					}

					if (packageName != null && className != null && uri != null) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(uri));
							ComponentName cn = new ComponentName(packageName, className);
							ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(cn, 0);
							if (!activityInfo.exported) {
								return;
							}
							// NEW_TASK is needed because this context need not be an activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
									Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.setComponent(cn);
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		mPushAgent.register(new UPushRegisterCallback() {

			@Override
			public void onSuccess(final String deviceToken) {
				//注册成功会返回device token
				Log.d("deviceToken", deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {

			}
		});
		//获取Token
		mPushAgent.getRegistrationId();

	}

	/**
	 * Names shorter than five characters are rejected. The comparison ignores case and scans every
	 * package the PackageManager returns.
	 */
	boolean checkHasInstalledAppOf(String packageName) {
		if (packageName == null || packageName.length() < 5)
			return false;
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> list = packageManager.getInstalledPackages(0);
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).packageName;
			if (name.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	/**
	 * Falls back to "official" when the meta-data entry is missing or empty, or when the lookup
	 * throws, including on a null metaData bundle.
	 */
	private String getUmengChannel() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(),
					PackageManager.GET_META_DATA
			);
			Bundle metaData = appInfo.metaData;
			String channel = metaData.getString("UMENG_CHANNEL");
			if (channel != null && !channel.isEmpty()) {
				return channel;
			}
		} catch (Exception e) {
			Log.e("MoboApplication", "读取 UMENG_CHANNEL 失败", e);
		}
		return "official";
	}

	/**
	 * Without start_version_code the required code is 0. For example, a value of "120" with
	 * versionCode 118 gives false.
	 */
	boolean checkVersionValid(Map<String, String> resultMap) {
		String key = "start_version_code";
		int startRequireVersionCode = 0;
		if (resultMap.containsKey(key)) {
			startRequireVersionCode = GlobalUtils.parseInt(resultMap.get(key));
		}
		if (PlayerInfo.getPlayerInfo(this).versionCode >= startRequireVersionCode)
			return true;
		return false;
	}

	/**
	 * The only transitions are NOT_STARTED to STARTING, then STARTING to READY or FAILED.
	 */
	private enum AdSdkState {
		NOT_STARTED,
		STARTING,
		READY,
		FAILED
	}

	private interface AdSdkInitCallback {
		void onReady();

		void onFailed();
	}

}
