/*
 * Background thread that fetches the ad list for one slot and caches it. run downloads JSON by
 * POST or GET and posts the raw text to the listener. It then converts the text with Gson into
 * AdArrayData and posts that too. Finally it serializes the result through DataSaveLib into a file
 * named after the parsed ad_position. The server URL passes through Global.serverUrl once, in the
 * constructor.
 */
package com.talrolio.ad.lib;

import android.content.Context;

import com.talrolio.ad.data.AdArrayData;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AdJsonDownloadLib extends AdHttpLib{
	private String url=null;
	private String encoding=null;
	Context mContext=null;
	
	/**
	 * encode names the charset used to decode the response body. type chooses http_post or
	 * http_get, as in the base class.
	 */
	public AdJsonDownloadLib(Context con,int position,int version,String url,String encode,int type){
		super(con,position,version, type);
		this.mContext=con;
		this.url=com.talrolio.android.nil.online.util.Global.serverUrl(url);
		this.encoding=encode;
	}
	
	
	
	@Override
	public void run(){
		try {
			String json=null;
			switch(http_type){
			case http_post:
				json=sendPost();
				break;
			case http_get:
				json=sendGet();
				break;
			default:
				break;
			}
			// Parsing runs even when the download failed. Gson returns null for a null string, so
			// the listener then receives null and reading ad_position throws, which the catch
			// below absorbs without saving anything.
			parseAdData(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Send post to download ad json data
	 */
	private String sendPost(){
		// Posts func=show with the device fields. Only an HTTP 200 response is read, decoded with
		// the caller's encoding and reported through msg_download_finished. Any other status or
		// error returns null, and the client is shut down in every case.
		HttpParams params=new BasicHttpParams();//网络请求的参数
		HttpConnectionParams.setConnectionTimeout(params, 5000);//设置连接超时时间
		HttpConnectionParams.setSoTimeout(params, 5000);//设置读取超时时间
		ArrayList<BasicNameValuePair> post_data=new ArrayList<BasicNameValuePair>();
		post_data.add(new BasicNameValuePair("method", "ad"));//method是固定的字段
		post_data.add(new BasicNameValuePair("func", "show"));//fun是固定的字段，为show 表示展示
		post_data.add(new BasicNameValuePair("ad_position", ad_position+""));
		post_data.add(new BasicNameValuePair("player_version", mobo_version+""));
		post_data.add(new BasicNameValuePair("phone_name", phone_name));
		post_data.add(new BasicNameValuePair("imei",imei));
		HttpPost httpPost=new HttpPost(url);
		HttpClient client=new DefaultHttpClient(params);
		UrlEncodedFormEntity entity=null;//set params
		
		try {
			entity=new UrlEncodedFormEntity(post_data, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response=client.execute(httpPost);
			if(response.getStatusLine().getStatusCode()==200){
				InputStream is=response.getEntity().getContent();
				String json=getString(is,encoding);
				is.close();
				sendMessage(msg_download_finished, 0, 0, json);
				return json;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	
	/**
	 * Uses func=show_new and the shared params string with 5-second timeouts, and stores the full
	 * URL back into url. The download message carries whatever getString returned, and both the
	 * stream and the connection are closed in finally.
	 */
	private String sendGet(){
		String json=null;
		HttpURLConnection connection=null;
		InputStream is=null;
		try {			
			url=url+"?"+params+"&method=ad"+	
					"&func=show_new";
			URL mURL=new URL(url);
			connection=(HttpURLConnection) mURL.openConnection();//得到connection对象    
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);  
			is=connection.getInputStream();
			json=getString(is,encoding);
			sendMessage(msg_download_finished, 0, 0, json);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(is!=null) is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(connection!=null) connection.disconnect();
		}
		return json;
	}
	
	
	
	/**
	 * parse ad data, notify the listener and save it to file
	 * @param json
	 */
	private void parseAdData(String json){
		// The new instance only supplies the target class to Gson; its value is replaced by the
		// parse result.
		AdArrayData data=new AdArrayData();
		Gson gson=new Gson();
		data=(AdArrayData) gson.fromJson(json, data.getClass());
		// Listeners are notified before the file is written, so they may run before the cache is
		// up to date.
		sendMessage(msg_parsed_data_finished,0,0,data);
		// The file name comes from the parsed ad_position, not the position given to the
		// constructor, so a later read must use the server's value.
		DataSaveLib dataLib=new DataSaveLib(mContext, data.ad_position+"");
		dataLib.saveData(data);
	}
	
	
	
}
