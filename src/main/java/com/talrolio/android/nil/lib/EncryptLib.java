package com.talrolio.android.nil.lib;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the operation log with AES (CBC) under a key made from the log's password (SHA-256 of
 * it); each encrypted text starts with its own random 16-byte IV. encrypt and decrypt answer null
 * when the cipher fails.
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
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
			byte[] data = Arrays.copyOf(iv, iv.length + body.length);
			System.arraycopy(body, 0, data, iv.length, body.length);
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	public String decrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
			return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
