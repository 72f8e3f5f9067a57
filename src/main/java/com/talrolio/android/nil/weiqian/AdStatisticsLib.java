package com.talrolio.android.nil.weiqian;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.talrolio.android.recommend.lib.RecommendLib;

public class AdStatisticsLib {

	ADweiqian mADweiqian = null;

	public AdStatisticsLib(ADweiqian adData) {
		mADweiqian = adData;
	}
	/**
	 * Fires the ad's beacons for a click or show, then one statistics request; any other or empty
	 * action sends nothing.
	 */
	public void sendRequest(String action, int ad_type, ADweiqian ad) {
		if (mADweiqian == null || "".equals(action)) {
			return;
		}
		if (action.equals("click")) {
			click();
		} else if (action.equals("show")) {
			show();
		} else {
			return;
		}
		// ad_type 1 to 4 map to named types; any other value is reported as the default type.
		String type;
		if (ad_type == WeiqianImageView.type_of_mobo) {
			type = "type_mobo_play";
		} else if (ad_type == WeiqianImageView.type_of_weiqian) {
			type = "type_weiqian";
		} else if (ad_type == WeiqianImageView.type_of_welcome) {
			type = "type_mobo_welcome";
		} else if (ad_type == WeiqianImageView.type_of_push) {
			type = "type_mobo_push";
		} else {
			type = "type_mobo_default";
		}
		// The address reported comes from the ad argument, not from the ad given to the
		// constructor.
		timeStatistics(action, type, ad.url);

	}

	private void timeStatistics(String action, String type, String targetUrl) {
		if (targetUrl != null) {
			// ad_id joins the url's hashCode and the type, e.g. hash 123 with type_weiqian gives
			// 123_type_weiqian.
			String url = RecommendLib.mobo_ad_visit_address
					+ "?method=ad_statistics"
					+ "&action=" + action
					+ "&type=" + type
					+ "&ad_id=" + targetUrl.hashCode() + "_" + type
					+ "&ad_address=" + encodeParam(targetUrl);
			new ViewerTimer(url, 0).start();
		}
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void show() {
		if (mADweiqian.beaconList != null) {
			for (int i = 0; i < mADweiqian.beaconList.size(); i++) {
				Beacon tempBeacon = mADweiqian.beaconList.get(i);
				// Only view beacons fire, each after its own notifyTime delay in milliseconds.
				if (tempBeacon.type != null && tempBeacon.type.equals("view")) {
					new ViewerTimer(tempBeacon.url, tempBeacon.notifyTime)
							.start();
				}
			}
		}
	}

	private void click() {
		String url = null;
		// A null beacon list or beacon type throws here and is caught, ending the loop.
		try {
			for (int i = 0; i < mADweiqian.beaconList.size(); i++) {
				Beacon tempBeacon = mADweiqian.beaconList.get(i);
				url = null;
				if (tempBeacon.type.equals("click"))
					url = tempBeacon.url;
				if (url != null) {
					new ViewerTimer(url, 0).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each request runs on its own thread, so the caller never waits on the delay or the network.
	 */
	class ViewerTimer extends Thread {
		String url;
		int delay = 0;

		public ViewerTimer(String url, int delay) {
			this.url = url;
			this.delay = delay;
		}

		@Override
		public void run() {
			try {
				if (delay > 0) {
					Thread.sleep(delay);
				}
				WeiqianUtil.getData(url);// 主要用来统计，此处不含显示的操作
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
