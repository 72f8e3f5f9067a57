package com.talrolio.android.nil.sec.data;

/**
 * Entry shown by the file browser. It may stand for a folder, video, playlist or ad, depending on
 * its flags and fields.
 */
public class DataFileBrowser implements Cloneable{
	public String resolution;
	public String path;
    public String parentPath;
    public String nameWithSuffix;
    public String name;
    public String playListInfo;
    public int videoNum;
    public int audioNum;
    public boolean isSelect;
    public boolean couldBeChecked;
    public boolean isFolder;
    public long lastEndTime;
    public long videoFullTime;
    public boolean isHiden;
    public int folderNum;
    public String childrenNum;
    public DataFolder dataFolder;
    public DataVideo dataVideo;
    public DataPlaylist dataPlaylist;
    public long size;
    public boolean isEncryptFolder = false;
    public boolean isAllFolder = false;
    public boolean isRecentlyDeletedFolder = false;
    public boolean isPlayList = false;
    public boolean isAd = false;
    public static final int ad_type_banner = 1;
    public static final int ad_type_native = 2;
    public int adType = ad_type_banner;
    
    public DataFileBrowser() {
		super();
		// New entries are checkable unless a caller turns this off.
		couldBeChecked = true;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Equal only by path. A null path on either side is never equal, even to itself. A
		// non-DataFileBrowser argument throws ClassCastException.
		DataFileBrowser data = (DataFileBrowser)o;
		if(path != null && data.path!=null){
			return path.equals(data.path);
		}else{
			return false;
		}
	}
	
	@Override
	public Object clone() {
		try {
			// Shallow copy: dataFolder, dataVideo and dataPlaylist are shared with the clone.
			return (DataFileBrowser)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
    
}
