package com.calnotra.http.base;

import com.calnotra.http.ResultCode;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Used to intercept and handle the responses from requests made using
 * {@link AsyncHttpClient}, with automatic parsing into a String.
 *
 * @see AsyncHttpClient
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {
    private static final String LOG_TAG = "TextHttpResponseHandler";

    /**
     * Creates a new TextHttpResponseHandler with default charset "UTF-8"
     */
    public TextHttpResponseHandler() {
        this("UTF-8");
    }

    /**
     * Creates a new TextHttpResponseHandler
     *
     * @param encoding the charset to be used when parsing HTTP response
     */
    public TextHttpResponseHandler(String encoding) {
        super();
        setCharset(encoding);
    }

    /**
     * Called when request succeeds
     *
     * @param statusCode result code of the response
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

        String asString = getResponseString(responseBody, getCharset());
        // A null, empty or literal "null" body is reported as a failure with "" and a
        // NullPointerException.
        if (asString == null || "".equals(asString)
                || asString.length() == 0 || asString.equals("null")) {
            onFailure(statusCode, headers, "", new NullPointerException());
            return;
        }
        try {
            // A body that is not a JSON object, or lacks an integer resultCode, throws and is
            // handled below.
            int resultCode = new JSONObject(asString).getInt("resultCode");
            // 1000 marks a successful result
            if (resultCode == 1000) {
                // The subclass gets the whole raw body, not returnObject, with status 1000 instead
                // of the HTTP status.
                onSuccess(resultCode, headers, asString);
            } else {
                Throwable throwable = new Throwable(ResultCode.getResultText(resultCode));
                // The server result code becomes the status, and ResultCode supplies the text of
                // the throwable.
                onFailure(resultCode, headers, asString, throwable);
            }
        } catch (Exception e) {
            // Also catches exceptions from the subclass onSuccess, so onFailure may follow a
            // completed onSuccess.
            onFailure(statusCode, headers, asString, e);
            e.printStackTrace();
        }


    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Transport failures keep the HTTP status and the decoded body.
        onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
    }
}
