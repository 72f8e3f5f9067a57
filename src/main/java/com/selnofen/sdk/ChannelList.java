package com.selnofen.sdk;

import com.selnofen.sdk.Epg.EpgEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel list of the live-TV service: {"data":[{"id","title","icon","type","thumb_ott",
 * "extern_url","play_urls":[{"id","url"}]}]}.
 */
public class ChannelList implements Serializable {

	private List<DataBean> data = new ArrayList<DataBean>();

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements Serializable, Cloneable {
		private long id;
		private String title;
		private String icon;
		private int type;
		private String thumb_ott;
		private String extern_url;
		private List<PlayUrlsBean> play_urls = new ArrayList<PlayUrlsBean>();
		private EpgEntity currentEpg;

		/** The id of the channel on the app's own server (0 until known). */
		public int tv_liveSource__id;
		/** A row that stands for an ad, not a channel. */
		public boolean isFakeAdData;
		/** The kind of ad a fake ad row shows. */
		public int adType;
		/** The current programme was filled from the app's own data, not from the EPG. */
		public boolean isFakeProgramData;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getThumb_ott() {
			return thumb_ott;
		}

		public void setThumb_ott(String thumb_ott) {
			this.thumb_ott = thumb_ott;
		}

		public String getExtern_url() {
			return extern_url;
		}

		public void setExtern_url(String extern_url) {
			this.extern_url = extern_url;
		}

		public List<PlayUrlsBean> getPlay_urls() {
			return play_urls;
		}

		public void setPlay_urls(List<PlayUrlsBean> play_urls) {
			this.play_urls = play_urls;
		}

		public EpgEntity getCurrentEpg() {
			return currentEpg;
		}

		public void setCurrentEpg(EpgEntity currentEpg) {
			this.currentEpg = currentEpg;
		}

		@Override
		public Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}

		public static class PlayUrlsBean implements Serializable {
			private long id;
			private String url;

			public long getId() {
				return id;
			}

			public void setId(long id) {
				this.id = id;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}
