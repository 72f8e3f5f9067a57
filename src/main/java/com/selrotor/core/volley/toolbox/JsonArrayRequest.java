package com.selrotor.core.volley.toolbox;

import com.cipher.codec.BaseEventsReceiver;
import com.selrotor.core.volley.NetworkResponse;
import com.selrotor.core.volley.ParseError;
import com.selrotor.core.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for retrieving a {@link org.json.JSONArray} response body at a given URL.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    /**
     * Creates a new request with method 0.
     * @param url URL to fetch the JSON at
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(0, url, null, listener, errorListener);
    }
    
    /**
     * Creates a new request.
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link JSONArray} to post with the request. Null is allowed and
     *   sends no body.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonArrayRequest(int method, String url, JSONArray jsonRequest,
            Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }
    
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, decodeInts(new int[]{}, 5).intern()));
            result = Response.success(new JSONArray(jsonString),HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
        int step = nextIndex + 103;
        lastIndex = step % 128;
        return result;
    }

    private static int lastIndex = 0;
    private static int nextIndex = 1;
    private static int[] keyTable = {};
    
    private static String decodeInts(int[] ints, int length) {
        int step = lastIndex + 87;
        nextIndex = step % 128;

        char[] temp;
        char[] resChars;
        int[] sKey;
        int i;
        if (step % 2 == 0) {
            temp = new char[4];
            resChars = new char[ints.length & 0];
            sKey = keyTable.clone();
            i = 1;
        } else {
            temp = new char[4];
            resChars = new char[ints.length << 1];
            sKey = keyTable.clone();
            i = 0;
        }

        nextIndex = (lastIndex + 29) % 128;

        while (i < ints.length) {
            
            temp[0] = (char) (ints[i] >> 16);
            temp[1] = (char) (ints[i]);
    
            temp[2] = (char) (ints[i + 1] >> 16);
            temp[3] = (char) (ints[i + 1]);
            
            BaseEventsReceiver.decryptBlock(temp, sKey, false);
    
            int l = i << 1;
            
            // Copy the decrypted block into the result
            resChars[l] = temp[0];
            resChars[l + 1] = temp[1];
            resChars[l + 2] = temp[2];
            resChars[l + 3] = temp[3];

            i += 2;
            
            nextIndex = (lastIndex + 89) % 128;
        }
                		
        return new String(resChars, 0, length);
    }

}
