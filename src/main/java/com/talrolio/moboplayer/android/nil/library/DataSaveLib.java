package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serialized object in a file of the app's files folder, or of its cache folder when
 * the data is temporary.
 */
public class DataSaveLib {
	String saveFilePath = "";
	Context mContext = null;

	public DataSaveLib(Context context, String fileName) {
		this(context, fileName, false);
	}

	/**
	 * @param isTemp true keeps the file in the cache folder
	 */
	public DataSaveLib(Context context, String fileName, boolean isTemp) {
		mContext = context;
		File saveDir = isTemp ? context.getCacheDir() : context.getFilesDir();
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		saveFilePath = new File(saveDir, fileName).getPath();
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
	public Object readData() {
		File file = new File(saveFilePath);
		if (!file.exists() || file.length() == 0) {
			return null;
		}
		Object object = null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			object = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return object;
	}
}
