package com.talrolio.android.nil.lib;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotLibs {
	public void videoFrame(String path, long time){
		
    	MediaMetadataRetriever media=new MediaMetadataRetriever();
    	try {
    		media.setDataSource(path);
    		// The time is in microseconds, as MediaMetadataRetriever expects.
    		Bitmap bmp=media.getFrameAtTime(time);
    		
            // Every call writes to this one fixed path and replaces the previous frame.
            File file=new File("/sdcard/moboplayer_screen_shot.png");
            try { 
                FileOutputStream fos = new FileOutputStream(file); 
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos); 
                fos.flush(); 
                fos.close(); 
            } catch (Exception e) { 

            }   
            
    	} catch (IllegalArgumentException ex) {
    		ex.printStackTrace();
    	} catch (RuntimeException ex) {
    		ex.printStackTrace();
    	} finally {
    		// Releasing in finally frees the retriever even when setDataSource or frame extraction
    		// throws.
    		try {
    			media.release();
    		} catch (java.io.IOException | RuntimeException ex) {
    			
    		}
    	}

	}
}
