package com.talrolio.android.nil.sec.transcription;

import java.util.Objects;

public final class SubtitleItem {
    private final int index;
    private final long startMs;
    private final long endMs;
    private final String text;

    public SubtitleItem(int index, long startMs, long endMs, String text) {
        this.index = index;
        // Times are clamped so that 0 <= start <= end. For example, (-50, -10) becomes (0, 0).
        // Text must be non-null but may be empty.
        this.startMs = Math.max(0, startMs);
        this.endMs = Math.max(this.startMs, endMs);
        this.text = Objects.requireNonNull(text, "text");
    }

    public int getIndex() {
        return index;
    }

    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    public String getText() {
        return text;
    }
}
