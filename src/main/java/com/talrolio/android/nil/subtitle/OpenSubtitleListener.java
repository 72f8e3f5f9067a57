/*
 * Callbacks for search results, errors, and the local path of a saved subtitle file.
 */
package com.talrolio.android.nil.subtitle;

import java.util.ArrayList;

public interface OpenSubtitleListener {
	public void onSearchFinished(ArrayList<OpenSubtitleData> list);

	public void onError(String errorMsg);

	/**
	 * SubtitleDownloadThread passes the absolute path of the decompressed or already existing
	 * subtitle file.
	 */
	public void onDecompressFinished(String subtitlePath);
}
