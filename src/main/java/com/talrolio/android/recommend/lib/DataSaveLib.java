package com.talrolio.android.recommend.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serialized object in the file saveFileName under the folder savePath of the app's
 * files folder (an empty savePath means the files folder itself).
 */
public class DataSaveLib {
	protected String saveDirPath = "";
	protected String saveFilePath = "";
	protected Context mContext = null;

	public DataSaveLib(Context context, String savePath, String saveFileName) {
		mContext = context;
		File saveDir = new File(context.getFilesDir(), savePath == null ? "" : savePath);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		saveDirPath = saveDir.getPath();
		saveFilePath = new File(saveDir, saveFileName).getPath();
	}

	public void saveData(Object object) {
		FileOutputStream fileOut = null;
		ObjectOutputStream objOut = null;
		try {
			fileOut = new FileOutputStream(saveFilePath);
			objOut = new ObjectOutputStream(fileOut);
			objOut.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (objOut != null)
					objOut.close();
				else if (fileOut != null)
					fileOut.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Returns the saved object, or null when nothing was saved or it can't be read.
	 */
	public Object getData() {
		File file = new File(saveFilePath);
		if (!file.exists() || file.length() == 0) {
			return null;
		}
		Object object = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			object = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null)
					ois.close();
				else if (fis != null)
					fis.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return object;
	}
}
