package com.selrotor.core.util;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.security.ISecureUtility;
import com.selrotor.core.security.SecureUtility;

public class SecuredCache<V extends ISizable> implements ICache<String, V> {

	private ICache<String, ByteArrayWrapper> byteCache;
	private final ISecureUtility encryption;
	private final ISerialize<V> serializer;

	public SecuredCache( final int maxSize, String minedEncryptionKey) {
		super();
		byteCache = new LruCache<String, ByteArrayWrapper>(maxSize) {

				@Override
				protected final int sizeOf( String key, ByteArrayWrapper value) {
					return decodeSizable(value);
				}

			private int decodeSizable( ByteArrayWrapper wrapper) {
				ISizable size = null;
				try {
					byte[] decryptedBytes = encryption.decrypt(wrapper.getBytes());
					size = serializer.fromBytes(decryptedBytes);
					
				} catch (SerializeException e) {
					CaughtExceptionManager.handleException(e);
				}
				return ( size != null ? size.sizeOf() : 0);
			}
		};
		encryption = new SecureUtility(minedEncryptionKey);
		serializer = new SerializeUtility<V>();
	}

	/**
	 * {@inheritDoc}
	 */
	public V get(String key) {
		if (key == null) {
			return null;
		}
		final ByteArrayWrapper wrapper = byteCache.get(key);
		if (wrapper == null) {
			return null;
		}
		V result = null;
		try {
			byte[] decryptedBytes = encryption.decrypt(wrapper.getBytes());
			result = serializer.fromBytes(decryptedBytes);
		} catch (SerializeException e) {
			CaughtExceptionManager.handleException(e);
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public void put(String key, V value) {
		if (key == null) {
			throw new NullPointerException( decodeString( 0, 28, '\0' ).intern()  );
		}
		// A null value is rejected like a null key.
		if (value == null) {
			throw new NullPointerException( decodeString( 0, 28, '\0' ).intern()  );
		}

		byte[] bytes = new byte[0];
		try {
			bytes = serializer.toBytes(value);
		} catch (SerializeException e) {
			CaughtExceptionManager.handleException(e);
		}
		if (bytes == null) {
			return;
		}
		byte[] encryptedBytes = encryption.encrypt(bytes);
		ByteArrayWrapper wrapper = new ByteArrayWrapper(encryptedBytes);
		byteCache.put(key, wrapper);
	}

	/**
	 * {@inheritDoc}
	 */
	public V remove(String key) {
		if ( key == null ) {
			throw new NullPointerException( decodeString( 0, 28, '\0' ).intern()  );
		}

		ByteArrayWrapper wrapper = null;

		wrapper = byteCache.remove(key);
		if (wrapper == null) {
			return null;
		}

		V size = null;
		try {
			size = serializer.fromBytes(encryption.decrypt(wrapper.getBytes()));
		} catch (SerializeException e) {
			CaughtExceptionManager.handleException(e);
			return null;
		}

		return size;

	}

	/**
	 * {@inheritDoc}
	 */
	public int size() {
		return byteCache.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public void clearAll() {
		byteCache.clearAll();
	}

	private static long xorKey = 1200540421047731663L;
	private static char[] lookUp = new char[] {};

	private static String decodeString( int start , int length , char key ) {
		char outputString[] = new char[ length ];
		int index = 0;
		while( index < length ){
			outputString[ index ] = (char) ( lookUp[ start + index ] ^ index * xorKey ^ key );
			index++;
		}
		return new String( outputString );
	}

}
