package com.brarerex.matching.common;

/**
 * Declaration order fixes the iteration order of each Element's EnumMap.
 */
public enum ElementModifier {
    // **DO NOT CHANGE THE ORDER OF THESE ELEMENTS**
    NONE,
    REMOVENOISE,
    STANDARDSPELLING,
    STANDARDABBREVIATION,
    ROOTNAME,
    STANDARDFORMAT,
    DERIVED
}
