package com.talrolio.android.nil.lib;

import android.app.Activity;
import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The mounted storage volumes (internal shared storage, SD cards, USB), by path.
 */
public class StorageList {
	private final Activity mActivity;

	public StorageList(Activity activity) {
		mActivity = activity;
	}

	public String[] getVolumePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		try {
			StorageManager sm = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
			List<StorageVolume> volumes = sm.getStorageVolumes();
			for (StorageVolume volume : volumes) {
				File dir = volume.getDirectory();
				if (dir != null && "mounted".equals(volume.getState())) {
					paths.add(dir.getPath());
				}
			}
		} catch (Exception e) {
		}
		return paths.toArray(new String[paths.size()]);
	}
}
