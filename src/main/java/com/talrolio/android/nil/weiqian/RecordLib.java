package com.talrolio.android.nil.weiqian;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps show and click counts per ad source in memory and writes one line per source to the file.
 */
public class RecordLib {
	// 记录播放视频时的来源(视屏；插屏；banner)、展示次数、点击次数
	String filePath = "/sdcard/weiqian_record.txt";
	File file = null;
	HashMap<Integer, RecordData> dataMap = new HashMap<Integer, RecordData>();

	public RecordLib() {
		file = new File(filePath);
	}

	/**
	 * operationType 1 counts a show and 2 a click; any other value only registers the type.
	 */
	public void insertData(int type, int operationType) {
		RecordData temp = dataMap.get(type);
		if (temp == null) {
			temp = new RecordData();
		}
		temp.type = type;
		if (operationType == 1) {
			temp.showTimes++;
		} else if (operationType == 2) {
			temp.clickTimes++;
		}
		dataMap.put(type, temp);
	}

	/**
	 * Creates the file when it is missing; each line replaces the entry for its type, so a later
	 * line for the same type wins.
	 */
	public void read() {
		try {
			if (file != null && !file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (file.exists()) {
			try {
				FileReader fr = new FileReader(filePath);
				BufferedReader br = new BufferedReader(fr);
				while (true) {
					String content = br.readLine();
					if (content == null) {
						break;
					}
					RecordData tempData = new RecordData();
					tempData.setData(content);
					dataMap.put(tempData.type, tempData);
				}
				fr.close();
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void write() {
		Iterator iterator = dataMap.keySet().iterator();
		String content = null;
		while (iterator.hasNext()) {
			int key = (Integer) iterator.next();
			RecordData tempData = dataMap.get(key);
			// content stays null for an empty map, so nothing is written then.
			content = (content == null ? "" : content) + tempData.getData() + "\n";
		}
		if (content != null) {
			try {
				// Overwrites the whole file with the current map.
				FileOutputStream fos = new FileOutputStream(filePath);
				fos.write(content.getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
