/*
 * Names the key-generation algorithms an element can use; elements default to SIMPLIFIED_STRING.
 */
package com.brarerex.matching.configuration.keygenerators;

public enum KeyTypeEnum {
    NO_CHANGE,
    DOUBLE_METAPHONE,
    DOUBLE_METAPHONE_FIRST_WORD,
    NYSIIS,
    SIMPLIFIED_STRING,
    SOUNDEX,
    CONSONANT,
    INITIAL,
    START_SUBSTRING,
    MIDDLE_SUBSTRING,
    END_SUBSTRING
}
