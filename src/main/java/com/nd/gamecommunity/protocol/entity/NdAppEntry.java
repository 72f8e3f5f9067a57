package com.nd.gamecommunity.protocol.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.commplatform.obf.AppEntryCreator;

import org.json.JSONObject;

/**
 * An app entry read from a JSON object and passed between components as a Parcelable.
 * AppEntryCreator must read fields in the order writeToParcel writes them.
 */
public class NdAppEntry implements Parcelable {
	public static final int	 MODE_PRIMARY = 1;
	public static final int	 MODE_SECONDARY = 2;
	
	public static final int STATE_NONE = 0;
	public static final int STATE_ACTIVE = 1;

	private long appSoftId;
	private String iconUrl;
	private String appName;
	private String summary;
	private String categoryName;
	private String lastModified;
	private String identifier;
	private long fileSize;
	private String versionCode;
	private String versionName;
	private String downloadUrl;
	private String packageUri;
	private JSONObject rawJson;

	/**
	 * These static setters each return the value they store.
	 */
	public static long setAppSoftIdOf(NdAppEntry target, long v) {
		target.appSoftId = v;
		return v;
	}

	public static String setIconUrlOf(NdAppEntry target, String v) {
		target.iconUrl = v;
		return v;
	}

	public static long setFileSizeOf(NdAppEntry target, long v) {
		target.fileSize = v;
		return v;
	}

	public static String setAppNameOf(NdAppEntry target, String v) {
		target.appName = v;
		return v;
	}

	public static String setSummaryOf(NdAppEntry target, String v) {
		target.summary = v;
		return v;
	}

	public static String setCategoryNameOf(NdAppEntry target, String v) {
		target.categoryName = v;
		return v;
	}

	public static String setLastModifiedOf(NdAppEntry target, String v) {
		target.lastModified = v;
		return v;
	}

	public static String setIdentifierOf(NdAppEntry target, String v) {
		target.identifier = v;
		return v;
	}

	public static String setVersionCodeOf(NdAppEntry target, String v) {
		target.versionCode = v;
		return v;
	}

	public static String setVersionNameOf(NdAppEntry target, String v) {
		target.versionName = v;
		return v;
	}

	public static String setDownloadUrlOf(NdAppEntry target, String v) {
		target.downloadUrl = v;
		return v;
	}

	public static String setPackageUriOf(NdAppEntry target, String v) {
		target.packageUri = v;
		return v;
	}

	public JSONObject getRawJson() {
		return rawJson;
	}

	public NdAppEntry(){}

	public NdAppEntry(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Keys are read exactly as spelled here. An absent key gives "" or 0, so no field read here is
	 * null. The object itself is kept as rawJson.
	 */
	public NdAppEntry(JSONObject json) {
		this.rawJson = json;
		this.appSoftId = json.optLong("AppSoftId", 0L);
		this.iconUrl = json.optString("AppIconUrl", "");
		this.appName = json.optString("AppName", "");
		this.summary = json.optString("AppSummay", "");
		this.categoryName = json.optString("CatagoryName", "");
		this.lastModified = json.optString("LastModified", "");
		this.identifier = json.optString("Identifier", "");
		this.fileSize = json.optLong("FileSize", 0);
		this.versionCode = json.optString("VersionCode", "");
		this.versionName = json.optString("VersionName", "");
		this.downloadUrl = json.optString("DownloadUrl", "");
		this.packageUri = json.optString("PackageUri", "");
	}

	/**
	 * Takes an int, which is widened into the long field.
	 */
	public void setAppSoftId(int appSoftId) {
		this.appSoftId = appSoftId;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final long getAppSoftId() {
		return appSoftId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getAppName() {
		return appName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public final String getSummary() {
		return summary;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public final String getCategoryName() {
		return categoryName;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public final String getLastModified() {
		return lastModified;
	}

	public final String getIdentifier() {
		return identifier;
	}
	
	public final String getIdentifierValue() {
		return identifier;
	}

	public final long getFileSize() {
		return fileSize;
	}

	public final String getVersionCode() {
		return versionCode;
	}

	/**
	 * A value that is not a plain integer gives 0, and so does null. For example, "37" gives 37,
	 * while "12a" and "" both give 0.
	 */
	public final int getVersionCodeInt() {
		int vc = 0;
		try {
			vc = Integer.parseInt(versionCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return vc;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final String getPackageUri() {
		return packageUri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is one long, six strings, one long, then four strings. rawJson is not written, so
	 * it does not travel through the parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(appSoftId);
		dest.writeString(iconUrl);
		dest.writeString(appName);
		dest.writeString(summary);
		dest.writeString(categoryName);
		dest.writeString(lastModified);
		dest.writeString(identifier);
		dest.writeLong(fileSize);
		dest.writeString(versionCode);
		dest.writeString(versionName);
		dest.writeString(downloadUrl);
		dest.writeString(packageUri);
	}

	public static final Creator<NdAppEntry> CREATOR = new AppEntryCreator();
}
