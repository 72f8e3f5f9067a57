package com.talrolio.android.nil.lib;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class GetSubtitleUrlThread extends Thread{
	public static final int action_download_subtitle_list = 1;
	public static final int action_download_subtitle_content = 2;
	Handler mHandler = null;
	String downloadUrl = null;
	String movieName = null;
	int action = 0;
	ArrayList<String> subtitleUrlList = new ArrayList<String>();
	
	public GetSubtitleUrlThread(Handler handler,String moviePath,int action){
		this.mHandler = handler;
		// movieName is the text after the last slash; with no slash it stays null.
		if(moviePath.contains("/")){
			movieName = moviePath.substring(moviePath.lastIndexOf("/")+1);
			
		}
		this.action = action;
	}
	/**
	 * Receivers tell a list result from a content result by what, which carries action.
	 */
	void sendMessage(){
		if(mHandler!=null){
			Message msg = new Message();
			msg.what = action;
			msg.obj = subtitleUrlList;
			mHandler.sendMessage(msg);
		}
	}
	@Override
	public void run() {
	}
	
}
