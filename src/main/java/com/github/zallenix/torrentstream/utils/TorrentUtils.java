package com.github.zallenix.torrentstream.utils;

/**
 * Declares no members, so calling code gets nothing from it.
 */
public class TorrentUtils {
}
