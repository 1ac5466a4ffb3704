package com.brarerex.matching.dataflow.easybatch.exceptions;

import com.zalmeto.exception.SanitisedException;

/**
 * Exception thrown by session management classes and other related areas of the matching engine.
 */
public class MatchSessionFailureException extends SanitisedException {

    /**
     * Constructor with message parameter.
     *
     * @param message the message
     */
    public MatchSessionFailureException(final String message) {
        super(message);
    }

    /**
     * Constructor with message and throwable parameters.
     *
     * @param message the message
     * @param cause   the cause
     */
    public MatchSessionFailureException(final String message, final Throwable cause) {
        // The cause is passed up, so the underlying failure stays attached to this exception.
        super(message, cause);
    }
}
