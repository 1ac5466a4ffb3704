package com.brarerex.matching.dataconnector.exceptions;

/**
 * IllegalInputException signals that illegal input, such as an invalid configuration model, has been passed in.
 * The exact nature of the problem should be explained in any associated error messages.
 */
public class IllegalInputException extends IllegalArgumentException {
    /**
     * An IllegalArgumentException, so that the rest endpoints answer it as an invalid input parameter.
     */
    public IllegalInputException(String message) {
        super(message);
    }
}
