package com.brarerex.standardisation.api.exceptions;

import com.zalmeto.sanitise.LogSanitiser;

import org.apache.thrift.TException;

/**
 * <p>Represents a processing issue unrelated to data transport when talking to the standardisation
 * layer.
 */
public class StandardisationProcessingException extends TException {
    /**
     * Messages pass through the sanitiser before reaching TException, so getMessage() and logged
     * output only ever carry the sanitised text.
     */
    private static final LogSanitiser sanitiser = new LogSanitiser();

    /**
     * Creates the exception with the given detail message and cause.
     *
     * @param message the detail message
     * @param cause   the cause
     */
    public StandardisationProcessingException(final String message, final Throwable cause) {
        super(sanitiser.sanitise(message), cause);
    }

    /**
     * Creates the exception with the given detail message.
     *
     * @param message the detail message
     */
    public StandardisationProcessingException(final String message) {
        // The single-argument form sanitises the same way, so both constructors yield a sanitised
        // message.
        super(sanitiser.sanitise(message));
    }
}
