/*
 * Base thread for the ad network calls. Its constructor gathers the device model and id and builds
 * a shared query string, and subclasses override run to do the HTTP work. Results go through
 * sendMessage to a Handler created with the object, so the registered JSONDownloadParseListener
 * runs on the constructing thread rather than the worker. Helpers read a stream into text and
 * parse JSON, each returning null on failure.
 */
package com.talrolio.ad.lib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdHttpLib extends Thread {
	String phone_name;
	String imei;
	Context mContext=null;
	int mobo_version=1;
	int ad_position;
	String params=null;
	/**
	 * GET is the default, but the constructor always overwrites it with the type it receives.
	 */
	int http_type=2;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so construct this object on a
	 * thread that has one, such as the main thread. Messages sent from run are delivered there.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Without a listener, every result message is dropped.
			if(mJSONDownloadParseListener!=null){
				switch(msg.what){
				case msg_download_finished:
					mJSONDownloadParseListener.onDownloaded(msg.obj.toString());
					break;
				case msg_parsed_data_finished:
					mJSONDownloadParseListener.onParsed((Serializable)msg.obj);
					break;
				case msg_parsed_list_finished:
					// The cast is unchecked, so the sender must put an ArrayList of Serializable
					// items in obj.
					mJSONDownloadParseListener.onParsed((ArrayList<Serializable>)msg.obj);
					break;
				default:
					break;
				}
			}
		}
	};
	
	public static final int msg_download_finished=1;
	public static final int msg_parsed_data_finished=2;
	public static final int msg_parsed_list_finished=3;
	
	private JSONDownloadParseListener mJSONDownloadParseListener=null;
	
	public static final int http_post=1;
	public static final int http_get=2;//默认
	
	//load ad   finished listener
	public interface JSONDownloadParseListener{
		void onDownloaded(String s);
		void onParsed(Serializable object);
		void onParsed(ArrayList<Serializable> list);
	}
	
	public AdHttpLib(Context con,int position,int version,int type){
		this.http_type=type;
		this.ad_position=position;
		this.mobo_version=version;
		this.mContext=con;
		init();
	}
	
	/**
	 * Casts the context to Activity, so a non-Activity context throws ClassCastException. params
	 * becomes a fragment like ad_position=2&player_version=1&mobile=...&imei=..., with only the
	 * model name URI-encoded, and GET requests in subclasses append it.
	 */
	private void init(){
		TelephonyManager phoneMgr=(TelephonyManager) ((Activity)mContext).getSystemService(Context.TELEPHONY_SERVICE);
		phone_name=Build.MODEL;
		imei=phoneMgr.getDeviceId();
		params="ad_position="+ad_position+"&player_version="+mobo_version+"&mobile="+Uri.encode(phone_name)+"&imei="+imei;
	}
	
	/**
	 * Packs the values into a Message and queues it on mHandler, which is how worker threads hand
	 * results to the listener.
	 */
	protected void sendMessage(int what,int arg1,int arg2,Object obj){
		Message msg=new Message();
		msg.what=what;
		msg.arg1=arg1;
		msg.arg2=arg2;
		msg.obj=obj;
		mHandler.sendMessage(msg);
	}
	
	
	/**
	 * 设置监听
	 */
	public void setJSONDownloadParseListener(JSONDownloadParseListener listener){
		this.mJSONDownloadParseListener=listener;
	}
	
	
	/**
	 * 流-->字符串
	 */
	protected String getString(InputStream is,String encode){
		// Reads in 1000-character chunks until read reports end of stream. Returns null for a null
		// stream or on any read error, discarding partial text, and leaves closing the stream to
		// the caller.
		String json=null;
		try {
			if(is!=null){
				StringBuffer buffer=new StringBuffer();
				InputStreamReader reader=new InputStreamReader(is, encode);
				char[] data=new char[1000];
				int len;
				while((len=reader.read(data))>0){
					buffer.append(String.copyValueOf(data,0,len));
				}
				json=buffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Returns null when s is null or is not a JSON object.
	 */
	protected JSONObject getJson(String s){
		JSONObject obj=null;
		try {
			obj=new JSONObject(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	protected JSONArray getDataArray(String json){
		JSONArray array=null;
		try {
			array=new JSONArray(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/**
	 * Reads the key's value as a string and parses it again, so a missing key or a non-array value
	 * gives null rather than an exception.
	 */
	protected JSONArray getJsonArray(JSONObject object,String key){
		JSONArray result=null;
		if(object!=null){
			try {
				String s=object.optString(key);
				result=getDataArray(s);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return result;
	}
}
