/*
 * Holds a list of channel strings and a map from a key to lists of PPTVDetailData, and declares
 * two nested Thread subclasses.
 */
package com.talrolio.android.nil.pptv;

import java.util.ArrayList;
import java.util.HashMap;

public class PPTVDownloadLib {

	ArrayList<String> channelList = new ArrayList<String>();
	HashMap<String, ArrayList<PPTVDetailData>> dataMap = new HashMap<String, ArrayList<PPTVDetailData>>();
	class UpdateListThread extends Thread {

		@Override
		public void run() {
			super.run();
		}

	}

	class UpdateDetailThread extends Thread {

		@Override
		public void run() {
			super.run();
		}

	}
}
