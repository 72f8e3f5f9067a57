package com.talrolio.android.nil.lib;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SubtitleDownloadThread extends Thread{

	Handler mHandler;
	String downloadUrl = null;
	String subtitleSavePath = null;
	String subtitlePath = null;
	
	public SubtitleDownloadThread(Handler handler, String downloadUrl, String moviePath){
		mHandler = handler;
		this.downloadUrl = downloadUrl;
		
		if(null != moviePath && moviePath.contains("/")){
			// Streamed sources have no local folder, so their subtitles go to one fixed directory,
			// created on first use.
			if(isStreaming(moviePath)){
				subtitleSavePath = "/sdcard/.mobo/subtitle/";
				File f = new File(subtitleSavePath);
				if(!f.exists()){
					f.mkdirs();
				}
			}else{
				subtitleSavePath = moviePath.substring(0,moviePath.lastIndexOf("/"));
			}
			
			// Only a dot after the last slash counts as an extension; without one subtitlePath
			// stays null and run fetches nothing.
			if(moviePath.contains(".") && moviePath.lastIndexOf(".") > moviePath.lastIndexOf("/")){
				String movieName = moviePath.substring(moviePath.lastIndexOf("/"), moviePath.lastIndexOf("."));
				subtitlePath = subtitleSavePath+File.separator+movieName;
			}
		}
	}
	boolean isStreaming(String videoPath){
		if(videoPath!=null&&(videoPath.startsWith("http://")||videoPath.startsWith("https://")||videoPath.startsWith("rtsp://")||videoPath.startsWith("mms://"))){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void run() {
		FileOutputStream fileOutputStream = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		File localf = null;
		try {
			localf = new File(subtitlePath);
			// A file already at subtitlePath is kept and nothing is fetched.
			if(null != localf && localf.exists()){
				// subtitle already downloaded
			}else{
				URL url = new URL(downloadUrl);
				conn = (HttpURLConnection)url.openConnection();
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				conn.connect();
				inputStream = conn.getInputStream();
				if(null != inputStream){
					fileOutputStream = new FileOutputStream(localf);
					byte[] buffer = new byte[5000];
					int result = -1;
					// A read of zero bytes also ends the copy, not only end of stream.
					while((result=inputStream.read(buffer))>0){
						fileOutputStream.write(buffer,0,result);
					}
					fileOutputStream.flush();
					fileOutputStream.close();
				}
				inputStream.close();
			}
			
		} catch (Exception e) {
			if(null != fileOutputStream && null != localf){
				try { fileOutputStream.close(); } catch (Exception ignored) {}
				localf.delete();
			}
		} finally {
			try { if(null != fileOutputStream) fileOutputStream.close(); } catch (Exception ignored) {}
			try { if(null != inputStream) inputStream.close(); } catch (Exception ignored) {}
			if(null != conn) conn.disconnect();
		}
	}
}
