/*
 * Persists one object per file with Java serialization under AdLib.serializableDataPath. The
 * constructor makes sure the directory and an empty file exist. saveData then overwrites that
 * file, and getData reads it back, returning null when nothing readable is there.
 */
package com.talrolio.ad.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DataSaveLib {
	String saveDirPath="";
	String saveFilePath="";
	File saveDir=null;
	Context mContext=null;
	public DataSaveLib(Context context,String fileName){
		saveDirPath=AdLib.serializableDataPath+File.separator;
		saveFilePath=saveDirPath+fileName;
		saveDir=new File(saveDirPath);
		// mkdirs also creates missing parent directories; its result is not checked.
		if(!saveDir.exists()){
			saveDir.mkdirs();
		}
		File file=new File(saveFilePath);
		try {
			if(!file.exists()){
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// When the file cannot be created, falls back to creating rootPath,
			// serializableDataPath and the save directory one level at a time with mkdir. The file
			// itself is not retried here, so saveData creates it when it opens its stream.
			try {
				//逐级创建不存在的目录
				File temp=new File(AdLib.rootPath);
				if(!temp.exists())
					temp.mkdir();
				
				temp=new File(AdLib.serializableDataPath);
				if(!temp.exists())
					temp.mkdir();
				
				temp=new File(saveDirPath);
				if(!temp.exists()){
					temp.mkdir();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}			
		}
	}
	
	/**
	 * Replaces any earlier content. The object and everything it references must be Serializable,
	 * or writeObject throws and the error is only printed.
	 */
	public void saveData(Object object){
		FileOutputStream fileOut=null;
		ObjectOutputStream objOut=null;
		try {
			fileOut=new FileOutputStream(saveFilePath);
			objOut=new ObjectOutputStream(fileOut);
			objOut.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(fileOut!=null)
					fileOut.close();
				if(objOut!=null)
					objOut.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null on any failure. For example, the empty file the constructor creates makes the
	 * ObjectInputStream constructor throw, so a slot never saved reads back as null. Callers must
	 * cast the result to the type that was saved.
	 */
	public Object getData(){
		Object object=null;
		FileInputStream fis=null;
		ObjectInputStream ois=null;
		try {
			fis=new FileInputStream(saveFilePath);
			ois=new ObjectInputStream(fis);
			object=ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(ois!=null)
					ois.close();
				if(fis!=null)
					fis.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return object;
	}
}
