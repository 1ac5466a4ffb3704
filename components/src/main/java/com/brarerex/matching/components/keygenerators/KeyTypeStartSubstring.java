/*
 * Keys a value by its first N characters, where N is the LENGTH entry of a parameter map.
 * getKeyType validates N and hands out one cached instance per length, as KeyTypeFactory requests.
 */
package com.brarerex.matching.components.keygenerators;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Key Type Implementation for making key from the first characters of a value, up to a given length
 */
public final class KeyTypeStartSubstring implements KeyType {

    /**
     * Cache keyed by length, so equal lengths share one instance.
     */
    private static final Map<Integer, KeyTypeStartSubstring> keyTypeCache = new HashMap<>();

    private Integer length;
    private KeyTypeStartSubstring(final Integer length) {
        this.length = length;
    }

    static KeyTypeStartSubstring getKeyType(Map<String, Integer> params) {

        if (params == null) {
            throw new IllegalArgumentException("Key length should be specified");
        }

        final Integer length = params.get(LENGTH);

        // A zero length is refused; it would give an empty key for every value.
        if (length == null || length <= 0) {
            throw new IllegalArgumentException("Key length should be greater than zero");
        }


        // computeIfAbsent builds an instance only for a length not seen before.
        return keyTypeCache.computeIfAbsent(length, k -> new KeyTypeStartSubstring(length));

    }

    @Override
    public String makeKey(String value) {
        // The end is clamped to the value length, so with length 3 "Smith" gives "Smi", "Al" stays
        // "Al" and null gives null.
        return StringUtils.substring(value, 0, this.length);
    }

    @Override
    public String getName() {
        return "Start Substring Key Generation";
    }

    @Override
    public String toString() {
        return getName();
    }


}
