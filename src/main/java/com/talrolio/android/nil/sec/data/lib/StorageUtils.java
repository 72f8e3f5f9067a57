package com.talrolio.android.nil.sec.data.lib;

import android.content.Context;
import android.os.storage.StorageManager;

import java.util.ArrayList;

public class StorageUtils {

	
	/**
	 * Returns the volume paths whose state is "mounted", found through reflection on
	 * StorageManager. Returns null when the call fails or reports no volumes, and an empty array
	 * when none are mounted.
	 */
	public static String[] getPrimaryStoragePath(Context context){
		try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String[] retval = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
            if(retval != null && retval.length>0){
            	ArrayList<String> mPaths = new ArrayList<String>();
            	for(int i=0;i<retval.length;i++){
            		String state = getStorageState(context, retval[i]);
            		if(state!=null && state.equals("mounted")){
            			mPaths.add(retval[i]);
            		}
            	}
            	retval = new String[mPaths.size()];
            	for(String item:mPaths){
            		retval[mPaths.indexOf(item)] = item;
            	}
            	return retval;
            }
        } catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Returns null if the reflected getVolumeState call fails.
	 */
	public static String getStorageState(Context context, String mountPoint){
		String retval = null;
		try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            retval = (String) sm.getClass().getMethod("getVolumeState",String.class).invoke(sm,mountPoint);
        } catch (Exception e) {
		}
		return retval;
	}
}
