package com.talrolio.android.nil.sec.data;

import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.lib.FileLib;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Folder holding DataVideo entries. videoList is the serialized store; videoMap is a transient
 * index by canonical path, built lazily.
 */
public class DataFolder implements Serializable,Cloneable {
	private String folderPath;
	private String folderName;
	
	private boolean checked = false;
	private boolean isEncryptFolder = false;
	private boolean isAllFolder = false;
	private boolean isHiden;

	private ArrayList<DataVideo> videoList = new ArrayList<DataVideo>();
	private transient HashMap<String, DataVideo> videoMap = null;
	
	public DataFolder(String folderPath) {
		this.folderPath = folderPath;
		// One trailing slash is dropped so the name is the last segment; "/sdcard/Movies/" gives
		// path "/sdcard/Movies" and name "Movies".
		if(this.folderPath.endsWith("/")) this.folderPath = this.folderPath.substring(0, this.folderPath.length() - 1);
		this.folderName = this.folderPath.substring(this.folderPath.lastIndexOf("/")+1);
	}

	/**
	 * 		getter && setter
	 */
	
	
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		// The pseudo folders "/AllFolder" and "/Encrypt" can never become checked.
		if(folderPath.equals("/AllFolder") || folderPath.equals("/Encrypt")) this.checked = false;
		else this.checked = checked;
	}
	public String getFolderPath() {
		return folderPath;
	}

	/**
	 * folderName is not recomputed from the new path.
	 */
	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	
	public int getVideoNum() {
		return videoList.size();
	}
	
	public int getAudioNum() {
		int num = 0;
		try{
			synchronized (videoList) {
				for(DataVideo data:videoList){
					// An exception while classifying stops the count; the number counted so far is
					// returned.
					if(MediaLibrary.checkIsMusic(data.filefullpath)){
						num++;
					}
				}
			}
		}catch(Exception e){
			
		}
		return num;
	}

	public ArrayList<DataVideo> getVideoList() {
		return videoList;
	}
	
	/**
	 * Caller must hold the videoList lock. After deserialization or clone the index is null and is
	 * rebuilt from videoList. putIfAbsent keeps the first video when two share a canonical path.
	 */
	private HashMap<String, DataVideo> getVideoMapLocked() {
		if (videoMap == null) {
			videoMap = new HashMap<String, DataVideo>();
			for (DataVideo dataVideo : videoList) {
				if (dataVideo != null && dataVideo.filefullpath != null) {
					videoMap.putIfAbsent(FileLib.getCanonicalPath(dataVideo.filefullpath), dataVideo);
				}
			}
		}
		return videoMap;
	}

	/** A rename changes a video's path after it was indexed: the index is rebuilt on next use. */
	public void rebuildIndex(){
		synchronized (videoList) { videoMap = null; }
	}

	public void insertVideo(DataVideo dataVideo){
		try{
			synchronized (videoList) {
				// Videos without a path are ignored, since they cannot be indexed.
				if (dataVideo == null || dataVideo.filefullpath == null) return;

				String canonicalPath = FileLib.getCanonicalPath(dataVideo.filefullpath);
				HashMap<String, DataVideo> map = getVideoMapLocked();
				// A canonical-path duplicate is not added, keeping list and index in step.
				if (map.containsKey(canonicalPath)) return;

				videoList.add(dataVideo);
				map.put(canonicalPath, dataVideo);
			}
		}catch(Exception e){
		}
	}
	
	public void removeVideo(DataVideo dataVideo){
		if(dataVideo == null || dataVideo.filefullpath == null) return;
		synchronized (videoList) {
			// The index is used only if already built. On a miss, a linear scan matches by exact
			// string or compareFile.
			if (videoMap != null) {
				DataVideo mapped = videoMap.remove(FileLib.getCanonicalPath(dataVideo.filefullpath));
				if (mapped != null) {
					videoList.remove(mapped);
					return;
				}
			}
			Iterator<DataVideo> iterator = videoList.iterator();
			while (iterator.hasNext()) {
				DataVideo data = iterator.next();
				if (data.filefullpath != null && (data.filefullpath.equals(dataVideo.filefullpath)
						|| FileLib.compareFile(data.filefullpath, dataVideo.filefullpath))) {
					iterator.remove();
					return;
				}
			}
		}
	} 
	
	public void removeVideo(String videoPath) {
		if (videoPath == null) return;
		synchronized (videoList) {
			if (videoMap != null) {
				DataVideo mapped = videoMap.remove(FileLib.getCanonicalPath(videoPath));
				if (mapped != null) {
					videoList.remove(mapped);
					return;
				}
			}
			Iterator<DataVideo> iterator = videoList.iterator();
			while (iterator.hasNext()) {
				DataVideo data = iterator.next();
				if (data.filefullpath != null && (data.filefullpath.equals(videoPath)
						|| FileLib.compareFile(data.filefullpath, videoPath))) {
					iterator.remove();
					return;
				}
			}
		}
	}
	
	public void removeAllVideo(){
		synchronized (videoList) {
			videoList.clear();
			if (videoMap != null) videoMap.clear();
		}
	}
	
	public void removePlayRecord() {
		synchronized (videoList) {
			for(DataVideo data:videoList){
				data.setLastEndTime(0);
				data.setPlayFinished(false);
			}
		}
	}
	public void clearPlayTime(){
		synchronized (videoList) {
			for(DataVideo data:videoList){
				data.setLastEndTime(0);
			}
		}
	}
	
	public DataVideo getDataVideo(String videoPath){
		if(videoPath == null) return null;
		DataVideo data = null;
		try{
			synchronized (videoList) {
				// Builds the index on first use. Only exact canonical-path matches are found, with
				// no compareFile fallback.
				data = getVideoMapLocked().get(FileLib.getCanonicalPath(videoPath));
			}
		}catch(Exception e){
			
		}
		return data;
	}
	
	public boolean isHiden() {
		return isHiden;
	}

	public void setHiden(boolean isHiden) {
		this.isHiden = isHiden;
	}

	@Override
	public String toString() {
		// The canonical path is what equals(DataFolder) compares. That overload does not override
		// equals(Object), so collections do not use it.
		return FileLib.getCanonicalPath(folderPath);
	}
	
	public boolean equals(DataFolder dataFolder) {
		return dataFolder.toString().equals(this.toString());
	}
	
	/**
	 * Works on a snapshot so disk checks run outside the lock. Canonical paths listed in
	 * existingVideoPaths skip the disk check. Other videos are removed only when their file is
	 * missing.
	 */
	public void checkExist(Set<String> existingVideoPaths){
		ArrayList<DataVideo> checkList = null;
		synchronized (videoList) {
			checkList = new ArrayList<DataVideo>(videoList);
		}
		ArrayList<DataVideo> needRemoveList = new ArrayList<DataVideo>();
		for(DataVideo dataVideo:checkList){
			if(existingVideoPaths != null && dataVideo.filefullpath != null
					&& existingVideoPaths.contains(FileLib.getCanonicalPath(dataVideo.filefullpath)))
				continue;
			File file = new File(dataVideo.filefullpath);
			if(!file.exists()){
				needRemoveList.add(dataVideo);
			}
		}
		for(DataVideo dataVideo:needRemoveList){
			removeVideo(dataVideo);
		}
	}
	
	public synchronized boolean isAllPlayFinished(){
		synchronized (videoList) {
			for(DataVideo data:videoList){
				if(!data.isPlayFinished()){
					return false;
				}
			}
		}
		return true;
	}
	
	public synchronized boolean hasNew(){
		synchronized (videoList) {
			for(DataVideo data:videoList){
				if(data.isNew()){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Object clone() {
		DataFolder o = null;  
        try  
        {  
            o = (DataFolder) super.clone();  
        }  
        catch (CloneNotSupportedException e)  
        {  
            e.printStackTrace();
        }
        if(o != null){
			// The clone shares the same videoList object; its index is reset so it is rebuilt on
			// first use.
			o.videoMap = null;
		}
        return o;
	}
	
	/**
	 * True when a video with this path is already present, found by index or by scan.
	 */
	public boolean renameCheck(String videoPath){
		if(videoPath == null) return false;
		synchronized (videoList) {
			if (videoMap != null && videoMap.containsKey(FileLib.getCanonicalPath(videoPath))) {
				return true;
			}
			for(DataVideo data:videoList){
				if(data.filefullpath != null && (data.filefullpath.equals(videoPath) || FileLib.compareFile(data.filefullpath, videoPath))){
					return true;
				}
			}
		}
		return false;
	}

	public boolean isEncryptFolder() {
		return isEncryptFolder;
	}

	public void setEncryptFolder(boolean isEncryptFolder) {
		this.isEncryptFolder = isEncryptFolder;
	}

	public boolean isAllFolder() {
		return isAllFolder;
	}

	public void setAllFolder(boolean isAllFolder) {
		this.isAllFolder = isAllFolder;
	}
}
