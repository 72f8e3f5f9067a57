package com.selnofen.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Times of the EPG service: "yyyy-MM-dd HH:mm:ss" text to milliseconds, and day labels.
 */
public class DateUtils {

	/** Milliseconds of an EPG time text; 0 when it can't be read. */
	public static long getTimeMillis(String time) {
		if (time == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
		} catch (Exception e) {
			try {
				return Long.parseLong(time) * 1000L;
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	/** The day "days" days before today as "MM-dd". */
	public static String getFormerlyTimeString(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -days);
		return new SimpleDateFormat("MM-dd", Locale.US).format(cal.getTime());
	}
}
