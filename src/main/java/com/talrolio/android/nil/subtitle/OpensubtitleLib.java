/*
 * A worker thread that talks to the OpenSubtitles XML-RPC API, either to find subtitles for a
 * movie file or to upload a subtitle for it, depending on the flag passed at construction.
 * Searching logs in, looks up an IMDB id from the cleaned file name over HTTP JSON, searches by
 * that id or else by name, and turns the response into OpenSubtitleData passed to the listener
 * before logging out. Uploading first checks a serialized map of subtitle paths already uploaded,
 * then computes the movie's hash and size, looks up the IMDB id, uploads, and records the path on
 * success. Set the listener before start(), because callbacks run on this thread.
 */
package com.talrolio.android.nil.subtitle;

import android.content.Context;

import com.talrolio.android.nil.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlrpc.android.XMLRPCClient;
import org.xmlrpc.android.XMLRPCException;

public class OpensubtitleLib extends Thread {
	/**
	 * run compares flag with flag_download_subtitle only, so every other value, not just
	 * flag_upload_subtitle, takes the upload path.
	 */
	public static final int flag_download_subtitle = 1;
	public static final int flag_upload_subtitle = 2;
	final String opensubtitleUrl = "http://api.opensubtitles.org/xml-rpc";
	final String imdbUrl = "http://imdbapi.org/";
	Context context = null;
	XMLRPCClient xmlRcpClient = null;
	URI uri = null;
	String language = "eng";
	/**
	 * Empty until login stores the plugin's token, which checkMovieHash then sends.
	 */
	String token = "";
	String filePath = null;
	String fileName = null;
	/**
	 * Zero means no IMDB id was found. run then searches by name, or skips the upload.
	 */
	long imdb = 0;
	String subtitlePath = null;
	String movieHash = null;
	long movieSize = 0;
	/**
	 * Only the four-argument constructor sets this. When it is null, run skips reading the upload
	 * record, and nothing is ever treated as already uploaded.
	 */
	String uploadedSubtitleDataPath = null;
	OpenSubtitlesPlugin mOpenSubtitlesPlugin = null;
	OpenSubtitleListener mOpenSubtitleListener = null;
	private int flag = 0;

	public OpensubtitleLib(Context con, String filePath, int flag) {
		context = con;
		this.filePath = filePath;
		this.flag = flag;
		this.init();
	}

	/**
	 * Builds the record path as Global.root + "open_subtitle/uploaded_subtitle.tmp", creating the
	 * directory first so the record file can be created later.
	 */
	public OpensubtitleLib(Context con, String subtitlePath, String moviePath, int flag) {
		this.subtitlePath = subtitlePath;
		this.filePath = moviePath;
		this.flag = flag;
		uploadedSubtitleDataPath = Global.root + "open_subtitle/";
		File openSubtitle = new File(uploadedSubtitleDataPath);
		if ( openSubtitle != null ) {
			if ( !openSubtitle.exists() ) {
				openSubtitle.mkdirs();
			}
		}
		uploadedSubtitleDataPath += "uploaded_subtitle.tmp";
		init();
	}

	/**
	 * Derives fileName from the last path segment without its extension. For example,
	 * "/sdcard/Movies/Up.2009.mkv" gives "Up.2009", and a path without a slash is used whole.
	 */
	void init() {
		if ( filePath.contains("/") && filePath.contains(".") && filePath.indexOf(".") > filePath.indexOf("/") + 1 ) {
			fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
		} else {
			fileName = filePath;
		}
		mOpenSubtitlesPlugin = new OpenSubtitlesPlugin(language);

		// If building the URI or the client throws, xmlRcpClient stays null, and every search
		// method then returns without any callback.
		try {
			uri = new URI(this.opensubtitleUrl);
			xmlRcpClient = new XMLRPCClient(uri);
		} catch ( Exception e ) {

		}
	}

	public void setOpenSubtitleListener(OpenSubtitleListener listener) {
		this.mOpenSubtitleListener = listener;
	}

	/**
	 * Must run before any call that needs token.
	 */
	public void login() {
		mOpenSubtitlesPlugin.logIn();
		token = mOpenSubtitlesPlugin.getToken();
	}

	public void logOut() {
		mOpenSubtitlesPlugin.logOut();
	}

	/**
	 * Uses movieHash, which only the upload branch of run computes.
	 */
	public void checkMovieHash() throws XMLRPCException {
		Object[] hashArray = {movieHash};
		xmlRcpClient.call("checkMovieHash", token, hashArray);
	}

	/*
	 * Method:GetIMDB Parameter：null
	 * The method will search IMDB base on movie name
	 */
	public void getIMDB() {
		// Queries imdbapi.org with the URL-encoded fileName and 3-second timeouts, then takes the
		// first result's imdb_id. It skips the non-digit prefix and parses the rest, so
		// "tt0111161" becomes 111161. A result without that key makes org.json's getString throw,
		// which ends the lookup with imdb unchanged. An id with no digits leaves index at 0, so
		// parseInt fails and the exception is logged.
		HttpURLConnection connection = null;
		InputStream is = null;
		String url = imdbUrl + "?q=" + URLEncoder.encode(fileName) + "&type=json";
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.connect();
			is = connection.getInputStream();
			String content = getString(is, "UTF-8");
			JSONArray jsonArray = new JSONArray(content);
			if ( jsonArray != null && jsonArray.length() > 0 ) {
				for ( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject object = jsonArray.getJSONObject(i);
					String imdbId = object.getString("imdb_id");
					if ( imdbId != null ) {
						int index = 0;
						for ( int j = 0; j < imdbId.length(); j++ ) {
							if ( Character.isDigit(imdbId.charAt(j)) ) {
								index = j;
								break;
							}
						}
						imdb = Integer.parseInt(imdbId.substring(index));
						break;
					}
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			try {
				if ( is != null ) {
					is.close();
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			if ( connection != null ) {
				connection.disconnect();
			}
		}
	}

	/*
	 * Method:Upload subtitle Parameter：null
	 * The method will upload selected file's subtitle to OpenSubtitile
	 */
	public boolean uploadSubtitle() {
		File file = new File(filePath);
		File subtitleFile = new File(subtitlePath);
		// Uploads only when both the movie file and the subtitle file exist, and sends imdb as a
		// decimal string.
		boolean result = file != null && file.exists() && subtitleFile != null && subtitleFile.exists();
		return result ? mOpenSubtitlesPlugin.subtitleUpload(String.valueOf(imdb), new File[]{new File(filePath)}, new File[]{new File(subtitlePath)}) : result;
	}

	/**
	 * Builds an XML-RPC search body from the movie name with the plugin, posts it, and parses the
	 * reply. Any exception, including one raised while parsing, becomes onError.
	 */
	public void searchSubtitles(String movieName) {
		try {
			if ( xmlRcpClient != null ) {
				String xmlContent = mOpenSubtitlesPlugin.generateXMLRPCSS(movieName);
				Object obj = xmlRcpClient.getResultBy(xmlContent);
				parseSubtitle(obj);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			if ( mOpenSubtitleListener != null ) {
				mOpenSubtitleListener.onError("error while search subtitle");
			}
		}
	}

	/**
	 * Same flow as the name search, but keyed by the numeric IMDB id.
	 */
	public void searchSubtitles(long imdb) {
		try {
			if ( xmlRcpClient != null ) {
				String xmlContent = mOpenSubtitlesPlugin.generateXMLRPCSS(imdb);
				Object obj = xmlRcpClient.getResultBy(xmlContent);
				parseSubtitle(obj);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			if ( mOpenSubtitleListener != null ) {
				mOpenSubtitleListener.onError("error while search subtitle");
			}
		}
	}

	/**
	 * Searches by movie hash and byte size. Unlike the other two search methods, it reports
	 * failures through onError without printing the stack trace.
	 */
	public void searchSubtitle(String moviehash, String moviebytesize) {
		try {
			if ( xmlRcpClient != null ) {
				String xmlContent = mOpenSubtitlesPlugin.generateXMLRPCSS(moviehash, moviebytesize);
				Object obj = xmlRcpClient.getResultBy(xmlContent);
				parseSubtitle(obj);
				if ( mOpenSubtitleListener != null ) {

				}
			}
		} catch ( Exception e ) {
			if ( mOpenSubtitleListener != null ) {
				mOpenSubtitleListener.onError("error while search subtitle");
			}
		}
	}

	public void searchSubtitle(String idmovieimdb, String[] subhash, String[] subcontent, String[] subfilename, String[] moviehash, String[] moviebytesize, String[] movietimems, String[] movieframes, String[] moviefps, String[] moviefilename) {
		try {
			if ( xmlRcpClient != null ) {
				String xmlContent = mOpenSubtitlesPlugin.generateXMLRPCUS(idmovieimdb, subhash, subcontent, subfilename, moviehash, moviebytesize, movietimems, movieframes, moviefps, moviefilename);
				Object obj = xmlRcpClient.getResultBy(xmlContent);
				parseSubtitle(obj);
			}
		} catch ( Exception e ) {
			if ( mOpenSubtitleListener != null ) {
				mOpenSubtitleListener.onError("error while search subtitle");
			}
		}
	}

	/**
	 * The only search variant that reports a null response through onError. The others pass null
	 * to parseSubtitle, which returns quietly.
	 */
	public void searchSubtitle(String[] subhash, String[] subfilename, String[] moviehash, String[] moviebytesize, String[] movietimems, String[] movieframes, String[] moviefps, String[] moviefilename) {
		try {
			if ( xmlRcpClient != null ) {
				String xmlContent = mOpenSubtitlesPlugin.generateXMLRPCTUS(subhash, subfilename, moviehash, moviebytesize, movietimems, movieframes, moviefps, moviefilename);
				Object obj = xmlRcpClient.getResultBy(xmlContent);
				if ( obj != null ) {
					parseSubtitle(obj);
				} else if ( mOpenSubtitleListener != null ) {
					mOpenSubtitleListener.onError("error while search subtitle");
				}
			}
		} catch ( Exception e ) {
			if ( mOpenSubtitleListener != null ) {
				mOpenSubtitleListener.onError("error while search subtitle");
			}

		}
	}

	@SuppressWarnings("unchecked")
	ArrayList<OpenSubtitleData> parseSubtitle(Object obj) {
		if ( obj != null && obj instanceof HashMap ) {
			HashMap<String, Object> tempMap = (HashMap<String, Object>) obj;
			Object object = tempMap.get("data");
			ArrayList<OpenSubtitleData> list = new ArrayList<OpenSubtitleData>();
			if ( object instanceof Object[] ) {
				object = (Object[]) object;
				Object[] maps = (Object[]) object;
				for ( int i = 0; i < maps.length; i++ ) {
					Object tempObj = maps[i];
					if ( tempObj instanceof HashMap ) {
						OpenSubtitleData subtitle = new OpenSubtitleData();
						// The cast is unchecked, so a field value that is not a String throws
						// ClassCastException when it is assigned below. The calling search
						// method's catch then turns that into onError.
						HashMap<String, String> map = (HashMap<String, String>) tempObj;
						subtitle.MovieImdbRating = map.get("MovieImdbRating");
						subtitle.MovieYear = map.get("MovieYear");
						subtitle.SubDownloadLink = map.get("SubDownloadLink");
						subtitle.SubDownloadsCnt = map.get("SubDownloadsCnt");
						subtitle.SubFileName = map.get("SubFileName");
						subtitle.SubFormat = map.get("SubFormat");
						subtitle.LanguageName = map.get("LanguageName");
						subtitle.SubRating = map.get("SubRating");
						list.add(subtitle);
					}
				}
				if ( mOpenSubtitleListener != null ) {
					mOpenSubtitleListener.onSearchFinished(list);
				}
				return list;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			// A missing or unreadable record yields null, which is replaced by an empty map so
			// containsKey always works.
			HashMap<String, Object> map = uploadedSubtitleDataPath != null ? hasUploadedSubtitle() : null;
			if ( map == null ) {
				map = new HashMap<String, Object>();
			}
			if ( flag == this.flag_download_subtitle ) {
				this.login();
				this.getIMDB();
				// Without an IMDB id, the search falls back to the name taken from the file path.
				if ( imdb == 0 ) {
					searchSubtitles(fileName);
				} else {
					searchSubtitles(imdb);
				}
				this.logOut();
			} else {
				// Subtitle paths are the keys, with null values. A path already recorded skips the
				// whole upload, including login.
				if ( !map.containsKey(subtitlePath) ) {// check the tmp file
					this.login();
					try {
						File file = new File(filePath);
						movieSize = file.length();
						// If hashing fails, movieHash becomes empty and the upload still proceeds.
						movieHash = OpenSubtitlesHasher.computeHash(file);
					} catch ( Exception e ) {
						e.printStackTrace();
						movieHash = "";
					}
					this.getIMDB();
					if ( imdb > 0 ) {
						boolean success = uploadSubtitle();
						if ( success ) {
							// Only a successful upload is recorded, so a failed one is tried again
							// on the next run.
							map.put(subtitlePath, null);
							saveHasUploadeSubtitle(map);
						}
					}
					this.logOut();
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	HashMap<String, Object> hasUploadedSubtitle() {
		File subtitleFile = new File(uploadedSubtitleDataPath);
		if ( subtitleFile != null ) {
			try {
				if ( !subtitleFile.exists() ) {
					subtitleFile.createNewFile();
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
		if ( subtitleFile.exists() ) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(uploadedSubtitleDataPath);
				ois = new ObjectInputStream(fis);
				Object temp = ois.readObject();
				HashMap<String, Object> map = (HashMap<String, Object>) temp;
				return map;
			} catch ( Exception e ) {
				e.printStackTrace();
			} finally {
				try {
					if ( ois != null ) {
						ois.close();
					}
					if ( fis != null ) {
						fis.close();
					}
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	// save a map to file uploaded_subtitle.tmp
	void saveHasUploadeSubtitle(HashMap<String, Object> data) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		File subtitleFile = new File(uploadedSubtitleDataPath);
		if ( subtitleFile != null ) {
			try {
				if ( !subtitleFile.exists() ) {
					subtitleFile.createNewFile();
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
		if ( subtitleFile.exists() ) {
			try {
				fos = new FileOutputStream(uploadedSubtitleDataPath);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(data);
			} catch ( Exception e ) {
				e.printStackTrace();
			} finally {
				try {
					// the object stream must be flushed before its underlying file is closed
					if ( oos != null ) {
						oos.close();
					}
					if ( fos != null ) {
						fos.close();
					}
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * Method:getString Parameter：InputStream
	 * The content of the inputStream to String
	 */
	private String getString(InputStream is, String charesetName) {
		if ( is != null ) {
			try {
				StringBuffer sb = new StringBuffer();
				InputStreamReader isr = new InputStreamReader(is, charesetName);
				char[] data = new char[1000];
				int len;
				while ( (len = isr.read(data)) > 0 ) {
					sb.append(String.copyValueOf(data, 0, len));
				}
				return sb.toString();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
