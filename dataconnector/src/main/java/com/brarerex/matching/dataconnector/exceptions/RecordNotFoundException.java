package com.brarerex.matching.dataconnector.exceptions;

import com.zalmeto.exception.SanitisedRuntimeException;

/**
 * RecordNotFoundException signals that no record was found for the requested ids.
 * The exact nature of the problem should be explained in any associated error messages.
 */
public class RecordNotFoundException extends SanitisedRuntimeException {
    public RecordNotFoundException(String message) {
        super(message);
    }
}
