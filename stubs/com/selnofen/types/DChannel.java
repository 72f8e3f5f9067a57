// Stand-in for the live-TV SDK's channel type (com.selnofen.types.DChannel) handed to the player.
package com.selnofen.types;

import java.io.Serializable;

public class DChannel implements Serializable {
	public long id;
	public String name;
	public int type;
	public long url_id;
	/** The play address of the channel. */
	public String url;
	public Epg currentEpg;
	public Epg nextEpg;

	@Override
	public String toString() {
		return "DChannel[id=" + id + ",name=" + name + ",type=" + type + ",url=" + url + ",current=" + currentEpg + "]";
	}
}
