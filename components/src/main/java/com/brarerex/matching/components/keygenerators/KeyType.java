package com.brarerex.matching.components.keygenerators;

/**
 * The interface describes the functional methods necessary for Key generation.
 */
public interface KeyType {

    /**
     * Parameter names read from the params map by the substring key types: START and END by the
     * middle type, LENGTH by the start and end types.
     */
    String START = "start";
    String END = "end";
    String LENGTH = "length";

    /**
     * Makes key using a given function
     *
     * @param value base value to create a key for
     */
    String makeKey(String value);

    /**
     * Retrieve a name of this key type
     */
    default String getName() {
        // Falls back to the fully qualified class name. Every implementation here overrides it
        // with a display label.
        return this.getClass().getName();
    }

}
