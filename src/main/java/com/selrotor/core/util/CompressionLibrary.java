package com.selrotor.core.util;

import com.selrotor.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Provides methods to compress/decompress strings and byte arrays using zlib and gzip compression.
 */
public class CompressionLibrary {
	private static char[] alphabet = new char[]{};
	private static boolean useIndexMode = true;
	private static int shift = 121;
	private static boolean useByteMode = true;

	static {
		new Logger();
	}

	/**
	 * Compresses a String using the given output stream type.
	 * @param text The text to compress.
	 * @param compressionStreamType Type of stream compression to use.
	 * @return Compressed text in a byte array, or null if the text is null.
	 * @throws IOException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	public static byte[] compress(final String text, final Class<? extends OutputStream> compressionStreamType) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		byte[] result = null;
		if (text == null) {
			return result;
		}
		return compress(text.getBytes(decipher(null, 127, null, "").intern()), compressionStreamType);
	}

	/**
	 * Compresses a byte array using the given output stream type.
	 * @param data The data to compress.
	 * @param compressionStreamType Type of stream compression to use.
	 * @return Compressed data in a new byte array, or null if the data is null.
	 * @throws IOException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	public static byte[] compress(final byte[] data, final Class<? extends OutputStream> compressionStreamType) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		byte[] result = null;
		if (data == null) {
			return result;
		}
		final ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
		final OutputStream gzipOut = (OutputStream) compressionStreamType.getDeclaredConstructor(OutputStream.class).newInstance(outBuf);
		try {
			gzipOut.write(data);
			gzipOut.flush();
		} finally {
			gzipOut.close();
		}
		result = outBuf.toByteArray();
		return result;
	}

	/**
	 * Compresses text using ZLIB-based DeflaterOutputStream.
	 * @param text Text to compress.
	 * @return Compressed text in a new byte array, or null upon failure.
	 */
	public static byte[] compress(final String text) {
		try {
			return compress(text, DeflaterOutputStream.class);
		} catch (final Exception e) {
			decipher(null, 127, null, "").intern();
		}
		return null;
	}

	/**
	 * Compresses data using ZLIB-based DeflaterOutputStream.
	 * @param data Data to compress.
	 * @return Compressed data in a new byte array, or null upon failure.
	 */
	public static byte[] compress(final byte[] data) {
		try {
			return compress(data, DeflaterOutputStream.class);
		} catch (final Exception e) {
			decipher(null, 127, null, "").intern();
		}
		return null;
	}

	/**
	 * Compresses a String using GZIPOutputStream.
	 * @param text The text to compress.
	 * @return Compressed text in a new byte array, or null upon failure.
	 */
	public static byte[] compressGzip(final String text) {
		try {
			return compress(text, GZIPOutputStream.class);
		} catch (final Exception e) {
			decipher(null, 127, null, "").intern();
		}
		return null;
	}

	/**
	 * Compresses data using GZIPOutputStream.
	 * @param data Data to compress.
	 * @return Compressed data in a new byte array, or null upon failure.
	 */
	public static byte[] compressGzip(final byte[] data) {
		try {
			return compress(data, GZIPOutputStream.class);
		} catch (final Exception e) {
			decipher(null, 127, null, "").intern();
		}
		return null;
	}

	/**
	 * Decompresses data using a stream.
	 * @param data The compressed data to decompress.
	 * @param inputStreamType The input stream type to use for decompression.
	 * @return Decompressed data in a new byte array, or null if the data is null.
	 * @throws IOException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	public static byte[] decompress(final byte[] data, final Class<? extends InputStream> inputStreamType) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		byte[] result = null;
		if (data == null) {
			return result;
		}
		final ByteArrayInputStream inBuf = new ByteArrayInputStream(data);
		final InputStream in = (InputStream) inputStreamType.getDeclaredConstructor(InputStream.class).newInstance(inBuf);
		final ByteArrayOutputStream outBuf = new ByteArrayOutputStream(data.length);
		final byte[] buf = new byte[4096];
		try {
			int read;
			do {
				read = in.read(buf);
				if (read != -1) {
					outBuf.write(buf, 0, read);
				} else {
					break;
				}
			} while (true);
			outBuf.flush();
		} finally {
			in.close();
		}
		result = outBuf.toByteArray();
		return result;
	}

	/**
	 * Decompresses ZLIB-compressed data using InflaterInputStream.
	 * @param data The compressed data to decompress.
	 * @return Decompressed data in a new String, or null upon failure.
	 */
	public static String decompress(final byte[] data) {
		try {
			final byte[] outData = decompress(data, InflaterInputStream.class);
			return new String(outData, decipher(null, 127, null, "").intern());
		} catch (final Exception e) {
			decipher(null, 127, null, "").intern();
		}
		return null;
	}

	/**
	 * Decompresses GZ-compressed data using a GZIPInputStream.
	 * @param data The compressed data to decompress.
	 * @return Decompressed data in a new String, or null upon failure.
	 */
	public static String decompressGzip(final byte[] data) {
		try {
			final byte[] outData = decompress(data, GZIPInputStream.class);
			return new String(outData, decipher(null, 127, null, "").intern());
		} catch (final Exception e) {
			decipher(null, 127, null, "").intern();
		}
		return null;
	}

	/**
	 * Decompresses GZ-compressed data using a GZIPInputStream.
	 * @param data The compressed data to decompress.
	 * @return Decompressed data in a new byte array, or null upon failure.
	 */
	public static byte[] decompressGzipToByteArray(final byte[] data) {
		try {
			return decompress(data, GZIPInputStream.class);
		} catch (final Exception e) {
			decipher(null, 127, null, "").intern();
		}
		return null;
	}

	/**
	 * Decompresses ZLIB-compressed data using a InflaterInputStream.
	 * @param data The compressed data to decompress.
	 * @return Decompressed data or null upon failure.
	 */
	public static byte[] decompressToByteArray(final byte[] data) {
		try {
			return decompress(data, InflaterInputStream.class);
		} catch (final Exception e) {
			decipher(null, 127, null, "").intern();
		}
		return null;
	}

	/**
	 * Decodes an encoded string by mapping each input code, in reverse order,
	 * through the alphabet table.
	 */
	private static String decipher(String value, int offset, int[] tri, String key) {
		try {
			byte[] keyArray = key != null ? key.getBytes("") : null;
			char[] characters = value != null ? value.toCharArray() : null;
			char[] newStr = alphabet;
			int literal = shift;
			if (useByteMode) {
				int keyLength = keyArray.length;
				char[] cadena = new char[keyLength];
				for (int i = 0; i < keyLength; i++) {
					cadena[i] = (char) (newStr[keyArray[keyLength - 1 - i] + offset] - literal);
				}
				return new String(cadena);
			}
			if (!useIndexMode) {
				int length = tri.length;
				char[] cadena = new char[length];
				for (int i = 0; i < length; i++) {
					cadena[i] = (char) (newStr[tri[length - 1 - i] - offset] - literal);
				}
				return new String(cadena);
			}
			int length = characters.length;
			char[] cadena = new char[length];
			for (int i = 0; i < length; i++) {
				cadena[i] = (char) (newStr[characters[length - 1 - i] - offset] - literal);
			}
			return new String(cadena);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
