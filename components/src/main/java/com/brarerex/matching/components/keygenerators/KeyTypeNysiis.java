/*
 * Derives a key from the NYSIIS phonetic code of the whole value, using one Commons Codec encoder
 * per instance.
 */
package com.brarerex.matching.components.keygenerators;

import org.apache.commons.codec.language.Nysiis;

/**
 * Key Type Implementation using the NYSIIS encoding of the value
 */
public class KeyTypeNysiis implements KeyType {

    private final Nysiis encoder;

    public KeyTypeNysiis() {
        this.encoder = new Nysiis();
    }

    @Override
    public String makeKey(final String value) {
        // The default Nysiis encoder runs in strict mode, which cuts the code to at most six
        // characters.
        return this.encoder.encode(value);
    }

    @Override
    public String getName() {
        return "Nysiis Key Generation";
    }

    @Override
    public String toString() {
        return getName();
    }

}
