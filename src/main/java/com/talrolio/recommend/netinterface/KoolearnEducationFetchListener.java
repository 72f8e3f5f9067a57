package com.talrolio.recommend.netinterface;

import com.talrolio.recommend.entity.Education;

import java.util.List;

public interface KoolearnEducationFetchListener {

	/**
	 * Called on the UI thread with a null error.
	 */
	public abstract void onEducationssFetch(Error error, List<Education> courses);
}
