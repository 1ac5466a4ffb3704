/*
 * Builds a key by deleting every space character from the value.
 */
package com.brarerex.matching.components.keygenerators;

/**
 * Key Type Implementation for removing spaces from values
 */
public class KeyTypeSimplifiedString implements KeyType {


    @Override
    public String makeKey(String value) {
        // Only the literal space is removed and tabs stay, so "St Ives" becomes "StIves".
        return value.replace(" ","");
    }

    @Override
    public String getName() {
        return "Simplified String Key Generation";
    }

    @Override
    public String toString() {
        return getName();
    }

}
