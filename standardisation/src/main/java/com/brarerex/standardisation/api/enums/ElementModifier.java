/*
 * Lists ways an element's value may have been altered, each tied to a string value that getByValue
 * matches case-insensitively.
 */
package com.brarerex.standardisation.api.enums;

public enum ElementModifier {

    NONE("None"),
    STANDARD_SPELLING("StandardSpelling"),
    STANDARD_ABBREVIATION("StandardAbbreviation"),
    ROOT_NAME("RootName"),
    DERIVED("Derived"),
    REMOVENOISE("RemoveNoise"),
    STANDARDFORMAT("StandardFormat");

    private String value;

    ElementModifier(String v) {
        value = v;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans the constants in order; for example "rootname" returns ROOT_NAME, and unknown or null
     * input returns null.
     */
    public static ElementModifier getByValue(String value) {

        for (ElementModifier elementModifier : ElementModifier.values()) {

            if (elementModifier.value.equalsIgnoreCase(value)) {
                return elementModifier;
            }
        }

        return null;
    }
}
