/*
 * Ranks match strength, EXACT first and NONE last.
 */
package com.brarerex.matching.common;

public enum MatchLevel {

    EXACT,
    CLOSE,
    PROBABLE,
    POSSIBLE,
    NONE;

    private final static MatchLevel[] values = values();

    /**
     * Out-of-range ordinals, such as 9 or -1, yield NONE.
     */
    public static MatchLevel fromOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NONE;
    }


}
