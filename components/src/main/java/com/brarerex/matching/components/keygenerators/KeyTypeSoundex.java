/*
 * Derives a key from the Soundex code of the whole value, using one Commons Codec encoder per
 * instance.
 */
package com.brarerex.matching.components.keygenerators;

import org.apache.commons.codec.language.Soundex;

/**
 * Key Type Implementation using the Soundex encoding of the value
 */
public class KeyTypeSoundex implements KeyType {

    private final Soundex encoder;

    public KeyTypeSoundex() {
        this.encoder = new Soundex();
    }

    @Override
    public String makeKey(final String value) {
        // A Soundex code is a letter followed by three digits, so "Robert" and "Rupert" both key
        // to "R163".
        return this.encoder.encode(value);
    }

    @Override
    public String getName() {
        return "Soundex Key Generation";
    }

    @Override
    public String toString() {
        return getName();
    }

}
