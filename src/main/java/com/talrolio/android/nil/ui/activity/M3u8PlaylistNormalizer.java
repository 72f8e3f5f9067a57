package com.talrolio.android.nil.ui.activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

/**
 * Rewrites relative URIs in an M3U8 playlist to absolute ones against the playlist URL. This
 * covers both plain URI lines and URI="..." attributes inside tag lines.
 */
final class M3u8PlaylistNormalizer {
    private static final Pattern URI_PATTERN = Pattern.compile("URI=\"([^\"]+)\"");

    private M3u8PlaylistNormalizer() {
    }

    static String normalize(String content, HttpUrl playlistUrl) {
        // The outer trim drops leading and trailing blank lines. The -1 limit keeps inner empty
        // lines, and CRLF line ends come out as LF.
        String[] lines = content.trim().split("\\r?\\n", -1);
        StringBuilder normalized = new StringBuilder(content.length() + 256);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                if (trimmed.startsWith("#")) {
                    line = normalizeUriAttributes(line, playlistUrl);
                } else {
                    line = resolveUri(trimmed, playlistUrl);
                }
            }
            if (i > 0) {
                normalized.append('\n');
            }
            normalized.append(line);
        }
        return normalized.toString();
    }

    private static String normalizeUriAttributes(String line, HttpUrl playlistUrl) {
        Matcher matcher = URI_PATTERN.matcher(line);
        StringBuffer normalized = new StringBuffer();
        while (matcher.find()) {
            String replacement = "URI=\"" + resolveUri(matcher.group(1), playlistUrl) + "\"";
            // quoteReplacement is needed because a resolved URL may contain '$' or '\'.
            matcher.appendReplacement(normalized, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(normalized);
        return normalized.toString();
    }

    private static String resolveUri(String uri, HttpUrl playlistUrl) {
        // Values holding a "{$" placeholder are returned unchanged so resolution cannot alter
        // them.
        if (uri.contains("{$")) {
            return uri;
        }
        HttpUrl resolved = playlistUrl.resolve(uri);
        // resolve returns null when the result is not a valid http(s) URL; the original text is
        // kept then.
        return resolved == null ? uri : resolved.toString();
    }
}
