package com.brarerex.matching.components.keygenerators;

/**
 * Key Type Implementation which simply uses the base value as the key
 */
public class KeyTypeNoChange implements KeyType {


    @Override
    public String makeKey(String value) {
        // The value is used as is, so case and spacing differences produce different keys.
        return value;
    }

    @Override
    public String getName() {
        return "No Change Key Generation";
    }

    @Override
    public String toString() {
        return getName();
    }

}
