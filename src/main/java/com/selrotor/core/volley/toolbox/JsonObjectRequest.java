package com.selrotor.core.volley.toolbox;

import com.selrotor.core.volley.NetworkResponse;
import com.selrotor.core.volley.ParseError;
import com.selrotor.core.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL, allowing for an
 * optional {@link JSONObject} to be passed in as part of the request body.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    /**
     * Creates a new request.
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link JSONObject} to post with the request. Null is allowed and
     *   sends no body.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    /**
     * Constructor which uses method <code>0</code> if <code>jsonRequest</code> is 
     * <code>null</code>, method <code>1</code> otherwise.
     *
     * @see #JsonObjectRequest(int, String, JSONObject, Response.Listener, Response.ErrorListener)
     */
    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        this(jsonRequest == null ? 0 : 1, url, jsonRequest, 
                listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String jsonString =
                new String(response.data, 
                           HttpHeaderParser.parseCharset(response.headers, decodeChars("").intern()));
            result = Response.success(new JSONObject(jsonString),
                                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
        int step = lastIndex + 71;
        nextIndex = step % 128;
        return result;
    }
        
    private static int lastIndex = 0;
    private static int nextIndex = 1;
    private static long cipherKey = 1015113082875612724L;

    private static String decodeChars(String text) {
        int step = lastIndex + 65;
        nextIndex = step % 128;

        char[] sourceChars;
        if (step % 2 == 0) {
            // Throws ArithmeticException
            int trap = 45 / 0;
            sourceChars = text == null ? null : text.toCharArray();
        } else {
            sourceChars = text == null ? null : text.toCharArray();
        }
        
        char first = sourceChars[0];
        
        char[] resChars = new char[sourceChars.length - 1];
        
        int i = 1;
        while (i < sourceChars.length) {
            int branch = nextIndex + 67;
            lastIndex = branch % 128;
            if (branch % 2 != 0) {
                resChars[i] = (char) ((sourceChars[i] & (i | first)) / cipherKey);
                i += 32;
            } else {
                resChars[i - 1] = (char) (sourceChars[i] ^ i * first ^ cipherKey);
                i++;
            }
        }
                        
        // Returns the generated string
        return new String(resChars);
    }

}
