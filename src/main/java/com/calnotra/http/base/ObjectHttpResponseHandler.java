package com.calnotra.http.base;

import com.google.gson.Gson;
import com.calnotra.http.ResultCode;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONObject;

import android.util.Log;

/**
 * Used to intercept and handle the responses from requests made using
 * {@link AsyncHttpClient}, with automatic parsing of the "returnObject"
 * field into an object of type T.
 *
 * @see AsyncHttpClient
 */
public abstract class ObjectHttpResponseHandler<T> extends AsyncHttpResponseHandler {
    private static final String LOG_TAG = "ObjectHttpResponseHandler";

    /**
     * Creates a new ObjectHttpResponseHandler with default charset "UTF-8"
     */
    public ObjectHttpResponseHandler() {
        this("UTF-8");
    }

    /**
     * Creates a new ObjectHttpResponseHandler
     *
     * @param encoding the charset to be used when parsing HTTP response
     */
    public ObjectHttpResponseHandler(String encoding) {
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
     * @param statusCode      result code of the response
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
     * Must return the full generic type for Gson, because T is erased at runtime. A List type
     * needs its element type here.
     */
    public abstract Type getType();

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        String asString = getResponseString(responseBody, getCharset());
        // A null, empty or literal "null" body goes to onFailure with "" and a
        // NullPointerException, keeping the HTTP status.
        if (asString == null || "".equals(asString)
                || asString.length() == 0 || asString.equals("null")) {
            onFailure(statusCode, headers, "", new NullPointerException());
            return;
        }
        boolean delivered = false;
        try {
            // A missing or non-integer resultCode throws JSONException, which leads to onFailure
            // with the HTTP status.
            int resultCode = new JSONObject(asString).getInt("resultCode");

            // 1000 marks a successful result
            if (resultCode == 1000) {
                Gson gson = new Gson();
                // The body is parsed a second time here. A missing returnObject throws and goes to
                // the failure path.
                T t = gson.fromJson(new JSONObject(asString).getString("returnObject"), getType());
                // The status passed on is the resultCode, which is always 1000 here, not the HTTP
                // status.
                delivered = true;
                onSuccess(resultCode, headers, t, asString);
            } else {
                Throwable throwable = new Throwable(ResultCode.getResultText(resultCode));
                // Here the failure status is the server resultCode, with a message looked up from
                // ResultCode.
                onFailure(resultCode, headers, asString, throwable);
            }
        } catch (Exception e) {
            // Exceptions thrown by the subclass onSuccess are only logged, so onFailure
            // does not run after onSuccess for the same response.
            if (!delivered) {
                onFailure(statusCode, headers, asString, e);
            }
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // For transport failures the HTTP status and the decoded body are passed through
        // unchanged.
        onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
    }
}
