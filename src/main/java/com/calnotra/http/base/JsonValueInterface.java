package com.calnotra.http.base;

/**
 * Interface to override for classes, which requires replacing of some kind of
 * entities in JSON values of its properties.
 */
public interface JsonValueInterface {
    /**
     * Returns the property's JSON value as bytes after the entity replacement.
     */
    byte[] getEscapedJsonValue();
}
