package com.brarerex.matching.components.transactions.exceptions;

import com.zalmeto.exception.SanitisedRuntimeException;

/**
 * Thrown when a transaction on an existing Match Store cannot be carried out.
 */
public class TransactionalException extends SanitisedRuntimeException {
    /**
     * TransactionalException constructor.
     */
    public TransactionalException(String message) {
        super(message);
    }

    /**
     * TransactionalException constructor.
     */
    public TransactionalException(String message, Throwable cause) {
        super(message, cause);
    }
}
