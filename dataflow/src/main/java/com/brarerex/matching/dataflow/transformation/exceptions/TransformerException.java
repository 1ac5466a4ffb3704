package com.brarerex.matching.dataflow.transformation.exceptions;

import com.zalmeto.exception.SanitisedRuntimeException;

/**
 * Thrown when a {@link com.brarerex.matching.dataflow.transformation.RecordTransformer} cannot transform a record.
 */
public class TransformerException extends SanitisedRuntimeException {

    /**
     * Constructor with message parameter.
     *
     * @param message the message
     */
    public TransformerException(final String message) {
        super(message);
    }

    /**
     * Constructor with message and throwable parameters.
     *
     * @param message the message
     * @param cause   the cause
     */
    public TransformerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
