/*
 * Plain holder for one subtitle search result. Each field stays null unless parseSubtitle in
 * OpensubtitleLib copies in the matching response value, and it never fills ZipDownloadLink.
 */
package com.talrolio.android.nil.subtitle;

public class OpenSubtitleData {
	public OpenSubtitleData() {
		SubDownloadLink = null;
		ZipDownloadLink = null;
		MovieYear = null;
		SubFileName = null;
		SubFormat = null;
		LanguageName = null;
		MovieImdbRating = null;
		SubRating = null;
		SubDownloadsCnt = null;
	}

	public String SubDownloadLink = null;
	public String ZipDownloadLink = null;
	public String MovieYear = null;
	public String SubFileName = null;
	public String SubFormat = null;
	public String LanguageName = null;
	public String MovieImdbRating = null;
	public String SubRating = null;
	public String SubDownloadsCnt = null;
}
