/*
 * Maps each KeyTypeEnum to the KeyType that builds keys for it. Key types without parameters are
 * single shared instances created when the class loads. The three substring types are built
 * through their own getKeyType, which validates the parameter map and caches an instance per
 * setting. createKeyType looks up the enum's function and applies it to the caller's parameters,
 * which the shared instances ignore.
 */
package com.brarerex.matching.components.keygenerators;

import com.brarerex.matching.configuration.keygenerators.KeyTypeEnum;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Factory to generate Key Type Implementations as needed
 */
public final class KeyTypeFactory {


    /**
     * Each of these is created once and returned for every request, so these implementations must
     * not keep per-call state.
     */
    private static final KeyType keyTypeNoChange = new KeyTypeNoChange();
    private static final KeyType keyTypeDoubleMetaphone = new KeyTypeDoubleMetaphone();
    private static final KeyType keyTypeFirstWordDoubleMetaphone = new KeyTypeFirstWordDoubleMetaphone();
    private static final KeyType keyTypeNysiis = new KeyTypeNysiis();
    private static final KeyType keyTypeSimplifiedString = new KeyTypeSimplifiedString();
    private static final KeyType keyTypeSoundex = new KeyTypeSoundex();
    private static final KeyType keyTypeInitial = new KeyTypeInitial();
    private static final KeyType keyTypeConsonant = new KeyTypeConsonant();

    /**
     * Maps each key type to a function building its implementation from the given parameters.
     */
    private static final Map<KeyTypeEnum, Function<Map<String, Integer>, KeyType>>
            keyTypeLookup = new EnumMap<>(KeyTypeEnum.class);

    static {
        // These lambdas ignore their parameter map and return the prebuilt instance.
        keyTypeLookup.put(KeyTypeEnum.NO_CHANGE, (i) -> keyTypeNoChange);
        keyTypeLookup.put(KeyTypeEnum.DOUBLE_METAPHONE, (i) -> keyTypeDoubleMetaphone);
        keyTypeLookup.put(KeyTypeEnum.DOUBLE_METAPHONE_FIRST_WORD, (i) -> keyTypeFirstWordDoubleMetaphone);
        keyTypeLookup.put(KeyTypeEnum.NYSIIS, (i) -> keyTypeNysiis);
        keyTypeLookup.put(KeyTypeEnum.SIMPLIFIED_STRING, (i) -> keyTypeSimplifiedString);
        keyTypeLookup.put(KeyTypeEnum.SOUNDEX, (i) -> keyTypeSoundex);
        keyTypeLookup.put(KeyTypeEnum.INITIAL, (i) -> keyTypeInitial);
        keyTypeLookup.put(KeyTypeEnum.CONSONANT, (i) -> keyTypeConsonant);
        // The substring types read LENGTH, or START and END, from the map. They throw
        // IllegalArgumentException when those values are missing or out of range.
        keyTypeLookup.put(KeyTypeEnum.START_SUBSTRING,KeyTypeStartSubstring::getKeyType);
        keyTypeLookup.put(KeyTypeEnum.END_SUBSTRING, KeyTypeEndSubstring::getKeyType);
        keyTypeLookup.put(KeyTypeEnum.MIDDLE_SUBSTRING,KeyTypeMiddleSubstring::getKeyType);
    }

    private KeyTypeFactory() {

    }


    /**
     * Creates a Key Type from different Key Type Names
     *
     * @param keyTypeEnum KeyTypeEnum to pull from lookup table
     * @param params Parameters for the key type
     * @return KeyType Implementation
     */
    public static KeyType createKeyType(KeyTypeEnum keyTypeEnum, final Map<String, Integer> params) {

        // EnumMap.get(null) returns null, so without this check a null enum would fall through to
        // the "No KeyType available" message.
        if (keyTypeEnum == null) {
            throw new IllegalArgumentException("KeyTypeEnum cannot be null");
        }
        Function<Map<String, Integer>, KeyType> function = keyTypeLookup.get(keyTypeEnum);

        if (function != null) {
            // The map may be null for the fixed types, since their functions ignore it, but the
            // substring types reject a null map.
            return function.apply(params);
        } else {
            // Reached for any enum constant that the static block did not register.
            throw new IllegalArgumentException(String.format("No KeyType available for %s",keyTypeEnum));
        }
    }

}
