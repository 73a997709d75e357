package com.calnotra.http.base;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.Header;

import android.util.Log;

/**
 * Used to intercept and handle the responses from requests made using
 * {@link AsyncHttpClient}, with automatic parsing of the whole response
 * into an object of type T.
 *
 * @see AsyncHttpClient
 */
public abstract class OtherObjectHttpResponseHandler<T> extends AsyncHttpResponseHandler {
    private static final String LOG_TAG = "ObjectHttpResponseHandler";

    /**
     * Creates a new OtherObjectHttpResponseHandler with default charset "UTF-8"
     */
    public OtherObjectHttpResponseHandler() {
        this("UTF-8");
    }

    /**
     * Creates a new OtherObjectHttpResponseHandler
     *
     * @param encoding the charset to be used when parsing HTTP response
     */
    public OtherObjectHttpResponseHandler(String encoding) {
        super();
        setCharset(encoding);
    }

    /**
     * Attempts to encode response bytes as string of set encoding
     *
     * @param charset     charset to create string with
     * @param stringBytes response bytes
     * @return String of set encoding or null
     */
    public static String getResponseString(byte[] stringBytes, String charset) {
        try {
            String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
            // Remove BOM from response string
            if (toReturn != null && toReturn.startsWith("\ufeff")) {
                return toReturn.substring(1);
            } else {
                return toReturn;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Encoding response into string failed", e);
            return null;
        }
    }

    /**
     * Called when request succeeds
     *
     * @param statusCode      http response status line
     * @param headers         response headers if any
     * @param response        parsed object to be returned
     * @param rawJsonResponse raw JSON response string
     */
    public abstract void onSuccess(int statusCode, Header[] headers, T response, String rawJsonResponse);

    /**
     * Called when request fails
     *
     * @param statusCode  http response status line
     * @param headers     response headers if any
     * @param errResponse response body if any
     * @param throwable   throwable describing the way request failed
     */
    public abstract void onFailure(int statusCode, Header[] headers, String errResponse, Throwable throwable);

    /**
     * Gives Gson the full generic type of T. The parse below cannot recover it from T itself.
     */
    public abstract Type getType();

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        String asString = getResponseString(responseBody, getCharset());
        // A null, empty or literal "null" body is reported as a failure with "" and a
        // NullPointerException.
        if (asString == null || "".equals(asString)
                || asString.length() == 0 || asString.equals("null")) {
            onFailure(statusCode, headers, "", new NullPointerException());
            return;
        }
        boolean delivered = false;
        try {
            Gson gson = new Gson();
            // The whole body is mapped to T with no resultCode check. A server-side error can
            // still arrive as a success.
            T t = gson.fromJson(asString, getType());
            // Unlike ObjectHttpResponseHandler, the HTTP status is passed on, not a result code.
            delivered = true;
            onSuccess(statusCode, headers, t, asString);
        } catch (Exception e) {
            // Gson parse errors lead to onFailure; exceptions thrown from the subclass onSuccess
            // are only logged, so onFailure does not run after onSuccess for the same response.
            if (!delivered) {
                onFailure(statusCode, headers, asString, e);
            }
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The failure body is decoded with the same charset and may be null.
        onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
    }
}
