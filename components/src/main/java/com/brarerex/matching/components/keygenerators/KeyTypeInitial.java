/*
 * Builds a key from the first character of each space-separated word of the value.
 */
package com.brarerex.matching.components.keygenerators;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Key Type Implementation for creating a key from Initials
 */
public class KeyTypeInitial implements KeyType {


    @Override
    public String makeKey(String value) {
        // StringUtils.split treats runs of spaces as one separator and drops empty tokens, so
        // charAt(0) always has a character; "John  Ronald Smith" gives "JRS". A null value makes
        // split return null, which Arrays.stream rejects.
        return Arrays.stream(StringUtils.split(value," "))
                .map(s -> String.valueOf(s.charAt(0)))
                .collect(Collectors.joining());
    }

    @Override
    public String getName() {
        return "Initial Key Generation";
    }

    @Override
    public String toString() {
        return getName();
    }


}
