package com.selrotor.core.network;

import com.cipher.codec.PairCipher;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.volley.AuthFailureError;
import com.selrotor.core.volley.Request;
import com.selrotor.core.volley.Response;
import com.selrotor.core.volley.VolleyError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @param <T> тип данных передаваемых в onResponse
 */
public abstract class SimpleGenericRequest<T> extends Request<T> {
    private static int seqLast = 0;

    private static int seqNext = 1;

    private static char[] alphabet = {};

    private static char alphabetShift = 3;

    private ICallback<Exception> errorCallback;
    private String bodyContentType;
    private Map<String, String> headers;
    private final byte[] body;

    SimpleGenericRequest(int method, String url, byte[] body, NetworkCallback<T> callback) {
        this(method, url, body, callback, (byte) 0);
    }

    private SimpleGenericRequest(int method, String url, byte[] body, final NetworkCallback<T> netCallback, byte marker) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                if (netCallback != null) {
                    netCallback.onError(new BaseNetworkError(volleyError));
                }
            }
        });
        this.body = body;
    }

    protected void setErrorCallback(ICallback<Exception> callback) {
        int i = seqLast + 5;
        seqNext = i % 128;
        this.errorCallback = callback;
        int i1 = seqNext + 95;
        seqLast = i1 % 128;
    }

    public void addRequestHeader(String value, String name) {
        int i = seqNext + 25;
        seqLast = i % 128;
        this.headers = getHeaders();
        this.headers.put(name, value);
        extractContentType();
        int i1 = seqNext + 11;
        seqLast = i1 % 128;
    }

    public void setRequestHeaders(Map<String, String> map) {
        int i = seqNext + 25;
        seqLast = i % 128;
        this.headers = getHeaders();
        this.headers.putAll(map);
        extractContentType();
        int i1 = seqLast + 89;
        seqNext = i1 % 128;
    }

    /**
     * Moves the content type entry out of the headers into the body content type.
     */
    private void extractContentType() {
        int i1 = seqNext + 123;
        seqLast = i1 % 128;
        if (i1 % 2 != 0) {
            ((SimpleGenericRequest<?>) null).superHashCode();
        }
        if (this.headers != null
                && this.headers.containsKey(decipherLiteral("", 12, (byte) 76).intern())) {
            int i2 = seqLast + 67;
            seqNext = i2 % 128;
            this.bodyContentType = this.headers.get(decipherLiteral("", 12, (byte) 76).intern());
            this.headers.remove(decipherLiteral("", 12, (byte) 76).intern());
        }
        int i3 = seqNext + 45;
        seqLast = i3 % 128;
        if (i3 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        int i = seqNext + 85;
        seqLast = i % 128;
        if (i % 2 != 0) {
            Map<String, String> current = this.headers;
            int i1 = 40 / 0;
            if (current != null) {
                return this.headers;
            }
        } else if (this.headers != null) {
            return this.headers;
        }
        Map<String, String> result;
        try {
            Map<String, String> headers2 = super.getHeaders();
            this.headers = new HashMap<>();
            this.headers.putAll(headers2);
            result = this.headers;
        } catch (AuthFailureError e) {
            return Collections.emptyMap();
        }
        int i2 = seqLast + 67;
        seqNext = i2 % 128;
        return result;
    }

    @Override
    public String getBodyContentType() {
        int i = seqLast + 89;
        seqNext = i % 128;
        String contentType;
        if (this.bodyContentType != null) {
            contentType = this.bodyContentType;
        } else {
            contentType = super.getBodyContentType();
            int i1 = seqNext + 29;
            seqLast = i1 % 128;
        }
        return contentType;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        int i = seqNext + 7;
        seqLast = i % 128;
        if (i % 2 != 0) {
            ICallback<Exception> callback = this.errorCallback;
            int i1 = 77 / 0;
            if (callback == null) {
                return super.parseNetworkError(volleyError);
            }
        } else if (this.errorCallback == null) {
            return super.parseNetworkError(volleyError);
        }
        this.errorCallback.onFinished(volleyError);
        int i2 = seqNext + 109;
        seqLast = i2 % 128;
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected final void deliverResponse(T t) {
        int i = seqNext + 75;
        seqLast = i % 128;
        onResponse(t);
        int i1 = seqLast + 105;
        seqNext = i1 % 128;
    }

    @Override
    public byte[] getBody() {
        int i = seqLast + 99;
        seqNext = i % 128;
        byte[] result = this.body;
        int i1 = seqNext + 113;
        seqLast = i1 % 128;
        return result;
    }

    /**
     * Decodes a literal encoded as character pairs over the substitution alphabet.
     */
    private static String decipherLiteral(String str, int length, byte offset) {
        int i1 = seqLast + 27;
        seqNext = i1 % 128;
        if (i1 % 2 == 0) {
            ((SimpleGenericRequest<?>) null).superHashCode();
        }
        char[] source = str == null ? null : str.toCharArray();
        char[] table = alphabet;
        char shift = alphabetShift;
        char[] out = new char[length];
        if (length % 2 != 0) {
            int i2 = seqLast + 109;
            seqNext = i2 % 128;
            length--;
            out[length] = (char) (source[length] - offset);
        }
        if (length > 1) {
            for (int index = 0; index < length; index += 2) {
                char first = source[index];
                char second = source[index + 1];
                if (first == second) {
                    out[index] = (char) (first - offset);
                    out[index + 1] = (char) (second - offset);
                } else {
                    int row = PairCipher.row(first, shift);
                    int column = PairCipher.column(first, shift);
                    int row2 = PairCipher.row(second, shift);
                    int column2 = PairCipher.column(second, shift);
                    if (column == column2) {
                        int i3 = seqLast + 65;
                        seqNext = i3 % 128;
                        int nextRow = PairCipher.next(row, shift);
                        int nextRow2 = PairCipher.next(row2, shift);
                        out[index] = table[PairCipher.cell(nextRow, column, shift)];
                        out[index + 1] = table[PairCipher.cell(nextRow2, column2, shift)];
                    } else if (row == row2) {
                        int i3 = seqLast + 97;
                        seqNext = i3 % 128;
                        int nextColumn = PairCipher.next(column, shift);
                        int nextColumn2 = PairCipher.next(column2, shift);
                        out[index] = table[PairCipher.cell(row, nextColumn, shift)];
                        out[index + 1] = table[PairCipher.cell(row2, nextColumn2, shift)];
                    } else {
                        out[index] = table[PairCipher.cell(row, column2, shift)];
                        out[index + 1] = table[PairCipher.cell(row2, column, shift)];
                    }
                }
            }
        }
        return new String(out);
    }

    abstract void onResponse(T t);

    private int superHashCode() {
        return super.hashCode();
    }
}
