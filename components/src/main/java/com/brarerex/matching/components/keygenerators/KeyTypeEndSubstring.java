/*
 * Keys a value by its last N characters, where N is the LENGTH entry of a parameter map.
 * KeyTypeFactory reaches this class through getKeyType, which validates N and hands out one cached
 * instance per length.
 */
package com.brarerex.matching.components.keygenerators;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Key Type Implementation for making key from the last characters of a value, up to a given length
 */
public final class KeyTypeEndSubstring implements KeyType {

    /**
     * Cache keyed by length, so repeated requests for the same length return the same instance.
     */
    private static final Map<Integer, KeyTypeEndSubstring> keyTypeCache = new HashMap<>();

    private Integer length;
    private KeyTypeEndSubstring(final Integer length) {
        this.length = length;
    }

    static KeyTypeEndSubstring getKeyType(final Map<String, Integer> params) {

        if (params == null) {
            throw new IllegalArgumentException("Key length should be specified");
        }

        final Integer length = params.get(LENGTH);

        // Throws IllegalArgumentException when LENGTH is missing, zero or negative.
        if (length == null || length <= 0) {
            throw new IllegalArgumentException("Key length should be greater than zero");
        }


        // computeIfAbsent builds an instance only for a length not seen before.
        return keyTypeCache.computeIfAbsent(length, k -> new KeyTypeEndSubstring(length));

    }

    @Override
    public String makeKey(String value) {
        // A negative start counts back from the end, and StringUtils clamps it to zero. With
        // length 3, "Smith" gives "ith", "Al" stays "Al", and null gives null.
        return StringUtils.substring(value, -1 * this.length);
    }

    @Override
    public String getName() {
        return "End Substring Key Generation";
    }

    @Override
    public String toString() {
        return getName();
    }


}
