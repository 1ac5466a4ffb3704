/*
 * Checked exception whose message-taking constructors pass the message through LogSanitiser before
 * Throwable stores it. Each CR LF, CR or LF becomes [newline], and a null message stays null.
 */
package com.zalmeto.exception;

import com.zalmeto.sanitise.LogSanitiser;

/**
 * Sanitises all constructor messages
 */
public class SanitisedException extends Exception {

    /**
     * One sanitiser is shared by all instances; LogSanitiser has no fields, so sharing it needs no
     * locking.
     */
    private static final LogSanitiser sanitiser = new LogSanitiser();

    public SanitisedException() {
        super();
    }

    public SanitisedException(Throwable cause) {
        super(cause);
    }

    public SanitisedException(String message) {
        super(sanitiser.sanitise(message));
    }

    public SanitisedException(String message, Throwable cause) {
        super(sanitiser.sanitise(message), cause);
    }

    protected SanitisedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(sanitiser.sanitise(message), cause, enableSuppression, writableStackTrace);
    }
}
