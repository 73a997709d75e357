package com.calnotra.http.base;

import org.apache.http.Header;

/**
 * Used to intercept and handle the responses from requests made using
 * {@link AsyncHttpClient}, with automatic parsing into a String.
 *
 * @see AsyncHttpClient
 */
public abstract class OtherTextHttpResponseHandler extends AsyncHttpResponseHandler {
    private static final String LOG_TAG = "TextHttpResponseHandler";

    /**
     * Creates a new OtherTextHttpResponseHandler with default charset "UTF-8"
     */
    public OtherTextHttpResponseHandler() {
        this("UTF-8");
    }

    /**
     * Creates a new OtherTextHttpResponseHandler
     *
     * @param encoding the charset to be used when parsing HTTP response
     */
    public OtherTextHttpResponseHandler(String encoding) {
        super();
        setCharset(encoding);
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

        // No empty-body or resultCode check is made. Every HTTP success reaches onSuccess with the
        // decoded body as it is.
        String jsonString = getResponseString(responseBody, getCharset());
        // The status passed on is the HTTP status, not a result code from the body.
        onSuccess(statusCode, headers, jsonString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Failures forward the HTTP status and decoded body unchanged.
        onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
    }
}
