package com.talrolio.android.recommend.center91;

import java.io.Serializable;

/** One app of the game center list ("AppList" entry). */
public class GameCenterAppData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String AppIconUrl;
	public String AppName;
	public int AppSoftId;
	public String AppSummay;
	public String DownloadUrl;
	public int FileSize;
	public String Identifier;
	public String LastModified;
	public String PackageUri;
	public String StarLevel;
	public String VersionCode;
	public String VersionName;
	public DetailData detailData = new DetailData();

	/** The app's detail page data, fetched by its soft id. */
	public static class DetailData implements Serializable {
		private static final long serialVersionUID = 1L;
		public int AppSoftId;
	}
}
