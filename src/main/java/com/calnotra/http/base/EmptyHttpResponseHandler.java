package com.calnotra.http.base;

import com.calnotra.http.util.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * Used to intercept the responses from requests made using
 * {@link AsyncHttpClient} and only log them.
 *
 * @see AsyncHttpClient
 */
public class EmptyHttpResponseHandler extends AsyncHttpResponseHandler {


    /**
     * Creates a new EmptyHttpResponseHandler with default charset "UTF-8"
     */
    public EmptyHttpResponseHandler() {
        // UTF-8 is a charset every Java platform supports, so the default never causes the decode
        // to fail.
        this("UTF-8");
    }

    /**
     * Creates a new EmptyHttpResponseHandler
     *
     * @param encoding the charset to be used when parsing HTTP response
     */
    public EmptyHttpResponseHandler(String encoding) {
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
            // A null body stays null, while an empty array becomes "". An unknown charset name
            // throws, and that is caught below.
            String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
            // Remove BOM from response string
            if (toReturn != null && toReturn.startsWith("\ufeff")) {
                // Only one leading U+FEFF is removed, so the JSON or text starts at its first real
                // character.
                return toReturn.substring(1);
            } else {
                return toReturn;
            }
        } catch (UnsupportedEncodingException e) {
            Logger.e("Encoding response into string failed", e);
            // Callers get null rather than an exception when the charset is unknown.
            return null;
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is decoded only for logging. A null body or an unknown charset logs "null".
        String response = getResponseString(responseBody, getCharset());
        Logger.d("statusCode:" + statusCode + ",responseString:" + response);
    }

    /**
     * Called when request fails
     *
     * @param statusCode    http response status line
     * @param headers       response headers if any
     * @param responseBytes response body if any
     * @param throwable     throwable describing the way request failed
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        // On failure the body is ignored, and only the status and throwable are logged.
        Logger.e("statusCode:" + statusCode, throwable);
    }
}
