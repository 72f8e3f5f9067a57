package com.talrolio.android.nil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.Calendar;

/**
 * Tracks battery level, scale and charging state from battery broadcasts, and formats the current
 * time for display.
 */
public class BatteryInfo {

	private int currentBatteryLevel = 0;
	private int batteryScale = 0;
	private boolean isCharging = false;
	Context mContext;

	public BatteryInfo(Context c) {
		mContext = c;
	}

	/**
	 * Battery-changed is a sticky broadcast, so registering delivers the latest state at once.
	 * Pair every call with uninitBatteryInfo.
	 */
	public void initBatteryInfo() {
		mContext.registerReceiver(this.batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	public void uninitBatteryInfo() {
		mContext.unregisterReceiver(batteryReceiver);
	}

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Level is in units of scale: level 45 with scale 100 means 45 percent.
			currentBatteryLevel = intent.getIntExtra("level", 0);
			batteryScale = intent.getIntExtra("scale", 100);
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

			}
			// Only STATUS_CHARGING counts. Full, discharging, not charging and a missing extra all
			// read as false.
			if(intent.getIntExtra("status",BatteryManager.BATTERY_STATUS_UNKNOWN)==BatteryManager.BATTERY_STATUS_CHARGING){
				isCharging = true;
			}else{
				isCharging = false;
			}
		}
	};

	public int getCurrentBattery() {
		return currentBatteryLevel;
	}

	public int getBatteryScale() {
		return batteryScale;
	}

	public boolean getIsCharging() {
		return isCharging;
	}

	/**
	 * 24-hour "HH:mm" with zero padding, e.g. 9:05 gives "09:05".
	 */
	public String getBatteryInfoText() {
		Calendar c = Calendar.getInstance();

		String ret = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE));
		if (currentBatteryLevel > 0) {
			ret = String.format("%s", ret);
		}

		return ret;
	}

}
