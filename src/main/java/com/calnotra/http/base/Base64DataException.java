package com.calnotra.http.base;

import java.io.IOException;

/**
 * An exception that signals the Base64 data in the content is invalid.
 */
public class Base64DataException extends IOException {
    /**
     * Extends IOException so stream readers can catch invalid Base64 along with other I/O
     * failures.
     */
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
