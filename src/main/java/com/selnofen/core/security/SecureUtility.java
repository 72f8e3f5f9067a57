/*
 * Encrypts and decrypts strings and byte arrays with a key built from a key string, and builds an
 * SSLSocketFactory from a Base64-encoded key store. Algorithm names, charset names, and class and
 * method names come from decodeString, which reads a static byte table filled in the static
 * initializer. Most library calls go through reflection on those names. The constructor builds the
 * IV and the key once. Each encrypt or decrypt call then makes a new cipher, initializes it with
 * them and hands it to runCipher. The String methods wrap the byte methods with charset conversion
 * and Base64, and failures are wrapped in SecureUtilityException or rethrown unchanged through
 * sneakyThrow.
 */
package com.selnofen.core.security;

import android.util.Base64;

import com.selnofen.core.Exceptions.SecureUtilityException;
import com.selnofen.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Encryption and decryption of byte[] and String data, with support for building SSL socket factories.
 */
public class SecureUtility implements ISecureUtility {
    /**
     * Built once in the constructor by getSecretKey and used by every encrypt and decrypt call on
     * this instance.
     */
    private final SecretKeySpec keySpec;

    /**
     * Built once in the constructor by getIv from constant table bytes rather than from the key,
     * so it is the same for every instance.
     */
    private final IvParameterSpec ivSpec;

    /**
     * Read by decodeString as a sequence of deltas; single entries also supply the lx, idx and sz
     * arguments at many call sites, so changing one byte can change several decoded strings at
     * once.
     */
    private static byte[] stringTable;
    /**
     * Set to 102 by initStringTable and combined through bitwise masks into some decodeString
     * arguments.
     */
    private static int tableSeed;
    /**
     * Rewritten by the arithmetic steps in several methods; every assignment reduces its value
     * modulo 128, so from these non-negative starts both counters stay within 0 to 127.
     */
    private static int stateCounter = 0;
    private static int lastState = 1;

    static {
        // Must run before anything reads stringTable, since every constructor and method,
        // including the static sslSocketFactory, decodes its names from it.
        initStringTable();
        // A Logger is created here and no reference to it is kept.
        new Logger();
    }

    /**
     * Constructor for SecureUtility class.
     *
     * @param key string used to generate the key to instantiate the SecretKeySpec and decrypt/encrypt string and binary
     *            data.
     * @throws SecureUtilityException Custom exception wrapping the errors raised within the class.
     * @throws NullPointerException   Pre defined NullPointerException for null value problems.
     */
    public SecureUtility(String key) throws SecureUtilityException, NullPointerException {
        // The outer catch passes every throwable, including the SecureUtilityException created
        // below, to sneakyThrow unchanged, so callers see that exact object rather than a further
        // wrapper.
        try {
            try {
                byte algorithmLx = stringTable[236];
                // getSecretKey and both byte-array methods decode with the same three arguments,
                // so the key and every cipher share one algorithm name.
                String algorithm = decodeString(algorithmLx, (byte) (algorithmLx & 0xf9), (short) 186);
                Cipher cipher;
                try {
                    Object[] args = {algorithm};
                    byte classLx = (byte) (stringTable[150] - 1);
                    byte classIdx = stringTable[52];
                    // Looks up a class by its decoded name and invokes a static one-String method
                    // on it; the result is cast to Cipher and used here only for its block size.
                    cipher = (Cipher) Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0x10b)))
                            .getMethod(decodeString((byte) 56, stringTable[33], (short) stringTable[4]), String.class)
                            .invoke(null, args);
                } catch (Throwable t) {
                    // Reflection wraps an exception raised by the invoked method in
                    // InvocationTargetException; rethrowing the cause lets the catches below see
                    // the method's own exception, such as a GeneralSecurityException.
                    throw t.getCause();
                }
                this.ivSpec = getIv(cipher);
                this.keySpec = getSecretKey(key);
            } catch (GeneralSecurityException e) {
                // Only security and charset failures are wrapped; any other throwable reaches the
                // outer catch as it is.
                throw new SecureUtilityException(e);
            } catch (UnsupportedEncodingException e) {
                throw new SecureUtilityException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds the initialization vector from a fixed string, sized to the cipher's block size.
     */
    protected IvParameterSpec getIv(Cipher cipher) {
        try {
            // Sizing by the cipher's block size makes the IV length match what cipher.init in
            // encrypt and decrypt receives.
            byte[] iv = new byte[cipher.getBlockSize()];
            byte ivLx = stringTable[139];
            byte ivIdx = stringTable[35];
            // The decoded string must yield at least block-size bytes in the default charset, or
            // System.arraycopy throws IndexOutOfBoundsException, which sneakyThrow passes on.
            System.arraycopy(decodeString(ivLx, ivIdx, (short) (ivIdx | 0x129)).getBytes(), 0, iv, 0,
                    cipher.getBlockSize());
            int stateControlVariable = stateCounter + 105;
            lastState = stateControlVariable % 128;
            if (stateControlVariable % 2 == 0) {
            }
            try {
                Object[] args = {iv};
                byte classLx = stringTable[47];
                byte classIdx = stringTable[52];
                // Creates the spec through a reflectively found byte[] constructor and casts it to
                // IvParameterSpec; the array filled above is its only argument.
                return (IvParameterSpec) Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0xf3)))
                        .getDeclaredConstructor(byte[].class).newInstance(args);
            } catch (Throwable t) {
                throw t.getCause();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Wraps the bytes from createKeyBytes in a SecretKeySpec named with the cipher's decoded
     * algorithm string, so equal key strings always give equal keys.
     */
    protected SecretKeySpec getSecretKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyBytes = createKeyBytes(key);
        byte algorithmLx = stringTable[236];
        return new SecretKeySpec(keyBytes, decodeString(algorithmLx, (byte) (algorithmLx & 0xf9), (short) 186));
    }

    /**
     * Encodes the key string with a decoded charset name, obtains a MessageDigest by reflection,
     * and returns the byte[] result of one of its single-byte[] methods; the length of that
     * result, not of the string, sets the key length.
     */
    protected byte[] createKeyBytes(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        try {
            String algorithm = decodeString((byte) 60, (byte) -stringTable[41], (short) stringTable[24]);
            int stateControlVariable = lastState + 79;
            stateCounter = stateControlVariable % 128;
            if (stateControlVariable % 2 != 0) {
            }
            MessageDigest md;
            try {
                Object[] args = {algorithm};
                byte classLx = stringTable[208];
                byte classIdx = stringTable[52];
                md = (MessageDigest) Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0x147)))
                        .getMethod(decodeString((byte) 56, stringTable[33], (short) stringTable[4]), String.class)
                        .invoke(null, args);
            } catch (Throwable t) {
                throw t.getCause();
            }
            // Clears the instance, so the only input it sees before the call below is keyBytes.
            md.reset();
            // Uses the same decoded charset as encrypt(String) and decrypt(String); a null key
            // throws NullPointerException here, which sneakyThrow passes on.
            byte[] keyBytes = key.getBytes(decodeString((byte) (stringTable[16] - 1), stringTable[174], (short) 132));
            try {
                Object[] args = {keyBytes};
                byte classLx = stringTable[208];
                byte classIdx = stringTable[52];
                // The byte[] method is invoked on md itself, and its byte[] result is returned as
                // the key material.
                return (byte[]) Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0x147)))
                        .getMethod(decodeString((byte) 61, stringTable[97], (short) 211), byte[].class)
                        .invoke(md, args);
            } catch (Throwable t) {
                throw t.getCause();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Method to encrypt the string.
     *
     * @param data the String to encrypt.
     * @return encrypted the Base64 encoded String.
     * @throws SecureUtilityException When the encryption fails.
     */
    @Override
    public String encrypt(String data) throws SecureUtilityException {
        // Encodes data with the shared decoded charset, encrypts through encrypt(byte[]), and
        // Base64-encodes with NO_WRAP so the text has no line breaks; decrypt(String) undoes these
        // steps in reverse order. A null data throws NullPointerException from getBytes without
        // being wrapped.
        String encrypted = null;
        try {
            encrypted = Base64.encodeToString(encrypt(data.getBytes(
                    decodeString((byte) (stringTable[16] - 1), stringTable[174], (short) 132))), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException ex) {
            // Only an unknown charset name is wrapped here; cipher failures already arrive from
            // encrypt(byte[]) in their final form.
            throw new SecureUtilityException(ex);
        }
        // the log message and its argument are built but not emitted
        decodeString(stringTable[170], stringTable[26], (short) stringTable[215]);
        (new Object[1])[0] = encrypted;
        return encrypted;
    }

    /**
     * Method to decrypt the string.
     *
     * @param base64 the base64 encoded data String to decrypt.
     * @return decrypted String after decryption.
     * @throws SecureUtilityException When the decryption fails.
     * @throws NullPointerException   Declared for null value problems.
     */
    @Override
    public String decrypt(String base64) throws SecureUtilityException, NullPointerException {
        // Decoded outside the try, so malformed Base64 raises IllegalArgumentException from
        // android.util.Base64 unwrapped; NO_WRAP matches the flag used by encrypt(String).
        byte[] encrypted = Base64.decode(base64, Base64.NO_WRAP);
        byte[] decrypted;
        String string = null;
        try {
            decrypted = decrypt(encrypted);
            // Turns the bytes back into text with the same decoded charset that encrypt(String)
            // used, so a round trip returns the original string.
            string = new String(decrypted,
                    decodeString((byte) (stringTable[16] - 1), stringTable[174], (short) 132));
        } catch (UnsupportedEncodingException ex) {
            throw new SecureUtilityException(ex);
        } catch (NullPointerException ex){
            // A NullPointerException from decrypt(byte[]) or the String constructor becomes a
            // SecureUtilityException.
            throw new SecureUtilityException(ex);
        }
        return string;

    }

    /**
     * Method to encrypt the byte[].
     *
     * @param data the byte[] to encrypt.
     * @return byte[] with the encrypted data.
     * @throws SecureUtilityException When the encryption fails.
     */
    @Override
    public byte[] encrypt(byte[] data) throws SecureUtilityException {
        // Gets a new Cipher on each call, so no cipher state is shared between calls or threads;
        // it is initialized with this instance's key and IV before runCipher processes all of data
        // in one call.
        try {
            try {
                byte algorithmLx = stringTable[236];
                String algorithm = decodeString(algorithmLx, (byte) (algorithmLx & 0xf9), (short) 186);
                Cipher cipher;
                try {
                    Object[] args = {algorithm};
                    byte classLx = (byte) (stringTable[150] - 1);
                    byte classIdx = stringTable[52];
                    cipher = (Cipher) Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0x10b)))
                            .getMethod(decodeString((byte) 56, stringTable[33], (short) stringTable[4]), String.class)
                            .invoke(null, args);
                } catch (Throwable t) {
                    throw t.getCause();
                }
                // decrypt(byte[]) uses the same key and IV pair, so output from one instance is
                // read back by an instance built from the same key string.
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                return runCipher(cipher, data);
            } catch (NullPointerException ex) {
                // The listed setup failures are wrapped; other throwables, including a
                // SecureUtilityException from runCipher, leave through the outer catch unchanged.
                throw new SecureUtilityException(ex);
            } catch (NoSuchPaddingException ex) {
                throw new SecureUtilityException(ex);
            } catch (InvalidAlgorithmParameterException ex) {
                throw new SecureUtilityException(ex);
            } catch (NoSuchAlgorithmException ex) {
                throw new SecureUtilityException(ex);
            } catch (InvalidKeyException ex) {
                throw new SecureUtilityException(ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Method to decrypt the byte[].
     *
     * @param data the byte[] to decrypt.
     * @return Byte array with the decrypted data.
     * @throws SecureUtilityException When the decryption fails.
     */
    @Override
    public byte[] decrypt(byte[] data) throws SecureUtilityException {
        // Mirrors encrypt(byte[]) step for step and differs only in the mode passed to
        // cipher.init.
        try {
            try {
                byte algorithmLx = stringTable[236];
                String algorithm = decodeString(algorithmLx, (byte) (algorithmLx & 0xf9), (short) 186);
                Cipher cipher;
                try {
                    Object[] args = {algorithm};
                    byte classLx = (byte) (stringTable[150] - 1);
                    byte classIdx = stringTable[52];
                    cipher = (Cipher) Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0x10b)))
                            .getMethod(decodeString((byte) 56, stringTable[33], (short) stringTable[4]), String.class)
                            .invoke(null, args);
                } catch (Throwable t) {
                    throw t.getCause();
                }
                // Decrypt mode with the same key and IV fields that encryption used.
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                return runCipher(cipher, data);
            } catch (NullPointerException ex) {
                throw new SecureUtilityException(ex);
            } catch (NoSuchPaddingException ex) {
                throw new SecureUtilityException(ex);
            } catch (InvalidAlgorithmParameterException ex) {
                throw new SecureUtilityException(ex);
            } catch (NoSuchAlgorithmException ex) {
                throw new SecureUtilityException(ex);
            } catch (InvalidKeyException ex) {
                throw new SecureUtilityException(ex);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs an already initialized cipher over data by reflectively calling a single-byte[] method
     * on it and returning its byte[] result; callers must call cipher.init first.
     */
    private static byte[] runCipher(Cipher cipher, byte[] data) throws SecureUtilityException {
        try {
            int stateControlVariable = lastState + 13;
            stateCounter = stateControlVariable % 128;
            if (stateControlVariable % 2 != 0) {
            }
            try {
                Object[] args = {data};
                byte classLx = (byte) (stringTable[150] - 1);
                byte classIdx = stringTable[52];
                return (byte[]) Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0x10b)))
                        .getMethod(decodeString((byte) 60, stringTable[97], (short) 249), byte[].class)
                        .invoke(cipher, args);
            } catch (Throwable t) {
                // Rethrowing the cause lets an Exception from the cipher be wrapped below; an
                // Error is not caught by that clause and leaves through sneakyThrow instead.
                try {
                    throw t.getCause();
                } catch (Exception e) {
                    // The null check guards only the data.length read needed for the message.
                    if (data != null) {
                        // the log message and its argument are built but not emitted
                        byte messageLx = stringTable[52];
                        byte messageIdx = stringTable[69];
                        decodeString(messageLx, messageIdx, (short) (messageIdx | 0x68));
                        (new Object[1])[0] = String.valueOf(data.length);
                        int stateControlVariable2 = lastState + 79;
                        stateCounter = stateControlVariable2 % 128;
                    }
                    // Thrown for null as well as non-null data, with the cipher's exception as its
                    // cause.
                    throw new SecureUtilityException(e);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Method to generate an SSLSocketFactory whose trust managers are built from the given key store.
     *
     * @param inputStorePEM   Base64 encoded key store data.
     * @param storePassword   Password of the key store.
     * @return SSLSocketFactory  resulting SSLSocketFactory.
     * @throws KeyStoreException        When there was an error with the keystore.
     * @throws CertificateException     When there was an error with the certificate.
     * @throws NoSuchAlgorithmException When a required algorithm is not available.
     * @throws IOException              When there was an error reading the key store data.
     * @throws KeyManagementException   When there was an error with the key management system.
     */
    public static SSLSocketFactory sslSocketFactory(String inputStorePEM, char[] storePassword)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException {
        // Loads the key store, hands it to the object in trustManagerFactory, initializes an SSL
        // context with that object's trust managers, and returns the context's socket factory.
        // Each step needs the previous step's result, so the order cannot change.
        try {
            // The key store type is a decoded string; a type the platform lacks makes
            // KeyStore.getInstance throw KeyStoreException, passed on unchanged.
            KeyStore keyStore = KeyStore.getInstance(decodeString((byte) (tableSeed & 0x1d0), stringTable[208],
                    (short) 128));

            // The whole store is decoded into memory and read back through a byte stream.
            byte[] buffer = Base64.decode(inputStorePEM, Base64.DEFAULT);
            InputStream inputStream = new ByteArrayInputStream(buffer);
            try {
                // storePassword goes straight to load, and the finally block closes the stream
                // whether or not loading succeeds.
                keyStore.load(inputStream, storePassword);
            } finally {
                inputStream.close();
            }

            Object trustAlgorithm;
            try {
                byte classLx = stringTable[47];
                byte classIdx = stringTable[52];
                // Calls a static no-argument method on the decoded class; its result becomes the
                // String argument of the next call.
                trustAlgorithm = Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0xa4)))
                        .getMethod(decodeString((byte) (stringTable[150] - 1), stringTable[33], (short) 206),
                                (Class<?>[]) null)
                        .invoke(null, (Object[]) null);
            } catch (Throwable t) {
                throw t.getCause();
            }
            int stateControlVariable = lastState + 89;
            stateCounter = stateControlVariable % 128;
            if (stateControlVariable % 2 != 0) {
            }
            Object trustManagerFactory;
            try {
                Object[] args = {trustAlgorithm};
                byte classLx = stringTable[47];
                byte classIdx = stringTable[52];
                // Invokes a static one-String method on the same class with the value just
                // obtained; the returned object receives the key store next.
                trustManagerFactory = Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0xa4)))
                        .getMethod(decodeString((byte) 56, stringTable[33], (short) stringTable[4]), String.class)
                        .invoke(null, args);
            } catch (Throwable t) {
                throw t.getCause();
            }
            try {
                Object[] args = {keyStore};
                byte classLx = stringTable[47];
                byte classIdx = stringTable[52];
                Class<?> factoryClass = Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0xa4)));
                byte methodLx = stringTable[16];
                byte methodIdx = stringTable[14];
                // The key store must already be loaded, since this one-argument KeyStore method on
                // the factory object receives it.
                factoryClass.getMethod(decodeString(methodLx, methodIdx, (short) (methodIdx | 0xa6)), KeyStore.class)
                        .invoke(trustManagerFactory, args);
            } catch (Throwable t) {
                throw t.getCause();
            }
            // Protocol name passed to the static lookup on the context class just below.
            String protocol = decodeString((byte) (tableSeed & 0x1d0), stringTable[6], (short) 188);
            Object sslContext;
            try {
                Object[] args = {protocol};
                byte classLx = (byte) -stringTable[21];
                byte classIdx = stringTable[52];
                sslContext = Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0x15e)))
                        .getMethod(decodeString((byte) 56, stringTable[33], (short) stringTable[4]), String.class)
                        .invoke(null, args);
            } catch (Throwable t) {
                throw t.getCause();
            }
            int stateControlVariable2 = lastState + 93;
            stateCounter = stateControlVariable2 % 128;
            if (stateControlVariable2 % 2 != 0) {
            }
            Object trustManagers;
            try {
                byte classLx = stringTable[47];
                byte classIdx = stringTable[52];
                // No-argument call on the factory object after it has received the key store; its
                // result fills the TrustManager[] slot of the three-argument call below.
                trustManagers = Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0xa4)))
                        .getMethod(decodeString(stringTable[2], stringTable[33], (short) stringTable[52]),
                                (Class<?>[]) null)
                        .invoke(trustManagerFactory, (Object[]) null);
            } catch (Throwable t) {
                throw t.getCause();
            }
            int stateControlVariable3 = stateCounter + 51;
            lastState = stateControlVariable3 % 128;
            if (stateControlVariable3 % 2 == 0) {
            }
            try {
                // The slots follow the KeyManager[], TrustManager[], SecureRandom parameter order,
                // so only trust managers are supplied and the other two are null.
                Object[] args = new Object[3];
                args[2] = null;
                args[1] = trustManagers;
                args[0] = null;
                byte classLx = (byte) -stringTable[21];
                byte classIdx = stringTable[52];
                Class<?> contextClass = Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0x15e)));
                byte methodLx = stringTable[16];
                byte methodIdx = stringTable[14];
                contextClass.getMethod(decodeString(methodLx, methodIdx, (short) (methodIdx | 0xa6)),
                        KeyManager[].class, TrustManager[].class, SecureRandom.class).invoke(sslContext, args);
            } catch (Throwable t) {
                throw t.getCause();
            }
            int stateControlVariable4 = stateCounter + 95;
            lastState = stateControlVariable4 % 128;
            if (stateControlVariable4 % 2 == 0) {
            }
            try {
                byte classLx = (byte) -stringTable[21];
                byte classIdx = stringTable[52];
                // Final no-argument call on the initialized context; its result is cast to
                // SSLSocketFactory and returned.
                return (SSLSocketFactory) Class.forName(decodeString(classLx, classIdx, (short) (classIdx | 0x15e)))
                        .getMethod(decodeString(stringTable[2], stringTable[33], (short) (tableSeed | 0x18)),
                                (Class<?>[]) null)
                        .invoke(sslContext, (Object[]) null);
            } catch (Throwable t) {
                throw t.getCause();
            }
        } catch (Throwable t) {
            // Every failure, including the unwrapped causes of the reflective calls, leaves with
            // its own type rather than a wrapper.
            throw sneakyThrow(t);
        }
    }

    /**
     * Decodes an obfuscated string from the string table.
     */
    private static String decodeString(byte lx, byte idx, short sz) {
        // Builds a string of 67 - lx characters. The first value is 106 - idx, and each next value
        // is the previous one minus the next table delta plus one, with deltas read forward from
        // index 354 - sz. For example, with lx 64, idx 40 and deltas 2 and -3, the values are 66,
        // 65 and 69.
        int length = 67 - lx;
        byte[] table = stringTable;
        // lx must be at most 66: a zero length fails at tokens[0], and a negative one fails when
        // the array is allocated.
        byte[] tokens = new byte[length];
        int lastIndex = length - 1;
        int startVal1 = 106 - idx;
        int startVal2 = 354 - sz;
        int i = 0;
        while (true) {
            // Values are truncated to a byte when stored, so intermediate sums may leave byte
            // range without error.
            tokens[i] = (byte) startVal1;
            if (i == lastIndex) {
                // The two-argument String constructor puts 0 in each char's high byte, so every
                // stored byte b becomes char b & 0xff; intern returns one shared instance for
                // equal results.
                return new String(tokens, 0).intern();
            }
            // length - 1 deltas are read in all, so the last index touched is 354 - sz + length -
            // 2, and it must lie inside the table.
            byte delta = table[startVal2];
            i++;
            int stateControlVariable = lastState + 77;
            stateCounter = stateControlVariable % 128;
            if (stateControlVariable % 2 != 0) {
            }
            startVal2++;
            startVal1 = startVal1 - delta + 1;
            int stateControlVariable2 = lastState + 21;
            stateCounter = stateControlVariable2 % 128;
            if (stateControlVariable2 % 2 != 0) {
            }
        }
    }

    /**
     * Fills the table and the seed; the static initializer calls it once, before any decoding.
     */
    private static void initStringTable() {
        stringTable = new byte[] {
                68, 44, 51, 118, 10, -20, 22, -22, 75, -63, 10, -14, 71, -68, 1, 8,
                63, -36, 1, 8, 10, -43, 2, -5, 16, -18, 5, 10, -20, 22, 52, -68, 15, 3,
                -17, 4, 10, -10, -4, 76, -30, -23, -13, 1, 19, -5, 3, 34, -36, 3, 3, -13,
                0, -5, 9, -14, 3, 2, 16, -11, -12, 5, 13, 2, 4, -14, 18, -14, 8, 7, -3, 7,
                -14, 19, -13, 10, -12, 12, 8, -19, 16, -2, 2, 8, -2, -14, 14, 10, -20, 22,
                -22, 75, -52, -14, -6, 10, -3, 6, 66, -20, -37, -6, 9, 4, -12, -10, 42,
                -34, -4, 14, -10, 10, -20, 22, -22, 75, -52, -14, -6, 10, -3, 6, 66,
                -68, 4, 12, 3, 54, -26, -44, 39, -16, -16, 18, -11, 9, -14, 16, -12, 32,
                -28, 12, 3, -4, 3, 3, -13, 0, 3, -14, 49, -32, 0, 6, -19, 10, -7, 52,
                -42, 6, -7, -2, 10, -10, 13, -4, 9, -6, -3, -13, 37, -19, 2, 0, 21, -32,
                6, 9, -15, 31, -26, -16, -2, 1, -4, -4, 8, -4, 6, -10, 10, -20, 22, -22,
                75, -63, 10, -14, 71, -68, 1, 8, 63, -37, -29, -2, 3, 0, 40, -19, -12, 14,
                -5, 3, -12, 45, -26, -1, -16, 6, -2, -6, 2, 15, 26, -10, -8, -7, 3, -14, 34,
                -27, 13, -7, 7, -14, 47, -26, -1, -16, 6, -2, -6, -11, 2, -7, 18, -12, -1, 77,
                0, 10, -12, 14, -68, -12, 1, 4, -2, 83, -86, 15, -10, 13, 73, -47, -33, 4, 13,
                -1, -13, 1, 15, -13, 84, -83, 13, 4, 70, -65, -22, 6, 16, -13, 84, -72, -4,
                79, -72, -4, -1, -4, 2, 85, -65, -18, 16, 1, 2, -12, 69, 15, -82, 11, -16,
                22, 44, 22, -77, -8, 12, -14, -6, 10, -3, 77, 0, 10, -12, 14, -68, -8, 12,
                -14, -6, 10, -3, 16, 2, 69, -85, 22, -10, -8, 17, 44, 22, -77, 12, 8, 21,
                -4, -2, 0, 3, -14, 44, -36, -4, 0, 20, -12, 12, -1, 3, -14, 33, -29, -2, 3,
                0, 40, -19, -12, 14, -5, 3, -12, 0
        };
        tableSeed = 102;
    }

    /**
     * Rethrows any throwable without the compiler requiring it to be declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler
        // sees that branch end.
        throw (T) thrown;
    }
}
