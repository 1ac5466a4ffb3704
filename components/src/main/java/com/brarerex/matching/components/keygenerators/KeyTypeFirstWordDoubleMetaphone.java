package com.brarerex.matching.components.keygenerators;

import org.apache.commons.codec.language.DoubleMetaphone;

/**
 * Key Type Implementation using the Double Metaphone encoding of the first word of the value
 */
public class KeyTypeFirstWordDoubleMetaphone implements KeyType {

    private final DoubleMetaphone encoder;

    /**
     * Each instance has its own encoder, as in KeyTypeDoubleMetaphone.
     */
    public KeyTypeFirstWordDoubleMetaphone() {
        this.encoder = new DoubleMetaphone();
    }

    @Override
    public String makeKey(final String value) {
        // Splits on single spaces only. A leading space makes the first word "", so " JOHN SMITH"
        // encodes "" rather than "JOHN".
        final String firstWord = value.split(" ")[0];
        return this.encoder.encode(firstWord);
    }

    @Override
    public String getName() {
        return "First Word Double Metaphone Key Generation";
    }

    @Override
    public String toString() {
        return getName();
    }


}
