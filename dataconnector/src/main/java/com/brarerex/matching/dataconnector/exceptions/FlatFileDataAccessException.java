package com.brarerex.matching.dataconnector.exceptions;

import com.zalmeto.exception.SanitisedRuntimeException;

/**
 * FlatFileDataAccessException signals that a problem has occurred when accessing a flat file.
 * The exact nature of the problem should be explained in any associated error messages.
 */
public class FlatFileDataAccessException extends SanitisedRuntimeException {
    /**
     * Takes a message only, or a message plus the underlying failure so that the cause travels
     * with it.
     */
    public FlatFileDataAccessException(String message) {
        super(message);
    }

    public FlatFileDataAccessException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
