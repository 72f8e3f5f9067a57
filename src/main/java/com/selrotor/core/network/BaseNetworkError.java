package com.selrotor.core.network;

import com.cipher.codec.CharDecoder;
import com.selrotor.core.log.Logger;
import com.selrotor.core.volley.ParseError;
import com.selrotor.core.volley.VolleyError;

import java.util.Map;

public class BaseNetworkError implements INetworkError<VolleyError> {
    private static int seqLast = 0;

    private static int seqNext = 1;

    private static long xorKey = 3325097921498464568L;

    private final VolleyError error;

    static {
        new Logger();
        int i = seqNext + 11;
        seqLast = i % 128;
        if (i % 2 != 0) {
            ((BaseNetworkError) null).superHashCode();
        }
    }

    public static INetworkError createParseError() {
        BaseNetworkError parseError = new BaseNetworkError(new ParseError());
        int i = seqNext + 57;
        seqLast = i % 128;
        return parseError;
    }

    public BaseNetworkError(VolleyError error) {
        this.error = error;
    }

    @Override
    public long getNetworkTimeMs() {
        int i = seqNext + 23;
        seqLast = i % 128;
        long networkTimeMs = this.error.getNetworkTimeMs();
        int i1 = seqLast + 27;
        seqNext = i1 % 128;
        return networkTimeMs;
    }

    @Override
    public int getStatusCode() {
        int i = seqLast + 103;
        seqNext = i % 128;
        try {
            if (this.error != null && this.error.networkResponse != null) {
                int i2 = seqLast + 29;
                seqNext = i2 % 128;
                if (i2 % 2 == 0) {
                    int statusCode = this.error.networkResponse.statusCode;
                    int length = ((Object[]) null).length;
                    return statusCode;
                }
                return this.error.networkResponse.statusCode;
            }
        } catch (Throwable e) {
            decipherString("").intern();
        }
        int i2 = seqLast + 57;
        seqNext = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 0 / 0;
        }
        return -1;
    }

    @Override
    public byte[] getResponseBody() {
        byte[] data;
        if (this.error != null && this.error.networkResponse != null) {
            int i = seqLast + 33;
            seqNext = i % 128;
            data = this.error.networkResponse.data;
        } else {
            data = null;
            int i = seqLast + 25;
            seqNext = i % 128;
            if (i % 2 == 0) {
                int i1 = 13 / 0;
            }
        }
        return data;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        int i1 = seqNext + 105;
        seqLast = i1 % 128;
        if (this.error != null && this.error.networkResponse != null) {
            int i2 = seqLast + 1;
            seqNext = i2 % 128;
            if (i2 % 2 == 0) {
                Map<String, String> headers = this.error.networkResponse.headers;
                ((BaseNetworkError) null).superHashCode();
                return headers;
            }
            return this.error.networkResponse.headers;
        }
        return null;
    }

    public Exception getException() {
        int i = seqNext + 1;
        seqLast = i % 128;
        VolleyError result = this.error;
        if (i % 2 != 0) {
            int i2 = 91 / 0;
        }
        int i1 = seqLast + 37;
        seqNext = i1 % 128;
        return result;
    }

    /**
     * Decodes an encoded string with the key-based char decoder.
     */
    private static String decipherString(String cipher) {
        int i = seqNext + 17;
        seqLast = i % 128;
        char[] chars;
        if (cipher == null) {
            chars = null;
        } else {
            int i1 = seqLast + 77;
            seqNext = i1 % 128;
            chars = cipher.toCharArray();
            if (i1 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        }
        char[] decodeChars = CharDecoder.decode(xorKey, chars);
        int index = 4;
        while (index < decodeChars.length) {
            int i2 = seqLast + 111;
            seqNext = i2 % 128;
            if (i2 % 2 != 0) {
                decodeChars[index] = (char) (int) (decodeChars[index] ^ decodeChars[index % 4] ^ (index - 4) * xorKey);
                index++;
            } else {
                decodeChars[index] = (char) (int) ((decodeChars[index] << decodeChars[index >> 5]) / ((index | 4) & xorKey));
                index += 123;
            }
        }
        return new String(decodeChars, 4, decodeChars.length - 4);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
