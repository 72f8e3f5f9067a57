package com.selnofen.sdk.Epg;

import java.util.ArrayList;
import java.util.List;

/**
 * The programmes of one channel on one day: {"data":[EpgEntity...]}.
 */
public class EpgListEntity {
	private List<EpgEntity> data = new ArrayList<EpgEntity>();

	public List<EpgEntity> getData() {
		return data;
	}

	public void setData(List<EpgEntity> data) {
		this.data = data;
	}
}
