/*
 * A string-keyed bag of settings filled by chained put calls. The typed getters all read the value
 * through its text form, so a value put as 80 or as "80" reads the same.
 */
package com.ey.sdk.base.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings that the app passes to the SDK, built with put.
 */
public class EasyParams {
    private final Map<String, Object> values = new HashMap<>();

    public EasyParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public int getInt(String key) {
        // A missing key gives the empty string, on which parseInt throws NumberFormatException, so
        // callers check contains first.
        return Integer.parseInt(getString(key));
    }

    /**
     * Empty when key is not set.
     */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
