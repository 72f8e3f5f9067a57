package com.talrolio.android.nil.sec.mobo_business;

import android.content.Context;

import com.talrolio.android.nil.sec.mobo_business.ad.DataAdClickAndDisplayRequest;
import com.talrolio.android.nil.sec.mobo_business.statistics.DataCustomEventRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the cached ad and custom-event records off the main thread.
 */
public class DataPostManagerThread extends Thread {

	Context context;

	public DataPostManagerThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {

		LocalDataLib.getInstance(context).getStartAndExitRequestsList();

		// The casts require LocalDataLib to return ArrayList instances. Each post holds the list's
		// lock, so writers using the same lock wait until the upload finishes.
		List<DataAdClickAndDisplayRequest> list = LocalDataLib.getInstance(context).getAdClickRequestList();
		synchronized (list) {
			RemoteDataLib.getInstance(context).postAdClick((ArrayList<DataAdClickAndDisplayRequest>) list);
		}

		List<DataAdClickAndDisplayRequest> list2 = LocalDataLib.getInstance(context).getAdDisplayRequestList();
		synchronized (list2) {
			RemoteDataLib.getInstance(context).postAdClick((ArrayList<DataAdClickAndDisplayRequest>) list2);
		}

		// Custom events are posted last, under their own list's lock.
		List<DataCustomEventRequest> list3 = LocalDataLib.getInstance(context).getCustomEventRequestsList();
		synchronized (list3) {
			RemoteDataLib.getInstance(context).postCustomEvent((ArrayList<DataCustomEventRequest>) list3);
		}

	}

}
