package com.calnotra.http.base;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import android.util.Log;

/**
 * Used to intercept and handle the responses from requests made using
 * {@link AsyncHttpClient}, with automatic parsing into a String.
 *
 * @see AsyncHttpClient
 */
public abstract class HttpResponseHandler extends AsyncHttpResponseHandler {
    private static final String LOG_TAG = "HttpResponseHandler";

    /**
     * Creates a new HttpResponseHandler with default charset "UTF-8"
     */
    public HttpResponseHandler() {
        // UTF-8 is always supported, so the default charset never makes decoding return null.
        this("UTF-8");
    }

    /**
     * Creates a new HttpResponseHandler
     *
     * @param encoding the charset to be used when parsing HTTP response
     */
    public HttpResponseHandler(String encoding) {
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
            // Returns null for a null body or an unknown charset, and "" for an empty array.
            String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
            // Remove BOM from response string
            if (toReturn != null && toReturn.startsWith("\ufeff")) {
                // Strips one leading byte order mark, which would otherwise be the first character
                // of the string.
                return toReturn.substring(1);
            } else {
                return toReturn;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Encoding response into string failed", e);
            // Returns null instead of throwing, so subclasses must handle a null response string.
            return null;
        }
    }

    /**
     * Called when request succeeds
     *
     * @param statusCode http response status line
     * @param headers    response headers if any
     * @param response   string to be returned
     */
    public abstract void onSuccess(int statusCode, Header[] headers, String response);

    /**
     * Called when request fails
     *
     * @param statusCode    http response status line
     * @param headers       response headers if any
     * @param responseBytes response body if any
     * @param throwable     throwable describing the way request failed
     */
    public abstract void onFailure(int statusCode, Header[] headers, String responseBytes, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Bridges the byte callback to the String one with no content checks. Subclasses may get
        // null or "".
        onSuccess(statusCode, headers, getResponseString(responseBody, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Failure bodies are decoded the same way, so errResponse may be null.
        onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
    }
}
