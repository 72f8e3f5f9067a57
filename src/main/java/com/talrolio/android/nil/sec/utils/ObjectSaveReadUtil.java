package com.talrolio.android.nil.sec.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores a T as a Base64 string under objFileName in SettingUtil's preferences; T and everything
 * it references must be Serializable or nothing is stored.
 */
public class ObjectSaveReadUtil<T> {
	/** 保存对象的方法 */
	public void saveObject(Context context, T object, String objFileName) {
		if (object == null) {
			// A null value removes the key, so readObject then returns null.
			SettingUtil.writeSetting(context, objFileName, null);
			return;
		}
		// 创建一个字节数组输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// 创建一个对象输出流，它可以包装一个其他类型的目标输出流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入字节数组输出流
			oos.writeObject(object);
			// 将字节数组转换为字符串
			String objectVal = new String(android.util.Base64.encodeToString(
					baos.toByteArray(), android.util.Base64.NO_WRAP));
			// 将字符串写入到轻量级存储文件中
			SettingUtil.writeSetting(context, objFileName, objectVal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("ok", "存储成功");
	}

	/** 读取对象的方法 */
	public T readObject(Context context, String objFileName) {
		T object = null;
		// 读取字节
		String base64 = SettingUtil.readSettingString(context, objFileName, null);
		if (base64 == null)
			return null;
		byte[] base64Bytes = android.util.Base64.decode(base64,
				android.util.Base64.NO_WRAP);
		// 封装到字节流
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
		try {
			// 再次封装
			ObjectInputStream bis = new ObjectInputStream(bais);
			// 读取对象
			object = (T) bis.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
