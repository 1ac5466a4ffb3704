package com.brarerex.matching.dataconnector.exceptions;

import com.zalmeto.exception.SanitisedRuntimeException;

/**
 * RecordReaderIllegaInputException signals that illegal arguments have been passed to a record reader.
 * The exact nature of the problem should be explained in any associated error messages.
 */
public class RecordReaderIllegaInputException extends SanitisedRuntimeException {
    /**
     * Takes a message only, or a message plus the underlying failure, for inputs a record reader
     * refuses.
     */
    public RecordReaderIllegaInputException(String message) {
        super(message);
    }

    public RecordReaderIllegaInputException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
