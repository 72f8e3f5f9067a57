package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;

import java.io.File;

/**
 * Keeps one serialized object in a file of the app's files folder, or of its cache folder when
 * the data is temporary: the recommend library's DataSaveLib, under this package's name and API.
 */
public class DataSaveLib extends com.talrolio.android.recommend.lib.DataSaveLib {

	public DataSaveLib(Context context, String fileName) {
		this(context, fileName, false);
	}

	/**
	 * @param isTemp true keeps the file in the cache folder
	 */
	public DataSaveLib(Context context, String fileName, boolean isTemp) {
		super(context, "", fileName);
		if (isTemp) {
			File saveDir = context.getCacheDir();
			saveDir.mkdirs();
			saveDirPath = saveDir.getPath();
			saveFilePath = new File(saveDir, fileName).getPath();
		}
	}

	/**
	 * Returns the saved object, or null when nothing was saved or it can't be read.
	 */
	public Object readData() {
		return getData();
	}
}
