package com.zalmeto.sanitise;

import java.util.stream.Stream;

/**
 * Replaces newline characters to avoid Log forging.
 */
public class LogSanitiser {

    /**
     * Replaces all supported newline characters, returning the sanitised String.
     * If the input is null, null is returned
     */
    public String sanitise(String string) {
        if (string == null) {
            return null;
        }
        // "\r\n" is tried first, so "a\r\nb" becomes "a[newline]b", not two markers.
        return string.replaceAll("(\\r\\n|\\r|\\n)", "[newline]");
    }

    /**
     * Replaces all supported newline characters if present. Doesn't break
     * if input cannot be sanitised (i.e. is not a String)
     */
    public Object sanitise(Object arg) {
        if (arg == null) {
            return null;
        }
        // Returned unchanged so SLF4J still treats a trailing Throwable as the exception.
        if (arg instanceof Throwable) {
            // Passed as a log exception stack trace as parameter
            return arg;
        }
        return sanitise(arg.toString());
    }

    /**
     * Replaces all supported newline characters if present for the argument
     * array
     *
     * @see #sanitise(Object)
     */
    public Object[] sanitise(Object... argArray) {
        if (argArray == null) {
            return null;
        }
        // Returns a new array of the same length, and null elements stay null.
        return Stream.of(argArray)
                .map(this::sanitise)
                .toArray();
    }

}
