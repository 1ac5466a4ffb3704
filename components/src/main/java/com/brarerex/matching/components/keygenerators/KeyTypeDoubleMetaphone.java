/*
 * Derives a key from the Double Metaphone phonetic code of the whole value, so spellings that
 * sound alike can share a key.
 */
package com.brarerex.matching.components.keygenerators;

import org.apache.commons.codec.language.DoubleMetaphone;

/**
 * Key Type Implementation using the Double Metaphone encoding of the value
 */
public class KeyTypeDoubleMetaphone implements KeyType {

    /**
     * One encoder is created per instance, and KeyTypeFactory hands out a single shared instance.
     */
    private final DoubleMetaphone encoder;

    public KeyTypeDoubleMetaphone() {
        this.encoder = new DoubleMetaphone();
    }

    @Override
    public String makeKey(final String value) {
        // Returns the primary Double Metaphone encoding of the value.
        return this.encoder.encode(value);
    }

    @Override
    public String getName() {
        return "Double Metaphone Key Generation";
    }

    @Override
    public String toString() {
        return getName();
    }


}
