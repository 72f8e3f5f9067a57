package com.selrotor.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.Exceptions.SecurePreferencesException;
import com.selrotor.core.log.Logger;
import com.selrotor.core.security.ISecureUtility;
import com.selrotor.core.security.SecureUtility;

/**
 * This {@link ISharedPreferences} implementation uses {@link ISecureUtility} to store values as encrypted strings in
 * the {@link SharedPreferences} store
 * 
 */
public class SecuredPreferences implements ISharedPreferences {

	private final SharedPreferences mPreferences;
	private final ISecureUtility secureUtility;
	private final boolean encryptValues;

	/**
	 * Will create a new instance of this class using the provided context, preferences name and the flag for encrypting
	 * keys.
	 * 
	 * @param context
	 *            The Application context.
	 * @param preferencesName
	 *            The name of the preferences.
	 * @param secureUtility
	 *            An implementation of {@link ISecureUtility}.
	 * @param encryptValues
	 *            The flag for encrypting keys.
	 */
	@SuppressWarnings("AccessStaticViaInstance")
	public SecuredPreferences(final Context context, final String preferencesName, final ISecureUtility secureUtility,
			final boolean encryptValues) {
		if (context != null && secureUtility != null && preferencesName != null) {
			mPreferences = context.getSharedPreferences(preferencesName, context.MODE_PRIVATE);
			this.secureUtility = secureUtility;
			this.encryptValues = encryptValues;
		} else {
			throw new SecurePreferencesException(decodeString(0, 14, '\u7ebe').intern());
		}
	}

	/**
	 * Will create a new instance of this class using the provided sharedPreferences object and implementation of {@link SecureUtility}.
	 * 
	 * @param sharedPreferences
	 *            The application specific sharedPreferences object.
	 * @param secureUtility
	 *            An implementation of {@link ISecureUtility}.
	 * @param encryptValues
	 *            The flag for encrypting keys.
	 */
	public SecuredPreferences(final SharedPreferences sharedPreferences, final SecureUtility secureUtility, final boolean encryptValues) {
		this.mPreferences = sharedPreferences;
		this.secureUtility = secureUtility;
		this.encryptValues = encryptValues;
	}

	/**
	 * Stores the provided String object as an encrypted String in {@link SharedPreferences}.
	 * 
	 * @see ISharedPreferences#putString(String, String)
	 */
	@Override
	public void putString(String key, final String value) throws NullPointerException {
		decodeString(14, 31, '\u3cab').intern();
		if (value != null) {
			switch (encryptValues ? 50 : '\31') {
			case 50:
				key = secureUtility.encrypt(key);
				break;

			default:
				break;
			}
			storeEncrypted(key, value);
		} else {
			throw new NullPointerException(decodeString(45, 22, '\ude8a').intern());
		}
	}

	/**
	 * Stores the provided Integer object as an encrypted String in {@link SharedPreferences}. If key encryption is
	 * enabled, the key is encrypted as well.
	 * 
	 * @see ISharedPreferences#putInt(String, Integer)
	 */
	@Override
	public void putInt(String key, final Integer value) throws NullPointerException {
		decodeString(67, 34, '\0').intern();
		if (value != null) {
			switch (encryptValues ? 9 : 52) {
			case 9:
				key = secureUtility.encrypt(key);
				break;

			default:
				break;
			}
			storeEncrypted(key, String.valueOf(value));
		} else {
			throw new NullPointerException(decodeString(45, 22, '\ude8a').intern());
		}
	}

	/**
	 * Stores the provided Boolean object as an encrypted String in {@link SharedPreferences}. If key encryption is
	 * enabled, the key is encrypted as well.
	 * 
	 * @see ISharedPreferences#putBoolean(String, Boolean)
	 */
	@Override
	public void putBoolean(String key, final Boolean value) throws NullPointerException {
		decodeString(101, 38, '\u6121').intern();
		if (value != null) {
			switch (encryptValues ? 82 : '&') {
			case 82:
				key = secureUtility.encrypt(key);
				break;

			default:
				break;
			}
			storeEncrypted(key, String.valueOf(value));
		} else {
			throw new NullPointerException(decodeString(45, 22, '\ude8a').intern());
		}
	}

	/**
	 * Stores the provided Long object as an encrypted String in {@link SharedPreferences}. If key encryption is
	 * enabled, the key is encrypted as well.
	 * 
	 * @see ISharedPreferences#putLong(String, Long)
	 */
	@Override
	public void putLong(String key, final Long value) throws NullPointerException {
		decodeString(139, 35, '\0').intern();
		if (value != null) {
			switch (encryptValues ? 37 : 1) {
			case 37:
				key = secureUtility.encrypt(key);
				break;

			default:
				break;
			}
			storeEncrypted(key, String.valueOf(value));
		} else {
			throw new NullPointerException(decodeString(45, 22, '\ude8a').intern());
		}
	}

	/**
	 * Stores the provided Double object as an encrypted String in {@link SharedPreferences}. If key encryption is
	 * enabled, the key is encrypted as well.
	 * 
	 * @see ISharedPreferences#putDouble(String, Double)
	 */
	@Override
	public void putDouble(String key, final Double value) throws NullPointerException {
		decodeString(174, 37, '\ub6f2').intern();
		if (value != null) {
			switch (encryptValues ? 0 : 1) {
			case 0:
				key = secureUtility.encrypt(key);
				break;

			default:
				break;
			}
			storeEncrypted(key, String.valueOf(value));
		} else {
			throw new NullPointerException(decodeString(45, 22, '\ude8a').intern());
		}
	}

	/**
	 * @see ISharedPreferences#containsKey(String)
	 */
	@Override
	public boolean containsKey(String key) {
		final SharedPreferences mPreferences = this.mPreferences;
		switch (encryptValues ? 73 : 1) {
		case 73:
			key = secureUtility.encrypt(key);
			break;

		default:
			break;
		}
		return mPreferences.contains(key);
	}

	/**
	 * @see ISharedPreferences#removeValue(String)
	 */
	@Override
	public void removeValue(String key) {
		final SharedPreferences.Editor editor = mPreferences.edit();
		switch (encryptValues ? 25 : 59) {
		case 25:
			key = secureUtility.encrypt(key);
			break;

		default:
			break;
		}
		editor.remove(key).commit();
	}

	/**
	 * @see ISharedPreferences#getString(String, String)
	 */
	@Override
	public String getString(String key, final String defaultValue) throws SecurePreferencesException {
		String decrypted = defaultValue;

		decodeString(211, 37, '\u2ad6').intern();

		if (encryptValues) {
			key = secureUtility.encrypt(key);
		}

		switch (mPreferences.contains(key) ? 62 : 'W') {
		case 62:
			final String encrypted = mPreferences.getString(key, defaultValue);

			try {
				decrypted = secureUtility.decrypt(encrypted);
			} catch (final SecurePreferencesException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(248, 27, '\0').intern();
				throw e;
			} catch (final NullPointerException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(248, 27, '\0').intern();
				throw e;
			} catch (final Throwable e) {
				CaughtExceptionManager.handleException(e);
				decodeString(248, 27, '\0').intern();
			}
			break;

		default:
			break;
		}
		return decrypted;
	}

	/**
	 * @see ISharedPreferences#getInt(String, Integer)
	 */
	@Override
	public Integer getInt(String key, final Integer defaultValue) throws SecurePreferencesException {
		Integer decrypted = defaultValue;

		decodeString(275, 34, '\uf744').intern();

		switch (encryptValues ? 0 : 1) {
		case 1:
			break;

		default:
			key = secureUtility.encrypt(key);
			break;
		}

		switch (mPreferences.contains(key) ? 1 : 0) {
		case 0:
			break;

		default:
			final String encrypted = mPreferences.getString(key, String.valueOf(defaultValue));

			try {
				decrypted = Integer.valueOf(secureUtility.decrypt(encrypted));
			} catch (final SecurePreferencesException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(309, 24, '\0').intern();
				throw e;
			} catch (final NullPointerException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(309, 24, '\0').intern();
				throw e;
			} catch (final Throwable e) {
				CaughtExceptionManager.handleException(e);
				decodeString(309, 24, '\0').intern();
			}
			break;
		}
		return decrypted;
	}

	/**
	 * @see ISharedPreferences#getBoolean(String, Boolean)
	 */
	@Override
	public Boolean getBoolean(String key, final Boolean defaultValue) throws SecurePreferencesException {
		Boolean decrypted = defaultValue;

		decodeString(333, 38, '\ubbd7').intern();
		switch (encryptValues ? 0 : 1) {
		case 0:
			key = secureUtility.encrypt(key);
			break;

		default:
			break;
		}

		switch (mPreferences.contains(key) ? 1 : 0) {
		case 1:
			final String encrypted = mPreferences.getString(key, String.valueOf(defaultValue));

			try {
				decrypted = Boolean.valueOf(secureUtility.decrypt(encrypted));
			} catch (final SecurePreferencesException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(371, 28, '\ueaac').intern();
				throw e;
			} catch (final NullPointerException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(371, 28, '\ueaac').intern();
				throw e;
			} catch (final Throwable e) {
				CaughtExceptionManager.handleException(e);
				decodeString(371, 28, '\ueaac').intern();
			}
			break;

		default:
			break;
		}
		return decrypted;
	}

	/**
	 * @see ISharedPreferences#getLong(String, Long)
	 */
	@Override
	public Long getLong(String key, final Long defaultValue) throws SecurePreferencesException {
		Long decrypted = defaultValue;

		decodeString(399, 35, '\0').intern();
		switch (encryptValues ? 1 : 0) {
		case 0:
			break;

		default:
			key = secureUtility.encrypt(key);
			break;
		}

		switch (mPreferences.contains(key) ? 70 : ':') {
		case 70:
			final String encrypted = mPreferences.getString(key, String.valueOf(defaultValue));
			try {
				decrypted = Long.valueOf(secureUtility.decrypt(encrypted));
			} catch (final SecurePreferencesException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(434, 25, '\u7117').intern();
				throw e;
			} catch (final NullPointerException e) {
				CaughtExceptionManager.handleException(e);
				decodeString(434, 25, '\u7117').intern();
				throw e;
			} catch (final Throwable e) {
				CaughtExceptionManager.handleException(e);
				decodeString(434, 25, '\u7117').intern();
			}
			break;

		default:
			break;
		}
		return decrypted;
	}

	/**
	 * @see ISharedPreferences#getDouble(String, Double)
	 */
	@Override
	public Double getDouble(String key, final Double defaultValue) {
		Double decrypted = defaultValue;

		decodeString(459, 37, '\0').intern();
		switch (encryptValues ? 0 : 1) {
		case 0:
			key = secureUtility.encrypt(key);
			break;

		default:
			break;
		}

		switch (mPreferences.contains(key) ? 1 : 0) {
		case 1:
			final String encrypted = mPreferences.getString(key, String.valueOf(defaultValue));

			try {
				decrypted = Double.valueOf(secureUtility.decrypt(encrypted));
			} catch (final Throwable e) {
				CaughtExceptionManager.handleException(e);
				decodeString(496, 27, '\0').intern();
			}
			break;

		default:
			break;
		}
		return decrypted;
	}

	/**
	 * @see ISharedPreferences#clear()
	 */
	@Override
	public void clear() {
		decodeString(523, 68, '\0').intern();
		mPreferences.edit().clear().commit();
	}

	/**
	 * Stores the provided String object as an encrypted String in {@link SharedPreferences}.
	 * 
	 * @param key
	 *            The key at which to store the encrypted String object.
	 * @param value
	 *            The String object to be encrypted and stored.
	 * @throws SecurePreferencesException
	 *             Will be thrown if there is an error encrypting the String object.
	 */
	private void storeEncrypted(final String key, final String value) throws SecurePreferencesException {
		final String encrypted = secureUtility.encrypt(value);
		final SharedPreferences.Editor edit = mPreferences.edit();
		edit.putString(key, encrypted).commit();
	}

	private static long xorKey = -7059193103850001721L;
	private static char[] keyChars = new char[]{};

	static {
		new Logger();
	}

	/**
	 * Decodes an obfuscated string from the key table.
	 */
	private static String decodeString(int offset, int count, char mask) {
		final char[] chars = new char[count];
		int i = 0;
		while (i < count) {
			chars[i] = (char) (keyChars[offset + i] ^ i * xorKey ^ mask);
			i++;
		}
		final String result = new String(chars);
		return result;
	}
}
