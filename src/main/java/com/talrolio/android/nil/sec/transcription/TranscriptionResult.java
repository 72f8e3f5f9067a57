package com.talrolio.android.nil.sec.transcription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TranscriptionResult {
    private final String fullText;
    private final List<SubtitleItem> subtitles;
    private final String srt;

    public TranscriptionResult(String fullText, List<SubtitleItem> subtitles, String srt) {
        this.fullText = fullText;
        // The list is copied, so later changes to the caller's list do not show here. A null list
        // throws.
        this.subtitles = Collections.unmodifiableList(new ArrayList<>(subtitles));
        this.srt = srt;
    }

    public String getFullText() {
        return fullText;
    }

    public List<SubtitleItem> getSubtitles() {
        return subtitles;
    }

    public String getSrt() {
        return srt;
    }
}
