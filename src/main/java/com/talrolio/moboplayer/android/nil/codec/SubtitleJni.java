package com.talrolio.moboplayer.android.nil.codec;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subtitle reader. The native (FFmpeg) subtitle library can't be had here: this Java copy reads
 * SRT text subtitles itself; other formats and image (bitmap) subtitles are not read (stand-in).
 * Beans are numbered by the caller (SoftDecodeSAManager).
 */
public class SubtitleJni {
	private static SubtitleJni instance = null;
	private static final Pattern TIME = Pattern.compile(
			"(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

	private static class Cue {
		int start;
		int end;
		String text;
	}

	private final HashMap<Integer, ArrayList<Cue>> beans = new HashMap<Integer, ArrayList<Cue>>();

	public SubtitleJni() {
		instance = this;
	}

	public static synchronized SubtitleJni getInstance() {
		if (instance == null) {
			instance = new SubtitleJni();
		}
		return instance;
	}

	/** Nothing to load: the native FFmpeg libraries are not part of this build. */
	public void loadFFmpegLibs(String libPath, String libName) {
	}

	/** Returns 1 when the file holds readable SRT cues, else -1. */
	public int isSubtitleExits(String path) {
		if (path == null || !path.toLowerCase().endsWith("srt") || !new File(path).exists()) {
			return -1;
		}
		return readSrt(path).isEmpty() ? -1 : 1;
	}

	public synchronized void openSubtitleFile(String path, int subIndex, int beanIndex) {
		beans.put(beanIndex, readSrt(path));
	}

	public synchronized void closeSubtitle(int beanIndex) {
		beans.remove(beanIndex);
	}

	/** Image subtitles are not read here, so there is none to close. */
	public void closeSubtitle2(int videoPosition) {
	}

	public synchronized String getSubtitleByTime(int positionMillis, int beanIndex) {
		ArrayList<Cue> cues = beans.get(beanIndex);
		if (cues == null) {
			return null;
		}
		for (Cue c : cues) {
			if (positionMillis >= c.start && positionMillis <= c.end) {
				return c.text;
			}
		}
		return null;
	}

	/** Image subtitles are not read here: always null. */
	public Bitmap getImageSubtitleByTime(int positionMillis, ByteBuffer buffer) {
		return null;
	}

	/** 0: no subtitle, 2: text. */
	public synchronized int getSubtitleType(int videoPosition) {
		return beans.isEmpty() ? 0 : 2;
	}

	private static ArrayList<Cue> readSrt(String path) {
		ArrayList<Cue> list = new ArrayList<Cue>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			Cue cur = null;
			StringBuilder text = new StringBuilder();
			while ((line = br.readLine()) != null) {
				Matcher m = TIME.matcher(line);
				if (m.find()) {
					cur = new Cue();
					cur.start = ms(m, 1);
					cur.end = ms(m, 5);
					text.setLength(0);
				} else if (line.trim().length() == 0) {
					if (cur != null) {
						cur.text = text.toString();
						list.add(cur);
						cur = null;
					}
				} else if (cur != null) {
					if (text.length() > 0) {
						text.append("<br>");
					}
					text.append(line.trim());
				}
			}
			if (cur != null) {
				cur.text = text.toString();
				list.add(cur);
			}
		} catch (Exception e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	private static int ms(Matcher m, int g) {
		return Integer.parseInt(m.group(g)) * 3600000 + Integer.parseInt(m.group(g + 1)) * 60000
				+ Integer.parseInt(m.group(g + 2)) * 1000 + Integer.parseInt(m.group(g + 3));
	}
}
