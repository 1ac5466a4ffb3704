/*
 * Keys a value by the characters from START up to but not including END, both read from a
 * parameter map. getKeyType validates the pair and returns one cached instance per distinct pair.
 */
package com.brarerex.matching.components.keygenerators;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Key Type Implementation for making key from substring between specific start and end position
 */
public final class KeyTypeMiddleSubstring implements KeyType {

    private static final Map<String, KeyTypeMiddleSubstring> keyTypeCache = new HashMap<>();

    private Integer start;
    private Integer end;

    private KeyTypeMiddleSubstring(final int start, final int end) {
        this.start = start;
        this.end = end;
    }

    static KeyTypeMiddleSubstring getKeyType(final Map<String, Integer> params) {

        if (params == null) {
            throw new IllegalArgumentException("Start and end positions should be specified");
        }

        final Integer start = params.get(START);
        final Integer end = params.get(END);

        // START may be zero, which selects from the first character.
        if (start == null || start < 0) {
            throw new IllegalArgumentException("Start position should be greater than or equal to zero");
        }
        // END must be strictly greater than START, so every instance selects at least one
        // position.
        if (end == null || end <= start) {
            throw new IllegalArgumentException("End position should be greater than start position");
        }

        // Joins both positions into one cache key; for example, start 2 and end 5 give "2_5".
        final String key = start + "_" + end;
        return keyTypeCache.computeIfAbsent(key, k -> new KeyTypeMiddleSubstring(start, end));

    }

    @Override
    public String makeKey(String value) {
        // StringUtils clamps end to the value length and returns an empty string once start
        // reaches it. With start 1 and end 4, "Smith" gives "mit", "Al" gives "l" and "A" gives
        // "".
        return StringUtils.substring(value, this.start, this.end);
    }

    @Override
    public String getName() {
        return "Middle Substring Key Generation";
    }

    @Override
    public String toString() {
        return getName();
    }

}
