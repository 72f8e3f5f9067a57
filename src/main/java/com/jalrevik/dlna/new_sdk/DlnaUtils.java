package com.jalrevik.dlna.new_sdk;

public class DlnaUtils
{

	/**
	 * Formats a duration as HH:mm:ss, zero-padding each part to two digits. Hours are not wrapped
	 * at 24, e.g. 3723000 ms gives "01:02:03".
	 */
	public static String parseMillisecond(long millisecond)
	{
		StringBuffer sb = new StringBuffer();
		int h = (int) (millisecond / (1000 * 60 * 60));
		if (h >= 10)
			sb.append(h);
		else
			sb.append("0" + h);
		sb.append(":");
		millisecond = millisecond - h * (1000 * 60 * 60);
		int m = (int) (millisecond / (1000 * 60));
		if (m >= 10)
			sb.append(m);
		else
			sb.append("0" + m);
		sb.append(":");
		int s = (int) ((millisecond - m * (1000 * 60)) / 1000);
		if (s >= 10)
			sb.append(s);
		else
			sb.append("0" + s);
		return sb.toString();
	}

}
