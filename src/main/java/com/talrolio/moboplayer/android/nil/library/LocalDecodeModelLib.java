package com.talrolio.moboplayer.android.nil.library;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

/**
 * The table of media formats the player knows, by file extension, each with its decode mode:
 * hard (system decoder), soft, or closed (the format is not treated as media). The table is kept
 * through DataSaveLib; MediaFormatActivity edits it.
 */
public class LocalDecodeModelLib {
	public static int decode_mode_hard = 1;
	public static int decode_mode_soft = 2;
	public static int decode_mode_closed = 3;

	/** Extension of the files made by the private-folder encryption. */
	static final String encrypt_type = "mboept";

	static final String[] hard_formats = { "mp4", "3gp", "3g2", "m4v", "mkv", "webm", "ts", "m2ts",
			"mts", "mov", "mpg", "mpeg" };
	static final String[] soft_formats = { "avi", "rmvb", "rm", "flv", "f4v", "wmv", "asf", "vob",
			"divx", "ogv", "tp", "dat", "mxf", "m2v", "swf", encrypt_type };
	static final String[] music_formats = { "mp3", "aac", "m4a", "flac", "wav", "ogg", "wma", "ape",
			"amr", "mid", "midi", "opus" };
	static final String[] online_prefixes = { "http://", "https://", "rtsp://", "rtmp://", "mms://",
			"mmsh://", "rtp://", "udp://", "ftp://" };

	private static final String save_file_name = "data_decode_mode.dat";
	private static LocalDecodeModelLib localDecodeModelLib;

	private HashMap<String, Integer> formatMap;
	private DataSaveLib dataSaveLib;

	public static synchronized LocalDecodeModelLib getInstance(Context context) {
		if (localDecodeModelLib == null) {
			localDecodeModelLib = new LocalDecodeModelLib(context);
		}
		return localDecodeModelLib;
	}

	@SuppressWarnings("unchecked")
	public LocalDecodeModelLib(Context context) {
		dataSaveLib = new DataSaveLib(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				save_file_name);
		Object saved = dataSaveLib.readData();
		if (saved instanceof HashMap) {
			formatMap = (HashMap<String, Integer>) saved;
		} else {
			formatMap = new HashMap<String, Integer>();
			for (String format : hard_formats) {
				formatMap.put(format, decode_mode_hard);
			}
			for (String format : soft_formats) {
				formatMap.put(format, decode_mode_soft);
			}
			for (String format : music_formats) {
				formatMap.put(format, decode_mode_hard);
			}
		}
	}

	/** Lower-case extension of path without the dot; "" when it has none. */
	static String getFormat(String path) {
		if (path == null) {
			return "";
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < slash) {
			return "";
		}
		return path.substring(dot + 1).toLowerCase(Locale.US);
	}

	public HashMap<String, Integer> getFormatMap() {
		return formatMap;
	}

	/** True when the file's format is in the table and not closed. */
	public boolean checkIsMedia(String path) {
		Integer mode = formatMap.get(getFormat(path));
		return mode != null && mode != decode_mode_closed;
	}

	/** True for a stream address rather than a local file. */
	public boolean checkIsOnlineVideo(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase(Locale.US);
		for (String prefix : online_prefixes) {
			if (lower.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** True for a file hidden by the private-folder encryption. */
	public boolean isEncryptType(String path) {
		return encrypt_type.equals(getFormat(path));
	}

	public static boolean checkIsMusic(String path) {
		String format = getFormat(path);
		for (String music : music_formats) {
			if (music.equals(format)) {
				return true;
			}
		}
		return false;
	}

	/** Decode mode of the file's format; hard for a format not in the table. */
	public int getDecodeModel(String path) {
		Integer mode = formatMap.get(getFormat(path));
		return mode == null ? decode_mode_hard : mode;
	}

	public void changeDecodeMode(String format, int mode) {
		if (format == null) {
			return;
		}
		formatMap.put(format.toLowerCase(Locale.US), mode);
	}

	/** Adds a format (a leading dot is dropped) with hard decoding; a known one keeps its mode. */
	public void addFormat(String format) {
		if (format == null) {
			return;
		}
		format = format.trim().toLowerCase(Locale.US);
		if (format.startsWith(".")) {
			format = format.substring(1);
		}
		if (format.length() > 0 && !formatMap.containsKey(format)) {
			formatMap.put(format, decode_mode_hard);
		}
	}

	public void saveData(Context context) {
		dataSaveLib.saveData(formatMap);
	}
}
