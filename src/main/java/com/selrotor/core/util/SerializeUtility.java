package com.selrotor.core.util;

import com.selrotor.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class SerializeUtility<T> implements ISerialize<T> {
    // Counters that drive the opaque branch conditions.
    private static int flowCounter = 0;
    private static int flowCounterMirror = 1;
    // Key mixed into every decoded character.
    private static long stringKey = 7376350056413130977L;

    static {
        new Logger();
        int i = flowCounterMirror + 9;
        flowCounter = i % 128;
        if (i % 2 != 0) {
        }
    }

    @Override
    public byte[] toBytes(T obj) throws NullPointerException, SerializeException {
        byte[] arr;
        int i = flowCounter + 119;
        flowCounterMirror = i % 128;
        if (i % 2 == 0) {
            // Fails with an ArithmeticException whenever this branch is taken.
            int trap = 11 / 0;
        }
        if (obj == null) {
            throw new NullPointerException(decryptString("").intern());
        }
        ObjectOutputStream o = null;
        try {
            try {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                o = new ObjectOutputStream(bs);
                o.writeObject(obj);
                o.flush();
                bs.flush();
                arr = bs.toByteArray();
            } catch (IOException e) {
                decryptString("").intern();
                throw new SerializeException(e);
            }
        } catch (Throwable t) {
            if (o != null) {
                try {
                    o.close();
                } catch (Throwable ignore) {
                    decryptString("").intern();
                }
            }
            throw t;
        }
        try {
            o.close();
        } catch (Throwable ignore) {
            decryptString("").intern();
        }
        i = flowCounter + 99;
        flowCounterMirror = i % 128;
        if (i % 2 == 0) {
        }
        return arr;
    }

    @Override
    public T fromBytes(byte[] arr) throws NullPointerException, SerializeException {
        T obj;
        int i;
        i = flowCounterMirror + 11;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            // Fails with an ArithmeticException whenever this branch is taken.
            int trap = 83 / 0;
        }
        if (arr == null) {
            throw new NullPointerException(decryptString("").intern());
        }
        ByteArrayInputStream bs = null;
        ObjectInputStream o = null;
        try {
            try {
                bs = new ByteArrayInputStream(arr);
                o = new ObjectInputStream(bs);
                obj = (T) o.readObject();
            } catch (OptionalDataException e) {
                decryptString("").intern();
                throw new SerializeException(e);
            } catch (StreamCorruptedException e) {
                decryptString("").intern();
                throw new SerializeException(e);
            } catch (IOException e) {
                decryptString("").intern();
                throw new SerializeException(e);
            } catch (ClassNotFoundException e) {
                decryptString("").intern();
                throw new SerializeException(e);
            }
        } catch (Throwable t) {
            if (o != null) {
                try {
                    o.close();
                } catch (Throwable ignore) {
                    decryptString("").intern();
                    throw t;
                }
            }
            i = flowCounterMirror + 5;
            flowCounter = i % 128;
            if (i % 2 != 0) {
            }
            throw t;
        }
        try {
            o.close();
        } catch (Throwable ignore) {
            decryptString("").intern();
        }
        return obj;
    }


    /**
     * Decodes an obfuscated string. The first character is the key, the remaining characters are the payload.
     *
     * @param secret the encoded string
     * @return The decoded string.
     */
    private static String decryptString(String secret) {
        // Initialize the counter.
        int index = 1;

        int i = flowCounter + 55;
        flowCounterMirror = i % 128;

        if (i % 2 == 0) {
        }
        // The key is stored in index 0 so we don't include it in the decoding process.
        char[] chars = secret.toCharArray();
        char key = chars[0];
        char[] decryptedSecret = new char[chars.length - 1];
        // Consume the secret to decode it by using the key.
        while (index < chars.length) {
            i = flowCounterMirror + 103;
            flowCounter = i % 128;
            if (i % 2 != 0) {
                decryptedSecret[index >>> 1] =
                        (char) (int) (chars[index] % (index ^ key) - stringKey);
                index += 18;
            } else {
                decryptedSecret[index - 1] =
                        (char) (int) (chars[index] ^ index * key ^ stringKey);
                index++;
            }
        }

        final String finalString = new String(decryptedSecret);

        i = flowCounter + 23;
        flowCounterMirror = i % 128;
        if (i % 2 == 0) {
        }

        return finalString;
    }
}
