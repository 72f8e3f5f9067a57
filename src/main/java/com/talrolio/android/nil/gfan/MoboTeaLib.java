package com.talrolio.android.nil.gfan;

/**
 * TEA block cipher over one 8-byte block (two big-endian ints) with a 4-int key and the given
 * number of rounds.
 */
public class MoboTeaLib {
	private static final int DELTA = 0x9e3779b9;

	public byte[] encrypt(byte[] content, int offset, int[] key, int times) {
		int[] v = byteToInt(content, offset);
		int y = v[0], z = v[1], sum = 0;
		for (int i = 0; i < times; i++) {
			sum += DELTA;
			y += ((z << 4) + key[0]) ^ (z + sum) ^ ((z >>> 5) + key[1]);
			z += ((y << 4) + key[2]) ^ (y + sum) ^ ((y >>> 5) + key[3]);
		}
		return intToByte(y, z);
	}

	public byte[] decrypt(byte[] encryptContent, int offset, int[] key, int times) {
		int[] v = byteToInt(encryptContent, offset);
		int y = v[0], z = v[1], sum = DELTA * times;
		for (int i = 0; i < times; i++) {
			z -= ((y << 4) + key[2]) ^ (y + sum) ^ ((y >>> 5) + key[3]);
			y -= ((z << 4) + key[0]) ^ (z + sum) ^ ((z >>> 5) + key[1]);
			sum -= DELTA;
		}
		return intToByte(y, z);
	}

	private static int[] byteToInt(byte[] content, int offset) {
		int[] v = new int[2];
		for (int i = 0; i < 2; i++) {
			int p = offset + i * 4;
			v[i] = ((content[p] & 0xff) << 24) | ((content[p + 1] & 0xff) << 16)
					| ((content[p + 2] & 0xff) << 8) | (content[p + 3] & 0xff);
		}
		return v;
	}

	private static byte[] intToByte(int y, int z) {
		return new byte[] {(byte) (y >>> 24), (byte) (y >>> 16), (byte) (y >>> 8), (byte) y,
				(byte) (z >>> 24), (byte) (z >>> 16), (byte) (z >>> 8), (byte) z};
	}
}
