package com.talrolio.android.nil.subtitle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The movie hash of the OpenSubtitles service: the file size plus the 64-bit little-endian words
 * of the first and the last 64 KB, as 16 hex digits.
 */
public class OpenSubtitlesHasher {
	private static final int HASH_CHUNK_SIZE = 64 * 1024;

	public static String computeHash(File file) throws IOException {
		long size = file.length();
		int chunk = (int) Math.min(HASH_CHUNK_SIZE, size);
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			long head = sum(raf, 0, chunk);
			long tail = sum(raf, Math.max(size - HASH_CHUNK_SIZE, 0), chunk);
			return String.format("%016x", size + head + tail);
		}
	}

	private static long sum(RandomAccessFile raf, long offset, int length) throws IOException {
		byte[] data = new byte[length];
		raf.seek(offset);
		raf.readFully(data);
		ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		long hash = 0;
		while (buffer.remaining() >= 8) {
			hash += buffer.getLong();
		}
		return hash;
	}
}
