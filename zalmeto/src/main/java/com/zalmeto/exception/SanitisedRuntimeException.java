/*
 * Unchecked counterpart of SanitisedException. The message-taking constructors sanitise the
 * message before RuntimeException stores it, so a message such as "x\ny" is kept as "x[newline]y".
 */
package com.zalmeto.exception;

import com.zalmeto.sanitise.LogSanitiser;

/**
 * Sanitises all constructor messages
 */
public class SanitisedRuntimeException extends RuntimeException {

    /**
     * Shared by all instances. LogSanitiser holds no state, so concurrent construction of these
     * exceptions can safely use one copy.
     */
    private static final LogSanitiser sanitiser = new LogSanitiser();

    public SanitisedRuntimeException() {
        super();
    }

    public SanitisedRuntimeException(Throwable cause) {
        super(cause);
    }

    public SanitisedRuntimeException(String message) {
        super(sanitiser.sanitise(message));
    }

    public SanitisedRuntimeException(String message, Throwable cause) {
        super(sanitiser.sanitise(message), cause);
    }

    protected SanitisedRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(sanitiser.sanitise(message), cause, enableSuppression, writableStackTrace);
    }
}
