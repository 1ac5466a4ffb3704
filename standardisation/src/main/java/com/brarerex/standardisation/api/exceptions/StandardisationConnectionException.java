package com.brarerex.standardisation.api.exceptions;

import com.zalmeto.sanitise.LogSanitiser;

import org.apache.thrift.TException;

/**
 * <p>Represents timeout or networking issues which prevent message transport to the standardisation
 * layer.
 */
public class StandardisationConnectionException extends TException {
    /**
     * The sanitiser runs before the message reaches TException, so getMessage() and any log
     * printing this exception only ever see the sanitised text.
     */
    private static final LogSanitiser sanitiser = new LogSanitiser();

    /**
     * Creates the exception with the given detail message and cause.
     *
     * @param message the detail message
     * @param cause   the cause
     */
    public StandardisationConnectionException(final String message, final Throwable cause) {
        super(sanitiser.sanitise(message), cause);
    }

    /**
     * Creates the exception with the given detail message.
     *
     * @param message the detail message
     */
    public StandardisationConnectionException(final String message) {
        // The single-argument form sanitises the same way, so both constructors yield a sanitised
        // message.
        super(sanitiser.sanitise(message));
    }
}
