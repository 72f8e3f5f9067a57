package com.jalrevik.dlna.new_sdk.dmc;

/**
 * A media item to push to a renderer: an online URL, or a local file served by the local server
 * (then its push URL must be set).
 */
public class MediaInfo {

	public enum MediaMIMEType {
		VIDEO, AUDIO, IMAGE
	}

	private String localPath;
	private String title;
	private long size;
	private MediaMIMEType mimeType;
	private String pushUrl;

	private MediaInfo() {
	}

	public static MediaInfo createFromUrl(String url) {
		MediaInfo info = new MediaInfo();
		info.pushUrl = url;
		info.title = url;
		info.mimeType = MediaMIMEType.VIDEO;
		return info;
	}

	public static MediaInfo createFromLocal(String localPath, String title, long size, MediaMIMEType mimeType) {
		MediaInfo info = new MediaInfo();
		info.localPath = localPath;
		info.title = title;
		info.size = size;
		info.mimeType = mimeType;
		return info;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	@Override
	public String toString() {
		return "MediaInfo{title=" + title + ", path=" + localPath + ", size=" + size + ", mime=" + mimeType + ", pushUrl=" + pushUrl + "}";
	}
}
