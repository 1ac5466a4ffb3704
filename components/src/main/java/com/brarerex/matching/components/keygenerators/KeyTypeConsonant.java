/*
 * Builds a key by keeping only the uppercase consonant letters of the value.
 */
package com.brarerex.matching.components.keygenerators;

/**
 * Key Type Implementation for making key from consonant
 */
public final class KeyTypeConsonant implements KeyType {

    /**
     * Matches any character outside the uppercase consonant set, including vowels, lowercase
     * letters, digits and spaces; for example "BAKER ST" keys to "BKRST".
     */
    private static final String NON_CONSONANTS = "[^BCDFGHJKLMNPQRSTVWXYZ]";

    @Override
    public String makeKey(String value) {
        return value.replaceAll(NON_CONSONANTS, "");
    }

    @Override
    public String getName() {
        return "Consonant Key Generation";
    }

    @Override
    public String toString() {
        return getName();
    }


}
