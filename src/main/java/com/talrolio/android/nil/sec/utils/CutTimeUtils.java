package com.talrolio.android.nil.sec.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Parses and formats cut times as milliseconds. Parsing returns null for any rejected input
 * instead of throwing.
 */
public final class CutTimeUtils {
    private CutTimeUtils() {}

    public static Long parseMillis(String value) {
        if (value == null) return null;
        // The -1 limit keeps trailing empty parts, so "1:" becomes two parts and is rejected
        // rather than read as one part.
        String[] parts = value.trim().split(":", -1);
        if (parts.length != 2 && parts.length != 3) return null;
        try {
            for (String part : parts) if (part.isEmpty()) return null;
            // Seconds take one or two digits plus up to three fraction digits, as in "1:05.5".
            // Minutes are unbounded without hours, so "90:00" gives 5400000.
            if (!parts[parts.length - 1].matches("\\d{1,2}(\\.\\d{1,3})?") ||
                    !parts[parts.length - 2].matches("\\d+") ||
                    parts.length == 3 && !parts[0].matches("\\d+")) return null;
            long hours = parts.length == 3 ? Long.parseLong(parts[0]) : 0;
            long minutes = Long.parseLong(parts[parts.length - 2]);
            BigDecimal seconds = new BigDecimal(parts[parts.length - 1]);
            if (hours < 0 || minutes < 0 || parts.length == 3 && minutes > 59 || seconds.signum() < 0 || seconds.compareTo(BigDecimal.valueOf(60)) >= 0 || seconds.scale() > 3)
                return null;
            // Overflow throws ArithmeticException, which makes the method return null.
            long wholeSeconds = Math.addExact(Math.addExact(Math.multiplyExact(hours, 3600), Math.multiplyExact(minutes, 60)), seconds.longValue());
            // The fraction becomes milliseconds, so "5.25" gives 0.25 and then 250. UNNECESSARY
            // cannot throw because the scale is at most 3.
            long fractionMillis = seconds.remainder(BigDecimal.ONE).movePointRight(3).setScale(0, RoundingMode.UNNECESSARY).longValueExact();
            return Math.addExact(Math.multiplyExact(wholeSeconds, 1000), fractionMillis);
        } catch (ArithmeticException | NumberFormatException exception) {
            return null;
        }
    }

    public static String formatDisplay(long millis) {
        millis = Math.max(0, millis);
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        long ms = millis % 1000;
        // Hours appear only when nonzero, and milliseconds only when nonzero. Negative input shows
        // as "00:00".
        if (hours > 0) return ms > 0 ? String.format(Locale.ENGLISH, "%02d:%02d:%02d.%03d", hours, minutes, secs, ms) : String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, secs);
        return ms > 0 ? String.format(Locale.ENGLISH, "%02d:%02d.%03d", minutes, secs, ms) : String.format(Locale.ENGLISH, "%02d:%02d", minutes, secs);
    }

    /**
     * Always HH:MM:SS.mmm, and hours never wrap: 90061001 gives "25:01:01.001".
     */
    public static String formatFfmpeg(long millis) {
        millis = Math.max(0, millis);
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%03d",
                millis / 3600000, (millis / 60000) % 60, (millis / 1000) % 60, millis % 1000);
    }
}
