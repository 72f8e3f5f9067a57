/*
 * Downloads the game and advertisement lists (action 1) and merges them into a shared
 * GameCenterData. run sends a JSON body carrying that object's last-modified stamps and parses the
 * reply into app and ad entries, which are appended through addToAppList and addToAdList. It then
 * stores the new stamps and posts msg_download_finished with the same object. The stamps written
 * after one download are sent in the next request body, so reusing one GameCenterData links
 * successive calls.
 */
package com.talrolio.android.recommend.center91;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListDownloadLib extends GameDownloadBase{
	final int Act = 1;	
	GameCenterData	mGameCenterData = null;
	public GameListDownloadLib(GameCenterData mGameCenterData,Handler handler){
		super(mGameCenterData,handler);
		this.mGameCenterData = mGameCenterData;
	}
	@Override
	public void run() {
		try{
			// An empty or null reply makes the JSONObject constructor throw. The catch still
			// reports with the object unchanged, so the receiver must check the data rather than
			// the message.
			String resultContent = connectToServer(Act);
			JSONObject json;
			json = new JSONObject(resultContent);
			getGameCenterData(json);
			sendMessage(msg_download_finished, mGameCenterData);
		}catch(Exception e){
			sendMessage(msg_download_finished, mGameCenterData);
		}
	}
	/* (non-Javadoc)
	 * @see com.talrolio.android.recommend.center91.GameDownloadBase#getRequestString()
	 */
	public String getRequestString(){
		String			 rpcContent = "{\"AppLastModified\": '%s', 'AdsLastModified': '%s', 'PlatformName': '%s' ,'FirmwareVersion': '%s','ChannelUri': '%s'}".trim();
		// Null stamps become empty strings. FirmwareVersion is taken from the device's Android
		// release string, not from the inherited field.
		return String.format(rpcContent, mGameCenterData.AppLastModified == null ? "" :mGameCenterData.AppLastModified, mGameCenterData.AdsLastModified == null ? "" :mGameCenterData.AdsLastModified , PlatformName, android.os.Build.VERSION.RELEASE,ChannelUri);
	}
	
	private	void getGameCenterData(JSONObject json){
		if (json != null && mGameCenterData != null){
			try {
				// Each list is reparsed from the text of its field in its own try, so a missing or
				// malformed AppList still lets AdsList be read. Entries added before a bad element
				// stay in the lists.
				JSONArray appJsonArray = new JSONArray(json.getString("AppList"));
				if (appJsonArray!=null){
					for (int i=0; i < appJsonArray.length(); i++){
						GameCenterAppData temp = getGameCenterAppData(appJsonArray.getJSONObject(i));
						mGameCenterData.addToAppList(temp);
					}
				}
			} catch (Exception e) {
				// 游戏列表解析失败时忽略
			}
			try {
				JSONArray appJsonArray = new JSONArray(json.getString("AdsList"));
				if (appJsonArray!=null){
					for (int i=0; i < appJsonArray.length(); i++){
						GameCenterAdData temp = getGameCenterAdData(appJsonArray.getJSONObject(i));
						mGameCenterData.addToAdList(temp);
					}
				}
			} catch (Exception e) {
				// 广告列表解析失败时忽略
			}
			// Missing stamps fall back to "0", which the next getRequestString sends as is.
			mGameCenterData.AppLastModified = json.optString("AppLastModified", "0");
			mGameCenterData.AdsLastModified = json.optString("AdsLastModified","0");
		}
	}
	private	GameCenterAppData getGameCenterAppData(JSONObject json){
		// Missing keys give optString's "" and optInt's 0 instead of throwing. A null object
		// yields null, which getGameCenterData passes on to addToAppList.
		GameCenterAppData temp = new GameCenterAppData();
		if (json!=null){
			temp.AppIconUrl = json.optString("AppIconUrl");
			temp.AppName = json.optString("AppName");
			temp.AppSoftId = json.optInt("AppSoftId");
			// Gives the nested detail record the same id as the list entry.
			temp.detailData.AppSoftId = temp.AppSoftId;
			temp.AppSummay = json.optString("AppSummay");
			temp.DownloadUrl = json.optString("DownloadUrl");
			temp.FileSize = json.optInt("FileSize");
			temp.Identifier = json.optString("Identifier");
			temp.LastModified = json.optString("LastModified");
			temp.PackageUri = json.optString("PackageUri");
			temp.StarLevel = json.optString("StarLevel");
			temp.VersionCode = json.optString("VersionCode");
			temp.VersionName = json.optString("VersionName");
		}else{
			temp = null;
		}
		return temp;
	}
	private GameCenterAdData getGameCenterAdData(JSONObject json){
		// Follows the same pattern as getGameCenterAppData: "" or 0 for missing keys, null for a
		// null object.
		GameCenterAdData temp = new GameCenterAdData();
		if (json!=null){
			temp.AreaSize = json.optString("AreaSize");
			temp.ImageUrl = json.optString("ImageUrl");
			temp.TargetAction = json.optString("TargetAction");
			temp.TargetType = json.optInt("TargetType");
		}else{
			temp = null;
		}
		return temp;
	}
}
