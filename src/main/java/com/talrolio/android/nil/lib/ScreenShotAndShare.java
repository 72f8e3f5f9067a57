package com.talrolio.android.nil.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.FileProvider;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil_release.R;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotAndShare {
	
	Context context=null;
	SurfaceView surfaceView;
	SurfaceHolder holder;	
	String movieName=null;
	String imagePath=null;
	FileOutputStream fos=null;

	public ScreenShotAndShare(Context con,SurfaceView surfaceView,String moviename){
		context=con;
		this.surfaceView=surfaceView;
		movieName=moviename;
	    imagePath=Global.rootPath+File.separator+"screenshot";
		File file=new File(imagePath);
		if (!file.exists()){
			file.mkdirs();
		}
		// The file name is fixed here, so every screenShot call on this instance writes to the
		// same "<movieName>_<millis>.png" file and overwrites the previous one.
		imagePath+=File.separator+movieName+"_"+System.currentTimeMillis()+".png";
		
	}
	
	public void screenShot(int width,int height){
		File file=new File(imagePath);
		Bitmap bitmap=null;
		if (surfaceView!=null){			
			// The surface view is drawn into a fresh width x height RGB_565 bitmap, which holds no
			// alpha channel.
			bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas( bitmap ); 
			surfaceView.draw(canvas);
		}
        try { 
            fos = new FileOutputStream(file); 
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); 
            fos.flush(); 
            fos.close(); 
        } catch (Exception e) {
			if (fos!=null){
				try {
					fos.close();
				} catch (Exception ignored) {
				}
			}
			file.delete();
		}
        // Sharing happens only when the target file is on disk after the write attempt.
        if (file.exists()){
        	// The context must be an Activity here, or the cast throws ClassCastException.
        	sharedTo(imagePath,(Activity) context);
        }
		
	}
	
    private void sharedTo(String path,Activity activity) { 
        Intent shareIntent = new Intent(Intent.ACTION_SEND); 
        Uri photoUri=FileProvider.getUriForFile(activity, activity.getPackageName()+".fileprovider", new File(path)); 
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri); 
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/png"); 

        activity.startActivity(Intent.createChooser(shareIntent, activity.getTitle()+" "+activity.getString(R.string.share_to))); 
    } 
}
