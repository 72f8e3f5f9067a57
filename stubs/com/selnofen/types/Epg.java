// Stand-in for the live-TV SDK's programme type (com.selnofen.types.Epg): times in seconds.
package com.selnofen.types;

import java.io.Serializable;

public class Epg implements Serializable {
	public long id;
	public String title;
	public int startTime;
	public int endTime;

	@Override
	public String toString() {
		return "Epg[id=" + id + ",title=" + title + ",start=" + startTime + ",end=" + endTime + "]";
	}
}
