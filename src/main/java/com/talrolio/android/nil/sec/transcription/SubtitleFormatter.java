package com.talrolio.android.nil.sec.transcription;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class SubtitleFormatter {
    private SubtitleFormatter() {
        // Utility class
    }

    /**
     * Drops null or blank items, sorts them by start and then end, trims the text and renumbers
     * from 1. A null list throws.
     */
    public static TranscriptionResult buildResult(List<SubtitleItem> subtitles) {
        List<SubtitleItem> sorted = new ArrayList<>();
        for (SubtitleItem item : subtitles) {
            if (item != null && item.getText() != null && !item.getText().trim().isEmpty()) {
                sorted.add(item);
            }
        }
        sorted.sort(Comparator.comparingLong(SubtitleItem::getStartMs)
                .thenComparingLong(SubtitleItem::getEndMs));

        List<SubtitleItem> reindexed = new ArrayList<>(sorted.size());
        StringBuilder full = new StringBuilder();
        StringBuilder srt = new StringBuilder();
        for (int index = 0; index < sorted.size(); index++) {
            SubtitleItem item = sorted.get(index);
            String text = item.getText().trim();
            reindexed.add(new SubtitleItem(index + 1, item.getStartMs(), item.getEndMs(), text));

            if (full.length() > 0) full.append('\n');
            full.append(text);

            // Each SRT block is the index, then "start --> end", then the text, followed by a
            // blank line.
            srt.append(index + 1).append('\n')
                    .append(formatTime(item.getStartMs())).append(" --> ")
                    .append(formatTime(item.getEndMs())).append('\n')
                    .append(text).append("\n\n");
        }
        return new TranscriptionResult(full.toString(), reindexed, srt.toString());
    }

    /**
     * Negative values clamp to 0. For example, 3,723,004 ms gives "01:02:03,004". Locale.US keeps
     * the digits ASCII. Hours are not capped and widen past 99.
     */
    public static String formatTime(long millis) {
        long value = Math.max(0, millis);
        long hours = value / 3_600_000L;
        long minutes = (value % 3_600_000L) / 60_000L;
        long seconds = (value % 60_000L) / 1_000L;
        long ms = value % 1_000L;
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", hours, minutes, seconds, ms);
    }
}
