package com.brarerex.matching.components.cluster.exceptions;

import com.zalmeto.exception.SanitisedRuntimeException;

/**
 * Thrown when a pair cannot be found.
 *
 */
public class PairNotScoredException extends SanitisedRuntimeException {
    /**
     * PairNotScoredException constructor.
     */
    public PairNotScoredException(String message) {
        // This is unchecked, so callers of getPair need not declare it.
        super(message);
    }

    /**
     * PairNotScoredException constructor.
     */
    public PairNotScoredException(String message, Throwable cause) {
        super(message, cause);
    }
}
