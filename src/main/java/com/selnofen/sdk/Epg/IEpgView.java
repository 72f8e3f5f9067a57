package com.selnofen.sdk.Epg;

import java.util.List;

/**
 * Receives the programme list that EpgPresenter loads.
 */
public interface IEpgView {
	void showEpg(List<EpgEntity> res);

	void showErrorHint(String message);
}
