package com.talrolio.android.nil.gfan;

/**
 * TEA (32 rounds) on byte values held in Shorts: 8 values a block, a 16-value key made from four
 * 32-bit longs.
 */
public class MoboTeaLib_2 {
	private static final int ROUNDS = 32;

	/** Each long gives its four bytes, high byte first. */
	public static Short[] longToShort(Long[] key) {
		Short[] out = new Short[key.length * 4];
		for (int i = 0; i < key.length; i++) {
			long k = key[i];
			for (int j = 0; j < 4; j++) {
				out[i * 4 + j] = (short) ((k >>> (24 - 8 * j)) & 0xff);
			}
		}
		return out;
	}

	public static Short[] encipher(Short[] info, Short[] key) {
		return toShorts(new MoboTeaLib().encrypt(toBytes(info), 0, toKey(key), ROUNDS));
	}

	public static Short[] decipher(Short[] secretInfo, Short[] key) {
		return toShorts(new MoboTeaLib().decrypt(toBytes(secretInfo), 0, toKey(key), ROUNDS));
	}

	private static byte[] toBytes(Short[] values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) b[i] = (byte) (short) values[i];
		return b;
	}

	private static Short[] toShorts(byte[] b) {
		Short[] s = new Short[b.length];
		for (int i = 0; i < b.length; i++) s[i] = (short) (b[i] & 0xff);
		return s;
	}

	private static int[] toKey(Short[] key) {
		int[] k = new int[4];
		for (int i = 0; i < 4; i++) {
			k[i] = ((key[i * 4] & 0xff) << 24) | ((key[i * 4 + 1] & 0xff) << 16)
					| ((key[i * 4 + 2] & 0xff) << 8) | (key[i * 4 + 3] & 0xff);
		}
		return k;
	}
}
