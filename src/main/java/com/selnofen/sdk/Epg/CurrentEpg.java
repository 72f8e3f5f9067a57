package com.selnofen.sdk.Epg;

import java.util.ArrayList;
import java.util.List;

/**
 * The current programmes of some channels: {"data":[EpgEntity...]}.
 */
public class CurrentEpg {
	private List<EpgEntity> data = new ArrayList<EpgEntity>();

	public List<EpgEntity> getData() {
		return data;
	}

	public void setData(List<EpgEntity> data) {
		this.data = data;
	}
}
