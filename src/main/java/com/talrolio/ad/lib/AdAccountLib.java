/*
 * Background thread that reports one impression or click to the ad server and ignores the reply.
 * The constructor copies the target URL and report record. run, started through Thread.start,
 * sends either a form POST or a GET query according to the type given. Device fields and the
 * shared params query come from AdHttpLib's constructor.
 */
package com.talrolio.ad.lib;

import android.content.Context;

import com.talrolio.ad.data.AccountDataLib;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AdAccountLib extends AdHttpLib {
	String url=null;
	AccountDataLib mAccountData=null;
	/**
	 * type selects http_post (1) or http_get (2), and any other value makes run send nothing. data
	 * must be non-null because its url is read here.
	 */
	public AdAccountLib(Context con,int position,int version,int type,AccountDataLib data){
		super(con,position,version,type);
		this.url=data.url;
		this.mAccountData=data;
	}
	
	@Override
	public void run(){
		try {
			// Any exception is printed and swallowed, so the caller gets no signal of failure.
			switch(http_type){
			case http_post:
				sendPost();
				break;
			case http_get:
				sendGet();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the fields as a UTF-8 form body with 5-second connect and read timeouts. The client is
	 * shut down in finally whether or not the request succeeded.
	 */
	private void sendPost(){
		HttpParams params=new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		ArrayList<BasicNameValuePair> post_data=new ArrayList<BasicNameValuePair>();
		post_data.add(new BasicNameValuePair("method", "ad"));//method是固定的字段
		post_data.add(new BasicNameValuePair("func", "add"));//fun是固定的字段，为add，表示添加
		post_data.add(new BasicNameValuePair("type", mAccountData.type+""));//type为0表示展示  1表示点击
		post_data.add(new BasicNameValuePair("ad_name",mAccountData.adName));
		// String concatenation turns a null adId into the text "null", while a null adName is
		// passed as is.
		post_data.add(new BasicNameValuePair("ad_id",mAccountData.adId+""));
		post_data.add(new BasicNameValuePair("mobile", phone_name));//机型
		post_data.add(new BasicNameValuePair("imei", imei));//imei
		post_data.add(new BasicNameValuePair("ad_position", ad_position+""));
		post_data.add(new BasicNameValuePair("player_version",mobo_version+""));
		HttpPost httpPost=new HttpPost(url);
		HttpClient client=new DefaultHttpClient(params);
		UrlEncodedFormEntity entity=null;
		try {
			entity=new UrlEncodedFormEntity(post_data, "UTF-8");
			httpPost.setEntity(entity);
			client.execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	private void sendGet(){
		HttpURLConnection connection=null;
		try {
			// Builds the query from the report type, the URL-encoded ad name, the id and the
			// shared params string, and stores the assembled URL back into the url field. A null
			// adName is sent as the encoded text "null".
			url=url+"?type="+mAccountData.type+"&ad_name="+URLEncoder.encode(mAccountData.adName+"", "UTF-8")+"&ad_id="+mAccountData.adId+
					"&"+params+"&method=ad"+
					"&func=add";
			URL mURL=new URL(url);
			connection=(HttpURLConnection) mURL.openConnection();
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			// Opening the input stream is what actually sends the request; the body is never read.
			connection.getInputStream();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				// If openConnection was never reached, connection is null and the resulting
				// exception is caught just below.
				connection.disconnect();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

}
