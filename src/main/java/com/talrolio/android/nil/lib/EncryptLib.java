package com.talrolio.android.nil.lib;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the operation log with AES under a key made from the log's password (SHA-256 of it).
 * encrypt and decrypt answer null when the cipher fails.
 */
public class EncryptLib {
	private final SecretKeySpec key;

	public EncryptLib(String password) {
		SecretKeySpec k = null;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((password == null ? "" : password).getBytes("UTF-8"));
			k = new SecretKeySpec(digest, 0, 16, "AES");
		} catch (Exception e) {
		}
		key = k;
	}

	public byte[] encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(text.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public String decrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
